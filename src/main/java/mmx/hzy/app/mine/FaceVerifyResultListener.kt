/*
 * Last step of the face-verification flow, handling the scan result. A successful scan asks the
 * fragment to request the info update for the userId kept by the login listener. A failed or null
 * result hides the loading dialog, logs the message and shows it as a toast.
 */
package mmx.hzy.app.mine

import android.app.Activity

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast

class FaceVerifyResultListener(private val loginListener: FaceLoginListener) :
    WbCloudFaceVerifyResultListener {
    override fun onFinish(result: WbFaceVerifyResult?) {
        if (result != null) {
            if (result.isSuccess) {
                LogUtil.show("刷脸成功","UploadInfoFragment")
                // The loading dialog is left on in this branch; only the failure branches below
                // turn it off.
                loginListener.infoObserver.uploadCallback.fragment.requestUpdateInfoRenlian(loginListener.userId)
            } else {
                loginListener.infoObserver.mContext.showDialogLoading(false)
                val error = result.error
                var str = ""
                if (error != null) {
                    // Comparison-server failures get an extra log line, but the toast uses the
                    // same code, desc and reason format as other errors.
                    if ("WBFaceErrorDomainCompareServer" == error.domain) {
                        LogUtil.show("刷脸失败  比对失败","UploadInfoFragment")
                    }
                    str = "刷脸失败 " +  error.code + " " + error.desc + " " + error.reason
                } else {
                    str = "刷脸失败  SDK返回error为空"
                }
                LogUtil.show(str,"UploadInfoFragment")
                (loginListener.infoObserver.mContext as Activity).showToast(str)
            }
        }else{
            loginListener.infoObserver.mContext.showDialogLoading(false)
            LogUtil.show("刷脸失败  SDK返回结果为空","UploadInfoFragment")
            (loginListener.infoObserver.mContext as Activity).showToast("刷脸失败  SDK返回结果为空")
        }
        // This runs after every branch, so the SDK is released whether the scan succeeded, failed
        // or returned nothing.
        WbCloudFaceVerifySdk.getInstance().release()
    }

}
