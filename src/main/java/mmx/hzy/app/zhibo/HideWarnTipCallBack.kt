/*
 * Used as a delayed callback for ExecutorObj. When the delay fires, it hides the warning tip text
 * in the given layout.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

class HideWarnTipCallBack(private val layout: View) : ExecutorObj.DelayCallBack {
    override fun callBack() {
        layout.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text).visibility = View.GONE

    }

}
