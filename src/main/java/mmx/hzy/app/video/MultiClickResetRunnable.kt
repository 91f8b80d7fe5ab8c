/*
 * Turns vertical paging back on for the fragment that owns the given timer task.
 */
package mmx.hzy.app.video

 class MultiClickResetRunnable(private val task: MultiClickTimerTask) : Runnable {
        override fun run() {
            task.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
    }
