package hzy.app.networklibrary.view

import android.text.TextPaint
import android.text.style.ClickableSpan

/** Clickable text without underline; its colour comes from the other spans on the text. */
abstract class MyClickableSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
