/*
 * Shows live rooms as a vertical, page-by-page list and plays the current room's stream through
 * one V2TXLivePlayer that renders into the fragment's video view. Room data comes from a sticky
 * ZhiboListEvent (a ready list with a start position, or only a room id that is fetched from the
 * API) or from paged zhiboList requests. Each first-page load path does the same steps: it clears
 * mList, refreshes the adapter and stops any playback. It then posts startVideo and a comment
 * auto-scroll timer onto the RecyclerView, so both run after layout. Player status callbacks reach
 * updateViewStatus through a weakly held observer, and that method writes a status number onto the
 * current ZhiboRoomInfo and redraws its item. Touch listeners on the nested comment list pause
 * auto-scroll and lock the outer pager while a finger is down.
 */
package mmx.hzy.app.zhibo

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLiveDef.V2TXLiveFillMode
import com.tencent.live2.V2TXLiveDef.V2TXLiveRotation
import com.tencent.live2.V2TXLiveDef.V2TXLiveStatusChangeReason
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager

import java.lang.ref.WeakReference

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.comment.PinglunDialogFragment
import mmx.hzy.app.zhibo.ZhiboRoomListActivity.ZhiboListEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("废弃")
class ZhiboRoomListMultiFragment : BaseFragment() {

    /**
     * Set by the sticky-event subscriber and read by requestDetailData; while it is null, loading
     * ends in the "暂无数据" error state.
     */
    private var zhiboListEvent: ZhiboListEvent? = null
    private var isFirstResume = true
    /**
     * Replaced from the "entryType" argument in onCreate, before super.onCreate runs.
     */
    private var entryType = ENTRY_TYPE_ZHIBO_ROOM_LIST
    /**
     * Adapter index of the room that plays. getCurrentInfo returns null when the index is outside
     * 0..mList.size-1. startVideo and getCurrentView subtract the first visible position from it
     * to get a child index.
     */
    internal var mCurrentPostion = 0

    /**
     * Created in initPlayer from initView. releaseVideo has no guard of its own, so it needs
     * initView to have run. onDestroy checks isInitialized, and resume and pause rely on
     * isInitRoot.
     */
    private lateinit var mLivePlayer: V2TXLivePlayer
    private var mCacheStrategy = 2  // 视频缓存策略
    private var mRenderMode: V2TXLiveFillMode = V2TXLiveFillMode.V2TXLiveFillModeFit // 渲染模式，0等比缩放，1全屏拉伸完全填充 view
    private var mRenderRotation: V2TXLiveRotation = V2TXLiveRotation.V2TXLiveRotation0 // 渲染角度，0/90/180/270
    private var content = ""

    internal lateinit var mAdapter: BaseRecyclerAdapter<ZhiboRoomInfo>
    internal val mList = ArrayList<ZhiboRoomInfo>()
    /**
     * Delay passed to TimerUtil.startTimer before the first tick. The period below uses the same
     * units, so ticks come every 10 after a 1000 delay.
     */
    private val requestScrollDelayDuration: Long = 1000 //延迟开始  即：间隔1秒后开始
    private val requestScrollDuration: Long = 10
    private var timerUtilScroll: TimerUtil? = null
    /**
     * Shared by the scroll listener, the item touch listener and the timer tick. While it is true,
     * each tick skips its scroll step.
     */
    private var isTouch = false //记录用户是否正在触摸

    /**
     * Assigned in initMainRecyclerAdapter. startVideo, getCurrentView and the touch listeners all
     * read it, so they must not run before initView.
     */
    private lateinit var viewPagerLayoutManager: ViewPagerLayoutManager


