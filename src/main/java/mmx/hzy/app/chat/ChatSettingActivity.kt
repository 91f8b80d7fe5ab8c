/*
 * Shows and edits the settings of one chat conversation, whose id doubles as the other user's
 * numeric id. initView wires every control, reads the pin flag and alias from the conversation's
 * JSON extField, and reads the mute state from a stored comma-separated id list. It then calls
 * initData, whose userInfo request fills the profile through initViewData; later resumes repeat
 * that request. Pin, alias, mute and delete changes post a MessageEvent on EventBus so other
 * screens can react, while blocking is sent to the server through requestLahei.
 */
package mmx.hzy.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setGroupIdMiandarao
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.common.AppTipDialogFragment
import mmx.hzy.app.common.InputContentDialogFragment
import mmx.hzy.app.mine.UserInfoActivity
import mmx.hzy.app.mine.YijianfankuiActivity
import mmx.hzy.app.util.requestCareUser

import org.greenrobot.eventbus.EventBus

class ChatSettingActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts this screen, passing the id as the "conversationId" extra that onCreate reads
         * back.
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(
                Intent(mContext, ChatSettingActivity::class.java)
                    .putExtra("conversationId", conversationId)
            )
        }
    }

    /**
     * Gives the base activity root_layout as its empty-state container.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Used as the chat SDK conversation id and also parsed with toInt() for the profile, block,
     * report and user-info calls, so a non-numeric id throws NumberFormatException at each of
     * those.
     */
    var conversationId = ""

    /**
     * Set in initView from the chat SDK; while null, alias and pin edits change only the on-screen
     * views.
     */
    private var conversation: EMConversation? = null

    /**
     * The extra is read before super.onCreate so conversationId is already set for any work the
     * base class does during creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        conversationId = intent.getStringExtra("conversationId")
        super.onCreate(savedInstanceState)
    }

    /**
     * Suppresses the refresh on the first onResume, because initView has already started the same
     * request through initData.
     */
    private var isFirstResume = true

    override fun onPause() {
        super.onPause()
    }

    /**
     * 输入备注弹框
     */
    private fun openInputContentDialog(
        textView: TextView,
        maxLen: Int = 60,
        hint: String = "请输入备注",
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        if (AppUtil.isFastClick()) return
        // The dialog opens prefilled with the view's current text and limited to maxLen
        // characters.
        val inputContent = InputContentDialogFragment.newInstance(
            mContext.hashCode().toString(),
            hint,
            textView.text.toString(),
            maxLen,
            isInputNumber = isInputNumber,
            isInputFloat = isInputFloat
        )
        inputContent.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                // Empty input is rejected with a toast, so this dialog cannot clear an existing
                // alias.
                if (content.isNotEmpty()) {
                    conversation?.let {
                        // The whole extField is rewritten from a new bean, so isTop is copied from
                        // the pin image to keep the pin state when only the alias changes.
                        val extBean = ConversationExtBean()
                        extBean.isTop = findViewById<ImageView>(R.id.zhiding_tip_img).isSelected
                        extBean.nameAlias = content
                        val gson = Gson()
                        val jsonString = gson.toJson(extBean)
                        it.extField = jsonString

                        // Unlike the other events from this screen, this one carries the new
                        // alias.
                        EventBus.getDefault().post(
                            MessageEvent().also { msg ->
                                msg.nameAlias = content
                            }
                        )
                    }
                    // Runs even when conversation is null, so the view can show an alias that was
                    // never stored.
                    textView.text = content
                } else {
                    showToast(mContext, "备注不能为空")
                }
            }
        }
        inputContent.show(
            supportFragmentManager,
            InputContentDialogFragment::class.java.name
        )
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).title = "聊天设置"

        findViewById<LayoutTextWithContent>(R.id.beizhu).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog writes the confirmed text straight into this row's content view.
                openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.beizhu).contentText)
            }
        })

        // Mute state is a comma-separated id string; the image is selected only on an exact
        // element match, e.g. stored "12,345" with id "34" splits to ["12","345"] and stays
        // unselected.
        val conversationIdBlock = getGroupMiandarao(mContext)
        LogUtil.show("==conversationIdBlock:$conversationIdBlock", "message")
        if (conversationIdBlock.isNotEmpty()) {
            findViewById<ImageView>(R.id.miandarao_tip_img).isSelected =
                conversationIdBlock?.split(",")!!.contains(conversationId!!)
        } else {
            findViewById<ImageView>(R.id.miandarao_tip_img).isSelected = false
        }


        findViewById<LinearLayout>(R.id.miandarao_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
                // The image is flipped first, and its new state then decides whether the id is
                // added to or removed from the list.
                findViewById<ImageView>(R.id.miandarao_tip_img).isSelected =
                    !findViewById<ImageView>(R.id.miandarao_tip_img).isSelected
                if (findViewById<ImageView>(R.id.miandarao_tip_img).isSelected) {
                    var groupIdBlock = getGroupMiandarao(mContext)
                    LogUtil.show("==开启免打扰=====groupIdBlock:$groupIdBlock", "message")
                    // Appends without checking for an existing entry: "" with id 34 becomes "34",
                    // and "12" becomes "12,34".
                    if (groupIdBlock!!.isEmpty()) {
                        groupIdBlock = conversationId!!
                    } else {
                        groupIdBlock += "," + conversationId
                    }
                    LogUtil.show("==开启免打扰====groupIdBlock:$groupIdBlock", "message")
                    setGroupIdMiandarao(mContext, groupIdBlock!!)
                } else {
                    var groupIdBlock = getGroupMiandarao(mContext)
                    LogUtil.show("=关闭免打扰之前====groupIdBlock:$groupIdBlock", "message")
                    if (groupIdBlock?.isNotEmpty()!!) {
                        // Removes the first matching element and joins the rest again, e.g.
                        // "12,34,56" without 34 becomes "12,56"; removing the only id stores "".
                        // If the stored list is already empty, nothing is written.
                        val stringList = ArrayList<String>()
                        stringList.addAll(groupIdBlock.split(","))
                        stringList.remove(conversationId)
                        groupIdBlock = ""
                        for (i in stringList.indices) {
                            groupIdBlock = if (groupIdBlock!!.isEmpty()) {
                                groupIdBlock + stringList[i]
                            } else {
                                "$groupIdBlock,${stringList[i]}"
                            }
                        }
                        LogUtil.show(
                            "==关闭免打扰之后===" + Thread.currentThread().name + "===groupIds:$groupIdBlock",
                            "message"
                        )
                        setGroupIdMiandarao(mContext, groupIdBlock!!)
                    }
                }
                // Posted after either branch with no fields set.
                EventBus.getDefault().post(MessageEvent())
            }
        })

        conversation =
            EMClient.getInstance().chatManager().getConversation(conversationId.toString())
        // With no conversation found, the pin image and alias row keep their layout defaults.
        conversation?.let {
            if (TextUtils.isEmpty(it.extField)) {
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = false
            } else {
                // extField is expected to hold a serialized ConversationExtBean, the same shape
                // written by the alias dialog and the pin toggle.
                val bean = Gson().fromJson<ConversationExtBean>(
                    it.extField,
                    object : TypeToken<ConversationExtBean>() {}.type
                )
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = bean.isTop

                if (TextUtils.isEmpty(bean.nameAlias)) {
                    findViewById<LayoutTextWithContent>(R.id.beizhu).setContentStr("")
                } else {
                    findViewById<LayoutTextWithContent>(R.id.beizhu).setContentStr(bean.nameAlias)
                }
            }
        }

        // Each branch writes a full bean with the alias read from the alias row, so toggling the
        // pin keeps the current alias.
        findViewById<ImageView>(R.id.zhiding_tip_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
                if (findViewById<ImageView>(R.id.zhiding_tip_img).isSelected) {
                    findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = false
                    val extBean = ConversationExtBean()
                    extBean.isTop = false
                    extBean.nameAlias = findViewById<LayoutTextWithContent>(R.id.beizhu).getContentTextStr()
                    val gson = Gson()
                    val jsonString = gson.toJson(extBean)
                    conversation?.extField = jsonString
                    EventBus.getDefault().post(MessageEvent())
                } else {
                    findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = true
                    val extBean = ConversationExtBean()
                    extBean.isTop = true
                    extBean.nameAlias = findViewById<LayoutTextWithContent>(R.id.beizhu).getContentTextStr()
                    val gson = Gson()
                    val jsonString = gson.toJson(extBean)
                    conversation?.extField = jsonString
                    EventBus.getDefault().post(MessageEvent())
                }

            }
        })

        findViewById<LayoutTextWithContent>(R.id.jubao)
            .setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                // Opens the feedback screen in its report mode (the true flag) for this user.
                YijianfankuiActivity.newInstance(mContext, true, conversationId!!.toInt())
            }

        findViewById<LinearLayout>(R.id.lahei_tip_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Unblocking is applied at once, but blocking first asks for confirmation. In both
            // cases the image is set before the request, and requestLahei flips it back on error.
            if (findViewById<ImageView>(R.id.lahei_tip_img).isSelected) {
                findViewById<ImageView>(R.id.lahei_tip_img).isSelected = false
                requestLahei()
            } else {
                val appTipDialogFragment = AppTipDialogFragment.newInstance("确定加入黑名单吗？")
                appTipDialogFragment.mOnDismissListener =
                    object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            findViewById<ImageView>(R.id.lahei_tip_img).isSelected = true
                            requestLahei()
                        }
                    }
                appTipDialogFragment.show(
                    supportFragmentManager,
                    AppTipDialogFragment::class.java.name
                )
            }
        }

        findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UserInfoActivity.newInstance(mContext, conversationId!!.toInt())
        }

        // Shows a confirmation dialog first; the deletion runs only when it is confirmed.
        findViewById<TextViewApp>(R.id.delete_conversation).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val appTipDialogFragment = AppTipDialogFragment.newInstance("确定删除对话和聊天记录吗？")
            appTipDialogFragment.mOnDismissListener =
                object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()

                        //删除此会话及其聊天记录
                        EMClient.getInstance().chatManager().deleteConversation(conversationId, true)

                        // isDelete tells listeners the conversation is gone; the screen then
                        // closes, since nothing is left to configure.
                        EventBus.getDefault().post(
                            MessageEvent().also { message ->
                                message.isDelete = true
                            }
                        )
                        finish()
                    }
                }
            appTipDialogFragment.show(
                supportFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        }

        // Runs last, after every listener and the local SDK state are set up.
        initData()
    }

    /**
     * The same request is sent when adding and when removing. On success the image keeps the state
     * set before the call; on error it is flipped back and the error is shown.
     */
    fun requestLahei() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().laheiPerson(getUserId(mContext), conversationId!!.toInt()),
            mContext,
            this,
            object : HttpObserver<ResultBean>(mContext) {
                // The response body is not used; success only keeps the state set before the call.
                override fun next(t: BaseResponse<ResultBean>) {}
                override fun error(errorInfo: String) {
                    findViewById<ImageView>(R.id.lahei_tip_img).isSelected =
                        !findViewById<ImageView>(R.id.lahei_tip_img).isSelected
                    showToast(mContext, errorInfo)
                }
            }
        )
    }

    private fun initData() {
        // Shows the loading state before the first profile request; retry does the same.
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches the profile whenever the screen comes back into view, e.g. after returning
        // from the user-info or report screen.
        if (!isFirstResume) {
            //页面返回刷新数据
            requestData()
        }
        isFirstResume = false
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat_setting
    }

    private fun requestData() {
        // Loads the other user's profile. On success the shared handler runs first and
        // initViewData runs only when data is non-null; errors go to the shared error handler.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(conversationId!!.toInt()),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatSettingActivity, null)
                    t.data?.let { info ->
                        initViewData(info)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@ChatSettingActivity,
                        errorInfo,
                        null
                    )
                }
            })
    }

    /**
     * Runs after every successful profile load, so it rebinds views and replaces the follow
     * listener each time.
     */
    private fun initViewData(info: PersonInfoBean) {
        findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(
            info.headIcon,
            AppUtil.dp2px(8f)
        )
        findViewById<TextViewApp>(R.id.name_text).text = info.nickname
        findViewById<TextViewApp>(R.id.id_text).text = "ID:${info.username}"
        findViewById<TextViewApp>(R.id.age_sex_text).run {
            text = info.age.toString()
            // A sex value of 0 leaves the view unselected, and any other value selects it.
            isSelected = !(info.sex == 0)
        }
        // Uses area when present; otherwise province plus a space plus city, e.g. province "P"
        // with no city gives "P "; with no province, just city or an empty string.
        findViewById<TextViewApp>(R.id.address_text).text =
            if (info.area.isNullOrEmpty()) {
                if (info.province.isNullOrEmpty()) {
                    info.city ?: ""
                } else {
                    info.province + " " + (info.city ?: "")
                }
            } else {
                info.area
            }

        // Hides the follow button when the profile is the signed-in user's own.
        val isSelf = getUserId(mContext) == info.userId
        findViewById<TextViewApp>(R.id.guanzhu_text).run {
            visibility = if (isSelf) View.GONE else View.VISIBLE
            // A nonzero isFriend shows mutual follow and takes priority over isCare.
            text = if (info.isFriend != 0) {
                "互相关注"
            } else {
                if (info.isCare != 0) "已关注" else "加关注"
            }
        }
        findViewById<TextViewApp>(R.id.guanzhu_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The label below is set from info.isCare right after this call returns, using
            // whatever value info holds at that moment.
            requestCareUser(mContext, this, info, 0, info.userId, findViewById(R.id.guanzhu_text), "")
            findViewById<TextViewApp>(R.id.guanzhu_text).text =
                if (info.isCare != 0) "已关注" else "加关注"
        }

        // A nonzero isShield marks the user as blocked; each refresh overwrites any toggle made on
        // this screen.
        findViewById<ImageView>(R.id.lahei_tip_img).isSelected = info.isShield != 0


    }
}
