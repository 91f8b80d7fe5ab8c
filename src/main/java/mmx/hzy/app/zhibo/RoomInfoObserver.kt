/*
 * Handles the room info response. It copies the room id, stream addresses and chat room id onto
 * the activity, then lets the activity fill its views. Only for a room that has just been started
 * does it act on the review status. It either reveals the live controls and starts pushing, shows
 * a rejection notice, or shows a tip whose confirm button leaves the page.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.showToastCenterText

import mmx.hzy.app.R
import mmx.hzy.app.common.AppTipDialogFragment

/**
 * 请求直播间信息的回调
 */
class RoomInfoObserver (val activity: ZhiboActivity, private val isStartZhibo: Boolean,
                        private val isAuto: Boolean, baseActivity: BaseActivity)
    : HttpObserver<ZhiboRoomInfo>(baseActivity) {

    override fun next(t: BaseResponse<ZhiboRoomInfo>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null)
        val info = t.data
        // A response without data ends here and leaves the activity unchanged.
        if (info != null) {
            //更新直播间id
            activity.zhiboRoomId = info.id
            //更新推流和拉流地址
            activity.pushUrl = info.pushUrl ?: ""
            activity.pullUrl = info.pullUrl ?: ""

            activity.chatRoomId = info.chatRoomId ?: ""

            // Goods are requested only when neither flag is set. For example, isStartZhibo=false
            // with isAuto=true skips the request, but initViewData still runs.
            if (!isStartZhibo && !isAuto) {//不是刚开播也不是自动加入，需要请求直播商品列表
                activity.requestZhiboGoodList()
            }
            activity.initViewData(info, isAuto)
            if (isStartZhibo) {//刚开播的话，需要判断审核状态
                // Status 1 means approved and 2 means rejected. Any other value falls through to
                // the pending branch.
                when (info.verifyStatus) {
                    1 -> {//审核通过
                        //更新一些界面的显隐
                        activity.findViewById<LinearLayout>(
                            R.id.zhibo_info_layout).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(
                            R.id.action_info_layout).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(
                            R.id.back_info_tip_layout).visibility = View.INVISIBLE
                        activity.findViewById<LinearLayout>(
                            R.id.input_info_layout).visibility = View.INVISIBLE

                        //开始推流
                        activity.startPush()
                    }
                    2 -> //审核不通过，直接提示去重新提交
                        mContext.showToastCenterText("审核未通过\n请重新提交")
                    else -> {//审核中，弹出提示框说需要等待，并结束此页面
                        val fragment = AppTipDialogFragment.newInstance("直播开通后台正在审核中，请稍候。",
                                "温馨提示", R.color.black, true, true,
                                "离开页面", "好的", R.color.white,
                                R.color.white)
                        // Confirming the tip calls onBackPressed on this observer's activity,
                        // closing the room page.
                        fragment.mOnDismissListener = AppTipDismissListener(this)
                        fragment.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                }
            }
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null)
    }
}
