/*
 * Processes the server's answer when the viewer claims a video reward, where isJinli chooses
 * between two reward kinds. When the response is flagged as first (isFirst != 0), a
 * JinliTipDialogFragment is shown. Confirming it may follow the uploader and then requests the
 * coin amount through a nested observer. Dismissing it moves the fragment's vodJiangliType to the
 * next stage. Every other outcome (isFirst of 0, null data or a network error) moves to that same
 * stage at once, clears isLingquVodJiangli and calls requestLingquVodJiangli again, so the claim
 * chain keeps going without a dialog.
 */
package mmx.hzy.app.txplayer

import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import mmx.hzy.app.main.JinliTipDialogFragment
import mmx.hzy.app.util.requestCareUser

class RequestGetJinliByVodObserver(
    private val fragment: TxVideoPlayFragment,
    private val info: DataInfoBean,
    private val isJinli: Boolean,
    private val objectId: Int,
    private val type: Int,
    activity: BaseActivity
) : HttpObserver<DataInfoBean>(activity) {

    override fun next(t: BaseResponse<DataInfoBean>) {
        // Set before the dialog is built, so the dismiss callback below can read it as a captured
        // variable.
        var isLingqued = false
        t.data?.also {
            if (it.isFirst != 0) {
                isLingqued = true
                val dialog = JinliTipDialogFragment.newInstance(info.id, isJinli, info)
                dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

                    override fun onConfirmClick() {
                        info.userInfo.also { user ->
                            if (user.userId != getUserId(mContext) && info.isCare == 0) {
                                if (user.isCare == 0) {
                                    requestCareUser(
                                        mContext, fragment, info, 0,
                                        user.userId, null, ""
                                    )
                                    // operateType 2 carries the uploader's userId and info.isCare
                                    // as the result, so adapters bound to this fragment can
                                    // refresh the follow state.
                                    val event = AdapterRefreshEvent()
                                    event.eventType = fragment.hashCode().toString()
                                    event.operateType = 2
                                    event.operateId = user.userId
                                    event.resultBean.result = info.isCare
                                    EventBusUtil.post(event)
                                }
                            }
                        }
                        // The loading dialog stays up until the nested observer calls
                        // nextInfoCommon or errorInfoCommon with the same fragment.
                        mContext.showDialogLoading(true)
                        BaseRequestUtil.requestApiEntity(
                            BaseRequestUtil.httpApi.vodGetMmbByVodJinli(objectId, type),
                            mContext,
                            fragment,
                            object : HttpObserver<DataInfoBean>(mContext) {

                                override fun next(t: BaseResponse<DataInfoBean>) {
                                    BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
                                    t.data?.also { mmb ->
                                        if (mmb.mmb > 0) {
                                            showToastCenterText(
                                                mContext, "恭喜获得 ${
                                                    AppUtil.formatPrice(
                                                        mmb.mmb
                                                    )
                                                } 萌马币"
                                            )
                                        }
                                    }
                                }

                                override fun error(errorInfo: String) {
                                    BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
                                }
                            }
                        )
                    }

                    // Runs however the dialog is dismissed. It advances the reward stage only when
                    // the dialog came from a first-time claim, but it always clears
                    // isLingquVodJiangli so a new claim can start.
                    override fun onDestroy() {
                        if (isLingqued) {
                            if (isJinli) {
                                fragment.vodJiangliType = fragment.vodJinlong
                            } else {
                                fragment.vodJiangliType = fragment.vodManghe
                            }
                        }
                        fragment.isLingquVodJiangli = false
                    }
                }
                dialog.show(fragment.childFragmentManager, JinliTipDialogFragment::class.java.name)
            } else {
                if (isJinli) {
                    fragment.vodJiangliType = fragment.vodJinlong
                } else {
                    fragment.vodJiangliType = fragment.vodManghe
                }
                fragment.isLingquVodJiangli = false
                if (!isLingqued) {
                    fragment.requestLingquVodJiangli(objectId, info)
                }
            }
        } ?: run {
            // Null data is handled the same way as a response that is not first.
            if (isJinli) {
                fragment.vodJiangliType = fragment.vodJinlong
            } else {
                fragment.vodJiangliType = fragment.vodManghe
            }
            fragment.isLingquVodJiangli = false
            if (!isLingqued) {
                fragment.requestLingquVodJiangli(objectId, info)
            }
        }
    }

    /**
     * A failed request still advances the stage and re-requests, so an error cannot stall the
     * reward sequence.
     */
    override fun error(errorInfo: String) {
        if (isJinli) {
            fragment.vodJiangliType = fragment.vodJinlong
        } else {
            fragment.vodJiangliType = fragment.vodManghe
        }
        fragment.isLingquVodJiangli = false
        fragment.requestLingquVodJiangli(objectId, info)
    }
}
