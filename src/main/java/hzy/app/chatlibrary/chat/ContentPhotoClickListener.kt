/*
 * Opens the message's own image when its photo is clicked: the content string becomes both the
 * photo and the url of a DataInfoBean, which reaches the adapter's listener under BaseParams code
 * 3 unless AppUtil.isFastClick() returns true.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class ContentPhotoClickListener(private val adapter: ChatRecyclerDataCustomAdapter, private val info: ChatInfoBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // Null or empty content ends the click, so the listener never gets a blank image.
        if (info.chatInfoExtBean.content.isNullOrEmpty()) {
            return
        }
        val bean = DataInfoBean()
        bean.photo = info.chatInfoExtBean.content
        bean.url = info.chatInfoExtBean.content
        val params = BaseParams(3)
        params.valueDataList.add(bean)
        adapter.listener.clickItem(params)
    }
}
