/*
 * When run, takes the observer's fragment, finds its recycler_view and starts video on it; a null
 * fragment throws.
 */
package mmx.hzy.app.zhibo

import android.support.v7.widget.RecyclerView
import android.view.View

import mmx.hzy.app.R

class StartVideoRunnable(private val callback: ZhiboInfoObserver) : Runnable {
    override fun run() {
        val fragment = callback.fragment

        val view = (fragment!!.mView as View).findViewById<RecyclerView>(R.id.recycler_view)
        fragment.startVideo(view)
    }
}
