/*
 * Opens a video's promotion page in a web view when tapped, ignoring rapid repeat taps.
 */
package mmx.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import mmx.hzy.app.common.WebViewActivity

class PopularizeClickListener(private val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick())
            return
        val url = info.popularizeUrl
        val title = info.popularizeName
        // Nothing opens unless both the promotion link and its name are non-empty.
        if (!url.isNullOrEmpty() && !title.isNullOrEmpty()) {
            WebViewActivity.newInstance(adapter.fragment.mContext, url, title)
        }
    }
}
