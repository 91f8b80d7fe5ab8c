package mmx.hzy.app.chat

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.exceptions.HyphenateException
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.mine.UserInfoActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {

    }

    /**
     * 是否是群
     */
    var isGroup = false;

    /**
     * 会话id
     */
    var conversationId = ""

    private var chexianType = 0
    private var chexianInfo: DataInfoBean? = null
    /**
     * 软键盘高度监听
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * 对方头像
     */
    var toUserHeadIcon = ""

    var toUserName = ""


    private fun requestConversationInfo() {
        ExecutorObj.newExecutorService().execute {
            // Runs off the main thread, so these fields may be set before or after the server
            // reply in next() overwrites them.
            val personInfo: PersonInfoLitePal? = LitePal.where("userId=?", conversationId).findFirst(PersonInfoLitePal::class.java)
            if (personInfo != null) {
                toUserHeadIcon = personInfo.headIcon
                toUserName = personInfo.nickname
            }
        }
        // A single chat uses the peer's user id as conversationId, and toInt() throws if it is not
        // numeric.
        if (!isGroup) {
            findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                UserInfoActivity.newInstance(mContext, conversationId.toInt())
            }
            findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                UserInfoActivity.newInstance(mContext, conversationId.toInt())
            }
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(conversationId.toInt()), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        toUserHeadIcon = it.headIconUrl
                        toUserName = it.nickName
                        findViewById<LayoutHeader>(R.id.layout_header).title = toUserName
                    }
                }

                override fun error(errorInfo: String) {

                }
            })
        } else {
            // Called once now, when toUserName may still be empty, and again in next() so the
            // right title shows the group name.
            requestGroupMemberSize()
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.groupInfo(conversationId), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        toUserName = it.name
                        findViewById<LayoutHeader>(R.id.layout_header).title = toUserName
                        requestGroupMemberSize()
                    }
                }

                override fun error(errorInfo: String) {

                }
            })
        }
    }

    /**
     * 获取群成员数
     */
    private fun requestGroupMemberSize() {
        // The group manager calls block on the network and throw HyphenateException, so they run
        // on a worker thread and only the title update goes back to the UI thread.
        ExecutorObj.newExecutorService().execute(Runnable {
            try {
                val group = EMClient.getInstance().groupManager().getGroup(conversationId)
                if (group != null) {
                    // For a public group, fetchPublicGroupInfo is tried first and
                    // getGroupFromServer is the fallback when it returns null.
                    if (group.isPublic) {
                        val emGroup = EMClient.getInstance().groupManager()
                                .fetchPublicGroupInfo(conversationId)
                        if (emGroup != null) {
                            runOnUiThread {
                                findViewById<LayoutHeader>(R.id.layout_header).title_right = "$toUserName(${emGroup.memberCount})"
                            }
                        } else {
                            val emGroup = EMClient.getInstance().groupManager()
                                    .getGroupFromServer(conversationId)
                            runOnUiThread {
                                findViewById<LayoutHeader>(R.id.layout_header).title_right = "$toUserName(${emGroup.memberCount})"
                            }
                        }
                    } else {
                        val emGroup = EMClient.getInstance().groupManager()
                                .getGroupFromServer(conversationId)
                        runOnUiThread {
                            findViewById<LayoutHeader>(R.id.layout_header).title_right = "$toUserName(${emGroup.memberCount})"
                        }
                    }
                } else {
                    // The group is not cached locally, so it is fetched from the server. On
                    // failure the right title is left unchanged.
                    try {
                        val emGroup = EMClient.getInstance().groupManager()
                                .getGroupFromServer(conversationId)
                        runOnUiThread {
                            findViewById<LayoutHeader>(R.id.layout_header).title_right = "$toUserName(${emGroup.memberCount})"
                        }
                    } catch (e: HyphenateException) {
                    }
                }
            } catch (e: HyphenateException) {

            }
        })
    }

    /**
     * 清除消息通知
     */
    private fun cancelNotify() {
        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //清除通知栏
        manager.cancel(conversationId.hashCode())

        val conversation = EMClient.getInstance().chatManager().getConversation(
                conversationId.toString())
        if (conversation != null) {
            conversation.markAllMessagesAsRead()
            if (isGroup) {
                // With no ext data yet, a fresh bean is written. Otherwise the parsed one is
                // updated, so its other fields are kept.
                if (TextUtils.isEmpty(conversation.extField)) {
                    val conversationExtBean = ConversationExtBean()
                    conversationExtBean.looked = true
                    conversationExtBean.ate = false
                    // Wall-clock time in milliseconds of when the group was last viewed.
                    conversationExtBean.lookedTime = System.currentTimeMillis()
                    conversation.extField = Gson().toJson(conversationExtBean)
                } else {
                    val t: ConversationExtBean? = getConversationExt(conversation.extField)
                    if (t != null) {
                        t.looked = true
                        t.ate = false
                        t.lookedTime = System.currentTimeMillis()
                    }
                    conversation.extField = Gson().toJson(t)
                }
            }
        }
        // Posted even when no local conversation exists.
        EventBus.getDefault().post(MessageEvent())

    }

    /**
     * 录音管理器
     */
    private var manager: MediaManager? = null


    override fun onDestroy() {
        super.onDestroy()
        // Releases recording resources held by this screen.
        if (manager != null) {
            manager!!.release()
        }
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.close()
        }

        // The speaker is switched off before unregistering, so the audio mode is not left on
        // speaker after leaving.
        if (audioModeManager != null) {
            audioModeManager!!.isSpeakerPhoneOn = false
            audioModeManager!!.unregister()
        }
        ExecutorObj.destroy()
    }

    /**
     * Sticky event used to pass chexianInfo and chexianType into this screen.
     */
    class ChexianInfoEvent(){
        var chexianInfo: DataInfoBean? = null
        var chexianType: Int = 0
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    private var audioModeManager: AudioModeManager? = null

    private var isFirstResume = true

    /**
     * Sticky, so it is delivered on registration even if posted before this screen existed. It is
     * only taken while isFirstResume is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ChexianInfoEvent) {
        if (isFirstResume) {
            this.chexianInfo = event.chexianInfo
            this.chexianType = event.chexianType
        }
    }

    override fun onStart() {
        super.onStart()
        // This clears every sticky event, not just ChexianInfoEvent, so a stale one is not
        // redelivered later.
        EventBusUtil.removeAllSticky()
    }
}
