/*
 * Receives the measured size of a video item's thumbnail, stores it on the item, and picks the
 * thumbnail's scale type from the height-to-width ratio.
 */
package mmx.hzy.app.video

import android.view.ViewGroup
import android.widget.ImageView
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.GifCallBack

class ImgInfoCallBack(private val info: DataInfoBean, private val thumbImageView: ImageView) : GifCallBack {

    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {

        LogUtil.show("isGif:$isGif===width:$width====height:$height===height/width:${height.toFloat() / width}", "gifCallback")

        // A zero side is stored as 1x1, so the ratio below stays finite and equals 1, which gives
        // FIT_CENTER.
        if (width == 0 || height == 0) {
            info.imgWidth = 1
            info.imgHeight = 1
        } else {
            info.imgWidth = width
            info.imgHeight = height
        }
        thumbImageView.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Images more than 1.6 times taller than wide are cropped to fill: 1080x1920 gives 1.78
        // and CENTER_CROP, while 1080x1080 gives 1.0 and FIT_CENTER. centerCrop keeps the choice
        // on the item.
        if (info.imgHeight.toFloat() / info.imgWidth > 1.6f) {
            info.centerCrop = true
            thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            info.centerCrop = false
            thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }

    }


}
