/*
 * Builds a shopping home screen with an optional status-bar spacer, two banners, a strip of four
 * service tags, a five-column category grid and a ViewPager holding one GoodListFragment.
 * newInstance stores the options as arguments, and onCreate reads them back. When loading is
 * delayed, the root layout is built only once the fragment is visible, either in onCreateView or
 * later from setUserVisibleHint. requestData starts the banner request, the local second banner
 * and the category request; their callbacks fill the shared lists and refresh the views.
 * Pull-to-refresh repeats this and reloads child lists that are already built, while the lifecycle
 * callbacks stop and restart the banner runnables once the root exists.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getFirstOpenYhq
import hzy.app.networklibrary.util.setFirstOpenYhq
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.good.YhqTipDialogFragment

class MainGoodFragment : BaseFragment() {
    private var isSearch = true
    /**
     * Only ENTRY_TYPE_MAIN changes behaviour: initView then adds a top margin equal to the
     * status-bar height.
     */
    private var entryType = ENTRY_TYPE_NORMAL   //入口类型
    /**
     * When true, initRootLayout waits until the fragment is visible; when false, onCreateView
     * builds it at once.
     */
    private var isDelayLoad = true//是否延迟加载
    private var objectId = 0
    /**
     * The banner sizes are computed once in initView and passed to initViewTop. With a 1080px
     * screen and dp2px(12f) = 36, the first banner is 1008 x 403 and the second is 1008 x 252.
     */
    private var widthBanner = 0
    private var heightBanner = 0
    private var widthBanner2 = 0
    private var heightBanner2 = 0

    /**
     * Replaced only when a coupon response has a non-empty list, and then handed to
     * YhqTipDialogFragment.
     */
    val mListYhq = ArrayList<DataInfoBean>()//优惠券数据

    /**
     * Assigned in initViewpager, so it must not be read before initView has run.
     */
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Stays null until initView, which is why requestKindList uses a safe call when it notifies.
     */
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    private val mListBanner = ArrayList<KindInfoBean>()//顶部横幅数据
    private val mListBanner2 = ArrayList<KindInfoBean>()

    /**
     * Cleared and refilled by initViewpager; pull-to-refresh walks this list to reload the child
     * pages.
     */
    private val mList = ArrayList<GoodListFragment>()
    /**
     * Stops the first onResume after the build from calling postRunnable. Later resumes do call
     * it, to match the cancelRunnable calls in onPause.
     */
    private var isFirstResume = true // 是否第一次 resume
    /**
     * The adapter holds this same instance, so updates must use clear and addAll followed by
     * notify. Assigning a new list would leave the grid showing the old data.
     */
    private var mListKind = java.util.ArrayList<KindInfoBean>()//商品分类数据

    companion object {
        //进入主页
        const val ENTRY_TYPE_MAIN = 1

        //普通入口
        const val ENTRY_TYPE_NORMAL = 0
        // The keys written here must match those read in onCreate. Fragment arguments are restored
        // when the system recreates the fragment.
        fun newInstance(
                entryType: Int,
                objectId: Int = 0,
                isSearch: Boolean = false,
                isDelayLoad: Boolean = true
        ): MainGoodFragment {
            val fragment = MainGoodFragment()
            val bundle = Bundle()
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Uses mView with !!, so it only works after the view has been created.
     */
    override fun getEmptyLayout(): View? {
        return getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    //主页进入
    private fun isFromMain() = entryType == ENTRY_TYPE_MAIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the field defaults stay in place; note that isSearch defaults to true
        // here but to false in newInstance.
        arguments?.let { arg ->
            isSearch = arg.getBoolean("isSearch")
            isDelayLoad = arg.getBoolean("isDelayLoad")
            objectId = arg.getInt("objectId")
            entryType = arg.getInt("entryType", ENTRY_TYPE_NORMAL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // With delayed loading and the fragment hidden, nothing is built here; setUserVisibleHint
        // builds the layout later. getMView()!! assumes the base onCreateView has set the view.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return getMView()!!
    }

    /**
     * Runs on every visibility change. Once the view exists and is visible, it builds the root if
     * needed and requests coupons. The request therefore repeats each time the fragment is shown,
     * but the dialog is gated inside openYhqTipDialog.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isUserVisible()) {
                if (!isInitRoot()) {
                    initRootLayout()
                }
                openYhqTipDialog()
            }
        }
    }

    //获取优惠券列表
    private fun openYhqTipDialog(isClick: Boolean = false) {
        // Fetches the coupon list with yhqList(0, 0, null). A non-empty result shows the second
        // banner and stores the coupons. It opens the dialog when isClick is true, or when the
        // first-open flag is still set. A null or empty result hides the second banner, and an
        // error changes nothing.
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.httpApi.yhqList(0, 0, null),
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        t.data?.let { info ->
                            if (info.list.isNotEmpty()) {
                                mView!!.findViewById<LayoutBanner>(R.id.layout_banner2).visibility =
                                        View.VISIBLE
                                mListYhq.clear()
                                mListYhq.addAll(info.list)
                                if (isClick) { //点击直接弹出
                                    YhqTipDialogFragment.newInstance(mListYhq)
                                            .show(
                                                    childFragmentManager,
                                                    YhqTipDialogFragment::class.java.name
                                            )
                                } else {
                                    // The flag is set before the dialog is shown, so the dialog
                                    // appears automatically at most once per getFirstOpenYhq
                                    // state, even though this runs on every show.
                                    if (mContext.getFirstOpenYhq()) { //判断用户是否是首次打开
                                        mContext.setFirstOpenYhq() //记录状态
                                        YhqTipDialogFragment.newInstance(mListYhq)
                                                .show(
                                                        childFragmentManager,
                                                        YhqTipDialogFragment::class.java.name
                                                )
                                    }
                                }
                                // Returning here skips the hide below, which is reached only when
                                // data is null or the list is empty.
                                return
                            }
                        }
                        // Hides the second banner even though requestBanner2 filled it with a
                        // local image, so an empty coupon list hides that banner too.
                        mView!!.findViewById<LayoutBanner>(R.id.layout_banner2).visibility =
                                View.GONE
                    }

                    // Errors are ignored, and the second banner keeps its current visibility.
                    override fun error(errorInfo: String) {
                    }
                }
        )
    }

    //------------------------------- 视图 View ---------------------------------------------------------------------------------------

    override fun initView(mView: View) {
        //主页进入时顶部留出状态栏高度
        if (isFromMain()) {
            // Pushes the header down by the status-bar height, in pixels, when the fragment is
            // opened from the main screen.
            viewSetLayoutParamsMarginLinear(
                    mView.findViewById(R.id.view_temp_main_good),
                    0, AppUtil.getStatusHeight(mContext), 0, 0
            )
        }

        // Full screen width minus 12dp of side margin on each side; the height is width / 2.5,
        // truncated to an integer.
        widthBanner = AppUtil.displayW - AppUtil.dp2px(12f) * 2
        heightBanner = (widthBanner / 2.5f).toInt()
        viewSetLayoutParamsWh(mView.findViewById<LayoutBanner>(R.id.layout_banner), widthBanner, heightBanner)

        widthBanner2 = AppUtil.displayW - AppUtil.dp2px(12f) * 2
        // Uses a 4:1 ratio, so this banner is shorter than the first one at the same width.
        heightBanner2 = (widthBanner2 / 4.0f).toInt()
        viewSetLayoutParamsWh(mView.findViewById<LayoutBanner>(R.id.layout_banner2), widthBanner2, heightBanner2)

        //滑动冲突处理
        ViewUtil.initCoordinatorRecycler(
                mView.findViewById(R.id.srl),
                mView.findViewById(R.id.appBarLayout),
                true, false
        )
        // Builds the service tags before the list listeners and the pager are wired up.
        initAutoLayout()

        //下拉刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Reloads the banners and categories, then calls requestData(true) only on child pages
            // whose root is built. Only the first banner request receives srl, through
            // nextInfoCommon and errorInfoCommon.
            requestData()
            //刷新商品列表
            for (fragment in mList) {
                if (fragment != null && fragment.isInitRoot()) {
                    fragment.requestData(true)
                }
            }
        }

        mView.findViewById<ImageView>(R.id.gwc_btn).setOnClickListener {
            // A tap is ignored when AppUtil.isFastClick() returns true.
            if (AppUtil.isFastClick()) return@setOnClickListener
            //购物车
            CarListActivity.newInstance(mContext)
        }
        mView.findViewById<LinearLayout>(R.id.search_good_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The search bar always opens the list screen with objectId 0; it does not use this
            // fragment's objectId.
            GoodListActivity.newInstance(
                    mContext,
                    objectId = 0,
                    showType = 2,
                    entryType = 1,
                    searchHint = "搜索商品"
            )
        }

        // The pager must be set up here, while mView is present, because it reads the ViewPager
        // through mView!!.
        initViewpager()
        //点击顶部 进入相关子商品
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view_kind)
        mAdapterKind = initMainKindRecyclerAdapter(recyclerView = recyclerView, list = mListKind)

    }

    /**
     * This is the first call to requestData; later calls come only from pull-to-refresh.
     */
    override fun initData() {
        requestData()
    }

    /**
     * Builds a single page. It clears mList first, so calling it again does not add a second
     * fragment.
     */
    private fun initViewpager() {
        mList.clear()

        val fragmentGoodKind = GoodListFragment.newInstance(2)
        mList.add(fragmentGoodKind)

        // Setting the limit to the page count keeps every page alive; with one page the limit is
        // 1.
        mView!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    /**
     * The first banner and the categories are network calls that finish independently. The second
     * banner is filled synchronously from a local resource.
     */
    private fun requestData() {
        requestBanner()
        requestBanner2()
        requestKindList()
    }

    /**
     * Rebuilds the four fixed tags as single-select toggles. Tapping a selected tag clears it;
     * tapping another tag clears every tag, then selects that one. removeAllViews runs first so
     * that child index m matches listKind index m.
     */
    private fun initAutoLayout() {
        mView!!.findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()
        val listKind = ArrayList<KindInfoBean>()
        val listString = arrayOf(
                "品质保证",
                "假一赔三",
                "7天无理由退换货",
                "极速退款"
        )
        for (i in listString.indices) {
            val s = listString[i]
            val kind = KindInfoBean()
            kind.name = s
            listKind.add(kind)
        }
        for (kind in listKind) {
            // Each tag gets its own inflated layout. The text and its container share the selected
            // state so both change appearance together.
            val layout = GoodTextAutoLayout(mContext)
            layout.findViewById<TextViewApp>(R.id.text_item_auto)
                    .text = kind.name ?: ""
            layout.findViewById<TextViewApp>(R.id.text_item_auto)
                    .isSelected = kind.isSelectBase
            layout.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                    .isSelected = kind.isSelectBase

            layout.findViewById<LinearLayout>(R.id.text_item_auto_layout).setOnClickListener {
                if (kind.isSelectBase) {
                    kind.isSelectBase = false
                    layout.findViewById<TextViewApp>(R.id.text_item_auto)
                            .isSelected = false
                    layout.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                            .isSelected = false
                } else {
                    //单选：先清除所有项的选中状态
                    for (m in listKind.indices) {
                        // Clears both the model and the view of every tag by index. getChildAt is
                        // null-safe if there are fewer children than entries.
                        val k = listKind[m]
                        k.isSelectBase = false
                        mView!!.findViewById<AutoLineLayout>(R.id.auto_layout)
                                .getChildAt(m)?.findViewById<TextViewApp>(R.id.text_item_auto)
                                ?.isSelected = false
                        mView!!.findViewById<AutoLineLayout>(R.id.auto_layout)
                                .getChildAt(m)?.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                                ?.isSelected = false
                    }
                    // The chosen tag is selected only after all others are cleared, so exactly one
                    // stays selected.
                    kind.isSelectBase = true
                    layout.findViewById<TextViewApp>(R.id.text_item_auto)
                            .isSelected = true
                    layout.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                            .isSelected = true

                }
            }
            mView!!.findViewById<AutoLineLayout>(R.id.auto_layout)
                    .addView(layout)
        }
    }

    /**
     * Fetches categories with kindList(4) and replaces mListKind in place. Null data keeps the old
     * grid, and errors are ignored.
     */
    private fun requestKindList() {
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.httpApi.kindList(4),
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                        t.data?.let { info ->
                            mListKind.clear()
                            mListKind.addAll(info.list)
                            // 强制地让它重新布局和绘制视图
                            mAdapterKind?.notifyDataSetChanged()
                        }
                    }

                    override fun error(errorInfo: String) {
                    }
                }
        )
    }

    //------------------------------  👆  视图 View end 👆 ---------------------------------------------------------------------------------------


    //------------------------------  👇  数据请求 Request 👇  -------------------------------------------------------------------


    private fun requestBanner() {
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.httpApi.bannerList(1),
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                        // Called before the null check on t.data, so the common handling with srl
                        // and pageNum 1 runs even when there is no data.
                        BaseRequestUtil.nextInfoCommon(mContext, this@MainGoodFragment, mView!!.findViewById(R.id.srl), pageNum = 1)
                        t.data?.let { info ->
                            initViewData(info.list)
                        }
                    }

                    override fun error(errorInfo: String) {
                        // Error handling goes through the same shared helper as success, with the
                        // same refresh layout and pageNum 1.
                        BaseRequestUtil.errorInfoCommon(mContext, this@MainGoodFragment, errorInfo, mView!!.findViewById(R.id.srl), pageNum = 1)
                    }
                }
        )
    }

    /**
     * Builds a one-item list from a local drawable, with no network call, so the second banner is
     * always shown until a coupon response hides it.
     */
    private fun requestBanner2() {
        val list = ArrayList<KindInfoBean>()
        val info = KindInfoBean()
        info.imgResources = R.drawable.sy_banner_1
        list.add(info)
        initViewData2(list)
    }
    //------------------------------  👆  数据请求 Request 👆  ---------------------------------------------------------------------------------------

    //------------------------------------------ 数据处理 -----------------------------------------------------------

    /*----------------------------顶部横幅-------------------------------*/
    private fun initViewData(list: List<KindInfoBean>) {
        // An empty list hides the first banner, but initViewTop still runs with that empty list.
        if (list.isNotEmpty()) {
            mView!!.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.VISIBLE
        } else {
            mView!!.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.GONE
        }
        // Copies into the fragment's own list so the banner keeps a list that later responses
        // update in place.
        mListBanner.clear()
        mListBanner.addAll(list)
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner)
                .initViewTop(
                        mContext,
                        mListBanner,
                        widthBanner,
                        heightBanner,
                        object : LayoutBanner.BannerClickListener {
                            override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                                // Opens a web page only when skipId is 0 and skipHtml is
                                // non-empty; any other item does nothing when tapped.
                                if (info.skipId == 0 && !info.skipHtml.isNullOrEmpty()) {
                                    WebViewActivity.newInstance(mContext, info.skipHtml!!)
                                }
                            }
                        },
                        true,
                        AppUtil.dp2px(10f),
                        needZoom = true,
                        needVerticalFull = true
                )
    }

    /*----------------------------顶部横幅2-------------------------------*/
    private fun initViewData2(list: List<KindInfoBean>) {
        if (list.isNotEmpty()) {
            mView!!.findViewById<LayoutBanner>(R.id.layout_banner2).visibility = View.VISIBLE
        } else {
            mView!!.findViewById<LayoutBanner>(R.id.layout_banner2).visibility = View.GONE
        }
        mListBanner2.clear()
        mListBanner2.addAll(list)
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner2)
                .initViewTop(
                        mContext,
                        mListBanner2,
                        widthBanner2,
                        heightBanner2,
                        object : LayoutBanner.BannerClickListener {
                            // Tapping it fetches the coupons again with isClick set to true. The
                            // dialog then opens whenever the list is non-empty, ignoring the
                            // first-open flag.
                            override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                                openYhqTipDialog(true)
                            }
                        },
                        true,
                        AppUtil.dp2px(10f),
                        needZoom = false,
                        needVerticalFull = true
                )
    }


    /**
     * If the root is not yet built, the first resume is used up without touching the banners. For
     * example, a delayed fragment that is resumed while hidden and built later will have
     * postRunnable called on its next resume.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }

        if (!isFirstResume) {
            mView!!.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
            mView!!.findViewById<LayoutBanner>(R.id.layout_banner2).postRunnable()
        }
        isFirstResume = false
    }

    /**
     * Skipped when isInitRoot() is false; otherwise both banners' runnables are cancelled while
     * the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {
            return
        }
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner2).cancelRunnable()
    }

    /**
     * Cancels both runnables again on destroy, with the same isInitRoot() guard as onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) {
            return
        }
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner2).cancelRunnable()
    }

    //点击主页顶部分类跳转商品列表
    private fun initMainKindRecyclerAdapter(
            recyclerView: RecyclerView,
            list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // Turns off nested scrolling so the grid does not take part in the surrounding scroll
        // handling.
        recyclerView.isNestedScrollingEnabled = false  // 关闭嵌套滑动
        val adapter =
                object : BaseRecyclerAdapter<KindInfoBean>(
                        R.layout.main_item_type_list,
                        list
                ) {
                    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                        return MainViewHolder(view)
                    }
                    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                        if (holder is MainViewHolder) {
                            holder.itemView.let {
                                val info = list[position]
                                // A non-zero id loads the image from info.url; an id of 0 loads
                                // the local imgResources. For example, an entry with id 0 and
                                // imgResources set shows a bundled drawable.
                                if (info.id != 0) {
                                    it.findViewById<ImageView>(R.id.kind_img).setImageURLRound(info.url, 0)
                                } else {
                                    it.findViewById<ImageView>(R.id.kind_img).setImageURLRound(info.imgResources, 0)
                                }
                                it.findViewById<TextViewApp>(R.id.kind_text).text = info.name
                                // Holders are reused, so the badges are hidden and their text
                                // cleared on every bind.
                                it.findViewById<ImageView>(R.id.not_read_tip_img).visibility = View.INVISIBLE
                                it.findViewById<TextViewApp>(R.id.not_read_text_message).visibility = View.INVISIBLE
                                it.findViewById<TextViewApp>(R.id.not_read_text_message).text = ""
                            }
                        }
                    }
                }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Taps that pass the fast-click check open the list screen, passing the tapped
            // category's id as objectId.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val info = list[position]
                GoodListActivity.newInstance(mContext, objectId = info.id)
            }
        })

        //gridLayoutManager 多子项布局
        val gridLayoutManager = GridLayoutManager(mContext, 5)
        // Lays out the categories vertically in five columns.
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL

        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 removes the change animation when items are rebound.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * The base fragment inflates this layout, and every findViewById call in this class looks up
     * views inside it.
     */
    override fun getLayoutId() = R.layout.main_fragment_main_good
}
