/*
 * Shows the members of one team in a pull-to-refresh list and lets the current user leave, or as
 * its creator disband, that team. Creation arguments (team id, creator id, search flag) are read
 * in onCreate, and the root layout is built only once the fragment is visible, whether that
 * becomes true in onCreateView, setUserVisibleHint or onHiddenChanged. Refresh, load-more, retry
 * and search all go through requestData, which fetches the members for objectId filtered by the
 * shared keyWord. The delete icon on the user's own row opens a confirm dialog whose confirm runs
 * the quit request, which on success posts a team-list refresh event and closes the host activity.
 */
package mmx.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.mine_item_tuandui_person_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

/**
 * @功能:小队成员列表
 */
class TeamPersonListFragment : BaseFragment() {
    companion object {
        // 队伍成员列表
        const val ENTRY_TYPE_TEAM_PERSON_LIST = 0

        /**
         *
         * @param isSearch 是否是搜索状态
         * @param entryType 进入类型
         * @param teamUserId 当前队伍创建人id
         */
        fun newInstance(entryType:Int, objectId:Int, teamUserId:Int, isSearch: Boolean = false): TeamPersonListFragment {
            val fragment = TeamPersonListFragment()
            val args = Bundle()
            args.putBoolean("isSearch", isSearch)
            args.putInt("entryType", entryType)
            args.putInt("objectId", objectId)
            args.putInt("teamUserId", teamUserId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set from arguments; while true, initData skips the automatic first load and waits for
     * requestSearchData.
     */
    private var isSearch = false
    private var entryType = 0
    private var objectId: Int = 0
    /**
     * Compared against each row's userId to show the creator tag and to choose between the disband
     * and quit prompts.
     */
    internal var teamUserId = 0// 当前队伍创建人ID
    /**
     * Backing list handed to the adapter by reference, so it must be changed in place and the
     * adapter notified afterwards.
     */
    private val mList = arrayListOf<PersonInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its default of false or 0.
        arguments?.let {
            isSearch=it.getBoolean("isSearch")
            objectId=it.getInt("objectId")
            teamUserId=it.getInt("teamUserId")
            entryType=it.getInt("entryType")
        }
    }

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.mine_fragment_team_person_list

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root only when already visible; otherwise the build waits for
        // setUserVisibleHint or onHiddenChanged.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // These callbacks can arrive before the view exists, so nothing is built until initView
        // has run.
        if (!isInitView()) {
            return
        }
        // isInitRoot stops a second build when visibility flips back and forth.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // The adapter shares mList, so requestData fills the rows just by changing that list.
        mAdapter = initMainKindRecyclerAdapter(recyclerView, mList)

        // 下拉刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Pull-down starts again from the first page.
            requestData(true)
        }
        // 上拉加载
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            // Pull-up uses the same request with isFirst false, so pageNum is not reset.
            requestData(false)
        }
    }

    override fun initData() {
        // In search mode the list stays empty until requestSearchData runs with a keyword.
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
     * Clearing isSearch first means that if the root is not built yet, initData will load normally
     * when it is.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        // An empty list shows the full-page loader, while a list that already has rows keeps them
        // and shows a dialog loader, but only if the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 0
        }
        // An empty keyword is sent as null, so no filter applies; for example "" becomes null and
        // "Li" is passed as "Li".
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.teamPersonList(objectId, if (keyWord.isNotEmpty()) keyWord else null), mContext,
                this, object : HttpObserver<Any>(mContext) {
            override fun next(t: BaseResponse<Any>) {
                // The common handler gets the refresh layout so it can end the refresh or
                // load-more animation before the rows change.
                BaseRequestUtil.nextInfoCommon(mContext, this@TeamPersonListFragment, mView.findViewById(R.id.srl))
                // Each successful response replaces the whole list, so refresh and load-more both
                // show every member whose name holds the keyword. A null data leaves the current
                // rows unchanged.
                t.data?.let { data ->
                    mList.clear()
                    mList.addAll(data as List<PersonInfoBean>)
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun error(errorInfo: String) {
                // Receives the same refresh layout, so a failed request also ends the spinner.
                BaseRequestUtil.errorInfoCommon(mContext, this@TeamPersonListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        val isRefresh = data.pageNum <= 1
        pageNum += 1
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isRefresh) {
            mList.clear()
        }
        val size = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(size, data.list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun initMainKindRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // Converted once per adapter and captured by every bind, so each avatar has the same 12dp
        // corner radius.
        val radius = AppUtil.dp2px( 12f)
        val mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.mine_item_tuandui_person_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                holder.itemView.apply {
                    // Reads from the captured list, which is the same mList the fragment updates.
                    val bean = list[position]
                    header_icon_img.setImageURLRound(bean.headIcon, radius)
                    name_text.text = bean.nickname
                    chuangjian_tip_text.text = "创建人"
                    // The tag text is fixed and only its visibility changes with the row, so
                    // recycled views never keep the tag from a creator row.
                    chuangjian_tip_text.visibility = if (bean.userId == teamUserId) View.VISIBLE else View.GONE

                    // Only the row of the logged-in user shows the delete icon, so a user can only
                    // act on their own membership.
                    delete_img.visibility = if (bean.userId != getUserId(mContext)) View.GONE else View.VISIBLE
                    delete_img.setOnClickListener {
                        // The fast-click guard keeps a double tap from opening two confirm
                        // dialogs.
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        requestDeleteTipDialog(bean)
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        // A change duration of zero makes notifyDataSetChanged redraw rows without animation.
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base class teardown.
        ExecutorObj.destroy()
    }


    /**
     * 解散或退出小队提示
     */
    internal fun requestDeleteTipDialog(info:PersonInfoBean) {
        // Because the icon appears only on the user's own row, a match with teamUserId means the
        // creator is acting and is asked to disband; any other member is asked to quit.
        val mTipDialog = AppTipDialogFragment.newInstance(if(info.userId==teamUserId)"确定解散小队吗？" else "确定退出小队吗？")
        // Only the confirm button leads to a request; dismissing the dialog does nothing.
        mTipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData()
            }
        })
        // Shown with the child fragment manager, so the dialog belongs to this fragment.
        mTipDialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData() {
        // The loading dialog is cleared by the shared next and error handlers.
        mContext.showDialogLoading(true)
        // Disbanding and quitting both call quitTeam with the team id; only the prompt text
        // differs.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.quitTeam(objectId), mContext,
                this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // No refresh layout is passed here, because this request has no list spinner to
                // stop.
                BaseRequestUtil.nextInfoCommon(mContext, this@TeamPersonListFragment, null, 1)
                mContext.showToastCenterText(t.msg)
                // 刷新队伍列表
                EventBusUtil.post(FabuTeamActivity.RefreshTeamListEvent())
                // Closes the host activity after the toast and event, since the member list no
                // longer applies to this user.
                mContext.finish()
            }

            override fun error(errorInfo: String) {
                // On failure the activity stays open, and the common handler reports the error.
                BaseRequestUtil.errorInfoCommon(mContext, this@TeamPersonListFragment,errorInfo , null, 1)
            }
        })
    }


}
