/*
 * Forwards every touch on the view to the given gesture detector and returns whether it consumed
 * the event.
 */
package mmx.hzy.app.video

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val mGestureDetector: GestureDetector) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return mGestureDetector.onTouchEvent(event)
    }
}
