/*
 * Locks vertical paging of the fragment's viewPagerLayoutManager while a finger is down on the
 * attached view, and unlocks it when the gesture ends.
 */
package mmx.hzy.app.txplayer

import android.view.MotionEvent
import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean

class MainRecyclerTouchListener internal constructor(
    private val adapter: MainRecyclerAdapter,
    private val info: DataInfoBean
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        // CANCEL is handled with UP, so paging is unlocked even when a parent takes over the
        // gesture.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
