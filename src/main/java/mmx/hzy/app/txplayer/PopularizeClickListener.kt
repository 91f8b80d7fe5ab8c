/*
 * Opens the item's promotion page in a web view when tapped. Rapid repeat taps are dropped, and
 * the user must be logged in through the fragment's context before anything opens.
 */
package mmx.hzy.app.txplayer

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.util.isNoLoginToLogin

class PopularizeClickListener(val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (!adapter.fragment.mContext!!.isNoLoginToLogin(false)) {
            return
        }
        // Both the URL and the page title must be non-empty; otherwise the tap does nothing.
        if (!info.popularizeUrl.isNullOrEmpty() && !info.popularizeName.isNullOrEmpty()) {
            WebViewActivity.newInstance(
                adapter.fragment.mContext!!,
                info.popularizeUrl,
                info.popularizeName
            )
        }
    }
}
