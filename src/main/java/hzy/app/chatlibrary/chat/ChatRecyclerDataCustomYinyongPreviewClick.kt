/*
 * Opens the image preview for the content of a message's yinyongInfo. The list entry comes from
 * getImageInfo on the vod_chat_img_yinyong view, so the preview is tied to that thumbnail on
 * screen.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity

class ChatRecyclerDataCustomYinyongPreviewClick(
        private val itemView: View,
        private val adapter: ChatRecyclerDataCustomAdapter,
        private val info: ChatInfoBean,
        private val position: Int,
        private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        //这里只做了图片预览
        val beanList = ArrayList<Any?>()
        // Reads the outer yinyongInfo.content, not the yinyongInfo.chatInfoExtBean.content used by
        // the yinyong photo click.
        if (!info.chatInfoExtBean.yinyongInfo.content.isNullOrEmpty()) {
            beanList.add(getImageInfo(adapter.mContext, info.chatInfoExtBean.yinyongInfo.content, itemView.findViewById<ImageView>(R.id.vod_chat_img_yinyong)))
            startPreviewImageActivity(adapter.mContext, beanList as MutableList<Any>?, 0)
        }else{
            startPreviewImageActivity(adapter.mContext, beanList as MutableList<Any>?, 0)
        }
    }
}
