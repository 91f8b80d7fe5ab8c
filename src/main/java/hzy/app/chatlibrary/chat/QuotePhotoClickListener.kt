/*
 * Works like the own-photo click, but for the quoted message. The image string is read from
 * info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content, set as both the photo and the url of a
 * DataInfoBean, and sent to the adapter's listener under BaseParams code 3.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class QuotePhotoClickListener(private val adapter: ChatRecyclerDataCustomAdapter, private val info: ChatInfoBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // Empty quoted content ends the click without calling the listener.
        if (info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content.isNullOrEmpty()) {
            return
        }
        val bean = DataInfoBean()
        bean.photo = info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content
        bean.url = info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content
        val params = BaseParams(3)
        params.valueDataList.add(bean)
        adapter.listener.clickItem(params)
    }
}
