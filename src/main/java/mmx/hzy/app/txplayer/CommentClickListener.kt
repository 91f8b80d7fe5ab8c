/*
 * Opens one item's comment list dialog on click, hosted by the adapter's fragment, but only when
 * neither the repeat-click check nor the login check stops it.
 */
package mmx.hzy.app.txplayer

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.comment.CommentListDialogFragment

class CommentClickListener(
    val adapter: MainRecyclerAdapter,
    val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {

        if (AppUtil.isFastClick()) {
            return
        }

        // A false result from the login check ends the click with nothing shown.
        if (!isNoLoginToLogin(adapter.fragment.mContext, false)) {
            return
        }

        CommentListDialogFragment.newInstance(info.id, adapter.eventType, false).show(
            adapter.fragment.childFragmentManager,
            CommentListDialogFragment::class.java.name
        )

    }
}
