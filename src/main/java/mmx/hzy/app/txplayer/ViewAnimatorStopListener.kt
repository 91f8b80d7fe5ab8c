/*
 * When a view animation stops, waits 500 ms and then hides the fanmian_layout and
 * fanzhuan_info_layout frames in the fragment's view.
 */
package mmx.hzy.app.txplayer

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import com.github.florent37.viewanimator.AnimationListener

import hzy.app.networklibrary.util.ExecutorObj

import mmx.hzy.app.R

class ViewAnimatorStopListener(private val helper: ViewAnimatorHelper) : AnimationListener.Stop {
    override fun onStop() {
        // mContext is cast to Activity, so the fragment's context must be one, and the layouts are
        // hidden only after the delay.
        ExecutorObj.delayInvoke(helper.fragment.mContext as Activity, 500L, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                // INVISIBLE keeps the layouts' space, and mView must still be non-null when the
                // callback fires.
                helper.fragment.mView!!.findViewById<FrameLayout>(R.id.fanmian_layout).visibility = View.INVISIBLE
                helper.fragment.mView!!.findViewById<FrameLayout>(R.id.fanzhuan_info_layout).visibility = View.INVISIBLE
            }
        })
    }
}
