package hzy.app.vodlibrary.custommedia

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * A video player view: cover (thumbImageView), top bar, bottom bar with seek bar, time and
 * fullscreen button, a thin progress bar and a loading spinner. Only one plays at a time.
 * Stand-in part: the decoder under it (JZMediaManager) decodes nothing, so the cover stays shown
 * and the state moves only as it is asked: startVideo → playing, onStatePause → paused.
 */
open class Jzvd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        const val STATE_NORMAL = 0
        const val STATE_PREPARING = 1
        const val STATE_PLAYING = 3
        const val STATE_PAUSE = 5
        const val STATE_AUTO_COMPLETE = 6

        /** Whether a player resumes where it was stopped (kept; the stand-in has no position). */
        var SAVE_PROGRESS = true
        private var current: Jzvd? = null

        fun setMediaInterface(media: JZMediaIjk) {
            JZMediaManager.media = media
        }

        /** Stops the playing player, back to its cover. */
        fun releaseAllVideos() {
            current?.onStateNormal()
            current = null
            JZMediaManager.media.release()
        }
    }

    var currentState = STATE_NORMAL
    var url: String? = null
    val rootLayout = RelativeLayout(context)
    val thumbImageView = ImageView(context)
    val topContainer = LinearLayout(context)
    val bottomContainer = LinearLayout(context)
    val progressBar = SeekBar(context)
    val total = TextView(context)
    val fullscreenButton = ImageView(context)
    val bottomProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    val loadingProgressBar = ProgressBar(context)

    init {
        addView(rootLayout, LayoutParams(-1, -1))
        rootLayout.setBackgroundColor(Color.BLACK)
        rootLayout.addView(thumbImageView, RelativeLayout.LayoutParams(-1, -1))
        rootLayout.addView(topContainer, RelativeLayout.LayoutParams(-1, -2))
        bottomContainer.gravity = Gravity.CENTER_VERTICAL
        bottomContainer.addView(progressBar, LinearLayout.LayoutParams(0, -2, 1f))
        total.setTextColor(Color.WHITE)
        total.text = "00:00"
        bottomContainer.addView(total)
        bottomContainer.addView(fullscreenButton)
        rootLayout.addView(bottomContainer, RelativeLayout.LayoutParams(-1, -2).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) })
        rootLayout.addView(bottomProgressBar, RelativeLayout.LayoutParams(-1, 4).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) })
        loadingProgressBar.visibility = View.GONE
        rootLayout.addView(loadingProgressBar, RelativeLayout.LayoutParams(-2, -2).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
    }

    /** Gives the player its video; screen (normal, list, fullscreen) is not used. */
    open fun setUp(url: String?, title: String?, screen: Int) {
        if (current === this) releaseAllVideos()
        this.url = url
        onStateNormal()
    }

    /** Plays this player, stopping the one that played. */
    open fun startVideo() {
        if (current !== this) releaseAllVideos()
        current = this
        onStatePreparing()
        JZMediaManager.start()
        onStatePlaying()
    }

    /** A user action (3 pause, 4 resume ...); the stand-in keeps no statistics. */
    open fun onEvent(type: Int) {}

    open fun onStateNormal() = setState(STATE_NORMAL)

    open fun onStatePreparing() = setState(STATE_PREPARING)

    open fun onStatePlaying() = setState(STATE_PLAYING)

    open fun onStatePause() = setState(STATE_PAUSE)

    protected open fun setState(state: Int) {
        currentState = state
        loadingProgressBar.visibility = if (state == STATE_PREPARING) View.VISIBLE else View.GONE
    }
}
