package mmx.hzy.app.video

import java.util.TimerTask

class MultiClickTimerTask(val fragment: VideoPlayFragment) : TimerTask() {
    override fun run() {
        // Set on the timer thread before the posted runnable re-enables paging.
        fragment.isInvokeSingleClick = true
        // Re-enable vertical paging on the main thread once the multi-click window has passed
        VideoPlayFragment.TimerHandler.post(MultiClickResetRunnable(this))
    }
}
