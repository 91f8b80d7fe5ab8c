/*
 * Restarts the comment timer of the observer's fragment on the comment RecyclerView of its current
 * view, cancelling any running timer first.
 */
package mmx.hzy.app.zhibo

import android.support.v7.widget.RecyclerView

import mmx.hzy.app.R

class ZhiboInfoCommentRunnable(private val observer: ZhiboInfoObserver) : Runnable {

    override fun run() {
        // When the fragment has no current view, nothing is cancelled or started.
        observer.fragment.getCurrentView()?.let {
            observer.fragment.run{
                cancelTimer()
                initTimer(it.findViewById<RecyclerView>(R.id.recycler_view_comment))
                startTimer()
            }

        }
    }
}
