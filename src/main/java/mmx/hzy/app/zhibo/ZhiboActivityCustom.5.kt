package mmx.hzy.app.zhibo

import android.Manifest
import android.support.v4.app.FragmentActivity
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.getUserId

import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.ModuleUtil
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.video.comment.PinglunDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZhiboActivityCustom : AppBaseActivity(){
    val mListGood = ArrayList<DataInfoBean>()
    private var content: String? = null
    lateinit var zhiboRoomId: String

    class AdminRefreshEvent{ }

    companion object {

        fun newInstance(mContext: FragmentActivity) {
            ModuleUtil.requestPermissions(mContext, NewInstancePermission(mContext), "视频直播，需要访问 \"摄像头和麦克风权限\"", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun initPinglunDialog( objectId: Int = 0, replyId: Int = 0, contentHint: String = "") {
        if (!isNoLoginToLogin(mContext)) return
        val pinglunDialog = PinglunDialogFragment.newInstance(stage = 0, objectId = objectId,
                replyId = replyId, contentHint = contentHint, isGiveText = true, content = content, isSend2Zhuangtai = false)
        pinglunDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                // The sent text is kept so the next dialog opens with it as its content.
                this@ZhiboActivityCustom.content = content
                requestSendMsgChatRoom(null, content)
            }

            override fun onConfirmClick(content: String) {}
        }
        pinglunDialog.show(supportFragmentManager, PinglunDialogFragment::class.java.name)
    }

    private fun requestData(isStartZhibo: Boolean = false, isAuto: Boolean = false) {
        // The category list is refreshed only on a plain load, not when starting or
        // auto-reloading.
        if (!isStartZhibo && !isAuto)
            requestZhiboFenlei(null, false, false)
        requestXinyuandanInfo(getUserId(mContext))
        mContext.requestDengjiConfigInfo()
        mContext.requestDengjiInfo(getUserId(mContext))
        requestAllowUpdate()
        // With isAuto the room is fetched by the existing zhiboRoomId, which must already be set
        // or the lateinit read throws. Otherwise the room is looked up from title, cover and
        // category, with 1 sent only when starting.
        BaseRequestUtil.requestApiEntity(if (isAuto) BaseRequestUtil.httpApi.zhiboInfo(getUserId(mContext), zhiboRoomId) else BaseRequestUtil.httpApi.getLiveRoomInfo(getUserId(mContext), requestGetRoomTitle(), requestGetRoomCover(),
                requestGetRoomCategory(), if (isStartZhibo) 1 else 0, null), mContext, this, RequestDataObserver(this, isStartZhibo, isAuto, mContext))
    }

    /**
     * Delivered on the main thread because it sends a chat-room message. The event carries no
     * fields and only triggers the send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdminRefreshEvent) {
        requestSendMsgChatRoom(null, "刷新管理员身份", -15)
    }

    private fun requestAddZhiboGood(info: DataInfoBean) {
        // Needs zhiboRoomId to be set first, like the delete and list requests.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.zhiboAddGood(zhiboRoomId, info.id.toString()), mContext, this, RequestAddZhiboGoodObserver(this, info, mContext))
    }

    private fun requestDeleteZhiboGood(info: DataInfoBean) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.zhiboDeleteGood(zhiboRoomId, info.id.toString()), mContext, this, RequestDeleteZhiboGoodObserver(this, info, mContext))
}

     fun requestZhiboGoodList() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.zhiboGoodList(zhiboRoomId, 0, 1000), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                t.data?.let {
                    // The list is replaced only when the response carries data, so a response with
                    // null data leaves the previous goods in place.
                    mListGood.clear()
                    for (bean in it.list) {
                        mListGood.add(bean.goodsInfo)
                    }
                }
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
            }
        })
}
}
