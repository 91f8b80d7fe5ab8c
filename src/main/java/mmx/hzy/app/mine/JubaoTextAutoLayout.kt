/*
 * Inflates the main_item_auto_good_tip_text layout into this LinearLayout and sizes the view to
 * wrap its content in both directions.
 */
package mmx.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import mmx.hzy.app.R

/**
 * One report reason tag (text_item_auto inside text_item_auto_layout) for the report form's
 * AutoLineLayout.
 */
class JubaoTextAutoLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.main_item_auto_good_tip_text, this)
        // A parent's addView without layout params uses these wrap-content ones. Params passed to
        // addView replace them.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
