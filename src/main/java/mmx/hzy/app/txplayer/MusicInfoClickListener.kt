/*
 * Opens MusicInfoActivity for a feed item's musicId after the fast-click and login guards.
 */
package mmx.hzy.app.txplayer

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.main.MusicInfoActivity
import mmx.hzy.app.util.isNoLoginToLogin

class MusicInfoClickListener internal constructor(
    private val adapter: MainRecyclerAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        // Placed before the login check, so an item whose musicId is 0 never reaches the login
        // step.
        if (info.musicId == 0) return
        if (!adapter.fragment.mContext.isNoLoginToLogin(false)) return
        MusicInfoActivity.newInstance(adapter.fragment.mContext, info.musicId)
    }
}