    companion object {
        const val TAG = "RoomListMultiFragment"

        //直播列表
        const val ENTRY_TYPE_ZHIBO_ROOM_LIST = 0

        /**
         * Puts entryType into the fragment arguments, which Android keeps when it recreates the
         * fragment. onCreate reads it back.
         */
        fun newInstance(entryType: Int): ZhiboRoomListMultiFragment {
            val fragment = ZhiboRoomListMultiFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_zhibo_room_list_multi
    }

    /**
     * Reads the arguments before super.onCreate, so base-class setup already sees the chosen
     * entryType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            entryType = it.getInt("entryType")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Because the subscription is sticky, it still gets the last posted ZhiboListEvent even if
     * that event was posted before this fragment registered. Delivery happens on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZhiboListEvent) {
        zhiboListEvent = event
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event on the default bus, not only ZhiboListEvent, so later
        // subscribers do not get an event that was already taken.
        EventBus.getDefault().removeAllStickyEvents() //清除sticky缓存
    }

    /**
     * Works only after the root layout is built and only while pull-to-refresh is enabled.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

        if (!isInitRoot()) return
        mView?.let {
            if (it.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                it.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                // The header drag rate is set to 1 only while autoRefresh(0) starts. It is then
                // set back to 2.5 for manual pulls.
                it.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                it.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                it.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * Loads lazily: the root layout is built the first time the page becomes visible, and the
     * stream then resumes. Hiding the page pauses it. Nothing happens before the view is set up.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is built here only if the page is visible at creation; otherwise
        // setUserVisibleHint builds it later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * The pager adapter is built before the player. Building the adapter also assigns
     * viewPagerLayoutManager, which later playback code reads. Data is loaded later, from
     * initData.
     */
    override fun initView(mView: View) {
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))
        emptyLayout()?.setWhiteBg(false)
        emptyLayout()?.setDefaultColor(R.color.main_d6ebff)


