package mmx.hzy.app.txplayer

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.common.WebViewActivity
import mmx.hzy.app.util.isNoLoginToLogin

class PopularizeClickListener2(val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (!adapter.fragment.mContext!!.isNoLoginToLogin(false)) {
            return
        }
        // Url and name must both be non-empty, else a click that passed both guards does nothing.
        if (!info.popularizeUrl.isNullOrEmpty() && !info.popularizeName.isNullOrEmpty()) {
            WebViewActivity.newInstance(
                adapter.fragment.mContext!!,
                info.popularizeUrl,
                info.popularizeName
            )
        }
    }
}
