/*
 * Hosts a single YinhangkaInfoFragment in a ViewPager under a header whose title comes from the
 * intent. onCreate reads the title before the base setup runs, and initView then builds the
 * fragment list and the adapter. The companion newInstance starts this screen only when the login
 * check passes.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_activity_upload_info.*

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin

class YinhangkaInfoActivity : AppBaseActivity() {


    /**
     * Holds the pages handed to FragmentAdapter; after initViewpager it contains exactly one
     * fragment.
     */
    private val mList = ArrayList<YinhangkaInfoFragment>()

    private lateinit var mAdapter: FragmentAdapter

    private lateinit var mFragment: YinhangkaInfoFragment


    private var title: String = ""
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_upload_info
    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        // Read before super.onCreate so the title is set before initViewpager puts it in the
        // header; a missing extra becomes an empty string.
        this.title= intent.getStringExtra("title")?:""


        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(this.immersionBar(), getMContext(), view_temp_common, true, true)
        initData()
        initViewpager()

    }

    private fun initViewpager() {

        // Cleared first so a repeated call does not add a second copy of the fragment.
        mList.clear()

        layout_header.setTitle(title)

        mFragment= YinhangkaInfoFragment.newInstance()

        mList.add(mFragment)
        // Set to the page count, which is 1 here, so every page stays loaded when it is off
        // screen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun initData() {

    }

    companion object {
        /**
         * @Description  启动
         */
        fun newInstance(
            mContext: Activity,
            title: String = "收款账号",


            ) {
            // Starts the screen only when isNoLoginToLogin returns true; otherwise the call does
            // nothing.
            if ((mContext as Context).isNoLoginToLogin()) {

                mContext.startActivity(
                    Intent(
                        mContext,
                        YinhangkaInfoActivity::class.java
                    ).putExtra("title", title)
                )
            }
        }

    }

}
