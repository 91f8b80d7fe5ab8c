/*
 * Binds one chat conversation per row: the avatar, name, VIP badge, time, last-message preview,
 * unread count, mute icon and pinned background. initView reads the MessageBean at the position
 * and sets every row view in both the true and false branch, so a recycled row never keeps the
 * state of the item it showed before. It then chooses the avatar and name by row kind: isNotify,
 * isTxl, group or one-to-one. Last, it attaches new listener objects for the row body and for the
 * read, pin and delete swipe buttons. Each listener gets the current itemView, adapter, data and
 * holder.
 */
package mmx.hzy.app.chat

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toSumTime2

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import mmx.hzy.app.R

/**
 * fragment supplies the context and current user id. list is the source initView indexes into, and
 * radius is the avatar corner radius. i and list1 go straight to BaseRecyclerAdapter.
 */
@SuppressLint("SetTextI18n")
class ChatMainRecyclerAdapter(
    val fragment: ChatFragment,
    val list: ArrayList<*>,
    val radius: Int,
    val baseActivity: BaseActivity,
    val mAdapter: Ref.ObjectRef<*>,
    i: Int,
    list1: MutableList<MessageBean>?
) : BaseRecyclerAdapter<MessageBean>(i, list1) {
    /**
     * Rows use MainViewHolder, and initView binds only holders of that type.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            LogUtil.show("====initView执行======", "recyclerview")

            val itemView = holder.itemView

            // The element at this position in list must be a MessageBean, or the cast throws.
            val data = this@ChatMainRecyclerAdapter.list[position] as MessageBean

            if (data.isTop) { //置顶的情况
                itemView.findViewById<TextViewApp>(R.id.zhiding_tip_message).visibility = View.GONE
            } else {
                itemView.findViewById<TextViewApp>(R.id.zhiding_tip_message).visibility = View.GONE
            }

            // Rows flagged isTxl or isNotify cannot be swiped, so they never expose the read, pin
            // and delete buttons.
            itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).setSwipeEnable(
                !(data.isTxl || data.isNotify)
            )

            // For notification rows the avatar comes from imgResources. The time is hidden when
            // lastTime is exactly 0L.
            if (data.isNotify) {
                itemView.findViewById<LayoutGroupHeader>(R.id.layout_group_header).visibility =
                    View.GONE
                itemView.findViewById<ImageView>(R.id.header_icon_layout).visibility = View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.time_message).visibility =
                    if (data.lastTime == 0L) View.GONE else View.VISIBLE
                itemView.findViewById<ImageView>(R.id.header_icon_layout)
                    .setImageURLRound(data.imgResources, radius)
            } else if (data.isTxl) {
                itemView.findViewById<LayoutGroupHeader>(R.id.layout_group_header).visibility =
                    View.GONE
                itemView.findViewById<ImageView>(R.id.header_icon_layout).visibility = View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.time_message).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.header_icon_layout)
                    .setImageURLRound(R.drawable.txl, radius)
            } else {
                if (data.isGroup) { //是群聊
                    itemView.findViewById<LayoutGroupHeader>(R.id.layout_group_header).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.header_icon_layout).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.time_message).visibility = View.VISIBLE
                    // Group avatar prefers userInfo.headIcon, which ChatRequestObserver fills in.
                    // It falls back to the message's own headIcon when that is null or empty.
                    if (data.userInfo.headIcon.isNullOrEmpty()) {
                        itemView.findViewById<ImageView>(R.id.header_icon_layout)
                            .setImageURLRound(data.headIcon, radius)
                    } else {
                        itemView.findViewById<ImageView>(R.id.header_icon_layout)
                            .setImageURLRound(data.userInfo.headIcon, radius)
                    }
                } else {
                    itemView.findViewById<LayoutGroupHeader>(R.id.layout_group_header).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.header_icon_layout).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.time_message).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.header_icon_layout)
                        .setImageURLRound(data.userInfo.headIcon, radius)
                }
            }

            // The name is resolved by row kind. With no alias, isTxl and isNotify rows use
            // nickName. Groups use userInfo.name, then nickName. One-to-one rows use
            // userInfo.nickname. Each chain ends at app_name. With an alias, groups still ignore
            // it and follow the same chain, while one-to-one rows show the alias. Example: a
            // one-to-one row with empty alias and userInfo.nickname "abc" shows "abc".
            var name: String?
            if (data.nickNameAlias.isNullOrEmpty()) {
                if (data.isTxl || data.isNotify) {
                    name =
                        if (data.nickName.isNullOrEmpty()) itemView.resources.getString(R.string.app_name) else data.nickName
                } else {
                    name = if (data.isGroup) {
                        if (data.userInfo.name.isNullOrEmpty()) {
                            if (data.nickName.isNullOrEmpty()) itemView.resources.getString(R.string.app_name) else data.nickName
                        } else {
                            data.userInfo.name
                        }
                    } else {
                        if (data.userInfo.nickname.isNullOrEmpty()) {
                            itemView.resources.getString(R.string.app_name)
                        } else {
                            data.userInfo.nickname
                        }
                    }
                }
            } else {
                if (data.isGroup) {
                    name = if (data.userInfo.name.isNullOrEmpty()) {
                        if (data.nickName.isNullOrEmpty()) itemView.resources.getString(R.string.app_name) else data.nickName
                    } else {
                        data.userInfo.name
                    }
                } else {
                    name = data.nickNameAlias
                }
            }

            // The resolved name is also passed to MessageRootClickListener below, so the click
            // handler sees the same text the row shows.
            itemView.findViewById<TextViewApp>(R.id.name_message).text = name
            // A non-zero vipStatus puts the hybs badge at the end of the name. A resource id of 0
            // clears it, so a reused row does not keep a badge.
            itemView.findViewById<TextViewApp>(R.id.name_message)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    if (data.userInfo.vipStatus != 0) R.drawable.hybs else 0, 0
                )

            // The time text is set even when the time view was hidden above.
            itemView.findViewById<TextViewApp>(R.id.time_message).text =
                data.lastTime.toSumTime2()


            // lastMessage is decoded first, and emoji codes in the decoded text are then turned
            // into image spans.
            var contentString = EmojiUtils.getSmiledText(
                fragment.mContext,
                StringUtil.decode(data.lastMessage)
            )

            // fromId is compared as a string with the current user id. A type-3 message sent by
            // the user shows a fixed preview instead of its content.
            if (data.msgType == 3 && data.fromId == getUserId(fragment.mContext).toString()) { // 红包消息(自己的)
                contentString = SpannableString("[领取红包]")
            }

            // An @-mention that has not been looked at gets the "[有人@我]" prefix, highlighted in
            // red_f41 by putStrSearch. Once isLooked is true the plain preview returns.
            if (data.isAte) {
                if (data.isLooked) {
                    itemView.findViewById<TextViewApp>(R.id.content_message).text = contentString
                } else {
                    itemView.findViewById<TextViewApp>(R.id.content_message)
                        .setText(
                            AppUtil.putStrSearch(
                                baseActivity, "[有人@我]",
                                "[有人@我]$contentString", R.color.red_f41
                            )
                        )
                }
            } else {
                itemView.findViewById<TextViewApp>(R.id.content_message).text = contentString
            }


            // Visibility is judged on the decoded raw lastMessage, not on contentString. An empty
            // lastMessage therefore hides the preview even when contentString was replaced above.
            itemView.findViewById<LinearLayout>(R.id.content_message_layout).visibility =
                if (StringUtil.decode(data.lastMessage).isEmpty()) View.GONE else View.VISIBLE


            // The badge shows the raw count. Zero or a negative count hides it.
            if (data.unReadNum > 0) {
                itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.circle_red_message).text =
                    data.unReadNum.toString()
            } else {
                itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.GONE
            }

            //设置免打扰显示
            val maindaraoGroup =
                fragment.mContext.getGroupMiandarao()
            // The mute setting is one comma-separated id string. split plus contains compares
            // whole ids, so "12,34" mutes userId "34" but not "3" or "4". An empty string hides
            // the icon without splitting.
            if (maindaraoGroup.isNotEmpty()) {
                if (maindaraoGroup.split(",").contains(data.userId)) {
                    itemView.findViewById<ImageView>(R.id.maindarao_tip_text).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.maindarao_tip_text).visibility = View.GONE
                }
            } else {
                itemView.findViewById<ImageView>(R.id.maindarao_tip_text).visibility = View.GONE
            }

            // The listener is rebuilt on every bind with the current data and holder, so a
            // recycled row acts on the item bound last.
            itemView.findViewById<LinearLayout>(R.id.message_root_layout).setOnClickListener(
                MessageRootClickListener(
                    itemView,
                    name,
                    this,
                    data,
                    holder
                )
            )

            // The label offers "设为已读" while unReadNum is above 0, and "设为未读" otherwise.
            itemView.findViewById<TextViewApp>(R.id.yidu_text_message).text =
                if (data.unReadNum > 0) "设为已读" else "设为未读"
            itemView.findViewById<TextViewApp>(R.id.yidu_text_message).setOnClickListener(
                ReadToggleClickListener(
                    itemView,
                    this,
                    data,
                    holder
                )
            )

            // Both branches clear the other kind of background before setting their own. A row
            // recycled from pinned to unpinned gets item_selector back, and a row going the other
            // way loses it.
            if (data.isTop) {
                itemView.findViewById<LinearLayout>(R.id.message_root_layout)
                    .setBackgroundResource(0)
                itemView.findViewById<LinearLayout>(R.id.message_root_layout)
                    .setBackgroundColor(itemView.resources.getColor(R.color.main_color_alpha95))
            } else {
                itemView.findViewById<LinearLayout>(R.id.message_root_layout)
                    .setBackgroundColor(0)
                itemView.findViewById<LinearLayout>(R.id.message_root_layout)
                    .setBackgroundResource(R.drawable.item_selector)
            }
            // The pin button shows "取消置顶" on pinned rows and "置顶" otherwise.
            itemView.findViewById<TextViewApp>(R.id.zhiding_text_message).text =
                if (data.isTop) "取消置顶" else "置顶"
            itemView.findViewById<TextViewApp>(R.id.zhiding_text_message).setOnClickListener(
                TopToggleClickListener(
                    itemView,
                    this,
                    data,
                    holder
                )
            )

            // Delete handling is bound per bind with the same itemView, adapter, data and holder
            // as the other swipe buttons.
            itemView.findViewById<TextViewApp>(R.id.delete_message).setOnClickListener(
                DeleteMessageClickListener(
                    itemView,
                    this,
                    data,
                    holder
                )
            )
        }
    }
}
