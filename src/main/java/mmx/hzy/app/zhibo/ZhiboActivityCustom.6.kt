package mmx.hzy.app.zhibo

import android.Manifest
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.util.ModuleUtil
import mmx.hzy.app.util.requestCareUser

class ZhiboActivityCustom : AppBaseActivity() {
    private var fragmentPkTip: ZhiboPersonInfoDialogFragment? = null
    var fragmentPKJieshu: AppTipDialogFragment? = null
    var zhiboInfo: ZhiboRoomInfo? = null
    var pkInfo: ZhiboRoomInfo? = null

    private var executorObjInstance: ExecutorObjInstance? = null

    private var content: String? = null

    companion object {
        /**
         * The activity starts only after camera and microphone are both granted; a refusal does
         * nothing.
         */
        fun newInstance(mContext: FragmentActivity) {
            ModuleUtil.requestPermissions(mContext, object : BasePermission {
                override fun onRequestSuccess() {
                    mContext.startActivity(Intent(mContext, ZhiboActivityCustom::class.java))
                }

                override fun onRequestFailed() {
                }
            }, "视频直播，需要访问 \"摄像头和麦克风权限\"", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     *处理PK相关的推送消息
     */
    private fun openPkDialog(data: JPushBean) {
        // Messages without chatInfoExtBean are ignored; the codes handled below are -10 to -14,
        // and any other code does nothing.
        if (data.chatInfoExtBean == null) {
            return
        }
        val bean = data.chatInfoExtBean ?: return

        when (bean.msgType) {
            // 取消PK
            -14 -> {
                if (isAttach()) {
                    // The toast names the sender only when someone else sent the message.
                    if (data.sendUserDetails.userId != getUserId(mContext)) {
                        showToast(mContext, "${data.sendUserDetails.nickname}已取消PK")
                    } else {
                        showToast(mContext, "已取消PK")
                    }
                }
                if (fragmentPkTip != null) {
                    if (fragmentPkTip!!.dialog != null && fragmentPkTip!!.dialog!!.isShowing) {
                        fragmentPkTip?.dismiss()
                    }
                }
                // Clearing pkInfo keeps a later end-PK message from calling startPk.
                pkInfo = null
                findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
            }
            // 结束PK
            -13 -> {
                if (isAttach()) {
                    if (data.sendUserDetails.userId != getUserId(mContext)) {
                        showToast(mContext, "${data.sendUserDetails.nickname}已结束PK")
                    } else {
                        showToast(mContext, "已结束PK")
                    }
                }
                if (fragmentPKJieshu != null) {
                    if (fragmentPKJieshu!!.dialog != null && fragmentPKJieshu!!.dialog!!.isShowing) {
                        fragmentPKJieshu?.dismiss()
                    }
                }
                findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
                // pkInfo is kept on end, unlike cancel and reject, so startPk(false, ...) runs
                // with the finished opponent's room; if it was already cleared, only the waiting
                // layout is hidden.
                if (pkInfo != null) {
                    startPk(false, pkInfo!!, false)
                }
            }
            // 拒绝PK
            -12 -> {
                if (isAttach()) {
                    if (data.sendUserDetails.userId != getUserId(mContext)) {
                        showToast(mContext, "${data.sendUserDetails.nickname}已拒绝PK")
                    } else {
                        showToast(mContext, "已拒绝PK")
                    }
                }
                //隐藏等待pkdialog
                findViewById<TextViewApp>(R.id.pk_dengdai_text).visibility = View.INVISIBLE
                findViewById<TextViewApp>(R.id.pk_jujue_text).visibility = View.VISIBLE

                // Same as cancel: a rejected invite leaves no opponent for a later end-PK.
                pkInfo = null

                // The reject text stays on the waiting layout for 3000 ms before it is hidden; if
                // the layout was not visible, nothing is scheduled. With a null
                // executorObjInstance the layout is never hidden here.
                if (findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility == View.VISIBLE) {
                    executorObjInstance?.delayInvoke(mContext, 3000.toLong(), object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
                        }

                    })
                }

            }
            // 同意PK
            -11 -> {
                //允许pk，进入直播
                if (bean.zhiboInfo == null) {
                    // Without room info the agreement is ignored entirely, with no toast and no
                    // state change.
                    return
                }
                if (isAttach()) {
                    if (data.sendUserDetails.userId != getUserId(mContext)) {
                        showToast(mContext, "${data.sendUserDetails.nickname}已同意PK")
                    } else {
                        showToast(mContext, "已同意PK")
                    }
                }
                //pk房间号赋值
                pkInfo = bean.zhiboInfo
                // The agreed pkId is written into the own room as well, so both room objects carry
                // the same pkId.
                if (zhiboInfo != null) {
                    zhiboInfo!!.pkId = bean.zhiboInfo!!.pkId
                }
                pkInfo?.pkId = bean.zhiboInfo!!.pkId
                //隐藏等待pkdialog
                findViewById<FrameLayout>(R.id.pk_dengdai_layout).visibility = View.INVISIBLE
                //开始pk
                startPk(true, pkInfo)
            }
            // 收到PK邀请
            -10 -> {
                if (bean.zhiboInfo == null) {
                    return
                }
                if (!isAttach()) {
                    return
                }
                // While an invite dialog is on screen, further invitations are dropped, not
                // queued.
                if (fragmentPkTip != null) {
                    if (fragmentPkTip!!.dialog != null && fragmentPkTip!!.dialog!!.isShowing) {
                        //主要是在直播间内，已经有pk提示框时不再弹新的tip
                        return
                    }
                }
                // Throws if the inviting room carries no userInfo.
                val sendUserInfo = bean.zhiboInfo!!.userInfo!!
                fragmentPkTip = ZhiboPersonInfoDialogFragment.newInstance(sendUserInfo.userId, 2,
                        bean.zhiboInfo, false)
                if (fragmentPkTip != null) {
                    fragmentPkTip!!.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {

                        override fun onConfirmClick() {
                            //同意pk,进入直播，开始pk
                            requesTongyiZhiboPk(bean)
                        }

                        // Any dismissal other than confirm counts as a refusal, so the inviter is
                        // sent -12 and shows its own "rejected" toast.
                        override fun onDismissClick() {
                            pkInfo = null
                            //被邀请方拒绝，通知邀请方拒绝
                            joinPkChatRoom(zhiboInfo, bean.zhiboInfo, "拒绝PK", -12, "已拒绝PK")
                        }

                        // Clearing the reference lets the next invitation open a new dialog.
                        override fun onDestroy() {
                            fragmentPkTip = null
                        }

                        override fun onConfirmClick(type: Int) {
                            // Type 0 follows the inviting user.
                            if (type == 0) {
                                requestCareUser(mContext, this@ZhiboActivityCustom
                                        , bean.zhiboInfo as BaseDataBean, 0, bean.zhiboInfo!!.userInfo!!.userId
                                        , null, "")
                            }
                        }
                    })
                }
                fragmentPkTip?.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }
}
