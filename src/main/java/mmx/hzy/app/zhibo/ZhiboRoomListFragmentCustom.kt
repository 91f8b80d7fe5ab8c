/*
 * Runs one live room page inside a room list: it loads the room over HTTP, plays the host stream
 * (and an opponent stream side by side during a PK), and keeps the screen in step with chat-room
 * WebSocket pushes. Every refresh, whether from a timer, a push, a resume, a player callback or a
 * bus event, goes through requestData into requestDataReal. That fires the xinyuandan, manghe,
 * audience and goods requests plus a room-info request, whose result goes to initViewData to
 * rebind views and listeners and, when needed, restart the players through startVideo. Outgoing
 * chat goes through requestSendMsgChatRoom, which first makes sure the socket is connected and
 * wraps control messages as JSON that other clients turn into refreshes. Taps on the screen feed
 * continuousClick, which, after a confirm dialog, batches taps into delayed like requests capped
 * at maxDianzanNum, while three TimerUtil instances drive the 30 s room refresh, the 1 s PK
 * countdown and the 16 ms comment auto-scroll.
 */
package mmx.hzy.app.zhibo

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference
import java.net.URL
import java.util.Random

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.fabu.ViewPagerListActivity
import mmx.hzy.app.main.GiftDialogFragmentSvga
import mmx.hzy.app.main.MangheJiesuanActivity
import mmx.hzy.app.main.QuerySelectGoodListDialogFragment
import mmx.hzy.app.txplayer.TxVideoPlayFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.AnimUtils
import mmx.hzy.app.video.comment.PinglunDialogFragment
import mmx.hzy.app.websocket.WebSocketChatRoomEvent
import mmx.hzy.app.websocket.WebSocketChatRoomUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Built on BaseFragment: the base class supplies mView, mContext, the empty/loading layout and the
 * isInitView/isInitRoot flags this fragment checks before it touches the players.
 */
class ZhiboRoomListFragmentCustom : BaseFragment() {

    /**
     * Hands root_layout to the base class as the container for its empty and loading states;
     * initView later pushes that loading content below the status bar with
     * setLoadingContentLayoutMargin.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * Holds the most recent ZhiboListEvent delivered by the sticky subscriber below.
     */
    private var zhiboListEvent: ZhiboRoomListActivity.ZhiboListEvent? = null

    companion object {
        const val ENTRY_TYPE_ZHIBO_ROOM_LIST = 0
        /**
         * MSG_TYPE_NORMAL messages are sent as plain text with chat type 0; every other msgType is
         * wrapped in a ChatInfoExtBean JSON string and sent with chat type 1 by
         * requestSendMsgChatRoom.
         */
        const val MSG_TYPE_NORMAL = 0
        const val MSG_TYPE_DIANZAN = 1
        const val MSG_TYPE_GIFT = 2
        const val MSG_TYPE_JINRU_ZHIBO = 3
        const val MSG_TYPE_JIESHU_ZHIBO = 4
        /**
         * The negative types -10 through -17 act as control signals: the WebSocket handler
         * refreshes the room on them but never appends them to the comment list, unlike
         * MSG_TYPE_MANGHE_ZENGSONG (-18) and the non-negative types, which do show as chat lines.
         */
        const val MSG_TYPE_PK_YAOQING = -10
        const val MSG_TYPE_PK_TONGGUO = -11
        const val MSG_TYPE_PK_JUJUE = -12
        const val MSG_TYPE_PK_TUICHU = -13
        const val MSG_TYPE_PK_QUXIAO = -14
        const val MSG_TYPE_XINYUANDAN_UPDATE = -15
        const val MSG_TYPE_MANGHE_UPDATE = -16
        const val MSG_TYPE_PK_DAOJISHI = -17
        const val MSG_TYPE_MANGHE_ZENGSONG = -18

        /**
         * Stores the entry type and room id in the arguments Bundle so that onCreate can restore
         * them, including after the system recreates the fragment.
         */
        fun newInstance(entryType: Int, zhiboRoomId: String): ZhiboRoomListFragmentCustom {
            val args = Bundle()
            val fragment = ZhiboRoomListFragmentCustom()
            args.putInt("entryType", entryType)
            args.putString("zhiboRoomId", zhiboRoomId)
            fragment.arguments = args
            return fragment
        }

        const val TAG = "ZhiboRoomListFragment"


    }

    /**
     * The arguments are read before super.onCreate, so entryType and zhiboRoomId are already set
     * while the base class runs; a missing room id becomes the empty string and is then used as-is
     * in every room request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            entryType = it.getInt("entryType")
            zhiboRoomId = it.getString("zhiboRoomId") ?: ""
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Sticky subscription on the main thread, so a ZhiboListEvent posted before this fragment
     * registered is still delivered to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ZhiboRoomListActivity.ZhiboListEvent) {
        this.zhiboListEvent = event
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, not only ZhiboListEvent, so an event
        // already consumed here is not handed again to subscribers that register later.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Entry mode taken from the arguments; ENTRY_TYPE_ZHIBO_ROOM_LIST is 0, the same as this
     * default.
     */
    private var entryType = 0

