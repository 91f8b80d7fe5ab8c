/*
 * Sets up a bottom-anchored chat RecyclerView with a ChatRecyclerDataCustomAdapter, and holds the
 * per-row behaviours for send-status icons, long-press menus and voice animations. initData must
 * run first, because it creates mAdapter, and the resend click handler uses mAdapter to refresh
 * its row. The adapter is given this instance, the message list and the size limits worked out
 * here. A tap to resend goes back to the host through ChatDataListener as a BaseParams carrying
 * the message. Menu actions 2, 3 and 8 are posted as a RecallMessageEvent through EventBusUtil,
 * and stopPlay resets whatever voice views are stored in mLastAnimViewLeft and mLastAnimViewRight.
 */
package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil

class ChatRecyclerDataCustom {

    /**
     * Stays null until initData runs, and the resend handler's safe call then skips the row
     * refresh.
     */
    var mAdapter: ChatRecyclerAdapterCustom? = null

    fun initData(
        mContext: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<ChatInfoBean>,
        conversationId: String,
        listener: ChatDataListener,
        mediaManager: MediaManager?,
        isGroup: Boolean
    ): ChatRecyclerAdapterCustom? {

        // The pixel sizes are computed once per initData call and passed to the adapter, so they
        // do not follow later changes to the screen width.
        val durationDimen = StringUtil.dp2px(8f)
        // The tag is the hosting activity's hash code as a string, so adapters in different
        // activity instances get different tags.
        val tag = mContext.hashCode().toString()
        // The same 120dp value is used both as the avatar width and as the amount taken off the
        // display width on the next lines.
        val itemAvatarWidth = StringUtil.dp2px(120f)
        //总的最大内容宽度
        val maxContentWidth = AppUtil.displayW - StringUtil.dp2px(120f)
        //用于图片视频资源 最大宽度 根据最大内容宽度
        val maxMediaSize = (maxContentWidth * 0.7f).toInt()
        // Suppose displayW is 1080 and dp2px(120f) returns 360. Then maxContentWidth is 720, and
        // maxMediaSize is 720 * 0.7 = 504, truncated by toInt.
        val mediaMinSize = StringUtil.dp2px(6f)
        //初始化适配器
        mAdapter = ChatRecyclerDataCustomAdapter(
            this@ChatRecyclerDataCustom,
            list, mContext, durationDimen, listener, isGroup, tag, conversationId,
            maxContentWidth,
            maxMediaSize,
            itemAvatarWidth,
            mediaManager,
            mediaMinSize,
            R.layout.chat_item_chat_tip_final,//0
            R.layout.chat_item_chat_limit_tip_final,
            R.layout.chat_item_chat_text_left_final,
            R.layout.chat_item_chat_text_right_final,
            R.layout.chat_item_chat_photo_left_final,
            R.layout.chat_item_chat_photo_right_final,
            R.layout.chat_item_chat_voice_left_final,
            R.layout.chat_item_chat_voice_right_final,
            R.layout.chat_item_chat_vod_left_final,
            R.layout.chat_item_chat_vod_right_final,
            R.layout.chat_item_chat_location_left_final,
            R.layout.chat_item_chat_location_right_final,
            list
        )
        // The listener is registered before the layout manager and adapter are attached, and it
        // keeps references to both this object and the RecyclerView.
        recyclerView.addOnLayoutChangeListener(InitDataLayoutListener(this, recyclerView))
        //初始化LayoutManager
        val layoutManager = LinearLayoutManager(mContext)
        // With stackFromEnd, a list shorter than the screen sits at the bottom, and new rows grow
        // upward from there.
        layoutManager.stackFromEnd = true/*列表从底部开始展示*/
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.setLayoutManager(layoutManager)
        //防止刷新
        recyclerView.itemAnimator.changeDuration = 0
        //初始化适配器
        recyclerView.adapter = mAdapter
        // This returns the adapter just assigned, so it is non-null here even though the return
        // type allows null.
        return mAdapter
    }

