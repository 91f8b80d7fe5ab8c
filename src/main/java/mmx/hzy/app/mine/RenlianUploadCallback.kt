/*
 * Handles the result of uploading a face image to OSS. On success it sends the uploaded file name
 * with authenticationId to the renlianshibieResult endpoint. When that request succeeds it shows
 * the server message, posts an UpdateUserInfoEvent and opens MainActivity. On upload failure it
 * hides the loading dialog and shows a toast.
 */
package mmx.hzy.app.mine

import android.app.Activity

import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.osslibrary.OSSUploadProgressCallback

import mmx.hzy.app.MainActivity

class RenlianUploadCallback(
    private val fragment: ShenqingTuanzhangFragment,
    private val authenticationId: String
) : OSSUploadProgressCallback {
    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show(
            "====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name,
            fragment
        )
        // fileName is the name OSS reported for the uploaded object, and it is what the server
        // receives, not the local filePath.
        val observable = BaseRequestUtil.getHttpApi().renlianshibieResult(authenticationId, fileName)
        val mContext = fragment.mContext
        BaseRequestUtil.requestApiString(observable, mContext, fragment,
            object : HttpObserver<String>(fragment.mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
                    mContext.showToastCenterText(t.msg)
                    // The event is posted before MainActivity opens, and its eventType is the
                    // UpdateUserInfoActivity class name rather than this class's name.
                    with(UpdateUserInfoEvent()) {
                        eventType = UpdateUserInfoActivity::class.java.name
                        EventBusUtil.post(this)
                    }
                    MainActivity.newInstance(mContext)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
                }

            })
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name, fragment)

        // A failed upload never reaches the server request, so the loading dialog is turned off
        // directly here.
        fragment.mContext.showDialogLoading(false)
        (fragment.mContext as Activity).showToast("上传图片失败")
    }

    /**
     * Upload progress is ignored.
     */
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }
}
