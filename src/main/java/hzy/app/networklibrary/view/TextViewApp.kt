package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * The app's TextView. After setBoldBySelected(true) its text is bold exactly while the view is
 * selected (tabs and tag chips use this).
 */
open class TextViewApp @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var boldBySelected = false

    fun setBoldBySelected(boldBySelected: Boolean) {
        this.boldBySelected = boldBySelected
        applyBold()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        applyBold()
    }

    private fun applyBold() {
        if (!boldBySelected) return
        val bold = isSelected
        if (((typeface?.style ?: 0) and Typeface.BOLD != 0) != bold) {
            typeface = Typeface.create(typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
