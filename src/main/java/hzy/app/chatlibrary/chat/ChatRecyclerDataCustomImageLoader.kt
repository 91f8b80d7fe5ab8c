/*
 * Works out the display width of a chat image from its real pixel size and asks the owning list to
 * redraw when that width changes. run() passes getIsGifWH the local path, or the remote content
 * when no local copy exists. The callback moves to the UI thread, scales the width to the item's
 * fixed height and stores the result in both itemWidth and widthImg. It then posts
 * notifyDataSetChanged on the owner's adapter.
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

import kotlin.math.max
import kotlin.math.min

class ChatRecyclerDataCustomImageLoader(
        private val itemView: View,
        private val adapter: ChatRecyclerDataCustomAdapter,
        private val info: ChatInfoBean,
        private val position: Int,
        private val holder: RecyclerView.ViewHolder
) : Runnable {
    override fun run() {
        getIsGifWH(adapter.mContext, if (info.contentLocal.isNullOrEmpty()) info.content else info.contentLocal, object : GifCallBack {
            override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
                adapter.mContext.runOnUiThread {
                    LogUtil.show("isGif:" + isGif + "===width:" + width + "====height:" + height, "gifCallback")
                    // Keeps the previous width so the code can later tell whether the measurement
                    // changed anything.
                    var temp = info.widthImg
                    if (width > 0 && height > 0) {
                        // Keeps the aspect ratio at the fixed itemHeight and then clamps it: width
                        // 400, height 200 and itemHeight 150 give 300, which is raised to
                        // defaultWidth if smaller and cut to maxWidth if larger.
                        info.itemWidth = max(min(((width * info.itemHeight).toFloat() / height).toInt(), adapter.maxWidth), adapter.defaultWidth)
                    } else {
                        // An unknown or zero size falls back to defaultWidth.
                        info.itemWidth = adapter.defaultWidth
                    }
                    info.widthImg=info.itemWidth
                    //图片的宽高改变 此时应该去刷新
                    if (info.widthImg != temp) {
                        LogUtil.show("outInfo.imgWidth:" + info.widthImg + "===temp:" + temp + "==itemHeight:" + info.itemHeight + "=mAdapter:" + adapter.owner.mAdapter + "=notifyDataSetChanged", "gifCallback")
                        val imagView = (itemView.findViewById<ImageView>(R.id.photo_chat))
                        // Posting on the view puts the refresh after the current pass. The catch
                        // stops a failing refresh from crashing the callback.
                        imagView.post {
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
