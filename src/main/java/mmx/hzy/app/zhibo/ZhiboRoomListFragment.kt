/*
 * Runs one streaming-room screen: it loads room info, the audience preview and the goods list over
 * HTTP, plays the stream in two VideoViewLayout views, and mirrors the room's Hyphenate chat room
 * into an auto-scrolling comment list. initView builds the adapters, timers and exit buttons.
 * initData and retry call requestData, which fires three independent requests; initViewData then
 * applies the room info, doing one-time setup when isAuto is false and only refreshing counts,
 * follow state and click listeners when it is true. chatRoomId, set in initViewData, and
 * isJoinSuccess gate joining, leaving and sending. Incoming MessageEvent batches are appended to
 * mListComment, and notifyCommentData restarts the scroll timer. onDestroy sends the exit request,
 * leaves the chat room, stops both timers and releases both players.
 */
package mmx.hzy.app.zhibo

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody

import hzy.app.chatlibrary.chat.ChatComparator
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.util.Collections

import mmx.hzy.app.R
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.QuerySelectGoodListDialogFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.comment.PinglunDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Uses mView, mContext, isInitRoot, isInitView and isUserVisible from BaseFragment; the video
 * views are touched only after isInitRoot or from callbacks that run once the view exists.
 */
class ZhiboRoomListFragment : BaseFragment() {

    private var entryType = ENTRY_TYPE_ZHIBO_ROOM_LIST
    /**
     * Nothing in this class sets it to true. While it is false, requestSendMsgChatRoom shows a
     * toast instead of sending, and requestLeaveChatRoom skips the leave call.
     */
    var isJoinSuccess = false
    /**
     * Set while a finger is on the comment list or while it is dragging or settling; the scroll
     * timer skips its 1 px step whenever it is true.
     */
    private var isTouch = false
    private var mAdapterComment: BaseRecyclerAdapter<MessageBean>? = null
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Created in initTimer and started by notifyCommentData with a 1000 ms delay and a 16 ms
     * period; each tick moves the comment list down by one pixel.
     */
    private var timerUtilScroll: TimerUtil? = null
    /**
     * Created in initTimerZhibo and restarted on every non-auto initViewData; each tick calls
     * requestData(true), so it refreshes the room without rerunning the one-time setup.
     */
    private var timerUtilZhiboInfo: TimerUtil? = null
    /**
     * Copied from the room info's userInfo.level and written into the userInfo of every outgoing
     * chat message.
     */
    private var userLevel: Int = 0
    private var zhiboInfo: ZhiboRoomInfo? = null
    /**
     * Filled by the sticky eventInfo subscriber below.
     */
    private var zhiboListEvent: ZhiboRoomListActivity.ZhiboListEvent? = null
    /**
     * Read from the arguments in onCreate and sent with every HTTP request in this class.
     */
    var zhiboRoomId = ""
    /**
     * Rebuilt by requestZhiboGoodList from each returned item's goodsInfo; the same list instance
     * is handed to the goods dialog.
     */
    private val mListGood = ArrayList<DataInfoBean>()
    /**
     * Backs the comment adapter, which holds the same instance. In this class it only grows, by
     * appending each incoming message batch.
     */
    val mListComment = ArrayList<MessageBean>()
    /**
     * Cleared and refilled on every successful audience request, so it always mirrors the latest
     * response.
     */
    private val mListPerson = ArrayList<PersonInfoBean>()

    companion object {

        const val TAG = "ZhiboRoomListFragment"
        const val ENTRY_TYPE_ZHIBO_ROOM_LIST = 0

        const val MSG_TYPE_NORMAL = 0
        const val MSG_TYPE_DIANZAN = 1
        const val MSG_TYPE_GIFT = 2
        const val MSG_TYPE_JINRU_ZHIBO = 3
        const val MSG_TYPE_JIESHU_ZHIBO = 4

        // Packs both values into the arguments bundle so they survive fragment re-creation;
        // onCreate reads them back under the same keys.
        fun newInstance(
            entryType: Int,
            zhiboRoomId: String
        ): ZhiboRoomListFragment {

            val fragment = ZhiboRoomListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putString("zhiboRoomId", zhiboRoomId)

            fragment.arguments = bundle

            return fragment
        }

    }

    override fun getEmptyLayout(): View {

        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Arguments are read before super.onCreate, so entryType and zhiboRoomId are already set
        // when the base class's onCreate runs.
        arguments?.run {

            entryType = getInt("entryType")
            zhiboRoomId = getString("zhiboRoomId")
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Sticky, so an event posted before this fragment subscribed is still delivered. The stored
     * event is replaced by each later post.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZhiboRoomListActivity.ZhiboListEvent) {

        zhiboListEvent = event
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, not only ZhiboListEvent, so an event
        // already handed to this fragment is not delivered again to later subscribers.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Supports lazy setup inside a pager. A hint that arrives before the view exists is ignored.
     * Becoming visible builds the root layout if needed and resumes playback; becoming hidden
     * pauses it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) return

        if (isUserVisible()) {

            if (!isInitRoot()) initRootLayout()

            resumeVideo()
        } else {

            pauseVideo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The root layout is built here only for a fragment that is visible at creation; hidden
        // pages defer it to setUserVisibleHint.
        if (isUserVisible()) {

            initRootLayout()
        }

        return mView
    }

    override fun initView(mView: View) {

        // Both header placeholders get a top margin equal to the status bar height, so the content
        // below them starts under the status bar.
        mView.findViewById<View>(R.id.view_temp_zhibo_room).viewSetLayoutParamsMarginLinear(
            0, AppUtil.getStatusHeight(mContext), 0, 0)

        mView.findViewById<View>(R.id.view_temp_zhibo_room2).viewSetLayoutParamsMarginLinear(
            0, AppUtil.getStatusHeight(mContext), 0, 0)

        // Offsets the loading indicator 180 dp and gives it a non-white background with the given
        // color.
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))

