package mmx.hzy.app.zhibo

import android.content.Context
import android.content.Intent
import android.view.View
import kotlinx.android.synthetic.main.zhibo_layout_simple_list.*
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/**
 * The anchor's level application (more sheet item 27) with the current application's type and
 * status (-1: none). The API has no call to apply, so the screen shows the state only.
 */
class ShenqingDengjiActivity : AppBaseActivity() {

    /** Posted when an application changed; the live screens reload the room. */
    class ShenqingDengjiActionEvent

    companion object {
        fun newInstance(mContext: Context, type: Int, status: Int) {
            mContext.startActivity(Intent(mContext, ShenqingDengjiActivity::class.java)
                .putExtra("type", type).putExtra("status", status))
        }
    }

    override fun getLayoutId(): Int = R.layout.zhibo_layout_simple_list

    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        title_text.text = "申请等级"
        val status = intent.getIntExtra("status", -1)
        list_layout.addZhiboRow(when (status) {
            -1 -> "未申请"
            0 -> "审核中"
            1 -> "已通过"
            else -> "未通过"
        }) {}
    }
}
