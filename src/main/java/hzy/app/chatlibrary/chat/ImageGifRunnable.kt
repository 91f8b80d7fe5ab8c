/*
 * Measures the message image and resizes its chat item to match. getIsGifWH reports whether the
 * content is a GIF and its pixel size. The callback moves to the UI thread, recomputes
 * info.itemWidth and info.widthImg, and refreshes the owner's adapter only when the width changed,
 * so an unchanged size causes no refresh.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH

class ImageGifRunnable(private val itemView: View, private val adapter: ChatRecyclerDataCustomAdapter, private val info: ChatInfoBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : Runnable {
    override fun run() {
        getIsGifWH(adapter.mContext, info.chatInfoExtBean.content, object : GifCallBack {
            override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
                adapter.mContext.runOnUiThread {
                    LogUtil.show("isGif:$isGif" + "===width:$width" + "====height:$height", "gifCallback")
                    // The old width is kept so the refresh below runs only on a real change.
                    val temp = info.widthImg
                    // Scale to the item height, clamped between the default and the max width
                    if (width > 0 && height > 0) {
                        // For a 400x200 image with itemHeight 150: 400*150/200 = 300. With
                        // maxWidth 500 and defaultWidth 100 it stays 300, while a 2000x200 image
                        // would be cut to 500.
                        info.itemWidth = Math.max(Math.min(((width * info.itemHeight).toFloat() / height).toInt(), adapter.maxWidth), adapter.defaultWidth)
                    } else {
                        // A zero or negative size falls back to defaultWidth.
                        info.itemWidth = adapter.defaultWidth
                    }
                    info.widthImg = info.itemWidth
                    if (info.widthImg != temp) {
                        LogUtil.show("outInfo.imgWidth:${info.widthImg}===temp:$temp==itemHeight:${info.itemHeight}" +
                                "=mAdapter:${adapter.owner.mAdapter}=notifyDataSetChanged", "gifCallback")
                        // The notify is posted to the image view's queue, so it runs later and not
                        // inside this callback. Any exception it throws is printed and dropped.
                        itemView.findViewById<ImageView>(R.id.vod_chat_img).post {
                            try {
                                adapter.owner.mAdapter?.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        })
    }
}
