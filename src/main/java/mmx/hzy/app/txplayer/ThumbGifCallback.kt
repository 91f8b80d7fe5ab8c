/*
 * Receives the decoded size of a feed item's thumbnail, stores it on the item, stretches the
 * ImageView to its parent and chooses the scale type from the image's aspect ratio.
 */
package mmx.hzy.app.txplayer

import android.widget.ImageView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

class ThumbGifCallback internal constructor(
    private val info: DataInfoBean,
    private val thumbImageView: ImageView
) : GifCallBack {
    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        LogUtil.show("isGif:$isGif===width:$width====height:$height===height/width:" + height.toFloat() / width.toFloat(), "gifCallback")
        // A zero side becomes 1x1, so the ratio below is 1 rather than NaN or infinity, and the
        // image gets FIT_CENTER.
        if (width == 0 || height == 0) {
            info.imgWidth = 1
            info.imgHeight = 1
        } else {
            info.imgWidth = width
            info.imgHeight = height
        }
        // -1 is the value of MATCH_PARENT for both sides.
        viewSetLayoutParamsWh(thumbImageView, -1, -1)
        // Tall images crop: 1080x1920 gives 1.78 > 1.6, so CENTER_CROP; 1080x1350 gives 1.25, so
        // FIT_CENTER. centerCrop records the choice on the item.
        if (info.imgHeight.toFloat() / info.imgWidth.toFloat() > 1.6f) {
            info.centerCrop = true
            thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            info.centerCrop = false
            thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
