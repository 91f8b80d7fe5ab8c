/*
 * Hosts a single ShenqingTuanzhangFragment in a view pager under a header whose title comes from
 * the launching intent. newInstance opens the screen only when isNoLoginToLogin returns true, and
 * the title defaults to "申请团长". onCreate stores the title before the base class runs. initView
 * applies full-screen immersion and then builds the pager, which reads that title.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_activity_upload_info.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

/**
 * 类描述：申请团长activity
 */

class ShenqingTuanzhangActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View = root_layout

    private var mAdapter: FragmentAdapter? = null
    private val mList = ArrayList<ShenqingTuanzhangFragment>()
    private lateinit var mFragment: ShenqingTuanzhangFragment

    companion object {
        fun newInstance(mContext: FragmentActivity, title: String = "申请团长") {
            // The cast lets the Context extension be called. When it returns false, no activity is
            // started.
            if ((mContext as Context).isNoLoginToLogin()) {
                val intent = Intent(mContext, ShenqingTuanzhangActivity::class.java).putExtra("title",title)
                mContext.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_upload_info

    private var title=""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the title is already set whenever initView runs. A missing
        // extra yields an empty title.
        title=intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_common, true, true)

        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps repeated calls from adding duplicate fragments to the adapter list.
        mList.clear()
        layout_header.setTitle(title)
        // apply both appends the new fragment to mList and keeps it in mFragment.
        mFragment = ShenqingTuanzhangFragment.newInstance().apply { mList.add(this) }


        // The limit equals the list size (1 here), so every page stays alive off screen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(getSupportFragmentManager(), mList)
        viewpager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {

    }
}
