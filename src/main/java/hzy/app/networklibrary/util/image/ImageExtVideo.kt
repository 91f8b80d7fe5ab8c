package hzy.app.networklibrary.util.image

import android.widget.ImageView

/**
 * setImageURLRound for a picture that may be a local video: Glide shows a video file's first frame
 * by itself, so isVideo changes nothing in the loading.
 */
fun ImageView.setImageURLRound(url: Any?, radius: Int, isCenterCrop: Boolean, width: Int, height: Int,
                               placeholder: Int, cornerType: RoundedCornersTransformation2.CornerType, isVideo: Boolean) =
    setImageURLRound(url, radius, isCenterCrop, width, height, placeholder, cornerType)
