/*
 * A list fragment that shows paged DataInfoBean rows from one of two endpoints, chosen by the
 * entryType passed in its arguments. The root layout is built lazily, in onCreateView or
 * setUserVisibleHint, once the fragment is visible. initView then wires pull-to-refresh and
 * load-more to requestData, and initViewData merges each returned page into mList. In black-name
 * mode each row has a button that asks for confirmation, calls laheiPerson and removes the row
 * locally. With isSearch set, nothing loads until requestSearchData is called.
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
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil.errorInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.httpApi
import hzy.app.networklibrary.base.BaseRequestUtil.nextInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiEntity
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiPageList
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.mine_item_black_name_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

class BlackNameListFragment : BaseFragment() {
    companion object {

        /**
         * The bundle keys must match those read in onCreate. Because isSearch defaults to false, a
         * plain call makes the list load itself in initData.
         */
        fun newInstance(entryType :Int, objectId:Int,isSearch:Boolean=false): BlackNameListFragment {
            val fragment = BlackNameListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * requestData and the row binding only handle these two values. Any other entryType makes
         * requestData send no request at all.
         */
        const val ENTRY_TYPE_BLACK_NAME_LIST = 0 //黑名单列表
        const val ENTRY_TYPE_ZHONG_JIANG_MD_LIST = 1 //排行中(中奖门店)列表

    }
    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    /**
     * Returns the refresh layout from mView as this fragment's empty layout, so it needs mView to
     * be set.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    /**
     * Only the entryType 1 request sends this id.
     */
    private var objectId = 0 //中奖门店列表请求所用的id
    private var entryType = 0//入口类型 0:黑名单列表 1:排行中（中奖门店）列表

    /**
     * When true, initData skips the first load. requestSearchData clears it before loading.
     */
    private var isSearch =false
    /**
     * With no arguments the fields keep their defaults: black-name mode, objectId 0, not
     * searching.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    /**
     * Public, and also read by the adapter to choose which row views to show.
     */
    fun isFromBlackNameList() = entryType == ENTRY_TYPE_BLACK_NAME_LIST
    private fun isFromZhongjiangmdList() = entryType == ENTRY_TYPE_ZHONG_JIANG_MD_LIST



    /**
     * Returns early until the root is built, because the views are not set up before that. The
     * drag rate is lowered to 1.0 only for the automatic refresh, then set back to 2.5 for manual
     * pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1.0f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }


    /**
     * The first time the fragment becomes visible after its view exists, this builds the root. The
     * isInitRoot check keeps it from being built twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * Builds the root now only if the fragment is already visible. Otherwise setUserVisibleHint
     * builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * The adapter holds this same list, so every change made in initViewData or requestDeleteData
     * must be followed by a matching adapter notification.
     */
    private val mList: ArrayList<DataInfoBean> = ArrayList()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Refresh stays enabled because isDisAllowRefresh returns false. A pull reloads from the first
     * page, and load-more fetches the next one.
     */
    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }


    override fun initData() {
        if(!isSearch){
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * If the list is empty, the full-area loading view is shown. Otherwise a loading dialog
     * appears, but only while the fragment is visible, so a hidden page refreshes silently.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch =false
        if (!isInitRoot()) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /**
     * A page whose pageNum is 1 or less replaces the list, and later pages are appended. For
     * example, with 10 rows shown and 10 more arriving, lastPos is 10 and
     * notifyItemRangeInserted(10, 10) runs. Load-more is turned off once the last page is reached.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val isFirst = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage

        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirst) mList.clear()
        val lastPos = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(lastPos, data.list.size)
        }
        // The empty view appears only when the combined list has no rows, not when a later page
        // comes back empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }


    /**
     * Within this class, a first load sends pageNum 0, and each received page raises it by one. So
     * the next load-more sends 1, then 2, and so on.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) pageNum = 0

        when {
            isFromZhongjiangmdList() ->{
                requestApiPageList(httpApi.mangheZhongjiaList(objectId,pageNum,pageSize), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        nextInfoCommon(mContext, this@BlackNameListFragment, mView.srl)
                        // A response with null data still resets the refresh state, but leaves the
                        // list as it was.
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        errorInfoCommon(mContext, this@BlackNameListFragment, errorInfo, mView.srl)
                    }
                })
            }
            isFromBlackNameList() ->{
                requestApiPageList(httpApi.heimingdanList(pageNum, pageSize), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        nextInfoCommon(mContext, this@BlackNameListFragment, mView.srl)
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        errorInfoCommon(mContext, this@BlackNameListFragment, errorInfo, mView.srl)
                    }
                })
            }
        }
    }

    /**
     * The removal request runs only from onConfirmClick. Dismissing the dialog any other way
     * leaves the row in place.
     */
    fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val mDialogFragment = AppTipDialogFragment.newInstance("确定移出黑名单吗?")
        mDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        }
        mDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Sends the bean's userId and unfriendedId. On success it removes the row at the position
     * captured when the row was bound.
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        mContext.showDialogLoading(true)
        requestApiEntity(httpApi.laheiPerson(info.userId, info.unfriendedId), mContext, this, object : HttpObserver<ResultBean>(mContext) {
            override fun next(t: BaseResponse<ResultBean>) {
                nextInfoCommon(mContext, this@BlackNameListFragment, null, 1)
                mList.removeAt(position)
                mAdapter?.notifyItemRemoved(position)
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }

                // 延迟刷新, 让列表中的position与数据重新对应
                ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()
                    }
                })
            }

            override fun error(errorInfo: String) {
                errorInfoCommon(mContext, this@BlackNameListFragment, errorInfo, null, 1)
            }
        })
    }


    /**
     * The corner radius is worked out once, as 12dp, and shared by every row.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val radius: Int = AppUtil.dp2px(12f)
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_black_name_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Both bean and position are captured by the button listener below. That is
                    // why requestDeleteData rebinds all rows after a removal.
                    val bean = list[position]
                    // num_text is filled even in black-name mode, where it is then hidden.
                    itemView.header_icon_img.setImageURLRound(bean.userInfo.headIcon,radius)
                    itemView.name_text.text = bean.userInfo.nickname
                    itemView.num_text.text = AppUtil.formatPrice(bean.mmb)
                    // Both visibilities are set on every bind because holders are recycled between
                    // rows.
                    if (isFromBlackNameList()) {
                        itemView.num_text.visibility = View.GONE
                        itemView.yichu_text.visibility = View.VISIBLE
                    } else {
                        itemView.yichu_text.visibility = View.GONE
                        itemView.num_text.visibility = View.VISIBLE
                    }
                    itemView.yichu_text.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View) {
                            // Repeated taps within the fast-click window are ignored, so only one
                            // dialog opens.
                            if(AppUtil.isFastClick()) return
                            deleteTipDialog(bean, position)
                        }

                    })
                }
            }
        }
        // Opens UserInfoActivity for the tapped row's userInfo.userId.
        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if(AppUtil.isFastClick()) return
                val bean = list[position]
                UserInfoActivity.newInstance(mContext,bean.userInfo.userId)
            }
        }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The divider colour depends on isDefaultSelector. The last row has no divider.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(if(mContext.isDefaultSelector()) R.color.gray_e1 else R.color.white_alpha_90).build())
        (recyclerView.itemAnimator!!).changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Always returns false, so initSrlRecycler is told to allow refresh.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }


}
