/*
 * Handles a tap on a feed item's like control: after the fast-click and login guards pass, it
 * calls requestLike with the item id, the adapter's eventType and the like count view found in the
 * row.
 */
package mmx.hzy.app.txplayer

import android.view.View
import android.widget.TextView

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.util.requestLike

class LikeClickListener internal constructor(
    private val itemView: View,
    private val adapter: MainRecyclerAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        if (!adapter.fragment.mContext.isNoLoginToLogin(false)) return
        // The TextViewApp is looked up in the stored row view on every click, so the listener
        // keeps the row rather than a cached child view.
        requestLike(
            adapter.fragment.mContext, adapter.fragment as BaseView,
            info as BaseDataBean, 0,
            info.id, itemView.findViewById<TextViewApp>(R.id.dianzan_text_part) as TextView,
            adapter.eventType
        )
    }
}
