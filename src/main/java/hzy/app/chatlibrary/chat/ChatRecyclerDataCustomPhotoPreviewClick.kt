/*
 * Opens the full-screen preview for an image message. It hands startPreviewImageActivity a
 * one-item list built by getImageInfo from the photo_chat view, so the preview is tied to the
 * image on screen.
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

class ChatRecyclerDataCustomPhotoPreviewClick(
        private val itemView: View,
        private val adapter: ChatRecyclerDataCustomAdapter,
        private val info: ChatInfoBean,
        private val position: Int,
        private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        val beanList = ArrayList<Any?>()
        // Prefers the local file path and uses the remote content only when no local path is
        // recorded.
        var content=if ( info.contentLocal.isNullOrEmpty())info.content else info.contentLocal
        if (!content.isNullOrEmpty()) {
            beanList.add(getImageInfo(adapter.mContext, content , itemView.findViewById<ImageView>(R.id.photo_chat)))
            startPreviewImageActivity(adapter.mContext, beanList as MutableList<Any>?, 0)
        }else{
            startPreviewImageActivity(adapter.mContext, beanList as MutableList<Any>?, 0)
        }
    }
}
