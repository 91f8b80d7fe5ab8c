/*
 * Lists topics page by page, in one of two modes set by entryType. In publish mode a tap toggles
 * the topic's isSelectBase flag, and selectList returns the chosen topics; postEvent sends a list
 * out through EventBusUtil. In search mode a tap opens the topic's detail screen. Each page is
 * fetched from topicList 20 at a time and filtered on the device by keyWord, which a host such as
 * a search screen sets before calling requestSearchData. Pull-to-refresh restarts from the first
 * page, and load-more fetches the next one.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

/**
 * 话题列表：发布时选择话题(可多选)，搜索时点击进入话题详情
 */
class SearchTopicFragment : BaseFragment() {

    private var entryType = 0
    private var objectId = 0
    /**
     * Backs the adapter. Selection lives in each bean, so a first-page reload, which clears this
     * list, also drops the selections made so far.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /** 选中的话题 */
    val selectList: ArrayList<DataInfoBean>
        get() = ArrayList(mList.filter { it.isSelectBase })

    private fun isFromFabu() = entryType == ENTRY_TYPE_FABU

    /**
     * Reuses the friend-list layout for its refresh layout (srl) and recycler_view.
     */
    override fun getLayoutId(): Int = R.layout.main_fragment_friend_list

    override fun getEmptyLayout(): View? = mView?.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments, or no key, both values stay 0, so the default mode is
            // ENTRY_TYPE_FABU.
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.publish_item_fabu_topic_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mList[position]
                val text = holder.itemView.findViewById<TextViewApp>(R.id.topic_text)
                // A bean with a null name shows "#null".
                text.text = "#" + bean.name
                text.isSelected = bean.isSelectBase
                // The text is coloured by the bean's isSelectBase flag, so a toggled topic changes
                // colour when its row is redrawn.
                text.setTextColor(mContext.resources.getColor(if (bean.isSelectBase) R.color.main_color else R.color.gray_3))
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = mList[position]
                if (isFromFabu()) {
                    // Toggling and redrawing only this row keeps the scroll position; a second tap
                    // on the same topic unselects it.
                    bean.isSelectBase = !bean.isSelectBase
                    adapter.notifyItemChanged(position)
                } else {
                    // A rapid double tap opens the detail screen only once.
                    if (AppUtil.isFastClick()) return
                    TopicInfoActivity.newInstance(mContext, bean.id)
                }
            }
        })
        mAdapter = adapter
        recyclerView.adapter = adapter
        // Refresh passes true, so paging restarts; load-more passes false and continues from the
        // stored pageNum.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * If the root layout is not built yet, nothing is requested; keyWord is still read by the
     * later initData load.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) return
        // An empty list shows the full-page loader; otherwise a loading dialog appears, but only
        // while this page is visible to the user.
        if (mList.isEmpty()) showEmptyLoading() else if (isUserVisible()) mContext.showDialogLoading(true)
        requestData(isFirst)
    }

    private fun requestData(isFirst: Boolean) {
        // Pages are counted from 0 here. The first request sends 0, and each successful response
        // adds one, so later loads send 1, 2 and so on.
        if (isFirst) pageNum = 0
        val srl = mView?.findViewById<SmartRefreshLayout>(R.id.srl)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().topicList(pageNum, 20), mContext, this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@SearchTopicFragment, srl)
                        val data = t.data ?: return
                        // The list is cleared according to the page number the server reports (1
                        // or less), not according to isFirst.
                        if (data.pageNum <= 1) mList.clear()
                        pageNum++
                        isLastPage = data.isIsLastPage
                        // On the last page load-more is turned off, so no further requests follow.
                        srl?.setEnableLoadmore(!isLastPage)
                        // 搜索时按关键字筛选话题
                        mList.addAll(data.list.filter { keyWord.isEmpty() || (it.name ?: "").contains(keyWord) })
                        mAdapter?.notifyDataSetChanged()
                        // This also covers a keyword that filtered out every topic fetched so far.
                        if (mList.isEmpty()) showEmptyNoDataView()
                    }

                    override fun error(errorInfo: String) {
                        // The shared error handler receives the refresh layout so it can end the
                        // refresh or load-more in progress.
                        BaseRequestUtil.errorInfoCommon(mContext, this@SearchTopicFragment, errorInfo, srl)
                    }
                })
    }

    /** 把选中的话题发给发布页 */
    fun postEvent(list: ArrayList<DataInfoBean>) {
        // The event gets its own list, so later changes to the caller's list do not alter what was
        // posted.
        val event = SelectTopicListEvent()
        event.listTopic.addAll(list)
        EventBusUtil.post(event)
    }

    class SelectTopicListEvent {
        val listTopic = ArrayList<DataInfoBean>()
    }

    companion object {
        /** 发布视频时选择话题 */
        const val ENTRY_TYPE_FABU = 0
        const val ENTRY_TYPE_SEARCH = 1

        /**
         * objectId is stored in the arguments and read back in onCreate.
         */
        fun newInstance(entryType: Int, objectId: Int = 0): SearchTopicFragment {
            val fragment = SearchTopicFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putInt("objectId", objectId)
            fragment.arguments = args
            return fragment
        }
    }
}
