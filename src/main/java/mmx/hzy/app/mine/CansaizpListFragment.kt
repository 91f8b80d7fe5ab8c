/*
 * Shows a paged, pull-to-refresh list of video entries for one objectId. In plain mode the list is
 * sorted by creation time; in ranking mode it is sorted by received amount and the top three rows
 * get badges. newInstance stores the arguments and onCreate reads them back, and the root layout
 * is built lazily once the fragment is visible. initView wires the refresh layout to requestData,
 * and each response flows through initViewData into mList, which the adapter renders. Link spans
 * in item text carry this fragment's hashCode as their event type, so eventInfo opens user or
 * topic pages only for links in this instance.
 */
package mmx.hzy.app.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.mine_item_cansai_zp_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.main.TopicInfoActivity
import mmx.hzy.app.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  查看参赛作品
 */
class CansaizpListFragment : BaseFragment() {
    /**
     * Passed as the first argument of vodListByAction on every page request.
     */
    private var objectId = 0
    /**
     * Chooses both the sort order sent to the server and whether ranking badges are shown.
     */
    private var entryType = 0 // 0 参赛作品  1 排行榜
    /**
     * When true, initData skips the first load, so the list stays unloaded until requestSearchData
     * clears this flag and fetches with the current keyWord.
     */
    private var isSearch = false

