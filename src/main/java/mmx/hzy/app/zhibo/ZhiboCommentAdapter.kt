/*
 * Binds each chat message of a live room into a recycled row, showing one of three layouts: a text
 * line, a gift-or-notice card, or a warning tip. initView first builds the display text from the
 * bean. For nonzero message types it parses the extension bean from the raw content and caches it.
 * It then draws the level and vermicelliLevel badge layouts into bitmaps and lays them as image
 * spans over leading placeholder spaces. Last, it decides which child layout is visible.
 * Visibility and margins are set on every bind, so recycled rows never keep state from an earlier
 * message.
 */
package mmx.hzy.app.zhibo

import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.ClickableImageSpan
import hzy.app.networklibrary.view.TextViewApp

import kotlin.math.max

import mmx.hzy.app.R

/**
 * Rows are read from list by position, not from the data handed to the base class, so the two must
 * hold the same items. dp1 is the bottom margin given to the comment text whenever a badge is
 * shown, and eventType is passed through to the text styling call.
 */
class ZhiboCommentAdapter(private val activity: ZhiboActivityCustom, private val list: ArrayList<JPushBean>, private val eventType: String, private val dp1: Int, layoutId: Int, data: List<JPushBean>) : BaseRecyclerAdapter<JPushBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView

            val bean = list[position]
            val end = bean.sendUserDetails.nickname ?: ""
            // Type 0 messages show their raw content. Any other type shows text from the extension
            // bean, falling back to the raw content when parsing yields null.
            var centerText = if (bean.type != 0) {
                if (bean.chatInfoExtBean == null) {
                    // The parsed result is stored on the bean, so later binds of the same item
                    // skip parsing.
                    bean.chatInfoExtBean = AppUtil.getChatExtBean(bean.content)
                }
                if (bean.chatInfoExtBean != null) {
                    // A gift message reads as 送出 plus the gift name and a count. A giftNum of 0 or
                    // below shows as x1 because of max(…, 1).
                    when {
                        (bean.chatInfoExtBean.msgType == 2 && (bean.chatInfoExtBean.giftInfoBean != null) && !TextUtils.isEmpty(bean.chatInfoExtBean.giftInfoBean.name)) -> "送出" + bean.chatInfoExtBean.giftInfoBean.name + " x" + max(bean.chatInfoExtBean.giftInfoBean.giftNum, 1)
                        bean.chatInfoExtBean.msgType == -18 -> bean.chatInfoExtBean.content ?: ""
                        else -> bean.chatInfoExtBean.content ?: ""
                    }
                } else {
                    bean.content ?: ""
                }
            } else {
                bean.content ?: ""
            }
            // With nickname "Amy" and content "hi", centerText becomes "Amy：hi". An empty nickname
            // leaves the content alone.
            if (end.isNotEmpty()) {
                centerText = "$end：$centerText"
            }
            var span1: ClickableImageSpan? = null
            if (bean.sendUserDetails.level > 0) {
                // Levels 1 to 5 pick their own badge drawable. Any level above 5, such as 7,
                // reuses the level-5 drawable while the text still shows 7.
                when (bean.sendUserDetails.level) {
                    1 -> {
                        (itemView.findViewById(R.id.dengji_tip_img) as ImageView).setImageResource(R.drawable.dm_dj_1)
                        (itemView.findViewById(R.id.dengji_tip_text) as TextViewApp).setBackgroundResource(R.drawable.dm_dj_1)
                    }
                    2 -> {
                        (itemView.findViewById(R.id.dengji_tip_img) as ImageView).setImageResource(R.drawable.dm_dj_2)
                        (itemView.findViewById(R.id.dengji_tip_text) as TextViewApp).setBackgroundResource(R.drawable.dm_dj_2)
                    }
                    3 -> {
                        (itemView.findViewById(R.id.dengji_tip_img) as ImageView).setImageResource(R.drawable.dm_dj_3)
                        (itemView.findViewById(R.id.dengji_tip_text) as TextViewApp).setBackgroundResource(R.drawable.dm_dj_3)
                    }
                    4 -> {
                        (itemView.findViewById(R.id.dengji_tip_img) as ImageView).setImageResource(R.drawable.dm_dj_4)
                        (itemView.findViewById(R.id.dengji_tip_text) as TextViewApp).setBackgroundResource(R.drawable.dm_dj_4)
                    }
                    5 -> {
                        (itemView.findViewById(R.id.dengji_tip_img) as ImageView).setImageResource(R.drawable.dm_dj_5)
                        (itemView.findViewById(R.id.dengji_tip_text) as TextViewApp).setBackgroundResource(R.drawable.dm_dj_5)
                    }
                    else -> {
                        (itemView.findViewById(R.id.dengji_tip_img) as ImageView).setImageResource(R.drawable.dm_dj_5)
                        (itemView.findViewById(R.id.dengji_tip_text) as TextViewApp).setBackgroundResource(R.drawable.dm_dj_5)
                    }
                }
                (itemView.findViewById(R.id.dengji_tip_text) as TextViewApp).setText(bean.sendUserDetails.level.toString())
                // The badge layout is drawn to a bitmap so it can sit inline in the text as an
                // image span rather than as a separate view.
                val bitmap = AppUtil.loadBitmapFromViewByCanvas(itemView.findViewById(R.id.dengji_tip_layout) as FrameLayout)
                val bitmapDrawable = BitmapDrawable(itemView.resources, bitmap)
                // Bounds are set to the intrinsic size, giving the span a size to draw at.
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.intrinsicWidth, bitmapDrawable.intrinsicHeight)
                span1 = ClickableImageSpan(bitmapDrawable)
            }
            var span2: ClickableImageSpan? = null
            // Same bitmap-span path as the level badge, with one drawable for every
            // vermicelliLevel above 0.
            if (bean.sendUserDetails.vermicelliLevel > 0) {
                (itemView.findViewById(R.id.dengji_tip_img_fensi) as ImageView).setImageResource(R.drawable.dm_fst)
                (itemView.findViewById(R.id.dengji_tip_text_fensi) as TextViewApp).setBackgroundResource(R.drawable.dm_fst)
                (itemView.findViewById(R.id.dengji_tip_text_fensi) as TextViewApp).setText(bean.sendUserDetails.vermicelliLevel.toString())
                val bitmap = AppUtil.loadBitmapFromViewByCanvas(itemView.findViewById(R.id.dengji_tip_layout_fensi) as FrameLayout)
                val bitmapDrawable = BitmapDrawable(itemView.resources, bitmap)
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.intrinsicWidth, bitmapDrawable.intrinsicHeight)
                span2 = ClickableImageSpan(bitmapDrawable)
            }
            // Leading spaces are placeholders that the badge image spans replace
            if (span1 != null && span2 != null) {
                // With both badges the text becomes "    Amy：hi". span1 covers index 0 and span2
                // index 2, leaving the spaces at 1 and 3 as gaps. With one badge, two spaces are
                // added and only index 0 is covered.
                centerText = "    $centerText"
            } else {
                if (span1 != null || span2 != null) {
                    centerText = "  $centerText"
                }
            }
            // The nickname prefix and the padded text go to putStrMultiAte with the blue_a0e4
            // colour. The badge spans are applied to its result afterwards.
            val spannableString = AppUtil.putStrMultiAte(
                    null, activity.mContext, arrayOf(end + "："), null, centerText, eventType, R.color.blue_a0e4, false)

            val commentText = itemView.findViewById(R.id.comment_text_zhibo) as TextViewApp
            // These span ranges must match the padding added above. Changing the number of spaces
            // without moving these indices would cover real text characters.
            if (span1 != null && span2 != null) {
                spannableString.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(span2, 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                viewSetLayoutParamsMarginLinear(commentText, 0, 0, 0, dp1)
            } else if (span1 != null) {
                spannableString.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                viewSetLayoutParamsMarginLinear(commentText, 0, 0, 0, dp1)
            } else if (span2 != null) {
                spannableString.setSpan(span2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                viewSetLayoutParamsMarginLinear(commentText, 0, 0, 0, dp1)
            } else {
                // The margin is reset to 0 because a recycled row may still carry dp1 from a
                // badged message.
                viewSetLayoutParamsMarginLinear(commentText, 0, 0, 0, 0)
            }
            commentText.text = spannableString

            val liwuTipLayout = itemView.findViewById(R.id.liwu_tip_layout) as LinearLayout
            val commentTextLayout = itemView.findViewById(R.id.comment_text_zhibo_layout) as LinearLayout
            var isLiwu = false
            // This is the same gift test as the text builder, plus msgType -18. Either case shows
            // the card layout with avatar and nickname in place of the text line.
            if (bean.chatInfoExtBean != null && (bean.chatInfoExtBean.msgType == -18 || (bean.chatInfoExtBean.msgType == 2 && bean.chatInfoExtBean.giftInfoBean != null && !TextUtils.isEmpty(bean.chatInfoExtBean.giftInfoBean.name)))) {
                liwuTipLayout.visibility = View.VISIBLE
                commentTextLayout.visibility = View.GONE
                (itemView.findViewById(R.id.header_icon_img_comment) as CircleImageView).setCircleImageUrl(bean.sendUserDetails.headIcon)
                (itemView.findViewById(R.id.name_text_comment) as TextViewApp).text = bean.sendUserDetails.nickname

                val liwuText = itemView.findViewById(R.id.liwu_text_comment) as TextViewApp
                val liwuImg = itemView.findViewById(R.id.liwu_tip_img) as ImageView
                val liwuNum = itemView.findViewById(R.id.liwu_num_img) as TextViewApp
                // For -18 the card shows the extension content with a fixed drawable and hides the
                // count. For gifts it shows the gift image url and the count, again floored at 1.
                if (bean.chatInfoExtBean.msgType == -18) {
                    liwuText.text = bean.chatInfoExtBean.content ?: ""
                    liwuImg.setImageURL(R.drawable.sp_fx_mh_z)
                    liwuNum.visibility = View.GONE
                } else {
                    liwuText.text = "送出" + bean.chatInfoExtBean.giftInfoBean.name + " x" + max(bean.chatInfoExtBean.giftInfoBean.giftNum, 1)
                    liwuImg.setImageURL(bean.chatInfoExtBean.giftInfoBean.url)
                    liwuNum.visibility = View.VISIBLE
                    liwuNum.text = "x" + max(bean.chatInfoExtBean.giftInfoBean.giftNum, 1)
                }

                isLiwu = true
            }
            // Non-card rows restore the text layout, since a recycled view may still show a card.
            if (!isLiwu) {
                liwuTipLayout.visibility = View.GONE
                commentTextLayout.visibility = View.VISIBLE
            }
            val warnTipText = itemView.findViewById(R.id.zhibo_warn_tip_text_comment) as TextViewApp
            // The warning text is hidden first on every bind. It is shown only when isZhiboWarnTip
            // is nonzero, and then it replaces both other layouts whatever the message type.
            warnTipText.visibility = View.GONE
            if (bean.isZhiboWarnTip != 0) {
                liwuTipLayout.visibility = View.GONE
                commentTextLayout.visibility = View.GONE
                warnTipText.visibility = View.VISIBLE
            }
        }
    }

}
