/*
 * Opens the camera app with an output file in the app's cache directory and keeps that file's path
 * across recreation. A successful capture is posted with the caller's eventType. Every path ends
 * in finish(), so the activity lives only for one capture.
 */
package mmx.hzy.app.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import java.io.File

/**
 * Takes a photo with the device's camera app and posts it as a TakePhotoEvent tagged with the
 * caller's eventType; without a camera app it closes at once.
 */
class VodCameraActivity : Activity() {

    private var eventType = ""
    private var photoFile: File? = null

    companion object {
        fun newInstance(mContext: Context, eventType: String) {
            mContext.startActivity(Intent(mContext, VodCameraActivity::class.java).putExtra("eventType", eventType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventType = intent.getStringExtra("eventType") ?: ""
        // After recreation the camera app is already open, so only the file path is restored and
        // no second capture is started.
        if (savedInstanceState != null) {
            photoFile = savedInstanceState.getString("photoFile")?.let { File(it) }
            return
        }
        // Each capture gets a timestamped name. The external cache is used, or the internal cache
        // when the external one is null.
        val file = File(externalCacheDir ?: cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
        photoFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        // When no app handles ACTION_IMAGE_CAPTURE, the activity shows a toast and closes.
        if (intent.resolveActivity(packageManager) == null) {
            showToast(this, "没有可用的相机")
            finish()
            return
        }
        // Request code 1 is the one checked in onActivityResult.
        startActivityForResult(intent, 1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The path is saved so onCreate can rebuild photoFile after the activity is recreated.
        photoFile?.let { outState.putString("photoFile", it.absolutePath) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = photoFile
        // An event is posted only for request 1 with RESULT_OK and an existing file. A cancel or a
        // missing file finishes without an event.
        if (requestCode == 1 && resultCode == RESULT_OK && file != null && file.exists()) {
            EventBusUtil.post(TakePhotoEvent().apply {
                eventType = this@VodCameraActivity.eventType
                path = file.absolutePath
            })
        }
        finish()
    }
}
