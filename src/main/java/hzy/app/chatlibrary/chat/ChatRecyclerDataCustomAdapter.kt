/*
 * Binds a list of chat messages to RecyclerView rows: getItemViewType sorts each ChatInfoBean into
 * a row type by sender, message type and the extension bean parsed from its content, and initView
 * fills the row for that type. Rows for the current user get odd types (3, 5, 7, 9, 11) and rows
 * from others get even ones (2, 4, 6, 8, 10), with 1 for tip lines and -1 for the free-message
 * limit row. getItemViewType stores its parse result on the message, and initView calls it again
 * before its switch, so the later branches read that stored bean. Long clicks and send status go
 * to the owning ChatRecyclerDataCustom and taps go to its ChatDataListener. Video sizes are read
 * on a background executor and image sizes through ChatRecyclerDataCustomImageLoader, and the
 * holder's tag marks which message a row currently shows.
 */
package hzy.app.chatlibrary.chat

import android.media.MediaMetadataRetriever
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLGif
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import kotlin.math.min

/**
 * Adapter over list, whose indexes are the RecyclerView positions; the same list is also handed to
 * owner.dealLongClickListener on each bind. The twelve headLayoutId values and mIdHeadList go
 * straight to ChatRecyclerAdapterCustom and are not read here. Media widths are capped at
 * maxWidth, with defaultWidth used while a message has no known width, and media heights are
 * capped at maxHeight. isGroup hides the read tip on own messages, and eventType and
 * conversationId are passed on unchanged to AppUtil.putUrlClick and dealLongClickListener.
 */
