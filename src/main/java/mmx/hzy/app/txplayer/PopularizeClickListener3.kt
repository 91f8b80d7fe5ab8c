package mmx.hzy.app.txplayer

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.util.isNoLoginToLogin

class PopularizeClickListener3(val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (!adapter.fragment.mContext!!.isNoLoginToLogin(false)) {
            return
        }
        // Opens only with a non-empty url and name; otherwise the click ends silently after
        // passing both guards.
        if (!info.popularizeUrl.isNullOrEmpty() && !info.popularizeName.isNullOrEmpty()) {
            WebViewActivity.newInstance(
                adapter.fragment.mContext!!,
                info.popularizeUrl,
                info.popularizeName
            )
        }
    }
}
