package mmx.hzy.app.fabu

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

/**
 * 可选标签(text_item_auto_layout 里的 text_item_auto)，放在自动换行布局里
 */
class FabuAutoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.main_item_auto_good_tip_text, this, true)
    }

    /** 标签等宽：一行四个 */
    fun setTextItemWh() {
        val text = findViewById<TextViewApp>(R.id.text_item_auto)
        text.setWidth((AppUtil.displayW - AppUtil.dp2px(12f) * 5) / 4)
        text.gravity = Gravity.CENTER
    }
}