    /**
     * Drives lazy setup when the fragment sits in a pager: nothing happens until the base view
     * exists; the first time the page becomes visible the root layout is built, and after that
     * visibility toggles between resuming and pausing both players.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        } else {
            if (isUserVisible()) {
                if (!isInitRoot) {
                    initRootLayout()
                }
                resumeVideo()
            } else {
                pauseVideo()
            }
        }
    }

    /**
     * If the page is already visible when its view is created, the root layout is built at once
     * instead of waiting for setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()

        }
        return mView
    }

    /**
     * Creates the five ExecutorObjInstance schedulers first, because the like, refresh and
     * warn-tip code calls them with ?. and would do nothing while they are null.
     */
    override fun initView(mView: View) {
        executorObjInstanceRequest = ExecutorObjInstance()
        executorObjInstance = ExecutorObjInstance()
        executorObjInstanceLikeTip = ExecutorObjInstance()
        executorObjInstanceLikeRequest = ExecutorObjInstance()
        executorObjInstanceLike = ExecutorObjInstance()

        // Both spacer views are pushed down by the status-bar height so the top controls sit below
        // it; the following offsets add fixed dp amounts to the same height.
        viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.view_temp_zhibo_room), 0, AppUtil.getStatusHeight(mContext), 0, 0)
        viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.view_temp_zhibo_room2), 0, AppUtil.getStatusHeight(mContext), 0, 0)
        viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.view_top_zhibo_temp_room_list), 0, AppUtil.dp2px(118f) + AppUtil.getStatusHeight(mContext), 0, 0)

        // PK overlay views are placed at fixed dp offsets from the top, below the status bar, to
        // line up with the 280 dp split video area that startVideo sets during a PK.
        viewSetLayoutParamsMarginFrame(mView.findViewById(R.id.pk_chengfa_tip_layout), 0, AppUtil.dp2px(133f) + AppUtil.getStatusHeight(mContext), 0, 0)
        viewSetLayoutParamsMarginFrame(mView.findViewById(R.id.pk_tip_img), 0, AppUtil.dp2px(108f) + AppUtil.getStatusHeight(mContext), 0, 0)
        viewSetLayoutParamsMarginFrame(mView.findViewById(R.id.pk_pingju_tip_text), 0, AppUtil.dp2px(180f + 12f) + AppUtil.getStatusHeight(mContext), 0, 0)

        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f + 40f) + AppUtil.getStatusHeight(mContext))
        emptyLayout()?.setWhiteBg(false)

        //////// recyclerview
        mListComment.clear()

        // The comment list always starts with one JPushBean marked isZhiboWarnTip = 1, so the
        // warning tip row is the first item before any chat arrives.
        val world = JPushBean()
        world.isZhiboWarnTip = 1
        mListComment.add(world)

        mAdapterComment = initMainCommentRecyclerAdapter(mView.findViewById(R.id.recycler_view_comment), mListComment)
        mAdapterPerson = initMainPersonRecyclerAdapter(mView.findViewById(R.id.recycler_view_person), mListPerson)

        mAdapterPersonPkLeft = initMainPersonPKRecyclerAdapter(mView.findViewById(R.id.recycler_view_pk_left), mListPersonPkLeft)
        mAdapterPersonPkRight = initMainPersonPKRecyclerAdapter(mView.findViewById(R.id.recycler_view_pk_right), mListPersonPkRight)

        // The timers are only created here; nothing runs until startTimerZhiboPKInfo, startTimer
        // or startTimerZhiboInfo is called later from the PK-info response, notifyCommentData or
        // initViewData.
        initTimerZhiboPK()

        initTimer(mView.findViewById(R.id.recycler_view_comment))
        initTimerZhibo()
        //////// recyclerview

        initVideoViewLayout(mView.findViewById(R.id.video_view_layout))
        // Both players get the same refresh listener, so a status change reported by either one
        // triggers an immediate auto refresh of the room.
        initVideoViewLayout(mView.findViewById(R.id.video_view_layout_right))

        // Either close button finishes the hosting activity through destroy(), and isFastClick
        // drops repeated taps.
        mView.findViewById<ImageView>(R.id.tuichu_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            destroy()
        }

        mView.findViewById<ImageView>(R.id.tuichu_img2).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            destroy()
        }
    }

    /**
     * True once the user has confirmed the tap dialog for the current streak; the 10 s callback in
     * continuousClick and a cancelled dialog both reset it.
     */
    private var isStartLianxuDianzan = false
    /**
     * Guard shared by requestDianzanZhibo and requestDianzanZhiboDelay so that only one like
     * request is in flight at a time.
     */
    private var isRequestingLike = false
    /**
     * Set by the animation listener while a tap tip is animating.
     */
    private var isLikeRuning = false
    private var executorObjInstanceLike: ExecutorObjInstance? = null

    //点赞
    private var executorObjInstanceRequest: ExecutorObjInstance? = null
    private var executorObjInstance: ExecutorObjInstance? = null
    private var executorObjInstanceLikeRequest: ExecutorObjInstance? = null
    private var executorObjInstanceLikeTip: ExecutorObjInstance? = null
    /**
     * Delay in ms that requestData waits before calling requestDataReal when isNeedDelay is true.
     */
    private val requestDelayDuration = 1000L
    /**
     * Idle time in ms after the last counted tap before the streak counter lianjiNum and
     * isStartLianxuDianzan are reset.
     */
    private val DURATION = 10000L
    /**
     * Serves as the maximum gap in ms between taps that still counts as continuous, the time a tip
     * stays on screen, the main animation length and the wait before a like batch is sent.
     */
    private val DURATION_DELAY = 1000L
    /**
     * Tilt angles in degrees; each tip picks one at random through Random().nextInt(5), which
     * covers indexes 0 to 4.
     */
    private val num = floatArrayOf(-20f, -10f, 0f, 10f, 20f)
    private var lastClickTime: Long = 0
    /**
     * Cap on counted taps for the life of this fragment; once lianjiLikeNum reaches it,
     * isAllowDoubleLike turns false and further taps only show the info dialog.
     */
    private val maxDianzanNum = 30
    /**
     * lianjiNum is the count shown on the tip for the current streak; lianjiNumRequest is the
     * number of taps not yet sent to the server and goes back to 0 each time a batch is sent.
     */
    private var lianjiNum = 0
    private var lianjiNumRequest = 0
    /**
     * Only the first successful like request announces itself in chat with MSG_TYPE_DIANZAN; later
     * ones send a silent MSG_TYPE_XINYUANDAN_UPDATE instead.
     */
    private var isAllowLikeMsg = true

    /**
     * Sends the taps counted so far in one request once DURATION_DELAY has passed. If a request is
     * still in flight, it reschedules itself for another second instead of dropping the count.
     * Example: four taps counted before the callback runs send requestDianzanZhibo(4), and
     * lianjiNumRequest returns to 0.
     */
    private fun requestDianzanZhiboDelay() {
        executorObjInstanceLikeRequest?.delayInvoke(mContext, DURATION_DELAY, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                if (isRequestingLike) {
                    requestDianzanZhiboDelay()
                } else {
                    requestDianzanZhibo(lianjiNumRequest)
                    lianjiNumRequest = 0
                }
            }
        })
    }

    /**
     * Handles every touch-down on the room (through GestureListener) and every confirm from the
     * tap dialog, where event is null. A tap counts only when it comes within DURATION_DELAY of
     * the previous one, or when it is the dialog confirm. The first counted tap of a streak opens
     * the confirm dialog instead of liking, and each later one adds to the three counters, shows
     * an animated tip and schedules a batched request.
     */
    fun continuousClick(event: MotionEvent?, root_view: FrameLayout, info: ZhiboRoomInfo?) {
        // Once the cap is reached, the flag stays false for the rest of this fragment's life.
        if (lianjiLikeNum >= maxDianzanNum) {
            isAllowDoubleLike = false
        }
        if (!isAllowDoubleLike) {
            // After the cap, a slow tap, more than 1 s after the last one, does nothing; a quick
            // second tap or a confirm call shows the info-only dialog (isNeedConfirm = false), so
            // a single touch never pops a dialog.
            if ((event != null && System.currentTimeMillis() - lastClickTime > DURATION_DELAY)) {

            } else {
                dianzanTipDialog(false, event, root_view, info)
            }
            lastClickTime = System.currentTimeMillis()
            return // 双击无效
        } else {
            // Example: taps at 0 ms and 700 ms pass this test (700 ≤ 1000), while a tap at 1500 ms
            // after the previous one falls into the else branch and only updates lastClickTime.
            if (lianjiLikeNum < maxDianzanNum && (event == null || System.currentTimeMillis() - lastClickTime <= DURATION_DELAY)) {
                // Returns before lastClickTime is updated; the counting resumes when the dialog's
                // confirm calls back into this method with a null event.
                if (!isStartLianxuDianzan) {
                    isStartLianxuDianzan = true
                    dianzanTipDialog(true, event, root_view, info)
                    return
                }

                lianjiNum++
                lianjiNumRequest++
                lianjiLikeNum++
                LogUtil.show("=======连续点击屏幕==lianjiNum:$lianjiNum" + "  总数lianjiLikeNum:$lianjiLikeNum" + "  lianjiNumRequest:$lianjiNumRequest", "multiClick")
                // Schedules the streak reset DURATION (10 s) later, so the tip counter starts
                // again from 1 and the next quick double tap asks for confirmation again.
                executorObjInstanceLikeTip?.delayInvoke(mContext, DURATION, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        lianjiNum = 0
                        isStartLianxuDianzan = false
                    }
                })

                // Places the 160 dp tip around the touch point, or near the screen centre for a
                // dialog confirm. Example at density 3 on a 1080×1920 screen with a null event:
                // leftMargin = 540 − 120 − 120 = 300 px and topMargin = 960 − 360 + 120 = 720 px;
                // a touch at x = 500 gives leftMargin 500 − 120 = 380.
                val tip = LayoutLikeTip(mContext)
                val params = RelativeLayout.LayoutParams(AppUtil.dp2px(160f), AppUtil.dp2px(160f))
                params.leftMargin = if (event == null) (AppUtil.displayW / 2 - AppUtil.dp2px(40f) - AppUtil.dp2px(40f)) else (event.x - AppUtil.dp2px(40f)).toInt()
                params.topMargin = if (event == null) (AppUtil.displayH / 2 - AppUtil.dp2px(120f) + AppUtil.dp2px(40f)) else (event.y - AppUtil.dp2px(120f)).toInt()
                tip.likeImage.setImageResource(R.drawable.dianzan)
                // The counter shown never exceeds maxDianzanNum, even though lianjiNum itself is
                // only reset by the 10 s callback.
                tip.lianjiText.text = Math.min(maxDianzanNum, lianjiNum).toString()
                tip.layoutParams = params
                tip.alpha = 1f
                root_view.addView(tip)
                // Combines a random tilt from num, two scale steps, a fade and an upward drift
                // into one set; the listener only toggles isLikeRuning, and the tip view is
                // removed separately.
                val animationSet = AnimationSet(true)
                animationSet.addAnimation(AnimUtils.rotateAnim(0L, 0, num[Random().nextInt(5)]))
                animationSet.addAnimation(AnimUtils.scaleAnim(100L, 1.5f, 1f, 0L))
                animationSet.addAnimation(AnimUtils.scaleAnim(DURATION_DELAY, 1f, 1.5f, 200L))
                animationSet.addAnimation(AnimUtils.alphaAnim(1f, 0f, DURATION_DELAY, 200L))
                animationSet.addAnimation(AnimUtils.translationAnim(DURATION_DELAY, 0f, 0f, 0f, -800f, 100L))

                animationSet.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        LogUtil.show("onAnimationStart " + Thread.currentThread().name, "animationSet")
                        isLikeRuning = true
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        LogUtil.show("onAnimationEnd " + Thread.currentThread().name + "  animationSet.getDuration:" + animationSet.duration, "animationSet")
                        isLikeRuning = false
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                tip.startAnimation(animationSet)

                // Removes the tip from root_view after DURATION_DELAY through a shared handler;
                // ContinuousClickRunnable holds only weak references, so the pending post does not
                // keep the views alive.
                TxVideoPlayFragment.TimerHandler.postDelayed(ContinuousClickRunnable(root_view, tip), DURATION_DELAY)
                requestDianzanZhiboDelay()

                // The like count on screen goes up locally at once, before the server is told; the
                // next room refresh replaces it with the server value.
                info?.let {
                    it.likeNum += 1
                    mView.findViewById<TextViewApp>(R.id.dianzan_num_text).text = AppUtil.getFormatNumber(it.likeNum) + "本场点赞"
                }
            } else {
                LogUtil.show("=======不是连续点击屏幕==lianjiNum:$lianjiNum" + "  总数lianjiLikeNum:$lianjiLikeNum" + "  lianjiNumRequest:$lianjiNumRequest", "multiClick")
            }
        }
        // Recorded for both the counted and the uncounted path, so the 1 s window is always
        // measured from the previous touch.
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Draft text of the comment box; it is passed back into PinglunDialogFragment when the box is
     * reopened and cleared only after a successful send, so text survives a failed send.
     */
    private var content: String = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShenqingDengjiActivity.ShenqingDengjiActionEvent) {
        // Refreshes the room without the 1 s delay.
        requestData(true, false)
    }

    /**
     * Main intake for chat-room pushes. Only messages for this room, or for a PK room whose
     * pkRoomId equals this room id, are handled. pushType 3 carries chat or control messages;
     * pushTypes 4, 11, 21 and any other value only trigger a delayed room refresh, where 11 and 21
     * use isAuto = false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketChatRoomEvent) {
        val webSocketBean = AppUtil.getWebSocketBean(event.message)
        webSocketBean?.let {
            val data = it.data
            if (data != null) {
                if (data.roomId == zhiboRoomId || (!data.pkRoomId.isNullOrEmpty() && data.pkRoomId == zhiboRoomId)) {
                    LogUtil.show("WebSocketEvent zhiboActivityCustom  推送data.type:" + data.pushType + "   data.content:${data.content}" + "   data.title:" + data.title, "WebSocketUtil")
                    if (data.pushType == 3) {
                        // Type 0 is plain text and is shown as a comment as-is, with no refresh.
                        if (data.type == 0) {
                            mListComment.add(data)
                            notifyCommentData()
                        } else {
                            AppUtil.getChatExtBean(data.content)?.let {
                                if (it.msgType != MSG_TYPE_NORMAL) {
                                    // PK accepted or exited changes the layout, so the refresh
                                    // uses isAuto = false; that restarts the 30 s timer and makes
                                    // initViewData run the full rebind, including startVideo,
                                    // instead of only updating audio. Other control types use an
                                    // auto refresh.
                                    if (it.msgType == MSG_TYPE_PK_TONGGUO || it.msgType == MSG_TYPE_PK_TUICHU) {
                                        requestData(false)
                                    } else {
                                        requestData(true)
                                    }
                                }
                                // Eight control types stay out of the comment list; everything
                                // else, including gifts, joins, leaves and
                                // MSG_TYPE_MANGHE_ZENGSONG, is shown as a chat line.
                                if (it.msgType != MSG_TYPE_PK_YAOQING && it.msgType != MSG_TYPE_PK_TONGGUO
                                        && it.msgType != MSG_TYPE_PK_JUJUE && it.msgType != MSG_TYPE_PK_TUICHU
                                        && it.msgType != MSG_TYPE_PK_QUXIAO && it.msgType != MSG_TYPE_XINYUANDAN_UPDATE
                                        && it.msgType != MSG_TYPE_MANGHE_UPDATE && it.msgType != MSG_TYPE_PK_DAOJISHI) {
                                    mListComment.add(data)
                                    notifyCommentData()
                                }

                                // A gift starts the SVGA animation on this page; if the gift
                                // dialog is open, the dialog plays the animation too and the
                                // page's own SVGA view is hidden so the two do not overlap.
                                if (it.msgType == MSG_TYPE_GIFT) {
                                    val bean = it.giftInfoBean
                                    bean?.let {
                                        loadGiftAnimation(it)

                                        if (mFragmentGift != null && mFragmentGift!!.dialog != null && mFragmentGift!!.dialog!!.isShowing) {
                                            mFragmentGift!!.loadGiftAnimation(it)
                                            mView.findViewById<SVGAImageView>(R.id.svga_imageview).visibility = View.GONE
                                        } else {
                                            mView.findViewById<SVGAImageView>(R.id.svga_imageview).visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                                    ?: run {
                                        // Content that does not parse as a ChatInfoExtBean is
                                        // still shown as a plain comment instead of being dropped.
                                        mListComment.add(data)
                                        notifyCommentData()
                                    }
                        }
                    } else if (data.pushType == 4) {
                        requestData(true)
                    } else if (data.pushType == 11) {
                        requestData(false)
                    } else if (data.pushType == 21) {
                        requestData(false)
                    } else {
                        requestData(true)
                    }
                }
            }
        }
    }

    /**
     * Makes sure the chat-room socket for lastZhiboId is connected for a logged-in user with a
     * non-zero id. An open socket for the same user and room is kept; otherwise the old one is
     * closed and a fresh connection is started from WebSocketChatRoomUtil.getInstance().
     * Logged-out users get the socket closed.
     */
    fun startWebSocketService(lastZhiboId: String) {
        if (StringUtil.getIsLoginOnly() && StringUtil.getUserId() != 0) {
            // Passes false to setCloseWebSocketChatRoomFromMainAct while this room keeps the
            // socket; the logged-out branch and the exit paths pass true.
            setCloseWebSocketChatRoomFromMainAct(mContext, false)
            mWebSocketUtil?.let {
                if (it.client != null && !it.client!!.isClosed) {
                    // All three conditions must hold to skip the reconnect: an open client, the
                    // same user id and the same room id.
                    if (it.lastUserId == StringUtil.getUserId()) {
                        if (it.lastZhiboId == lastZhiboId) {
                            LogUtil.show("心跳包检测WebSocket连接状态：已连接  " + HttpClient.getWebSocketChatRoomUrl(zhiboRoomId), "WebSocketChatRoomUtil")
                            return
                        }
                    }
                }
            }

            // Errors while reconnecting are printed and swallowed, so the send that triggered this
            // still proceeds.
            try {
                mWebSocketUtil?.closeConnect()
                mWebSocketUtil = WebSocketChatRoomUtil.getInstance()
                mWebSocketUtil?.startWebSocket(lastZhiboId)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            setCloseWebSocketChatRoomFromMainAct(mContext, true)
            mWebSocketUtil?.closeConnect()
        }
    }

    fun getWebSocketUtil(): WebSocketChatRoomUtil? {
        return mWebSocketUtil
    }

    /**
     * Set by startWebSocketService; getWebSocketUtil exposes it so the exit paths can close it.
     */
    private var mWebSocketUtil: WebSocketChatRoomUtil? = null

    /**
     * The first load shows the loading state, refreshes the word list used by MinganciUtil for
     * outgoing text and requests the room at once with isAuto = false, which also starts the 30 s
     * refresh timer in initViewData.
     */
    override fun initData() {
        showEmptyLoading()
        MinganciUtil.refreshMinganci(mContext)
        requestData(false, false)
    }

    /**
     * Retry from the empty view repeats the first-load request without delay.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(false, false)
    }

    /**
     * Ensures the MSG_TYPE_JINRU_ZHIBO chat line is sent only once per fragment, no matter how
     * many refreshes run.
     */
    private var isSendedJinruZhibo = false

    /**
     * Tells the server this user left the room; the same endpoint handles likes when its third
     * argument is 1 instead of 0.
     */
    private fun requestTuichuZhibo() {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().dianzanTuichuZhibo(zhiboRoomId, getUserId(mContext), 0), mContext, this,
                object : HttpObserver<String>(mContext, false) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, null, 1)

                        // The leave notice goes out through requestSendMsgChatRoom, which
                        // reconnects the socket via startWebSocketService; the close on the next
                        // two lines is therefore needed after the send so that the connection does
                        // not stay open once the room is left.
                        requestSendMsgChatRoom("离开直播间", MSG_TYPE_XINYUANDAN_UPDATE)
                        setCloseWebSocketChatRoomFromMainAct(mContext, true)
                        getWebSocketUtil()?.closeConnect()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                        setCloseWebSocketChatRoomFromMainAct(mContext, true)
                        getWebSocketUtil()?.closeConnect()
                    }
                }, false)
    }

    /**
     * count is the number of batched taps. The isRequestingLike guard returns early, so a batch
     * that arrives during a request is not sent here; requestDianzanZhiboDelay handles that case
     * by retrying later.
     */
    private fun requestDianzanZhibo(count: Int = 1) {
        if (isRequestingLike) {
            return
        }
        isRequestingLike = true
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().dianzanTuichuZhibo(zhiboRoomId, getUserId(mContext), 1, count), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        isRequestingLike = false
                        BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, null, 1)
                        // Both outcomes post a control message so that other viewers refresh their
                        // like counts; only the first success posts a visible chat line.
                        if (isAllowLikeMsg) {
                            isAllowLikeMsg = false
                            requestSendMsgChatRoom("点赞了直播间", MSG_TYPE_DIANZAN)
                        } else {
                            requestSendMsgChatRoom("刷新点赞数", MSG_TYPE_XINYUANDAN_UPDATE)
                        }
                    }

                    override fun error(errorInfo: String) {
                        isRequestingLike = false
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                        requestSendMsgChatRoom("刷新点赞数", MSG_TYPE_XINYUANDAN_UPDATE)
                    }
                })
    }

    /**
     * Cached results of the last xinyuandan, manghe and room-info requests; zhiboInfo must be set
     * before requestSendGift does anything.
     */
    var mangheInfo: DataInfoBean? = null
    var xinyuandanInfo: DataInfoBean? = null
    var zhiboInfo: ZhiboRoomInfo? = null

    /**
     * Replaces the audience avatar strip with the returned page and shows the server's total,
     * formatted by AppUtil.getFormatNumber, in person_num_text.
     */
    private fun requestGuanzhongList() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().zhiboGuanzhongList(0, zhiboRoomId, 0, null, 3), mContext, this,
                object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                        t.data?.let {
                            mListPerson.clear()
                            mListPerson.addAll(it.list)
                            mAdapterPerson?.notifyDataSetChanged()
                            mView.findViewById<TextViewApp>(R.id.person_num_text).text = AppUtil.getFormatNumber(it.total)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                })
    }

    /**
     * Fills the left list for this room or the right list for the opponent room, with the same PK
     * id; a null page leaves the current list unchanged.
     */
    fun requestPkPersonList(roomId: String, pkId: Int, isLeft: Boolean) {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().zhiboPKPersonList(0, roomId, pkId, 5), mContext, this,
                object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                        if (isLeft) {
                            if (t.data != null) {
                                mListPersonPkLeft.clear()
                                mListPersonPkLeft.addAll(t.data!!.list)
                                mAdapterPersonPkLeft?.notifyDataSetChanged()
                            }
                        } else {
                            if (t.data != null) {
                                mListPersonPkRight.clear()
                                mListPersonPkRight.addAll(t.data!!.list)
                                mAdapterPersonPkRight?.notifyDataSetChanged()
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                })
    }

    /**
     * Loads PK details and drives the countdown. It does nothing for a missing id or when the
     * right-hand video panel is hidden, that is, when startVideo has not set up the PK layout.
     */
    private fun requestZhiboPKInfo(pkId: Int) {
        if (pkId <= 0) {
            return
        }
        if (mView.findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility != View.VISIBLE) {
            return
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().zhiboPKInfo(pkId), mContext, this,
                object : HttpObserver<ZhiboRoomInfo>(mContext) {
                    override fun next(t: BaseResponse<ZhiboRoomInfo>) {
                        val data = t.data
                        // Stored even when null, so the countdown callback sees the latest state
                        // and stops.
                        zhiboPkInfoByPkId = data
                        if (data == null) {
                            cancelTimerZhiboPKInfo()
                            return
                        }
                        // 左侧为当前直播间，右侧为对方直播间
                        val targetRoomId = if (data.roomInfo.id == zhiboRoomId) data.targetRoomInfo.id else data.roomInfo.id
                        requestPkPersonList(zhiboRoomId, pkId, true)
                        requestPkPersonList(targetRoomId, pkId, false)
                        // The 1 s countdown only runs while the PK is active (pkStatus 1) and its
                        // endTime is still in the future; otherwise any running countdown is
                        // cancelled.
                        if (data.pkStatus == 1 && data.endTime > System.currentTimeMillis()) {
                            startTimerZhiboPKInfo()
                        } else {
                            cancelTimerZhiboPKInfo()
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                })
    }

    /**
     * Shows the first entry of the wish list as an icon, name and progress. Example: receiveNum 3
     * of num 10 displays "3" next to "/10". A null result or an empty list hides the whole block.
     */
    private fun requestXinyuandanInfo(userId: Int) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().xinyuandanInfo(userId), mContext, this,
                object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        val data = t.data
                        xinyuandanInfo = data
                        if (data != null && data.wishList.isNotEmpty()) {
                            val bean = data.wishList[0]
                            mView.findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE

                            mView.findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.VISIBLE
                            mView.findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.VISIBLE
                            mView.findViewById<ImageView>(R.id.xinyuandan_image).setImageURL(bean.gift.url)
                            mView.findViewById<TextViewApp>(R.id.xinyuandan_name).text = bean.gift.name
                            mView.findViewById<TextViewApp>(R.id.xinyuandan_num_current).text = bean.receiveNum.toString()
                            mView.findViewById<TextViewApp>(R.id.xinyuandan_num_total).text = "/" + bean.num
                        } else {
                            mView.findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.GONE
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                })
    }

    /**
     * The open gift dialog, if any; the WebSocket handler checks whether its dialog is showing to
     * decide which view plays a gift animation.
     */
    var mFragmentGift: GiftDialogFragmentSvga? = null

    /**
     * After a manghe payment, two messages are sent: a silent update so that other clients
     * refresh, then a visible chat line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MangheJiesuanActivity.ManghePaySuccessEvent) {
        requestSendMsgChatRoom("盲盒", MSG_TYPE_MANGHE_UPDATE)

        requestSendMsgChatRoom("赠送了盲盒", MSG_TYPE_MANGHE_ZENGSONG)
    }

    /**
     * The manghe button is shown only when the server returns a manghe for this room.
     */
    private fun requestGetMangheByVod(zhiboRoomId: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().vodmangheInfoByIdZhibo(zhiboRoomId), mContext, this,
                object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        mangheInfo = t.data
                        mView.findViewById<ImageView>(R.id.zhibo_manghe_img).visibility = if (mangheInfo != null) View.VISIBLE else View.GONE
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                })
    }

    /**
     * Single entry point for refreshes. With isNeedDelay, the work runs requestDelayDuration (1 s)
     * later through executorObjInstanceRequest; isAuto is passed through to decide whether
     * initViewData does a full rebind.
     */
    private fun requestData(isAuto: Boolean = false, isNeedDelay: Boolean = true) {
        if (isNeedDelay) {
            executorObjInstanceRequest?.delayInvoke(mContext, requestDelayDuration, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    requestDataReal(isAuto)
                }
            })
        } else {
            requestDataReal(isAuto)
        }
    }

    /**
     * Side panels are requested alongside the room info, not after it; xinyuandan uses the host id
     * from the previous zhiboInfo, so on the first load it is requested only from initViewData.
     */
    private fun requestDataReal(isAuto: Boolean = false) {
        zhiboInfo?.let {
            requestXinyuandanInfo(it.userInfo.userId)
        }
        requestGetMangheByVod(zhiboRoomId)
        requestGuanzhongList()
        requestZhiboGoodList()

        // The second HttpObserver argument is !isAuto, so background refreshes and manual loads
        // are set up differently; only a non-null room result reaches initViewData.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().guankanZhibo(getUserId(mContext), zhiboRoomId), mContext, this,
                object : HttpObserver<ZhiboRoomInfo>(mContext, !isAuto) {
                    override fun next(t: BaseResponse<ZhiboRoomInfo>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, null, 1)
                        t.data?.let {
                            initViewData(it, isAuto)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                })
    }

    /**
     * Fills the PK opponent's avatar and nickname; errors are ignored and leave the current
     * values.
     */
    private fun requestTargetUserInfo(userId: Int) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(userId), mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext, false) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        t.data?.let {
                            mView.findViewById<CircleImageView>(R.id.header_icon_img_bot_pk).setCircleImageUrl(it.headIcon)
                            mView.findViewById<TextViewApp>(R.id.name_text_pk).text = it.nickname
                        }
                    }

                    override fun error(errorInfo: String) {
                    }
                })
    }

    /**
     * Starts the host stream and lays out the page for either a single room or a PK. Without a PK
     * id, the video takes the whole screen, the PK views are hidden and the right player is
     * unmuted and released. With one, both panels are 280 dp high and the right player shows the
     * opponent room.
     */
    private fun startVideo(info: ZhiboRoomInfo) {
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout).startVideo(info)
        if (info.liveRoomPkInfo.id.isNullOrEmpty()) {
            mView.findViewById<LinearLayout>(R.id.video_view_parent_layout).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mView.findViewById<FrameLayout>(R.id.video_view_layout_left_layout).viewSetLayoutParamsWh(0, ViewGroup.LayoutParams.MATCH_PARENT)
            mView.findViewById<FrameLayout>(R.id.video_view_layout_right_layout).viewSetLayoutParamsWh(0, ViewGroup.LayoutParams.MATCH_PARENT)
            mView.findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.GONE
            mView.findViewById<View>(R.id.view_top_zhibo_temp_room_list).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.GONE
            mView.findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.zhibo_pk_img).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.zhibo_dianzan_img).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.GONE
            // The right player is set back to unmuted before release, so a later PK starts from a
            // known audio state.
            mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio = false
            mView.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio

            mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.GONE
            releaseRightVideo()
        } else {
            mView.findViewById<LinearLayout>(R.id.video_view_parent_layout).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(280f))
            mView.findViewById<FrameLayout>(R.id.video_view_layout_left_layout).viewSetLayoutParamsWh(0, AppUtil.dp2px(280f))
            mView.findViewById<FrameLayout>(R.id.video_view_layout_right_layout).viewSetLayoutParamsWh(0, AppUtil.dp2px(280f))
            mView.findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.view_top_zhibo_temp_room_list).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.VISIBLE
            mView.findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.VISIBLE
            mView.findViewById<ImageView>(R.id.zhibo_pk_img).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.zhibo_dianzan_img).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.VISIBLE
            mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.VISIBLE

            val targetRoomInfo = info.liveRoomPkInfo.targetRoomInfo
            val roomInfo: ZhiboRoomInfo
            // Picks the opponent from the PK pair: if the target room's user is this room's host,
            // the opponent is roomInfo, otherwise targetRoomInfo.
            roomInfo = if (targetRoomInfo.userId == info.userInfo.userId) {
                info.liveRoomPkInfo.roomInfo
            } else {
                info.liveRoomPkInfo.targetRoomInfo
            }
            requestTargetUserInfo(roomInfo.userId)
            mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).bgImg.setImageURLRound(roomInfo.frontImg, 0)
            // The mute toggle icon for the opponent is shown only in debug builds, but its
            // selected state always follows isMuteAudio.
            mView.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
            // soundStatus 0 means the opponent's audio is muted; the player then pauses or resumes
            // audio to match.
            mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio = info.liveRoomPkInfo.soundStatus == 0
            mView.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio
            if (mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio) {
                mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).pauseAudio(false)
            } else {
                mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).resumeAudio(false)
            }
            mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).startVideo(roomInfo)
        }
        // Both layouts request PK info when an id exists; requestZhiboPKInfo itself returns early
        // unless the right panel is visible.
        if (!info.liveRoomPkInfo.id.isNullOrEmpty()) {
            requestZhiboPKInfo(info.liveRoomPkInfo.id.toInt())
        }
    }

    /**
     * Lets onResume skip the refresh on the first resume after the view is set up, since initData
     * already loads the room.
     */
    private var isFirstResume = true
    private var fragmentDianzanTip: AppTipDialogFragment? = null

    /**
     * Only the refresh callback is wired here; playback is started from startVideo.
     */
    private fun initVideoViewLayout(videoViewLayout: VideoViewLayout) {
        videoViewLayout.setUpdateStatusListener(object : VideoViewLayout.UpdateStatusListener {
            override fun refreshZhiboInfo() {
                requestData(true, false)
            }
        })
    }

    /**
     * Resumes only after the root layout exists and while the page is visible, so a hidden pager
     * page stays paused when its activity resumes.
     */
    private fun resumeVideo() {
        if (!isInitRoot) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout).resumeVideo()
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).resumeVideo()
    }

    /**
     * Pausing needs only the root layout; visibility is not checked, so hiding always stops both
     * players.
     */
    private fun pauseVideo() {
        if (!isInitRoot) {
            return
        }
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout).pauseVideo()
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).pauseVideo()
    }

    private fun releaseVideo() {
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout).releaseVideo()
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).releaseVideo()
    }

    private fun releaseRightVideo() {
        mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).releaseVideo()
    }


    /**
     * After the list is redrawn, the auto-scroll timer is restarted in a post so it runs after the
     * new rows are laid out; its 1 s start delay lets a new message sit briefly before scrolling
     * resumes.
     */
    fun notifyCommentData() {
        mAdapterComment?.notifyDataSetChanged()
        mView.findViewById<RecyclerView>(R.id.recycler_view_comment).post {
            cancelTimer()
            startTimer()
        }
    }

    //点赞
    private var lianjiLikeNum = 0
    /**
     * Stays true until lianjiLikeNum reaches maxDianzanNum; after that, taps only show the info
     * dialog.
     */
    private var isAllowDoubleLike = true
    private var mAdapterComment: BaseRecyclerAdapter<JPushBean>? = null
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null
    var mAdapterPersonPkLeft: BaseRecyclerAdapter<PersonInfoBean>? = null
    var mAdapterPersonPkRight: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Shared with MainCommentAdapter; rows are only appended, with the warning tip from initView
     * always first.
     */
    val mListComment = ArrayList<JPushBean>()
    private val mListPerson = ArrayList<PersonInfoBean>()
    val mListPersonPkLeft = ArrayList<PersonInfoBean>()
    val mListPersonPkRight = ArrayList<PersonInfoBean>()

    ////////* 监听刷新数据事件 *////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshDataEvent) {
        requestData(true, false)
    }

    /**
     * Posting this event to the bus makes the fragment reload the room at once.
     */
    class RefreshDataEvent {}

    /**
     * Applies a room response to the page. A manual load restarts the 30 s refresh timer. The room
     * fields returned alongside infoLiveRoom are copied onto it so one ZhiboRoomInfo carries them
     * all, then the listeners are rebound with that object and either the players are restarted
     * or, on an auto refresh with the players running, only the PK audio state is updated.
     */
    fun initViewData(data: ZhiboRoomInfo, isAuto: Boolean) {
        // Cancel before start so the 30 s period is measured from this load and two timers are
        // never started from here.
        if (!isAuto) {
            cancelTimerZhiboInfo()
            startTimerZhiboInfo()
        }
        if (!isSendedJinruZhibo) {
            isSendedJinruZhibo = true
            requestSendMsgChatRoom("来了", MSG_TYPE_JINRU_ZHIBO)
        }
        // infoLiveRoom becomes zhiboInfo; fields such as liveRoomPkInfo and the follow and fan
        // data are copied from the outer response before the views read them.
        val info = data.infoLiveRoom
        info.roomCare = data.roomCare
        info.roomFans = data.roomFans
        info.isFansGroup = data.isFansGroup
        info.fansGroupUNum = data.fansGroupUNum
        info.liveRoomPkInfo = data.liveRoomPkInfo
        // When the viewer is the host, they are treated as admin and fan-group member and the gift
        // button is hidden.
        if (info.userInfo.userId == getUserId(mContext)) {
            data.isAdmin = 1
            info.isFansGroup = 1
            mView.findViewById<ImageView>(R.id.zhibo_liwu_img).visibility = View.GONE
        } else {
            mView.findViewById<ImageView>(R.id.zhibo_liwu_img).visibility = View.VISIBLE
        }
        info.isAdmin = data.isAdmin
        isAdmin = info.isAdmin
        zhiboInfo = info

        requestXinyuandanInfo(info.userInfo.userId)

        mContext.requestDengjiConfigInfo()
        mContext.requestDengjiInfo(info.userInfo.userId)

        val root_view = mView.findViewById<FrameLayout>(R.id.zhibo_root_layout)
        // The gesture detector is rebuilt on every load so that the tap handler holds the newest
        // room info.
        val gestureDetector = GestureDetector(mContext, GestureListener(root_view = root_view, fragment = this@ZhiboRoomListFragmentCustom, info = info));
        mView.findViewById<FrameLayout>(R.id.zhibo_root_layout).setOnTouchListener(ZhiboRoomListFragmentCustomTouchListener(gestureDetector))


        mView.findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).setOnClickListener(XinyuandanClickListener(this@ZhiboRoomListFragmentCustom, info, isAuto))

        ///// 盲盒
        mView.findViewById<ImageView>(R.id.zhibo_manghe_img).setOnClickListener(ZhiboRoomListFragmentCustomMangheClick(mView, this@ZhiboRoomListFragmentCustom, info, isAuto))

        ///// 切换直播
        val video_view_layout = mView.findViewById<VideoViewLayout>(R.id.video_view_layout)
        // Shortcut for background refreshes: if the host player is playing and, during a PK, the
        // opponent player is too, the streams are left untouched and only PK info and audio mute
        // state are updated. Any other case, including every manual load, reloads images and calls
        // startVideo.
        if (isAuto && video_view_layout.isPlaying
                && (info.liveRoomPkInfo.id.isNullOrEmpty() || mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isPlaying)) {
            //pk info
            if (!info.liveRoomPkInfo.id.isNullOrEmpty()) {
                requestZhiboPKInfo(info.liveRoomPkInfo.id.toInt())

                mView.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
                mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio = info.liveRoomPkInfo.soundStatus == 0
                mView.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio
                if (mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio) {
                    mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).pauseAudio(false)
                } else {
                    mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).resumeAudio(false)
                }
            } else {
                mView.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.GONE
                mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio = false
                mView.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = mView.findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio
            }
        } else {
            mView.findViewById<VideoViewLayout>(R.id.video_view_layout).bgImg.setImageURLRound(info.frontImg, 0)
            mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.userInfo.headIcon)
            mView.findViewById<CircleImageView>(R.id.header_icon_img_bot).setCircleImageUrl(info.userInfo.headIcon)
            mView.findViewById<TextViewApp>(R.id.name_text).text = info.userInfo.nickname
            // A warning-tip callback is scheduled 10 s after each full reload.
            executorObjInstance?.delayInvoke(mContext, 10000L, ZhiboRoomListFragmentCustomWarnTipCallBack(mView, this@ZhiboRoomListFragmentCustom, info, isAuto))
            // startVideo is posted to the video view so it runs on the UI thread after the view's
            // pending layout.
            mView.findViewById<VideoViewLayout>(R.id.video_view_layout).videoView.post {
                startVideo(info)
            }
        }
        // Shows the server's like count; continuousClick increments this text locally between
        // refreshes.
        mView.findViewById<TextViewApp>(R.id.dianzan_num_text).text = AppUtil.getFormatNumber(info.likeNum) + "本场点赞"
        mView.findViewById<ImageView>(R.id.zhibo_dianzan_img).setOnClickListener(ZhiboRoomListFragmentCustomLikeClick(mView, this@ZhiboRoomListFragmentCustom, info, isAuto))
        mView.findViewById<LinearLayout>(R.id.user_info_tip_layout).setOnClickListener(ZhiboRoomListFragmentCustomUserInfoClick(mView, this@ZhiboRoomListFragmentCustom, info, isAuto))
        //未关注
        if (info.isCare == 0 && info.userInfo.userId != getUserId(mContext)) {
            // A viewer who does not follow the room and is not the host sees the follow button;
            // otherwise the fan-group icon is shown, selected when isFansGroup is non-zero.
            mView.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup != 0
            mView.findViewById<ImageView>(R.id.care_img).visibility = View.VISIBLE
            mView.findViewById<ImageView>(R.id.care_img).isSelected = false
        } else {
            mView.findViewById<ImageView>(R.id.fensi_tip_img).visibility = View.VISIBLE
            mView.findViewById<ImageView>(R.id.fensi_tip_img).isSelected = info.isFansGroup != 0
            mView.findViewById<ImageView>(R.id.care_img).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.care_img).isSelected = true
        }
        // The bottom button shows the follow image when isCare is 0 and the fan-group selector
        // otherwise, selected by membership.
        mView.findViewById<ImageView>(R.id.care_img_bot).setImageResource(if (info.isCare == 0) R.drawable.zb_bql_gz else R.drawable.zhibo_fensituan_tip_selector)
        mView.findViewById<ImageView>(R.id.care_img_bot).isSelected = info.isFansGroup != 0
        mView.findViewById<ImageView>(R.id.care_img).setOnClickListener(CareClickListener(mView, this@ZhiboRoomListFragmentCustom, info, isAuto))
        mView.findViewById<ImageView>(R.id.fensi_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ZhiboFensiInfoDialogFragment.newInstance(info.id, info, 1)
                    .show(mContext.supportFragmentManager, ZhiboFensiInfoDialogFragment::class.java.name)
        }
        mView.findViewById<ImageView>(R.id.care_img_bot).setOnClickListener(ZhiboRoomListFragmentCustomCareClickListener(mView, this@ZhiboRoomListFragmentCustom, info, isAuto))
        mView.findViewById<CircleImageView>(R.id.header_icon_img_bot).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ZhiboFensiInfoDialogFragment.newInstance(info.id, info, 1)
                    .show(mContext.supportFragmentManager, ZhiboFensiInfoDialogFragment::class.java.name)
        }

        // Opens the full audience list for this room from the count text.
        mView.findViewById<TextViewApp>(R.id.person_num_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST, 0, "搜索用户", "在线观众", null, 0, -1, "", info.id)
        }
        mView.findViewById<TextViewApp>(R.id.gengduo_zhibo_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ZhiboListMoreActivity.newInstance(mContext)
        }
        mView.findViewById<TextViewApp>(R.id.comment_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            initPinglunDialog()
        }

        ////// 菜单
        mView.findViewById<ImageView>(R.id.zhibo_more_img).setOnClickListener(ZhiboRoomListFragmentCustomMoreClickListener(mView, this@ZhiboRoomListFragmentCustom, info, isAuto))
        mView.findViewById<ImageView>(R.id.zhibo_liwu_img).setOnClickListener(ZhiboRoomListFragmentCustomGiftClick(this@ZhiboRoomListFragmentCustom, info, isAuto))
        mView.findViewById<ImageView>(R.id.zhibo_gwc).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            // Passes the goods cached by requestZhiboGoodList; an empty list is passed if that
            // request has not returned.
            QuerySelectGoodListDialogFragment.newInstance(mListGood, zhiboRoomId, false)
                    .show(mContext.supportFragmentManager, QuerySelectGoodListDialogFragment::class.java.name)
        }

    }

    /**
     * Filled from the goods request by taking each entry's goodsInfo.
     */
    private val mListGood = ArrayList<DataInfoBean>()

    /**
     * Replaces mListGood with the goodsInfo of every returned entry; a null page keeps the
     * previous list.
     */
    private fun requestZhiboGoodList() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().zhiboGoodList(zhiboRoomId, 0, 1000), mContext, this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, null, 1)
                        t.data?.let { info ->
                            mListGood.clear()
                            info.list.forEach {
                                mListGood.add(it.goodsInfo)
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                })
    }

    /**
     * Requires a logged-in user; isNoLoginToLogin returning false stops here. The dialog is opened
     * with the saved draft, and confirming stores the text and sends it as a normal chat message.
     */
    private fun initPinglunDialog(objectId: Int = 0, replyId: Int = 0, contentHint: String = "说点什么...") {
        if (!mContext.isNoLoginToLogin()) {
            return
        }
        val fragment = PinglunDialogFragment.newInstance(0, objectId, replyId, content, contentHint, true, false)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                this@ZhiboRoomListFragmentCustom.content = content
                requestSendMsgChatRoom(content)
            }

            override fun onConfirmClick(content: String) {
            }
        })
        fragment.show(mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)
    }

    /**
     * The comment list is laid out from the bottom (stackFromEnd), so new messages appear at the
     * bottom and a short list hugs the bottom edge.
     */
    private fun initMainCommentRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<JPushBean>): BaseRecyclerAdapter<JPushBean> {
        val adapter = MainCommentAdapter(this, list, hashCode().toString(), AppUtil.dp2px(1f), R.layout.main_item_zhibo_comment_list, list)
        adapter.setOnItemClickListener(CommentItemClickListener())
        val manager = LinearLayoutManager(mContext).apply {
            //从底部开始
            stackFromEnd = true
            orientation = RecyclerView.VERTICAL
        }
        // A change duration of 0 stops rows from cross-fading when notifyDataSetChanged redraws
        // them.
        recyclerView.itemAnimator.changeDuration = 0

        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * The audience strip scrolls horizontally; tapping any avatar opens the full audience list for
     * this room rather than that person's page.
     */
    private fun initMainPersonRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = ZhiboPersonAdapter(list, R.layout.custom_main_item_zhibo_person_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_ZHIBO_GUANZHONG_LIST, 0, "搜索用户", "在线观众", null, 0, -1, "", zhiboRoomId)
            }
        })
        val manager = LinearLayoutManager(mContext).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Same horizontal strip for the two PK contributor lists, using the PK row layout and the
     * comment item click listener.
     */
    private fun initMainPersonPKRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = ZhiboPersonAdapter(list, R.layout.custom_main_item_zhibo_person_list_pk, list)
        adapter.setOnItemClickListener(CommentItemClickListener())
        val manager = LinearLayoutManager(mContext).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    private var timerUtilZhiboInfo: TimerUtil? = null
    /**
     * The first periodic refresh fires 30 s after startTimerZhiboInfo and then every 30 s; each
     * one is an auto refresh without the 1 s delay.
     */
    private val requestZhiboInfoDelayDuration: Long = 30000
    private val requestZhiboInfoDuration: Long = 30000
    private fun initTimerZhibo() {
        timerUtilZhiboInfo = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestData(true, false)
            }
        })
    }

    private fun startTimerZhiboInfo() {
        timerUtilZhiboInfo?.startTimer(mContext, requestZhiboInfoDelayDuration, requestZhiboInfoDuration)
    }

    private fun cancelTimerZhiboInfo() {
        timerUtilZhiboInfo?.cancelTime()
    }

    private var timerUtilZhiboPKInfo: TimerUtil? = null
    /**
     * PK countdown ticks start with no delay (startTimerZhiboPKInfo passes 0) and repeat every
     * second.
     */
    private val requestZhiboPKInfoDelayDuration: Long = 1000
    private val requestZhiboPKInfoDuration: Long = 1000
    private fun initTimerZhiboPK() {
        timerUtilZhiboPKInfo = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Each tick shows the time left, endTime minus now, formatted by
                // formatTimeMsToHmsmEn. When the PK is no longer active or time has run out, the
                // countdown stops and PK info is reloaded, and that reload restarts the countdown
                // only if the server still reports an active PK with a future endTime.
                zhiboPkInfoByPkId?.let {
                    val endTime = it.endTime - System.currentTimeMillis()
                    if (it.pkStatus == 1 && endTime > 0) {
                        mView.findViewById<TextViewApp>(R.id.pk_chengfa_text).text = FormatTimeUtil.formatTimeMsToHmsmEn(endTime)
                    } else {
                        cancelTimerZhiboPKInfo()
                        requestZhiboPKInfo(it.id.toInt())
                    }
                } ?: run {
                    cancelTimerZhiboPKInfo()
                }
            }
        })
    }

    var zhiboPkInfoByPkId: ZhiboRoomInfo? = null
    /**
     * Cancels any running countdown before starting it again, since requestZhiboPKInfo calls this
     * on every active-PK response.
     */
    fun startTimerZhiboPKInfo() {
        cancelTimerZhiboPKInfo()
        timerUtilZhiboPKInfo?.startTimer(mContext, 0, requestZhiboPKInfoDuration)
    }

    fun cancelTimerZhiboPKInfo() {
        timerUtilZhiboPKInfo?.cancelTime()
    }

    private var timerUtilScroll: TimerUtil? = null
    private val requestScrollDelayDuration: Long = 1000
    /**
     * Auto-scroll starts 1 s after startTimer and then ticks every 16 ms; each tick moves the list
     * 1 px, about 60 px per second.
     */
    private val requestScrollDuration: Long = 16
    private fun startTimer() {
        timerUtilScroll?.startTimer(mContext, requestScrollDelayDuration, requestScrollDuration)
    }

    private fun cancelTimer() {
        timerUtilScroll?.cancelTime()
    }

    /**
     * True while the user drags or a fling settles, or between a finger going down and coming up;
     * auto-scroll pauses while it is set.
     */
    private var isTouch = false;//RecyclerView正在手动滑动

    //RecyclerView是否可滑动到底部（true：滑动到底部，false：没有滑动到底部）
    private fun isSlideBot(recyclerView: RecyclerView): Boolean {
        // canScrollVertically(1) is false when the list cannot move further down, that is, when
        // the last row is fully shown or the list is shorter than the view.
        return if (!recyclerView.canScrollVertically(1)) {
            true
        } else false
    }

    //RecyclerView是否可滑动到顶部（true：滑动到顶部，false：没有滑动到顶部）
    private fun isSlideTop(recyclerView: RecyclerView): Boolean {
        return if (!recyclerView.canScrollVertically(-1)) {
            true
        } else false
    }

    /**
     * Sets up auto-scroll for the comment list. Each tick scrolls 1 px if the list is non-empty,
     * not at the bottom and not being touched. Three listeners keep isTouch up to date and keep
     * the parent from taking the gesture while a finger is on the list.
     */
    private fun initTimer(recyclerView: RecyclerView) {
        isTouch = false
        timerUtilScroll = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (!mListComment.isNullOrEmpty() && !isSlideBot(recyclerView) && !isTouch) {
                    recyclerView.scrollBy(0, 1)
                }
            }
        })

        // Idle clears isTouch; dragging and flinging set it, so auto-scroll waits until a fling
        // has fully stopped.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogUtil.show("onScrollStateChanged:$newState", "RecyclerView触摸")
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isTouch = false
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isTouch = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        //fling
                        isTouch = true
                    }
                }
            }
        })
        var downY = 0F
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent?): Boolean {
                e?.let {
                    LogUtil.show("onInterceptTouchEvent:" + it.action + "===" + MotionEvent.actionToString(it.action), "RecyclerView触摸")
                    when (it.action) {
                        MotionEvent.ACTION_UP -> {
                            isTouch = false
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch = true
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        // On finger down the parent is asked not to intercept, so a drag inside
                        // the comment list is not taken by an enclosing scroll or pager; UP and
                        // CANCEL hand interception back.
                        MotionEvent.ACTION_DOWN -> {
                            isTouch = true
                            downY = it.rawY
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
                // Returning false means the item touch listener only observes the events;
                // RecyclerView keeps handling them itself.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent?) {
                e?.let {
                    LogUtil.show("onTouchEvent:" + it.action + "===" + MotionEvent.actionToString(it.action), "RecyclerView触摸")
                    when (it.action) {
                        MotionEvent.ACTION_UP -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            isTouch = false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch = true
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                        MotionEvent.ACTION_DOWN -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                            isTouch = true
                        }
                    }
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                LogUtil.show("onRequestDisallowInterceptTouchEvent", "RecyclerView触摸")
            }
        })
        recyclerView.setOnTouchListener(InitTimerTouchListener())
    }

    /**
     * Returning true for ACTION_MOVE consumes move events before the view's own onTouchEvent sees
     * them; other actions pass through.
     */
    private class InitTimerTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return if (event?.action == MotionEvent.ACTION_MOVE) true else false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_main_fragment_zhibo_room_list
    }

    /**
     * Leaving the room finishes the host activity; the leave request and socket close happen in
     * onDestroy.
     */
    fun destroy() {
        mContext.finish()
    }


    /**
     * Removes one tap tip from its parent. Both references are weak, so if the layout is gone
     * nothing happens; if only the tip is gone, removeView receives null.
     */
    private class ContinuousClickRunnable(root_view: FrameLayout, tip: LayoutLikeTip) : Runnable {
        val weakReferenceLayout = WeakReference(root_view)
        val weakReferenceTip = WeakReference(tip)
        override fun run() {
            val tip = weakReferenceTip.get()
            val layout = weakReferenceLayout.get()
            layout?.let {
                it.removeView(tip)
            }
        }
    }

    /**
     * Forwards every touch-down on the room to continuousClick. The fragment and layout are held
     * weakly because the detector outlives a single load; info is held strongly and is the room
     * object from the load that built this listener.
     */
    private class GestureListener(root_view: FrameLayout,
                                  fragment: ZhiboRoomListFragmentCustom,
                                  val info: ZhiboRoomInfo?) : GestureDetector.SimpleOnGestureListener() {
        val weakReference = WeakReference(fragment)
        val weakReferenceLayout = WeakReference(root_view)
        override fun onDown(e: MotionEvent?): Boolean {
            val layout = weakReferenceLayout.get()
            val fragment = weakReference.get()
            fragment?.let {
                layout?.let {
                    fragment.continuousClick(e, layout, info)
                }
            }
            LogUtil.show("===onDown=====", "GestureListener")
            // Returns the value from SimpleOnGestureListener, which is false for onDown.
            return super.onDown(e)
        }
    }


    /**
     * Shows the tap notice dialog, unless one is already showing. With isNeedConfirm, it offers
     * confirm and cancel: confirming counts the first tap through continuousClick(null, ...) and
     * cancelling clears isStartLianxuDianzan. Without it, it only informs. The last argument,
     * !isNeedConfirm, differs between the two modes.
     */
    private fun dianzanTipDialog(isNeedConfirm: Boolean, event: MotionEvent?, root_view: FrameLayout, info: ZhiboRoomInfo?) {
        if (fragmentDianzanTip?.dialog?.isShowing == true) {
            return
        }
        // The notice text is built from maxDianzanNum, so it always matches the cap.
        fragmentDianzanTip =
                AppTipDialogFragment.newInstance("付费点赞，最多点赞" + maxDianzanNum + "次，每次扣1萌马币", "直播间点赞提醒", R.color.black, true, true,
                        if (isNeedConfirm) "确认" else "知道了", "取消", R.color.white, R.color.white, !isNeedConfirm)
        fragmentDianzanTip?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                if (isNeedConfirm) {
                    continuousClick(null, root_view, info)
                }
            }

            override fun onDismissClick() {
                if (isNeedConfirm) {
                    isStartLianxuDianzan = false
                }
            }

            // Clearing the reference when the dialog is destroyed lets the isShowing guard pass
            // the next time the dialog is needed.
            override fun onDestroy() {
                fragmentDianzanTip = null
            }
        })

        fragmentDianzanTip?.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Keeps the screen on and resumes playback while the page is in front. Every resume after the
     * first one with the root set up reloads the room without delay, since pushes may have been
     * missed while paused.
     */
    override fun onResume() {
        super.onResume()
        // If the root layout is not built yet, the first resume is used up here, so the next
        // resume after setup does refresh.
        if (!isInitRoot) {
            isFirstResume = false
            return
        }
        mView.findViewById<FrameLayout>(R.id.root_layout).keepScreenOn = true
        resumeVideo()
        if (isFirstResume) {

        } else {
            requestData(true, false)
        }
        isFirstResume = false
    }

    /**
     * Lets the screen turn off again and pauses both players; nothing is done if the root layout
     * was never built.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot) {
            return
        }
        mView.findViewById<FrameLayout>(R.id.root_layout).keepScreenOn = false
        pauseVideo()
    }


    /**
     * Tear-down order: close the chat socket, tell the server the user left, stop the three
     * timers, destroy the five schedulers so no delayed callback runs, then release both players.
     */
    override fun onDestroy() {
        super.onDestroy()

        setCloseWebSocketChatRoomFromMainAct(mContext, true)
        getWebSocketUtil()?.closeConnect()

        // Sent after the socket close; on success, requestTuichuZhibo's leave notice reconnects
        // through startWebSocketService, which is why that method closes the socket again
        // afterwards.
        requestTuichuZhibo()

        cancelTimerZhiboPKInfo()
        cancelTimer()
        cancelTimerZhiboInfo()
        executorObjInstanceRequest?.destroy()
        executorObjInstance?.destroy()
        executorObjInstanceLikeTip?.destroy()
        executorObjInstanceLikeRequest?.destroy()
        executorObjInstanceLike?.destroy()
        releaseVideo()
    }

    /**
     * Serializes a MessageExtBean with Gson.
     */
    private fun toJsonMessageExt(info: MessageExtBean): String {
        return Gson().toJson(info)
    }

    /**
     * This helper and the three after it return null for null or empty text, for text without '{',
     * and for any Gson parse error, which is printed; only text that looks like a JSON object is
     * passed to Gson.
     */
    private fun getMessageExt(json: String?): MessageExtBean? {
        if (json.isNullOrEmpty() || !json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, MessageExtBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getMessagePersonExt(json: String?): PersonInfoBean? {
        if (json.isNullOrEmpty() || !json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, PersonInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {
        if (json.isNullOrEmpty() || !json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, DataInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        if (json.isNullOrEmpty() || !json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, GiftListInfoBean.GiftListBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Does nothing until zhiboInfo is loaded, because the recipient is the host's user id. Each
     * call sends one gift, then posts a MSG_TYPE_GIFT chat message that carries the gift bean, so
     * that clients play its animation through the WebSocket handler.
     */
    fun requestSendGift(giftInfo: GiftListInfoBean.GiftListBean) {
        val zhiboInfo = this.zhiboInfo ?: return

        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendGiftZhibo(zhiboRoomId, getUserId(mContext), zhiboInfo.userInfo.userId, giftInfo.id, 1),
                mContext, this,
                object : HttpObserver<String>(mContext, false) {
                    override fun next(t: BaseResponse<String>) {//请求成功
                        BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, null, 1)
                        requestSendMsgChatRoom("赠送了" + giftInfo.name + "礼物x1", MSG_TYPE_GIFT, giftInfo)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                })
    }

    /**
     * Posts chat to the room. Normal text is checked against the word list first, and a match
     * shows a toast and sends nothing. Before sending, the socket is connected and the content
     * view shown. Any non-normal msgType is sent as ChatInfoExtBean JSON with type 1 and, when
     * given, the gift bean.
     */
    fun requestSendMsgChatRoom(content: String, msgType: Int = MSG_TYPE_NORMAL, giftInfo: GiftListInfoBean.GiftListBean? = null) {
        if (!isAllowSendMessage()) {
            return
        }
        if (msgType == MSG_TYPE_NORMAL) {
            if (MinganciUtil.isContainMinganci(mContext, content)) {
                mContext.showToast("含有违禁词，请重新输入")
                return
            }
        }
        // Connecting before the HTTP send makes sure this page receives the push for its own
        // message, which is how the message appears in its own comment list.
        startWebSocketService(zhiboRoomId)
        showEmptyContentView()

        var contentNew = content
        val type: Int
        if (msgType == MSG_TYPE_NORMAL) {
            type = 0
        } else {
            val info = ChatInfoExtBean()
            info.content = content
            info.msgType = msgType
            giftInfo?.let {
                info.giftInfoBean = it
            }

            // Receivers decode this JSON with AppUtil.getChatExtBean and branch on msgType.
            contentNew = Gson().toJson(info)
            type = 1
        }

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().sendChatRoomContent(zhiboRoomId, null, type, contentNew),
                mContext, this,
                object : HttpObserver<ChatInfoBean>(mContext) {
                    override fun next(t: BaseResponse<ChatInfoBean>) {//请求成功
                        BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, null, 1)
                        // The draft is cleared only after a successful send; an error leaves it
                        // for the next time the comment box opens.
                        this@ZhiboRoomListFragmentCustom.content = ""
                    }

                    override fun error(errorInfo: String) {//请求失败
                        BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListFragmentCustom, errorInfo, null, 1)
                    }
                }, false)
        // Every control or event message also schedules a delayed auto refresh of this page,
        // without waiting for the send to finish.
        if (type == 1) {
            requestData(true)
        }
    }

    /**
     * 加载聊天礼物动画
     */
    private fun loadGiftAnimation(info: GiftListInfoBean.GiftListBean) {
        // Plays a gift's SVGA animation from its gifUrl. A null or empty URL is skipped, and so is
        // a gift that arrives while another animation is still playing, which is not queued. URL
        // and parse errors are printed and swallowed.
        info.gifUrl?.let {
            if (it.isEmpty()) {
                return
            }
            try {
                LogUtil.show("加载动画 isAnimating:" + mView.findViewById<SVGAImageView>(R.id.svga_imageview).isAnimating, "SVGA")
                if (mView.findViewById<SVGAImageView>(R.id.svga_imageview).isAnimating) {
                    return
                }
                SVGAParser(mContext).decodeFromURL(URL(it), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        mView.findViewById<SVGAImageView>(R.id.svga_imageview).setVideoItem(videoItem)
                        // stepToFrame(0, true) starts playback from the first frame.
                        mView.findViewById<SVGAImageView>(R.id.svga_imageview).stepToFrame(0, true)
                    }

                    override fun onError() {
                        LogUtil.show("加载动画错误", "SVGA")
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Gate checked at the start of requestSendMsgChatRoom; it returns true here, so messages are
     * not held back at this point.
     */
    private fun isAllowSendMessage(): Boolean {
        return true
    }

    /**
     * Room id from the arguments; it is used in every room request and to filter WebSocket pushes
     * by roomId or pkRoomId.
     */
    var zhiboRoomId = ""
    /**
     * Mirrors info.isAdmin from the last initViewData; it is 1 when the viewer is the host.
     */
    private var isAdmin: Int = 0

}
