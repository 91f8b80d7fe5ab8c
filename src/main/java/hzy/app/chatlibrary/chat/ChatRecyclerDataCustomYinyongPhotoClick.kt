/*
 * Handles taps on the image inside a message's yinyongInfo. The nested content string is copied
 * into both photo and url of a DataInfoBean, which goes to the adapter's listener in a BaseParams
 * of type 3.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class ChatRecyclerDataCustomYinyongPhotoClick(
        private val adapter: ChatRecyclerDataCustomAdapter,
        private val info: ChatInfoBean,
        private val position: Int,
        private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        //这里只做了引用中的图片 点击
        if (!info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content.isNullOrEmpty()) {
            var listener=adapter.listener
            val data1=DataInfoBean()
            data1.photo=info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content
            data1.url =info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content
            val baseParams=BaseParams(3)
            baseParams.valueDataList.add(data1)
            listener.clickItem(baseParams)

        }
    }
}
