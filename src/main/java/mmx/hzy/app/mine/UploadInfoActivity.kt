/*
 * Hosts a single UploadInfoFragment in a ViewPager, under a header whose title comes from the
 * launching intent. newInstance starts it only for a non-null context for which isNoLoginToLogin
 * returns true, passing entryType and title as extras. onCreate reads them before the base class
 * runs, so they are in place when initView uses them.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_activity_upload_info.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

/**
 * 实名认证: hosts UploadInfoFragment (name, id number and photos).
 */
class UploadInfoActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View = root_layout

    private val mList = ArrayList<UploadInfoFragment>()
    private var title = ""
    private var entryType = 0

    companion object {
        fun newInstance(mContext: Activity?, entryType: Int = 0, title: String = "实名认证") {
            if (mContext != null && mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, UploadInfoActivity::class.java)
                        .putExtra("entryType", entryType).putExtra("title", title))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_upload_info

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing title extra falls back to 实名认证; a missing entryType keeps 0.
        title = intent.getStringExtra("title") ?: "实名认证"
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_common, true, true)
        // Cleared first, so a repeated initView does not add a second page.
        mList.clear()
        layout_header.setTitle(title)
        mList.add(UploadInfoFragment.newInstance(entryType))
        // With one page the limit is 1, so the fragment is kept.
        viewpager.offscreenPageLimit = mList.size
        viewpager.adapter = FragmentAdapter(supportFragmentManager, mList)
    }
}
