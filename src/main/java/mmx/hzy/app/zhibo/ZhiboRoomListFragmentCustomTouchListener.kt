/*
 * Passes every touch on the view to a GestureDetector.
 */
package mmx.hzy.app.zhibo

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class ZhiboRoomListFragmentCustomTouchListener(private val mGestureDetector: GestureDetector) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The detector's result is returned as is. Returning true consumes the event and stops the
        // view's own touch handling.
        return mGestureDetector.onTouchEvent(event)
    }
}
