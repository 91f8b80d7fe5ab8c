package mmx.hzy.app.qrcode

import com.journeyapps.barcodescanner.CaptureActivity

/** The scanner screen of the messages tab (zxing's; the camera is the device's). */
class MyCodeCaptureActivity : CaptureActivity()
