/*
 * Sends a like request for one video item on tap and hands over the like-count text view from the
 * item's root view; AppUtil.isFastClick drops rapid repeat taps.
 */
package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.R
import mmx.hzy.app.util.requestLike

internal class LikeClickListener(private val root: View, private val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {

        if (AppUtil.isFastClick()) {
            return
        }
        requestLike(adapter.fragment.mContext, adapter.fragment, info, 0, info.id, root.findViewById(R.id.dianzan_text_part), adapter.eventType)

    }

}
