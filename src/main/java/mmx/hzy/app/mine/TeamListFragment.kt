/*
 * Shows a paged, pull-to-refresh list of teams from the teamList API and lets the user join a team
 * or open its member list. The root layout is built lazily: it is built only once the fragment is
 * visible, and onCreateView, setUserVisibleHint and onHiddenChanged each check for this.
 * requestData sends the request with pageNum, and initViewData either replaces or appends the rows
 * in mList, which the adapter shares. A successful join updates the row in place and posts
 * RefreshTeamListEvent. The isRefreshList flag makes eventInfo skip that one echo of its own
 * event.
 */
package mmx.hzy.app.mine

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
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.mine_item_tuandui_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.InputContentDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeamListFragment : BaseFragment() {
    var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Set to false in requestJoinTeam just before its own event is posted; eventInfo then swallows
     * exactly one event and sets it back to true.
     */
    var isRefreshList = true
    /**
     * The same instance is passed to the adapter as items, so adding to or clearing this list
     * changes what the adapter binds.
     */
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        const val ENTRY_TYPE_TEAM_LIST = 0

        // With isSearch true, initData skips the first load and the list stays empty until
        // requestSearchData is called.
        fun newInstance(entryType: Int, isSearch: Boolean = false): TeamListFragment {
            val fragment = TeamListFragment()
            val bundle = Bundle()
            bundle.putBoolean("isSearch", isSearch)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Supplies root_layout from the inflated view to the base class as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    private var entryType: Int = 0
    private var isSearch: Boolean = false

    /**
     * If no arguments were set, isSearch stays false and entryType stays 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            isSearch = getBoolean("isSearch")
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the fragment is not yet visible, building the root is deferred to
        // setUserVisibleHint or onHiddenChanged.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before onCreateView has run, and there is no view to build into
        // yet.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            // The isInitRoot check keeps initRootLayout to one run when visibility toggles
            // repeatedly.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Pull-down reloads from page 0, and load-more requests the page after the current pageNum.
     */
    override fun initView(mView: View) {
        mAdapter = initMainKindRecyclerAdapter(mView.recycler_view, mList)
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * In search mode the first load waits for requestSearchData.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * isSearch is cleared first, so if the root is not built yet, initData will load normally once
     * it is.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        // An empty list gets the full-page loading state; otherwise a dialog spinner is shown, and
        // only while the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst = isFirst)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuTeamActivity.RefreshTeamListEvent) {
        // Events arriving before the root is built are ignored, because initData will load fresh
        // data anyway.
        if (!isInitRoot()) {
            return
        }
        // 本页加入团队后自己发出的刷新事件只跳过一次
        if (!isRefreshList) {
            isRefreshList = true
            return
        }
        // Reloads everything already shown in one request, with at least 20 rows; for example,
        // pageNum 3 gives pageSize 30, and pageNum 0 or 1 gives 20.
        requestData(true, Math.max(pageNum, 2) * 10)
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Only a first-page request resets paging; load-more keeps the pageNum left by the
        // previous response.
        if (isFirst) {
            pageNum = 0
        }
        // An empty keyWord is sent as null, so the request carries no search filter.
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.getHttpApi().teamList(
                        pageNum,
                        if (keyWord.isNotEmpty()) keyWord else null,
                        pageSize
                ),
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@TeamListFragment, mView.srl)
                        t.data?.run {
                            initViewData(this)
                            // Runs after initViewData has added 1 to pageNum, and overrides it so
                            // an enlarged reload counts as several pages; for example, pageSize 30
                            // sets pageNum to 3, and the next load-more asks for page 3 with size
                            // 10.
                            if (isFirst) this@TeamListFragment.pageNum = pageSize / 10
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@TeamListFragment, errorInfo, mView.srl)
                    }
                })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Whether to replace the list depends on the page number in the response, not on the
        // isFirst flag of the request.
        val requestFirst = data.pageNum <= 1
        pageNum += 1
        (data.isIsLastPage).let {
            isLastPage = it
            // Load-more is turned off once the server reports the last page.
            mView.srl.setEnableLoadmore(!isLastPage)
        }

        if (requestFirst) {
            mList.clear()
        }
        // The old size is taken before appending, so the inserted range is right; for example, 20
        // rows plus 10 new ones notify positions 20 to 29.
        val realPosition = mList.size
        mList.addAll(data.list)
        if (requestFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(realPosition, data.list.size)
        }
        // The list can only be empty here after a first-page response with no rows.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * Maps modelType 1, 2 and 3 to family, college dorm and team mode; any other value, including
     * 0, falls back to friend mode.
     */
    fun requestGetModeStr(info: DataInfoBean) = when (info.modelType) {
        1 -> "家庭模式"
        2 -> "大学生宿舍模式"
        3 -> "团队模式"
        else -> "好友模式"
    }


    private fun initMainKindRecyclerAdapter(recyclerView: RecyclerView, items: ArrayList<DataInfoBean>)
            : BaseRecyclerAdapter<DataInfoBean> {
        AppUtil.dp2px(6f)
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_tuandui_list, items) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        // items is mList itself, so position indexes the current data directly.
                        val bean = items[position]
                        // Ranks are shown 1-based.
                        position_text.text = "${position + 1}"
                        name_text.text = bean.teamName
                        chuangjian_tip_text.setBackgroundResource(R.drawable.corner_small_main6e_alpha_bg)
                        chuangjian_tip_text.text = "创建人：${bean.createUserName}"
                        chuangjian_tip_text.visibility = View.VISIBLE
                        moshi_text.text = requestGetModeStr(bean)
                        // Shown as userNumber over members; requestJoinTeam raises userNumber
                        // locally after a join.
                        num_text.text = "${bean.userNumber}/${bean.members}"
                        delete_img.visibility = View.GONE
                        jiaru_tip_text.visibility = View.VISIBLE
                        // The yellow join button appears only when the user neither leads nor
                        // belongs to the team; otherwise the gray joined state is shown.
                        if (bean.isTeamLeader == 0 && bean.isJoinTeam == 0) {
                            jiaru_tip_text.setBackgroundResource(R.drawable.yellow_bg_small)
                            jiaru_tip_text.setTextColor(resources.getColor(R.color.white))
                            jiaru_tip_text.text = "加入"
                        } else {
                            jiaru_tip_text.setBackgroundResource(R.drawable.gray_bg_samll)
                            jiaru_tip_text.setTextColor(resources.getColor(R.color.main_6e81a0))
                            jiaru_tip_text.text = "已加入"
                        }
                        // A new listener is attached on every bind, so it always captures the bean
                        // now bound at this position.
                        jiaru_tip_text.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // Rapid repeated taps are dropped so only one dialog or activity
                                // opens.
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                if (bean.isTeamLeader == 0 && bean.isJoinTeam == 0) {
                                    val teamPassword = bean.teamPassword
                                    // A team without a password only needs a confirmation;
                                    // otherwise the user must enter a passphrase, and an empty
                                    // entry shows a toast and sends no request.
                                    if (teamPassword.isNullOrEmpty()) {
                                        AppTipDialogFragment.newInstance("确定加入 ${bean.teamName} 吗？")
                                                .run {
                                                    mOnDismissListener = object :
                                                            BaseDialogFragment.OnDismissListener {
                                                        override fun onConfirmClick() {
                                                            requestJoinTeam(bean, null)
                                                        }
                                                    }
                                                    show(this@TeamListFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
                                                }
                                    } else {
                                        InputContentDialogFragment.newInstance(
                                                "${this@TeamListFragment.hashCode()}",
                                                "请输入口令",
                                                "",
                                                500)
                                                .run {
                                                    mOnDismissListener = object :
                                                            BaseDialogFragment.OnDismissListener {
                                                        override fun onConfirmClick(content: String) {
                                                            if (content.isNotEmpty()) {
                                                                requestJoinTeam(bean, content)
                                                            } else {
                                                                this@TeamListFragment.mContext.showToast("请输入口令")
                                                            }
                                                        }
                                                    }
                                                    show(this@TeamListFragment.childFragmentManager, InputContentDialogFragment::class.java.name)
                                                }
                                    }
                                } else {
                                    // For teams already joined or led, the button acts like a row
                                    // tap and opens the member list.
                                    TeamPersonListActivity.newInstance(mContext, bean.id, bean.teamName ?: "", bean)
                                }
                            }
                        })
                    }
                }
            }
        }
        // A row tap opens the member list whatever the join state.
        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = items[position]
                TeamPersonListActivity.newInstance(mContext, bean.id, bean.teamName ?: "", bean)
            }
        }
        recyclerView.run {
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            addItemDecoration(LinearItemDecoration
                    .Builder(mContext)
                    .setSpan(R.dimen.dp_05)
                    .setLeftPadding(R.dimen.dp_12)
                    .setRightPadding(R.dimen.dp_12)
                    .setShowLastLine(false)
                    .setColorResource(R.color.gray_e1)
                    .build())
            // A change duration of zero makes rows redraw at once after notifyDataSetChanged, for
            // example after a join, instead of animating.
            itemAnimator.run {
                changeDuration = 0
            }
            setLayoutManager(layoutManager)
            adapter = mAdapter
        }
        return mAdapter
    }

    /**
     * Shows the loading dialog, sends the join request, and on success updates the bound bean
     * locally instead of reloading the list.
     */
    fun requestJoinTeam(info: DataInfoBean, password: String?) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().joinTeam(
                        info.id,
                        password
                ),
                mContext,
                this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@TeamListFragment, null, 1)
                        mContext.showToastCenterText(t.msg)
                        // The bean is the object stored in mList, so these changes show up on the
                        // next bind.
                        info.isJoinTeam = 1
                        info.userNumber += 1
                        mAdapter?.notifyDataSetChanged()
                        // The flag must be set before posting; a MAIN-mode subscriber can receive
                        // the event during the post call.
                        isRefreshList = false
                        // If this fragment receives the event, eventInfo skips it because of the
                        // flag, and other subscribers reload their lists.
                        EventBusUtil.post(FabuTeamActivity.RefreshTeamListEvent())
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@TeamListFragment, errorInfo, null, 1)
                    }
                })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Calls ExecutorObj.destroy() whenever this fragment is destroyed.
        ExecutorObj.destroy()
    }


    override fun getLayoutId(): Int {
        // This layout provides the srl, recycler_view and root_layout views used above.
        return R.layout.common_fragment_recycler_srl
    }


}
