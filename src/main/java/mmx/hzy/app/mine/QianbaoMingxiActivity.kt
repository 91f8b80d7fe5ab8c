/*
 * Shows a single QianbaoMingxiListFragment in a view pager under a header titled from the
 * launching intent. newInstance starts it only when isNoLoginToLogin returns true and passes the
 * title and entry type as extras. onCreate reads both before calling super.onCreate.
 */
package mmx.hzy.app.mine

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
 * 钱包明细页
 */
class QianbaoMingxiActivity : AppBaseActivity() {
    private var title = ""

    private var entryType = 0

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        // When the extra is missing, the field's initial value of 0 is kept.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(title)
        initViewpager()
        initData()
    }

    private fun initData() {
    }

    private fun initViewpager() {
        mList.clear()
        mFragment = QianbaoMingxiListFragment.newInstance(entryType)
        mList.add(mFragment)
        // With one page the limit is 1, so that page is kept alive.
        viewpager.offscreenPageLimit = mList.size
        // Unlike the order tabs, no title list is passed here.
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }


    private lateinit var mFragment: QianbaoMingxiListFragment

    private lateinit var mAdapter: FragmentAdapter

    private val mList = java.util.ArrayList<QianbaoMingxiListFragment>()

    companion object {
        fun newInstance(mContext: BaseActivity, entryType: Int, title: String) {
            // If isNoLoginToLogin returns false, nothing is launched.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, QianbaoMingxiActivity::class.java).putExtra("title", title).putExtra("entryType", entryType))
            }
        }
    }
}
