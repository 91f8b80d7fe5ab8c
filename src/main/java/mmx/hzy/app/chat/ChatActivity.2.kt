package mmx.hzy.app.chat

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getVipStatus
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.ArrayList
import mmx.hzy.app.R
import mmx.hzy.app.base.AppBaseActivity
import mmx.hzy.app.main.KindAutoLayout

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * chexianType uses the same codes as entryType: 0 demand, 1 job, 2 talent.
     */
    private var chexianInfo: DataInfoBean? = null
    private var chexianType = 0
    internal var isGroup = false
    private var isLimitChat = 0
    internal var mAdapter: ChatRecyclerAdapter? = null
    internal var toUserHeadIcon = ""
    internal var toUserName = ""
    internal var conversationId = ""
    private var messageChatType = EMMessage.ChatType.Chat
    internal val mList = ArrayList<MessageBean>()

    /**
     * 关于车险的信息显示
     */
    private fun showChexianInfoView() {
        if (chexianInfo != null) {
            // The card hides itself after 6000 ms, but only when there is info to show.
            ExecutorObj.delayInvoke(
                getMContext() as Activity,
                6000,
                object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        hideChexianInfoView()
                    }
                })
        } else {
            // With no info, the card stays hidden and the buttons get no listeners.
            return
        }
        // This default label is only kept if chexianType is not 0, 1 or 2.
        var tipStr: String = "[信息]"
        when (chexianType) {
            //需求
            0 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_xq).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_person).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei)
                    .setVisibility(View.GONE)

                findViewById<TextViewApp>(R.id.title_text_xq).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                findViewById<TextViewApp>(R.id.title_text_xq).text = chexianInfo!!.title
                findViewById<TextViewApp>(R.id.content_text_xq).text = chexianInfo!!.content
                findViewById<TextViewApp>(R.id.content_text_xq).visibility =
                    if (chexianInfo!!.content.isNullOrEmpty()) View.GONE else View.VISIBLE

                // type 0 is a general demand, and any other type is a labour demand.
                tipStr =
                    if (chexianInfo!!.type == 0) "[通用需求]" else "[劳务需求]"
            }
            //人才信息
            2 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_xq).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.content_layout_person).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei)
                    .setVisibility(View.GONE)

                findViewById<TextViewApp>(R.id.title_text_person).text = chexianInfo!!.name
                // The " · " separator is only added when a position is present.
                findViewById<TextViewApp>(R.id.content_text_person).text =
                    chexianInfo!!.userInfo.enterpriseName + if (chexianInfo!!.userInfo.enterprisePosition.isNullOrEmpty()) "" else " · " + chexianInfo!!.userInfo.enterprisePosition
                findViewById<TextViewApp>(R.id.content_text_person).visibility =
                    if (chexianInfo!!.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE

                // A work-years value of "0" counts as empty. Each later part adds "  |  " only if
                // an earlier part exists. Example: "3", "本科", "5k" gives "3年  |  本科  |  5k".
                // Salary alone gives "5k".
                var workYears = if (chexianInfo!!.workYears.isNullOrEmpty() || "0" == chexianInfo!!.workYears
                ) "" else "" + chexianInfo!!.workYears + "年"
                var education =
                    if (chexianInfo!!.education.isNullOrEmpty()) "" else (if (workYears.length > 0) "  |  " + chexianInfo!!.education else chexianInfo!!.education)
                var salary =
                    if (chexianInfo!!.salary.isNullOrEmpty()) "" else (if (workYears.length == 0 && education.length == 0) chexianInfo!!.salary else "  |  " + chexianInfo!!.salary)
                findViewById<TextViewApp>(R.id.tip_text_person).text =
                    workYears + education + salary

                tipStr = "[人才信息]"
            }
            //职位信息
            1 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.content_layout_xq).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.content_layout_person).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei)
                    .setVisibility(View.VISIBLE)

                findViewById<TextViewApp>(R.id.title_text_person_zhiwei).text =
                    chexianInfo!!.categoryInfo.name
                findViewById<TextViewApp>(R.id.money_text_person_zhiwei).text =
                    chexianInfo!!.salary
                findViewById<TextViewApp>(R.id.content_text_person_zhiwei).text =
                    chexianInfo!!.userInfo.enterpriseName
                findViewById<TextViewApp>(R.id.content_text_person_zhiwei).visibility =
                    if (chexianInfo!!.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Unlike the talent card, the job card shows workYears without "年". Empty values
                // get no chip, and the chip row is hidden when no chip was added.
                var workYears = chexianInfo!!.workYears ?: ""
                var education = chexianInfo!!.education ?: ""

                val itemList = arrayOf<String>(workYears, education)
                // Old chips are cleared first, so calling this again does not duplicate them.
                findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).removeAllViews()
                for (item in itemList) {
                    if (item.length > 0) {
                        val kindItem = KindAutoLayout(getMContext())
                        kindItem.textItem.text = item
                        kindItem.textItem.setTextColor(resources.getColor(R.color.gray_82))
                        kindItem.textLayout.setBackgroundResource(R.drawable.corner_dp2_gray_f5)
                        findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).addView(
                            kindItem
                        )
                    }
                }
                findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).setVisibility(
                    if (findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).childCount > 0) View.VISIBLE else View.GONE
                )

                tipStr = "[职位信息]"
            }
        }

        findViewById<ImageView>(R.id.close_img_chexian_info).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Fast repeat taps are ignored so one tap cannot close the card twice or send
                // twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                hideChexianInfoView()
                // ExecutorObj.destroy() is called after a manual close or send, just as the card
                // is hidden.
                ExecutorObj.destroy()
            }
        })

        findViewById<TextViewApp>(R.id.zixun_text_chexian_info).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // tipStr is read when the button is clicked, so it has the label set by the when
                // above.
                requestSendDataInfo(chexianInfo!!, chexianType, tipStr)

                hideChexianInfoView()
                ExecutorObj.destroy()
            }
        })
    }

    private fun hideChexianInfoView() {
        findViewById<FrameLayout>(R.id.root_layout_chexian_info).setVisibility(View.GONE)
    }

    internal fun requestUserInfoMine(isWeixin: Boolean) {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(
                getUserId(
                    getMContext()
                )
            ),
            getMContext(),
            this, object : HttpObserver<PersonInfoBean?>(
                getMContext()
            ) {
                // Both next and error close the loading dialog. If data is null, nothing is sent
                // and no toast is shown.
                override fun next(t: BaseResponse<PersonInfoBean?>) {
                    getMContext().showDialogLoading(false)
                    if (t.data != null) {
                        // isWeixin picks between entry type -2 (WeChat) and -3 (phone). Both send
                        // the current user's own profile.
                        if (isWeixin) {
                            requestSendDataInfo(
                                DataInfoBean(),
                                -2,
                                "[微信]",
                                t.data
                            )
                        } else {
                            requestSendDataInfo(
                                DataInfoBean(),
                                -3,
                                "[电话]",
                                t.data
                            )
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    getMContext().showDialogLoading(false)
                    getMContext().showToast("获取个人信息失败，请重试")
                }
            })
    }

    internal fun requestJianliInfo() {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.jianliInfoByUserId(
                getUserId(
                    getMContext()
                )
            ),
            getMContext(),
            this, object : HttpObserver<DataInfoBean?>(
                getMContext()
            ) {
                override fun next(t: BaseResponse<DataInfoBean?>) {
                    getMContext().showDialogLoading(false)
                    // A null resume means the user has none yet. This is reported instead of
                    // sending an empty card.
                    if (t.data != null) {
                        requestSendDataInfo(
                            t.data!!,
                            -1,
                            "[简历]"
                        )
                    } else {
                        getMContext().showToast("您还没有简历，请先完善简历")
                    }
                }

                override fun error(errorInfo: String?) {
                    getMContext().showDialogLoading(false)
                    getMContext().showToast("获取简历失败，请重试")
                }
            })
    }

    /**
     * 发送一条消息类型
     * @param info 发送的信息数据
     * @param entryType 发送消息来源类型
     * @param msgTipText 发送消息提示文字
     * @param personInfo 微信或电话信息
     */
    internal fun requestSendDataInfo(
        info: DataInfoBean, entryType: Int,
        msgTipText: String, personInfo: PersonInfoBean? = null
    ) {
        // If sending is not allowed, the whole method returns early: no row is added and nothing
        // is sent.
        if (!isAllowSendMessage()) {
            return
        }
        showEmptyContentView()

        //创建消息内容体
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msgTipText), conversationId)
        //自定义扩展属性
        var message_txt_ext = MessageExtBean()
        message_txt_ext.userName = getName(this)
        message_txt_ext.userHeadIcon = getUrl(this)
        // In a group, toUserHeadIcon and toUserName hold the group's icon and name, so they go
        // into the group fields.
        if (isGroup) {
            message_txt_ext.groupHeadIcon = toUserHeadIcon
            message_txt_ext.groupName = toUserName
        } else {
            message_txt_ext.toUserHeadIcon = toUserHeadIcon
            message_txt_ext.toUserName = toUserName
        }
        when (entryType) {
            -3 -> {
                // personInfo is null unless called from requestUserInfoMine. Gson turns null into
                // the text "null".
                message_txt_ext.dianhuaInfo = Gson().toJson(personInfo)
            }
            -2 -> {
                message_txt_ext.weixinInfo = Gson().toJson(personInfo)
            }
            -1 -> {
                message_txt_ext.jianliInfo = Gson().toJson(info)
            }
            0 -> {
                message_txt_ext.xuqiuInfo = Gson().toJson(info)
            }
            1 -> {
                message_txt_ext.zhiweiInfo = Gson().toJson(info)
            }
            2 -> {
                message_txt_ext.rencaiInfo = Gson().toJson(info)
            }
        }
        // Only the field matching entryType is filled: -3 phone, -2 WeChat, -1 resume, and 0/1/2
        // as in chexianType. Any other value sends just the name and icon fields.
        val ext = toJsonMessageExt(message_txt_ext)
        LogUtil.show("================" + ext, "环信")
        messageSetAttr(message, ext)

        //根据聊天类型判断是普通单聊还是群组聊天
        message.chatType = messageChatType
        //发送消息回调
        val size = mList.size
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                // Send callbacks may arrive off the main thread, so the adapter is only touched
                // inside runOnUiThread.
                runOnUiThread { mAdapter?.notifyItemChanged(size) }
            }

            override fun onError(code: Int, error: String?) {
                runOnUiThread { mAdapter?.notifyItemChanged(size) }
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })

        //消息实体类
        val messageBean = MessageBean()
        messageBean.emMessage = message
        messageBean.fromId = getUserId(getMContext()).toString()
        messageBean.fromHeadIcon = getUrl(this@ChatActivity)
        messageBean.fromName = getName(this@ChatActivity)
        messageBean.lastMessage = StringUtil.encode(msgTipText)
        messageBean.lastTime = message.msgTime
        when (entryType) {
            -3 -> {
                messageBean.dianhuaInfo = personInfo
            }
            -2 -> {
                messageBean.weixinInfo = personInfo
            }
            -1 -> {
                messageBean.jianliInfo = info
            }
            0 -> {
                messageBean.xuqiuInfo = info
            }
            1 -> {
                messageBean.zhiweiInfo = info
            }
            2 -> {
                messageBean.rencaiInfo = info
            }
        }
        mList.add(messageBean)

        notifyDataSetChanged()
        // The list scrolls to the last item only once an adapter exists.
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(
                mAdapter!!.itemCount - 1
            )
        }
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    private fun requestIsMoshengren() {
        if (!isGroup) {
            // The VIP result is overwritten by the last assignment, so a one-to-one chat always
            // ends with isLimitChat = 0. Group chats leave it unchanged.
            if (getVipStatus(getMContext()) != 0) {
                isLimitChat = 0
            } else {
                isLimitChat = 1
            }
            //最终始终不限制聊天
            isLimitChat = 0
        }
    }
}
