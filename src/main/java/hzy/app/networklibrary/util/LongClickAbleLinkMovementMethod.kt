package hzy.app.networklibrary.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

/** Link clicks in a TextView that still lets a long press through to the view's own listener. */
class LongClickAbleLinkMovementMethod : LinkMovementMethod() {
    private var downTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) downTime = event.eventTime
        // A press held past the long-press time is the view's long click, not a link click.
        if (event.action == MotionEvent.ACTION_UP && event.eventTime - downTime > 500) return false
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private val instance = LongClickAbleLinkMovementMethod()

        @JvmStatic
        fun getInstance(): LongClickAbleLinkMovementMethod = instance
    }
}
