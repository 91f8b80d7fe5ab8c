/*
 * Shows a dialog that lists the kinds passed to newInstance and hands the tapped kind's id to
 * mOnDismissListener. newInstance stores the list as a Serializable together with the viewer's
 * nickname, and initView reads both back. Each kind gets one row and a final row only dismisses;
 * onCreateView calls initRootLayout so that these rows are built when the view is created.
 */
package mmx.hzy.app.zhibo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import kotlinx.android.synthetic.main.zhibo_layout_simple_list.view.*
import mmx.hzy.app.R

/** Picks the mute category for a viewer; the chosen category's id goes back as the type. */
class ZhiboJinyanDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(list: ArrayList<KindInfoBean>, info: PersonInfoBean?): ZhiboJinyanDialogFragment {
            val fragment = ZhiboJinyanDialogFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("list", list)
                // A null info stores an empty name, so the title is then only the fixed prefix and
                // its trailing space.
                putString("name", info?.nickname ?: "")
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.zhibo_layout_simple_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.title_text.text = "禁言 " + (arguments?.getString("name") ?: "")
        @Suppress("UNCHECKED_CAST")
        val list = arguments?.getSerializable("list") as? ArrayList<KindInfoBean> ?: arrayListOf()
        for (kind in list) {
            // A kind with a null name still gets a row, shown blank, and a tap on it still reports
            // the kind's id.
            mView.list_layout.addZhiboRow(kind.name ?: "") {
                // The listener is called before dismiss; with no listener set, a tap only closes
                // the dialog.
                mOnDismissListener?.onConfirmClick(kind.id)
                dismiss()
            }
        }
        // This row is added after the loop, so it is always last, and it reports nothing.
        mView.list_layout.addZhiboRow("取消") { dismiss() }
    }
}
