/*
 * Inflates the chip layout straight into this LinearLayout and sizes it to wrap its content.
 */
package mmx.hzy.app.fabu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import mmx.hzy.app.R

/** A chosen chip: its text (text_item_auto_select) and a remove button (delete_img_auto_select). */
class FabuAutoSelectLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.fabu_item_auto_select, this)
        // Wrap-content params let the chip size itself to its text when it is added to a parent
        // without params of its own.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
