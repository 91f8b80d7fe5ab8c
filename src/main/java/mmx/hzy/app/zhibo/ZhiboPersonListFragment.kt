/*
 * Shows a paged, pull-to-refresh list of people for one `objectId`. The list comes from
 * `fensituanList` or `zhiboGuanzhongList` depending on `entryType`, and each row has swipe actions
 * that toggle a person's `isForbidden` or `isAdmin` flag on the server. The root layout is built
 * lazily, either in `onCreateView` when already visible or later in `setUserVisibleHint`.
 * `initView` must run before `requestData`, because it creates `kindData` and the adapter.
 * `requestData` fetches a page and `initViewData` merges it into `mList`, which backs the adapter.
 * Each row action asks for confirmation, calls the API, then mutates the bound bean and rebinds
 * every row.
 */
package mmx.hzy.app.zhibo

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager
import kotlinx.android.synthetic.main.main_item_zhibo_person_info_list.view.*
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.fabu.KindData
import mmx.hzy.app.mine.UserInfoActivity

class ZhiboPersonListFragment : BaseFragment() {
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Room or group id passed to every request made here; it is filled from the arguments in
     * `onCreate`.
     */
    private var objectId: String = ""
    private val mList = ArrayList<PersonInfoBean>()
    /**
     * Assigned in `initView`; `requestData` reads `kindData.mListJinyan`, so calling `requestData`
     * before `initView` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var kindData: KindData
    private var entryType: Int = 0
    /**
     * When true, `initData` skips the first load and the list stays empty until
     * `requestSearchData` runs.
     */
    private var isSearch: Boolean = false

