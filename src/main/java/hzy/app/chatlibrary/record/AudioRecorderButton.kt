/*
 * A button that records from the microphone to an AMR file in the cache directory while pressed. A
 * press starts a new recorder and file. A move marks the gesture cancelled once the finger rises
 * above the button by more than its height. Release or cancel stops the recorder, then either
 * deletes the file or hands its length in seconds and its path to the listener.
 */
package hzy.app.chatlibrary.record

import android.content.Context
import android.media.MediaRecorder
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.MotionEvent
import java.io.File

/**
 * Hold to record a voice message, release to send it, slide up to cancel. A recording shorter
 * than one second is dropped.
 */
class AudioRecorderButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    interface AudioRecorderFinishListener {
        fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?)
    }

    private var listener: AudioRecorderFinishListener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private var isCancel = false

    init {
        text = "按住 说话"
    }

    fun setAudioRecorderFinishListener(listener: AudioRecorderFinishListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isCancel = false
                text = "松开 结束"
                start()
            }
            MotionEvent.ACTION_MOVE -> {
                // y is relative to the button's top. With a height of 100, a finger at y = -150
                // cancels, and moving back down to -50 undoes the cancel.
                isCancel = event.y < -height
                text = if (isCancel) "松开手指，取消发送" else "松开 结束"
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                text = "按住 说话"
                // Measured before stop(): 2500 ms gives 2.5 seconds, and anything under 1 second
                // deletes the file.
                val seconds = (System.currentTimeMillis() - startTime) / 1000f
                val path = stop()
                // A system cancel, a failed start (path null) or a short press all delete the file
                // instead of reporting it.
                if (isCancel || event.action == MotionEvent.ACTION_CANCEL || seconds < 1f || path == null) {
                    file?.delete()
                } else {
                    listener?.onFinishRecorder(seconds, path)
                }
            }
        }
        return true
    }

    private fun start() {
        startTime = System.currentTimeMillis()
        val f = File(context.cacheDir, "voice_$startTime.amr")
        file = f
        try {
            val r = MediaRecorder()
            recorder = r
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            r.setOutputFile(f.absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed setup releases and clears the recorder, so a later stop() returns null.
            recorder?.release()
            recorder = null
        }
    }

    /** Stops the recorder; the file's path, or null when nothing was recorded. */
    private fun stop(): String? {
        val r = recorder ?: return null
        // Cleared before stopping so the recorder is released exactly once, even if stop() throws.
        recorder = null
        return try {
            r.stop()
            r.release()
            file?.absolutePath
        } catch (e: Exception) {
            r.release()
            null
        }
    }
}
