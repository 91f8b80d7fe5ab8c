/*
 * Waits for the content field's first layout, then unregisters itself and posts a keyboard-opening
 * runnable 100 ms later.
 */
package mmx.hzy.app.publish

import android.view.ViewTreeObserver

import hzy.app.networklibrary.view.MsgEditText

import mmx.hzy.app.R

class ContentEditLayoutListener constructor(val activity: FabuPhotoVodActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first keeps later layout passes from opening the keyboard again.
        activity.findViewById<MsgEditText>(R.id.content_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.findViewById<MsgEditText>(R.id.content_edit).postDelayed(ShowSoftKeyboardRunnable(listener = this), 100)
    }
}
