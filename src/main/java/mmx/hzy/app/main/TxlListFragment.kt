/*
 * Reads the device's phone contacts, name and number sorted by display name, into mList when
 * initData runs. It shows them with the friend-list item layout, hiding the parts contacts do not
 * use. The list is read once per initData, with no server request or paging. If reading fails,
 * whatever rows were read are shown, or the no-data view when there are none.
 */
package mmx.hzy.app.main

import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import mmx.hzy.app.R

/**
 * 通讯录列表(手机联系人，进入前已申请读取联系人权限)
 */
class TxlListFragment : BaseFragment() {

    private var entryType = 0
    private val mList = ArrayList<DataInfoBean>()

    override fun getLayoutId(): Int = R.layout.main_fragment_friend_list

    override fun getEmptyLayout(): View? = mView?.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entryType = arguments?.getInt("entryType") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), recyclerView, false, false)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_friend_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mList[position]
                val itemView = holder.itemView
                // The item layout is shared with the friend list; the select mark, contact icon,
                // follow text and time are hidden for every row so recycled views never show them.
                itemView.findViewById<View>(R.id.select_tip_img).visibility = View.GONE
                itemView.findViewById<View>(R.id.txl_tip_img).visibility = View.GONE
                itemView.findViewById<View>(R.id.guanzhu_tip_text).visibility = View.GONE
                itemView.findViewById<View>(R.id.time_text).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.name_text).text = bean.nickname
                // The number goes into txl_tip_text, which is made visible because the same view
                // can be hidden elsewhere.
                itemView.findViewById<TextView>(R.id.txl_tip_text).apply {
                    visibility = View.VISIBLE
                    text = bean.phone
                }
            }
        }
    }

    override fun initData() {
        // Clearing first keeps a repeated initData from listing every contact twice.
        mList.clear()
        try {
            // The projection order fixes the columns: index 0 is the display name and index 1 the
            // number, as read below. A null cursor skips the loop and leaves the list empty.
            mContext.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)?.use {
                // The phone table has one row per number, so a contact with two numbers is listed
                // twice.
                while (it.moveToNext()) {
                    mList.add(DataInfoBean().apply {
                        // A null name or number is stored as "", so rows never show null.
                        nickname = it.getString(0) ?: ""
                        phone = it.getString(1) ?: ""
                    })
                }
            }
        } catch (e: Exception) {
        }
        // If the view is not built yet, the refresh is skipped; the adapter reads mList when it is
        // attached.
        mView?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.notifyDataSetChanged()
        // An empty result, including a failed read, shows the no-data view.
        if (mList.isEmpty()) showEmptyNoDataView() else showEmptyContentView()
    }

    companion object {
        fun newInstance(entryType: Int): TxlListFragment {
            val fragment = TxlListFragment()
            fragment.arguments = Bundle().apply { putInt("entryType", entryType) }
            return fragment
        }
    }
}
