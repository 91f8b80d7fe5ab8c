/*
 * Forwards a click on a chat item to the adapter's listener. It passes the whole ChatInfoBean
 * under BaseParams code 4, unless AppUtil.isFastClick() returns true.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil

class ItemClickListener(private val adapter: ChatRecyclerDataCustomAdapter, private val info: ChatInfoBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val params = BaseParams(4)
        params.valueDataList.add(info)
        adapter.listener.clickItem(params)
    }
}
