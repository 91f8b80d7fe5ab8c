/*
 * Sends a follow request for the author of one video item when its follow button is tapped, and
 * ignores taps that AppUtil.isFastClick flags as too quick.
 */
package mmx.hzy.app.video

import android.view.View
import android.widget.ImageButton
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.R
import mmx.hzy.app.util.requestCareMainVod

internal class CareClickListener(private val root: View, private val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {

        if (AppUtil.isFastClick()) {
            return
        }
        // The follow image button is passed from the item's root view so the request can update
        // it; userInfo!! throws if the item has no author info.
        requestCareMainVod(adapter.fragment.mContext, adapter.fragment, info, 0, info.userInfo!!.userId, root.findViewById<ImageButton>(R.id.guanzhu_img_person), adapter.eventType)
    }


}
