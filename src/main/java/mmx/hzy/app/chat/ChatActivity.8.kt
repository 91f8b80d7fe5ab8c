package mmx.hzy.app.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.hyphenate.chat.EMMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PageInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.showToast

import java.lang.ref.WeakReference

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.util.isNoLoginToLogin
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
   private var chexianInfo: DataInfoBean? = null
   private var chexianType = 0
   var toUserName:String=""
   var conversationId = ""
   private var conversationType = "c_"

    //是否是第一次请求数据
   private var isFirstRequestData = false

    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data!=null) {
            when (requestCode) {
                188 -> if (resultCode == Activity.RESULT_OK) {
                    val images=PictureSelector.obtainMultipleResult(data)
                    images.forEach {
                        when{
                            it.pictureType.contains("image",true)->{
                                val url=if(it.isCompressed)it.compressPath else it.path
                                requestSendImg(url)
                            }
                            it.pictureType.contains("video",true)->{
                                val url=if(it.isCompressed)it.compressPath else it.path
                                val videoLength=AppUtil.getLocalVideoDuration(url)
                                requestSendVideo(url,null,videoLength)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 打开图片选择器
     */
    private fun initPictureSelector(){
         StringUtil.requestPermissions(mContext,object : BasePermission {
             override fun grantPermission(name: String) {
                 PictureSelector.create(mContext)
                         .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                         .theme(R.style.picture_QQ_style)
                         .maxSelectNum(9)// 最大图片选择数量
                         .previewImage(true)
                         .previewVideo(true)
                         .minSelectNum(1)// 最小选择数量 int
                         .imageSpanCount(3)// 每行显示个数 int
                         .selectionMode(2)// 多选
                         .isCamera(false)
                         .isGif(true)// 是否显示gif图片
                         .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                         .enableCrop(false)// 是否裁剪 true or false
                         .compress(false)// 是否压缩 true or false
                         .synOrAsy(true)//同步true或异步false 压缩 默认同步
                         .videoMaxSize(10)//视频最大限制
                         .minimumCompressSize(100)// 小于100kb的图片不压缩
                         .forResult(188)//结果回调onActivityResult code

             }

             override fun deniedAskPermission(name: String) {
                 PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
             }

             override fun deniedNoAskPermission(name: String) {
                 PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
             }
         },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
   }

    /**
     * 打开视频选择器
     */
    private fun initVodSelector(){
        StringUtil.requestPermissions(mContext,object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(1)// 单选
                        .isCamera(false)
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(false)// 是否压缩 true or false
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)//视频最大限制
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 打开图片和视频选择器
     */
    private fun initBothSelector(){
        StringUtil.requestPermissions(mContext,object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(2)// 多选
                        .isCamera(false)
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(false)// 是否压缩 true or false
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)//视频最大限制
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    //请求数据处理
    private fun initRequestData(info: List<MessageBean>) {
        if (info.isEmpty()) {
            return
        }
        if (!isFirstRequestData) {
            return
        }
        isFirstRequestData = false
        val strList = mutableListOf<Any?>()
        info.forEach {
            strList.add(it.fromId)
        }
        val json = Gson().toJson(strList)
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getMessageUserInfo(json), mContext, this,
                object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                        t.data?.apply {
                            ExecutorObj.newExecutorService().execute {
                                LogUtil.show("==messageUserInfo size:$size", "ChatActivity")
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                    }
                })


    }

    private class CompletionListener(activity: ChatActivity) : MediaPlayer.OnCompletionListener {
        private val weakReference = WeakReference(activity)
        override fun onCompletion(mp: MediaPlayer?) {
            weakReference.get()?.apply {
                stopPlay()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat
    }


    /***
     * 以下代码 VIP 付费相关
     */
    private fun requestVipList() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().vipList(), mContext, this,
                object : HttpObserver<PageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<PageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatActivity, null, 1)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatActivity, errorInfo, null, 1)
                    }
                })

    }

    var paymentType=0

    internal fun requestPay(vipId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().chongzhiVip(vipId, paymentType), mContext, this,
                object : HttpObserver<String>(mContext) {

                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatActivity, null, 1)
                        dealPay(t.data)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatActivity, errorInfo, null, 1)
                    }

                })
    }

    private fun dealPay(payData: String?) {
        if (payData.isNullOrEmpty()) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    //支付宝支付线程
                    Thread(Runnable {
                        val result = PayTask(this).payV2(payData, true)
                        runOnUiThread {
                            when (result["resultStatus"]) {
                                "9000" -> paySuccess()
                                "6001" -> mContext.showToast("取消支付")
                                else -> mContext.showToast("支付失败")
                            }
                        }
                    }).start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true)
                if (api.isWXAppInstalled) {
                    Thread(Runnable {
                        api.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        val obj = JSONObject(payData)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = obj.getString("partnerId")
                        req.prepayId = obj.getString("prepayId")
                        req.nonceStr = obj.getString("nonceStr")
                        req.timeStamp = obj.getString("timeStamp")
                        req.packageValue = obj.getString("packageValue")
                        req.sign = obj.getString("sign")
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                        api.sendReq(req)
                    }).start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    internal fun paySuccess() {
        mContext.showToast("支付成功")
        mContext.setVipStatus(1)
        EventBusUtil.post(PaySuccessEvent())
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        if (eventBus.extData == mContext.hashCode().toString()) {
            if (eventBus.type == 1) {
                if (eventBus.errCode == 0) {
                    paySuccess()
                } else if (eventBus.errCode == -2) {
                    mContext.showToast("取消支付")
                } else {
                    mContext.showToast("支付失败")
                }
            }
        }
    }

    private fun deleteMessage(msgId: String) {
    }

    private fun requestCollect(content: String, url: String, duration: Int?, targetUserName: String,
                               targetUserId: Int, type: Int) {
    }

    private fun requestGetHongbao(info: RedPacketInfo) {
    }

    private fun requestGetZhuanzhang(info: RedPacketInfo) {
    }

    private fun requestUpdateHongbaoStatus(info: RedPacketInfo, isDelete: Boolean) {
    }

    private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo, isDelete: Boolean) {
    }

    class RefreshChatEvent {
        var lastMessage: String? = null
        var toId: String? = null
        var dataInfoBean: DataInfoBean? = null
        var emMessage: EMMessage? = null
    }
    class SendHongbaoEvent{
        var evenType=""
        var type=0
        var info: RedPacketInfo?=null
    }
    class ChexianInfoEvent{
        var chexianType=0
        var chexianInfo: DataInfoBean?=null
    }

    companion object {
        private var conversationIdObj = ""

        fun getConversationId(): String {
            return conversationIdObj
        }

        fun newInstance(mContext: BaseActivity, toUserName: String?, conversationId: String?,
                        conversationType: String = "c_", chexianInfo: DataInfoBean? = null, chexianType: Int = 0) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    if (chexianInfo != null) {
                        EventBus.getDefault().postSticky(ChexianInfoEvent().apply {
                            this.chexianInfo = chexianInfo
                            this.chexianType = chexianType
                        })
                    }
                    mContext.startActivity(Intent(mContext, ChatActivity::class.java)
                            .putExtra("toUserName", toUserName)
                            .putExtra("conversationId", conversationId)
                            .putExtra("conversationType", conversationType))
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

}
