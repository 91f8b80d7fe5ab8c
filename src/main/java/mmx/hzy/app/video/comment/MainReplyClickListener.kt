/*
 * A tap on a top-level comment starts a reply to it through the adapter's fragment.
 */
package mmx.hzy.app.video.comment

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

class MainReplyClickListener(private val adapter: MainCommentAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.fragment.reply(info)
    }
}
