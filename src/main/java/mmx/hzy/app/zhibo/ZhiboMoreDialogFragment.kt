package mmx.hzy.app.zhibo

import android.os.Bundle
import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import kotlinx.android.synthetic.main.zhibo_layout_simple_list.view.*
import mmx.hzy.app.R

/**
 * The live room's "more" sheet; a tapped item's code goes back to the listener. entryType 1 is
 * the anchor's sheet (goods 23, blind box 19, beauty 25, sound effects 26, camera 24, and level
 * application 27 when it is open), 2 the viewer's (report 12, blind box 20).
 */
class ZhiboMoreDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(entryType: Int, spanCount: Int = 5, isCancel: Boolean = true, isOpenDengji: Boolean = false): ZhiboMoreDialogFragment {
            val fragment = ZhiboMoreDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("entryType", entryType)
                putBoolean("isCancel", isCancel)
                putBoolean("isOpenDengji", isOpenDengji)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.zhibo_layout_simple_list

    override fun initView(mView: View) {
        mView.title_text.text = "更多"
        isCancelable = arguments?.getBoolean("isCancel", true) ?: true
        val items = if (arguments?.getInt("entryType") == 1) {
            arrayListOf(23 to "商品", 19 to "盲盒", 25 to "美颜", 26 to "音效", 24 to "切换摄像头").apply {
                if (arguments?.getBoolean("isOpenDengji") == true) add(27 to "申请等级")
            }
        } else {
            arrayListOf(12 to "举报", 20 to "盲盒")
        }
        for ((type, text) in items) {
            mView.list_layout.addZhiboRow(text) {
                mOnDismissListener?.onConfirmClick(type)
                dismiss()
            }
        }
    }
}