        emptyLayout()?.isWhiteBg = false
        emptyLayout()?.defaultColor = R.color.main_d6ebff

        val recyclerViewComment = mView.findViewById<RecyclerView>(R.id.recycler_view_comment)

        mAdapterComment = initMainCommentRecyclerAdapter(recyclerViewComment, mListComment)

        val recyclerViewPerson = mView.findViewById<RecyclerView>(R.id.recycler_view_person)

        mAdapterPerson = initMainPersonRecyclerAdapter(recyclerViewPerson, mListPerson)

        // Looks up the comment list again; the scroll timer created next is bound to this
        // instance.
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view_comment)

        // Only creates the timer and installs the touch tracking; scrolling starts the first time
        // notifyCommentData runs.
        initTimer(recyclerView)

        // Only creates the room refresh timer; initViewData starts it on the first non-auto load.
        initTimerZhibo()

        val videoViewLayout = mView.findViewById<VideoViewLayout>(R.id.video_view_layout)

        // Both players get the same listener, so a refresh request from either one calls
        // requestData(true).
        initVideoViewLayout(videoViewLayout)

        val videoViewLayoutRight = mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right)

        initVideoViewLayout(videoViewLayoutRight)

        // Both exit buttons finish the host activity through destroy, which in turn leads to the
        // cleanup in onDestroy. The fast-click guard drops repeated taps.
        mView.findViewById<ImageView>(R.id.tuichu_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) return

                destroy()
            }
        })

        mView.findViewById<ImageView>(R.id.tuichu_img2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) return

                destroy()
            }
        })
    }

    override fun initData() {

        // Shows the loading state first; requestData then fills the screen when the responses
        // arrive.
        showEmptyLoading()

        requestData()
    }

    override fun retry() {

        showEmptyLoading()
        requestData()
    }

    private fun requestTuichuZhibo() {

        // Sent from onDestroy, after the activity has ended its own requests: so it is not added
        // to them (a null activity), or it would be cancelled before it is sent.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.dianzanTuichuZhibo(
                zhiboRoomId,
                getUserId(mContext),
                0
            ), null, this, object : HttpObserver<String>(mContext, false) {

                // Success and error both go to the shared handlers with the same trailing 1 that
                // the other requests here pass.
                override fun next(info: BaseResponse<String>) {

                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragment, null, 1)
                }

                override fun error(errorInfo: String?) {

                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragment, errorInfo, null, 1)
                }
            }, false)
    }

    /**
     * Calls the same endpoint as requestTuichuZhibo but with 1 instead of 0 and with the activity
     * attached. On success it broadcasts a MSG_TYPE_DIANZAN chat message, and because that type is
     * not MSG_TYPE_NORMAL, requestSendMsgChatRoom also calls requestData(true).
     */
    fun requestDianzanZhibo() {

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.dianzanTuichuZhibo(
                zhiboRoomId,
                getUserId(mContext),
                1
            ), mContext, this, object : HttpObserver<String>(mContext) {

                override fun next(info: BaseResponse<String>) {

                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragment, null, 1)

                    requestSendMsgChatRoom("点赞了直播间", MSG_TYPE_DIANZAN)
                }

                override fun error(errorInfo: String?) {

                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Replaces mListPerson with the returned page and redraws the row. When data is null the
     * previous list stays on screen; on error only the common error handler runs.
     */
    private fun requestGuanzhongList() {

        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.zhiboGuanzhongList(
                0,
                zhiboRoomId,
                null,
                null,
                3
            ), mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {

                override fun next(info: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {

                    val bean1 = info.data

                    if (bean1 != null) {

                        mListPerson.clear()

                        mListPerson.addAll(bean1.list)

                        mAdapterPerson?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String?) {

                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Starts the audience, goods and room-info requests with no ordering between them. Only the
     * room-info observer receives isAuto, which passes through to it and decides between full
     * setup and a light refresh.
     */
    private fun requestData(isAuto: Boolean = false) {

        requestGuanzhongList()

        requestZhiboGoodList()

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.guankanZhibo(getUserId(mContext), zhiboRoomId), mContext, this,
            ZhiboRoomInfoObserver(this, isAuto, mContext)
        )
    }

    /**
     * The left player always starts. The right player starts only when both its container and the
     * player itself are VISIBLE, so a hidden right pane stays idle.
     */
    private fun startVideo(info: ZhiboRoomInfo) {

        mView.findViewById<VideoViewLayout>(R.id.video_view_layout)!!.startVideo(info)

        val flLayout = mView.findViewById<FrameLayout>(R.id.video_view_layout_right_layout)

        if (flLayout.visibility == View.VISIBLE) {
            val videoViewLayout = mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right)

            if (videoViewLayout.visibility == View.VISIBLE) {

                mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right)!!.startVideo(info)
            }
        }
    }

    private fun initVideoViewLayout(videoViewLayout: VideoViewLayout) {

        videoViewLayout.setUpdateStatusListener(object : VideoViewLayout.UpdateStatusListener {

            override fun refreshZhiboInfo() {

                requestData(true)
            }
        })
    }

    /**
     * Does nothing before the root layout exists or while the page is hidden, so a page that is
     * off screen inside the pager never resumes playback.
     */
    private fun resumeVideo() {

        if (!isInitRoot()) return
        if (!isUserVisible()) return

        mView.findViewById<VideoViewLayout>(R.id.video_view_layout)!!.resumeVideo()
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right)!!.resumeVideo()
    }

    /**
     * Unlike resumeVideo it does not check visibility, so it still pauses a page whose hint has
     * just turned false.
     */
    private fun pauseVideo() {

        if (!isInitRoot()) return

        mView.findViewById<VideoViewLayout>(R.id.video_view_layout)!!.pauseVideo()
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right)!!.pauseVideo()
    }

    /**
     * Has no root check; onDestroy calls it last, after the timers are stopped.
     */
    private fun releaseVideo() {

        mView.findViewById<VideoViewLayout>(R.id.video_view_layout)!!.releaseVideo()
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right)!!.releaseVideo()
    }

    private fun updateViewStatus(info: ZhiboRoomInfo) {

        mView.findViewById<VideoViewLayout>(R.id.video_view_layout)!!.updateViewStatus(info)
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right)!!.updateViewStatus(info)
    }

    /**
     * Rebinds the whole list, then posts the timer restart onto the list's queue so it runs after
     * this call returns. Cancelling first means each new batch restarts the 1000 ms delay instead
     * of adding a second timer.
     */
    fun notifyCommentData() {

        mAdapterComment?.notifyDataSetChanged()

        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view_comment)

        recyclerView.post(object : Runnable {

            override fun run() {

                cancelTimer()

                startTimer()
            }
        })
    }

    /**
     * Any post of RefreshDataEvent triggers a light refresh (isAuto = true), never the one-time
     * setup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshDataEvent) {

        requestData(true)
    }

    class RefreshDataEvent

    /**
     * With isAuto false this restarts the 60 s refresh timer, joins the chat room, loads images,
     * shows the warning tip and starts the players. With isAuto true, as used by the timer, the
     * video callback, RefreshDataEvent and non-normal chat messages, it only updates counts,
     * follow state and click listeners.
     */
    fun initViewData(info: ZhiboRoomInfo, isAuto: Boolean) {

        if (!isAuto) {

            cancelTimerZhiboInfo()

            startTimerZhiboInfo()
        }

        userLevel = info.userInfo.level

        // Fields from the outer response are copied onto infoLiveRoom, so the players, stored
        // zhiboInfo and every listener read a single object.
        val infoZhibo = info.infoLiveRoom
        infoZhibo.pullUrl = info.pullUrl
        infoZhibo.roomCare = info.roomCare
        infoZhibo.roomFans = info.roomFans
        infoZhibo.fansGroupUNum = info.fansGroupUNum
        infoZhibo.isFansGroup = info.isFansGroup
        zhiboInfo = infoZhibo

        val view = mView

        view.findViewById<VideoViewLayout>(R.id.video_view_layout)!!.setZhiboInfo(infoZhibo)
        view.findViewById<VideoViewLayout>(R.id.video_view_layout_right)!!.setZhiboInfo(infoZhibo)

        val chatroomId = infoZhibo.chatRoomId

        // Must be set before requestJoinChatRoom below reads it. A null id becomes the empty
        // string, which turns join, leave and send into no-ops.
        chatRoomId = chatroomId ?: ""

        if (!isAuto) {

            // On a light refresh the room is not joined again; only the first, non-auto load
            // joins.
            requestJoinChatRoom()

            updateViewStatus(infoZhibo)

            view.findViewById<VideoViewLayout>(R.id.video_view_layout)!!.bgImg.setImageURLRound(
                infoZhibo.frontImg, 0)

            view.findViewById<VideoViewLayout>(R.id.video_view_layout_right)!!.bgImg.setImageURLRound(
                infoZhibo.frontImg, 0)

            view.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(infoZhibo.userInfo.headIcon)

            view.findViewById<CircleImageView>(R.id.header_icon_img_bot).setCircleImageUrl(infoZhibo.userInfo.headIcon)

            view.findViewById<TextViewApp>(R.id.name_text).text = infoZhibo.userInfo.nickname

            view.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text).visibility = View.VISIBLE

            view.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text).text = "欢迎来到直播间！严禁未成年人进行直播打赏，请大家共同遵守、监督。直播间严禁出现违法违规。欢迎来到直播间！严禁未成年人进行直播打赏，请大家共同遵守、监督。直播间严禁出现违法 违规。"

            // Hides the warning text after 10000 ms. The callback gets mView rather than this
            // fragment.
            ExecutorObj.delayInvoke(mContext!!, 10000L, HideWarnTipCallBack(mView))

            // Posted to the player's queue, so startVideo runs after this method returns;
            // startVideo then reads the right-hand container's visibility.
            view.findViewById<VideoViewLayout>(R.id.video_view_layout).videoView.post(object : Runnable {

                override fun run() {

                    startVideo(infoZhibo)
                }
            })
        }

        // Runs on every refresh. The like count and the audience count below show the newest
        // numbers through AppUtil.getFormatNumber.
        view.findViewById<TextViewApp>(R.id.dianzan_num_text)!!.text = "点赞：" + AppUtil.getFormatNumber(infoZhibo.likeNum)

        // New listener instances are created on every call, so each tap sees the latest infoZhibo
        // and isAuto.
        view.findViewById<ImageView>(R.id.zhibo_dianzan_img).setOnClickListener(

            LikeClickListener(
                mView,
                this,
                infoZhibo,
                isAuto
            )
        )

        view.findViewById<TextViewApp>(R.id.person_num_text)!!.text = AppUtil.getFormatNumber(infoZhibo.audienceNum)

        view.findViewById<LinearLayout>(R.id.user_info_tip_layout).setOnClickListener(

            PersonInfoClickListener(
                mView,
                this,
                infoZhibo,
                isAuto
            )
        )

        // The fan-group icon shows when the user already follows the room or is the host;
        // otherwise the follow button shows. For example, isCare = 0 with a host id different from
        // the user's gives a visible, unselected care_img and a gone fensi_tip_img.
        if (infoZhibo.isCare != 0 || infoZhibo.userInfo.userId == getUserId(mContext)) {

            view.findViewById<ImageView>(R.id.fensi_tip_img)!!.visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.fensi_tip_img)!!.isSelected = infoZhibo.isFansGroup != 0

            view.findViewById<ImageView>(R.id.care_img)!!.visibility = View.GONE
            view.findViewById<ImageView>(R.id.care_img)!!.isSelected = true
        } else {

            view.findViewById<ImageView>(R.id.fensi_tip_img)!!.visibility = View.GONE
            view.findViewById<ImageView>(R.id.fensi_tip_img)!!.isSelected = infoZhibo.isFansGroup != 0

            view.findViewById<ImageView>(R.id.care_img)!!.visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.care_img)!!.isSelected = false
        }

        // The bottom button's drawable depends on isCare alone, while its selected state, set
        // next, follows isFansGroup in both branches.
        view.findViewById<ImageView>(R.id.care_img_bot)!!.setImageResource(

            if (infoZhibo.isCare != 0) {

                R.drawable.zhibo_fensituan_tip_selector
            } else {

                R.drawable.zb_bql_gz
            })

        view.findViewById<ImageView>(R.id.care_img_bot)!!.isSelected = infoZhibo.isFansGroup != 0

        view.findViewById<ImageView>(R.id.care_img).setOnClickListener(

            CareImgClickListener(
                mView,
                this,
                infoZhibo,
                isAuto
            )
        )

        view.findViewById<ImageView>(R.id.fensi_tip_img).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) return

                ZhiboFensiInfoDialogFragment.newInstance(infoZhibo.id, infoZhibo, 1).show(childFragmentManager, ZhiboFensiInfoDialogFragment::class.java.name)
            }
        })

        view.findViewById<ImageView>(R.id.care_img_bot).setOnClickListener(

            CareImgBotClickListener(
                mView,
                this,
                infoZhibo,
                isAuto
            )
        )

        view.findViewById<CircleImageView>(R.id.header_icon_img_bot).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) return

                ZhiboFensiInfoDialogFragment.newInstance(infoZhibo.id, infoZhibo, 1).show(childFragmentManager, ZhiboFensiInfoDialogFragment::class.java.name)
            }
        })

        view.findViewById<TextViewApp>(R.id.person_num_text).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) return

                // Opens the audience list screen for this room's id; the header strings are passed
                // through unchanged.
                ViewPagerListActivity.newInstance(mContext!!, ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST, 0, "搜索用户", "总观众", null, 0, -1, "", infoZhibo.id)
            }
        })

        view.findViewById<TextViewApp>(R.id.gengduo_zhibo_text).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) return

                ZhiboListMoreActivity.newInstance(mContext!!)
            }
        })

        view.findViewById<TextViewApp>(R.id.comment_text).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) return

                initPinglunDialog()
            }
        })

        view.findViewById<ImageView>(R.id.zhibo_more_img).setOnClickListener(

            ZhiboMoreClickListener(
                this,
                infoZhibo,
                isAuto
            ))

        view.findViewById<ImageView>(R.id.zhibo_liwu_img).setOnClickListener(

            GiftClickListener(
                this,
                infoZhibo,
                isAuto
            ))

        view.findViewById<ImageView>(R.id.zhibo_gwc).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) return

                // Passes the live mListGood instance. The cart icon is made visible only after a
                // goods response that has items, so its list is filled by the time it can be
                // tapped.
                QuerySelectGoodListDialogFragment.newInstance(mListGood, zhiboRoomId, false).show(
                    childFragmentManager, QuerySelectGoodListDialogFragment::class.java.name
                )
            }
        })
    }

    /**
     * On success it clears mListGood and refills it with each item's goodsInfo, then shows the
     * cart icon only when at least one item came back. When data is null, both the list and the
     * icon keep their previous state.
     */
    private fun requestZhiboGoodList() {

        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.zhiboGoodList(
                zhiboRoomId,
                0,
                1000
            ), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {

                override fun next(info: BaseResponse<BasePageInfoBean<DataInfoBean>>) {

                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragment, null, 1)

                    val bean1 = info.data

                    if (bean1 != null) {

                        mListGood.clear()

                        val list = bean1.list

                        list.forEach { infoTemp ->

                            mListGood.add(infoTemp.goodsInfo)
                        }

                        mView.findViewById<ImageView>(R.id.zhibo_gwc).visibility = if (mListGood.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }

                override fun error(errorInfo: String?) {

                    BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Holds the text from the last confirmed comment. initPinglunDialog passes it to each new
     * dialog as its initial content, so it is never cleared after sending.
     */
    internal var content = ""

    /**
     * Proceeds only when mContext.isNoLoginToLogin() returns true. Confirmed text is stored in
     * content and sent to the chat room as a normal message.
     */
    private fun initPinglunDialog(objectId: Int = 0, replyId: Int = 0, contentHint: String = "与主播互动下吧~") {

        if (!mContext.isNoLoginToLogin()) return

        val fragment = PinglunDialogFragment.newInstance(
            0,
            objectId,
            replyId,
            content,
            contentHint,
            true,
            false
        )

        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {

            // Only this five-argument confirm sends anything; the one-argument variant below is a
            // no-op.
            override fun onConfirmClick(id: Int, replayPinglunId: Int, content: String, ateUserIds: String, commentType: Int) {

                this@ZhiboRoomListFragment.content = content

                requestSendMsgChatRoom(content)
            }

            override fun onConfirmClick(content: String) {
            }
        })

        fragment.show(childFragmentManager, PinglunDialogFragment::class.java.name)
    }

    /**
     * Builds the comment adapter with five level icons, each bounded to a 14 dp square. The
     * fragment's hashCode string is passed to the adapter as mAdapterUniquad.
     */
    private fun initMainCommentRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<MessageBean>): BaseRecyclerAdapter<MessageBean> {

        val mAdapterUniquad = this.hashCode().toString()

        val dp16 = AppUtil.dp2px(14f)

        val drawable1 = resources.getDrawable(R.drawable.zb_yhdj_1)
        drawable1.setBounds(0, 0, dp16, dp16)

        val drawable2 = resources.getDrawable(R.drawable.zb_yhdj_2)
        drawable2.setBounds(0, 0, dp16, dp16)

        val drawable3 = resources.getDrawable(R.drawable.zb_yhdj_3)
        drawable3.setBounds(0, 0, dp16, dp16)

        val drawable4 = resources.getDrawable(R.drawable.zb_yhdj_4)
        drawable4.setBounds(0, 0, dp16, dp16)

        val drawable5 = resources.getDrawable(R.drawable.zb_yhdj_5)
        drawable5.setBounds(0, 0, dp16, dp16)

        val adapter = ZhiboMessageCommentAdapter(
            mContext,
            list,
            drawable1,
            drawable2,
            drawable3,
            drawable4,
            drawable5,
            mAdapterUniquad,
            R.layout.main_item_zhibo_comment_list,
            list
        )

        adapter.setOnItemClickListener(CommentItemClickListener())

        val linearLayoutManager = LinearLayoutManager(mContext)
        // stackFromEnd fills the list from the bottom, so a short comment list sits against the
        // bottom edge. A zero change duration stops the full rebinds in notifyCommentData from
        // animating.
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * Every item tap opens the same audience list screen for zhiboRoomId, whichever person was
     * tapped.
     */
    private fun initMainPersonRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {

        val adapter = ZhiboPersonAdapter(
            list,
            R.layout.main_item_zhibo_person_list,
            list
        )

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                if (AppUtil.isFastClick()) return

                val info = list[position]

                ViewPagerListActivity.newInstance(mContext!!, ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST, 0, "搜索用户", "总观众", null, 0, -1, "", zhiboRoomId)
            }
        })

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL

        val itemDecorationCount = recyclerView.itemDecorationCount

        // The decoration is added only when the list has none, so calling this again on the same
        // RecyclerView does not stack spacing.
        if (itemDecorationCount == 0) {

            recyclerView.addItemDecoration(PersonItemDecoration())
        }

        recyclerView.itemAnimator.changeDuration = 0

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * Room refresh: first tick after 60 s, then every 60 s.
     */
    private val requestZhiboInfoDelayDuration: Long = 60000
    private val requestZhiboInfoDuration: Long = 60000
    /**
     * Auto-scroll: first step after 1 s, then a step every 16 ms. At 1 px per step that is about
     * 1000 / 16 = 62.5 px per second.
     */
    private val requestScrollDelayDuration: Long = 1000
    private val requestScrollDuration: Long = 16
    /**
     * Cleared on the first onResume whether or not the root exists yet.
     */
    private var isFirstResume = true
    private var chatRoomId = ""
    var isFirstJinru = true

    @SuppressLint("HandlerLeak")
    private fun initTimerZhibo() {

        // Each tick calls requestData(true), so the periodic refresh never rejoins the chat room
        // or restarts the players.
        timerUtilZhiboInfo = TimerUtil(object : TimerUtil.TimerListener {

            override fun periodTime() {

                requestData(true)
            }
        })
    }

    private fun startTimerZhiboInfo() {

        // Both start methods need a non-null mContext because of the !! on it.
        timerUtilZhiboInfo?.startTimer(mContext!!, requestZhiboInfoDelayDuration, requestZhiboInfoDuration)
    }

    private fun cancelTimerZhiboInfo() {

        timerUtilZhiboInfo?.cancelTime()
    }

    private fun startTimer() {

        timerUtilScroll?.startTimer(mContext!!, requestScrollDelayDuration, requestScrollDuration)
    }

    private fun cancelTimer() {

        timerUtilScroll?.cancelTime()
    }

    /**
     * Returns true when the list cannot scroll further down, which also holds when all items fit
     * on screen, so the timer then does nothing.
     */
    private fun isSlideBot(recyclerView: RecyclerView): Boolean {

        return !recyclerView.canScrollVertically(1)
    }

    /**
     * Mirrors isSlideBot for the upward direction.
     */
    private fun isSlideTop(recyclerView: RecyclerView): Boolean {

        return !recyclerView.canScrollVertically(-1)
    }

    /**
     * isTouch is set from three places: the scroll-state listener, the item touch listener and the
     * plain touch listener. A tick scrolls only when the list has items, is not at the bottom and
     * is not being touched or settling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initTimer(recyclerView: RecyclerView) {

        isTouch = false

        timerUtilScroll = TimerUtil(object : TimerUtil.TimerListener {

            override fun periodTime() {

                if (!mListComment.isEmpty() && !isSlideBot(recyclerView) && !isTouch) {

                    recyclerView.scrollBy(0, 1)
                }
            }
        })

        // Dragging and settling both pause auto-scroll, so after a fling the list moves under its
        // own momentum until it goes IDLE, and only then do the 1 px steps resume.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                LogUtil.show("onScrollStateChanged:" + newState, "RecyclerView触摸")

                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {

                        isTouch = false
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {

                        isTouch = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {

                        isTouch = true
                    }
                }
            }
        })

        var downY = 0f

        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

                LogUtil.show("onRequestDisallowInterceptTouchEvent", "RecyclerView触摸")
            }

            // Always returns false, so it never takes over the gesture. It only records touch
            // state and, from down to up or cancel, asks the parents not to intercept, so a parent
            // such as a pager does not steal the vertical drag.
            override fun onInterceptTouchEvent(childView: RecyclerView, motionEvent: MotionEvent?): Boolean {

                if (motionEvent == null) return false

                LogUtil.show("onInterceptTouchEvent:" + motionEvent.action + "===" + MotionEvent.actionToString(motionEvent.action), "RecyclerView触摸")

                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {

                        downY = motionEvent.rawY

                        isTouch = true
                        childView.parent.requestDisallowInterceptTouchEvent(true)

                    }
                    MotionEvent.ACTION_MOVE -> {

                        isTouch = true
                    }
                    MotionEvent.ACTION_UP -> {

                        isTouch = false
                        childView.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    // Cancel releases the parent but leaves isTouch as it is; the IDLE scroll
                    // state clears it.
                    MotionEvent.ACTION_CANCEL -> {

                        childView.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }

                return false
            }

            // Repeats the same down, move, up and cancel handling for events that reach the
            // listener's onTouchEvent.
            override fun onTouchEvent(childView: RecyclerView, motionEvent: MotionEvent?) {

                if (motionEvent == null) return

                LogUtil.show("onTouchEvent:" + motionEvent.action + "===" + MotionEvent.actionToString(motionEvent.action), "RecyclerView触摸")

                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {

                        isTouch = true
                        childView.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_MOVE -> {

                        isTouch = true
                    }
                    MotionEvent.ACTION_UP -> {

                        isTouch = false
                        childView.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    MotionEvent.ACTION_CANCEL -> {

                        childView.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        })

        recyclerView.setOnTouchListener(RecyclerTouchLogger)
    }

    /**
     * Finishes the host activity; the fragment's own cleanup then runs in onDestroy.
     */
    fun destroy() {

        mContext.finish()
    }

    /**
     * When the root layout has not been built yet, as on a page that is still hidden, it only
     * clears isFirstResume. Otherwise it keeps the screen on and resumes playback.
     */
    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {

            isFirstResume = false

            return
        }

        val view = mView.findViewById<FrameLayout>(R.id.root_layout)

        view.keepScreenOn = true

        resumeVideo()

        isFirstResume = false
    }

    /**
     * Keeps the screen-on flag and playback state in step with onResume.
     */
    override fun onPause() {
        super.onPause()

        if (!isInitRoot()) return

        val view = mView.findViewById<FrameLayout>(R.id.root_layout)

        view.keepScreenOn = false

        pauseVideo()
    }

    /**
     * The exit request and chat-room leave run first, while chatRoomId and isJoinSuccess still
     * hold their values. Both timers are cancelled before the players are released so that no
     * refresh or scroll tick follows the release. ExecutorObj.destroy() comes after the delayed
     * tip callback that was scheduled through it.
     */
    override fun onDestroy() {
        super.onDestroy()

        requestTuichuZhibo()

        requestLeaveChatRoom()

        cancelTimer()

        cancelTimerZhiboInfo()

        ExecutorObj.destroy()

        releaseVideo()
    }

    override fun getLayoutId(): Int {

        return R.layout.main_fragment_zhibo_room_list
    }

    /**
     * A no-op until initViewData has set a non-empty room id. JoinChatRoomCallBack receives this
     * fragment.
     */
    private fun requestJoinChatRoom() {

        if (chatRoomId.isEmpty()) {

            return
        }

        EMClient.getInstance().chatroomManager()
            .joinChatRoom(chatRoomId, JoinChatRoomCallBack(this@ZhiboRoomListFragment))
    }

    /**
     * Leaves only a room that has a non-empty id and whose join was recorded as successful.
     */
    private fun requestLeaveChatRoom() {

        if (chatRoomId.isEmpty() || !isJoinSuccess) {

            return
        }

        EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId)
    }

    /**
     * Message extension data travels as one JSON string stored under the "isMsgExt" attribute;
     * getMessageExtJson reads it back.
     */
    private fun toJsonMessageExt(info: MessageExtBean): String {

        val gson = Gson()

        return gson.toJson(info)
    }

    private fun messageSetAttr(message: EMMessage, json: String) {

        message.setAttribute("isMsgExt", json)
    }

    private fun getMessageExtJson(message: EMMessage?): String {

        if (message == null) return ""

        // Returns "" when the attribute is absent, which dealMessage treats as a plain message
        // without extension data.
        return message.getStringAttribute("isMsgExt", "")
    }

    /**
     * Input that is null, empty or lacks '{' returns null without calling Gson, and parse errors
     * are printed and also give null. For example, "abc" gives null, while "{}" gives a bean with
     * default fields. The three parsers below follow the same pattern for their types.
     */
    private fun getMessageExt(json: String?): MessageExtBean? {

        if (json.isNullOrEmpty() || !json.contains("{")) return null

        return try {

            val gson = Gson()

            gson.fromJson(json, MessageExtBean::class.java)
        } catch (e: Exception) {

            e.printStackTrace()

            null
        }
    }

    private fun getMessagePersonExt(json: String?): PersonInfoBean? {

        if (json.isNullOrEmpty() || !json.contains("{")) return null

        return try {

            val gson = Gson()

            gson.fromJson(json, PersonInfoBean::class.java)
        } catch (e: Exception) {

            e.printStackTrace()

            null
        }
    }

    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {

        if (json.isNullOrEmpty() || !json.contains("{")) return null

        return try {

            val gson = Gson()

            gson.fromJson(json, DataInfoBean::class.java)
        } catch (e: Exception) {

            e.printStackTrace()

            null
        }
    }

    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {

        if (json.isNullOrEmpty() || !json.contains("{")) return null

        return try {

            val gson = Gson()

            gson.fromJson(json, GiftListInfoBean.GiftListBean::class.java)
        } catch (e: Exception) {

            e.printStackTrace()

            null
        }
    }

    /**
     * Keeps only messages whose conversation id equals chatRoomId. Sorting applies within one
     * batch only, and the batch is then appended, so older batches stay above newer ones whatever
     * their timestamps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {

        if (event.messageList.isEmpty()) return

        val listTemp = java.util.ArrayList<MessageBean>()

        event.messageList.forEach { bean ->

            if (bean.conversationId() == chatRoomId) {

                dealMessage(bean, listTemp)
            }
        }

        if (listTemp.isNotEmpty()) {

            Collections.sort(listTemp, ChatComparator())

            mListComment.addAll(listTemp)

            notifyCommentData()
        }
    }

    //DealMessage 消息类型
    private fun dealMessage(emMessage: EMMessage, listMessage: java.util.ArrayList<MessageBean>) {

        val info = MessageBean()
        //---------------------------------------------------------------EMClient聊天记录

        info.emMessage = emMessage
        info.lastTime = emMessage.msgTime
        info.fromId = emMessage.from
        info.readedVoice = if (emMessage.isListened) 1 else 0

        //消息类型
        when (emMessage.type) {

            EMMessage.Type.LOCATION -> {

                val body = emMessage.body

                if (body is EMLocationMessageBody) {

                    info.latitude = body.latitude
                    info.longitude = body.longitude
                    info.address = body.address
                }
            }
            EMMessage.Type.VOICE -> {

                val body = emMessage.body

                if (body is EMVoiceMessageBody) {

                    info.voicePath = body.localUrl
                    info.remoteVoicePath = body.remoteUrl
                    info.voiceSeconds = body.length
                }
            }
            EMMessage.Type.IMAGE -> {

                val body = emMessage.body

                if (body is EMImageMessageBody) {

                    // The remote URL is preferred; the local path is used when the remote one is
                    // null or empty.
                    info.imagePath = body.remoteUrl

                    if (info.imagePath.isNullOrEmpty()) {

                        info.imagePath = body.localUrl
                    }
                }
            }
            EMMessage.Type.VIDEO -> {

                val body = emMessage.body

                if (body is EMVideoMessageBody) {

                    info.vodPath = body.localUrl
                    info.remoteVodPath = body.remoteUrl
                    info.vodThumbPath = body.thumbnailUrl
                    info.vodSeconds = body.duration
                }
            }

            EMMessage.Type.FILE -> {

                emMessage.body is EMFileMessageBody

                return
            }
            EMMessage.Type.CMD -> {

                (emMessage.body as? EMCmdMessageBody)?.run {

                    // CMD actions are only logged and never reach the comment list.
                    val action = action()
                    LogUtil.show("=======action:$action=====", "CMD")
                }

                return
            }
            else -> {//EMMessage.Type.TXT

                // Any type not matched above is treated as text, and its body text is copied only
                // when it really is an EMTextMessageBody.
                val body = emMessage.body

                if (body is EMTextMessageBody) {

                    info.lastMessage = body.message
                }
            }
        }

        //扩展
        val messageExtJson = getMessageExtJson(emMessage)

        if (messageExtJson.isEmpty()) {

            listMessage.add(info)
        } else {

            val messageExt = getMessageExt(messageExtJson)

            if (messageExt != null) {

                info.fromHeadIcon = messageExt.userHeadIcon
                info.fromName = messageExt.userName
                info.msgType = messageExt.msgType

                // Runs once per such message, so a batch with three non-normal messages triggers
                // three light refreshes.
                if (info.msgType != MSG_TYPE_NORMAL) {//刷新数据

                    requestData(true)
                }

                //礼物
                val messageGiftInfoExt = getMessageGiftInfoExt(messageExt.giftInfo)

                if (messageGiftInfoExt != null) {

                    info.giftInfoBean = messageGiftInfoExt
                }

                //用户基本信息
                val messagePersonExt = getMessagePersonExt(messageExt.userInfo)

                if (messagePersonExt != null) {

                    info.userInfo = messagePersonExt
                }

                listMessage.add(info)
            }
        }
    }

    /**
     * Checks run in order: an empty room id returns silently, a failed join shows a toast, then
     * isAllowSendMessage, then the banned-word check on the raw content. The body is
     * StringUtil.encode(content), while SendMsgCallBack receives the raw content, sender info,
     * type and gift.
     */
    fun requestSendMsgChatRoom(content: String, msgType: Int = MSG_TYPE_NORMAL, giftInfo: GiftListInfoBean.GiftListBean? = null) {

        if (chatRoomId.isEmpty()) return
        if (!isJoinSuccess) {

            LogUtil.show("加入聊天室失败 ", "请求环信")

            mContext.showToast("加入聊天室失败")

            return
        }

        if (!isAllowSendMessage()) return

        if (MinganciUtil.isContainMinganci(mContext, content)) {

            mContext.showToast("含有违禁词，请重新输入")

            return
        }

        showEmptyContentView()

        val message = EMMessage.createTxtSendMessage(StringUtil.encode(content), chatRoomId)

        val info = MessageExtBean()
        info.userName = getName(mContext)
        info.userHeadIcon = getUrl(mContext)
        val userInfo = PersonInfoBean()
        userInfo.nickname = getName(mContext)
        userInfo.headIcon = getUrl(mContext)
        userInfo.userId = getUserId(mContext)
        userInfo.level = this.userLevel
        // userInfo and giftInfo are serialised separately and stored as strings, so the final JSON
        // nests them as escaped text that the receiver parses with getMessagePersonExt and
        // getMessageGiftInfoExt.
        info.userInfo = Gson().toJson(userInfo)
        info.msgType = msgType
        if (giftInfo != null) info.giftInfo = Gson().toJson(giftInfo)

        val json = toJsonMessageExt(info)

        LogUtil.show("================$json", "请求环信")
        messageSetAttr(message, json)

        // The chat type is set before sendMessage; the target id alone does not mark the message
        // as a chat-room message.
        message.chatType = EMMessage.ChatType.ChatRoom
        message.setMessageStatusCallback(SendMsgCallBack(this@ZhiboRoomListFragment, message, content, userInfo, msgType, giftInfo))

        EMClient.getInstance().chatManager().sendMessage(message)

        // The refresh starts right after sendMessage is called, without waiting for
        // SendMsgCallBack.
        if (msgType != MSG_TYPE_NORMAL) {//刷新数据

            requestData(true)
        }
    }

    private fun isAllowSendMessage(): Boolean {

        return true
    }
}
