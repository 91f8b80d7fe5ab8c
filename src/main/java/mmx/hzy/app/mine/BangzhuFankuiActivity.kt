/*
 * Shows the help and feedback screen: it sets the header title and wires two rows that open other
 * screens. One row opens YijianfankuiActivity with false. The other opens ViewPagerListActivity in
 * its SHOW_TYPE_WEICN_TUIKUAN mode with fixed arguments. Both handlers return early when
 * AppUtil.isFastClick() reports a rapid repeat tap.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.fabu.ViewPagerListActivity

//帮助与反馈
class BangzhuFankuiActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.mine_activity_bangzhu_fankui

    override fun getEmptyLayout(): View? {
        var view: LinearLayout = findViewById(R.id.root_layout)
        return view
    }

    companion object {
        fun newInstance(mContext: Context) {
            // Launches with a bare Intent and no extras; this screen reads no input.
            var intent = Intent(mContext, BangzhuFankuiActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        var layoutHeader: LayoutHeader = findViewById(R.id.layout_header)
        layoutHeader.setTitle("帮助与反馈")

        var qitafankui: TextViewApp = findViewById(R.id.qitafankui_text)
        qitafankui.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            YijianfankuiActivity.newInstance(mContext, false)
        }

        var chongzhi_tuikuan: TextViewApp = findViewById(R.id.chongzhi_tuikuan)
        chongzhi_tuikuan.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Passes the list mode constant, 0 and two fixed title strings, so this row always
            // opens the same list view.
            ViewPagerListActivity.newInstance(mContext, ViewPagerListActivity.SHOW_TYPE_WEICN_TUIKUAN, 0, "搜索", "未成年退款申请")
        }

    }

    override fun onResume() {
        super.onResume()
    }


}
