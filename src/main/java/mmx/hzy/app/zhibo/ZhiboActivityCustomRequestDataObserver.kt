/*
 * Handles the response to the live-room data request for ZhiboActivityCustom. On success it writes
 * the room info, room id and push and pull URLs into the activity. It starts the info timer, calls
 * requestGetMangheByVod, syncs PK state and fills the views through initViewData. When
 * isStartZhibo is set, verifyStatus decides the outcome: 1 shows the live layouts, starts pushing
 * and opens the websocket; 2 shows a toast and calls requestData again; any other value calls
 * requestData and shows a dialog. Errors go to BaseRequestUtil.errorInfoCommon.
 */
package mmx.hzy.app.zhibo

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.showToastCenterText
import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

/**
 * isStartZhibo picks the verify-status branch over the plain PK restore, and isAuto is forwarded
 * to initViewData and startPk.
 */
class ZhiboActivityCustomRequestDataObserver(private val zhiboActivity: ZhiboActivityCustom, private val isStartZhibo:Boolean, private val isAuto: Boolean, activity: BaseActivity) :
    HttpObserver<ZhiboRoomInfo?>(activity) {

    override fun next(t: BaseResponse<ZhiboRoomInfo?>) {
        // Common success handling runs before the null check, so it happens even when the response
        // has no data; with null data nothing else below runs.
        BaseRequestUtil.nextInfoCommon(mContext, zhiboActivity, null)
        val info: ZhiboRoomInfo = t.getData() ?: return
        zhiboActivity.zhiboInfo = info
        // The room id must be set here, because the timer, requestGetMangheByVod and the websocket
        // start below all read zhiboRoomId.
        zhiboActivity.zhiboRoomId = info.id
        // 开启直播间信息定时器
        zhiboActivity.startTimerZhiboInfoXintiao()

        zhiboActivity.requestGetMangheByVod(zhiboActivity.zhiboRoomId)

        zhiboActivity.pushUrl = info.pushUrl
        zhiboActivity.pullUrl = info.pullUrl

        if(!isStartZhibo)
            zhiboActivity.requestZhiboGoodList()

        // This reconnects only if an earlier start already succeeded; a first start with
        // verifyStatus 1 opens the websocket at the end of that branch instead.
        if (zhiboActivity.isStartedZhiboSuccess) {
            zhiboActivity.startWebSocketService(zhiboActivity.zhiboRoomId)
        }

        // 自动进入时，若当前已无PK但仍保留PK信息，则结束PK
        if (isAuto) {
            // A null or empty PK id means the server reports no PK, so a retained pkInfo is ended
            // by calling startPk with false.
            if (info.liveRoomPkInfo.id.isNullOrEmpty() && zhiboActivity.pkInfo != null) {
                zhiboActivity.startPk(false, zhiboActivity.pkInfo)
            }
        }

        // initViewData runs before the verify branch, so the views are filled even while review is
        // pending or rejected.
        zhiboActivity.initViewData(info, isAuto)

        if(isStartZhibo) {
            // Only status 1 starts pushing; 0, 3 or any other unlisted value falls into the else
            // branch and is treated as under review.
            when (info.verifyStatus) {
                1 -> {   // 审核通过 开始直播
                    val zhiboInfoLayout = zhiboActivity.findViewById<LinearLayout>(R.id.zhibo_info_layout)
                    zhiboInfoLayout.visibility = View.VISIBLE
                    val actionInfoLayout = zhiboActivity.findViewById<LinearLayout>(R.id.action_info_layout)
                    actionInfoLayout.visibility = View.VISIBLE

                    val backInfoTipLayout = zhiboActivity.findViewById<LinearLayout>(R.id.back_info_tip_layout)
                    // INVISIBLE hides these layouts but keeps their space in the layout, unlike
                    // GONE.
                    backInfoTipLayout.visibility = View.INVISIBLE
                    val inputInfoLayout = zhiboActivity.findViewById<LinearLayout>(R.id.input_info_layout)
                    inputInfoLayout.visibility = View.INVISIBLE

                    zhiboActivity.startPush()


                    if (!info.liveRoomPkInfo.id.isNullOrEmpty()) {// PK状态
                        // The opponent is whichever side is not this room's user. For example,
                        // with owner id 5 and targetRoomInfo user id 5, roomInfo becomes the
                        // opponent; otherwise targetRoomInfo does.
                        val pkZhiboRoomInfo =
                            if (info.liveRoomPkInfo.targetRoomInfo.getUserId() == info.userInfo.userId) info.liveRoomPkInfo.roomInfo else info.liveRoomPkInfo.targetRoomInfo

                        zhiboActivity.pkInfo = pkZhiboRoomInfo
                        zhiboActivity.pkInfo?.soundStatus = info.liveRoomPkInfo.soundStatus
                        // The PK id is a string parsed with toInt, so it has to be numeric or this
                        // line throws NumberFormatException.
                        zhiboActivity.pkInfo?.pkId = info.liveRoomPkInfo.id.toInt()
                        zhiboActivity.zhiboInfo?.pkId = info.liveRoomPkInfo.id.toInt()
                        zhiboActivity.startPk(true, zhiboActivity.pkInfo)
                    }
                    // Setting the flag lets later responses take the reconnect path at the
                    // isStartedZhiboSuccess check.
                    zhiboActivity.isStartedZhiboSuccess = true
                    zhiboActivity.startWebSocketService(zhiboActivity.zhiboRoomId)
                }
                2 -> {   // 审核未通过
                    zhiboActivity.requestData()
                    (mContext as Activity).showToastCenterText("审核未通过\n请重新提交")
                }

                else -> {
                    //审核中
                    zhiboActivity.requestData()
                    val fragment = AppTipDialogFragment.newInstance(
                        "直播开通后台正在审核中，请稍候。",
                        "温馨提示",
                        R.color.black,
                        true,
                        true,
                        "离开页面",
                        "好的",
                        R.color.white,
                        R.color.white
                    )
                    // Confirming the dialog leaves the page through onBackPressed.
                    fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            zhiboActivity.onBackPressed()
                        }
                    }
                    fragment.show(
                        zhiboActivity.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            }
        }else{
            // Without isStartZhibo, the PK opponent is restored the same way, but startPk also
            // gets extra flags and isAuto.
            if (!info.liveRoomPkInfo.id.isNullOrEmpty()) {// PK状态
                val pkZhiboRoomInfo =
                    if (info.liveRoomPkInfo.targetRoomInfo.getUserId() == info.userInfo.userId) info.liveRoomPkInfo.roomInfo else info.liveRoomPkInfo.targetRoomInfo

                zhiboActivity.pkInfo = pkZhiboRoomInfo
                zhiboActivity.pkInfo?.soundStatus = info.liveRoomPkInfo.soundStatus
                zhiboActivity.pkInfo?.pkId = info.liveRoomPkInfo.id.toInt()
                zhiboActivity.zhiboInfo?.pkId = info.liveRoomPkInfo.id.toInt()
                zhiboActivity.startPk(true, zhiboActivity.pkInfo,true,false,isAuto)
            }
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, zhiboActivity, errorInfo, null)
    }
}
