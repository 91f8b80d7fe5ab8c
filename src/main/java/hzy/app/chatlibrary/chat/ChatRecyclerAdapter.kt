/*
 * Binds each MessageBean of a chat to one of the twelve row layouts of ChatRecyclerAdapterCustom.
 * getItemViewType maps the sender id and the IM message type to a code: even for the other side,
 * one more for own messages. initView first fills the parts any layout may have (time, head, send
 * status, read marks), then the parts of that type. Most taps go to the listener as BaseParams.
 * Image preview, the long-press collect event and voice playback are handled here, with the owner
 * keeping the last animated voice views.
 */
package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.toSumTime2

/**
 * The rows of ChatActivity's messages: tip ("-999"), free-message limit ("-888"), then text,
 * image, voice, video and location, the other side on the left and the own messages on the right.
 * Click codes passed to the listener: 1 head, 2 location, 4 video (a DataInfoBean), 16 top-up.
 */
class ChatRecyclerAdapter(private val owner: ChatRecyclerData, private val list: ArrayList<MessageBean>,
                          private val mContext: BaseActivity, private val listener: ChatRecyclerData.ChatDataListener,
                          private val mediaManager: MediaManager?, private val isGroup: Boolean) :
    ChatRecyclerAdapterCustom(R.layout.chat_item_chat_tip_final, R.layout.chat_item_chat_limit_tip_final,
        R.layout.chat_item_chat_text_left_final, R.layout.chat_item_chat_text_right_final,
        R.layout.chat_item_chat_photo_left_final, R.layout.chat_item_chat_photo_right_final,
        R.layout.chat_item_chat_voice_left_final, R.layout.chat_item_chat_voice_right_final,
        R.layout.chat_item_chat_vod_left_final, R.layout.chat_item_chat_vod_right_final,
        R.layout.chat_item_chat_location_left_final, R.layout.chat_item_chat_location_right_final, list) {

    /**
     * Corner radius in pixels for head, photo and video images, computed once per adapter.
     */
    private val radius = StringUtil.dp2px(8f)

    /**
     * A message is own when its sender id equals the logged-in user id as text.
     */
    private fun isMine(info: MessageBean) = info.fromId == getUserId(mContext).toString()

    override fun getItemViewType(position: Int): Int {
        val info = list[position]
        // The two marker ids are checked before ownership, so tip and limit rows never get the +1.
        if (info.fromId == "-999") return 1
        if (info.fromId == "-888") return -1
        val type = when (info.emMessage?.type) {
            EMMessage.Type.IMAGE -> 4
            EMMessage.Type.VOICE -> 6
            EMMessage.Type.VIDEO -> 8
            EMMessage.Type.LOCATION -> 10
            else -> 2
        }
        // Example: an own image row gives 4 + 1 = 5, the right-hand photo layout. A missing or
        // unlisted IM type falls back to text, giving 2 or 3.
        return if (isMine(info)) type + 1 else type
    }

    override fun getViewHolder(itemView: View): RecyclerView.ViewHolder = MainViewHolder(itemView)

    /**
     * Wraps info as the only value of a BaseParams of the given code for the listener.
     */
    private fun post(type: Int, info: Any) = listener.clickItem(BaseParams(type).apply { valueDataList.add(info) })

    override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val info = list[position]
        val view = viewHolder.itemView
        // Recomputed here because initView receives only the position.
        val type = getItemViewType(position)
        view.findViewById<TextView>(R.id.time_text_chat)?.apply {
            text = info.lastTime.toSumTime2()
            // The time shows on the first row and wherever the gap to the previous row exceeds
            // 180000 in either direction; a time of 0 or less hides it. Example: 1000000 then
            // 1150000 hides the second label, while 1181000 would show it.
            visibility = if (info.lastTime > 0 && (position == 0 || Math.abs(info.lastTime - list[position - 1].lastTime) > 180000))
                View.VISIBLE else View.GONE
        }
        // Safe calls let layouts without a given view, such as the tip row, skip that part.
        view.findViewById<ImageView>(R.id.url_image_head_chat)?.apply {
            setImageURLRound(info.fromHeadIcon, radius)
            setOnClickListener { post(1, info) }
        }
        view.findViewById<ImageView>(R.id.fail_tip_imgbtn_chat_right)?.apply {
            val status = info.emMessage?.status()
            // The right-side icon shows only while sending or after a failure. The loading
            // drawable is started when it is an AnimationDrawable.
            visibility = if (status == EMMessage.Status.FAIL || status == EMMessage.Status.INPROGRESS) View.VISIBLE else View.GONE
            setImageResource(if (status == EMMessage.Status.FAIL) R.drawable.ic_chat_fail else R.drawable.anim_chat_loading)
            (drawable as? AnimationDrawable)?.start()
        }
        view.findViewById<TextView>(R.id.isread_tip_chat_right)?.apply {
            // Read marks are hidden in group chats and for rows without an IM message. INVISIBLE
            // keeps their space in the layout.
            visibility = if (isGroup || info.emMessage == null) View.INVISIBLE else View.VISIBLE
            setText(if (info.emMessage?.isAcked == true) R.string.chat_yidu else R.string.chat_weidu)
        }
        view.findViewById<TextView>(R.id.isread_tip_chat_left)?.visibility = View.INVISIBLE
        view.findViewById<View>(R.id.yinyong_tip_layout_yinyong)?.visibility = View.GONE
        // Decoded and emoji-rendered once, then used by both tip and text rows.
        val text = EmojiUtils.getSmiledText(mContext, StringUtil.decode(info.lastMessage))
        when (type) {
            -1 -> {
                view.findViewById<TextView>(R.id.limit_tip_text_chat).text = "5条免费消息已用完，快去充值吧"
                // The limit row's top-up button posts code 16 with the row.
                view.findViewById<TextView>(R.id.limit_tip_chongzhi_chat).setOnClickListener { post(16, info) }
            }
            1 -> view.findViewById<TextView>(R.id.tip_text_chat).text = text
            2, 3 -> {
                view.findViewById<TextView>(R.id.name_text_chat_left)?.apply {
                    this.text = info.fromName
                    visibility = if (isGroup) View.VISIBLE else View.GONE
                }
                // Type 2 fills the left content view and type 3 the right one.
                val content = view.findViewById<TextView>(if (type == 2) R.id.content_text_chat_left else R.id.content_text_chat_right)
                content.text = text
                // Long press posts a CollectMessageEvent tagged with this activity's hash code.
                // Returning true consumes the press, so no click follows.
                content.setOnLongClickListener {
                    EventBusUtil.post(ChatRecyclerData.CollectMessageEvent().apply {
                        eventType = mContext.hashCode().toString()
                        this.info = info
                    })
                    true
                }
            }
            4, 5 -> view.findViewById<ImageView>(R.id.photo_chat).apply {
                setImageURLRound(info.imagePath, radius)
                // Opens the preview at index 0 of a one-image list built from this row's image
                // view.
                setOnClickListener { startPreviewImageActivity(mContext, listOf(getImageInfo(mContext, info.imagePath, this)), 0) }
            }
            6, 7 -> {
                val left = type == 6
                view.findViewById<TextView>(if (left) R.id.voice_time_text_chat_left else R.id.voice_time_text_chat_right).text = "${info.voiceSeconds}″"
                // The unread dot shows while readedVoice is 0.
                view.findViewById<View>(R.id.voice_unread_tip_chat_left)?.visibility = if (info.readedVoice == 0) View.VISIBLE else View.INVISIBLE
                val anim = view.findViewById<View>(if (left) R.id.voice_view_chat_left else R.id.voice_view_chat_right)
                anim.setBackgroundResource(if (left) R.drawable.v_anim3_left else R.drawable.v_anim3)
                view.findViewById<View>(if (left) R.id.voice_layout_chat_left else R.id.voice_layout_chat_right).setOnClickListener {
                    // The local file is preferred when set; otherwise the remote path is played.
                    val path = if (info.voicePath.isNullOrEmpty()) info.remoteVoicePath else info.voicePath
                    // A tap counts as repeated only when this bubble is one of the last animated
                    // views and is still tagged with the same path. Recycled views keep their tag,
                    // so the path check stops a reused view from matching another message.
                    val again = (anim == owner.mLastAnimViewLeft || anim == owner.mLastAnimViewRight) && anim.tag == path
                    // Every tap first stops the previous animation and forgets both last views, so
                    // at most one bubble animates at a time.
                    owner.stopPlay()
                    owner.mLastAnimViewLeft = null
                    owner.mLastAnimViewRight = null
                    // A second tap while playing pauses and leaves the bubble still. Otherwise,
                    // whether on a first tap or after playback ended, this message plays from its
                    // path.
                    if (again && mediaManager?.isPlaying == true) {
                        mediaManager.pause()
                        return@setOnClickListener
                    }
                    // Marked as listened on both the bean and the IM message before playing.
                    info.readedVoice = 1
                    view.findViewById<View>(R.id.voice_unread_tip_chat_left)?.visibility = View.INVISIBLE
                    info.emMessage?.isListened = true
                    anim.setBackgroundResource(if (left) R.drawable.anim_chat_voice_left else R.drawable.anim_chat_voice_right)
                    (anim.background as? AnimationDrawable)?.start()
                    anim.tag = path
                    // Remembered on its side so the next tap or stopPlay can reset it.
                    if (left) owner.mLastAnimViewLeft = anim else owner.mLastAnimViewRight = anim
                    mediaManager?.playSound(path)
                }
            }
            8, 9 -> {
                view.findViewById<ImageView>(R.id.vod_chat_img).setImageURLRound(info.vodThumbPath, radius)
                view.findViewById<TextView>(R.id.vod_time_chat_text).text = "${info.vodSeconds}″"
                view.findViewById<View>(R.id.vod_layout_chat).setOnClickListener {
                    post(4, DataInfoBean().apply {
                        // For video the remote path comes first, the reverse of the voice order.
                        // Code 4 carries a DataInfoBean with the url and thumbnail.
                        url = if (info.remoteVodPath.isNullOrEmpty()) info.vodPath else info.remoteVodPath
                        photo = info.vodThumbPath
                    })
                }
            }
            else -> {
                // Types 10 and 11 land here; the address fills both the name and address views.
                view.findViewById<TextView>(R.id.location_chat_name).text = info.address
                view.findViewById<TextView>(R.id.location_chat_address).text = info.address
                // A location tap posts code 2 with the whole message.
                view.findViewById<View>(R.id.location_chat_root_layout).setOnClickListener { post(2, info) }
            }
        }
    }
}
