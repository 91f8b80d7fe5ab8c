/*
 * Opens a screen with a fixed header title whose ViewPager holds exactly one page, a
 * ZhiboListFragment in ENTRY_TYPE_NORMAL mode. newInstance only starts the activity from the given
 * Context and returns nothing.
 */
package mmx.hzy.app.zhibo

import android.content.Context
import android.content.Intent
import android.view.View
import hzy.app.networklibrary.adapter.FragmentAdapter
import kotlinx.android.synthetic.main.common_activity_viewpager.*
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/** "更多直播" from a live room: the list of rooms on air. */
class ZhiboListMoreActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ZhiboListMoreActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    /**
     * root_layout is returned to the base activity as the layout for its empty state.
     */
    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        layout_header.setTitle("更多直播")
        viewpager.adapter = FragmentAdapter(supportFragmentManager, listOf(ZhiboListFragment.newInstance(ZhiboListFragment.ENTRY_TYPE_NORMAL)))
    }
}
