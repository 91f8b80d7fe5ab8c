/*
 * A vertical, one-video-per-screen feed: pages of DataInfoBean are loaded into mList, either from
 * the vod list API or from a sticky VodRequestParamsEvent handed over when isFromActivity is set,
 * and shown in a RecyclerView driven by ViewPagerLayoutManager. Only the item at mCurrentPostion
 * plays; PlayerManager hands out its player and preloads a small window around it, and each page
 * change releases the old player before startVideo attaches a new one. Page selection near the end
 * of the list requests the next page, with isLastPage doubling as an in-flight guard. Touches are
 * split into single taps (pause or resume) and double taps (like plus a floating heart), timed by
 * mHits and a Timer. EventBus subscribers, filtered by this instance's hashCode string, patch
 * follow state, comment counts and removals in place, while separate methods run a stepwise
 * reward-claim chain, tipping requests and payment dispatch to Alipay or WeChat.
 */
package mmx.hzy.app.txplayer

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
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
import android.widget.SeekBar
import android.widget.TextView

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import kotlin.math.max

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.main.MainTabFragment
import mmx.hzy.app.main.TopicInfoActivity
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.mine.UserInfoFragment
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.util.requestLike
import mmx.hzy.app.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TxVideoPlayFragment : BaseFragment() {

    /**
     * Used only in the log text; the number of taps actually tested is the length of mHits.
     */
    val COUNTS = 2//点击次数
    /**
     * Window in milliseconds both for two ACTION_DOWNs to count as a double tap in continuousClick
     * and for how long single taps stay suppressed after onDoubleTap.
     */
    val DURATION = 500L//规定有效时间

    /**
     * Sliding window of the uptimes of the last two ACTION_DOWN events, oldest at index 0.
     */
    var mHits = LongArray(2)//初始化一个由两个长整型数据组成的数组

    /**
     * Tilt angles for the double-tap heart; Random().nextInt(4) picks one of the first four
     * entries.
     */
    val num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)

    /**
     * Replaced in multiClickTimer on every double tap, since a java.util.Timer cannot schedule
     * again once cancelled.
     */
    private var timer = Timer()
    /**
     * Set false by onDoubleTap and back to true by the timer task after DURATION;
     * onSingleTapConfirmed only toggles playback while it is true.
     */
    var isInvokeSingleClick = true

    /**
     * The player view of the row now playing; releaseAnim stops it and clears this reference
     * before another row starts.
     */
    private var myVodPlayer: TXVideoBaseView? = null
    var animator2: ViewAnimator? = null

    /**
     * The note animation of the playing row, kept only when that row shows it, so releaseAnim can
     * cancel it.
     */
    private var musicNoteLayout: MusicalNoteLayout? = null
    /**
     * Created lazily in initView; supplies a player for each vod and keeps the preload window
     * given by updateCacheList.
     */
    private var playerManager: PlayerManager? = null
    /**
     * Built in initMainRecyclerAdapter; touching it before initView has run throws because it is
     * lateinit.
     */
    lateinit var viewPagerLayoutManager: ViewPagerLayoutManager

    /**
     * Same instance the adapter was built with, so every change here must be followed by a notify
     * call on mAdapter.
     */
    val mList = ArrayList<DataInfoBean>()

    /**
     * Adapter index of the selected item; the matching child view is found as mCurrentPostion
     * minus the first visible position.
     */
    private var mCurrentPostion: Int = 0

    var isFromActivity: Boolean = false
    lateinit var mAdapter : BaseRecyclerAdapter<DataInfoBean>
    /**
     * Cleared by a LoginDealEvent so the next onResume does not resume playback; onResume sets it
     * back to true.
     */
    private  var isAllowAutoPlay = true
    private var entryType: Int = 0
    private var categoryId: Int = 0//分类id
    private var isRequesting = false


    /**
     * Set only from a sticky event whose entryType equals this fragment's; supplies list, start
     * position, page state and the event tag used by the activity path.
     */
    var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null

    /**
     * 是否已点击
     */
    private var isClicked = false

    /**
     * Front-face flip animation started by initViewAnimator; set to null in its own onStop.
     */
    private var animator1: ViewAnimator? = null

    /**
     * 通过自定义构造方法,传递参数
     */
    companion object {
        /**
         * Not among the main entry types, so newInstance stores no marginTop and isFromMain
         * returns false for it.
         */
        const val ENTRY_TYPE_NORMAL = -1
        //视频来源--热门
        const val ENTRY_TYPE_MAIN = 1
        //视频来源--其他
        const val ENTRY_TYPE_MAIN_QITA = 2
        //视频来源--其他--关注
        const val ENTRY_TYPE_MAIN_QITA_GUANZHU = 4
        //视频来源--其他--好友
        const val ENTRY_TYPE_MAIN_QITA_HAOYOU = 5
        //视频来源--其他--同城
        const val ENTRY_TYPE_MAIN_QITA_TONGCHENG = 6

        /**
         * Packs the options into arguments; the 180dp marginTop is stored only for the same five
         * entry types that isFromMain accepts.
         */
        fun newInstance(entryType: Int , isFromActivity: Boolean = false, categoryId: Int = 0): TxVideoPlayFragment {
            val fragment = TxVideoPlayFragment()
            val bundle = Bundle()
            if(entryType == ENTRY_TYPE_MAIN || entryType == ENTRY_TYPE_MAIN_QITA
                || entryType == ENTRY_TYPE_MAIN_QITA_GUANZHU
                || entryType == ENTRY_TYPE_MAIN_QITA_HAOYOU
                || entryType == ENTRY_TYPE_MAIN_QITA_TONGCHENG){
                bundle.putInt("marginTop",AppUtil.dp2px(180f))
            }
            bundle.putInt("entryType",entryType)
            bundle.putInt("categoryId",categoryId)
            bundle.putBoolean("isFromActivity",isFromActivity)

            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.txplayer_fragment_video_play
    }

    override fun getEmptyLayout(): View {
        return getMView()!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Without arguments the defaults stay: entryType 0, categoryId 0, isFromActivity false;
        // the fields are filled before super.onCreate runs.
        val bundle = arguments
        if(bundle != null){
            isFromActivity = bundle.getBoolean("isFromActivity")
            entryType = bundle.getInt("entryType")
            categoryId = bundle.getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * True for entry types 1, 2, 4, 5 and 6.
     */
    fun isFromMain() : Boolean{
        return entryType == ENTRY_TYPE_MAIN || entryType == ENTRY_TYPE_MAIN_QITA
                || entryType == ENTRY_TYPE_MAIN_QITA_GUANZHU
                || entryType == ENTRY_TYPE_MAIN_QITA_HAOYOU
                || entryType == ENTRY_TYPE_MAIN_QITA_TONGCHENG
    }
    //视频来源--热门
    private fun isFromRemen() : Boolean{
        // Only the hot feed (1); it decides the isHot request parameter and the author-refresh
        // events.
        return entryType == ENTRY_TYPE_MAIN
    }
    //视频来源--其他
    fun isFromQita() : Boolean{
        // Only the three sub-sources 4, 5 and 6; ENTRY_TYPE_MAIN_QITA itself is not included.
        return entryType == ENTRY_TYPE_MAIN_QITA_GUANZHU
                || entryType == ENTRY_TYPE_MAIN_QITA_HAOYOU
                || entryType == ENTRY_TYPE_MAIN_QITA_TONGCHENG
    }

    //视频来源--其他--关注
    fun isFromCare() : Boolean{
        return entryType == ENTRY_TYPE_MAIN_QITA_GUANZHU
    }
    //视频来源--其他--好友
    fun isFromHaoyou() : Boolean{
        return entryType == ENTRY_TYPE_MAIN_QITA_HAOYOU
    }
    //视频来源--其他--同城
    private fun isFromTongcheng() : Boolean{
        return entryType == ENTRY_TYPE_MAIN_QITA_TONGCHENG
    }

    /**
     * 视频列表
     */

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoPlayFragmentActivity.VodRequestParamsEvent) {
        // Sticky events reach every registered instance, so the entryType check keeps fragments of
        // other sources from taking another feed's parameters.
        if(entryType == event.entryType){
            vodRequestEvent = event
        }
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event on the default bus, not only VodRequestParamsEvent, so
        // subscribers registering later will not receive them.
        EventBus.getDefault().removeAllStickyEvents()
    }
    
    /**
     * Scrolls to the top and refreshes, but only while pull-to-refresh is enabled; the drag rate
     * is lowered to 1.0 just around autoRefresh(0) and then restored to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

        if(!isInitRoot()){
            return
        }
        if(getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
            getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
            getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * The root layout is built lazily the first time the page becomes visible; becoming visible
     * resumes playback and becoming hidden pauses it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if(!isInitView()) return
        if(isUserVisible()){
            if(!isInitRoot()){
                initRootLayout()
            }
            resumeVideo()
        } else{
            pauseVideo()
        }
    }

    /**
     * When the page starts hidden, initRootLayout is deferred until setUserVisibleHint reports it
     * visible.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()!!
    }
    /**
     * Activity path. A non-empty handed-over list replaces mList and jumps to its position;
     * otherwise a non-zero vodId fetches one video's detail, and anything else ends in the no-data
     * state.
     */
    private fun requestDetailData(){
        if(vodRequestEvent != null){
            if (vodRequestEvent!!.listInfo != null && !vodRequestEvent!!.listInfo!!.isEmpty()) {
                showEmptyContentView()
                mList.clear()
                mList.addAll(vodRequestEvent!!.listInfo!!)
                mAdapter.notifyDataSetChanged()
                // The position is scrolled to and stored before the players are rebuilt, so
                // updateCacheList preloads around the right item.
                getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(vodRequestEvent!!.positionInfo)
                mCurrentPostion =  vodRequestEvent!!.positionInfo
                isLastPage = vodRequestEvent!!.isLastPage
                // Players of the old list are released before the new preload window is set up.
                releaseVideo()
                updateCacheList()
                // Posted so startVideo runs after layout, when getChildAt can find the row at
                // mCurrentPostion.
                getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                    startVideo(getMView()!!.findViewById(R.id.recycler_view))
                }
            } else {
                if(vodRequestEvent!!.vodId != 0){
                    requestVodDetail(vodRequestEvent!!.vodId)
                } else {
                    //空的Loading视图
                    BaseRequestUtil.errorInfoCommon(mContext!!,this, "暂无数据", null)
                }
            }
        } else {
            BaseRequestUtil.errorInfoCommon(mContext!!,this, "暂无数据", null)
        }
    }
    override fun initView(mView: View) {
        if (null == playerManager) {
            playerManager = PlayerManager(mContext)
        }
        // Keeps the loading and empty views clear of the 180dp top area.
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))
        emptyLayout()?.setWhiteBg(false)
        emptyLayout()?.setDefaultColor(R.color.main_d6ebff)

        mAdapter = initMainRecyclerAdapter(
            (mContext as BaseActivity),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            mList
        )

        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), !isFromActivity, false )

        // A pull reloads from the handed-over event on the activity path, and from page 0 of the
        // API otherwise.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {

                if(isFromActivity){
                    requestDetailData()
                } else {
                    requestData(true)
                }
            }

        })

    }
    /**
     * Initial load, taking the same branch as a pull-to-refresh.
     */
    override fun initData() {
        showEmptyLoading()
        if(isFromActivity){
            requestDetailData()
        } else {
            requestData(true)
        }

    }
    /**
     * Retry from the error view takes the same two paths as initData.
     */
    override fun retry() {
        showEmptyLoading()
        if(isFromActivity){
            requestDetailData()
        } else {
            requestData(true)
        }
    }
    /**
     * Only the sub-sources 4, 5 and 6 send their entry type; every other feed sends null.
     */
    private fun requestGetEntryType() : Int?{
        if(entryType == ENTRY_TYPE_MAIN_QITA_GUANZHU || entryType == ENTRY_TYPE_MAIN_QITA_HAOYOU
            || entryType == ENTRY_TYPE_MAIN_QITA_TONGCHENG){
            return entryType
        }
        return null
    }
    /**
     * keyWord comes from the base class; an empty keyword is sent as null.
     */
    private fun getSearchContent() : String?{
        return if(keyWord.isEmpty()){
            null
        } else {
            keyWord
        }
    }
    /**
     * 1 for the hot feed, null for all others.
     */
    private fun getIsHot() : Int?{
        return if(isFromRemen()){
            1
        } else {
            null
        }
    }
    /**
     * These three filters are null in this fragment.
     */
    private fun getUserId() : Int?{
        return null
    }
    private fun getMusicId() : Int?{
        return null
    }
    private fun getTopicId() : Int?{
        return null
    }

    /**
     * A city is sent only for the same-city feed and only when a location is stored; otherwise
     * null.
     */
    private fun requestGetCity() : String?{
        return if (entryType == ENTRY_TYPE_MAIN_QITA_TONGCHENG && getCityLocation(mContext as Context).isNotEmpty()) {
            getCityLocation(mContext as Context)
        } else {
            null
        }
    }

    /**
     * Handled only by the hot feed while it is built and visible. Autoplay is turned off for the
     * coming onResume, and a login (not a logout) reloads the feed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: LoginDealEvent) {
        if(!isInitRoot()){
            return
        }
        if(!isFromRemen()){
            return
        }
        if(!isUserVisible()){
            return
        }
        isAllowAutoPlay = false
        LogUtil.show("LoginDealEvent isLogout："+event.isLogout()+"  isAllowAutoPlay:"+isAllowAutoPlay,"LoginDealEvent")
        if(!event.isLogout()){
            getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        }
    }

    /**
     * Refresh restarts at pageNum 0; initViewData advances pageNum after each success, so
     * load-more asks for the next page.
     */
    private fun requestData(isRefresh: Boolean , pageSize: Int = 10){
        if (isRefresh) pageNum = 0

        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.vodList(pageNum,pageSize,
            requestGetEntryType(),
            this.getUserId(),this.getMusicId(),this.getTopicId(),this.getSearchContent(),this.getIsHot(),
            this.requestGetCity()
            ),
                mContext!!,this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext!!){
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext!!,this@TxVideoPlayFragment,getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl))
                if(t.data != null){
                    initViewData(t.data!!)
                }
            }
            override fun error(errorInfo: String) {
                // onPageSelected sets isLastPage to true as an in-flight guard; clearing it after
                // a failed load-more lets the next page selection try again.
                if (!isRefresh) isLastPage = false
                BaseRequestUtil.errorInfoCommon(mContext!!,this@TxVideoPlayFragment,errorInfo,getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl) )
            }
        }
        )
    }

    /**
     * A response whose pageNum is 0 or 1 replaces the list, while later pages are appended;
     * pageNum is advanced in both cases.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>){
        val firstPage = data.pageNum <= 1
        pageNum ++
        isLastPage = data.isIsLastPage
        // Load-more is switched off once the server reports the last page.
        getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if(firstPage){
            // A first page restarts at item 0 and discards the old items.
            mCurrentPostion = 0
            mList.clear()
        }

        // Size before appending, used as the start of the inserted range.
        val preSize = mList.size

        mList.addAll(data.list)
        if(firstPage){
            mAdapter.notifyDataSetChanged()
            // After a new first page the old players are released; when there are items, the
            // preload window is rebuilt and playback is posted to run after layout.
            getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(0)
            releaseVideo()
            if(!mList.isEmpty()){
                updateCacheList()
                getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                    startVideo(getMView()!!.findViewById(R.id.recycler_view))
                }
            }
            // For the hot feed the parent MainTabFragment is told to block sideways sliding, and
            // when logged in the current item's author is sent out as a RefreshUserInfoEvent.
            if(isFromRemen()){
                val fm = parentFragment
                if(fm != null && fm is MainTabFragment){
                    fm.setViewPagerIsDisAllowSlide()
                }
                val currentVod = getCurrentVod()
                if(currentVod != null && mContext!!.isLoginOnly()){
                    val refreshUserInfoEvent = UserInfoFragment.RefreshUserInfoEvent()
                    refreshUserInfoEvent.userId = currentVod.userInfo.userId
                    EventBusUtil.post(refreshUserInfoEvent)
                }
            }
        } else{
            // Appends without rebinding existing rows; for example 10 old and 10 new items insert
            // positions 10 to 19.
            mAdapter.notifyItemRangeInserted(preSize,data.list.size)
        }
        if(mList.isEmpty()){
            showEmptyNoDataView()
        }
    }

    /**
     * Link taps inside rows carry this instance's hashCode as the tag; the plain tag opens a user
     * page and the tag with "topic" added opens a topic, both only after the login check passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if(!isInitRoot()){
            return
        }
        if(!isUserVisible()){
            return
        }
        if (event.eventType == hashCode().toString()) {
            if(!isNoLoginToLogin(mContext as Context)){
                return
            }
            UserInfoActivity.newInstance(mContext, event.objectId)
        } else if(event.eventType == hashCode().toString() + "topic"){
            if(!isNoLoginToLogin(mContext as Context)){
                return
            }
            TopicInfoActivity.newInstance(mContext, event.objectId)
        }
    }


    /**
     * Updates in place the items this page shows; only events tagged with this instance's hashCode
     * or with the handed-over event's tag are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {

        LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(mContext!!, mContext!!::class.java.name)}=====mContext::class.java.name====${mContext!!::class.java.name}===","appmanager")
        if (event.eventType != hashCode().toString() &&
            (vodRequestEvent == null || event.eventType != vodRequestEvent?.eventType)) {
            return
        }

        // 2 updates follow state by author, 3 updates the comment count, 4 removes a video and
        // restarts playback, 6 removes a video only when result is non-zero.
        when (event.operateType) {
            2 -> {
                // All videos by the followed author are updated, so the loop does not stop at the
                // first match.
                for ((index, dataInfoBean) in mList.withIndex()) {
                    if (dataInfoBean.userInfo.userId == event.operateId) {
                        dataInfoBean.userInfo.isCare = event.resultBean!!.result
                        dataInfoBean.isCare = event.resultBean!!.result

                        // Only rows attached to the RecyclerView are patched; for example index 5
                        // with first visible 4 is child 1, and getChildAt gives null for an
                        // out-of-range index, so detached rows pick up the data on their next
                        // bind.
                        val firstVisPos =
                            (getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        val view = getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                            .getChildAt(index - firstVisPos)
                        if (view != null) {
                            // Followed from either field means the button is selected and hidden.
                            view.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected =  dataInfoBean.isCare != 0 ||  dataInfoBean.userInfo.isCare != 0
                            view.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = if(dataInfoBean.isCare != 0 || dataInfoBean.userInfo.isCare != 0){
                                View.INVISIBLE
                            } else {
                                View.VISIBLE
                            }
                        }
                    }
                }
            }

            // Video ids are matched once, so the loop returns after the first match.
            3 -> {
                for ((index, dataInfoBean) in mList.withIndex()) {
                    if (dataInfoBean.id == event.operateId) {
                        dataInfoBean.commentNum =
                            event.resultBean!!.no

                        val firstVisPos =
                            (getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        val view = getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                            .getChildAt(index - firstVisPos)
                        if (view != null) {
                            view.findViewById<TextViewApp>(R.id.pinglun_text_part).text =
                                dataInfoBean.commentNum
                        }
                        return
                    }
                }
            }
            4 -> {
                // Scans from the end and removes the last matching item only.
                for (index in mList.size - 1 downTo 0) {
                    if (mList[index].id == event.operateId) {
                        mList.removeAt(index)
                        break
                    }
                }
                // mCurrentPostion is kept, so playback restarts at the same index, which now holds
                // the item that followed the removed one.
                mAdapter.notifyDataSetChanged()
                releaseVideo()
                if(!mList.isEmpty()){
                    updateCacheList()
                    getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).post {
                        startVideo(getMView()!!.findViewById(R.id.recycler_view))
                    }
                }
                if(mList.isEmpty()){
                    showEmptyNoDataView()
                }
            }
            // Removal without restarting playback, applied only when result is non-zero.
            6 ->{
                if(event.resultBean!!.result != 0){
                    for (index in mList.size - 1 downTo 0) {
                        if (mList[index].id == event.operateId) {
                            mList.removeAt(index)
                            break
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    if(mList.isEmpty()){
                        showEmptyNoDataView()
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and cause changes to what the adapter
     * shows.
     */
    fun getListData() : ArrayList<DataInfoBean>{
        return mList
    }

    /**
     * Double-tap like. For example downs at 1000 and 1300 ms leave mHits as [1000, 1300], and
     * since 1000 is not below 1300 - 500 the tap counts; downs at 1000 and 1600 return early.
     * After the login check the like is sent, and a 300px heart is placed centred on the touch x
     * with its bottom at the touch y.
     */
    private fun continuousClick(
        event: MotionEvent?,
        rootView: RelativeLayout,
        info: DataInfoBean,
        dianzanTextPart: TextView
    ) {

        // 将mHits数组中的元素向前移一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        // 获得当前系统已经启动的时间
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // Also true for a third quick tap, since the window then holds the last two downs.
        if (mHits[0] < SystemClock.uptimeMillis() - DURATION) {
            return
        }

        LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")
        LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")
        if(!isNoLoginToLogin(mContext as Context)){
            return
        }
        requestLikeDouble(info.id, dianzanTextPart, info)

        val imageView = ImageView(mContext as Context)
        val layoutParams = RelativeLayout.LayoutParams(300, 300)
        layoutParams.leftMargin = (event!!.x - 150f).toInt()
        layoutParams.topMargin = (event.y - 300f).toInt()

        imageView.setImageDrawable(resources.getDrawable(R.drawable.xihuan_2))
        imageView.layoutParams = layoutParams
        imageView.alpha = 0.5f
        rootView.addView(imageView)
        // Heart sequence: pops from 2x to 0.9x while fading in over 100ms with a random tilt,
        // settles to 1x at 150ms, then from 400ms rises 600px, fades out within 300ms and grows to
        // 3x over 700ms.
        ViewAnimator
            .animate(imageView)
            .scaleX(2f, 0.9f).duration(100L).startDelay(0)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .scaleY(2f, 0.9f).duration(100L).startDelay(0)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .rotation(num[Random().nextInt(4)]).duration(0L).startDelay(0)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .alpha(0f, 0.5f).duration(100L).startDelay(0)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .scaleX(0.9f, 1f).duration(50L).startDelay(150)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .scaleY(0.9f, 1f).duration(50L).startDelay(150)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .translationY(0f, -600f).duration(800L).startDelay(400)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .alpha(0.5f, 0f).duration(300L).startDelay(400)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .scaleX(1f, 3f).duration(700L).startDelay(400)
            .interpolator(LinearInterpolator())
            .andAnimate(imageView)
            .scaleY(1f, 3f).duration(700L).startDelay(400)
            .interpolator(LinearInterpolator())
            .onStart(object : AnimationListener.Start {
                override fun onStart() { //开始进行锁定，禁止滚动
                    viewPagerLayoutManager.setIsCanScrollVertical(false)
                }
            })
            .onStop(object : AnimationListener.Stop {
                override fun onStop() { //恢复滚动
                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                    // Removes the heart without asking for a new layout pass.
                    rootView.removeViewInLayout(imageView)
                }
            })
            .start()

    }


    /**
     * Taps on an item: one tap pauses or resumes, a double tap likes and shows a heart.
     */
    fun initItemTouch(rootView: RelativeLayout, info: DataInfoBean, dianzanTextPart: TextView) {
        // A new detector is built for each bound row; ACTION_DOWN reaches continuousClick before
        // the detector, and returning true consumes the whole gesture so the detector sees every
        // event.
        val detector = GestureDetector(mContext, GestureListener(rootView, this, info, dianzanTextPart))
        rootView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                continuousClick(event, rootView, info, dianzanTextPart)
            }
            detector.onTouchEvent(event)
            true
        }
    }

    /**
     * Each double tap cancels any pending reset and starts a fresh DURATION window before single
     * taps are handled again.
     */
    private fun multiClickTimer() {
        timer.cancel()
        timer = Timer()
        timer.schedule(MultiClickTimerTask(this), DURATION)
    }


    object TimerHandler : Handler(Looper.getMainLooper())

    /**
     * Holds the fragment weakly so a pending task does not keep it alive; run executes on the
     * Timer's background thread.
     */
    private class multiClickTimerTask(fragment: TxVideoPlayFragment) : TimerTask() {

        var mWeakReference: WeakReference<TxVideoPlayFragment> = WeakReference<TxVideoPlayFragment>(fragment)

        override fun run() {
            val fragment = mWeakReference.get()?: return
            fragment.isInvokeSingleClick = true
            TimerHandler.obtainMessage(1,fragment).sendToTarget()
        }
    }

    /**
     * Fragment and row are held weakly so a detector kept by a recycled row does not keep them
     * alive.
     */
    private class GestureListener(rootView: RelativeLayout, fragment: TxVideoPlayFragment, info: DataInfoBean, dianzanTextPart: TextView
    ) : GestureDetector.SimpleOnGestureListener() {
        val weakReference: WeakReference<TxVideoPlayFragment> = WeakReference<TxVideoPlayFragment>(fragment)

        val weakReferenceLayout: WeakReference<RelativeLayout> = WeakReference<RelativeLayout>(rootView)
        val dianzan_text_part = dianzanTextPart
        val info = info

        override fun onDown(e: MotionEvent): Boolean {
            val rootView = weakReferenceLayout.get()
            val fragment = weakReference.get()
            if (fragment != null && rootView != null) {
                fragment.vodRequestEvent?.isLocalVod
            }
            LogUtil.show("===onDown=====","GestureListener")
            return super.onDown(e)
        }

        override fun onShowPress(e: MotionEvent) {
            LogUtil.show("===onShowPress=====","GestureListener")
            super.onShowPress(e)
        }


        /**
         * Called only once the detector has ruled out a second tap, and ignored while a double
         * tap's window is still open.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            if (weakReference.get() == null) {
                return super.onSingleTapConfirmed(e)
            }
            val fragment = weakReference.get()
            if(fragment!!.isInvokeSingleClick){
                fragment.pauseOrResumeVideo()
            }

            return super.onSingleTapConfirmed(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val fragment = weakReference.get()

            LogUtil.show("===onSingleTapUp=====","GestureListener")
            return super.onSingleTapUp(e)
        }

        /**
         * Vertical scrolling is locked and single taps are suppressed, then multiClickTimer starts
         * the window that re-enables single taps.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTap=====","GestureListener")
            if (weakReference.get() == null) {
                return super.onDoubleTap(e)
            }
            val fragment = weakReference.get()
            fragment!!.viewPagerLayoutManager.setIsCanScrollVertical(false)
            fragment.isInvokeSingleClick = false
            fragment.multiClickTimer()
            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTapEvent=====","GestureListener")
            return super.onDoubleTapEvent(e)
        }
    }

    /**
     * Carries one page of videos with its page number and last-page flag.
     */
    class VodAddListEvent {
        var listVod: ArrayList<DataInfoBean>? = null
        var pageNum: Int = 0
        var isLastPage = true
    }


    /**
     * Only for a logged-in user; the observer class handles the result.
     */
    private fun requestVodDetail(vodId: Int) {
        if (!mContext!!.isLoginOnly()) {
            return
        }

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.vodInfo(vodId),
            mContext!!,
            this,
            TxVideoPlayFragmentRequestVodDetailObserver(this, mContext!!)
        )
    }



    /**
     * Null before the root is built or when the index is out of range, for example on an empty
     * list.
     */
    fun getCurrentVod(): DataInfoBean? {
        if(!isInitRoot()){
            return null
        }
        return if (mCurrentPostion in 0..mList.size - 1) {
            mList[mCurrentPostion]
        } else null
    }


    /**
     * Resets the current item's progress to 0 and the seek bar's max to at least 1000 (maxProgress
     * 600 gives 1000), then stops the playing view and the note animation and drops both
     * references.
     */
    private fun releaseAnim() {
        if (getCurrentVod() != null) {
            getCurrentVod()!!.progress = 0
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = getCurrentVod()!!.progress
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = max(getCurrentVod()!!.maxProgress, 1000)
        }

        myVodPlayer?.pausePlayer()
        myVodPlayer?.stopPlayer()
        myVodPlayer?.stopLoadingAnim()
        myVodPlayer = null
        musicNoteLayout?.cancel()
        musicNoteLayout = null
    }

    /**
     * Builds the adapter over the shared list and sets up ViewPagerLayoutManager, whose page
     * callbacks keep mCurrentPostion, playback and paging in step.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {

        // Tag matched later in the ClickLinkTextViewEvent and AdapterRefreshEvent handlers and in
        // requestLikeDouble.
        val eventBusId = hashCode().toString()

        // Pixel sizes handed to the adapter, converted from dp once here.
        val h40 = AppUtil.dp2px(24f)
        val h10 = AppUtil.dp2px(12f)
        val musicW = AppUtil.dp2px(64f)
        val padding2 = AppUtil.dp2px(1f)
        val distance = AppUtil.dp2px(60f)


        val mAdapter = MainRecyclerAdapter(
            this,
            list,
            distance,
            padding2,
            musicW,
            DecimalFormat("0"),
            eventBusId,
            h10,
            baseActivity,
            R.layout.txpalyer_item_video_play,
            list
        )

        viewPagerLayoutManager = ViewPagerLayoutManager(baseActivity as Context, OrientationHelper.VERTICAL)
        //是否满屏置顶
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:$position 下一页:$isNext")
            }

            // A change of page stores the new index, for the hot feed announces the author when
            // logged in, and starts that row's video.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:$position  是否是滑动到底部:$isBottom")
                if(position != mCurrentPostion){
                    LogUtil.show("选中位置:$position  是否是滑动到底部:$isBottom=======position发生了变化","video")
                    mCurrentPostion = position

                    if(isFromRemen()){
                        getCurrentVod()?.let {vod ->
                            if(mContext!!.isLoginOnly()){
                                val refreshUserInfoEvent = UserInfoFragment.RefreshUserInfoEvent()
                                refreshUserInfoEvent.userId = vod.userInfo.userId
                                EventBusUtil.post(refreshUserInfoEvent)
                            }

                        }
                    }

                    startVideo(recyclerView)
                }
                // Loads more when within the last three items or at the bottom; with 10 items,
                // position 7 triggers it. isLastPage is set to true first so further selections do
                // not send repeat requests until the response or error resets it.
                if( (!list.isEmpty()) && (position >= list.size - 3 || isBottom) && !isLastPage ) { //滑动到倒数第3条数据，刷新下一页数据
                    isLastPage = true
                    if(isFromActivity){
                        requestVodList()
                    } else {
                        requestData(false)
                    }

                }
            }

        })
        // A zero change duration removes the crossfade when a row is rebound with
        // notifyItemChanged.
        val animator: RecyclerView.ItemAnimator = recyclerView.itemAnimator//获取默认动画
        //取消更新item的闪烁效果
        animator.changeDuration = 0L
        val lm: RecyclerView.LayoutManager = viewPagerLayoutManager //创建布局管理器
        recyclerView.layoutManager = lm
        //设置adapter
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    //初始化播放控件
    fun startVideo(recyclerView: RecyclerView) {

        // Stops whatever played before, even when this page is hidden, so at most one row keeps a
        // running player.
        releaseAnim()

        if (!isUserVisible()) {
            return
        }
        //init currentVodPlayer dataPosition
        isClicked = false

        // -1 means no rows are laid out yet, which is treated as 0.
        val firstVisPos =
            (viewPagerLayoutManager.findFirstVisibleItemPosition()).let {
                if (it == -1) 0
                else it
            }
        // Child index is the adapter position minus the first visible one; with current 6 and
        // first visible 6 it is child 0.
        val view = recyclerView.getChildAt(mCurrentPostion - firstVisPos)
        view?.let { v ->
            if (v.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                return
            }
            // The preload window is moved before the player is taken, so PlayerManager can serve
            // the current item from it.
            updateCacheList()
            val vodInfo = getListData()[mCurrentPostion]
            val midDo = playerManager?.getPlayer(vodInfo)
            v.findViewById<TXVideoBaseView>(R.id.vod_player).setTXVodPlayer(midDo)
            myVodPlayer = v.findViewById(R.id.vod_player)
            myVodPlayer?.startPlay()
            startAnim(v)
        }
    }

    /**
     * Moves PlayerManager's preload window to the items around mCurrentPostion.
     */
    fun updateCacheList(){
        val listCache = initUrlList(mCurrentPostion)
        playerManager?.updateManager(listCache)
    }

    //预加载URL+1-2个
    private fun initUrlList(startIndex: Int, maxCount: Int = 3): List<DataInfoBean> {
        // From one item before startIndex, at most maxCount items: current 5 of 20 gives 4, 5 and
        // 6; current 0 gives 0, 1 and 2; current 19 gives 18 and 19.
        val begin = if(startIndex - 1 < 0 ) 0 else startIndex -1
        var i = 0
        val lastInfo = ArrayList<DataInfoBean>()
        var index = begin
        while (index <= getListData().size - 1 && i < maxCount) {
            LogUtil.show("vod index:${index}","预加载vod")
            val vod = getListData()[index]
            lastInfo.add(vod)
            i++
            index++
        }

        return lastInfo
    }

    /**
     * Notes are started only on rows that show the note layout.
     */
    private fun startAnim(itemView: View) {
        if (itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).visibility == View.VISIBLE) {
            musicNoteLayout = itemView.findViewById(R.id.music_note_layout)
            musicNoteLayout?.start()
        }
    }

    /**
     * Lets the first onResume after creation skip resumeVideo.
     */
    private var isFirstResume = true

    /**
     * Keeps the screen on while the list is shown; playback resumes on later resumes unless a
     * LoginDealEvent just turned autoplay off, and both flags are reset afterwards.
     */
    override fun onResume() {
        super.onResume()

        if(!isInitRoot()){
            isFirstResume = false
            return
        }

        LogUtil.show("isAllowAutoPlay："+isAllowAutoPlay , "LoginDealEvent")
        getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).keepScreenOn = true
        if(!isFirstResume){
            if(isAllowAutoPlay)
                resumeVideo()
        }
        isAllowAutoPlay = true
        isFirstResume = false
    }

    /**
     * Lets the screen turn off again and pauses the current row.
     */
    override fun onPause() {
        super.onPause()
        if(!isInitRoot()){
            return
        }
        getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).keepScreenOn = false
        pauseVideo()
    }

    /**
     * Pauses the current row only when it is playing; other states are left alone.
     */
    fun pauseVideo() {
        if(!isInitRoot()){
            return
        }
        val firstVisPos =
            (viewPagerLayoutManager.findFirstVisibleItemPosition()).let {
                if (it == -1) 0
                else it
            }
        val view = getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view)
            .getChildAt(mCurrentPostion - firstVisPos)
        view?.let {
            if (it.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                it.findViewById<TXVideoBaseView>(R.id.vod_player).pausePlayer()
            }
        }
    }

    /**
     * Single-tap toggle: playing pauses and marks isClicked, paused starts again, and any other
     * state rebuilds the player through startVideo.
     */
    private fun pauseOrResumeVideo() {
        if(!isInitRoot()){
            return
        }
        val firstVisPos =
            (viewPagerLayoutManager.findFirstVisibleItemPosition()).let {
                if (it == -1) 0
                else it
            }
        val view = getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view)
            .getChildAt(mCurrentPostion - firstVisPos)
        view?.let {
            if (it.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) { //正在播放
                it.findViewById<TXVideoBaseView>(R.id.vod_player).pausePlayer()//暂停
                isClicked = true //标记为已点击
            } else if (it.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED) { //已暂停
                it.findViewById<TXVideoBaseView>(R.id.vod_player).startPlay()
                isClicked = false
            } else { //如果停止播放
                startVideo(getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view))
            }

        }
    }


    /**
     * Paused or prepared rows just start; with no row found or any other status startVideo runs,
     * which returns early when the row is already playing.
     */
    fun resumeVideo() {
        if(!isInitRoot()){
            return
        }
        if (!isUserVisible()) {
            return
        }
        val firstVisPos =
            (viewPagerLayoutManager.findFirstVisibleItemPosition()).let {
                if (it == -1) 0
                else it
            }
        val view = getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view)
            .getChildAt(mCurrentPostion - firstVisPos)
        view?.let {
            if (it.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED) { //已经暂停
                it.findViewById<TXVideoBaseView>(R.id.vod_player).startPlay()
                return
            } else if (it.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED) { //播放准备
                it.findViewById<TXVideoBaseView>(R.id.vod_player).startPlay()
                return
            }
        }
        startVideo(getMView()!!.findViewById<HeaderRecyclerView>(R.id.recycler_view))
    }

    /**
     * Stops the current row, then has PlayerManager release its players.
     */
    fun releaseVideo() {
        releaseAnim()
        playerManager?.releasePlayer()
    }



    /**
     * Cancels pending double-tap resets and flip animations and releases all players when the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        animator1?.cancel()
        animator2?.cancel()
        releaseVideo()
        ExecutorObj.destroy()
    }

    /**
     * The video is deleted only after the user confirms the dialog.
     */
    fun deleteTipDialog(objectId: Int) {
        val fragment =
            AppTipDialogFragment.newInstance("删除该视频如有充币发布将无法退还！")
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        })
        fragment.show(
            childFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

    /**
     * Steps of the reward chain walked by requestLingquVodJiangli, in this order.
     */
    val vodHot = 1
    val vodJinli = 2
    val vodJinlong = 3
    val vodManghe = 4

    /**
     * 1:没领取的热门奖励
     * 2:没领取的进梨奖励
     * 3:没领取的进龙奖励
     * 4:忙客奖励
     */
    var vodJiangliType = vodHot

    /**
     * Set to true before each claim request so a second claim cannot start while one is open; the
     * info-layout click in initViewAnimator clears it again.
     */
    var isLingquVodJiangli = false

    /**
     * Skips the steps this video lacks by advancing vodJiangliType and calling itself: with isHot
     * 0, isSjinli 0 and isSjinlong 1 the type goes 1, 2, 3 and the request is sent with
     * vodJinlong. The manghe step is reached without a check, so at most three recursive calls
     * occur, and the advanced type stays set for later calls.
     */
    fun requestLingquVodJiangli(objectId: Int, info: DataInfoBean){
        if (!mContext!!.isLoginOnly()) {
            return
        }
        when (vodJiangliType) {
            //1:没领取的热门奖励
            vodHot -> {
                if(info.isHot != 0){
                    requestIsFirstGetMmbByVodHot(objectId,info)
                } else {
                    vodJiangliType = vodJinli
                    requestLingquVodJiangli(objectId,info)
                }
            }
            //2:没领取的进梨奖励
            vodJinli -> {
                if(info.isSjinli != 0){
                    requestGetJinliByVod(objectId,info, vodJinli)
                } else {
                    vodJiangliType = vodJinlong
                    requestLingquVodJiangli(objectId,info)
                }
            }
            //3:没领取的进龙奖励
            vodJinlong -> {
                if(info.isSjinlong != 0){
                    requestGetJinliByVod(objectId,info, vodJinlong)
                } else {
                    vodJiangliType = vodManghe
                    requestLingquVodJiangli(objectId,info)
                }
            }
            //4:忙客奖励
            vodManghe -> {
                requestGetMangheByVod(objectId,info)
            }
        }
    }

    /**
     * Amount 0 puts the card back to its front-face state without animation; otherwise the front
     * turns 0 to 90 degrees about its vertical centre in 500ms and ViewAnimatorHelper continues
     * the flip. The click handlers registered below act only when the amount is 0.
     */
    fun initViewAnimator(mmb: Double, objectId: Int, info: DataInfoBean) {
        setCameraDistance()
        //视频选择(分别向上向下翻转)
        animator1?.cancel()
        animator2?.cancel()
        getMView()!!.findViewById<TextViewApp>(R.id.fanmian_tip_text).text = "${AppUtil.formatPrice(mmb)}币"
        if(mmb == 0.0) { //0.00币设置为初始状态，不用动画
            getMView()!!.findViewById<FrameLayout>(R.id.fanzhuan_info_layout).visibility = View.VISIBLE
            getMView()!!.findViewById<FrameLayout>(R.id.zhengmian_layout).visibility = View.VISIBLE
            getMView()!!.findViewById<FrameLayout>(R.id.fanmian_layout).visibility = View.INVISIBLE
            getMView()!!.findViewById<FrameLayout>(R.id.zhengmian_layout).rotationY = 0f
            getMView()!!.findViewById<FrameLayout>(R.id.fanmian_layout).rotationY = 0f
            getMView()!!.findViewById<FrameLayout>(R.id.fanzhuan_info_layout).alpha = 1.0f
        } else {  //正面图片向上翻转
            animator1 = ViewAnimator
                .animate(getMView()!!.findViewById<FrameLayout>(R.id.zhengmian_layout))
                .rotationY(0f, 90f)// 在0到90之间翻转（向上翻转）
                .pivotY(1f / 2)
                .interpolator(LinearInterpolator())
                .duration(500L)
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        animator1 = null
                        // The back face then turns in, showing the amount.
                        ViewAnimatorHelper(this@TxVideoPlayFragment).onStop()
                    }
                })
                .start()
        }

        getMView()!!.findViewById<FrameLayout>(R.id.zhengmian_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            } //领取奖励
            // The front face claims the hot reward only in its zero-amount state.
            if(mmb == 0.0) {
                requestGetMMbByVodHot(objectId,info)
            }
        }

        getMView()!!.findViewById<FrameLayout>(R.id.fanzhuan_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Hiding the card, moving the chain to vodJinli and clearing the guard lets the next
            // requestLingquVodJiangli go on to the following step.
            if(mmb == 0.0) {
                getMView()!!.findViewById<FrameLayout>(R.id.fanzhuan_info_layout).visibility = View.INVISIBLE
                //为了前面判断让奖励走下去
                vodJiangliType = vodJinli
                isLingquVodJiangli = false
            }
        }

    }

    //设置多少后图片显示更清晰
    private fun setCameraDistance() {
        // Scaled by density, so density 3 gives 48000; the larger camera distance flattens the
        // perspective of the rotationY flip.
        val distance = 16000
        val scale = resources.displayMetrics.density * distance
        getMView()!!.findViewById<FrameLayout>(R.id.zhengmian_layout).cameraDistance = scale
        getMView()!!.findViewById<FrameLayout>(R.id.fanmian_layout).cameraDistance = scale
    }

    /**
     * A double tap only likes: a video already liked stays liked.
     */
    private fun requestLikeDouble(objectId: Int, textView: TextView, info: DataInfoBean) {
        if (info.isPraise != 0) {
            return
        }
        requestLike(mContext!!, this, info, 0, objectId, textView, hashCode().toString())
    }

    /**
     * Claim check for the hot step, sent to vodIsGetJinli with type 0; it is skipped when logged
     * out or while another claim is open.
     */
    private fun requestIsFirstGetMmbByVodHot(objectId: Int, info: DataInfoBean) {
        if (!mContext!!.isLoginOnly()) {
            return
        }
        if(isLingquVodJiangli) {
            return
        }
        isLingquVodJiangli = true
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.vodIsGetJinli(objectId, 0),
            mContext!!,
            this,
            TxVideoPlayFragmentRequestIsFirstGetMmbByVodHotObserver(this, objectId, info, mContext!!)
        )
    }

    /**
     * Unlike the other claim requests, this one has no login or guard check.
     */
    private fun requestGetMMbByVodHot(objectId: Int, info: DataInfoBean) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.vodGetMmbByVodHot(objectId),
            mContext!!,
            this,
            RequestGetMMbByVodHotObserver(this, objectId, info, mContext!!)
        )
    }

    /**
     * Same request as the hot step but with the step type; isJinli tells the observer which of the
     * two steps answered.
     */
    private fun requestGetJinliByVod(objectId: Int, info: DataInfoBean, type: Int) {
        if (!mContext!!.isLoginOnly()) {
            return
        }
        if(isLingquVodJiangli) {
            return
        }

        val isJinli = type == vodJinli

        isLingquVodJiangli = true
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.vodIsGetJinli(
                objectId, type),
            mContext!!,
            this,
            RequestGetJinliByVodObserver(this, info, isJinli, objectId, type, mContext!!)
        )
    }

    /**
     * Last step of the chain, under the same login and guard checks.
     */
    private fun requestGetMangheByVod(objectId: Int, info: DataInfoBean) {
        if (!mContext!!.isLoginOnly()) {
            return
        }
        if(isLingquVodJiangli) {
            return
        }
        isLingquVodJiangli = true
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.vodmangheInfoById(objectId),
            mContext!!,
            this,
            TxVideoPlayFragmentRequestGetMangheByVodObserver(this, info, mContext!!)
        )
    }

    /**
     * Next page of a list handed over by VodRequestParamsEvent (its user's videos when userId is
     * set), appended to the list.
     */
    private fun requestVodList() {
        // Asks for the page after event.pageNum (2 requests 3), using the user filter only when
        // userId is non-zero; on success the event's page number and last-page flag follow, so a
        // later handover continues from here.
        val event = vodRequestEvent ?: return
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.vodList(event.pageNum + 1, 10, null,
            if (event.userId != 0) event.userId else null),
            mContext!!, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext!!) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@TxVideoPlayFragment, getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl))
                    val data = t.data ?: return
                    event.pageNum++
                    isLastPage = data.isIsLastPage
                    event.isLastPage = isLastPage
                    val preSize = mList.size
                    mList.addAll(data.list)
                    mAdapter.notifyItemRangeInserted(preSize, data.list.size)
                }

                override fun error(errorInfo: String) {
                    // Clears the in-flight guard set in onPageSelected so the next selection can
                    // retry.
                    isLastPage = false
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@TxVideoPlayFragment, errorInfo, getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })
    }

    /**
     * Shows a loading dialog; the observer handles the result.
     */
    private fun requestDeleteData(objectId: Int) {
        if (!mContext!!.isLoginOnly()) {
            return
        }
        mContext!!.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.deleteVod(objectId), mContext!!, this, RequestDeleteDataObserver(this, objectId, mContext!!))

    }

    /**
     * Only runs while the width is still 0; a null path is passed as an empty string.
     */
    fun getImgInfo(info: DataInfoBean, picPath: String?, imgviewPart: ImageView) {
        if(info.imgWidth == 0){ //先展示1-2帧,再判断是否为gif，重新设定播放时间
            getIsGifWH(mContext as Context, picPath ?: "", ThumbGifCallback(info, imgviewPart))
        }
    }

    /**
     * The leading space separates the label, and both spans cover the whole appended string.
     */
    fun initAdSpan(textView: TextView, timeText: CharSequence = "广告") {
        val countStr = " " + timeText
        val countSpan = SpannableString(countStr)
        val style1 =
            TextWithTimeSpan(
                mContext,
                R.color.white_alpha_20
            )
        countSpan.setSpan(style1, 0, countStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)//字体背景色
        countSpan.setSpan(AbsoluteSizeSpan(StringUtil.dp2px(12f)), 0, countStr.length,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.append(countSpan)
    }

    /**
     * 上热门
     */
    fun requestShangremen(resourceId: Int, mmb: String, num: String, paymentType: Int?){
        // A non-null paymentType is stored before the request, so dealPay uses it when the
        // response arrives; null keeps the previous choice.
        if (!mContext!!.isLoginOnly()) {
            return
        }
        if (paymentType != null) this.paymentType = paymentType
        mContext!!.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.shangRemen(resourceId,mmb,num,paymentType),
            mContext!!,
            this,
            object : HttpObserver<String>(mContext!!){
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!,this@TxVideoPlayFragment,null,1)
                    showToastCenterText(mContext!!, t.msg)
                    dealPay(t.data)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!,this@TxVideoPlayFragment,errorInfo,null,1)
                }
            }
        )
    }

    /**
     * 打赏进梨币
     */
    fun requestShangJinli(resourceId: Int, mmb: String, num: String, paymentType: Int?, info: DataInfoBean){
        // paymentType is not passed on in this request.
        if (!mContext!!.isLoginOnly()) {
            return
        }
        mContext!!.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.shangJinli(resourceId,mmb,num),
            mContext!!,
            this,
            TxVideoPlayFragmentRequestShangJinliObserver(this@TxVideoPlayFragment, info, mContext!!)
        )
    }

    /**
     * 打赏进龙币
     */
    fun requestShangJinlong(resourceId: Int, mmb: String, num: String, paymentType: Int?, info: DataInfoBean){
        if (!mContext!!.isLoginOnly()) {
            return
        }
        mContext!!.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.shangJinlong(resourceId,mmb,num),
            mContext!!,
            this,
            TxVideoPlayFragmentRequestShangJinlongObserver(this@TxVideoPlayFragment, info, mContext!!)
        )
    }

    /**
     * Selects the dealPay branch: 0 for Alipay, 1 for WeChat.
     */
    var paymentType = 1
    private fun dealPay(data: String?){
        // Empty data means no third-party payment is needed: PaySuccessEvent is posted without a
        // toast.
        if(data.isNullOrEmpty()){
            paySuccess(false)
            return
        }
        when(paymentType){
            0->{ //支付宝支付
                if (AppUtilJava.checkAliPayInstalled(mContext as Context)) {
                    // The Alipay payment runs on its own thread.
                    Thread(PayTaskRunnable(this,data)).start()

                } else {
                    showToast(mContext!!, "需要安装支付宝应用")
                }
            }
            1->{
                val api = WXAPIFactory.createWXAPI(
                    mContext!!.applicationContext,
                    "YOUR_WX_APP_ID", true
                )
                if(api.isWXAppInstalled){
                    Thread(Runnable{
                        api.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        // data has to be a JSON object with these six string fields;
                        // JSONObject.getString throws when one is missing.
                        var jo = JSONObject(data)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId =jo.getString("partnerId")
                        req.prepayId = jo.getString("prepayId")
                        req.nonceStr = jo.getString("nonceStr")
                        req.timeStamp = jo.getString("timeStamp")
                        req.packageValue = jo.getString("packageValue")
                        req.sign = jo.getString("sign")
                        // The result comes back as a WxPayEvent carrying this tag, and eventPay
                        // ignores events with any other tag.
                        req.extData = hashCode().toString()
                        LogUtil.show("==req.extData:${req.extData}","WxPayEvent")
                        api.sendReq(req)
                    }).start()

                }else{
                    showToast(mContext!!, "需要安装微信应用")
                }
            }

        }
    }

    /**
     * Other screens learn of the payment through PaySuccessEvent; the toast is optional.
     */
    fun paySuccess(isShowToast: Boolean = true){
        if(isShowToast){
            showToast(mContext!!,"支付成功")
        }
        EventBusUtil.post(PaySuccessEvent())
    }

    /**
     * Handles only WeChat results tagged with this instance's hashCode: errCode 0 counts as
     * success, -2 as cancelled by the user, and any other code as failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        if(!isInitRoot()){
            return
        }
        LogUtil.show("==eventBus.extData:${eventBus.extData}","WxPayEvent")
        if (eventBus.extData == hashCode().toString()) {//防重复
            when (eventBus.type) {
                1 -> {//微信支付

                    if (eventBus.errCode == 0) {
                        paySuccess(false)
                    } else if (eventBus.errCode == -2) {
                        showToast(mContext!!,"取消支付")
                    } else {
                        showToast(mContext!!,"支付失败")
                    }
                }
            }
        }
    }

}
