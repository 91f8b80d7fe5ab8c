/*
 * Starts playback in the observer's fragment, looking up the fragment's recycler view by id at the
 * moment it runs.
 */
package mmx.hzy.app.video

import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import mmx.hzy.app.R

 class StartVideoRunnable(var observer: VodDetailObserver) : Runnable {
        override fun run() {
            val fragment = observer.fragment
            fragment.startVideo(fragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view))
        }
    }
