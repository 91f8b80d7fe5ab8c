/*
 * Handles a tap on the like button of a top-level comment row: it drops fast repeated taps, stops
 * if the user is not logged in, then calls requestLike through the adapter's fragment with type 1,
 * the comment's id and that row's dianzan_text_pinglun view.
 */
package mmx.hzy.app.video.comment

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.util.requestLike

class MainLikeClickListener(
    private val itemView: View,
    private val eventType: String,
    private val adapter: MainCommentAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick())
            return

        if (!isNoLoginToLogin(adapter.fragment.mContext))
            return

        requestLike(adapter.fragment.mContext, adapter.fragment, info, 1, info.id, itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun), eventType)
    }
}
