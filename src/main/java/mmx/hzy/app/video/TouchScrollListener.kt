/*
 * Locks vertical paging of the fragment's layout manager while a finger is down on an item view,
 * and unlocks it on release or cancel.
 */
package mmx.hzy.app.video

import android.view.MotionEvent
import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

internal class TouchScrollListener(private val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) : View.OnTouchListener {


    override fun onTouch(view: View, e: MotionEvent): Boolean {

        if (e.action == MotionEvent.ACTION_DOWN) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }

        if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }


        // Returning false leaves the touch to the view's own handling.
        return false
    }


}
