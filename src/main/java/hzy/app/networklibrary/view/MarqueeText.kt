/*
 * Single-line text that scrolls forever; because isFocused always returns true, the marquee runs
 * without the view holding focus.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet

/** One-line text that scrolls as a marquee without needing focus. */
class MarqueeText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
    }

    override fun isFocused(): Boolean = true
}
