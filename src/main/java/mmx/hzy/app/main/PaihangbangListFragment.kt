/*
 * Shows one paged ranking list, using entryType to pick the request parameters, the row layout and
 * what a tap opens. Setup is deferred until the page is visible: onCreateView or
 * setUserVisibleHint calls initRootLayout, which leads to initView (binds the adapter to mList and
 * wires refresh and load-more) and initData (first request). Every load goes through requestData,
 * and its result is merged into mList by initViewData. Because the adapter holds the same mList,
 * each change to the list is followed by a matching notify call. Deletes happen only in the local
 * list: confirming deleteTipDialog removes the row, then rebinds after a delay.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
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

import java.util.ArrayList

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.main_item_phb_list.view.*
import kotlinx.android.synthetic.main.main_item_phb_list2.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.video.VideoPlayFragmentActivity

/**
 * 排行榜列表页面
 */
class PaihangbangListFragment : BaseFragment() {

    /**
     * Sent as the rank list's object filter, except on the overall list, or when it is 0 or
     * negative.
     */
    private var objectId = 0
    /**
     * One of the ENTRY_TYPE_ constants. It picks the request type, the row layout and the click
     * behaviour.
     */
    private var entryType = 0
    /**
     * When true, initData skips the first load, and loading waits for requestSearchData.
     */
    private var isSearch = false
    /**
     * Created in initView as one of two adapters, so it is null before the root layout is set up.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The adapter holds this same list as its data. Every add, clear or remove must be followed by
     * a notify call on mAdapter.
     */
    private val mList = ArrayList<DataInfoBean>()

    /**
     * The swipe layout is the view the base class swaps for its loading, empty and error states.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the keys written by newInstance. A missing key reads as 0 or false.
        arguments?.run {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    /**
     * 显示增送
     */
    private fun isFromZengsong(): Boolean {
        // Both give-away lists, per-object and overall, send request type 1.
        return entryType == ENTRY_TYPE_ZENGSONG_BANG_LIST || entryType == ENTRY_TYPE_ZENGSONG_ZONGBANG_LIST
    }

    /**
     * 领取
     */
    private fun isFromLingqu(): Boolean {
        // The coin-claim list sends request type 0.
        return entryType == ENTRY_TYPE_LINGBI_BANG_LIST
    }