class ChatRecyclerDataCustomAdapter(val owner: ChatRecyclerDataCustom,
                                    private val list: ArrayList<ChatInfoBean>, val mContext: BaseActivity,
                                    private val radius: Int, val listener: ChatRecyclerDataCustom.ChatDataListener, private val isGroup: Boolean, private val eventType: String,private val conversationId:String,
                                    val maxWidth: Int,
                                    private val maxHeight: Int,
                                    val defaultWidth: Int,
                                    val mediaManager: MediaManager?,
                                    private val dp6: Int,
                                    headLayoutId1: Int,
                                    headLayoutId2: Int,
                                    headLayoutId3: Int,
                                    headLayoutId4: Int,
                                    headLayoutId5: Int,
                                    headLayoutId6: Int,
                                    headLayoutId7: Int,
                                    headLayoutId8: Int,
                                    headLayoutId9: Int,
                                    headLayoutId10: Int,
                                    headLayoutId11: Int,
                                    headLayoutId12: Int,
                                    mIdHeadList: List<*>) : ChatRecyclerAdapterCustom(headLayoutId1, headLayoutId2, headLayoutId3, headLayoutId4, headLayoutId5, headLayoutId6, headLayoutId7, headLayoutId8, headLayoutId9, headLayoutId10, headLayoutId11, headLayoutId12, mIdHeadList) {


    // Picks the row type from the message at position. Sender id -999 gives 1 and -888 gives -1.
    // Otherwise the result splits on whether sendUserId matches getUserId(mContext): non-empty
    // content with msgType 4, 3 or 2 gives voice, video or image, and msgType 5 is parsed further.
    // For example, another user's msgType 2 with content gives 4, while the same message from the
    // current user gives 5. Anything that matches nothing, including empty content, falls back to
    // text (2 or 3).
    override fun getItemViewType(position: Int): Int {
        val info = list.get(position)
        // Both special ids are checked before ownership, so they take effect even for the current
        // user's own id; -999 shares type 1 with recall notices.
        if (info.sendUserId.toString()=="-999"){
            val sum = 1//系统文本消息提示
            return sum
        }
        if (info.sendUserId.toString()=="-888"){
           //限免消息提示
            return -1
        }
        // Each odd type here is the right-side counterpart of the even type one below it in the
        // else branch, matching the left/right comments in initView.
        if (info.sendUserId.toString() == getUserId(mContext).toString()) {
            if (!info.content.isNullOrEmpty() && info.msgType == 4) {
                val sum = 7//语音
                return sum
            }

            if (!info.content.isNullOrEmpty() && info.msgType == 3) {
                val sum = 9//视频
                return sum
            }

            if (!info.content.isNullOrEmpty() && info.msgType == 2) {
                val sum = 5//图片
                return sum
            }

            if (!info.content.isNullOrEmpty() && info.msgType == 5) {
                // Side effect: the parsed bean stays on the message, and initView reads it for
                // types 1, 2, 3, 10 and 11. A null parse falls through to plain text. addressInfo
                // is checked before the inner msgType, so a bean with both an address and msgType
                // 1 still becomes a location row.
                info.chatInfoExtBean = AppUtil.getChatExtBean(info.content)
                if (info.chatInfoExtBean != null) {
                    if( info.chatInfoExtBean.addressInfo!=null){
                        val sum = 11//定位消息
                        return sum
                    }
                    // Inner msgType 1 becomes a tip line, which initView words as a recall notice.
                    if (info.chatInfoExtBean.msgType == 1) {
                        val sum = 1//系统文本消息提示
                        return sum
                    }
                    if (info.chatInfoExtBean.msgType == 2) {
                        val sum = 3//文本
                        return sum
                    }
                }
            }
            val sum = 3//文本
            return sum
        } else {
            // Messages from anyone else are checked in the same order as the own-message branch,
            // with each type one lower.
            if (!info.content.isNullOrEmpty() && info.msgType == 4) {
                val sum = 6//语音
                return sum
            }

            if (!info.content.isNullOrEmpty() && info.msgType == 3) {
                val sum = 8//视频
                return sum
            }

            if (!info.content.isNullOrEmpty() && info.msgType == 2) {
                val sum = 4//图片
                return sum
            }
            if (!info.content.isNullOrEmpty() && info.msgType == 5) {
                // Same parse, side effect and check order as the own-message branch; the results
                // map to 10, 1 or 2.
                info.chatInfoExtBean = AppUtil.getChatExtBean(info.content)
                if (info.chatInfoExtBean != null) {
                    if( info.chatInfoExtBean.addressInfo!=null){
                        val sum = 10//定位消息
                        return sum
                    }
                    if (info.chatInfoExtBean.msgType == 1) {
                        val sum = 1//系统文本消息提示
                        return sum
                    }
                    if (info.chatInfoExtBean.msgType == 2) {
                        val sum = 2//文本
                        return sum
                    }
                }
            }
            val sum = 2//文本
            return sum
        }
    }

    override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
        // Every row type gets a MainViewHolder; initView binds only holders of that class.
        return MainViewHolder(itemView)
    }

    // Binds the message at position into whatever layout the holder was inflated from. Views are
    // looked up by id and most steps are guarded by a null check, so a step does nothing when the
    // row's layout lacks that view. Shared parts run first: visibility reset, avatar, time line,
    // read tips and send status. The per-type switch runs after them.
    override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is MainViewHolder) {
            val info = list.get(position)
            // Each of these root layouts is set VISIBLE on every bind, whatever an earlier bind of
            // a reused holder left behind; the ?. skips any that are not in this layout.
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_tip_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_limit_tip_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_left_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_right_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_photo_left_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_photo_right_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_voice_left_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_voice_right_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_vod_right_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_vod_left_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_location_left_final)?.visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.root_layout_location_right_final)?.visibility = View.VISIBLE

            if (viewHolder.itemView.findViewById<ImageView>(R.id.url_image_head_chat) != null) {
                // The avatar loads rounded with radius, and a tap reports the holder, position and
                // message to the listener.
                viewHolder.itemView.findViewById<ImageView>(R.id.url_image_head_chat)!!.setImageURLRound(
                    info.sendUserHeadIcon, radius
                )
                viewHolder.itemView.findViewById<ImageView>(R.id.url_image_head_chat)!!.setOnClickListener {
                    listener.dealMessageHeadClick(mContext, viewHolder, position, info)
                }
            }

            if (viewHolder.itemView.findViewById<TextViewApp>(R.id.time_text_chat) != null) {
                viewHolder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).text =
                        toSumTime2(info.sendTime)
                // The time line shows on the first row, and on any row more than 180000 (1000 * 60
                // * 3) sendTime units from the row above. For example, times 1000000 and 1200000
                // show it, while 1000000 and 1100000 hide it. Math.abs makes the check work
                // whichever of the two is larger.
                if (position == 0) {
                    viewHolder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.VISIBLE
                } else {
                    val info2 = list[position - 1]
                    if (Math.abs(info.sendTime - info2.sendTime) > 1000 * 60 * 3) {
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.VISIBLE
                    } else {
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.GONE
                    }
                }
                // This runs after the gap check, so a non-positive time hides the line even on the
                // first row.
                if (info.sendTime <= 0){
                    viewHolder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.GONE
                }
            }
            if (viewHolder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left) != null) {
                // The left read tip is always INVISIBLE, but its text is still set; INVISIBLE
                // keeps the slot's space in the layout.
                viewHolder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left).visibility = View.INVISIBLE
                viewHolder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left).text =
                        mContext.getString(if (info.isRead != 0) R.string.chat_yidu else R.string.chat_weidu)
            }
            if (viewHolder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right) != null) {
                // Read state shows only in one-to-one chats and only under the current user's own
                // messages; any non-zero isRead counts as read.
                viewHolder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right).visibility =
                        if (isGroup || (info.sendUserId.toString() != getUserId(mContext).toString())) View.INVISIBLE else View.VISIBLE
                viewHolder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right).text =
                        mContext.getString(if (info.isRead != 0) R.string.chat_yidu else R.string.chat_weidu)
            }

            //显示红叉还是loading
            info.imgResources=if (info.messageStatus == 1) {
                R.drawable.ic_chat_fail
            }else if (info.messageStatus == 2) {
                R.drawable.anim_chat_loading
            } else {
                0
            }

            // Just above, imgResources maps messageStatus 1 to the fail icon, 2 to the loading
            // animation and anything else to 0. The message carries that value into
            // dealMessageStatus together with the right-side fail button, which is null in layouts
            // without one.
            owner.dealMessageStatus(mContext,viewHolder.itemView.findViewById<ImageButton>(R.id.fail_tip_imgbtn_chat_right),info,position,listener)

            // The type is recomputed here rather than taken from the holder, which also re-parses
            // chatInfoExtBean for msgType 5 messages before the branches below read it.
            val itemViewType = getItemViewType(position)
            when (itemViewType) {
                -1 -> {
                    //限免提示
                    if (viewHolder.itemView.findViewById<TextViewApp>(R.id.limit_tip_text_chat) != null) {
                        // Limit row: fixed texts, plus a tap on the top-up label that calls
                        // listener.getBalance.
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.limit_tip_text_chat).text =
                            "5条免费消息已用完，快去充值吧"
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.limit_tip_chongzhi_chat).text =
                            "去充值"
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.limit_tip_chongzhi_chat)
                            .setOnClickListener {
                                listener.getBalance(mContext,viewHolder, position, info)
                            }
                    }
                }

                1 -> {
                    //系统消息
                    if (viewHolder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat) != null) {

                        // Tip rows show the raw content, or an empty string for null. A recall
                        // bean (inner msgType 1) replaces it with a notice worded by whether the
                        // current user sent the message.
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).text =
                                info.content ?: ""
                        if (info.chatInfoExtBean!=null &&info.chatInfoExtBean.msgType==1){
                            if (info.sendUserId.toString()==getUserId(mContext).toString()){
                                viewHolder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).setText("你撤回了一条消息")
                            }else{
                                viewHolder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).setText("对方撤回了一条消息")
                            }
                        }
                    }
                }

                2 -> {
                    //左边文本聊天消息
                    if (viewHolder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_left) != null) {
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_left).text =
                                info.sendUserNickname

                        // Clears any movement method left on the reused view before putUrlClick
                        // builds the new text.
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).movementMethod =
                                null
                        // The body defaults to the raw content. For a quote (inner msgType 2 with
                        // yinyongInfo), the body comes from the bean's own content and the quote
                        // preview is shown.
                        var data=(info.content?:"");
                        if (info.chatInfoExtBean!=null && info.chatInfoExtBean.msgType==2 && info.chatInfoExtBean.yinyongInfo!=null){
                            data=(info.chatInfoExtBean.content?:"");
                            viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong).visibility=View.VISIBLE
                            // Reset before the branches: an empty click handler and hidden media
                            // parts, so a reused holder does not keep the previous quote's tap or
                            // thumbnail. The plain-text quote branch below keeps this empty
                            // handler.
                            viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong).setOnClickListener { }
                            viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat_yinyong).visibility=View.GONE
                            viewHolder.itemView.findViewById<ImageView>(R.id.vod_tip_chat_img_yinyong).visibility=View.GONE

                            // Quoted video: its content is parsed into its own bean, stored on the
                            // quoted message. When parsing fails, a new bean wraps the raw content
                            // instead, so the thumbnail always loads from that bean's content.
                            if (!info.chatInfoExtBean.yinyongInfo.content.isNullOrEmpty() && info.chatInfoExtBean.yinyongInfo.msgType==3){
                                viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat_yinyong).visibility=View.VISIBLE
                                viewHolder.itemView.findViewById<ImageView>(R.id.vod_tip_chat_img_yinyong).visibility=View.VISIBLE
                                viewHolder.itemView.findViewById<TextViewApp>(R.id.yinyong_tip_text_yinyong).text="${info.chatInfoExtBean.yinyongInfo.sendUserNickname}："
                                info.chatInfoExtBean.yinyongInfo.chatInfoExtBean= AppUtil.getChatExtBean(info.chatInfoExtBean.yinyongInfo.content)
                                if (info.chatInfoExtBean.yinyongInfo.chatInfoExtBean==null){
                                    info.chatInfoExtBean.yinyongInfo.chatInfoExtBean=ChatInfoExtBean()
                                    info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content=info.chatInfoExtBean.yinyongInfo.content
                                }
                                viewHolder.itemView.findViewById<ImageView>(R.id.vod_chat_img_yinyong).setImageURLRound(info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content,0,true)
                                viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong)
                                    .setOnClickListener {
                                        listener.dealMessageYinyongClick(mContext,viewHolder, position, info)
                                    }
                            }else if (!info.chatInfoExtBean.yinyongInfo.content.isNullOrEmpty() && info.chatInfoExtBean.yinyongInfo.msgType==2){
                                // Quoted image: the same frame without the play icon, loaded
                                // straight from the quoted content.
                                viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat_yinyong).visibility=View.VISIBLE
                                viewHolder.itemView.findViewById<TextViewApp>(R.id.yinyong_tip_text_yinyong).text="${info.chatInfoExtBean.yinyongInfo.sendUserNickname}："
                                viewHolder.itemView.findViewById<ImageView>(R.id.vod_chat_img_yinyong).setImageURLRound(info.chatInfoExtBean.yinyongInfo.content,0,true)
                                viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong)
                                    .setOnClickListener {
                                        listener.dealMessageYinyongClick(mContext!!, viewHolder,position, info)
                                    }
                            }else{
                                // Quoted text: if the quoted content is itself a quote bean (inner
                                // msgType 2), its inner content is shown after the nickname;
                                // otherwise the raw content is shown.
                                val chatYinyongInfoExtBean= AppUtil.getChatExtBean(info.chatInfoExtBean.yinyongInfo.content)
                                if (chatYinyongInfoExtBean!=null && chatYinyongInfoExtBean.msgType==2){
                                    viewHolder.itemView.findViewById<TextViewApp>(R.id.yinyong_tip_text_yinyong).text="${info.chatInfoExtBean.yinyongInfo.sendUserNickname}："+chatYinyongInfoExtBean.content
                                }else{
                                    viewHolder.itemView.findViewById<TextViewApp>(R.id.yinyong_tip_text_yinyong).text="${info.chatInfoExtBean.yinyongInfo.sendUserNickname}："+info.chatInfoExtBean.yinyongInfo.content
                                }
                            }

                        }else{
                            viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong).visibility=View.GONE
                        }

                        // putUrlClick receives the view, the body and R.color.url_color, and its
                        // return value becomes the text.
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).text =AppUtil.putUrlClick(viewHolder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left),mContext,data,R.color.url_color,eventType);

                        // The last argument is true for left-side rows and false for right-side
                        // ones; image and video rows compute the same flag from the sender.
                        owner.dealLongClickListener(mContext,conversationId, viewHolder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left),info, list,viewHolder,true)
                    }
                }
                // Mirror of type 2 for the current user's messages. The quote handling is the
                // same, but it uses the right-side views, R.color.white for putUrlClick and false
                // for dealLongClickListener.
                3 -> {
                    //右边文本聊天
                    if (viewHolder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_right) != null) {
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_right).text =
                                info.sendUserNickname

                        viewHolder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).movementMethod =
                                null
                        var data=(info.content?:"");
                        if (info.chatInfoExtBean!=null && info.chatInfoExtBean.msgType==2 && info.chatInfoExtBean.yinyongInfo!=null){
                            data=(info.chatInfoExtBean.content?:"");
                            viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong).visibility=View.VISIBLE
                            viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong).setOnClickListener { }
                            viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat_yinyong).visibility=View.GONE
                            viewHolder.itemView.findViewById<ImageView>(R.id.vod_tip_chat_img_yinyong).visibility=View.GONE

                            if (!info.chatInfoExtBean.yinyongInfo.content.isNullOrEmpty() && info.chatInfoExtBean.yinyongInfo.msgType==3){
                                viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat_yinyong).visibility=View.VISIBLE
                                viewHolder.itemView.findViewById<ImageView>(R.id.vod_tip_chat_img_yinyong).visibility=View.VISIBLE
                                viewHolder.itemView.findViewById<TextViewApp>(R.id.yinyong_tip_text_yinyong).text="${info.chatInfoExtBean.yinyongInfo.sendUserNickname}："
                                info.chatInfoExtBean.yinyongInfo.chatInfoExtBean= AppUtil.getChatExtBean(info.chatInfoExtBean.yinyongInfo.content)
                                if (info.chatInfoExtBean.yinyongInfo.chatInfoExtBean==null){
                                    info.chatInfoExtBean.yinyongInfo.chatInfoExtBean=ChatInfoExtBean()
                                    info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content=info.chatInfoExtBean.yinyongInfo.content
                                }
                                viewHolder.itemView.findViewById<ImageView>(R.id.vod_chat_img_yinyong).setImageURLRound(info.chatInfoExtBean.yinyongInfo.chatInfoExtBean.content,0,true)
                                viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong)
                                    .setOnClickListener {
                                        listener.dealMessageYinyongClick(mContext,viewHolder, position, info)
                                    }
                            }else if (!info.chatInfoExtBean.yinyongInfo.content.isNullOrEmpty() && info.chatInfoExtBean.yinyongInfo.msgType==2){
                                viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat_yinyong).visibility=View.VISIBLE
                                viewHolder.itemView.findViewById<TextViewApp>(R.id.yinyong_tip_text_yinyong).text="${info.chatInfoExtBean.yinyongInfo.sendUserNickname}："
                                viewHolder.itemView.findViewById<ImageView>(R.id.vod_chat_img_yinyong).setImageURLRound(info.chatInfoExtBean.yinyongInfo.content,0,true)
                                viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong)
                                    .setOnClickListener {
                                        listener.dealMessageYinyongClick(mContext,viewHolder, position, info)
                                    }
                            }else{
                                val chatYinyongInfoExtBean= AppUtil.getChatExtBean(info.chatInfoExtBean.yinyongInfo.content)
                                if (chatYinyongInfoExtBean!=null && chatYinyongInfoExtBean.msgType==2){
                                    viewHolder.itemView.findViewById<TextViewApp>(R.id.yinyong_tip_text_yinyong).text="${info.chatInfoExtBean.yinyongInfo.sendUserNickname}："+chatYinyongInfoExtBean.content
                                }else{
                                    viewHolder.itemView.findViewById<TextViewApp>(R.id.yinyong_tip_text_yinyong).text="${info.chatInfoExtBean.yinyongInfo.sendUserNickname}："+info.chatInfoExtBean.yinyongInfo.content
                                }
                            }

                        }else{
                            viewHolder.itemView.findViewById<LinearLayout>(R.id.yinyong_tip_layout_yinyong).visibility=View.GONE
                        }
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).text =AppUtil.putUrlClick(viewHolder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right),mContext,data,R.color.white,eventType);

                        owner.dealLongClickListener(mContext,conversationId, viewHolder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right),info, list,viewHolder,false)
                    }
                }
                // Image rows for both sides share one branch; only the long-click side flag
                // differs.
                4, 5 -> {
                    //左右图片聊天
                    if (viewHolder.itemView.findViewById<ImageView>(R.id.photo_chat) != null) {

                        // The side flag is true when someone else sent the image, matching the
                        // true and false passed by the left and right text rows.
                        owner.dealLongClickListener(mContext,conversationId, viewHolder.itemView.findViewById<ImageView>(R.id.photo_chat),info, list,viewHolder,(info.sendUserId.toString() != getUserId(mContext).toString()))

                        // Width is widthImg capped at maxWidth, or defaultWidth while widthImg is
                        // 0; height here is always maxHeight. For example, with maxWidth 600 and
                        // defaultWidth 300, a widthImg of 0 gives 300, 400 gives 400 and 900 gives
                        // 600.
                        info.itemWidth = Math.min(maxWidth, if (info.widthImg == 0) defaultWidth else info.widthImg)
                        info.itemHeight = maxHeight
                        // Tags the holder, under the photo view id, with the message it now shows.
                        viewHolder.itemView.setTag(R.id.photo_chat, info)

                        if (info.widthImg == 0) {
                            // Reads the image's size in the background; the loader sets the width
                            // and refreshes the list once it knows it.
                            ChatRecyclerDataCustomImageLoader(viewHolder.itemView, this@ChatRecyclerDataCustomAdapter, info, position, viewHolder).run()
                        }

                        // Applies the size known now, which is the defaultWidth estimate while
                        // widthImg is still 0.
                        viewHolder.itemView.findViewById<ImageView>(R.id.photo_chat).viewSetLayoutParamsWh(info.itemWidth, info.itemHeight)

                        // A non-empty contentLocal is loaded in place of content, and
                        // default_placeholder shows until the image arrives.
                        viewHolder.itemView.findViewById<ImageView>(R.id.photo_chat).setImageURLGif(
                            if (info.contentLocal.isNullOrEmpty()) info.content else info.contentLocal, false, R.drawable.default_placeholder
                        )

                        viewHolder.itemView.findViewById<ImageView>(R.id.photo_chat).setOnClickListener {
                            listener.dealMessageImageClick(mContext,viewHolder, position, info)
                        }
                    }
                }

                6, 7 -> {
                    //左右语音聊天
                    info.chatInfoExtBean = AppUtil.getChatExtBean(info.content)
                    // Voice rows re-parse content on each bind. If the content is not a bean, a
                    // bare one holding the raw content is made, and seconds then reads that bean's
                    // default.
                    if (info.chatInfoExtBean==null){
                        info.chatInfoExtBean=ChatInfoExtBean()
                        info.chatInfoExtBean.content=info.content
                    }

                    if (itemViewType == 6) {
                        // Left side: the duration with the ″ mark, a fixed background frame, and
                        // the unread dot hidden on every bind.
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.voice_time_text_chat_left).text = "${info.chatInfoExtBean.seconds}″"
                        viewHolder.itemView.findViewById<View>(R.id.voice_view_chat_left)
                                .setBackgroundResource(R.drawable.v_anim3_left)
                        viewHolder.itemView.findViewById<View>(R.id.voice_unread_tip_chat_left).visibility =
                                View.INVISIBLE

                        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the layout's
                        // natural width, which getRecorderViewWidth combines with seconds. The -2
                        // passed for height is the value of LayoutParams.WRAP_CONTENT.
                        viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).measure(0, 0)

                        viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).viewSetLayoutParamsWh(
                                StringUtil.getRecorderViewWidth(mContext, viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).measuredWidth,info.chatInfoExtBean.seconds), -2)

                        owner.dealLongClickListener(mContext,conversationId,viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left),info, list,viewHolder,true)

                        viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left)
                            .setOnClickListener {
                                // A tap hands the whole item view, the holder, position and
                                // message to the left-side audio callback.
                                listener.dealMessageAudioLeftClick(viewHolder.itemView,mContext,viewHolder, position, info)
                            }
                    } else {
                        // The right side mirrors the left, without the unread dot.
                        viewHolder.itemView.findViewById<View>(R.id.voice_view_chat_right)
                                .setBackgroundResource(R.drawable.v_anim3)
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.voice_time_text_chat_right).text =
                                "${info.chatInfoExtBean.seconds}″";
                        viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).measure(0, 0)
                        viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).viewSetLayoutParamsWh(
                                StringUtil.getRecorderViewWidth(mContext, viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).measuredWidth.toInt(),info.chatInfoExtBean.seconds), -2)

                        owner.dealLongClickListener(mContext,conversationId,viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right),info, list,viewHolder,false)

                        viewHolder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right)
                            .setOnClickListener {
                                listener.dealMessageAudioRightClick(viewHolder.itemView,mContext,viewHolder, position, info)
                            }
                    }

                }

                // Location rows for both sides share one branch and read the bean stored by
                // getItemViewType.
                10, 11 -> {
                    //左右定位消息
                    if (info.chatInfoExtBean != null && info.chatInfoExtBean.addressInfo != null) {
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.location_chat_name).text =
                                info.chatInfoExtBean.addressInfo.addressName
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.location_chat_address).text =
                                info.chatInfoExtBean.addressInfo.address
                    } else {
                        // Both lines fall back to the chat_weizhi_weizhi string when the bean or
                        // its address is missing; the tap below still reaches the listener either
                        // way.
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.location_chat_name).text =
                                mContext.getString(R.string.chat_weizhi_weizhi)
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.location_chat_address).text =
                                mContext.getString(R.string.chat_weizhi_weizhi)
                    }
                    viewHolder.itemView.findViewById<LinearLayout>(R.id.location_chat_root_layout).setOnClickListener {
                        listener.dealMessageLocationClick(mContext, viewHolder, position, info)
                    }
                }

                else -> {
                    //左右视频聊天
                    if (viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat) != null) {
                        // Video rows (getItemViewType gives 8 or 9 here): the bean is parsed from
                        // contentLocal when it is set, else from content. When parsing fails, a
                        // bare bean wraps that string, so chatInfoExtBean.content feeds the
                        // duration, the size read and the thumbnail.
                        info.chatInfoExtBean= AppUtil.getChatExtBean(if (info.contentLocal.isNullOrEmpty()) info.content else info.contentLocal)

                        if (info.chatInfoExtBean==null){
                            info.chatInfoExtBean=ChatInfoExtBean()
                            info.chatInfoExtBean.content= if (info.contentLocal.isNullOrEmpty()) info.content else info.contentLocal
                        }

                        LogUtil.show("info.chatInfoExtBean.content:${info.chatInfoExtBean.content}===info.contentLocal:${info.contentLocal}====info.content:${info.content}","vodgifCallback")
                        owner.dealLongClickListener(mContext,conversationId,viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat),info, list,viewHolder,(info.sendUserId.toString() != getUserId(mContext).toString()))

                        // The duration is hidden when seconds is 0 or less; its text is set either
                        // way.
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.vod_time_chat_text).visibility=if (info.chatInfoExtBean.seconds<=0) View.GONE else View.VISIBLE
                        viewHolder.itemView.findViewById<TextViewApp>(R.id.vod_time_chat_text).text=FormatTimeUtil.formatTimeMinuteAndSecond(info.chatInfoExtBean.seconds)

                        // The first size uses the same rule as image rows; the background task
                        // below may replace it.
                        info.itemWidth = Math.min(maxWidth, if (info.widthImg == 0) defaultWidth else info.widthImg)
                        info.itemHeight = maxHeight
                        viewHolder.itemView.setTag(R.id.vod_layout_chat, info)

                        if (info.widthImg == 0) {
                            // Runs only while widthImg is 0. Once a read succeeds, widthImg is
                            // stored on the message, so later binds skip the read.
                            ExecutorObj.newExecutorService().execute {
                                val mediaMetadataRetriever = MediaMetadataRetriever()
                                try {
                                    // The empty header map selects the overload that takes a URL
                                    // string. A missing width or height makes parseInt throw,
                                    // which lands in the catch, is logged and leaves the first
                                    // size in place.
                                    mediaMetadataRetriever.setDataSource(info.chatInfoExtBean.content ?: "", HashMap())
                                    val vieww = Integer.parseInt(
                                            mediaMetadataRetriever.extractMetadata(
                                                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                                            )
                                    )
                                    val viewh = Integer.parseInt(
                                            mediaMetadataRetriever.extractMetadata(
                                                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                                            )
                                    );
                                    info.widthImg = vieww
                                    info.heightImg = viewh
                                    // Width is the video width capped at maxWidth, or defaultWidth
                                    // for a width of 0. Height scales viewh by maxWidth / vieww
                                    // and is capped at maxHeight. For example, with maxWidth 600
                                    // and maxHeight 800, a 1080x1920 video gives width 600 and
                                    // height 1920 * 600 / 1080 ≈ 1066, capped to 800. A 300x400
                                    // video gives width 300 and height 400 * 2 = 800.
                                    info.itemWidth = min(maxWidth, info.widthImg)
                                    if (info.itemWidth == 0) {
                                        info.itemWidth = defaultWidth
                                    }
                                    val instance = maxWidth.toDouble() / vieww.toDouble()
                                    var needheight = (viewh.toDouble() * instance)
                                    // A zero scaled height is retried with maxWidth /
                                    // defaultWidth; when viewh is 0 this still gives 0.
                                    if (needheight == 0.0) {
                                        val instance = maxWidth.toDouble() / defaultWidth.toDouble()
                                        needheight = (viewh.toDouble() * instance)
                                    }
                                    info.itemHeight = needheight.toInt()
                                    info.itemHeight = min(maxHeight, info.itemHeight)
                                    // Back on the UI thread, the size is applied only if the
                                    // holder's tag is still this exact message object, since the
                                    // holder may have been rebound to another message while the
                                    // read ran.
                                    mContext.runOnUiThread {
                                        if (viewHolder.itemView.getTag(R.id.vod_layout_chat) === info) {
                                            viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat).viewSetLayoutParamsWh(info.itemWidth, info.itemHeight)
                                            viewHolder.itemView.findViewById<ImageView>(R.id.vod_chat_img).viewSetLayoutParamsWh(info.itemWidth, info.itemHeight)
                                        }
                                    }
                                } catch (e: Exception) {
                                    LogUtil.show(e.message, "ChatRecyclerDataCustomAdapter")
                                } finally {
                                    // Released in finally, so the retriever is freed after both
                                    // success and failure.
                                    mediaMetadataRetriever.release()
                                }
                            }
                        }

                        // Applied at once with the size known now; a later background result
                        // resizes the row only if the tag still matches.
                        viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat).viewSetLayoutParamsWh(info.itemWidth, info.itemHeight)
                        viewHolder.itemView.findViewById<ImageView>(R.id.vod_chat_img).viewSetLayoutParamsWh(info.itemWidth, info.itemHeight)
                        // The thumbnail loads from chatInfoExtBean.content with dp6 in the slot
                        // radius fills for avatars, sized to the row, with default_placeholder
                        // showing until it loads.
                        viewHolder.itemView.findViewById<ImageView>(R.id.vod_chat_img)
                            .setImageURLRound(info.chatInfoExtBean.content, dp6, true, info.itemWidth, info.itemHeight,R.drawable.default_placeholder)

                        // A tap goes to dealMessageMovieClick with the holder, position and
                        // message captured at this bind.
                        viewHolder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat).setOnClickListener {
                            listener.dealMessageMovieClick(mContext,viewHolder, position, info)
                        }
                    }
                }

            }
        }
    }
}
