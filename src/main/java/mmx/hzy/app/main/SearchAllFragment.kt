/*
 * Shows a paged, refreshable list of posts, loaded from the vodList endpoint with an optional
 * keyword, and opens the video player, user pages or topic pages from them. Setup is lazy: the
 * root layout is built in onCreateView or later in setUserVisibleHint, whichever first sees the
 * fragment visible, and initView then wires pull-to-refresh and load-more to requestData.
 * requestData resets the page counter on a first request, and a successful response goes to
 * initViewData, which advances the counter, clears or appends mList and notifies the adapter. The
 * row adapter fills each post's author, follow button, linked text, counters and a nested photo
 * grid. Taps on links come back as ClickLinkTextViewEvent tagged with this fragment's hashCode,
 * and when the fragment is created for search the first load waits for requestSearchData.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.util.requestCareUser
import mmx.hzy.app.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//全部搜索Fragment
class SearchAllFragment : BaseFragment() {

    /**
     * Backing list for the row adapter, and it is a val. initViewData, requestDeleteData and the
     * click handlers all index into this same instance, so the adapter never loses sight of it.
     */
    private val mList = ArrayList<DataInfoBean>()
    /**
     * Set in initView once the RecyclerView exists. Until then it is null, so every notify call
     * goes through ?. and does nothing.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var objectId = 0
    /**
     * Starts as ENTRY_TYPE_NORMAL and is overwritten from the arguments in onCreate.
     */
    private var entryType = ENTRY_TYPE_NORMAL

    /**
     * Hands the base class the refresh layout as the view used by its empty-state helpers, such as
     * showEmptyLoading and showEmptyNoDataView.
     */
    override fun getEmptyLayout(): View? {
        return getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * True when the fragment is created for search. initData then skips the automatic first load,
     * and requestSearchData sets it back to false before loading.
     */
    private  var  isSearch : Boolean = false

    companion object {
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_ALL_SEARCH = 1

        /**
         * Packs the values into the arguments Bundle so they survive fragment recreation. onCreate
         * reads them back under the same key strings, so the keys in both places must match.
         */
        fun newInstance(
            entryType: Int,
            objectId: Int = 0, isSearch: Boolean = false
        ): SearchAllFragment {
            val fragment = SearchAllFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent keys come back as 0 or false from the Bundle getters. When arguments is null, the
        // field defaults stay in place.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    /**
     * Does nothing until the root layout exists. Otherwise it scrolls to the top and starts a
     * refresh, which reaches requestData(true) through the refresh listener set in initView.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        getMView()?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
        // The drag rate is set to 1 only around the programmatic autoRefresh call and then
        // restored to 2.5, so manual pulls keep the larger rate.
        getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(1f)
        getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh(0)
        getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(2.5f)
    }

    /**
     * Builds the root layout only once the view exists and the fragment becomes visible. The
     * isInitRoot check keeps a second visibility change from building it again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is already visible when it is created, the root layout is built here;
        // otherwise setUserVisibleHint builds it later.
        if (isUserVisible()) initRootLayout()
        return getMView()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)

        // The third argument enables pull-to-refresh, and isDisAllowRefresh returns false, so
        // refresh is enabled here.
        ViewUtil.initSrlRecycler(
            srl,
            recyclerView,
            !isDisAllowRefresh()
        )

        recyclerView?.let {
            mAdapter = initMainRecyclerAdapter(it, mList)
        }
        //下拉刷新
        srl?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        //加载更多
        srl?.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    //非搜索入口时直接加载数据
    override fun initData() {
        // For a search entry nothing is requested here, and the list stays empty until
        // requestSearchData runs.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return

    }

    /**
     * Goes back to the full-page loading state and reloads from the first page.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    //搜索
    override fun requestSearchData(isFirst: Boolean) {
        // The flag is cleared first, so an initData that runs afterwards loads normally. If the
        // root layout is not built yet, the method returns before requesting anything.
        isSearch = false
        if (!isInitRoot()) return
        // An empty list shows the full-page loading state. When rows already exist, a loading
        // dialog is shown instead, and only while the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                getMContext().showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    //请求成功，展示页面
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // The page counts as a first page when the server reports pageNum 0 or 1. Example: a
        // refresh sends page 0 and the reply is a first page, so the list is cleared and the
        // counter becomes 1; the next load-more then sends 1.
        val isFirst = data.pageNum <= 1
        setPageNum(getPageNum() + 1)
        setLastPage(data.isIsLastPage)
        val srl = getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)
        // Load-more stays enabled until the server marks the last page.
        srl?.setEnableLoadmore(!isLastPage())
        // Clearing happens before startIndex is read, so startIndex is 0 on a first page. On later
        // pages it is the old size: with 10 rows and 10 new ones, items are inserted at 10 through
        // 19.
        if (isFirst) mList.clear()
        val startIndex = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(startIndex, data.list.size)
        }
        // Checked only after the merge, so an empty later page does not show the no-data view
        // while older rows remain.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

    }

    //请求数据
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Only a first request resets the page to 0. The counter otherwise moves forward only in
        // initViewData after a successful response, so a failed load-more asks for the same page
        // again.
        if (isFirst) {
            setPageNum(0)
        }
        // An empty keyword is sent as null, and the four requestGet helpers each return null. Only
        // the page, the page size and the keyword vary between calls.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().vodList(getPageNum(), pageSize,requestGetEntryType(),requestGetUserId(),requestGetMusicId(),requestGetTopicId(),if(getKeyWord().isEmpty()) null else getKeyWord()),
            mContext = getMContext(),
            view = this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // The common success handling runs before the data is applied. A null t.data
                    // skips initViewData and leaves the list and the page counter unchanged.
                    BaseRequestUtil.nextInfoCommon(
                        getMContext(),
                        this@SearchAllFragment,
                        getMView()?.findViewById(R.id.srl)
                    )
                    t.data?.let {
                        initViewData(it)
                    }
                }

                // Errors go to the shared handler with the refresh layout. The list and the page
                // counter are left untouched.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@SearchAllFragment,
                        errorInfo,
                        getMView()?.findViewById(R.id.srl)
                    )
                }
            })
    }

    //删除dialog
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // The row is removed only when the user confirms. The position is fixed when the dialog
        // opens, so it must still point at the same row when confirm is tapped.
        val mDialogFragment = AppTipDialogFragment.newInstance(
            content = "确定删除该数据吗?"
        )
        mDialogFragment.setMOnDismissListener(object :
            BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        mDialogFragment.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消延迟任务
        ExecutorObj.destroy()
    }

    //删除数据
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // Runs the common success handling, then removes the row from mList and the adapter.
        // position must still be inside mList, or removeAt throws.
        BaseRequestUtil.nextInfoCommon(getMContext(), this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // After 500 ms a full rebind refreshes the remaining rows, whose positions moved by one
        // after the removal, once the removal animation has had time to run.
        ExecutorObj.delayInvoke((getMContext()), 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    //获取点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // EventBus delivers the event to every subscribed instance on the main thread. Only a
        // built and visible fragment reacts, and only to types built from its own hashCode: the
        // bare hash opens a user page, and the hash plus "topic" opens a topic page.
        if (!isInitRoot()) return
        if (!isUserVisible()) {
            return
        }
        if (event.eventType == hashCode().toString()) {
            val mContext = getMContext()
            UserInfoActivity.newInstance(mContext, event.objectId)
        } else if (event.eventType == hashCode().toString() + "topic") {
            val mContext = getMContext()
            TopicInfoActivity.newInstance(mContext, event.objectId)
        }

    }


    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>,
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Tag string passed with the @ and topic links in the row text. eventInfo compares
        // incoming events against this same value, so taps in other fragments' lists are ignored
        // here.
        val eventType = hashCode().toString()
        // Avatar corner radius in pixels, computed once and shared by all rows.
        val roundR = AppUtil.dp2px(6f)
        // Lets the rows draw into the RecyclerView padding instead of being clipped at it.
        recyclerView.clipToPadding = false
        //处理adapter
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_search_all_list, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(
                holder: RecyclerView.ViewHolder,
                position: Int,
            ) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Read from the shared list at bind time, so the row always shows the current
                    // entry at this position.
                    val bean = list[position]
                    //头像设置
                    val headIconImg =
                        itemView.findViewById<ImageView>(R.id.header_icon_img)
                    val userInfo = bean.userInfo
                    headIconImg.setImageURLRound(userInfo.headIcon, roundR)

                    //昵称
                    val nameText = itemView.findViewById<TextViewApp>(R.id.name_text)
                    nameText.text = userInfo.nickname

                    //关注
                    val guanzhuText = itemView.findViewById<TextViewApp>(R.id.guanzhu_text)
                    // A nonzero bean.isCare wins; otherwise userInfo.isCare decides. Example:
                    // bean.isCare 0 and userInfo.isCare 1 gives 已关注, hidden and selected, while
                    // both 0 gives 关注, visible and not selected.
                    guanzhuText.text =
                        if (bean.isCare == 0) {
                            if (userInfo.isCare != 0) {
                                "已关注"
                            } else {
                                "关注"
                            }
                        } else {
                            "已关注"
                        }

                    // The button is hidden on the signed-in user's own posts, whatever the follow
                    // flags say.
                    if (userInfo.userId == getUserId(mContext)) {
                        guanzhuText.visibility = View.GONE
                    } else {
                        guanzhuText.visibility =
                            if (bean.isCare == 0) {
                                if (userInfo.isCare != 0) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            } else {
                                View.GONE
                            }
                    }
                    guanzhuText.isSelected = if (bean.isCare == 0) {
                        userInfo.isCare != 0
                    } else {
                        true
                    }
                    guanzhuText.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Throttles repeated taps so a double tap does not send two follow
                            // requests.
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            //点击关注
                            requestCareUser(getMContext(), this@SearchAllFragment, bean, 0, bean.userInfo.userId, guanzhuText, eventType)
                            // Recomputes the label, visibility and selection from the same bean
                            // fields right after requestCareUser returns. They change here only if
                            // those fields are already updated at that point.
                            guanzhuText.text =
                                if (bean.isCare == 0) {
                                    if (bean.userInfo.isCare != 0) {
                                        "已关注"
                                    } else {
                                        "关注"
                                    }
                                } else {
                                    "已关注"
                                }
                            guanzhuText.visibility =
                                if (bean.isCare == 0) {
                                    if (bean.userInfo.isCare != 0) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                } else {
                                    View.GONE
                                }
                            guanzhuText.isSelected = if (bean.isCare == 0) {
                                bean.userInfo.isCare != 0
                            } else {
                                true
                            }
                        }
                    })

                    //文本内容
                    val topicList = bean.topicList
                    // Builds "#name" tags and their ids from the topic list, skipping null
                    // entries. Example: content "hi" with topics A and B gives "hi #A #B ", with
                    // the tags "#A" and "#B" linked.
                    if (topicList.isNotEmpty()) {
                        val topicStrList: ArrayList<String> =
                            arrayListOf()
                        val topicIdList: ArrayList<Int> = arrayListOf()
                        var tpoicTitle = ""
                        topicList.forEach {
                            it?.let {
                                tpoicTitle += "#" + it.name + " "
                                topicStrList.add("#" + it.name)
                                topicIdList.add(it.id)
                            }
                        }
                        val forStr = topicStrList.toTypedArray()
                        val contentText =
                            itemView.findViewById<TextViewApp>(R.id.content_text)
                        // If every topic entry was null, no tags were collected, and the plain
                        // content is shown.
                        if (forStr.isEmpty()) {
                            contentText.text = bean.content ?: ""
                        } else {
                            val topicIds = topicIdList.toTypedArray()
                            // The link tag is eventType plus "topic". That is the suffix eventInfo
                            // checks to open a topic page instead of a user page.
                            contentText.text = AppUtil.putStrMultiAte(
                                contentText,
                                mContext,
                                forStr,
                                topicIds,
                                "${bean.content ?: ""} $tpoicTitle",
                                "$eventType" + "topic",
                                R.color.main_gray_34,
                                true
                            )
                        }
                    } else {
                        val contentText =
                            itemView.findViewById<TextViewApp>(R.id.content_text)
                        // Content is shown without links. A null content becomes an empty string.
                        contentText.text = bean.content ?: ""

                    }
                    //@拼接
                    val atInfo = bean.atInfo
                    // Adds "@nickname" links for the mentioned users with their ids. It builds on
                    // the text already set, which may hold the topic tags, and uses the bare
                    // eventType so eventInfo opens a user page.
                    if (atInfo.isNotEmpty()) {
                        val atStrList: ArrayList<String> = arrayListOf()
                        val atInfoIdList: ArrayList<Int> = arrayListOf()
                        atInfo.forEach {
                            atStrList.add("@" + it.nickname)
                            atInfoIdList.add(it.userId)
                        }
                        val atStrs = atStrList.toTypedArray()
                        val forInfoIds = atInfoIdList.toTypedArray()
                        val contentText =
                            itemView.findViewById<TextViewApp>(R.id.content_text)
                        contentText.text = AppUtil.putStrMultiAte(
                            contentText,
                            mContext,
                            atStrs,
                            forInfoIds,
                            contentText.text,
                            eventType,
                            R.color.main_gray_34,
                            true
                        )
                    }

                    //是否直播中
                    val isZhibo = false
                    // Tapping the text opens the player for this post. isZhibo is false, so the
                    // branch inside is taken on every tap.
                    itemView.findViewById<TextViewApp>(R.id.content_text).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                if (!isZhibo) {
                                    //内容文本 -> 视频详情
                                    val event = VideoPlayFragmentActivity.VodRequestParamsEvent()
                                    // The player gets a one-item list with this post at index 0.
                                    // The second argument is -1.
                                    event.listInfo = arrayListOf(bean)
                                    event.positionInfo = 0
                                    VideoPlayFragmentActivity.newInstance(mContext, -1, event)
                                }
                            }
                        })

                    //时间
                    val timeText = itemView.findViewById<TextViewApp>(R.id.time_text)
                    // The creation time is formatted by toSumTime.
                    timeText.text = bean.createTime.toSumTime()

                    //点赞
                    val dianzanText = itemView.findViewById<TextViewApp>(R.id.dianzan_text)
                    // Like, comment and forward counts are assigned to the text views as they come
                    // on the bean.
                    dianzanText.text =  bean.praiseNum

                    //评论
                    val pinglunText = itemView.findViewById<TextViewApp>(R.id.pinglun_text)
                    pinglunText.text =  bean.commentNum

                    //转发
                    val zhuanfaText = itemView.findViewById<TextViewApp>(R.id.zhuanfa_text)
                    zhuanfaText.text =  bean.forwardNum

                    val zhibozhongTipText =
                        itemView.findViewById<TextViewApp>(R.id.zhibozhong_tip_text)
                    zhibozhongTipText.text = "直播中"
                    // With isZhibo false, the live tip is hidden and the time and the bottom bar
                    // are shown.
                    zhibozhongTipText.visibility = if (isZhibo) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    timeText.visibility = if (isZhibo) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    val botLayout = itemView.findViewById<LinearLayout>(R.id.bot_layout)
                    botLayout.visibility = if (isZhibo) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                    //图片
                    bean.photoList.clear()
                    if (!bean.photo.isNullOrEmpty()) {
                        val list = AppUtil.getPhotoRealList(bean.photo)
                        if (list.isNotEmpty()) {
                            bean.photoList.add(list[0])
                        }
                    } else if (!bean.url.isNullOrEmpty()) {
                        //视频
                        bean.photoList.add(bean.url + getOssVodThumb())
                    }
                    // Each bind of the row creates a new nested adapter and layout manager for the
                    // photo grid.
                    initMainPhotoRecyclerAdapter(
                        itemView.findViewById(R.id.recycler_view_photo),
                        bean.photoList,
                        bean,
                        position
                    )
                    itemView.findViewById<RecyclerView>(R.id.recycler_view_photo).visibility =
                        if (bean.photoList.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                }
            }
        }

        // A row tap opens the player with only that post. It reads list[position] at tap time.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder,
            ) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                //跳转视频详情
                val event = VideoPlayFragmentActivity.VodRequestParamsEvent()
                event.listInfo = arrayListOf(bean)
                event.positionInfo = 0
                VideoPlayFragmentActivity.newInstance(mContext, -1, event)
            }
        })


        // 创建一个LinearLayoutManager对象，并设置滚动方向为垂直方向
        val linearLayoutManager = ScrollLinearLayoutManager(getMContext())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val builder1: LinearItemDecoration.Builder =
            LinearItemDecoration.Builder(getMContext())
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
        recyclerView.addItemDecoration(
            builder1.build()
        )

        // 关闭item变化动画
        recyclerView.itemAnimator.changeDuration = 0

        // 将LinearLayoutManager对象作为参数传递给RecyclerView的setLayoutManager()方法，将该对象作为布局管理器
        recyclerView.layoutManager = linearLayoutManager

        // The adapter is attached to the RecyclerView and also returned, so initView can keep it
        // in mAdapter for later notify calls.
        recyclerView.adapter = mAdapter
        return mAdapter

    }

    /**
     * Sets up the nested photo grid for one post and returns its adapter. The caller passes a list
     * with zero or one entries, so from there the single-image branch and the zero case of the
     * last branch are the ones reached.
     */
    private  fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: DataInfoBean, outPosition: Int,
        width: Int = AppUtil.displayW,
        padding: Int = AppUtil.dp2px(10f),
        radius: Int = AppUtil.dp2px(8f),
        span: Int = 3,
    ): BaseRecyclerAdapter<String> {
        // Declared before it is assigned so the asynchronous size callback below can reach the
        // adapter. A callback that arrives before the assignment finds null and skips the refresh.
        var mAdapter: BaseRecyclerAdapter<String>? = null
        //当显示一个的时候，配比根据尺寸，最大不能超过3图
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        // Usable width inside the side padding. Example: a 1080 px screen with 30 px padding gives
        // 1020.
        val maxWidth = width - 2 * padding

        var spanReal = 1
        var innerWidth = 0
        var innerHeight = 0

        when (list.size) {
            1 -> {
                spanReal = 1
                //计算尺寸
                innerWidth = Math.min(outInfo.imgWidth,maxWidth)
                innerHeight = (maxWidth * 0.8f).toInt()
                // With no stored width, innerWidth starts at 0 and the real size is looked up
                // asynchronously.
                if (outInfo.imgWidth == 0) {
                    mContext.getIsGifWH(list[0], object : GifCallBack {
                        override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
                            LogUtil.show("isGif:$isGif===width:$width====height:$height","gifCallback")
                            val temp = outInfo.imgWidth
                            // Example: a 600x800 image gives w = 600 * 816 / 800 = 612, then it is
                            // clamped between 60% (612) and 80% (816) of maxWidth, so 612. A
                            // reported size of 0 falls back to 80%.
                            innerWidth = if (width == 0 || height == 0) {
                                (maxWidth * 0.8f).toInt()
                            } else {
                                //先固定高，在计算宽
                                val w = ((width * innerHeight).toFloat() / height).toInt()
                                Math.max(
                                    Math.min(
                                        w,
                                        (maxWidth * 0.8f).toInt()
                                    ),
                                    (maxWidth * 0.6f).toInt()
                                )
                            }
                            // Saved on the bean, so later binds of this row take the stored width
                            // and skip the lookup.
                            outInfo.imgWidth = innerWidth
                            // The grid is redrawn with the new innerWidth only when the width
                            // changed, so a repeated callback does not cause extra rebinds.
                            if (outInfo.imgWidth != temp) {
                                LogUtil.show("outInfo.imgWidth:${outInfo.imgWidth}===temp:$temp==itemHeight:$innerHeight=mAdapter:$mAdapter=notifyDataSetChanged","gifCallback")
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    })
                }
            }
            // Two or four images use two columns of square cells, each a third of maxWidth wide.
            2, 4 -> {
                spanReal = 2
                innerWidth = maxWidth / 3
                innerHeight = innerWidth
            }
            else -> {
                // Zero, three, five or more images use three columns of square cells, each a third
                // of maxWidth.
                spanReal = 3
                innerWidth = maxWidth / 3
                innerHeight = innerWidth
            }
        }

        mAdapter = object : BaseRecyclerAdapter<String>(
            R.layout.common_item_photo_list, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(
                holder: RecyclerView.ViewHolder,
                position: Int,
            ) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val url = list[position]

                    // Every cell gets the same innerWidth and innerHeight. For one image these are
                    // the values the size callback may have updated.
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout).viewSetLayoutParamsWh(innerWidth, innerHeight)
                    itemView.findViewById<ImageView>(R.id.image)
                        .setImageURLRound(url, radius, true)

                    // The video marker stays INVISIBLE, so it still keeps its layout space.
                    itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility =
                        View.INVISIBLE
                }
            }
        }
        // Catches single taps anywhere on the photo grid, including empty space between cells, and
        // opens the player for the outer post.
        val tap: GestureDetector =
            GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (AppUtil.isFastClick()) {
                        return false
                    }
                    //跳转视频详情
                    val event = VideoPlayFragmentActivity.VodRequestParamsEvent()
                    event.listInfo = arrayListOf(outInfo)
                    event.positionInfo = 0
                    VideoPlayFragmentActivity.newInstance(mContext, -1, event)
                    return false
                }
            })
        // Touches are only fed to the detector, and the listener returns false, so the
        // RecyclerView still scrolls and handles cell taps itself.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(
                v: View?,
                event: MotionEvent,
            ): Boolean {
                LogUtil.show("v："+v,"请求setOnTouchListener")
                if(v is RecyclerView){
                    tap.onTouchEvent(event)
                }
                return false
            }

        })

        // A cell tap opens the same post in the player as the outer row, whatever the cell
        // position.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder,
            ) {
                if (AppUtil.isFastClick()) {
                    return
                }
                //跳转视频详情
                val event = VideoPlayFragmentActivity.VodRequestParamsEvent()
                event.listInfo = arrayListOf(outInfo)
                event.positionInfo = 0
                VideoPlayFragmentActivity.newInstance(mContext, -1, event)
            }
        })

        // 创建一个GridLayoutManager对象，并设置列数span
        val gridLayoutManager = GridLayoutManager(mContext, spanReal)
        gridLayoutManager.orientation = RecyclerView.VERTICAL

        // 关闭item变化动画
        recyclerView.itemAnimator.changeDuration = 0

        // 将GridLayoutManager对象作为参数传递给RecyclerView的setLayoutManager()方法，将该对象作为布局管理器
        recyclerView.layoutManager = gridLayoutManager

        // The adapter is attached here; this is the value the size callback finds in mAdapter if
        // it arrives later.
        recyclerView.adapter = mAdapter
        return mAdapter

    }

    //是否禁用刷新
    private fun isDisAllowRefresh(): Boolean {
        // Returns false, so pull-to-refresh is enabled.
        return false
    }

    //请求获取对应的type
    private fun requestGetEntryType(): Int? {
        // Returns null, so vodList gets null for the type argument.
        return null
    }
    //请求获取对应的userId
    private fun requestGetUserId(): Int? {
        // Returns null, so vodList gets null for the user id argument.
        return null
    }

    //请求获取对应的musicId
    private fun requestGetMusicId(): Int? {
        // Returns null, so vodList gets null for the music id argument.
        return null
    }

    //请求获取对应的topicId
    private fun requestGetTopicId(): Int? {
        // Returns null, so vodList gets null for the topic id argument.
        return null
    }
}
