/*
 * Logs every touch action on the attached view, returning false so the event is not consumed and
 * normal handling continues.
 */
package mmx.hzy.app.zhibo

import android.view.MotionEvent
import android.view.View

import hzy.app.networklibrary.util.LogUtil

object RecyclerTouchLogger : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        LogUtil.show("setOnTouchListener:" + event.action + "===" + MotionEvent.actionToString(event.action), "RecyclerView触摸")
        return false
    }
}