        //vertical
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false, false)


        initPlayer()
    }

    private fun initPlayer() {
        mLivePlayer = V2TXLivePlayerImpl(mContext)
        mCacheStrategy = 2
        // Gives the player a minimum cache time of 1 and a maximum of 5.
        mLivePlayer.setCacheParams(1f, 5f)
    }

    /**
     * Always stops the previous stream first. It restarts only when the page is visible and the
     * current item's child view is laid out. The child index is mCurrentPostion minus the first
     * visible position, with NO_POSITION counted as 0. For example, with current 5 and first
     * visible 5, it checks child 0.
     */
    internal fun startVideo(recyclerView: RecyclerView) {
        releaseVideo()
        if (isUserVisible()) {
            val firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
            val firstVisiblePos2 = if (firstVisiblePos == RecyclerView.NO_POSITION) 0 else firstVisiblePos
            if (recyclerView.getChildAt(mCurrentPostion - firstVisiblePos2) != null) {
                mLivePlayer.setRenderView(mView.findViewById<TXCloudVideoView>(R.id.mVideoViewZhibo))
                // A fresh observer is set on each start, because releaseVideo clears it.
                mLivePlayer.setObserver(MyPlayerObserver(this))
                mLivePlayer.setRenderRotation(mRenderRotation)
                mLivePlayer.setRenderFillMode(mRenderMode)
                val info = getCurrentInfo()
                if (info != null) {
                    val code = mLivePlayer.startPlay(if (info.userId == 334) "http://liteavapp.qcloud.com/live/liteavdemoplayerstreamid.flv" else info.pullUrl)
                    // The result code from startPlay decides the item's first status.
                    onPlayStart(code)
                } else {
                    releaseVideo()
                    mContext.showToast("获取直播信息失败")
                }

            }
        }
    }

    /**
     * A non-zero start code stops the player and marks the item with status 2. Zero marks it with
     * status 1.
     */
    private fun onPlayStart(code: Int) {
        LogUtil.show("onPlayStart code:$code", TAG)
        if (code != 0) {
            releaseVideo()
            updateViewStatus(2)
        } else {
            updateViewStatus(1)
        }
    }

    /**
     * Writes the status onto the current room and redraws only that item. It does nothing when
     * getCurrentInfo returns null, that is when the root is not built or the index is out of
     * range.
     */
    private fun updateViewStatus(zhiboStatus: Int) {
        val info = getCurrentInfo()
        if (info != null) {
            info.zhiboStatus = zhiboStatus
            mAdapter.notifyItemChanged(mCurrentPostion)
        }
    }

    /**
     * Resume needs visibility, but pause below needs only the root, so hiding or pausing the page
     * always mutes and freezes the stream.
     */
    private fun resumeVideo() {
        if (!isInitRoot()) return
        if (!isUserVisible()) return
        mLivePlayer.resumeAudio()
        mLivePlayer.resumeVideo()
    }

    private fun pauseVideo() {
        if (!isInitRoot()) return
        mLivePlayer.pauseAudio()
        mLivePlayer.pauseVideo()
    }

    internal fun releaseVideo() {
        // The observer is removed before stopping, so any status callbacks caused by the stop no
        // longer reach updateViewStatus.
        mLivePlayer.setObserver(null)
        mLivePlayer.stopPlay()
    }

    /**
     * Both first load and retry go through the event data here; the paged requestData is not
     * started from this path.
     */
    override fun initData() {
        showEmptyLoading()
        requestDetailData()
    }

    override fun retry() {
        showEmptyLoading()
        requestDetailData()
    }

    /**
     * Has three outcomes. A non-empty list shows that list at the event's position. An empty list
     * with a room id fetches that one room. Without either, it shows the "暂无数据" error.
     */
    private fun requestDetailData() {
        zhiboListEvent?.let { eventIt ->
            val list = eventIt.listInfo
            if (list.isNullOrEmpty()) {
                val id = eventIt.zhiboRoomId
                if (id.isNullOrEmpty()) {
                    BaseRequestUtil.errorInfoCommon(mContext, this, "暂无数据", null)
                } else {
                    requestZhiboInfo(id)
                }
            } else {
                showEmptyContentView()
                mList.clear()
                mList.addAll(list)
                mAdapter.notifyDataSetChanged()
                // The list scrolls and mCurrentPostion is set before the posted startVideo runs,
                // so after layout it finds the chosen item as a child.
                mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(eventIt.positionInfo)
                mCurrentPostion = eventIt.positionInfo
                releaseVideo()
                // Posting waits until the RecyclerView has laid out the new data; run at once,
                // getChildAt could still return the old or no child.
                mView.findViewById<RecyclerView>(R.id.recycler_view).post { startVideo(mView.findViewById(R.id.recycler_view)) }
                if (mList.isNotEmpty()) {
                    mView.findViewById<RecyclerView>(R.id.recycler_view).post(object : Runnable {
                        override fun run() {
                            getCurrentView()?.let {
                                // The old timer is cancelled first, because initTimer replaces
                                // timerUtilScroll and would otherwise leave the previous one
                                // ticking.
                                cancelTimer()
                                initTimer(it.findViewById(R.id.recycler_view_comment))
                                startTimer()
                            }
                        }
                    })
                }
            }
        } ?: let {
            // Reached only when no ZhiboListEvent was received; the let branch above always ends
            // in a Unit value, never null.
            BaseRequestUtil.errorInfoCommon(mContext, this, "暂无数据", null)
        }
    }

    /**
     * Asks the watch endpoint for one room, using the logged-in user id and the room id.
     */
    private fun requestZhiboInfo(id: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().guankanZhibo(getUserId(mContext), id)
                , mContext, this
                , RequestZhiboInfoObserver(this, mContext))
    }

    /**
     * Holds the fragment only weakly, so a pending request does not keep it alive. The response is
     * dropped if the fragment has been collected.
     */
    private class RequestZhiboInfoObserver(to: ZhiboRoomListMultiFragment, context: BaseActivity) :
            HttpObserver<ZhiboRoomInfo>(context) {

        private var toWeak: WeakReference<ZhiboRoomListMultiFragment> = WeakReference(to)

        override fun next(t: BaseResponse<ZhiboRoomInfo>) {
            toWeak.get()?.let { that ->
                BaseRequestUtil.nextInfoCommon(that.mContext, that, null)
                // When data is null, only the common success handling runs and the list stays as
                // it was. Otherwise the room becomes a one-item list, played from index 0.
                t.data?.let {
                    that.mList.clear()
                    that.mList.add(it)
                    that.mAdapter.notifyDataSetChanged()
                    that.mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                    that.mCurrentPostion = 0
                    that.releaseVideo()
                    that.mView.findViewById<RecyclerView>(R.id.recycler_view).post { that.startVideo(that.mView.findViewById(R.id.recycler_view)) }
                    if (that.mList.isNotEmpty()) {
                        that.mView.findViewById<RecyclerView>(R.id.recycler_view).post(object : Runnable {
                            override fun run() {
                                that.getCurrentView()?.let {
                                    that.cancelTimer()
                                    that.initTimer(it.findViewById(R.id.recycler_view_comment))
                                    that.startTimer()
                                }
                            }
                        })
                    }
                }

            }
        }

        /**
         * Passes the server message to the shared error view handling, if the fragment still
         * exists.
         */
        override fun error(errorInfo: String?) {
            toWeak.get()?.let {
                BaseRequestUtil.errorInfoCommon(it.mContext, it, errorInfo, null)
            }
        }

    }

    /**
     * A first request resets the inherited pageNum to 0; later calls reuse the current pageNum
     * that initViewData advanced.
     */
    internal fun requestData(isFirst: Boolean = true, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().zhiboList(pageNum)
                , mContext, this
                , object : HttpObserver<BasePageInfoBean<ZhiboRoomInfo>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<ZhiboRoomInfo>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboRoomListMultiFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboRoomListMultiFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                // A failed load-more sets isLastPage back to false, so paging is not left marked
                // finished.
                if (!isFirst) isLastPage = false
            }
        })
    }

    /**
     * Counts as a first page when the server's pageNum is 0 or 1. In that case the list is
     * replaced and playback restarts. Otherwise the items are appended: with 10 items held and 10
     * received, notifyItemRangeInserted(10, 10) adds indices 10..19, and playback is left alone.
     */
    private fun initViewData(data: BasePageInfoBean<ZhiboRoomInfo>) {
        val isFirst = data.pageNum <= 1
        ++pageNum
        isLastPage = data.isIsLastPage
        // Load-more stays enabled only while the server says more pages exist.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst)
            mList.clear()
        val size0 = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
            // mCurrentPostion is not reset here, so playback restarts at whatever index it already
            // held.
            releaseVideo()
            mView.findViewById<RecyclerView>(R.id.recycler_view).post { startVideo(mView.findViewById(R.id.recycler_view)) }
            if (mList.isNotEmpty()) {
                mView.findViewById<RecyclerView>(R.id.recycler_view).post(object : Runnable {
                    override fun run() {
                        getCurrentView()?.let {
                            cancelTimer()
                            initTimer(it.findViewById(R.id.recycler_view_comment))
                            startTimer()
                        }
                    }
                })
            }
        } else {
            mAdapter.notifyItemRangeInserted(size0, data.list.size)
        }
        // Shows the no-data view only when no rooms are held after merging.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun getCurrentInfo(): ZhiboRoomInfo? {
        if (!isInitRoot()) return null
        // Any index outside the list, including any index on an empty list, gives null instead of
        // throwing.
        if (mCurrentPostion < 0 || mCurrentPostion > mList.size - 1) {
            return null
        }
        return mList[mCurrentPostion]
    }

    /**
     * Turns the adapter index into a child index of the pager RecyclerView, with NO_POSITION
     * counted as 0. For example, with current 7 and first visible 6, it returns child 1. It
     * returns null when that item is not laid out.
     */
    internal fun getCurrentView(): View? {
        val firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:$mCurrentPostion===", "getCurrentView")
        val firstVisiblePos2 = if (firstVisiblePos == RecyclerView.NO_POSITION) 0 else firstVisiblePos
        val position = mCurrentPostion - firstVisiblePos2
        LogUtil.show("==firstVisiblePos:${firstVisiblePos2}=====mCurrentPostion:$mCurrentPostion=position:${position}====", "getCurrentView")
        return mView.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(position)
    }

    //=============================评论==============================

    /**
     * 评论弹窗
     */
    private fun initPinglunDialog(objectId: Int, replyId: Int = 0, contentHint: String = "与主播互动下吧~") {
        // Stops unless mContext.isNoLoginToLogin() returns true.
        if (!mContext.isNoLoginToLogin()) {
            return
        }

        // The saved draft in content is passed in, so reopening the dialog brings back text typed
        // earlier.
        val dialogFragment = PinglunDialogFragment.newInstance(0, objectId, replyId, content, contentHint, true, false)
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // Called with text only: it keeps the draft for the next opening.
            override fun onConfirmClick(content: String) {
                this@ZhiboRoomListMultiFragment.content = content
            }

            // Called with the full comment data: it adds the comment to the list.
            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                requestAddComment(objectId, replyId, content, ateId, objectType)
            }
        })
        dialogFragment.show(childFragmentManager, PinglunDialogFragment::class.java.name)
    }

    /**
     * 发布评论
     */
    private fun requestAddComment(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
        // Makes no network call. It appends a comment with a fixed prefix to the current room's
        // commentList and redraws that item with the "comment" payload, so a payload-aware bind
        // can update just the comments. The draft is then cleared. It does nothing when there is
        // no current room.
        getCurrentInfo()?.let { info ->
            val dataInfoBean = DataInfoBean()
            dataInfoBean.content = "萌马象：${content}"
            info.commentList.add(dataInfoBean)
            mAdapter.notifyItemChanged(mCurrentPostion, "comment")
            this.content = ""

        }
    }
    //=======================================评论



    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ZhiboRoomInfo>): BaseRecyclerAdapter<ZhiboRoomInfo> {

        val key = hashCode().toString()
        // The status bar height is handed to the item adapter.
        val statusHeight = AppUtil.getStatusHeight(mContext)
        val padding8 = AppUtil.dp2px(8f)

        val adapter = MainRecyclerAdapter(this
                , list, recyclerView, statusHeight, R.layout.main_item_zhibo_room_list_multi, list)
        //竖版viewPager
        viewPagerLayoutManager = ViewPagerLayoutManager(baseActivity, LinearLayoutManager.VERTICAL).apply {
            setAllowScrollSelect(false)
            // Page changes of the vertical pager are handled by MainPagerListener, which gets this
            // fragment and the pager RecyclerView.
            setOnViewPagerListener(MainPagerListener(this@ZhiboRoomListMultiFragment, recyclerView))
        }
        // With a zero change duration, the many notifyItemChanged calls from status updates redraw
        // the item without the default cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Builds a horizontal person strip with the same click listener type as the comment list.
     */
    internal fun initMainPersonRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = ZhiboPersonAdapter(list, R.layout.main_item_zhibo_person_list, list)
        adapter.setOnItemClickListener(CommentItemClickListener())
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // The spacing decoration is added only once, so calling this again on the same
        // RecyclerView does not stack gaps.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(PersonItemDecoration())
        }
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    //=============================自动滚动 评论==============================

    /**
     * 激活
     */
    internal fun startTimer() {
        // Does nothing until initTimer has created timerUtilScroll.
        timerUtilScroll?.startTimer(mContext, requestScrollDelayDuration, requestScrollDuration)
    }

    /**
     * 销毁
     */
    internal fun cancelTimer() {
        timerUtilScroll?.cancelTime()
    }

    /**
     * When the list cannot scroll further down, it is at the bottom, or its content is shorter
     * than the view.
     */
    private fun isSlideBot(recyclerView: RecyclerView): Boolean {
        return !recyclerView.canScrollVertically(1)
    }

    /**
     * When the list cannot scroll further up, it is at the top.
     */
    private fun isSlideTop(recyclerView: RecyclerView): Boolean {
        return !recyclerView.canScrollVertically(-1)
    }


    /**
     * recyclerView 加入时间控件
     *
     * recyclerView 的数据量大于一页，可以滚动
     * recyclerView 没有在移动
     */
    internal fun initTimer(recyclerView: RecyclerView) {
        // Resets the touch flag for the new comment list, then builds a new TimerUtil whose ticks
        // scroll that list.
        isTouch = false
        //初始化 控件
        timerUtilScroll = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Each tick scrolls 12dp at a linear speed. Ticks stop moving the list at the
                // bottom or while it is touched, and start again when new comments make room
                // below.
                if (!isSlideBot(recyclerView) && !isTouch) {
                    recyclerView.smoothScrollBy(0, AppUtil.dp2px(12f), LinearInterpolator())
                }
            }
        })
        //监听 recyclerView 滚动
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // DRAGGING and SETTLING set isTouch. The timer's own smoothScrollBy also puts the list
            // in SETTLING, so later ticks skip until the list is IDLE again.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogUtil.show("onScrollStateChanged:$newState", "RecyclerView触摸")
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        //停止
                        isTouch = false
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        //立刻停止 判断不了事滑动还是抬起
                        isTouch = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        //滚动
                        isTouch = true
                    }
                }
            }
        })
        var downY = 0f
        //监听 recyclerView 触摸状态
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent?) {
                if (e != null) {
                    LogUtil.show("onTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}", "RecyclerView触摸")
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // On touch-down the parent is told not to intercept and the outer
                            // pager stops scrolling vertically, so a vertical swipe moves the
                            // comments and not the room page.
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                            viewPagerLayoutManager.setIsCanScrollVertical(false)
                            isTouch = true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch = true
                        }
                        MotionEvent.ACTION_UP -> {//很准确
                            // Lifting the finger hands vertical scrolling back to the outer pager.
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            viewPagerLayoutManager.setIsCanScrollVertical(true)
                            isTouch = false
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            // A cancelled gesture also hands scrolling back. isTouch is left as it
                            // is until the scroll state returns to IDLE.
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            viewPagerLayoutManager.setIsCanScrollVertical(true)
                        }
                        else -> {

                        }
                    }
                }
            }

            // This listener watches the gesture to toggle the pager lock and the touch flag.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent?): Boolean {
                if (e != null) {
                    LogUtil.show("onInterceptTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}", "RecyclerView触摸")
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isTouch = true
                            downY = e.rawY
                            recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                            viewPagerLayoutManager.setIsCanScrollVertical(false)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            isTouch = true

                        }
                        MotionEvent.ACTION_UP -> {//很准确
                            isTouch = false
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            viewPagerLayoutManager.setIsCanScrollVertical(true)
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            viewPagerLayoutManager.setIsCanScrollVertical(true)
                        }
                        else -> {

                        }
                    }
                }
                // Always returns false, so the comment RecyclerView keeps its own touch handling
                // and scrolling.
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                LogUtil.show("onRequestDisallowInterceptTouchEvent", "RecyclerView触摸")
            }
        })
        recyclerView.setOnTouchListener { _, _ -> false }
    }

    //退出直播间前确认
    fun destroy() {
        // Asks before leaving; only the confirm button finishes the host activity.
        AppTipDialogFragment.newInstance("确定退出直播间吗?").apply {
            this.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    mContext.finish()
                }
            })
        }.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    internal fun initMainCommentRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {

        val key = hashCode().toString()
        // Each of the five level icons gets explicit 14dp square bounds before it goes to the
        // adapter, since a Drawable needs bounds to know what size to draw at.
        val imgSize = AppUtil.dp2px(14f)
        val icon1 = resources.getDrawable(R.drawable.zb_yhdj_1)
        icon1.setBounds(0, 0, imgSize, imgSize)
        val icon2 = resources.getDrawable(R.drawable.zb_yhdj_2)
        icon2.setBounds(0, 0, imgSize, imgSize)
        val icon3 = resources.getDrawable(R.drawable.zb_yhdj_3)
        icon3.setBounds(0, 0, imgSize, imgSize)
        val icon4 = resources.getDrawable(R.drawable.zb_yhdj_4)
        icon4.setBounds(0, 0, imgSize, imgSize)
        val icon5 = resources.getDrawable(R.drawable.zb_yhdj_5)
        icon5.setBounds(0, 0, imgSize, imgSize)

        val adapter = MainCommentRecyclerAdapter(this, list, key, icon1, icon2, icon3, icon4, icon5, R.layout.main_item_zhibo_comment_list, list)
        // Comment rows share the same item click listener type as the person strip.
        adapter.setOnItemClickListener(CommentItemClickListener())
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration lets payload updates of comment rows redraw without animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    //=======================================评论 自动滚动

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        // Keeps the screen on while the resumed page shows a stream; onPause turns it off.
        mView.findViewById<RecyclerView>(R.id.recycler_view).keepScreenOn = true//保持常亮
        // resumeVideo still checks visibility, so a resumed but hidden page stays paused.
        resumeVideo()
        isFirstResume = false
    }


    override fun onPause() {
        super.onPause()
        // Nothing is touched if the root layout was never built.
        if (!isInitRoot()) return
        mView.findViewById<RecyclerView>(R.id.recycler_view).keepScreenOn = false//取消保持常亮
        pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The auto-scroll timer is cancelled before the player is released.
        cancelTimer()
        ExecutorObj.destroy()
        // The player may never have been created if the page was never shown, hence the
        // initialization check.
        if (::mLivePlayer.isInitialized) {
            releaseVideo()
        }
    }


    /**
     * Holds the fragment weakly, so player callbacks do not keep it alive once it is gone.
     */
    private class MyPlayerObserver(fragment: ZhiboRoomListMultiFragment) : V2TXLivePlayerObserver() {
        private val weakReference: WeakReference<ZhiboRoomListMultiFragment> = WeakReference(fragment)

        override fun onWarning(player: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
            Log.w(TAG, "[Player] onWarning: player-$player code-$code msg-$msg info-$extraInfo")
        }

        override fun onError(player: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
            Log.e(TAG, "[Player] onError: player-$player code-$code msg-$msg info-$extraInfo")
        }

        override fun onVideoPlayStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?, reason: V2TXLiveStatusChangeReason?, bundle: Bundle?) {
            Log.i(TAG, "[Player] onVideoPlayStatusUpdate: player-$player, status-$status, reason-$reason, bundle-$bundle")
            // Audio and video status both go to the same handler and write the same field, so
            // whichever callback comes last sets the item's status.
            playStatusUpdate(player, status, reason, bundle)
        }

        override fun onAudioPlayStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?, reason: V2TXLiveStatusChangeReason?, bundle: Bundle?) {
            Log.i(TAG, "[Player] onAudioPlayStatusUpdate: player-$player, status-$status, reason-$reason, bundle-$bundle")
            playStatusUpdate(player, status, reason, bundle)
        }

        /**
         * Maps player states to item status numbers. Loading gives 1 and Playing gives 3. Stopped
         * gives 4 when the remote side went offline, and 5 otherwise. A null status or any other
         * state also gives 5.
         */
        private fun playStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?, reason: V2TXLiveStatusChangeReason?, bundle: Bundle?) {
            weakReference.get()?.let {
                if (status == null) {
                    it.updateViewStatus(5)
                } else {
                    when (status) {
                        V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading -> {
                            //缓冲
                            it.updateViewStatus(1)
                        }
                        V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying -> {
                            //播放中
                            it.updateViewStatus(3)
                        }
                        V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped -> {
                            //停止播放
                            if (reason == V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonRemoteOffline) {
                                it.updateViewStatus(4)
                            } else {
                                it.updateViewStatus(5)
                            }
                        }
                        else -> {
                            it.updateViewStatus(5)
                        }
                    }
                }
            }
        }

        /**
         * The bundle is built only for the log line below. CPU use is divided by 10 with integer
         * division, so 253 becomes 25. NET_SPEED is the video plus audio bitrate: 1200 and 64 give
         * 1264.
         */
        override fun onStatisticsUpdate(player: V2TXLivePlayer?, statistics: V2TXLiveDef.V2TXLivePlayerStatistics?) {
            val bundle = Bundle()
            bundle.putInt("VIDEO_WIDTH", statistics!!.width)
            bundle.putInt("VIDEO_HEIGHT", statistics.height)
            bundle.putCharSequence("CPU_USAGE", "${statistics.appCpu / 10}/${statistics.systemCpu / 10}%")
            bundle.putInt("NET_SPEED", statistics.videoBitrate + statistics.audioBitrate)
            bundle.putInt("AUDIO_BITRATE", statistics.audioBitrate)
            bundle.putInt("VIDEO_BITRATE", statistics.videoBitrate)
            bundle.putInt("VIDEO_FPS", statistics.fps)
            bundle.putInt("AUDIO_CACHE", 0)
            bundle.putInt("VIDEO_CACHE", 0)
            bundle.putInt("V_SUM_CACHE_SIZE", 0)
            bundle.putInt("V_DEC_CACHE_SIZE", 0)
            bundle.putString("AUDIO_PLAY_INFO", "")
            Log.d(TAG, "Current status, CPU:${bundle.getString("CPU_USAGE")}, RES:${bundle.getInt("VIDEO_WIDTH")}*${bundle.getInt("VIDEO_HEIGHT")}, SPD:${bundle.getInt("NET_SPEED")}Kbps, FPS:${bundle.getInt("VIDEO_FPS")}, ARA:${bundle.getInt("AUDIO_BITRATE")}Kbps, VRA:${bundle.getInt("VIDEO_BITRATE")}Kbps")

        }

        /**
         * Snapshot and volume callbacks are ignored.
         */
        override fun onSnapshotComplete(v2TXLivePlayer: V2TXLivePlayer?, bitmap: Bitmap?) {}
        override fun onPlayoutVolumeUpdate(player: V2TXLivePlayer?, volume: Int) {}
    }
}
