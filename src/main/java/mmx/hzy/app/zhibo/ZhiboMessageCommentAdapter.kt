/*
 * Binds each chat message into one of two sections of the same item view: a gift card when the
 * message has a gift with a non-empty name, otherwise one text line. In the text line, a level
 * above 0 replaces a leading space with an ImageSpan. Both branches set the visibility of both
 * sections, so a recycled view never keeps the section of its previous row. Rows are read from
 * list, not from the data given to BaseRecyclerAdapter, so the two must hold the same messages in
 * the same order.
 */
package mmx.hzy.app.zhibo

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import mmx.hzy.app.R

/**
 * The chat-room comments of the live screens (messages of the IM chat room). A row is either a
 * gift card (the message carries a gift) or "level icon + name：text"; the five icons are the
 * user levels 1..5 (higher levels use the fifth). eventType names the list that the screen owns.
 * Texts travel in their StringUtil.encode form and are shown decoded.
 */
class ZhiboMessageCommentAdapter(
    private val mContext: BaseActivity, private val list: ArrayList<MessageBean>,
    icon1: Drawable, icon2: Drawable, icon3: Drawable, icon4: Drawable, icon5: Drawable,
    private val eventType: String, layoutId: Int, data: List<MessageBean>
) : BaseRecyclerAdapter<MessageBean>(layoutId, data) {

    /**
     * Indexed by level minus one, so position 0 is level 1.
     */
    private val icons = arrayOf(icon1, icon2, icon3, icon4, icon5)

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        val bean = list[position]
        // The name comes from userInfo's nickname, then from fromName, and is otherwise empty.
        val name = bean.userInfo?.nickname ?: bean.fromName ?: ""
        val gift = bean.giftInfoBean
        val liwuLayout = itemView.findViewById<View>(R.id.liwu_tip_layout)
        val textLayout = itemView.findViewById<View>(R.id.comment_text_zhibo_layout)
        // The warning tip is hidden on every row, in both branches.
        itemView.findViewById<View>(R.id.zhibo_warn_tip_text_comment).visibility = View.GONE
        if (gift != null && !gift.name.isNullOrEmpty()) {
            liwuLayout.visibility = View.VISIBLE
            textLayout.visibility = View.GONE
            // The head icon likewise prefers userInfo and falls back to fromHeadIcon.
            itemView.findViewById<ImageView>(R.id.header_icon_img_comment).setCircleImageUrl(bean.userInfo?.headIcon ?: bean.fromHeadIcon)
            itemView.findViewById<TextView>(R.id.name_text_comment).text = name
            itemView.findViewById<TextView>(R.id.liwu_text_comment).text = "送出" + gift.name
            itemView.findViewById<ImageView>(R.id.liwu_tip_img).setImageURL(gift.url)
            // A count of 0 or less shows as "x1"; for example, giftNum 3 shows "x3".
            itemView.findViewById<TextView>(R.id.liwu_num_img).text = "x" + Math.max(gift.giftNum, 1)
            // Returning here keeps the text branch below from showing the text section again.
            return
        }
        liwuLayout.visibility = View.GONE
        textLayout.visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.dengji_tip_layout).visibility = View.GONE
        itemView.findViewById<View>(R.id.dengji_tip_layout_fensi).visibility = View.GONE
        // A message without userInfo counts as level 0, so it gets neither a prefix nor an icon.
        val level = bean.userInfo?.level ?: 0
        // The span at index 0 replaces the first of these two spaces, and the second space
        // separates the icon from the name.
        val prefix = if (level > 0) "  " else ""
        // With an empty name, the "name：" part is left out and only the decoded message remains.
        val text = SpannableString(prefix + (if (name.isEmpty()) "" else "$name：") + StringUtil.decode(bean.lastMessage))
        if (level > 0) {
            // Levels above 5 are clamped. Level 7 gives min(7, 5) − 1 = 4, the fifth icon, and
            // level 1 gives index 0.
            text.setSpan(ImageSpan(icons[Math.min(level, 5) - 1]), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        itemView.findViewById<TextView>(R.id.comment_text_zhibo).text = text
    }
}
