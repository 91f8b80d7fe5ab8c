/*
 * Stop listener for the first flip animation. When that animation ends, it swaps zhengmian_layout
 * for fanmian_layout, then starts a second animation. That animation spins fanmian_layout while
 * fanzhuan_info_layout fades out, and it chains a ViewAnimatorStopListener built from this helper.
 */
package mmx.hzy.app.txplayer

import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import mmx.hzy.app.R

class ViewAnimatorHelper(val fragment: TxVideoPlayFragment) :
    AnimationListener.Stop {

    override fun onStop() {
        fragment.mView.findViewById<FrameLayout>(R.id.zhengmian_layout).visibility = View.INVISIBLE
        fragment.mView.findViewById<FrameLayout>(R.id.fanmian_layout).visibility = View.VISIBLE
        // Both animations run together for 1500 ms with linear timing. The rotation passes through
        // -90, 0, 90 and back to 0 degrees around the vertical centre, and the alpha goes from 1
        // to 0. The result is kept in fragment.animator2.
        fragment.animator2 =
            ViewAnimator.animate(fragment.mView.findViewById<FrameLayout>(R.id.fanmian_layout))
                .rotationY(-90f, 0f, 90f, 0f)
                .pivotY(0.5f)
                .interpolator(LinearInterpolator())
                .duration(1500L)
                .andAnimate(fragment.mView.findViewById<FrameLayout>(R.id.fanzhuan_info_layout))
                .alpha(1f, 0f)
                .interpolator(LinearInterpolator())
                .duration(1500L)
                .onStop(ViewAnimatorStopListener(this))
                .start()
    }
}
