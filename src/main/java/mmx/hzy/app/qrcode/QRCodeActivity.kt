/*
 * Shows the signed-in name and a QR code built from the user id passed in the intent. newInstance
 * starts the screen with that id and does nothing for a null context.
 */
package mmx.hzy.app.qrcode

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity

/**
 * A user's QR code: a link whose "mmx" parameter is mmx://user?objectId=<userId>, which the
 * scanner of the messages tab opens as that user's page.
 */
class QRCodeActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.qrcode_activity_qrcode

    override fun initView() {
        // A missing extra gives id 0.
        val userId = intent.getIntExtra("userId", 0)
        findViewById<TextViewApp>(R.id.name_text).text = getName(mContext)
        // Uri.encode escapes the inner link's reserved characters, so all of it travels as one
        // query value.
        val content = "https://www.site.example/user?mmx=" + Uri.encode("mmx://user?objectId=$userId")
        // Square code, 240 dp converted to pixels on each side.
        val size = AppUtil.dp2px(240f)
        findViewById<ImageView>(R.id.code_img).setImageBitmap(BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, size, size))
    }

    companion object {
        fun newInstance(mContext: Context?, userId: Int) {
            mContext?.startActivity(Intent(mContext, QRCodeActivity::class.java).putExtra("userId", userId))
        }
    }
}
