package mmx.hzy.app.video

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * The parts of the like bubble's AnimationSet: a tilt, scales, a fade and a rise, each with its
 * duration and start offset (ms), pivoting on the view's centre.
 */
object AnimUtils {

    fun rotateAnim(duration: Long, offset: Int, degrees: Float): Animation =
        RotateAnimation(degrees, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            .apply { this.duration = duration; startOffset = offset.toLong() }

    fun scaleAnim(duration: Long, from: Float, to: Float, offset: Long): Animation =
        ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            .apply { this.duration = duration; startOffset = offset }

    fun alphaAnim(from: Float, to: Float, duration: Long, offset: Long): Animation =
        AlphaAnimation(from, to).apply { this.duration = duration; startOffset = offset }

    fun translationAnim(duration: Long, fromX: Float, toX: Float, fromY: Float, toY: Float, offset: Long): Animation =
        TranslateAnimation(fromX, toX, fromY, toY).apply { this.duration = duration; startOffset = offset }
}
