/*
 * First step of the face-verification flow, reacting to the OSS image upload. On success it
 * requests face-verification info for the uploaded fileName and feeds the reply to
 * RenlianshibieInfoObserver. On failure it hides the loading dialog and toasts an upload error.
 * Progress updates are ignored.
 */
package mmx.hzy.app.mine

import android.app.Activity

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.osslibrary.OSSUploadProgressCallback

class RenlianshibieUploadCallback(val fragment: ShenqingTuanzhangFragment) :OSSUploadProgressCallback{
    override fun onUploading(progress: Int, currentSize: String, totalSize: String) {
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName====="+fileName+"=======filePath======="+filePath+"========"+ Thread.currentThread().name,fragment)
        // fragment.mContext serves both as the BaseView here and as the BaseActivity that the
        // observer is built with.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.getTxRenlianshibieInfo(fileName),fragment.mContext,
            fragment.mContext as BaseView,RenlianshibieInfoObserver(this,fragment.mContext)
        )
    }

    override fun onFail() {
        LogUtil.show("========"+ Thread.currentThread().name,fragment)
        fragment.mContext.showDialogLoading(false)
        (fragment.mContext as Activity).showToast("上传图片失败")
    }
}
