/*
 * Handles the server's reply about a reward box for the current video and drives the fragment's
 * reward state, its vodJiangliType and isLingquVodJiangli fields. When no data comes back, or when
 * num is zero or less and either isFirst is zero or isCare is nonzero, both fields are reset to
 * vodHot and false after a one-second delay. Otherwise a ChaimhDialogFragment is shown. Its
 * confirm action may follow the uploader and then opens ChaimhCareActivity, and its onDestroy does
 * the same reset. A failed request resets the state at once, with no delay.
 */
package mmx.hzy.app.txplayer

import android.app.Activity
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getUserId
import mmx.hzy.app.main.ChaimhCareActivity
import mmx.hzy.app.main.ChaimhDialogFragment
import mmx.hzy.app.util.requestCareUser

class TxVideoPlayFragmentRequestGetMangheByVodObserver constructor(
    private val fragment: TxVideoPlayFragment,
    private val info: DataInfoBean, activity: BaseActivity
) :
    HttpObserver<DataInfoBean>(activity) {

    override fun next(t: BaseResponse<DataInfoBean>) {
        val data = t.data
        if (data == null) {
            // The reset runs 1000 ms later through ExecutorObj on the observer's context, so the
            // fragment keeps its in-progress state for that second.
            ExecutorObj.delayInvoke(
                mContext as Activity,
                1000,
                object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        fragment.vodJiangliType = fragment.vodHot
                        fragment.isLingquVodJiangli = false
                    }
                })
        } else {
            // Example: num = 0, isFirst = 1, isCare = 0 fails both inner tests and shows the
            // dialog; num = 0, isFirst = 0 resets instead; num = 3 always shows the dialog.
            if (data.num <= 0 && (data.isFirst == 0 || data.isCare != 0)) {
                ExecutorObj.delayInvoke(
                    mContext as Activity,
                    1000,
                    object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            fragment.vodJiangliType = fragment.vodHot
                            fragment.isLingquVodJiangli = false
                        }
                    })
            } else {
                // The dialog gets the video id and the whole info bean; the false flag is passed
                // through as is.
                val dialog=ChaimhDialogFragment.newInstance(info.id,false,info)
                dialog.mOnDismissListener=object :BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick() {
                        // Follow the uploader first if neither the video nor the user is followed yet
                        if (info.userInfo.userId != getUserId(mContext) && info.isCare == 0) {
                            if (info.userInfo.isCare == 0) {
                                // Only reached when the uploader is someone else and neither the
                                // video nor the uploader is already followed.
                                requestCareUser(mContext, fragment, info, 0, info.userInfo.userId, null, "")
                                val event = AdapterRefreshEvent()
                                // Tagging the event with this fragment's hash code lets listeners
                                // tell it apart from events posted by other fragments.
                                event.eventType = fragment.hashCode().toString()
                                event.setOperateType(2)
                                event.operateId = info.userInfo.userId
                                // The result carries info.isCare as it stands right after
                                // requestCareUser is called.
                                event.resultBean.result = info.isCare
                                EventBusUtil.post(event)
                            }
                        }
                        // Runs whether or not the follow branch ran, using the box id from this
                        // response.
                        ChaimhCareActivity.newInstance(mContext, info.id,data.boxId)
                    }

                    // Closing the dialog without confirming still clears the in-progress state.
                    override fun onDestroy() {
                        fragment.vodJiangliType = fragment.vodHot
                        fragment.isLingquVodJiangli = false
                    }

                }
                dialog.show(fragment.childFragmentManager,ChaimhDialogFragment::class.java.name)
            }
        }
    }

    override fun error(errorInfo: String) {
        fragment.vodJiangliType = fragment.vodHot
        fragment.isLingquVodJiangli = false
    }
}
