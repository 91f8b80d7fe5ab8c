/*
 * On a click, opens a VideoShareDialogFragment for the given DataInfoBean and routes its result to
 * a VideoPlayShareDialogListener.
 */
package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class VideoPlayShareClickListener(val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(v: View) {
        // Rapid repeat clicks return here, so that a second share dialog is not stacked on the
        // first.
        if(AppUtil.isFastClick())return
        val fragment = VideoShareDialogFragment.newInstance(0,info)
        // Passing this lets later dialogs reach the fragment through shareClick.adapter.fragment.
        fragment.mOnDismissListener = VideoPlayShareDialogListener(this)
        fragment.show(adapter.fragment.childFragmentManager,VideoShareDialogFragment::class.java.name)
    }
}
