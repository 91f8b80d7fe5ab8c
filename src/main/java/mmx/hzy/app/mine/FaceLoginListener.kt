/*
 * Third step of the face-verification flow, reacting to the outcome of the SDK's initSdk login. On
 * success it starts the face scan with a FaceVerifyResultListener that holds this object, so that
 * listener can reach infoObserver and userId. On failure it hides the loading dialog, logs and
 * toasts the error, and releases the SDK.
 */
package mmx.hzy.app.mine

import android.app.Activity

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast

class FaceLoginListener(val infoObserver:RenlianshibieInfoObserver,val userId:String):WbCloudFaceVerifyLoginListener {
    override fun onLoginSuccess() {
        LogUtil.show("登录成功","UploadInfoFragment")
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(infoObserver.mContext,  FaceVerifyResultListener(this))
    }

    override fun onLoginFailed(error: WbFaceError?) {
        infoObserver.mContext.showDialogLoading(false)
        // The message joins the error's code, desc and reason, or uses a fixed text when the SDK
        // passes no error object.
        var str = ""
        str = if (error != null) {
            "登录失败   " +  error.code + " " + error.desc + " " + error.reason
        } else {
            "登录失败  SDK返回error为空"
        }
        LogUtil.show(str,"UploadInfoFragment")
        (infoObserver.mContext as Activity).showToast(str)
        WbCloudFaceVerifySdk.getInstance().release()
    }
}
