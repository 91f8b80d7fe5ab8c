/*
 * Builds a full-width TextView row, 48dp tall with 16dp side padding, appends it to the receiving
 * LinearLayout and returns it. Taps that AppUtil.isFastClick flags never reach the click lambda.
 */
package mmx.hzy.app.zhibo

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.util.AppUtil

/** Adds one tappable text row to the list of zhibo_layout_simple_list. */
internal fun LinearLayout.addZhiboRow(text: String, click: () -> Unit): TextView {
    val row = TextView(context)
    row.text = text
    row.textSize = 15f
    row.gravity = Gravity.CENTER_VERTICAL
    row.setPadding(AppUtil.dp2px(16f), 0, AppUtil.dp2px(16f), 0)
    row.setOnClickListener(View.OnClickListener {
        if (!AppUtil.isFastClick()) click()
    })
    addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dp2px(48f)))
    return row
}
