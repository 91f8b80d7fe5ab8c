/*
 * Re-enables vertical scrolling on the fragment's layout manager once the multi-click timer fires.
 */
package mmx.hzy.app.txplayer

internal class MultiClickResetRunnable(private val task: MultiClickTimerTask) : Runnable {

    override fun run() {
        //开启RecyclerView滑动，重置取消滑动标志位
        task.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
    }
}
