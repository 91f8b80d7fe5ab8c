package mmx.hzy.app.zhibo

import android.os.Bundle
import android.view.View
import hzy.app.networklibrary.base.BaseFragment
import kotlinx.android.synthetic.main.zhibo_layout_simple_list.view.*
import mmx.hzy.app.R

/**
 * A live room's earnings tab (ViewPagerListActivity show type 18, which nothing opens yet). The
 * API has no earnings call, so the tab shows the empty state.
 */
class ZhiboShouyiListFragment : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int, zhiboRoomId: String): ZhiboShouyiListFragment {
            val fragment = ZhiboShouyiListFragment()
            fragment.arguments = Bundle().apply {
                putInt("entryType", entryType)
                putString("zhiboRoomId", zhiboRoomId)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.zhibo_layout_simple_list

    override fun getEmptyLayout(): View? = mView?.root_layout

    override fun initView(mView: View) {
        mView.title_text.text = "收益"
        showEmptyNoDataView()
    }
}