    /**
     * 是否是增送总榜
     */
    private fun isFromZongbang(): Boolean {
        // Only this case uses the second row layout and drops the objectId filter.
        return entryType == ENTRY_TYPE_ZENGSONG_ZONGBANG_LIST
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before the root layout is set up, the views touched below are not ready, so the call is
        // ignored.
        if (!isInitRoot()) return
        mView.recycler_view.smoothScrollToPosition(0)
        // Lowers the header drag rate to 1 only while the automatic refresh starts with no delay,
        // then restores 2.5 for manual pulls.
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before the view exists; the guard stops initialisation from running
        // without a view.
        if (!isInitView()) return
        // The isInitRoot check keeps initialisation from repeating when the page becomes visible
        // again.
        if (isVisibleToUser && !isInitRoot()) {
            /**
             * 用户可见状态的时候再做初始化-防止在页面未出来的时候就加载数据了
             */
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers a page that is already visible when its view is created; otherwise
        // setUserVisibleHint does the setup later.
        if (isUserVisible()) {
            /**
             * 用户可见状态的时候再做初始化-防止在页面未出来的时候就加载数据了
             */
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // isDisAllowRefresh returns false, so pull-to-refresh is always enabled here.
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())
        mAdapter = if (isFromZongbang()) {
            initMainZongbangRecyclerAdapter(mView.recycler_view, mList)
        } else {
            initMainRecyclerAdapter(mView.recycler_view, mList)
        }
        // A pull refresh reloads from the first page. Load-more asks for the page after the last
        // one merged.
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        // A search-mode page stays empty until requestSearchData is called.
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
     * Called from the error state: shows loading again and restarts from the first page.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * 搜索赛选查询
     */
    override fun requestSearchData(isFirst: Boolean) {
        // Clears search mode so later calls behave like a normal page.
        isSearch = false
        if (!isInitRoot()) return
        // With no rows yet, the full-page loading view is shown. With rows, a loading dialog
        // appears only when the user can see the page.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A response with pageNum 1 or less counts as a first page and replaces the list. Any
        // later page is appended.
        val isRefresh = data.pageNum <= 1
        // Advances the inherited page counter, so the next requestData(false) asks for the
        // following page.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server marks the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isRefresh) mList.clear()
        // Example: with 10 rows already shown and a second page of 10, startPosition is 10 and
        // rows 10 to 19 are inserted.
        val startPosition = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(startPosition, data.list.size)
        }
        // A first page with no items leaves mList empty, so the no-data view is shown.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun requestGetObjectId(): Int? {
        // The overall list is not filtered by object. For other lists, objectId 0 or below sends
        // null, which drops the filter.
        if (isFromZongbang()) {
            return null
        } else {
            return if (objectId > 0) objectId else null
        }
    }

    private fun requestGetType(): Int? {
        // Entry types 0 and 1 send 1, entry type 2 sends 0, and any other value sends null.
        if (isFromZengsong()) {
            return 1//增送
        } else if (isFromLingqu()) {
            return 0//领取
        }
        return null
    }

    /**
     * isFirst resets the counter to 0, so the first call sends page 0. initViewData then raises it
     * after each response. pageSize defaults to 10.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.vodRankList(requestGetObjectId(), requestGetType(), pageNum, pageSize),
            mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // Lets the shared handler end the refresh or load-more state on the swipe
                    // layout before the data is merged.
                    BaseRequestUtil.nextInfoCommon(mContext, this@PaihangbangListFragment, this@PaihangbangListFragment.mView.srl)
                    // A response with null data changes nothing in the list.
                    t.data?.run {
                        initViewData(this)
                    }
                }

                override fun error(errorInfo: String) {
                    // The shared error handler receives the swipe layout and the message to show.
                    BaseRequestUtil.errorInfoCommon(mContext, this@PaihangbangListFragment, errorInfo, this@PaihangbangListFragment.mView.srl)
                }
            })
    }

    /**
     * 删除的提示框
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // Only a confirm click on the dialog leads to removal. Dismissing it in any other way
        // leaves the list unchanged.
        AppTipDialogFragment.newInstance("确定删除该数据吗?").also { dialog ->
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteData(info, position)
                }
            }
        }.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls destroy on the same ExecutorObj used for the delayed rebind after a delete.
        ExecutorObj.destroy()
    }

    /**
     * 从列表中删除数据
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // Passing a null refresh layout and 1 makes the base class show its success state, as the
        // inline note says.
        BaseRequestUtil.nextInfoCommon(mContext, this@PaihangbangListFragment, null, 1)//为了出现请求成功视图
        // position must be a current index in mList, or removeAt throws.
        mList.removeAt(position)
        // notifyItemRemoved animates only the removed row, so the rank numbers below it, which
        // come from the row's position, stay stale for now.
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // After 500 ms a full rebind renumbers the rows. Example: delete row 0 of three, and the
        // row that showed 2 now shows 1 with the first-place colour.
        ExecutorObj.delayInvoke(mContext, 500L, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Builds the standard row adapter and fits it onto the RecyclerView with a divider, a vertical
     * layout manager and no change animation.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val radiusDp6 = AppUtil.dp2px(6f)
        val radiusDp12 = AppUtil.dp2px(12f)
        return object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_phb_list, dataList) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = dataList[position]
                    itemView.header_icon_img.setImageURLRound(info.userInfo.headIcon, radiusDp12)
                    itemView.name_text.text = info.userInfo.nickname
                    // The rank shown is the list position plus one, not a value from the data.
                    itemView.paihangbang_tip_text.text = (position + 1).toString()
                    // Rows 0, 1 and 2 each get their own rank colour. Every later row uses the
                    // gray one.
                    when (position) {
                        0 -> {
                            itemView.paihangbang_tip_text.setTextColor(itemView.resources.getColor(R.color.main_fe4938))
                        }
                        1 -> {
                            itemView.paihangbang_tip_text.setTextColor(itemView.resources.getColor(R.color.yellow_fb206))
                        }
                        2 -> {
                            itemView.paihangbang_tip_text.setTextColor(itemView.resources.getColor(R.color.main_color))
                        }
                        else -> {
                            itemView.paihangbang_tip_text.setTextColor(itemView.resources.getColor(R.color.main_gray_34))
                        }
                    }
                    // The value column is info.mmb, formatted by AppUtil.formatPrice.
                    itemView.num_text.text = AppUtil.formatPrice(info.mmb)
                }
            }
        }.apply {
            setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    // AppUtil.isFastClick filters repeated taps so the profile page opens once.
                    if (AppUtil.isFastClick()) return
                    val info = dataList[position]
                    // A tap on a row opens the profile of that row's user.
                    UserInfoActivity.newInstance(mContext, info.userInfo.userId)
                }
            })
        }.also { adapter ->
            recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(if (mContext.isDefaultSelector()) R.color.gray_e1 else R.color.white_alpha_90)
                .build())
            // A change duration of 0 stops rows from flashing when the delete is followed by a
            // full rebind.
            recyclerView.itemAnimator.changeDuration = 0
            recyclerView.layoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView.adapter = adapter
        }
    }

    /**
     * Builds the row adapter for the overall list, with avatar, amount text, cover image, rank and
     * content text carrying topic and mention spans.
     */
    private fun initMainZongbangRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // A tag from this fragment's hash code, passed to AppUtil.putStrMultiAte. The topic pass
        // adds "topic" to the tag, so the two kinds of span get different tags.
        val eventType = hashCode().toString()
        val radiusDp6 = AppUtil.dp2px(6f)
        val radiusDp12 = AppUtil.dp2px(12f)
        return object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_phb_list2, dataList) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = dataList[position]
                    itemView.header_icon_img_zb.setImageURLRound(info.userInfo.headIcon, radiusDp12)
                    itemView.name_text_zb.text = info.userInfo.nickname
                    // Shows info.mmb formatted as the amount given.
                    itemView.content_tip_text_zb.text = "打赏：${AppUtil.formatPrice(info.mmb)}萌马币"
                    itemView.content_image_zb.setImageURLRound(info.informationInfo.photo, radiusDp6)
                    itemView.paihangbang_tip_text_zb.text = "第" + (position + 1) + "名"
                    // The "第N名" label gets text and a background but stays hidden. The numeric
                    // rank below is the one that is shown.
                    itemView.paihangbang_tip_text_zb.visibility = View.GONE
                    when (position) {
                        0 -> {
                            itemView.paihangbang_tip_text_zb.setBackgroundResource(R.drawable.corner_big_bg_orange)
                        }
                        1 -> {
                            itemView.paihangbang_tip_text_zb.setBackgroundResource(R.drawable.corner_big_bg_yellow)
                        }
                        else -> {
                            itemView.paihangbang_tip_text_zb.setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                        }
                    }
                    itemView.paihangbang_tip_text_pos_zb.visibility = View.VISIBLE
                    // Rank text and colours follow the same rule as the standard list: positions 0
                    // to 2 are coloured, and the rest are gray.
                    itemView.paihangbang_tip_text_pos_zb.text = (position + 1).toString()
                    when (position) {
                        0 -> {
                            itemView.paihangbang_tip_text_pos_zb.setTextColor(itemView.resources.getColor(R.color.main_fe4938))
                        }
                        1 -> {
                            itemView.paihangbang_tip_text_pos_zb.setTextColor(itemView.resources.getColor(R.color.yellow_fb206))
                        }
                        2 -> {
                            itemView.paihangbang_tip_text_pos_zb.setTextColor(itemView.resources.getColor(R.color.main_color))
                        }
                        else -> {
                            itemView.paihangbang_tip_text_pos_zb.setTextColor(itemView.resources.getColor(R.color.main_gray_34))
                        }
                    }
                    // Null topics are skipped. Example: for topics a and b, the text becomes the
                    // content, a space, then "#a #b ", with a span on each topic name.
                    if (info.informationInfo.topicList.isNotEmpty()) {
                        val taList = ArrayList<String>()
                        val taIdList = ArrayList<Int>()
                        var taListStr = ""
                        info.informationInfo.topicList.forEach {
                            if (it != null) {
                                taListStr += "#${it.name} "
                                taList.add("#${it.name}")
                                taIdList.add(it.id)
                            }
                        }
                        val arr = taList.toTypedArray()//arr可能为空，为空的时候数组长度为0，不是null
                        // If every topic was null, the array is empty and the plain content is
                        // shown with no spans.
                        if (arr.isEmpty()) {
                            itemView.content_text_zb.text = info.informationInfo.content ?: ""
                        } else {
                            val idArr = taIdList.toTypedArray()
                            val contentStr = (info.informationInfo.content ?: "") + " " + taListStr
                            itemView.content_text_zb.text = AppUtil.putStrMultiAte(itemView.content_text_zb, mContext, arr, null, contentStr, eventType + "topic", R.color.main_gray_34, true)
                        }
                    } else {
                        itemView.content_text_zb.text = info.informationInfo.content ?: ""
                    }
                    //艾特
                    if (info.informationInfo.atInfo.isNotEmpty()) {
                        val taList = ArrayList<String>()
                        val taIdList = ArrayList<Int>()
                        info.informationInfo.atInfo.forEach {
                            taList.add("@${it.nickname}")
                            taIdList.add(it.userId)
                        }
                        val arr = taList.toTypedArray()
                        val idArr = taIdList.toTypedArray()
                        itemView.content_text_zb.text = AppUtil.putStrMultiAte(itemView.content_text_zb, mContext, arr, null, itemView.content_text_zb.text, eventType, R.color.main_gray_34, true)
                    }
                    // The listener is set again on each bind, so position always refers to the row
                    // now shown. It passes the whole list and the tapped position to the player.
                    itemView.content_text_zb.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) return
                            val infoEvent = VideoPlayFragmentActivity.VodRequestParamsEvent()
                            infoEvent.listInfo = dataList
                            infoEvent.positionInfo = position
                            VideoPlayFragmentActivity.newInstance(mContext, -1, infoEvent)
                        }
                    })
                }
            }
        }.apply {
            setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    if (AppUtil.isFastClick()) return
                    val info = dataList[position]
                    // A tap outside the content text opens the player only when the row has a
                    // non-zero video id, passed as vodId.
                    if (info.informationInfo.id != 0) {
                        val infoEvent = VideoPlayFragmentActivity.VodRequestParamsEvent()
                        infoEvent.vodId = info.informationInfo.id
                        VideoPlayFragmentActivity.newInstance(mContext, -1, infoEvent)
                    }
                }
            })
        }.also { adapter ->
            recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(if (mContext.isDefaultSelector()) R.color.gray_e1 else R.color.white_alpha_90)
                .build())
            // As in the standard list, no change animation, so rebinds do not flash.
            recyclerView.itemAnimator.changeDuration = 0
            recyclerView.layoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView.adapter = adapter
        }
    }


    /**
     * 是否不允许刷新
     */
    private fun isDisAllowRefresh(): Boolean {
        // Returning false keeps pull-to-refresh enabled in initView.
        return false
    }

    companion object {

        /**
         * These values are read back in onCreate and compared by the isFrom checks.
         */
        const val ENTRY_TYPE_ZENGSONG_BANG_LIST = 0 //增送榜
        const val ENTRY_TYPE_ZENGSONG_ZONGBANG_LIST = 1 //增送总榜
        const val ENTRY_TYPE_LINGBI_BANG_LIST = 2 //领币榜


        /**
         * Packs the arguments into the bundle that onCreate reads. isSearch defaults to false, so
         * the page loads as soon as it is set up.
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean = false): PaihangbangListFragment {
            val fragment = PaihangbangListFragment()
            val mBundle = Bundle()
            mBundle.putInt("objectId", objectId)
            mBundle.putInt("entryType", entryType)
            mBundle.putBoolean("isSearch", isSearch)
            fragment.arguments = mBundle
            return fragment
        }
    }

}
