/*
 * Timer task that flags the fragment's single click as ready to run, then posts the scroll reset
 * through TimerHandler, since TimerTask.run executes on the Timer's own thread.
 */
package mmx.hzy.app.txplayer

import java.util.TimerTask

class MultiClickTimerTask(val fragment: TxVideoPlayFragment) : TimerTask() {

    override fun run() {
        fragment.isInvokeSingleClick = true
        //开启RecyclerView滑动，重置取消滑动标志位
        TxVideoPlayFragment.TimerHandler.post(MultiClickResetRunnable(this))
    }
}
