package mmx.hzy.app.zhibo

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.gson.Gson

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.GiftListInfoBean
import hzy.app.networklibrary.bean.XinyuandanInfo
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.main.MangheJiesuanActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZhiboActivityCustom : AppBaseActivity() {
    private var zhiboRoomId: String? = null
    private var zhiboInfo: hzy.app.networklibrary.bean.ZhiboRoomInfo? = null
    private var pkInfo: hzy.app.networklibrary.bean.ZhiboRoomInfo? = null
    private var zhiboPkInfoByPkId: hzy.app.networklibrary.bean.ZhiboRoomInfo? = null
    private var content: String? = null
    private var mAdapterComment : BaseRecyclerAdapter<JPushBean>? = null
    ////////////////////////////////////////////接口请求/////////////////////////////////////////////////////////////////////////////

    private fun requesTuichuZhiboPk(pkId: Int, isCloseZhibo: Boolean) {
        // A pkId of 0 or less means there is no server-side PK to leave, so the PK is ended
        // locally: peers get a -13 message, the two video panes collapse to width 0, and the main
        // layout fills the screen.
        if (pkId <= 0) {
            // This runs before pkInfo is cleared below, because the end-of-PK message is built
            // from the current pkInfo.
            joinPkChatRoom(zhiboInfo, pkInfo, "结束PK", -13, "已结束PK")
            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.zhibo_view_layout), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_left_layout), 0, ViewGroup.LayoutParams.MATCH_PARENT)
            viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.video_view_layout_right_layout), 0, ViewGroup.LayoutParams.MATCH_PARENT)
            findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.GONE
            findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.GONE
            findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.GONE
            // The right stream is unmuted before the next line copies the mute state, so the
            // speaker icon ends up unselected.
            findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio=false
            findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected=findViewById<VideoViewLayout>(R.id.video_view_layout_right).isMuteAudio
            findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.GONE
            findViewById<TextViewApp>(R.id.pk_tuichu_img).visibility = View.GONE
            findViewById<TextViewApp>(R.id.pk_pingju_tip_text).visibility = View.GONE
            findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_left).visibility = View.GONE
            findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_right).visibility = View.GONE
            findViewById<TextViewApp>(R.id.pk_start_img).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pk_tuichu_img_layout).visibility = View.INVISIBLE
            // The video is released before pkInfo is cleared, and the room is closed only after
            // the PK view has been torn down.
            releaseVideo()
            pkInfo = null
            if (isCloseZhibo) {
                requestCloseZhibo()
            }
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.tuichuZhiboPK(pkId), mContext, this, TuichuZhiboPkObserver(this, isCloseZhibo, mContext))
    }

    ///////////////////////////////////////////发送消息//////////////////////////////////////////////////////////////////////////
    private fun requestSendMsgChatRoom(zhiboPKRoomId: String?, content: String, msgType: Int = 0, giftInfo: GiftListInfoBean.GiftListBean? = null, zhiboInfo: hzy.app.networklibrary.bean.ZhiboRoomInfo? = null) {
        // The parameter is shadowed so that non-text messages can replace it with their JSON
        // wrapper.
        var content = content
        if (!isAllowSendMessage()) {
            return
        }
        // Only plain text (msgType 0) goes through the sensitive-word filter; system, gift and PK
        // messages skip it.
        if (msgType == 0) {
            //敏感词过滤
            if (MinganciUtil.isContainMinganci(mContext, content)) {
                mContext.showToast("含有违禁词，请重新输入")
                return
            }

        }
        startWebSocketService(zhiboRoomId)
        showEmptyContentView()
        val type: Int
        // A non-zero msgType is sent as type 1, with the text, type and any gift or room info
        // wrapped in ChatInfoExtBean JSON. Plain text goes out unchanged as type 0.
        if (msgType != 0) {
            type = 1
            val extBean = ChatInfoExtBean()
            extBean.content = content
            extBean.msgType = msgType
            if (giftInfo != null) {
                extBean.giftInfoBean = giftInfo
            }
            if (zhiboInfo != null) {
                extBean.zhiboInfo = zhiboInfo
            }
            content = Gson().toJson(extBean)
        } else {
            type = 0
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatRoomContent(zhiboRoomId, zhiboPKRoomId, type, content), mContext, this, object : HttpObserver<ChatInfoBean>(mContext) {
            override fun next(t: BaseResponse<ChatInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                // The draft text is cleared only after the server accepts the message, so a failed
                // send keeps it.
                this@ZhiboActivityCustom.content = ""
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
            }
        }, false)
        // The room data is refreshed after every non-zero type except -10 to -14. For example,
        // -15, -16 and -18 do trigger a refresh.
        if (msgType != 0 && msgType != -10 && msgType != -11 && msgType != -12 && msgType != -13 && msgType != -14) {
            requestData(false, true)
        }

    }
    ////////////////////////////////////////////////end//////////////////////////////////////////////////////////////////////////

    private fun requesTongyiZhiboPk(info: ChatInfoExtBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.tongyiZhiboPk(getUserId(mContext), zhiboRoomId, info.zhiboInfo.userInfo.userId, info.zhiboInfo.id), mContext, this, ZhiboActivityCustomTongyiObserver(this, info, mContext))

    }

    private fun requesTongyiZhiboPkDaojishi() {
        if (pkInfo == null) {
            return
        }
        // Without a current PK that has a positive pkId, no countdown start is requested.
        if (pkInfo!!.pkId <= 0) {
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.startZhiboPK(pkInfo!!.pkId), mContext, this, TongyiZhiboPkDaojishiObserver(this, pkInfo, mContext))

    }

    private fun requesTuichuZhiboPkDaojishi() {
        if (zhiboPkInfoByPkId == null) {
            return
        }
        // The PK room's id is narrowed to Int, and a value of 0 or less skips the request.
        val pkId = zhiboPkInfoByPkId!!.id.toInt()
        if (pkId <= 0) {
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.tuichuZhiboPK(pkId, 0), mContext, this, object : HttpObserver<hzy.app.networklibrary.bean.ZhiboRoomInfo>(mContext) {
            override fun next(t: BaseResponse<hzy.app.networklibrary.bean.ZhiboRoomInfo>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                // The -17 end-of-countdown message is sent only after the server confirms the
                // exit.
                joinPkChatRoom(zhiboInfo, this@ZhiboActivityCustom.pkInfo, "结束PK倒计时", -17, "已结束PK倒计时")
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
            }

        })
    }

    private fun notifyCommentData() {
        if (mAdapterComment != null) {
            mAdapterComment!!.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.recycler_view_comment).post {
            cancelTimer()
            startTimer()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MangheJiesuanActivity.ManghePaySuccessEvent) {
        // A successful blind-box payment sends two chat messages in this order, -16 and then -18.
        // Each of them also triggers a data refresh.
        requestSendMsgChatRoom(null, "盲盒", -16)
        requestSendMsgChatRoom(null, "发出了盲盒", -18)
    }

    ////////////////////////////////////////////////////心愿单////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: XinyuandanListDialogFragment.SelectXinyuandanListEvent) {
        val list = event.list
        // An empty selection is ignored. Only the first gift is shown, with progress starting at
        // "0" and a total such as "/5" for a giftNum of 5, but the whole list is sent to the
        // server.
        if (list.isNotEmpty()) {
            val info = list[0]
            findViewById<LinearLayout>(R.id.zhibo_xinyuandan_layout).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.tianjia_xinyuan_text).visibility = View.GONE
            findViewById<ImageView>(R.id.xinyuandan_image).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.xinyuan_info_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.xinyuandan_image).setImageURL(info.url)
            findViewById<TextViewApp>(R.id.xinyuandan_name).text = info.name
            findViewById<TextViewApp>(R.id.xinyuandan_num_current).text = "0"
            findViewById<TextViewApp>(R.id.xinyuandan_num_total).text = "/" + info.giftNum
            requestCreateXinyuandan(list)
        }
    }

    private fun requestCreateXinyuandan(list: ArrayList<GiftListInfoBean.GiftListBean>) {
        mContext.showDialogLoading(true)
        // Each gift is reduced to its id and count, and the list is serialized as a JSON array.
        val listSend = ArrayList<XinyuandanInfo>()
        list.forEach {
            val info = XinyuandanInfo()
            info.giftId = it.id
            info.num = it.giftNum
            listSend.add(info)
        }
        val json = Gson().toJson(listSend)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.addXinyuandan(json), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhiboActivityCustom, null, 1)
                // The -15 wish-list message is sent only after the server has created the list.
                requestSendMsgChatRoom(null, "自定心愿单", -15)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhiboActivityCustom, errorInfo, null, 1)
            }

        })
    }
    ////////////////////////////////////////////////////end////////////////////////////////////////////

    private fun requestZhiboPKInfo(pkId: Int) {

        if (pkId <= 0) {
            return
        }
        // PK details are fetched only while the right-hand video pane is visible. The local PK
        // teardown hides that pane, which stops further fetches.
        if (findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility != View.VISIBLE) {
            return
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.zhiboPKInfo(pkId), mContext, this, ZhiboPkInfoObserver(this, pkId, mContext))

    }

}
