/*
 * Shows a screen with a header and a view pager holding one AddressListFragment, built from the
 * title, event type and entry type passed in the launching intent. The static launcher puts these
 * into the intent, onCreate reads them into fields before the base setup runs, and initView then
 * builds the header and pager from them. The header's action text opens AddressUpdateActivity.
 */
package mmx.hzy.app.mine.address

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

/**
 * desc:地址管理
 */
class AddressListActivity : AppBaseActivity() {
    /**
     * The whole root layout serves as the empty-state view.
     */
    override fun getEmptyLayout(): View {
        return root_layout
    }

    companion object {
        // Opens the address list only when the user is logged in
        fun newInstance(mContext: BaseActivity, entryType: Int, eventType: String, title: String = "收货地址") {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, AddressListActivity::class.java)
                        .putExtra("entryType", entryType)
                        .putExtra("eventType", eventType)
                        .putExtra("title", title)
                )
            }
        }
    }

    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: AddressListFragment
    private var title = ""
    private var eventType = ""
    private var entryType = 0
    private val mList = ArrayList<AddressListFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate so the fields already hold the intent values
        // when the base setup reaches initView.
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        // Falls back to the field's current value, 0, when the extra is absent.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager
    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first stops a repeated call from adding a second fragment.
        mList.clear()
        layout_header.setTitle(title)
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.text = "新增地址"
        layout_header.fabiaoText.setOnClickListener {
            // Taps that isFastClick flags are ignored.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AddressUpdateActivity.newInstance(mContext, 0, null)
        }
        mFragment = AddressListFragment.newInstance(entryType, eventType)
        mList.add(mFragment)
        // The limit equals the page count, 1 here, so no page is destroyed offscreen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {

    }
}
