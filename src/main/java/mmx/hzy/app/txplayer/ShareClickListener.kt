/*
 * On tap, drops rapid repeats and requires login, then shows the share dialog for the item in the
 * fragment's child fragment manager. A ShareDismissListener is attached that holds this listener,
 * so the dialog's actions reach the same adapter and fragment.
 */
package mmx.hzy.app.txplayer

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.VideoShareDialogFragment

class ShareClickListener(val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (!adapter.fragment.mContext!!.isNoLoginToLogin(false)) {
            return
        }
        // The first argument is passed as 0, and the dialog is tagged with its own class name when
        // shown.
        VideoShareDialogFragment.newInstance(
            0, info).apply {
            // Dialog results come back through this instance to adapter.fragment.
            mOnDismissListener = ShareDismissListener(this@ShareClickListener)
            show(adapter.fragment.childFragmentManager, VideoShareDialogFragment::class.java.name)
        }
    }
}
