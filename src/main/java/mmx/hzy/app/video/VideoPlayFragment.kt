/*
 * Shows a vertically paged, full-screen video feed in which each page plays one video. The list
 * comes from a locally built sample list, from a sticky VodRequestParamsEvent handed over by a
 * hosting activity, or from a single vodInfo request. ViewPagerLayoutManager reports page changes,
 * which update mCurrentPostion and call startVideo. startVideo, pauseVideo, resumeVideo and
 * pauseOrResumeVideo all map that position to an on-screen child. GestureListener turns single
 * taps into pause or resume, and double taps into a short pause of scrolling and single-tap
 * handling. EventBus subscribers keep the list in step with comment, follow and delete changes,
 * and with WeChat payment results.
 */
package mmx.hzy.app.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.custommedia.JZMediaManager
import hzy.app.vodlibrary.custommedia.Jzvd
import hzy.app.vodlibrary.custommedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Most work waits for isInitRoot, the base-class flag checked before touching views. mAdapter and
 * viewPagerLayoutManager are lateinit and are set together in initMainRecyclerAdapter, so no
 * playback method may run before initView.
 */
class VideoPlayFragment : BaseFragment() {

    /**
     * When true, data comes from vodRequestEvent through requestDetailData rather than from
     * requestData, and pull-to-refresh and paging follow that branch.
     */
    internal var isFromActivity = false
    /**
     * Compared with the entryType of VodRequestParamsEvent, so a sticky event is accepted only by
     * a fragment created with the same value.
     */
    private var entryType = 0//从哪儿进来，entryType==1或者entryType==2时视频从首页进来
    /**
     * Read from the arguments and kept; the shown request code does not use it.
     */
    private var categoryId: Int = 0

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * Arguments are read before super.onCreate, so the fields are already set for anything the
     * base class runs during creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            this.isFromActivity = it.getBoolean("isFromActivity")
            this.entryType = it.getInt("entryType")
            this.categoryId =it.getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * True for ENTRY_TYPE_MAIN (1) and ENTRY_TYPE_MAIN_QITA (2), the same two types for which
     * newInstance stores a marginTop argument.
     */
    internal fun isFromMain():Boolean{
        return entryType== ENTRY_TYPE_MAIN_QITA|| entryType== ENTRY_TYPE_MAIN
    }

