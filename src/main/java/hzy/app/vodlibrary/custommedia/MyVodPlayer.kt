package hzy.app.vodlibrary.custommedia

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar

/**
 * The feed's player: a Jzvd that tells its VodStateListener each state (onVodState) and each
 * seek bar move. Stand-in part: as in Jzvd, nothing is decoded, so no progress or completion comes.
 */
class MyVodPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Jzvd(context, attrs) {
    interface VodStateListener {
        fun onProgress(currentPosition: Int, duration: Long, allDuration: Long) {}
        fun onAutoCompletion() {}
        /** 0 when the bottom bar shows, else hidden. */
        fun bottomLayoutState(state: Int) {}
        fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
        fun onVodState(state: Int) {}
    }

    private var listener: VodStateListener? = null
    /** The address played, when setUp was given another (e.g. a cached copy's). */
    private var realUrl: String? = null
    /** Whether the player loops a short video. */
    private var videoPlay = false

    init {
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                listener?.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setVodStateListener(listener: VodStateListener?) {
        this.listener = listener
    }

    fun setUrlReal(url: String?) {
        realUrl = url
    }

    fun setIsVideoPlay(isVideoPlay: Boolean) {
        videoPlay = isVideoPlay
    }

    /** Keeps the spinner in the middle of the player. */
    fun setLoadingGravity() {
        (loadingProgressBar.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
        loadingProgressBar.requestLayout()
    }

    fun stopLoadingAnim() {
        loadingProgressBar.visibility = View.GONE
    }

    override fun setState(state: Int) {
        super.setState(state)
        listener?.onVodState(state)
    }
}
