/*
 * Shows one paged list of message entries (system messages, follows, likes, @-mentions or
 * comments), picked by an entryType that newInstance stores in the arguments and onCreate reads
 * back. The root layout is built lazily: in onCreateView if the fragment is already visible,
 * otherwise the first time setUserVisibleHint reports it visible. requestData fetches a page for
 * the current entryType, and initViewData merges it into mList. PinglunListAdapter holds that same
 * list object. Pull-to-refresh restarts at page 0 and load-more continues from the page counter.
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
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.util.ArrayList

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.video.VideoPlayFragmentActivity

class DianzanPinglunListFragment : BaseFragment() {
    companion object {
        /**
         * Each value is both the fragment's mode and the type argument sent to messageInfoList.
         * The isFrom checks compare entryType against these values.
         */
        const val ENTRY_TYPE_XTXX_LIST = 0              //系统消息
        const val ENTRY_TYPE_GUANZHU_LIST = 2           //关注列表
        const val ENTRY_TYPE_DIANZAN_LIST = 3           //点赞列表
        const val ENTRY_TYPE_ATE_LIST = 4               //@列表
        const val ENTRY_TYPE_PINGLUN_LIST = 5           //评论列表


        /**
         * @param entryType 从哪一个页面进的
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): DianzanPinglunListFragment {
            // The values go into arguments rather than fields, so onCreate can read them back
            // after the fragment is recreated.
            val fragment = DianzanPinglunListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var objectId = 0
    /**
     * getInt returns 0 for a missing key, so absent arguments leave the system-message mode in
     * place.
     */
    private var entryType = ENTRY_TYPE_XTXX_LIST    //从哪个界面进来的
    /**
     * When true, initData skips the automatic first load, and requestSearchData clears the flag
     * and loads instead.
     */
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = arrayListOf<DataInfoBean>()

    /**
     * 空布局显示在哪一个view后面
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    /**
     * 从点赞列表进来的
     */
    internal fun isFromDianzan(): Boolean {
        return entryType == ENTRY_TYPE_DIANZAN_LIST
    }

    /**
     * 从@列表进来的
     */
    internal fun isFromAte(): Boolean {
        return entryType == ENTRY_TYPE_ATE_LIST
    }

    /**
     * 从关注列表进来的
     */
    internal fun isFromGuanzhu(): Boolean {
        return entryType == ENTRY_TYPE_GUANZHU_LIST
    }

    /**
     * 从评论列表进来的
     */
    internal fun isFromPinglun(): Boolean {
        return entryType == ENTRY_TYPE_PINGLUN_LIST
    }


    /**
     * 从系统消息进来的
     */
    private fun isFromXtxx(): Boolean {
        return entryType == ENTRY_TYPE_XTXX_LIST
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header drag rate is set to 1 around the programmatic autoRefresh(0) and then put
        // back to 2.5, the rate used for manual pulls.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {//view还没有初始化时
            return
        }
        if (isVisibleToUser) {
            // isInitRoot keeps the root layout from being built again each time the fragment
            // becomes visible.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // The first page is recognized from the response's pageNum (0 or 1), not from the isFirst
        // flag of the request.
        val isFirst = data.pageNum <= 1
        // pageNum is the next page to ask for: requestData(true) sends 0, a reply raises it to 1,
        // and the next load-more sends 1.
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // Example: with 10 rows shown, a second page of 10 gives notifyItemRangeInserted(10, 10),
        // so only the new rows are inserted.
        val size = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(size, data.list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * isFirst only resets the page counter, and pageSize defaults to 10.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.messageInfoList(pageNum, entryType, pageSize),
                mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // Runs the shared success handling on the refresh layout before applying the data.
                // A response without data leaves mList unchanged.
                BaseRequestUtil.nextInfoCommon(mContext,
                        this@DianzanPinglunListFragment, mView.findViewById(R.id.srl))
                t.data?.run {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@DianzanPinglunListFragment,
                        errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl),
                mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())
        // The adapter is built over mList itself, so rows change only through edits to mList
        // followed by the notify calls.
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        //刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * 初始化listview
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // These widths limit the content text: 64dp comes off the display width for rows without a
        // photo and 140dp for rows with one. If dp2px gives 192 and 420 on a 1080-pixel display,
        // the limits are 888 and 660.
        val radius = AppUtil.dp2px(6f).toInt()
        val radiusDp12 = AppUtil.dp2px(12f).toInt()
        val maxWidthNoPhoto = AppUtil.getDisplayW() - AppUtil.dp2px(64f)
        val maxWidthWithPhoto = AppUtil.getDisplayW() - AppUtil.dp2px(140f)
        val adapter = PinglunListAdapter(this, list, maxWidthNoPhoto, maxWidthWithPhoto,
                radiusDp12, radius, R.layout.main_item_dianzan_pinglun_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that isFastClick reports as too quick are dropped, so one row cannot open
                // its screen twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                // Follow entries open the user's profile, system messages open nothing, and every
                // other mode opens the video player.
                if (isFromGuanzhu()) {//从关注列表进来的
                    UserInfoActivity.newInstance(mContext, bean.userInfo.userId)
                } else if (!isFromXtxx()) {
                    VideoPlayFragmentActivity.newInstance(mContext, -1, VideoPlayFragmentActivity.VodRequestParamsEvent().apply {
                        // informationId is used when it is non-zero: with informationId 0 and
                        // entityId 57, the player gets vodId 57.
                        vodId = if (bean.informationId != 0) {
                            bean.informationId
                        } else {
                            bean.entityId
                        }
                    })
                }
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(if (mContext.isDefaultSelector()) R.color.gray_e1 else R.color.white_alpha_90)
                .build())
        // A zero change duration lets rebinds from notifyDataSetChanged appear without a
        // cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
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
        }
    }


    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // isSearch is cleared before the root check, so if initData runs later it will load on its
        // own.
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        // An empty list uses the in-page loading view. A filled list keeps its rows and shows a
        // loading dialog only while the fragment is visible to the user.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers a fragment that is visible as soon as its view exists, a case setUserVisibleHint
        // skipped because the view was not there yet.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * 提示删除
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialog.show(mContext.getSupportFragmentManager(), AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * 删除数据
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        BaseRequestUtil.nextInfoCommon(mContext, this,
                null, 1)
        // The row is removed at once. Half a second later a full rebind refreshes the rows whose
        // positions shifted.
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }
}