    companion object {
        const val ENTRY_TYPE_CANSAIZP_LIST = 0
        const val ENTRY_TYPE_PAIHANGB_LIST = 1
        /**
         * The Bundle keys written here must match the ones onCreate reads; entryType should be one
         * of the two constants above.
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean = false): CansaizpListFragment {
            val fragment = CansaizpListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Hands the refresh layout to the base class as the view its loading, empty and no-data states
     * are tied to.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    /**
     * Nullable until initView runs, so every notify call uses a safe call.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Shared by the adapter and the video player launch, which receives this same list and a
     * position within it.
     */
    private val mList = ArrayList<DataInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    // 作品列表来源于排行榜
    fun isFromPhb(): Boolean {
        return entryType == ENTRY_TYPE_PAIHANGB_LIST
    }

    /**
     * Scrolls to the top and triggers a refresh. The drag-rate limit is lowered only around
     * autoRefresh(0) and then restored to 2.5, so manual pulls keep the larger limit. Before the
     * root layout exists it does nothing.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * The visibility hint can arrive before the view exists, hence the isInitView guard. The first
     * time the fragment becomes visible, it builds the root layout.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * The root layout is built here only if the fragment is already visible; otherwise
     * setUserVisibleHint builds it later. This is the lazy-loading path.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }


    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * isDisAllowRefresh always returns false, so pull-to-refresh is enabled. A refresh reloads
     * from page zero and load-more appends the next page.
     */
    override fun initView(mView: View) {
        // 初始化
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)

        // 刷新加载监听
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    /**
     * Search instances wait for requestSearchData instead of loading now.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
            return
        }
    }

    /**
     * Invoked from the error or empty state and always restarts from the first page.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    // 搜索   重置刷新页面
    override fun requestSearchData(isFirst: Boolean) {
        // Cleared before the guard, so a search issued before the root exists still un-defers
        // initData's later load. If the list is empty, the full-view loader is shown; a non-empty
        // list gets a dialog loader, but only while visible.
        isSearch = false
        if (!isInitRoot()) {
            return
        }

        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    // 初始化
    private fun initViewData(it: BasePageInfoBean<DataInfoBean>) {
        // Whether to replace or append is decided by the server's page number, not by the isFirst
        // flag. Example: a response with pageNum 3 and 10 items on a 20-item list appends at index
        // 20 and notifies a 10-item range insert.
        val refreshing = it.pageNum <= 1
        // Incremented per response, so the next load-more asks for the page after the last one
        // received.
        pageNum += 1
        isLastPage = it.isIsLastPage
        // Load-more is disabled once the server reports the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (refreshing) {
            mList.clear()
        }
        val temp = mList.size
        mList.addAll(it.list)
        if (refreshing) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(temp, it.list.size)
        }
        // Only after merging, so an empty first page shows the no-data view while an empty later
        // page leaves existing rows in place.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    // 排行榜按获得萌马币排序，参赛作品按创建时间排序
    private fun requestGetSort(): String {
        // Ranking mode sorts by received amount descending; plain mode sorts by creation time
        // descending.
        return if (isFromPhb()) {
            return "receive_mmb,desc"
        } else {
            "create_time,desc"
        }
    }

    /**
     * On a refresh, pageNum resets to 0 before the request. An empty keyWord is sent as null
     * instead of an empty string.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }

        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.vodListByAction(objectId, pageNum, requestGetSort(), if (keyWord.isEmpty()) null else keyWord, pageSize),
                mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // The shared success handler runs before the data is applied. A response with null
                // data leaves the list unchanged.
                BaseRequestUtil.nextInfoCommon(mContext, this@CansaizpListFragment, mView.srl)
                t.data?.apply {
                    initViewData(this)
                }
            }

            // Errors go to the shared handler with the refresh layout, and the list is left as it
            // was.
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@CansaizpListFragment, errorInfo, mView.srl)
            }
        })
    }

    // 删除提示
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // The deletion runs only on the confirm button, not on any other dismissal.
        AppTipDialogFragment.newInstance("确定删除该数据吗?").apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteData(info, position)
                }
            })
        }.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)

        // 先移除，延时刷新
        mList.removeAt(position)
        // Removing at position requires position to still index mList. If the list becomes empty,
        // the no-data view is shown.
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

        // 刷新列表
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            // After 500 ms, every row is rebound so ranking labels and the positions captured in
            // click listeners match the shortened list.
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        // Handles only events for a built, visible fragment. Event types equal to this hashCode
        // open a user page, and the same value with a "topic" suffix opens a topic page.
        if (!isInitRoot()) {
            return
        }
        if (!isUserVisible()) {
            return
        }

        if (event.eventType == hashCode().toString()) {
            UserInfoActivity.newInstance(mContext, event.objectId)
        } else if (event.eventType == hashCode().toString() + "topic") {
            TopicInfoActivity.newInstance(mContext, event.objectId)
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Every link span made in this adapter is tagged with this value, which is what eventInfo
        // matches against.
        val eventType = hashCode().toString()
        val radiusSmall: Int = AppUtil.dp2px(6f)
        val radiusBig: Int = AppUtil.dp2px(12f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_cansai_zp_list, dataList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = dataList[position]

                    itemView.header_icon_img.setImageURLRound(bean.userInfo.headIcon, radiusBig)

                    itemView.name_text.text = bean.userInfo.nickname

                    itemView.content_tip_text.text = ("已获：" + AppUtil.formatPrice(bean.receiveMmb) + "萌马币")

                    itemView.content_image.setImageURLRound(bean.photo, radiusSmall)

                    // The label is one-based, so position 0 reads first place. It is shown only in
                    // ranking mode for positions 0 to 2.
                    itemView.paihangbang_tip_text.text = ("第" + (position + 1) + "名")
                    itemView.paihangbang_tip_text.visibility = if (isFromPhb() && position <= 2) View.VISIBLE else View.GONE
                    // The background is set even while the label is hidden: position 0 is orange,
                    // 1 is yellow and the rest use the main color.
                    when (position) {
                        0 -> {
                            itemView.paihangbang_tip_text.setBackgroundResource(R.drawable.corner_big_bg_orange)
                        }
                        1 -> {
                            itemView.paihangbang_tip_text.setBackgroundResource(R.drawable.corner_big_bg_yellow)
                        }
                        else -> {
                            itemView.paihangbang_tip_text.setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                        }
                    }

                    // Null topics are skipped. Each remaining topic adds a "#name " segment to
                    // topicStr and "#name" to the names that become links.
                    if (bean.topicList.isNotEmpty()) {
                        val topicNames = ArrayList<String>()
                        val topicIds = ArrayList<Int>()
                        bean.topicList.apply {
                            var topicStr = ""
                            forEach {
                                it?.apply {
                                    topicStr = "$topicStr#${it.name} "
                                    topicNames.add("#${it.name}")
                                    topicIds.add(it.id)
                                }
                            }
                            val mAtNames = topicNames.toTypedArray()

                            // If every topic was null, no names were collected and the plain
                            // content is shown.
                            if (mAtNames.isEmpty()) {
                                itemView.content_text.text = bean.content ?: ""
                            } else {
                                val mAtIds = topicIds.toTypedArray()
                                // The topic segments are appended after the content and a space.
                                // Links are tagged with the event type plus "topic", so eventInfo
                                // routes them to the topic page.
                                itemView.content_text.text = AppUtil.putStrMultiAte(itemView.content_text, mContext, mAtNames, null,
                                        "${bean.content ?: ""} $topicStr", eventType + "topic", R.color.main_gray_34, true)
                            }
                        }
                    } else {
                        itemView.content_text.text = bean.content ?: ""
                    }

                    // Runs on the text already set above, so mention links are added on top of any
                    // topic links. Mention links use the bare event type, which eventInfo routes
                    // to the user page.
                    if (bean.atInfo.isNotEmpty()) {
                        val atNames = ArrayList<String>()
                        val atIds = ArrayList<Int>()
                        bean.atInfo.forEach {
                            atNames.add("@${it.nickname}")
                            atIds.add(it.userId)
                        }
                        val mAtNames = atNames.toTypedArray()
                        val mAtIds = atIds.toTypedArray()
                        itemView.content_text.text = AppUtil.putStrMultiAte(itemView.content_text, mContext, mAtNames, null, itemView.content_text.text,
                                eventType, R.color.main_gray_34, true)
                    }

                    // 作品点击事件
                    itemView.content_text.setOnClickListener {
                        // Fast repeated taps are dropped. The player receives the whole list and
                        // the tapped position, like the row click below.
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        val paramsEvent = VideoPlayFragmentActivity.VodRequestParamsEvent()
                        paramsEvent.listInfo = dataList
                        paramsEvent.positionInfo = position
                        VideoPlayFragmentActivity.newInstance(mContext, -1, paramsEvent)
                    }
                }
            }
        }
        // A row tap does the same as a content tap; the bean read here is not used to build the
        // launch.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = dataList[position]
                val paramsEvent = VideoPlayFragmentActivity.VodRequestParamsEvent()
                paramsEvent.listInfo = dataList
                paramsEvent.positionInfo = position
                VideoPlayFragmentActivity.newInstance(mContext, -1, paramsEvent)
            }
        })

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // The dividers are inset on both sides and omitted after the last row. Their color follows
        // the current selector theme.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(if (mContext.isDefaultSelector()) R.color.gray_e1 else R.color.white_alpha_90)
                .build())

        // Sets the change-animation duration to zero, so rows updated in place rebind without a
        // fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 是否禁止下拉刷新
     */
    private fun isDisAllowRefresh(): Boolean {
        // Always false, so initView always enables pull-to-refresh.
        return false
    }
}
