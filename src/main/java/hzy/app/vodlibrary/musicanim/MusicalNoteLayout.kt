/*
 * Shows an image loaded through Glide with a circle crop and spins it with an endless, linear
 * rotation animator. start begins the spin only if it is not already running, and cancel stops it
 * and returns the image upright.
 */
package hzy.app.vodlibrary.musicanim

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** A round picture (the author's head icon) that turns like a record while the video plays. */
class MusicalNoteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val image = ImageView(context)
    /**
     * One full turn every 4000 ms with no easing, so the speed stays constant and repeats join
     * without a jump.
     */
    private val turn = ObjectAnimator.ofFloat(image, "rotation", 0f, 360f).apply {
        duration = 4000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    init {
        addView(image, LayoutParams(-1, -1))
    }

    fun setImageUrl(url: String?) {
        Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(image)
    }

    fun start() {
        // The isStarted check keeps repeated calls from restarting the spin at 0 degrees.
        if (!turn.isStarted) turn.start()
    }

    fun cancel() {
        turn.cancel()
        // Cancelling leaves the image at whatever angle it reached, so the rotation is reset here.
        image.rotation = 0f
    }
}
