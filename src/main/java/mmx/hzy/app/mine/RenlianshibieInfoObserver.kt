/*
 * Second step of the face-verification flow, handling the server reply that follows the image
 * upload and starting the face SDK. The reply's jsonStr is parsed into a KindInfoBean whose result
 * supplies faceId and orderNo. These, together with the reply's nonce, userId and sign, form the
 * SDK's InputData. That data is packed with UI and behaviour options into a Bundle and passed to
 * initSdk along with a FaceLoginListener. HTTP errors go to the shared error handler, with the
 * fragment as the view.
 */
package mmx.hzy.app.mine

import android.app.Activity
import android.os.Bundle

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast

class RenlianshibieInfoObserver(val uploadCallback: RenlianshibieUploadCallback,activity: BaseActivity):HttpObserver<KindInfoBean>(activity) {
    override fun next(t: BaseResponse<KindInfoBean>) {
        val data = t.data
        if (data != null) {
            // Both the parsed bean and its result must be present; otherwise the flow stops with a
            // failure toast and the SDK is never started.
            val kindInfoBean = AppUtil.getKindInfoBean(data.jsonStr)
            if (kindInfoBean != null&&kindInfoBean.result!=null) {
                val userId = data.userId
                // The arguments are positional: faceId and orderNo from the parsed result, then
                // the reply's nonce, userId and sign, with GRADE as the verification mode.
                val `inputData` = WbCloudFaceVerifySdk.InputData(
                    kindInfoBean.result.faceId,
                    kindInfoBean.result.orderNo,
                    "YOUR_WBCLOUD_APP_ID",
                    "1.0.0",
                    data.nonce,
                    userId,
                    data.sign,
                    FaceVerifyStatus.Mode.GRADE,
                    "YOUR_WBCLOUD_KEY_LICENCE"
                )
                val facebundle = Bundle()
                //传递参数用于SDK初始化调用，必须
                facebundle.putSerializable("inputData", `inputData`)
                //传递语言
                facebundle.putString(
                    "WBFaceVerifyLanguage",
                    "WBFaceVerifyLanguage_zh_cn"
                )
                facebundle.putBoolean("showSuccessPage", false) //是否展示成功页
                facebundle.putBoolean("showFailPage", false) //是否展示失败页
                facebundle.putString("colorMode", "white") //ui模式：亮色
                facebundle.putBoolean("videoUpload", false) //是否上传视频
                facebundle.putBoolean("playVoice", false) //是否播放提示音
                facebundle.putString(
                    "customerTipsInLive",
                    "扫描人脸后与您身份证进行对比"
                ) //自定义界面上的文案
                facebundle.putString(
                    "customerTipsInUpload",
                    "已提交审核，请等待结果"
                ) //自定义界面上的文案
                facebundle.putInt("uiType", 0) //接入模式
                facebundle.putString(
                    "compareType",
                    "idCard"
                ) //人脸比对方式
                facebundle.putBoolean("isEnableLog", LogUtil.DEBUG) //是否上报log日志
                // userId is handed on so that FaceVerifyResultListener can send it with the update
                // request after a successful scan.
                WbCloudFaceVerifySdk.getInstance().initSdk(mContext, facebundle, FaceLoginListener(this,userId))
            }else{
                // The loading dialog is turned off before the failure toast.
                mContext.showDialogLoading(false)
                (mContext as Activity).showToast("登录失败  SDK返回error为空")
            }
        }
    }

    override fun error(errorInfo: String?) {
        // Delegates to the shared error handler, casting the fragment to BaseView.
        BaseRequestUtil.errorInfoCommon(mContext,uploadCallback.fragment as BaseView,errorInfo,null,1)

    }


}
