/*
 * Handles a tap on a feed item's follow control: after the fast-click and login guards pass, it
 * calls requestCareMainVod for the item's author, passing the item's data, the adapter's eventType
 * and the ImageButton found in the row.
 */
package mmx.hzy.app.txplayer

import android.view.View
import android.widget.ImageButton

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil

import mmx.hzy.app.R
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.util.requestCareMainVod

class CareClickListener internal constructor(
    private val itemView: View,
    private val adapter: MainRecyclerAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The guards run in this order, so a fast click returns before the login check is ever
        // made.
        if (AppUtil.isFastClick()) return
        if (!adapter.fragment.mContext.isNoLoginToLogin(false)) return
        requestCareMainVod(
            adapter.fragment.mContext, adapter.fragment as BaseView, info as BaseDataBean,
            0, info.userInfo.userId,
            itemView.findViewById<ImageButton>(R.id.guanzhu_img_person),
            adapter.eventType
        )
    }
}
