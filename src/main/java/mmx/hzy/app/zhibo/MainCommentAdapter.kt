/*
 * Binds each live-room chat message to a reused list row, showing it as a plain text line with
 * optional badges, as a gift-style card, or as a room warning. For each row, initView first builds
 * the message text and caches the parsed extra data on the message itself. It then draws the row's
 * level and fan badge layouts into bitmaps and places them as image spans in front of the text.
 * Next it shows or hides the card and text layouts by message kind, and the warning check runs
 * last so it overrides them. Every visibility and margin is set again on each bind because rows
 * are recycled.
 */
package mmx.hzy.app.zhibo

import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.style.ImageSpan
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

import mmx.hzy.app.R

/**
 * Rows are read from list, while list1 is what goes to the base adapter. dp1 is the bottom margin
 * given to the text line whenever a badge is shown.
 */
class MainCommentAdapter(val fragment: ZhiboRoomListFragmentCustom, val list: ArrayList<*>, val eventType: String, val dp1: Int, layout: Int, list1: List<JPushBean>) : BaseRecyclerAdapter<JPushBean>(layout, list1) {
    /**
     * Only MainViewHolder holders are bound; any other holder is left as it is.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MainViewHolder -> {
                val holderView = holder.itemView

                // The item of list at this position must be a JPushBean, or the cast throws.
                val bean = list[position] as JPushBean
                var txt: String
                val nickName = bean.sendUserDetails.nickname ?: ""
                //礼物消息特殊处理
                if (bean.type != 0) {
                    // The parsed extension is stored on the bean, so content is parsed once per
                    // message rather than on each rebind. A null result is parsed again on the
                    // next bind.
                    if (bean.chatInfoExtBean == null) {
                        bean.chatInfoExtBean = AppUtil.getChatExtBean(bean.content)
                    }
                    val chatInfoExtBean = bean.chatInfoExtBean
                    if (chatInfoExtBean != null) {
                        val giftInfoBean = chatInfoExtBean.giftInfoBean
                        // A named gift with msgType 2 shows a count of at least 1. For example,
                        // gift Rose with giftNum 0 becomes 送出Rose x1.
                        if (chatInfoExtBean.msgType == 2 &&
                                giftInfoBean != null && !giftInfoBean.name.isNullOrEmpty()) {
                            txt = "送出" + giftInfoBean.name + " x" + Math.max(giftInfoBean.giftNum, 1)
                        } else if (chatInfoExtBean.msgType == -18) {
                            txt = chatInfoExtBean.content ?: ""
                        } else {
                            txt = chatInfoExtBean.content ?: ""
                        }
                    } else {
                        txt = bean.content ?: ""
                    }

                } else {
                    txt = bean.content ?: ""
                }

                // Without a nickname the text gets no prefix, so no stray colon appears.
                if (nickName.isNotEmpty()) {
                    txt = "$nickName：$txt"
                }

                var iconImageSpan: ImageSpan? = null //等级icon
                var fensiIconImageSpan: ImageSpan? = null //粉丝icon
                // Levels 1 to 5 each pick their own badge, and any level above 5 reuses the level
                // 5 badge. Zero or a negative level shows no badge.
                if (bean.sendUserDetails.level > 0) {
                    when (bean.sendUserDetails.level) {
                        1 -> {
                            holderView.findViewById<ImageView>(R.id.dengji_tip_img).setImageResource(R.drawable.dm_dj_1)
                            holderView.findViewById<TextViewApp>(R.id.dengji_tip_text).setBackgroundResource(R.drawable.dm_dj_1)
                        }
                        2 -> {
                            holderView.findViewById<ImageView>(R.id.dengji_tip_img).setImageResource(R.drawable.dm_dj_2)
                            holderView.findViewById<TextViewApp>(R.id.dengji_tip_text).setBackgroundResource(R.drawable.dm_dj_2)
                        }
                        3 -> {
                            holderView.findViewById<ImageView>(R.id.dengji_tip_img).setImageResource(R.drawable.dm_dj_3)
                            holderView.findViewById<TextViewApp>(R.id.dengji_tip_text).setBackgroundResource(R.drawable.dm_dj_3)
                        }
                        4 -> {
                            holderView.findViewById<ImageView>(R.id.dengji_tip_img).setImageResource(R.drawable.dm_dj_4)
                            holderView.findViewById<TextViewApp>(R.id.dengji_tip_text).setBackgroundResource(R.drawable.dm_dj_4)
                        }
                        5 -> {
                            holderView.findViewById<ImageView>(R.id.dengji_tip_img).setImageResource(R.drawable.dm_dj_5)
                            holderView.findViewById<TextViewApp>(R.id.dengji_tip_text).setBackgroundResource(R.drawable.dm_dj_5)
                        }
                        else -> {
                            holderView.findViewById<ImageView>(R.id.dengji_tip_img).setImageResource(R.drawable.dm_dj_5)
                            holderView.findViewById<TextViewApp>(R.id.dengji_tip_text).setBackgroundResource(R.drawable.dm_dj_5)
                        }
                    }
                    holderView.findViewById<TextViewApp>(R.id.dengji_tip_text).text = bean.sendUserDetails.level.toString()
                    // The badge layout is drawn to a bitmap only after its image and number are
                    // set, so this call must follow those lines. The bounds use the bitmap's own
                    // size, so the span is as wide as the drawn badge.
                    iconImageSpan = ClickableImageSpan(BitmapDrawable(holderView.resources, AppUtil.loadBitmapFromViewByCanvas(holderView.findViewById<FrameLayout>(R.id.dengji_tip_layout))).apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) })
                }

                if (bean.sendUserDetails.vermicelliLevel > 0) {
                    holderView.findViewById<ImageView>(R.id.dengji_tip_img_fensi).setImageResource(R.drawable.dm_fst)
                    holderView.findViewById<TextViewApp>(R.id.dengji_tip_text_fensi).setBackgroundResource(R.drawable.dm_fst)
                    holderView.findViewById<TextViewApp>(R.id.dengji_tip_text_fensi).text = bean.sendUserDetails.vermicelliLevel.toString()
                    // This is the same snapshot step as for the level badge, taken from the fan
                    // badge layout.
                    fensiIconImageSpan = ClickableImageSpan(BitmapDrawable(holderView.resources, AppUtil.loadBitmapFromViewByCanvas(holderView.findViewById<FrameLayout>(R.id.dengji_tip_layout_fensi))).apply { setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight) })
                }

                //排版
                val nickNameList = arrayOf("$nickName：")
                //占位
                if (fensiIconImageSpan != null && iconImageSpan != null) {
                    // The spaces are placeholders that the image spans cover. With both badges,
                    // index 0 takes the level badge and index 2 the fan badge, and the spaces at 1
                    // and 3 stay as gaps. Example: nickname A and text hi give four spaces then
                    // A：hi, with spans on 0..1 and 2..3.
                    txt = "    $txt" //多一个空格
                } else if (fensiIconImageSpan != null || iconImageSpan != null) {
                    txt = "  $txt" //多一个空格
                }

                // The span offsets below assume the returned text still begins with the padding
                // spaces added above.
                val sp = AppUtil.putStrMultiAte(null, fragment.mContext, nickNameList, null, txt, eventType, R.color.blue_a0e4, false)

                // A single badge always sits at index 0, whichever badge it is. Any badge adds a
                // bottom margin of dp1, and no badge resets the margin to 0 because the view is
                // reused.
                if (fensiIconImageSpan != null && iconImageSpan != null) {
                    sp.setSpan(iconImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    sp.setSpan(fensiIconImageSpan, 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    holderView.findViewById<TextViewApp>(R.id.comment_text_zhibo).viewSetLayoutParamsMarginLinear(0, 0, 0, dp1)
                } else {
                    when {
                        fensiIconImageSpan != null -> {
                            sp.setSpan(fensiIconImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            holderView.findViewById<TextViewApp>(R.id.comment_text_zhibo).viewSetLayoutParamsMarginLinear(0, 0, 0, dp1)
                        }
                        iconImageSpan != null -> {
                            sp.setSpan(iconImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            holderView.findViewById<TextViewApp>(R.id.comment_text_zhibo).viewSetLayoutParamsMarginLinear(0, 0, 0, dp1)
                        }
                        else -> {
                            holderView.findViewById<TextViewApp>(R.id.comment_text_zhibo).viewSetLayoutParamsMarginLinear(0, 0, 0, 0)
                        }
                    }
                }
                holderView.findViewById<TextViewApp>(R.id.comment_text_zhibo).text = sp

                // The -18 kind shows the card layout with its content and hides the count. A named
                // gift shows its image and a count of at least 1, and anything else shows the
                // plain text line.
                if (bean.chatInfoExtBean?.msgType == -18) {
                    holderView.findViewById<LinearLayout>(R.id.liwu_tip_layout).visibility = View.VISIBLE
                    holderView.findViewById<LinearLayout>(R.id.comment_text_zhibo_layout).visibility = View.GONE
                    holderView.findViewById<CircleImageView>(R.id.header_icon_img_comment).setCircleImageUrl(bean.sendUserDetails.headIcon)
                    holderView.findViewById<TextViewApp>(R.id.name_text_comment).text = bean.sendUserDetails.nickname
                    holderView.findViewById<TextViewApp>(R.id.liwu_text_comment).text = bean.chatInfoExtBean?.content ?: ""

                    // For the -18 kind the card image is a local drawable, not a gift URL.
                    holderView.findViewById<ImageView>(R.id.liwu_tip_img).setImageURL(R.drawable.sp_fx_mh_z)
                    holderView.findViewById<TextViewApp>(R.id.liwu_num_img).visibility = View.GONE
                } else if (bean.chatInfoExtBean != null && bean.chatInfoExtBean?.giftInfoBean != null && !bean.chatInfoExtBean?.giftInfoBean?.name.isNullOrEmpty()) {
                    holderView.findViewById<LinearLayout>(R.id.liwu_tip_layout).visibility = View.VISIBLE
                    holderView.findViewById<LinearLayout>(R.id.comment_text_zhibo_layout).visibility = View.GONE
                    holderView.findViewById<CircleImageView>(R.id.header_icon_img_comment).setCircleImageUrl(bean.sendUserDetails.headIcon)
                    holderView.findViewById<TextViewApp>(R.id.name_text_comment).text = bean.sendUserDetails.nickname
                    holderView.findViewById<TextViewApp>(R.id.liwu_text_comment).text = "送出" + bean.chatInfoExtBean?.giftInfoBean?.name +
                            " x" + Math.max(bean.chatInfoExtBean?.giftInfoBean?.giftNum
                            ?: 0, 1)

                    holderView.findViewById<ImageView>(R.id.liwu_tip_img).setImageURL(bean.chatInfoExtBean?.giftInfoBean?.url)
                    holderView.findViewById<TextViewApp>(R.id.liwu_num_img).text = "x" + Math.max(bean.chatInfoExtBean?.giftInfoBean?.giftNum
                            ?: 0, 1)
                    holderView.findViewById<TextViewApp>(R.id.liwu_num_img).visibility = View.VISIBLE
                } else {
                    holderView.findViewById<LinearLayout>(R.id.liwu_tip_layout).visibility = View.GONE
                    holderView.findViewById<LinearLayout>(R.id.comment_text_zhibo_layout).visibility = View.VISIBLE
                }

                //直播间警告
                holderView.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text_comment).visibility = View.GONE

                // This check comes after the branches above, so a warning row hides both the card
                // and text layouts whatever they set. The warning text is hidden first on every
                // bind so a recycled row does not keep it.
                if (bean.isZhiboWarnTip != 0) {
                    //是直播间警告
                    holderView.findViewById<LinearLayout>(R.id.liwu_tip_layout).visibility = View.GONE
                    holderView.findViewById<LinearLayout>(R.id.comment_text_zhibo_layout).visibility = View.GONE

                    holderView.findViewById<TextViewApp>(R.id.zhibo_warn_tip_text_comment).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Rows are wrapped in MainViewHolder, the only holder type that initView binds.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

}
