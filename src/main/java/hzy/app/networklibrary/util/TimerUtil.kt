/*
 * One main-looper Handler posts a single self-reposting Runnable, held in tick; startTimer cancels
 * any previous timer first.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Calls listener.periodTime() on the main thread after delay, then every period, until cancelTime(). */
class TimerUtil(private val listener: TimerListener) {

    interface TimerListener {
        fun periodTime()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    fun startTimer(activity: Activity?, delay: Long, period: Long) {
        cancelTime()
        val r = object : Runnable {
            override fun run() {
                if (activity != null && activity.isFinishing) return
                listener.periodTime()
                // The identity check stops a runnable that was replaced or cancelled during
                // periodTime from reposting; a period of 0 or less gives one call.
                if (tick === this && period > 0) handler.postDelayed(this, period)
            }
        }
        tick = r
        handler.postDelayed(r, delay)
    }

    fun cancelTime() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }
}
