package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's visible area: when the soft keyboard covers part of the window, the
 * observer hears its height (isShow true), and 0 when it closes.
 */
class KeyboardHeightProvider(private val activity: Activity, private val observer: KeyboardHeightObserver?) {

    interface KeyboardHeightObserver {
        fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
    }

    private var lastHeight = -1
    private val listener = ViewTreeObserver.OnGlobalLayoutListener { check() }

    private val root: View get() = activity.window.decorView

    fun start() {
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun close() {
        root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    private fun check() {
        val rect = Rect()
        root.getWindowVisibleDisplayFrame(rect)
        val covered = root.height - rect.bottom
        // A covered strip smaller than 1/5 of the window is the navigation bar, not a keyboard.
        val height = if (covered > root.height / 5) covered else 0
        if (height == lastHeight) return
        lastHeight = height
        observer?.onKeyboardHeightChanged(height > 0, height)
    }
}
