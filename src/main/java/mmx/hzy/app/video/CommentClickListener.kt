/*
 * Opens the comment list dialog for one video item on tap. The dialog is shown in the adapter
 * fragment's child fragment manager, so it belongs to that fragment, and rapid repeat taps are
 * dropped.
 */
package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.video.comment.CommentListDialogFragment

internal class CommentClickListener(private val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {

        if (AppUtil.isFastClick()) {
            return
        }

        CommentListDialogFragment.newInstance(info.id, adapter.eventType, false).show(adapter.fragment.childFragmentManager, CommentListDialogFragment::class.java.name)
    }

}
