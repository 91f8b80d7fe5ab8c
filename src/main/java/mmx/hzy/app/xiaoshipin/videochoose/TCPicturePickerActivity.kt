package mmx.hzy.app.xiaoshipin.videochoose

import android.net.Uri

import mmx.hzy.app.publish.FabuPhotoVodActivity

/** Picks a local picture with the system picker and opens the post screen with it as the photo. */
class TCPicturePickerActivity : TCVideoPickerActivity() {

    override val mimeType = "image/*"

    override fun onPicked(uri: Uri) {
        FabuPhotoVodActivity.newInstance(mContext, null, pathOf(uri), 0)
    }
}