    /**
     * Stays null unless a matching sticky event arrived. requestDetailData then shows the no-data
     * state, and the AdapterRefreshEvent filter rejects events tagged for another fragment.
     */
    internal var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null
    /**
     * Sticky delivery hands over the last posted VodRequestParamsEvent when the subscriber
     * registers. An event whose entryType differs is ignored, so fragments of different entry
     * types do not take each other's parameters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: VideoPlayFragmentActivity.VodRequestParamsEvent) {
        if (entryType == event.entryType) {
            vodRequestEvent = event
        }
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event from the default bus, not just VodRequestParamsEvent. A
        // parameter event must therefore reach eventInfo before onStart, or it is lost.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Scrolls back to the first video and starts a refresh, but only once the root layout exists
     * and refresh is enabled.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if(!isInitRoot){
            return
        }
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(0)
            // Limits the header drag rate to 1 for the programmatic refresh, then restores 2.5 so
            // that manual pulls keep the longer drag.
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Lazily builds the root layout the first time the page becomes visible, then resumes
     * playback. Becoming hidden pauses the current video. Nothing happens before isInitView is
     * set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView){
            return
        }
        if (isUserVisible()) {
            if(!isInitRoot){
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }

    /**
     * Builds the root layout immediately only when the page is already visible. Otherwise
     * setUserVisibleHint builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if(isUserVisible()){
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play
    }

    /**
     * Order of preference: a ready-made list in the event, then a single-video request by vodId,
     * then an error state. A null event also gives the error state.
     */
    private fun requestDetailData(){
        vodRequestEvent?.let {
            if(!it.listInfo.isNullOrEmpty()){
                showEmptyContentView()
                mList.clear()
                mList.addAll(it.listInfo!!)
                mAdapter.notifyDataSetChanged()
                // Jumps to the entry the caller selected. mCurrentPostion must match it, or
                // startVideo picks the wrong child.
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(it.positionInfo)
                mCurrentPostion = it.positionInfo
                // Posted so that it runs after the scroll and data change have been laid out, when
                // getChildAt can find the selected page.
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                    startVideo(mView.findViewById(R.id.recycler_view))
                }
                return
            }
            // A vodId of 0 counts as "no video", so only non-zero ids are requested.
            if(it.vodId!=0){
                requestVodDetail(it.vodId)
            }else{
                BaseRequestUtil.errorInfoCommon(mContext, this, "暂无数据", null)
            }
        }?:BaseRequestUtil.errorInfoCommon(mContext, this, "暂无数据", null)

    }

    /**
     * The adapter and layout manager are created here. This is what makes the lateinit fields
     * usable for every later playback call.
     */
    override fun initView(mView: View) {
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))
        emptyLayout()?.setWhiteBg(false)
        emptyLayout()?.setDefaultColor(R.color.main_d6ebff)
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view),!isFromActivity,false)
        // A pull-to-refresh reloads through the same branch initData uses, so a refresh never
        // switches between the event source and the list source.
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener {
                if (isFromActivity) {
                    requestDetailData()
                } else {
                    requestData(true)
                }
            }
    }

    /**
     * Shows the loading state first. The request that follows replaces it with content or an
     * error.
     */
    override fun initData() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    /**
     * Same flow as initData, used when the user retries from the error or empty view.
     */
    override fun retry() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    /**
     * Together with DURATION and mHits, these define a multi-tap: COUNTS taps that fall within
     * DURATION milliseconds.
     */
    val COUNTS = 2//点击次数
    val DURATION = 500L//规定有效时间
    /**
     * Holds the uptimes of the last COUNTS taps, oldest first. It starts as all zeros, so a first
     * tap counts as a multi-tap only if uptime is under DURATION.
     */
    var mHits = LongArray(COUNTS)
    internal val mList = ArrayList<DataInfoBean>()
    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    /**
     * Index of the page now playing. Views are found as child index mCurrentPostion minus the
     * first visible adapter position.
     */
    private var mCurrentPostion = 0//选中的item的位置
    /**
     * Makes the first onResume skip resumeVideo, because the initial data load already posts
     * startVideo.
     */
    private var isFirstResume = true

    /**
     * Fills mList with 11 generated entries (k runs 0 to 10, one per element of the two 11-element
     * URL arrays). Each entry gets the same title, the current time, the city location and both
     * topic names.
     */
    private fun requestData(isFirst:Boolean,pageSize:Int = 10) {
        if(isFirst){
            pageNum = 0
        }
        // The list is cleared on every call, including paging calls where isFirst is false, so the
        // adapter always shows just this batch.
        mList.clear()
        val topic_list = arrayOf("风景","现场")
        val video_icon = arrayOf(
            "https://media.example/android/mmx.hzy.app/video/android_16347064949058248.mp4${getOssVodThumb()}",
            "http://vod.example/demo/80a3caac5285890787211309561/5285890787211309562.jpg",
            "http://vod.example/demo/80fc8ea65285890787211356130/5285890787211356131.jpg",
            "http://vod.example/demo/af36614c5285890787208303840/5285890787208303841.jpg",
            "http://vod.example/demo/af35c4725285890787208302487/5285890787208302488.jpg",
            "http://vod.example/demo/af35261f5285890787208301010/5285890787208301011.jpg",
            "http://vod.example/demo/ad87467e5285890787208299286/5285890787208299287.jpg",
            "http://vod.example/demo/ad2bae2d5285890787208247123/5285890787208247124.jpg",
            "http://vod.example/demo/acf3d8ed5285890787208214714/5285890787208214715.jpg",
            "http://vod.example/demo/aaa154eb5285890787208119132/5285890787208119133.jpg",
            "http://vod.example/demo/70a68e145285890787207961722/5285890787207961724.jpg"
        )
        val video_url = arrayOf(
            "https://media.example/android/mmx.hzy.app/video/android_16347064949058248.mp4",
            "http://vod.example/demo/80a3caac5285890787211309561/86Dc0IGoPkEA.mp4",
            "http://vod.example/demo/80fc8ea65285890787211356130/3i3sMzeQqzgA.mp4",
            "http://vod.example/demo/af36614c5285890787208303840/IHoiqgWT9cMA.mp4",
            "http://vod.example/demo/af35c4725285890787208302487/70DCEhT3zIMA.mp4",
            "http://vod.example/demo/af35261f5285890787208301010/aCIzE9aPWWIA.mp4",
            "http://vod.example/demo/ad87467e5285890787208299286/QjQ8mIa6RNkA.mp4",
            "http://vod.example/demo/ad2bae2d5285890787208247123/vBnoHY6E2JMA.mp4",
            "http://vod.example/demo/acf3d8ed5285890787208214714/0D5oMl2YCvYA.mp4",
            "http://vod.example/demo/aaa154eb5285890787208119132/A6GFPWk5QaQA.mp4",
            "http://vod.example/demo/70a68e145285890787207961722/Bo3dBjr62p8A.mp4"
        )
        // The upper bound 10 matches the last index of video_icon and video_url; a larger bound
        // would throw ArrayIndexOutOfBoundsException.
        for (k in 0..10) {
            val item = DataInfoBean()
            item.title = "美丽风景海口"
            item.createTime =  System.currentTimeMillis()
            item.localCity = getCityLocation(mContext)
            for (i in 0..1) {
                val topicInfo = DataInfoBean()
                topicInfo.id = 1
                topicInfo.topicName = topic_list[i]
                item.topicList.add(topicInfo)
            }
            item.popularizeUrl = "http://www.baidu.com"
            // Thumbnail and video URL share index k, so each page's cover and stream come from the
            // same position in the two arrays.
            item.photo = video_icon[k]
            item.url = video_url[k]
            mList.add(item)
        }
        mAdapter.notifyDataSetChanged()
        BaseRequestUtil.nextInfoCommon(mContext,this,mView.findViewById<SmartRefreshLayout>(R.id.srl))
        // Playback starts only when there is something to show. It is posted so the RecyclerView
        // has laid out its children first.
        if(mList.isNotEmpty()){
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                startVideo(mView.findViewById(R.id.recycler_view))
            }
        }
    }

    /**
     * 使用弱引用持有外部对象，防止内存泄漏
     */
    class GestureListener(root_view: RelativeLayout, fragment: VideoPlayFragment,
                          val info: DataInfoBean, val dianzan_text_part:TextView) :
        GestureDetector.SimpleOnGestureListener() {
        /**
         * Weak references let a detector kept by a recycled item view not keep the fragment or its
         * layout alive. Every callback checks get() for null before use.
         */
        val weakReference:WeakReference<VideoPlayFragment>   //外部类可能为null所以声明为弱引用类
        val weakReferenceLayout:WeakReference<RelativeLayout>
        /**
         * Both references are taken once, at construction, for the item the detector was built
         * for.
         */
        init {
            weakReference = WeakReference<VideoPlayFragment>(fragment)
            weakReferenceLayout = WeakReference<RelativeLayout>(root_view)
        }

        /**
         * Returns the superclass result. The detector only goes on to report taps if onDown
         * returns true for the down event, and the returned value also reaches the root view's
         * touch listener.
         */
        override fun onDown(e: MotionEvent): Boolean { // 按下时回调
            val root_view = weakReferenceLayout.get()
            val f = weakReference.get()
            if(f!=null && root_view!=null){
                if(f.vodRequestEvent?.isLocalVod?:false){

                }else{

                }
            }
            LogUtil.show("===onDown=====","GestureListener")
            return super.onDown(e)
        }
        override fun onShowPress(e: MotionEvent) {// 短按，触摸屏按压时间超过瞬时动作，长按未到时间阈值时触发，不适用触摸屏触摸时间较短的情形
            LogUtil.show("===onShowPress=====","GestureListener")
            super.onShowPress(e)
        }
        /**
         * Fires only after the double-tap window has passed without a second tap, so a double tap
         * never also toggles playback.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {// 当系统确认此次触摸屏事件不是双击事件时触发，放在双击队列的末尾，取决于双击的时间设置
            LogUtil.show("===onSingleTapConfirmed=====","GestureListener")
            val f = weakReference.get()
            if(f!=null){
                // Is false for DURATION ms after a double tap, until multiClickTimer restores it,
                // so stray single confirmations in that window are ignored.
                if(f.isInvokeSingleClick){
                    f.pauseOrResumeVideo()
                }
            }
            return super.onSingleTapConfirmed(e)
        }
        override fun onSingleTapUp(e: MotionEvent): Boolean {// 轻击、触屏一下抬起时触发
            val f = weakReference.get()
            LogUtil.show("===onSingleTapUp=====","GestureListener")
            return super.onSingleTapUp(e)
        }

        /**
         * Locks vertical paging and single-tap handling, then starts the timer that unlocks both
         * after DURATION ms.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {// 双击时第二次点击按下时触发
            LogUtil.show("===onDoubleTap=====","GestureListener")
            val f = weakReference.get()
            if (f != null) {
                f.viewPagerLayoutManager.setIsCanScrollVertical(false)
                f.isInvokeSingleClick = false
                f.multiClickTimer()
            }
            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {// 双击的第二下Touch down 和up都会回调
            LogUtil.show("===onDoubleTapEvent=====","GestureListener")
            return super.onDoubleTapEvent(e)
        }
    }
    /**
     * One Handler on the main looper, shared by every fragment instance, used to get timer
     * callbacks back onto the UI thread.
     */
    object TimerHandler : Handler(Looper.getMainLooper())

    /**
     * Shifts mHits left by one and records the new tap time, so mHits[0] is the tap COUNTS-1 taps
     * ago. For example, taps at uptime 1000 and 1300 give [1000, 1300], and 1000 >= 1300 - 500 =
     * 800 counts as a double tap. A gap of 600 ms would not.
     */
    private fun continuousClick(event: MotionEvent?,root_view: RelativeLayout,
                                info: DataInfoBean,dianzan_text_part:TextView) {
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续点击
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        /**
         * The test compares against a second uptimeMillis call, which may be a few ms later than
         * the stored value.
         */
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            LogUtil.show("=======连续点击屏幕" + COUNTS  + "次===", "multiClick")
            LogUtil.show("=======连续点击屏幕" + COUNTS  + "次===", "multiClick")
            // No animation for users who are not logged in. The extension decides what happens in
            // that case.
            if(!mContext.isNoLoginToLogin()){
                return
            }
            // A 300x300 px image is placed with its horizontal centre at the tap x (x - 150) and
            // its bottom edge at the tap y (y - 300). event must be non-null or the !! throws.
            val iv = ImageView(mContext)
            val lp = RelativeLayout.LayoutParams(300, 300)
            lp.leftMargin = (event?.x!! - 150f).toInt()
            lp.topMargin = (event.y - 300f).toInt()
            iv.setImageDrawable(resources.getDrawable(R.drawable.xihuan_2))
            iv.layoutParams = lp
            iv.alpha = 0.5f
            // Added to the item's root layout. The onStop callback below removes it again, so
            // repeated taps do not leave views behind.
            root_view.addView(iv)
            //旋转 透明度 缩放 渲染颜色 移动 的动画
            ViewAnimator.animate(iv)
                .scaleX(2F, 0.9F).duration(100L).startDelay(0L)
                .interpolator(LinearInterpolator()).andAnimate(iv).scaleY(2F, 0.9F).duration(100)
                .startDelay(0L).interpolator(LinearInterpolator())
                .andAnimate(iv).rotation(num[Random().nextInt(4)]).duration(0L)
                .startDelay(0L).interpolator(LinearInterpolator())
                .andAnimate(iv).alpha(0f, .5f).duration(100).startDelay(0L)
                .interpolator(LinearInterpolator()).andAnimate(iv).scaleX(0.9f, 1f).duration(50)
                .startDelay(150L).interpolator(LinearInterpolator())
                .andAnimate(iv).scaleY(0.9f, 1f).duration(50)
                .startDelay(150L).interpolator(LinearInterpolator())
                .andAnimate(iv).translationY(0f, (-600 - 0 * 0).toFloat()).duration(800)
                .startDelay((400 * 1.toFloat()).toLong()).interpolator(LinearInterpolator())
                .andAnimate(iv).alpha(.5f, 0f).duration(300).startDelay((400 * 1f).toLong())
                .interpolator(LinearInterpolator()).andAnimate(iv)
                .scaleX(1f, 3f).duration(700).startDelay((400 * 1f).toLong())
                .interpolator(LinearInterpolator()).andAnimate(iv)
                .scaleY(1f, 3f).duration(700).startDelay((400 * 1f).toLong())
                .interpolator(LinearInterpolator()).onStart {
                    // Paging is locked while the heart animates, so the page cannot scroll out
                    // from under it.
                    viewPagerLayoutManager.setIsCanScrollVertical(false)
                }.onStop {
                    // Unlocks paging and detaches the image when the animation chain ends.
                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                    root_view.removeViewInLayout(iv)
                }.start()
        }
    }

    /**
     * Rotation angles in degrees, one of which is picked by the random index in continuousClick.
     */
    val num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)
    private var isClicked = false
    /**
     * Replaced on each multiClickTimer call, because a cancelled Timer cannot schedule new tasks.
     */
    private var timer = Timer()//连击判定用的定时器
    /**
     * Read by GestureListener.onSingleTapConfirmed. Cleared on double tap and set again by the
     * timer task.
     */
    var isInvokeSingleClick = true//是否执行单击事件

    /**
     * 启动计时器
     */
    private fun multiClickTimer() {
        // Cancelling drops any unlock still pending from an earlier double tap, so the DURATION
        // window restarts from the latest one.
        timer.cancel() //将原任务从队列中移除
        timer = Timer() //重新新建一个任务,否则之后的任务执行不了,因为cancel后任务从队列中移除了
        val timerTask = object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the Timer's own thread. Posting to TimerHandler moves the
                // flag change and the layout-manager call onto the main thread.
                TimerHandler.post {
                    isInvokeSingleClick = true
                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                }
            }
        }
        // Fires once, DURATION (500) ms from now.
        timer.schedule(timerTask, DURATION)
    }

    private fun requestGuankanVodSuccess(objectId: Int) {
    }
    /**
     * The player started by startVideo. releaseAnim clears it, so it points only at the current
     * page's player.
     */
    private var myVodPlayer: MyVodPlayer? = null
    /**
     * Fetches one video and replaces the whole list with it. A null result leaves the list as it
     * was.
     */
    private fun requestVodDetail(vodId: Int) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().vodInfo(vodId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun onServiceResultSuccess(data: DataInfoBean?) {
                    val result = data ?: return
                    mList.clear()
                    mList.add(result)
                    showEmptyContentView()
                    mAdapter.notifyDataSetChanged()
                    // Posted so that playback starts after the adapter has laid out the new single
                    // page.
                    mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                        startVideo(mView.findViewById(R.id.recycler_view))
                    }
                }
            })
    }
    /**
     * The note animation of the playing page. It is cancelled and cleared together with
     * myVodPlayer in releaseAnim.
     */
    private var musicNoteLayout:MusicalNoteLayout? = null
    /**
     * Stops both animations tied to the current page and drops the references. releaseVideo calls
     * it before releasing the players.
     */
    private fun releaseAnim(){
        musicNoteLayout?.cancel()
        myVodPlayer?.stopLoadingAnim()
        myVodPlayer = null
        musicNoteLayout = null
    }


    private fun requestLikeDouble(
        objectId: Int,
        dianzan_text_part: TextView,
        info: DataInfoBean
    ) {
    }

    /**
     * Binds each page and builds the paging layout manager. The layout manager's selection
     * callback is what drives mCurrentPostion and startVideo while the user swipes.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity, recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ):BaseRecyclerAdapter<DataInfoBean>{
        // Converted to pixels once per adapter and reused for every bind, rather than being
        // recomputed in initView.
        val mainHorizontalPadding = AppUtil.dp2px(24f)
        val mainBottomMarginTitle = AppUtil.dp2px(64f)
        val mainTextPaddingTop = AppUtil.dp2px(12f)
        val mAdapter:BaseRecyclerAdapter<DataInfoBean> =
            object : BaseRecyclerAdapter<DataInfoBean>(R.layout.video_item_video_play, list) {
                // Runs on every bind, so the gesture detector and touch listener are rebuilt for
                // the item now shown in this holder.
                override fun initView(holder: android.support.v7.widget.RecyclerView.ViewHolder, position: Int) {
                    val info = list[position]
                    val itemView = holder.itemView
                    val rootView = itemView.findViewById<RelativeLayout>(R.id.root_view)
                    val dianzanTextPart = itemView.findViewById<TextView>(R.id.dianzan_text_part)
                    val vodPlayer = itemView.findViewById<MyVodPlayer>(R.id.vod_player)
                    rootView.setPadding(mainHorizontalPadding, mainTextPaddingTop, mainHorizontalPadding, mainBottomMarginTitle)
                    // Loads the thumbnail size into info only when it is not yet known.
                    getImgInfo(info, info.photo, vodPlayer.thumbImageView)
                    itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).text = info.commentNum
                    // The follow state counts as set if either the item or its author has a
                    // non-zero isCare. The follow button is hidden once followed.
                    val isCare = info.isCare != 0 || info.userInfo.isCare != 0
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = isCare
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility =
                        if (isCare) View.INVISIBLE else View.VISIBLE
                    // 单击暂停/继续播放，双击点赞
                    val gestureDetector = GestureDetector(baseActivity,
                        GestureListener(rootView, this@VideoPlayFragment, info, dianzanTextPart))
                    // The detector's result is returned as the touch result. If onDown reports
                    // false, later events of the gesture are not delivered to this listener.
                    rootView.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
                }
            }

        // Pages vertically, one item per screen. The listener below is the only place where a
        // swipe updates mCurrentPostion.
        viewPagerLayoutManager = ViewPagerLayoutManager(baseActivity, OrientationHelper.VERTICAL)
        // The flag's effect lives in ViewPagerLayoutManager. Here it is simply turned off for this
        // feed.
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:" + position + " 下一页:" + isNext)
            }

            // Called with the page position after a swipe settles. Re-selecting the same page does
            // not restart playback.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:$position  是否是滑动到底部:$isBottom")
                // Update the index before startVideo, since startVideo uses mCurrentPostion to
                // pick the child.
                if (position != mCurrentPostion) {
                    LogUtil.show(
                        "选中位置:$position  是否是滑动到底部:$isBottom=======position发生了变化",
                        "video"
                    )
                    //选中的position发生变化时播放新的视频
                    mCurrentPostion = position
                    startVideo(recyclerView)
                }

                // Asks for more once within three pages of the end or at the bottom. With 11
                // items, selecting position 8 (8 >= 11 - 3) triggers it. isLastPage is set first
                // so that further selections do not fire again before the response.
                if (mList.isNotEmpty() && (position >= mList.size - 3 || isBottom) && !isLastPage) {
                    isLastPage = true
                    if(isFromActivity){
                        requestVodList()
                    }else{
                        requestData(false)
                    }
                }
            }
        })
        // Zero change duration stops notifyItemChanged from cross-fading a page that is playing.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun requestVodList() {
    }

    private var isRequesting = false
    /**
     * Releases whatever is playing, then starts the player of the current page, but only while the
     * fragment is visible. A player not in STATE_NORMAL is left alone.
     */
    internal fun startVideo(recyclerView: HeaderRecyclerView) {
        //播放当前选中位置的视频
        releaseVideo()
        // Resets the pause-by-tap flag for the new page.
        if(isUserVisible()){
            isClicked = false
            //用户可见才自动播放
            var firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
            LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===","visiblePos")
            // -1 means no item is laid out yet. 0 is used so that the child lookup below still
            // gets a sensible offset.
            if(firstVisiblePos==-1){
                firstVisiblePos = 0
            }
            // Turns an adapter position into a child index. With mCurrentPostion 5 and first
            // visible 4, child 1 is used. A child that is not laid out yields null and nothing
            // starts.
            val position = mCurrentPostion - firstVisiblePos
            LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion="
                +"position:$position====","visiblePos")
            val itemView = recyclerView.getChildAt(position)
            // Only a player in STATE_NORMAL is started. Jzvd.releaseAllVideos above is what brings
            // the current page's player back to that state.
            if (itemView != null && itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.STATE_NORMAL) {
                myVodPlayer = itemView.findViewById(R.id.vod_player)
                myVodPlayer?.startVideo()
                myVodPlayer?.setLoadingGravity()
                startAnim(itemView)
            }
        }
    }

    /**
     * The note animation runs only where the layout shows the note view, and the reference is kept
     * so that releaseAnim can cancel it.
     */
    private fun startAnim(itemView: View) {
        if (itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).visibility == View.VISIBLE) {
            musicNoteLayout = itemView.findViewById(R.id.music_note_layout)
            musicNoteLayout?.start()
        }
    }

    /**
     * Keeps the screen on while this page is resumed. The first resume skips resumeVideo because
     * the data load starts playback itself.
     */
    override fun onResume() {
        super.onResume()
        // Before the root layout exists, this resume still counts as the first one, so a later
        // resume will resume playback.
        if (!isInitRoot) {
            isFirstResume = false
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).keepScreenOn = true
        if (!isFirstResume) {
            resumeVideo()
        }
        isFirstResume = false
    }

    /**
     * Lets the screen sleep again and pauses the current video. Does nothing until the root layout
     * exists.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).keepScreenOn = false
        pauseVideo()
    }

    /**
     * Pauses the current page only if it is playing. Other states are left unchanged, which makes
     * repeated calls harmless.
     */
    fun pauseVideo() {
        if(!isInitRoot){
            return
        }
        var firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===","visiblePos")
        if(firstVisiblePos==-1){
            firstVisiblePos = 0
        }
        val position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion="
                +"position:$position====","visiblePos")
        // Uses the same child-index mapping as startVideo. A missing child means there is nothing
        // to pause.
        val itemView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(position)
        itemView?.let {
            LogUtil.show("===pauseVideo---start======${it.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===","vod_player")
            // The pause goes through three steps on the player: onEvent(3) reports the action,
            // JZMediaManager.pause stops the media, and onStatePause updates the player UI.
            if (it.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.STATE_PLAYING) {
                it.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)//点击暂停
                JZMediaManager.pause()
                it.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
            }
            LogUtil.show("====pauseVideo----end=====${it.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===","vod_player")
        }
    }

    /**
     * Single-tap handler. It pauses if playing, resumes if paused, and otherwise starts the
     * current page from scratch.
     */
    private fun pauseOrResumeVideo() {
        if(!isInitRoot){
            return
        }
        var firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===","visiblePos")
        if(firstVisiblePos==-1){
            firstVisiblePos = 0
        }
        val position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion="
            +"position:$position====","visiblePos")
        val itemView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(position)
        itemView?.let {
            LogUtil.show("====pauseOrResumeVideo---start=====${it.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===","vod_player")
            // Pausing by tap sets isClicked; startVideo and resuming clear it.
            if (it.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.STATE_PLAYING) {
                it.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)//点击暂停
                JZMediaManager.pause()
                it.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
                isClicked = true
            } else if (it.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.STATE_PAUSE) {
                // Mirrors the pause branch: event 4 is reported, the media is restarted and the
                // player switches to its playing UI.
                it.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)//点击继续播放
                JZMediaManager.start()
                it.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
                isClicked = false
            }else{
                // Any other state, such as normal or finished, goes through startVideo. startVideo
                // releases all players first and starts only from STATE_NORMAL.
                startVideo(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view))
            }
            LogUtil.show("===pauseOrResumeVideo--end======${it.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===","vod_player")
        }
    }

    /**
     * Resumes a paused player in place. Any other state falls back to startVideo, so visibility
     * changes also recover a page that never started.
     */
    fun resumeVideo() {
        if(!isInitRoot){
            return
        }
        if(!isUserVisible()){
            return
        }
        var firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===","visiblePos")
        if(firstVisiblePos==-1){
            firstVisiblePos = 0
        }
        val position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion="
            +"position:$position====","visiblePos")
        val itemView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(position)
        LogUtil.show("==resumeVideo--start=======${itemView?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===","vod_player")
        // A null child also leads to startVideo, which then finds no child either and only
        // releases the players.
        if (itemView != null && itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.STATE_PAUSE) {
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)//点击继续播放
            JZMediaManager.start()
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
        }else{
            startVideo(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view))
        }
        LogUtil.show("====resumeVideo---end=====${itemView?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState}===","vod_player")
    }

    /**
     * Returns mList itself, not a copy, so callers see, and can change, the live list behind the
     * adapter.
     */
    val listData: ArrayList<DataInfoBean>
        get() {
            return mList
        }

    /**
     * Gives null before the root layout exists, or when mCurrentPostion is outside the list. An
     * empty list makes the range 0..-1 empty, so null is returned.
     */
    fun getCurrentVod(): DataInfoBean? {
        if(!isInitRoot){
            return null
        }
        if (mCurrentPostion in 0..(mList.size - 1)) {
            return mList[mCurrentPostion]
        }
        return null
    }

    /**
     * Animation references are cleared before the players are released, so nothing keeps a
     * released player's view.
     */
    private fun releaseVideo() {
        releaseAnim()
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops a pending unlock task from posting to a destroyed fragment.
        timer.cancel()
        releaseVideo()
    }

    private val userId: Int?
        get() = null

    /**
     * Asks for confirmation. Only the confirm callback sends the delete request.
     */
    private fun deleteTip(objectId: Int) {
        val appTipDialogFragment = AppTipDialogFragment.newInstance("删除该视频如有充币发布将无法退还！")
        appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        })
        appTipDialogFragment.show(
            childFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }
    /**
     * After a successful delete the list is not changed directly. An AdapterRefreshEvent is
     * posted, and this fragment's own eventInfo removes the item when it receives it.
     */
    private fun requestDeleteData(objectId: Int) {
        //删除视频
        mContext.showDialogLoading(true)
        // The loading dialog is closed in onServiceResultEnd, so it goes away whether the request
        // succeeds or fails.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().deleteVod(objectId),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun onServiceResultSuccess(data: String?) {
                    mContext.showToast("该视频已删除")
                    val event = AdapterRefreshEvent()
                    // Tagged with this fragment's hashCode, which the AdapterRefreshEvent filter
                    // accepts as addressed to this instance.
                    event.eventType = this@VideoPlayFragment.hashCode().toString()
                    // Operation 4 is the delete branch of eventInfo(AdapterRefreshEvent).
                    event.operateType = 4
                    event.operateId = objectId
                    EventBusUtil.post(event)
                }

                override fun onServiceResultEnd() {
                    super.onServiceResultEnd()
                    mContext.showDialogLoading(false)
                }
            }
        )
    }
    /**
     * Merges one page of results. A pageNum of 1 or less replaces the list and starts playback.
     * Later pages are appended, and only the new range is announced to the adapter.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val isFirst = data.pageNum <= 1
        pageNum = pageNum+1
        isLastPage = data.isIsLastPage
        var srlLayout = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Load-more is turned off once the server reports the last page.
        srlLayout.setEnableLoadmore(!isLastPage)
        if(isFirst){
            mList.clear()
        }
        // Size before appending, used as the insert start. With 10 items and 10 new ones, the
        // inserted range is positions 10 to 19.
        val initCount = mList.size
        mList.addAll(data.list)
        if(isFirst){
            mAdapter.notifyDataSetChanged()
            if(mList.isNotEmpty()){
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                    startVideo(mView.findViewById(R.id.recycler_view))
                }
            }
        }else{
            mAdapter.notifyItemRangeInserted(initCount, data.list?.size?:0)
        }
        if(mList.isEmpty()){
            showEmptyNoDataView()
        }
    }
    internal lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    /**
     * Fills in thumbnail size asynchronously. The size is cached in info, so later binds of the
     * same item skip the lookup.
     */
    internal fun getImgInfo(info: DataInfoBean, thumbImg1: String?, thumbImg2: ImageView) {
        // An imgWidth of 0 means the size is not known yet. A null URL is passed on as an empty
        // string.
        if(info.imgWidth==0){
            val thumbImg = thumbImg1?:""
            getIsGifWH(mContext,thumbImg,object : GifCallBack {
                override fun onSuccess(isGif: Boolean, imgWidth: Int, imgHeight: Int, error: String) {
                    if(imgWidth>0 && imgHeight>0){
                        info.imgWidth = imgWidth
                        info.imgHeight = imgHeight
                        // Only sizes above zero are stored. The layout request lets the thumbnail
                        // measure again with the new size.
                        thumbImg2.requestLayout()
                    }
                }
            })
        }
    }

    /**
     * Data holder for a page of videos with its page number and last-page flag. It defaults to no
     * list and isLastPage true.
     */
    class VodAddListEvent {
        var pageNum: Int = 0
        var listVod: ArrayList<DataInfoBean>? = null
        var isLastPage: Boolean = true
    }

    /**
     * Appends a space plus the label, both styled with the same two spans, to whatever text the
     * view already has.
     */
    fun initAdSpan(tvPinglunCount:TextView,str:CharSequence = "广告"){
        // The leading space is inside the spanned range, because both spans run from 0 to the full
        // length.
        var spanStr = " $str"
        val spannableString = SpannableString(spanStr)
        val flag = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        val start = 0
        spannableString.setSpan(TextWithTimeSpan(mContext,R.color.white_alpha_20) , start, spanStr.length, flag)
        spannableString.setSpan(AbsoluteSizeSpan(StringUtil.dp2px(12f)), start, spanStr.length, flag)
        tvPinglunCount.append(spannableString)
    }

    /**
     * Picks the branch in dealPay: 0 uses the Alipay SDK, 1 the WeChat SDK. Other values do
     * nothing.
     */
    var paymentType = 1//支付方式，0：支付宝，1：微信

    internal fun requestPay(vipId: Int){
        paySuccess()
    }

    /**
     * Empty pay data is treated as already paid. Otherwise the payment SDK chosen by paymentType
     * is called with the payData string.
     */
    private fun dealPay(payData:String) {
        if(payData.isEmpty()){
            paySuccess()
            return
        }
        when(paymentType){
            0->{
                if(AppUtilJava.checkAliPayInstalled(mContext)){
                    // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread
                    // and the result is handled on the UI thread.
                    Thread(Runnable {
                        val result = PayTask(mContext).payV2(payData, true)
                        mContext.runOnUiThread {
                            // Only resultStatus "9000" counts as success. Any other status shows
                            // the failure toast.
                            if (result["resultStatus"] == "9000") {
                                paySuccess()
                            } else {
                                mContext.showToast("支付失败")
                            }
                        }
                    }).start()
                }else{
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1->{
                // The same app id is used to create the API, to register and in the request. They
                // must stay equal for WeChat to accept the request.
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "WECHAT_APP_ID_PLACEHOLDER", true)
                if(api.isWXAppInstalled){
                    // payData must be a JSON object with all six keys below. getString throws
                    // JSONException on a missing key, which this thread does not catch.
                    val runnable1 = Runnable {
                        api.registerApp("WECHAT_APP_ID_PLACEHOLDER")
                        var req = PayReq()
                        val payObject = JSONObject(payData)
                        req.appId = "WECHAT_APP_ID_PLACEHOLDER"
                        req.partnerId = payObject.getString("partnerId")
                        req.prepayId = payObject.getString("prepayId")
                        req.nonceStr = payObject.getString("nonceStr")
                        req.timeStamp = payObject.getString("timeStamp")
                        req.packageValue = payObject.getString("packageValue")
                        req.sign = payObject.getString("sign")
                        // The lambda has no receiver of its own, so this is the fragment's
                        // hashCode. eventPay compares the returned extData with it to pick up only
                        // its own payment results.
                        req.extData= hashCode().toString() // optional
                        LogUtil.show("==req.extData:" + req.extData,"WxPayEvent")
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        api.sendReq(req)
                    }
                    // The request is sent from a new thread. The result arrives later as a
                    // WxPayEvent, not here.
                    Thread(runnable1).start()
                }else{
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * Shows the toast and broadcasts PaySuccessEvent. Every success path in this class ends here.
     */
    internal fun paySuccess() {
        mContext.showToast("支付成功")
        EventBusUtil.post(PaySuccessEvent())
    }

    /**
     * Handles WeChat payment results, but only for events of type 1 whose extData matches this
     * fragment, so other instances ignore them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        if (!isInitRoot) {
            return
        }
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            // errCode 0 means paid and -2 means the user cancelled. Any other code is shown as a
            // failure.
            when (eventBus.errCode) {
                0 -> paySuccess()
                -2 -> mContext.showToast("取消支付")
                else -> mContext.showToast("支付失败")
            }
        }
    }

    /**
     * Handles link taps inside text, acting only when this visible, initialised fragment is the
     * tagged one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        // An eventType equal to this fragment's hashCode opens the profile of objectId.
        if (event.eventType == hashCode().toString()) {
            UserInfoActivity.newInstance(mContext, event.objectId)
        } else if (event.eventType == hashCode().toString() + "topic") {
        }
    }

    /**
     * Keeps the list in step with changes made elsewhere. It accepts events tagged with this
     * fragment's hashCode, or with the eventType of the vodRequestEvent that fed it; all others
     * are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent){
        LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):" +
            "${AppManager.isForeground(mContext, mContext::class.java.name)}=====mContext::class.java.name====${mContext::class.java.name}===","appmanager")
        // The != true form also covers a null eventType, which then has to match through
        // vodRequestEvent.
        if(event.eventType?.equals(hashCode().toString())!=true){//根据实体的EventType
            if(vodRequestEvent==null){
                return
            }
            if(event.eventType!=vodRequestEvent?.eventType){
                return
            }
        }
        // 3 updates a comment count, 4 deletes, 6 deletes only when result is non-zero, and 2
        // updates follow state. Other values change nothing.
        when(event.operateType){
            // Only the first item with the id is updated, and its view is patched in place,
            // without a rebind that would reset the player.
            3->{//修改评论数量
                mList.forEachIndexed { index, item ->
                    if(item.id ==event.operateId){
                        var resultBean = event.resultBean//修改评论信息
                        item.commentNum = resultBean.no//重新赋值
                        val layoutManager2 = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager
                        val firstPosition = layoutManager2.findFirstVisibleItemPosition()//当前显示的第一个条目位置
                        // The list index minus the first visible position gives the child index.
                        // An item that is not on screen gives null and only the data changes.
                        val view = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(index - firstPosition)
                        view?.let {v->
                            (v.findViewById<TextViewApp>(R.id.pinglun_text_part)?:null)?.text = item.commentNum
                        }
                        // Returns at the first match, so duplicates of the same id after it keep
                        // the old count.
                        return
                    }
                }
            }
            // Searches from the end and removes only the last item with the id, then rebinds
            // everything and shows the empty state if nothing is left.
            4->{//删除
                // Iterating downward keeps the remaining indices valid after removeAt.
                for(i in mList.size - 1 downTo 0){
                    if(mList.get(i).id ==event.operateId){
                        mList.removeAt(i)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                if(mList.isEmpty()){
                    showEmptyNoDataView()
                }
                return
            }
            // Same removal as case 4, but only when resultBean.result is non-zero. A zero result
            // falls through without changes.
            6->{//删除
                event.resultBean.run {
                    if(result!=0){
                        for(i in mList.size - 1 downTo 0){
                            if(mList.get(i).id ==event.operateId){
                                mList.removeAt(i)
                                break
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        if(mList.isEmpty()){
                            showEmptyNoDataView()
                        }
                        return
                    }
                }
            }
            // Every item by the given author is updated, not just the first. On-screen views are
            // patched in place, without rebinding.
            2->{//关注用户
                for(i in 0 until mList.size){
                    mList.get(i).apply {
                        // Sets both the author's and the item's isCare, so the rule used when
                        // binding (either one non-zero) gives the same answer.
                        if(userInfo.userId==event.operateId){
                            userInfo.isCare = event.resultBean.result
                            isCare = event.resultBean.result
                            val layoutManager2 = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager
                            val firstPosition = layoutManager2.findFirstVisibleItemPosition()//当前显示的第一个条目位置
                            // Items that are off screen are skipped here and show the new state
                            // when they are next bound.
                            val view = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).getChildAt(i - firstPosition)
                            view?.let {v->
                                v.findViewById<ImageButton>(R.id.guanzhu_img_person)?.run {
                                    isSelected = isCare!=0||userInfo.isCare!=0
                                }
                                v.findViewById<ImageButton>(R.id.guanzhu_img_person)?.run {
                                    visibility = if(isCare!=0||userInfo.isCare!=0){
                                        View.INVISIBLE
                                    }else{
                                        View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * ENTRY_TYPE_MAIN and ENTRY_TYPE_MAIN_QITA are the values isFromMain accepts.
     * ENTRY_TYPE_NORMAL is any other entry.
     */
    companion object {

        const val ENTRY_TYPE_MAIN = 1
        const val ENTRY_TYPE_NORMAL = -1
        const val ENTRY_TYPE_MAIN_QITA = 2

        /**
         * Builds the argument bundle that onCreate reads back. categoryId defaults to 0 and
         * isFromActivity to false.
         */
        fun newInstance(entryType: Int, isFromActivity: Boolean = false,categoryId:Int=0): VideoPlayFragment {
            val fragment = VideoPlayFragment()
            val bundle = Bundle()

            // Only the two main entry types get a marginTop argument of 180 dp in pixels. onCreate
            // does not read it.
            if (entryType== ENTRY_TYPE_MAIN  || entryType== ENTRY_TYPE_MAIN_QITA){
                val marginTop = AppUtil.dp2px(180f)
                bundle.putInt("marginTop", marginTop)
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            fragment.arguments = bundle
            return fragment
        }
    }
}