    companion object {
        /**
         * The four values encode two independent flags: 0 is neither, 1 is fan-group only, 2 is
         * from-zhubo only, 3 is both, as decoded by `isFromFensituan` and `isFromZhubo`.
         */
        const val ENTRY_TYPE_ZHIBO_PERSON_LIST = 0
        const val ENTRY_TYPE_FENSI_TUAN_LIST = 1
        const val ENTRY_TYPE_ZHIBO_PERSON_LIST_FROM_ZHUBO = 2
        const val ENTRY_TYPE_FENSI_TUAN_LIST_FROM_ZHUBO = 3

        /**
         * @param entryType 当前人员列表的入口类型
         */
        fun newInstance(
            entryType: Int, objectId: String,
            isSearch: Boolean = false
        ): ZhiboPersonListFragment {
            // Values go into the arguments `Bundle` so they survive fragment recreation;
            // `onCreate` reads them back before any view or request uses them.
            val fragment = ZhiboPersonListFragment()
            val mBundle = Bundle()
            mBundle.putString("objectId", objectId)
            mBundle.putInt("entryType", entryType)
            mBundle.putBoolean("isSearch", isSearch)
            fragment.arguments = mBundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            objectId = it.getString("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * True for entry types 2 and 3. It enables the swipe menu for every row, the online indicator,
     * the admin button and an always-visible contribution value.
     */
    internal fun isFromZhubo(): Boolean {
        return entryType == ENTRY_TYPE_ZHIBO_PERSON_LIST_FROM_ZHUBO ||
                entryType == ENTRY_TYPE_FENSI_TUAN_LIST_FROM_ZHUBO
    }

    /**
     * True for entry types 1 and 3. It selects the `fensituanList` endpoint, uses `mmb` as the
     * contribution value and hides the rank numbers.
     */
    internal fun isFromFensituan(): Boolean {
        return entryType == ENTRY_TYPE_FENSI_TUAN_LIST ||
                entryType == ENTRY_TYPE_FENSI_TUAN_LIST_FROM_ZHUBO
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Does nothing until the root layout exists. Otherwise it scrolls to the top and runs
     * `autoRefresh` while the max drag rate is 1, then restores 2.5 for manual pulls afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
            .smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setHeaderMaxDragRate(1f)//重新设置下拉最大距离倍数
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)//触发自动刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)//重新设置下拉最大距离倍数
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The root layout is built at most once, and only after the view exists and the fragment
        // becomes visible; this is the deferred path for fragments that were not visible during
        // `onCreateView`.
        if (!isInitView()) {
            return//防止未初始化view就去初始化根布局
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment already visible at creation builds its root layout here; others wait for
        // `setUserVisibleHint`.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // Created before the refresh listeners are attached, so any `requestData` triggered by
        // them finds `kindData` initialised.
        kindData = KindData()
        // `isDisAllowRefresh` always returns false, so pull-to-refresh is always enabled.
        ViewUtil.initSrlRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            !isDisAllowRefresh()
        )
        mAdapter =
            initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A refresh resets `pageNum` to 0 inside `requestData`, while load-more keeps
                    // the counter that `initViewData` advanced.
                    requestData(true)
                }
            })
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    requestData(false)
                }
            })
    }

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

    override fun retry() {
        // Called from the empty/error view; it restarts from the first page behind the full-screen
        // loading state.
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag means a later `initData` performs its normal first load. An empty list
        // shows the full-screen loader; a non-empty list shows the loading dialog only if the
        // fragment is visible.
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

    private fun initViewData(
        data: BasePageInfoBean<PersonInfoBean>
    ) {
        // First-page detection uses the page number reported in the response, not the request
        // flag, so the list is cleared whenever the server reports page 1 or lower.
        val isFirst = data.pageNum <= 1//是否是第一页
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is switched off once the server marks the last page, so `onLoadmore` stops
        // calling `requestData(false)`.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // The size is taken before `addAll` so the inserted range starts at the old end. For
        // example, with 10 rows already shown and 10 new ones, `notifyItemRangeInserted(10, 10)`
        // is called.
        val oldSize = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.list.size)
        }
        // The empty view appears only when the whole list is empty, not when a later page comes
        // back empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * 人员列表，包括直播间观众列表和粉丝团成员列表
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        //先拉取禁言分类数据
        if (kindData.mListJinyan.isEmpty()) {
            // Loads the categories silently (no dialog, no click handling); it is retried on each
            // `requestData` until `mListJinyan` has entries.
            requestJinyanFenlei(false, false)
        }
        //开始拉取人员列表
        BaseRequestUtil.requestApiPageList(
            if (isFromFensituan()) {
                //粉丝团成员列表
                BaseRequestUtil.getHttpApi().fensituanList(
                    objectId, pageNum,
                    if (keyWord.isEmpty()) null else keyWord, pageSize
                )
            } else {
                //直播间观众列表
                BaseRequestUtil.getHttpApi().zhiboGuanzhongList(
                    pageNum, objectId, null,
                    if (keyWord.isEmpty()) null else keyWord, pageSize
                )
            },
            mContext, this,
            object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    // Common success handling (which receives the refresh layout) runs first. A
                    // null `data` leaves the list untouched.
                    BaseRequestUtil.nextInfoCommon(
                        mContext, this@ZhiboPersonListFragment,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                    t.data?.also {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String?) {
                    // Failures go through the shared handler together with the refresh layout;
                    // `mList` and `pageNum` stay as they were.
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@ZhiboPersonListFragment, errorInfo,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                }
            }
        )
    }

    /**
     * 删除提示dialog
     */
    private fun deleteTipDialog(data: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        // Only the confirm callback is overridden; dismissing the dialog any other way deletes
        // nothing.
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(data, position)
            }
        }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down `ExecutorObj`, which `requestDeleteData` uses for its delayed rebind.
        ExecutorObj.destroy()
    }

    /**
     * 删除列表中的数据
     */
    private fun requestDeleteData(data: DataInfoBean, position: Int) {
        // Removes the row locally without any network call.
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // Rank text is computed from each row's position, and `notifyItemRemoved` does not rebind
        // the rows that shift up, so a full rebind runs 500 ms later to renumber them.
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * 初始化RecyclerView列表
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Computed once and shared by every row's avatar.
        val radius = AppUtil.dp2px(12f)
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(
            R.layout.main_item_zhibo_person_info_list, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            //RecyclerView的Item布局的数据适配
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                holder.itemView.apply {
                    val bean = list[position]
                    // The swipe menu opens on every row for entry types 2 and 3; otherwise it
                    // opens only on rows whose bean has a non-zero `isAdmin`.
                    swipe_menu_layout.setSwipeEnable(isFromZhubo() || bean.isAdmin != 0)
                    header_icon_img.setImageURLRound(bean.headIcon, radius)
                    name_text.text = bean.nickname
                    position_text.text = (position + 1).toString()
                    // Rank numbers appear only on the first three rows and never for fan-group
                    // lists. The colour is still set for every position because row views are
                    // recycled and could keep a top-three colour.
                    position_text.isGone = isFromFensituan() || position > 2
                    when (position) {
                        0 -> {
                            position_text.setTextColor(resources.getColor(R.color.main_fe4938))
                        }
                        1 -> {
                            position_text.setTextColor(resources.getColor(R.color.yellow_fb206))
                        }
                        2 -> {
                            position_text.setTextColor(resources.getColor(R.color.main_color))
                        }
                        else -> {
                            position_text.setTextColor(resources.getColor(R.color.main_gray_34))
                        }
                    }
                    //用户等级
                    if (bean.level <= 0) {
                        dengji_img.isVisible = false
                    } else {
                        dengji_img.isVisible = true
                        when (bean.level) {
                            1 -> {
                                dengji_img.setImageResource(R.drawable.zb_yhdj_1)
                            }
                            2 -> {
                                dengji_img.setImageResource(R.drawable.zb_yhdj_2)
                            }
                            3 -> {
                                dengji_img.setImageResource(R.drawable.zb_yhdj_3)
                            }
                            4 -> {
                                dengji_img.setImageResource(R.drawable.zb_yhdj_4)
                            }
                            5 -> {
                                dengji_img.setImageResource(R.drawable.zb_yhdj_5)
                            }
                            else -> {
                                dengji_img.setImageResource(R.drawable.zb_yhdj_5)
                            }
                        }
                    }
                    //粉丝团标志
                    fansi_tip_img.isVisible = bean.isFansGroup != 0
                    //主播粉丝团
                    fansi_tip_img.setImageResource(R.drawable.zb_dhl_fst)
                    //是否在线
                    zaixian_tip_text.text = if (bean.isOnline != 0) "在线" else "离线"
                    // Both the label and the dot follow `isOnline`; the whole indicator is shown
                    // only for entry types 2 and 3.
                    zaixian_tip_img.setImageResource(
                        if (bean.isOnline != 0) R.drawable.circle_green else R.drawable.circle_grayd4
                    )
                    //是否在线标志的显示
                    zaixian_tip_layout.isVisible = isFromZhubo()
                    //贡献值
                    gongxianzhi_text.text = "贡献值：" +
                            AppUtil.getFormatNumber(if (isFromFensituan()) bean.mmb else bean.sendTotalNum)
                    //主播入口始终显示贡献值，其余入口贡献值达到一万时不显示
                    gongxianzhi_text.isVisible = isFromZhubo() || if (isFromFensituan()) {
                        bean.mmb < 10000
                    } else {
                        bean.sendTotalNum < 10000
                    }
                    content_root_layout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // `isFastClick` drops rapid repeat taps so the profile screen is not
                            // opened twice.
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            UserInfoActivity.newInstance(mContext, bean.userId)
                        }
                    })
                    //禁言点击
                    jinyan_text.text = if (bean.isForbidden != 0) "解除禁言" else "禁言"
                    jinyan_text.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            swipe_menu_layout.smoothClose()
                            if (bean.isForbidden != 0) {
                                requestJiechuJinyan(bean)//解除禁言
                            } else {
                                requestJinyanFenlei(true, true, bean)//禁言
                            }
                        }
                    })
                    //管理员操作按钮
                    guanliyuan_text.isVisible = isFromZhubo()
                    guanliyuan_text.text = if (bean.isAdmin != 0) "移除管理员" else "设为管理员"
                    guanliyuan_text.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            swipe_menu_layout.smoothClose()
                            // Type 1 means remove and 0 means add; `requestAddAdmin` uses the same
                            // value for its prompt text and for the new `isAdmin`.
                            requestAddAdmin(bean, if (bean.isAdmin != 0) 1 else 0)
                        }
                    })
                }
            }
        }
        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        //需要间距的话可用这个item修饰器
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect?, view: View, parent: RecyclerView?, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent?.getChildPosition(view)
                    if (position == null || position == 0) {
                        return
                    }
                    //除第一项外，每项向上重叠8dp
                    outRect?.top = -AppUtil.dp2px(8f)
                }
            })
        }
        // The `!!` throws if the RecyclerView has no item animator; the change duration is set to
        // zero.
        val anim = recyclerView.itemAnimator!!
        anim.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    internal fun requestJinyanFenlei(
        isShowDialog: Boolean, isClick: Boolean,
        info: PersonInfoBean? = null
    ) {
        // `type` 11 and the trailing arguments are passed through to `KindData` unchanged. With
        // `isClick` false the callback does nothing, which is how `requestData` uses it to warm
        // the cache.
        this@ZhiboPersonListFragment.kindData.requestKindList(mContext, isShowDialog, isClick, 11,
            object : KindData.KindListListener {
                override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                    if (isClick) {
                        // The dialog is built from the cached `kindData.mListJinyan`, not from the
                        // `list` parameter. Its confirm callback passes the selected type as the
                        // category id to `requestJinyan`.
                        val dialog = ZhiboJinyanDialogFragment.newInstance(kindData.mListJinyan, info)
                        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick(type: Int) {
                                requestJinyan(info, info?.userId, type)
                            }
                        }
                        dialog.show(childFragmentManager, ZhiboJinyanDialogFragment::class.java.name)
                    }
                }
            }, 1, 0, 1)
    }

    /**
     * 禁言
     */
    internal fun requestJinyan(info: PersonInfoBean?, userId: Int?, categoryId: Int?) {
        // Shows the loading dialog, then calls `jinyan` with the chosen category and a final
        // argument of 0, while the unflag call in `requestJiechuJinyan` passes null and 1.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().jinyan(objectId, userId, categoryId, 0),
            mContext, this,
            object : HttpObserver<ZhiboRoomInfo>(mContext) {
                override fun next(t: BaseResponse<ZhiboRoomInfo>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboPersonListFragment, null, 1)
                    mContext.showToastCenterText(t.msg)
                    // On success the bean is flagged locally and every row rebinds, so the label
                    // switches to its other text without a reload; on error the bean is left
                    // unchanged.
                    info?.isForbidden = 1
                    mAdapter?.notifyDataSetChanged()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@ZhiboPersonListFragment, errorInfo, null, 1
                    )
                }
            }
        )
    }

    /**
     * 解除禁言
     */
    internal fun requestJiechuJinyan(info: PersonInfoBean?) {
        // Nothing is sent until the user confirms. The request uses the same `jinyan` endpoint
        // with no category and a final argument of 1, and success sets `isForbidden` back to 0.
        val dialog = AppTipDialogFragment.newInstance("确定解除禁言吗？")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                mContext.showDialogLoading(true)
                BaseRequestUtil.requestApiEntity(
                    BaseRequestUtil.getHttpApi().jinyan(objectId, info?.userId, null, 1),
                    mContext, this@ZhiboPersonListFragment,
                    object : HttpObserver<ZhiboRoomInfo>(mContext) {
                        override fun next(t: BaseResponse<ZhiboRoomInfo>) {
                            BaseRequestUtil.nextInfoCommon(
                                mContext, this@ZhiboPersonListFragment, null, 1
                            )
                            mContext.showToastCenterText(t.msg)
                            info?.isForbidden = 0
                            mAdapter?.notifyDataSetChanged()
                        }

                        override fun error(errorInfo: String?) {
                            BaseRequestUtil.errorInfoCommon(
                                mContext, this@ZhiboPersonListFragment, errorInfo, null, 1
                            )
                        }
                    }
                )
            }
        }
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 设置或移除管理员
     */
    internal fun requestAddAdmin(info: PersonInfoBean?, type: Int) {
        // Type 0 asks to add and type 1 asks to remove. On success `isAdmin` becomes 1 or 0
        // accordingly, which also changes whether that row can be swiped on non-zhubo lists.
        val dialog = AppTipDialogFragment.newInstance(if (type == 0) "确定设为管理员吗？" else "确定移除管理员吗？")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                mContext.showDialogLoading(true)
                BaseRequestUtil.requestApiEntity(
                    BaseRequestUtil.getHttpApi().addAdmin(objectId, info?.userId, type),
                    mContext, this@ZhiboPersonListFragment,
                    object : HttpObserver<ZhiboRoomInfo>(mContext) {
                        override fun next(t: BaseResponse<ZhiboRoomInfo>) {
                            BaseRequestUtil.nextInfoCommon(
                                mContext, this@ZhiboPersonListFragment, null, 1
                            )
                            mContext.showToastCenterText(t.msg)
                            info?.isAdmin = if (type == 0) 1 else 0
                            mAdapter?.notifyDataSetChanged()
                        }

                        override fun error(errorInfo: String?) {
                            BaseRequestUtil.errorInfoCommon(
                                mContext, this@ZhiboPersonListFragment, errorInfo, null, 1
                            )
                        }
                    }
                )
            }
        }
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 是否禁止下拉刷新
     */
    private fun isDisAllowRefresh(): Boolean {
        // Always false, so `initView` always enables pull-to-refresh.
        return false
    }
}
