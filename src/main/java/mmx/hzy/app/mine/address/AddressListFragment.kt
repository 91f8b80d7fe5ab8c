/*
 * Shows the user's delivery addresses as a paged, pull-to-refresh list and lets each one be edited
 * or deleted. Setup waits until the page is visible. initView builds the adapter through
 * initMainRecyclerAdapter and hooks refresh and load-more to requestData, whose answers
 * initViewData merges into mList. Deleting goes through a confirm dialog and a delete request,
 * then posts RefreshAddressList, which eventInfo handles by reloading from page zero. In select
 * mode a row tap posts the address in a SearchAddressEvent tagged with eventType and finishes the
 * host activity; otherwise it opens AddressUpdateActivity.
 */
package mmx.hzy.app.mine.address

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToastCenterText

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.mine_item_address_list.view.*

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 收货地址列表: edit or delete an address; with ENTRY_TYPE_SELECT a tap hands the address to the
 * screen whose eventType was given (SearchAddressEvent) and closes the list.
 */
class AddressListFragment : BaseFragment() {

    /** Posted after an address is added, edited or deleted. */
    class RefreshAddressList

    companion object {
        /**
         * entryType value for pick mode; any other value means plain management, where a tap edits
         * the address.
         */
        const val ENTRY_TYPE_SELECT = 1

        fun newInstance(entryType: Int, eventType: String): AddressListFragment {
            val fragment = AddressListFragment()
            fragment.arguments = Bundle().apply {
                putInt("entryType", entryType)
                putString("eventType", eventType)
            }
            return fragment
        }
    }

    private var entryType = 0
    /**
     * Copied into SearchAddressEvent so receivers can tell which request the picked address
     * belongs to.
     */
    private var eventType = ""
    private val mList = ArrayList<AddressListBean>()
    private var mAdapter: BaseRecyclerAdapter<AddressListBean>? = null

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType")
            // A missing eventType becomes an empty string.
            eventType = getString("eventType") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root now only if the page is already visible; otherwise setUserVisibleHint
        // does it on first show.
        if (isUserVisible()) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs the deferred setup once, the first time the page becomes visible after its view
        // exists.
        if (isInitView() && isVisibleToUser && !isInitRoot()) initRootLayout()
    }

    override fun initView(mView: View) {
        // The adapter is built over mList, the same list initViewData fills, and it reads rows
        // from it by position.
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressList) {
        // Ignored until the root is built; after that, any RefreshAddressList reloads from page
        // zero.
        if (!isInitRoot()) return
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // Refresh resets the counter; the address request sends only the page number, with no page
        // size.
        if (isFirst) pageNum = 0
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().addressList(pageNum), mContext, this,
                object : HttpObserver<BasePageInfoBean<AddressListBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@AddressListFragment, mView.srl)
                        // A response without data leaves the list as it is.
                        t.data?.let { initViewData(it) }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@AddressListFragment, errorInfo, mView.srl)
                    }
                })
    }

    private fun initViewData(data: BasePageInfoBean<AddressListBean>) {
        // A page reported as 0 or 1 replaces the list, so the reload after a delete drops the
        // removed row.
        val isFirstPage = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is disabled once the server reports the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirstPage) mList.clear()
        mList.addAll(data.list)
        mAdapter?.notifyDataSetChanged()
        // The no-data view appears only when the merged list is empty.
        if (mList.isEmpty()) showEmptyNoDataView()
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<AddressListBean>): BaseRecyclerAdapter<AddressListBean> {
        val adapter = object : BaseRecyclerAdapter<AddressListBean>(R.layout.mine_item_address_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                val info = list[position]
                holder.itemView.run {
                    name_text.text = info.linkman
                    phone_text.text = info.mobile
                    // Null parts are left out: province "A", city null, county "C", address "D"
                    // shows "ACD".
                    address_text.text = (info.province ?: "") + (info.city ?: "") + (info.county ?: "") + (info.address ?: "")
                    // The default badge shows only when isDefault is 1.
                    moren_text.visibility = if (info.isDefault == 1) View.VISIBLE else View.GONE
                    // Listeners are set on each bind, so a recycled row always acts on the address
                    // it currently shows.
                    bianji_text.setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        AddressUpdateActivity.newInstance(mContext, info.id, info)
                    }
                    delete_text.setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        // Deletion waits for the user's confirmation in deleteTipDialog.
                        deleteTipDialog(info)
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val info = list[position]
                // In pick mode the tapped address is returned instead of opened for editing.
                if (entryType == ENTRY_TYPE_SELECT) {
                    val event = SearchAddressEvent()
                    event.eventType = eventType
                    event.addressInfo = info
                    EventBusUtil.post(event)
                    // Finishing the host activity closes the list right after the event is posted.
                    mContext.finish()
                } else {
                    AddressUpdateActivity.newInstance(mContext, info.id, info)
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        return adapter
    }

    private fun deleteTipDialog(info: AddressListBean) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该地址吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Shows the loading dialog; both handlers below pass a null refresh layout and 1
                // to the shared helpers.
                mContext.showDialogLoading(true)
                BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteAddress(info.id), mContext, this@AddressListFragment,
                        object : HttpObserver<String>(mContext) {
                            override fun next(t: BaseResponse<String>) {
                                BaseRequestUtil.nextInfoCommon(mContext, this@AddressListFragment, null, 1)
                                mContext.showToastCenterText(t.msg)
                                // Posting RefreshAddressList makes eventInfo reload this list when
                                // it receives the event.
                                EventBusUtil.post(RefreshAddressList())
                            }

                            override fun error(errorInfo: String?) {
                                BaseRequestUtil.errorInfoCommon(mContext, this@AddressListFragment, errorInfo, null, 1)
                            }
                        })
            }
        })
        // Shown on the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
