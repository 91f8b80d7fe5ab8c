package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout

/**
 * Posted to drop a like tip from rootView once it has been shown.
 */
class RemoveLikeTipRunnable(val rootView: FrameLayout, val tip: LayoutLikeTip) : Runnable {
    override fun run() {
        // Removes the view, requesting a new layout pass and invalidating rootView.
        rootView.removeView((tip as View))
    }
}
