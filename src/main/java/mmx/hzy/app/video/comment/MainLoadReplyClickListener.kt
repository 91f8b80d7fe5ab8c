/*
 * Loads the replies under one comment. It ignores fast taps and any tap while info.isLoading is
 * set. It then sets the flag, hides chakan_huifu_text_comment, shows loading_text_comment_layout,
 * and asks the adapter's fragment for the reply list of info.id.
 */
package mmx.hzy.app.video.comment

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R

class MainLoadReplyClickListener(
    private val itemView: View,
    private val adapter: MainCommentAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick())
            return

        if (info.isLoading)
            return

        // The flag is set before the request, so a second click during loading returns early.
        // Because it is now true, both visibility checks below pick the loading state.
        info.isLoading = true
        itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).setVisibility(if (info.isLoading) View.INVISIBLE else View.VISIBLE)
        itemView.findViewById<LinearLayout>(R.id.loading_text_comment_layout).setVisibility(if (info.isLoading) View.VISIBLE else View.INVISIBLE)

        adapter.fragment.requestReplyList(info.id, info)
    }
}
