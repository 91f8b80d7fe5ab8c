package hzy.app.networklibrary.util

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/* WeChat sign-in: asks the WeChat app to authorize; its answer reaches the screen's
 * requestWxLogin / requestThirdInfo through the WeChat callback screen. Without WeChat the user is
 * told to install it and nothing is sent. */

private const val WX_APP_ID = "YOUR_WX_APP_ID"

private fun sendWxAuth(context: Context?, state: String) {
    context ?: return
    val api = WXAPIFactory.createWXAPI(context.applicationContext, WX_APP_ID, true)
    if (!api.isWXAppInstalled) {
        showToast(context, "请先安装微信")
        return
    }
    api.registerApp(WX_APP_ID)
    api.sendReq(SendAuth.Req().apply {
        scope = "snsapi_userinfo"
        this.state = state
    })
}

/** Sign in with WeChat (answer: requestWxLogin). */
fun weixinLogin(context: Context?) = sendWxAuth(context, "login")

/** Bind the WeChat account for withdrawals (answer: requestThirdInfo). */
fun weixinInfo(context: Context?) = sendWxAuth(context, "info")
