/*
 * Opens the soft keyboard on the activity's content field; ContentEditLayoutListener posts it
 * after the first layout.
 */
package mmx.hzy.app.publish

import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText

import mmx.hzy.app.R

class ShowSoftKeyboardRunnable constructor(private val listener: ContentEditLayoutListener) : Runnable {
    override fun run() {
        EditTextUtil.showSoft(listener.activity.mContext, listener.activity.findViewById<MsgEditText>(R.id.content_edit))
    }
}