    //处理消息状态点击
    internal fun dealMessageStatus(
        mContext: BaseActivity,
        imageView: ImageView?,
        info: ChatInfoBean,
        position: Int,
        listener: ChatDataListener
    ) {
        // Logs under the "status" tag each time a status icon is bound, which helps trace which
        // position got which status.
        LogUtil.show(
            "==dealMessageStatus====info.messageStatus:" + info.messageStatus + "===position:" +
                    position + "===view:" + imageView + "=", "status"
        )
        // If imageView is null, nothing is shown and no retry listener is set.
        imageView?.let {
            // Status 1 shows the icon unselected, so a tap on it starts a resend.
            if (info.messageStatus == 1) {//失败
                val drawable = it.drawable
                if (drawable is AnimationDrawable) {
                    val animationDrawable = drawable
                    if (animationDrawable.isRunning) {//正在运行 要停止动画
                        // A running frame animation is stopped before its image is replaced, so
                        // the old drawable does not keep animating.
                        animationDrawable.stop()
                    }
                }
                it.setImageResource(info.imgResources)
                it.visibility = View.VISIBLE
                it.isSelected = false
            } else if (info.messageStatus == 2) {//发送中
                // The image is set before the drawable is read, so the animation started is the
                // new one for the sending state.
                it.setImageResource(info.imgResources)
                // Selected marks the sending state, and the click handler below ignores taps while
                // it is set.
                it.isSelected = true
                it.visibility = View.VISIBLE
                val drawable = it.drawable
                if (drawable is AnimationDrawable) {
                    (drawable as AnimationDrawable).start()
                }
            } else {//成功
                // Any status other than 1 or 2 counts as success: the animation stops and the icon
                // is hidden.
                val drawable = it.drawable
                if (drawable is AnimationDrawable) {
                    val animationDrawable = drawable
                    if (animationDrawable.isRunning) {//正在运行 要停止动画
                        animationDrawable.stop()
                    }
                }
                it.setImageResource(info.imgResources)
                it.visibility = View.GONE
                it.isSelected = false
            }
            //发送消息重试
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Selection was set only when the status was 2 at bind time, so taps during
                    // sending are ignored.
                    if (it.isSelected) {//发送中在 点击无效
                        return
                    }
                    //修改消息状态为发送中
                    info.messageStatus = 2
                    // The position is the one captured when this listener was bound.
                    mAdapter?.notifyItemChanged(position)

                    //重新发送
                    val chatParams = BaseParams(5)
                    // The same message object is handed to the host rather than a copy.
                    chatParams.valueDataList.add(info)
                    //回调通知
                    listener.clickItem(chatParams)
                }
            })
        }
    }

    //长按消息弹出操作菜单
    internal fun dealLongClickListener(
        mContext: BaseActivity,
        conversationId: String,
        view: View?,
        info: ChatInfoBean,
        list: ArrayList<ChatInfoBean>,
        holder: RecyclerView.ViewHolder,
        isLeft: Boolean
    ) {
        // A null view gets no long-press handling at all.
        view?.let {
            // 不支持长按的处理
            var isEmpty = false
            // Empty content disables the long press whatever the message type is.
            if (info.content.isNullOrEmpty()) {
                isEmpty = true
            } else if (info.msgType == 1
                || info.msgType == 2
            ) {
                //支持长按
            } else if (info.msgType == 3) {
                // For type 3, the extra data is parsed from contentLocal when it is set, and from
                // content otherwise. This writes into info, so later binds see the parsed bean.
                info.chatInfoExtBean =
                    AppUtil.getChatExtBean(if (!info.contentLocal.isNullOrEmpty()) info.contentLocal else info.content)
                if (info.chatInfoExtBean == null) {
                    // If parsing yields null, a fallback bean holding the raw string is created,
                    // so type 3 is always long-clickable.
                    info.chatInfoExtBean = ChatInfoExtBean()
                    info.chatInfoExtBean?.content =
                        if (!info.contentLocal.isNullOrEmpty()) info.contentLocal else info.content
                }
            } else if (info.msgType == 5 && info.chatInfoExtBean != null) {
                // Type 5 allows the menu only when its extra bean has msgType 2. Type 5 with a
                // null bean falls through to the final else and is disabled.
                if (info.chatInfoExtBean?.msgType != 2) {
                    isEmpty = true
                }
            } else {
                isEmpty = true
            }

            if (isEmpty) {//无法长按处理
                // Both the listener and the flag are cleared, because a recycled view may still
                // carry the handler from an earlier message.
                view.setOnLongClickListener(null)
                view.isLongClickable = false

            } else {

                val dialogWidth = StringUtil.dp2px(100f)
                val margin = StringUtil.dp2px(8f)
                view.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {

                        //获得自身在屏幕上的坐标
                        val location = IntArray(2)
                        // These are screen coordinates. The status bar height is subtracted from y
                        // below to place the dialog.
                        view.getLocationOnScreen(location)


                        //长按事件
                        val newInstance = MessageMoreDialogFragmentCustom.newInstance(
                            if (isLeft)
                                location[0] + view.width + margin
                            else location[0] - margin - dialogWidth,
                            location[1] - AppUtil.getStatusBarReal(mContext), info
                        )
                        // The why code chooses the action: 1 copies, 2, 3 and 8 post recall events
                        // with entryType 0, 1 and 2, and 4 asks for storage permission.
                        newInstance.setMOnDismissListener(object :
                            BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick(why: Int) {
                                when (why) {
                                    1 -> {//复制消息
                                        // Null content is copied as an empty string.
                                        val content = info.content ?: ""
                                        AppUtil.copy(
                                            mContext, content,
                                            mContext.getString(R.string.yifuzhi_tip)
                                        )
                                    }
                                    2 -> {

                                        // A message with id 0 posts no event for this action.
                                        if (info.id != 0) {//是双方发送成功的消息
                                            // setClearAlpha(false) is called for actions 2 and 3
                                            // but not for 8.
                                            newInstance.setClearAlpha(false)
                                            val recallMessageEvent = RecallMessageEvent()
                                            // The holder goes with the event, so a subscriber can
                                            // reach the row the menu was opened from.
                                            recallMessageEvent.holder = holder
                                            recallMessageEvent.info = info
                                            recallMessageEvent.isSuccess = false
                                            recallMessageEvent.entryType = 0
                                            EventBusUtil.post(recallMessageEvent)
                                        }
                                    }
                                    3 -> {
                                        if (info.id != 0) {//是双方发送成功的消息
                                            newInstance.setClearAlpha(false)
                                            val recallMessageEvent = RecallMessageEvent()
                                            recallMessageEvent.holder = holder
                                            recallMessageEvent.info = info
                                            recallMessageEvent.isSuccess = false
                                            recallMessageEvent.entryType = 1
                                            EventBusUtil.post(recallMessageEvent)
                                        }
                                    }
                                    4 -> {//保存文件
                                        // The cast assumes the BaseActivity is also a
                                        // FragmentActivity, and it throws otherwise.
                                        StringUtil.requestPermissionsWithDialog(
                                            mContext as FragmentActivity,
                                            StoragePermission(object :
                                                StoragePermission.HaveStoragePermissionCallBack {
                                                override fun onHaveStoragePermission() {
                                                    //下载文件
                                                }
                                            }),
                                            "\u4fdd\u5b58\u6587\u4ef6\uff0c\u9700\u8981\u8bbf\u95ee \"\u624b\u673a\u5b58\u50a8\u6743\u9650\"",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"
                                        )
                                    }
                                    8 -> {
                                        if (info.id != 0) {//是双方发送成功的消息
                                            val recallMessageEvent = RecallMessageEvent()
                                            recallMessageEvent.holder = holder
                                            recallMessageEvent.info = info
                                            recallMessageEvent.isSuccess = false
                                            recallMessageEvent.entryType = 2
                                            EventBusUtil.post(recallMessageEvent)
                                        }
                                    }
                                }
                            }
                        })

                        // The dialog's class name is used as the fragment tag.
                        newInstance.show(
                            mContext.getSupportFragmentManager(),
                            MessageMoreDialogFragmentCustom::class.java.name
                        )
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true
                    }
                })
            }

        }
    }

    //停止播放语音
    var mLastAnimViewLeft: View? = null
    var mLastAnimViewRight: View? = null
    /**
     * Each stored view has its running animation stopped, and its background is then reset to the
     * static frame for its side. The fields are not cleared, so calling this twice is harmless.
     */
    fun stopPlay() {
        if (null != mLastAnimViewLeft) {
            if (mLastAnimViewLeft!!.background is AnimationDrawable) {
                val anim = if (mLastAnimViewLeft != null) mLastAnimViewLeft!!.background else null
                val animationDrawable = anim as AnimationDrawable
                if (animationDrawable.isRunning) {
                    animationDrawable.stop()
                }
            }
            mLastAnimViewLeft?.setBackgroundResource(R.drawable.v_anim3_left)
        }

        if (null != mLastAnimViewRight) {
            if (mLastAnimViewRight!!.background is AnimationDrawable) {
                val anim = if (mLastAnimViewRight != null) mLastAnimViewRight!!.background else null
                val animationDrawable = anim as AnimationDrawable
                if (animationDrawable.isRunning) {
                    animationDrawable.stop()
                }
            }
            mLastAnimViewRight?.setBackgroundResource(R.drawable.v_anim3)
        }
    }


    /**
     * This is the payload posted for menu actions 2, 3 and 8. Here isSuccess is always false, and
     * entryType holds 0, 1 or 2.
     */
    class RecallMessageEvent {
        var holder: RecyclerView.ViewHolder? = null
        var info: ChatInfoBean? = null
        var isSuccess = false
        var entryType = 0
    }

    /**
     * This is the host callback. Here it is called only for the resend tap, with a BaseParams
     * built with 5 that holds the message.
     */
    interface ChatDataListener {
        fun clickItem(params: BaseParams)
    }

    companion object {

        //唯一标记
        const val FROM_TIP_ID = "-999"
        const val FROM_LIMIT_TIP_ID = "-888"
        const val KEFU_TIP_ID = "-666"

        const val TYPE_USER = 1//聊天用户
        const val TYPE_ADDRESS = 2//地址
        const val TYPE_VOD = 3//视频
        const val TYPE_CHONGZHI_VIP = 4//充值会员
        const val TYPE_CHAT_FAIL = 5//聊天失败
    }
}
