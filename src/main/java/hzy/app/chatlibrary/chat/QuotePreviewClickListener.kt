/*
 * Opens the image preview screen for the quoted message's image, with the vod_chat_img_yinyong
 * view passed to getImageInfo. It reads yinyongInfo.content directly, not the nested
 * chatInfoExtBean.content that QuotePhotoClickListener uses.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ImageInfo
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity

class QuotePreviewClickListener(private val itemView: View, private val adapter: ChatRecyclerDataCustomAdapter, private val info: ChatInfoBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val list = ArrayList<ImageInfo>()
        // With empty quoted content the list stays empty, yet startPreviewImageActivity is still
        // called with it and start index 0.
        if (!info.chatInfoExtBean.yinyongInfo.content.isNullOrEmpty()) {
            list.add(getImageInfo(adapter.mContext, info.chatInfoExtBean.yinyongInfo.content, itemView.findViewById<ImageView>(R.id.vod_chat_img_yinyong)))
        }
        startPreviewImageActivity(adapter.mContext, list, 0)
    }
}
