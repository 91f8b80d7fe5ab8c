package mmx.hzy.app.xiaoshipin.videochoose

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.publish.FabuPhotoVodActivity

/**
 * Picks a local video with the system picker and opens the post screen with its path and length;
 * going back from the picker closes this screen too.
 */
open class TCVideoPickerActivity : AppBaseActivity() {

    open val mimeType = "video/*"

    override fun getLayoutId(): Int = R.layout.xiaoshipin_activity_picker

    override fun initView() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode == Activity.RESULT_OK && uri != null) onPicked(uri)
        finish()
    }

    open fun onPicked(uri: Uri) {
        val duration = runCatching {
            contentResolver.query(uri, arrayOf(MediaStore.Video.VideoColumns.DURATION), null, null, null)
                ?.use { if (it.moveToFirst()) it.getLong(0) else 0L }
        }.getOrNull() ?: 0L
        FabuPhotoVodActivity.newInstance(mContext, pathOf(uri), null, duration)
    }

    /** The file path of a picked item (its content address when the provider gives no path). */
    fun pathOf(uri: Uri): String {
        if (uri.scheme == "file") return uri.path ?: uri.toString()
        val path = runCatching {
            contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        }.getOrNull()
        return if (path.isNullOrEmpty()) uri.toString() else path
    }
}
