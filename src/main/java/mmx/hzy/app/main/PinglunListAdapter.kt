/*
 * Binds one row per DataInfoBean for DianzanPinglunListFragment. The header part depends on the
 * row: system notices get a fixed icon and title, while user rows get an avatar, a name and a
 * relation tag. The content part depends on the fragment's entry mode, read through its isFrom
 * checks. Because rows are recycled, every view property a branch may change is set again on each
 * bind.
 */
package mmx.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.ExpandTextView

import mmx.hzy.app.R

/**
 * The fragment passes its mList as both list and list1, so initView reads the same rows the base
 * adapter counts.
 */
class PinglunListAdapter(
        private val fragment: DianzanPinglunListFragment,
        private val list: ArrayList<DataInfoBean>,
        private val maxWidthNoPhoto: Int,
        private val maxWidthWithPhoto: Int,
        private val radiusDp12: Int,
        private val radiusDp6: Int,
        layoutId: Int, list1: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(layoutId, list1) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MainViewHolder) {
            return
        }
        val itemView = holder.itemView
        val bean = list[position]
        // maxLines and movementMethod are reset first because a recycled row may still carry the
        // two-line limit set in the last branch below.
        itemView.findViewById<ExpandTextView>(R.id.content_text).maxLines = Integer.MAX_VALUE
        // Rows with a photo get the narrower width, which leaves room for the image beside the
        // text.
        itemView.findViewById<ExpandTextView>(R.id.content_text).initWidth(if (bean.photo.isNullOrEmpty()) maxWidthNoPhoto else maxWidthWithPhoto)
        itemView.findViewById<ExpandTextView>(R.id.content_text).movementMethod = null
        // type 0 marks a system notice: it gets a fixed background and title, no avatar and no
        // relation tag.
        if (bean.type == 0) {
            itemView.findViewById<ImageView>(R.id.header_icon_img).visibility = View.GONE
            itemView.findViewById<FrameLayout>(R.id.header_icon_img_layout).setBackgroundResource(R.drawable.xx_xtxx)
            itemView.findViewById<TextViewApp>(R.id.name_text).text = "系统通知"
            itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).visibility = View.GONE
        } else {
            itemView.findViewById<FrameLayout>(R.id.header_icon_img_layout).setBackgroundResource(R.drawable.img_bj_2)
            itemView.findViewById<ImageView>(R.id.header_icon_img).visibility = View.VISIBLE
            //头像
            itemView.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(bean.userInfo.headIcon, radiusDp12)
            itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.userInfo.nickname
            itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).visibility = View.VISIBLE
            // The current user's own entries are tagged as self before relation is looked at.
            if (bean.userInfo.userId == getUserId(fragment.mContext)) {
                itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).isSelected = true
                itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).text = "自己"
            } else {
                // Every branch sets both isSelected and text, since a recycled tag keeps whatever
                // the previous row set. Codes 0 to 2 are selected, while 3 and any unknown code
                // fall back to the unselected stranger tag.
                when (bean.relation) {
                    //0好友  1已关注  2粉丝  3陌生人
                    0 -> {//好友
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).isSelected = true
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).text = "好友"
                    }
                    1 -> {//已关注
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).isSelected = true
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).text = "已关注"
                    }
                    2 -> {//粉丝
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).isSelected = true
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).text = "粉丝"
                    }
                    3 -> {//陌生人
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).isSelected = false
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).text = "陌生人"
                    }
                    else -> {//陌生人
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).isSelected = false
                        itemView.findViewById<TextViewApp>(R.id.guanxi_tip_text).text = "陌生人"
                    }
                }
            }
        }
        // The image is shown by default and hidden below only in follow mode, or in the last
        // branch when photo is empty.
        itemView.findViewById<FrameLayout>(R.id.content_image_layout).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.content_image).setImageURLRound(bean.photo, radiusDp6)
        // Content and time text are chosen by the fragment's entry mode, not by the row's own
        // type.
        if (fragment.isFromDianzan()) {//from点赞列表
            itemView.findViewById<ExpandTextView>(R.id.content_text).text = bean.content
            itemView.findViewById<TextViewApp>(R.id.time_tip_text).text = bean.createTime.toSumTime()
        } else if (fragment.isFromAte()) {
            itemView.findViewById<ExpandTextView>(R.id.content_text).text = bean.content
            itemView.findViewById<TextViewApp>(R.id.time_tip_text).text = bean.createTime.toSumTime()
        } else if (fragment.isFromGuanzhu()) {
            itemView.findViewById<FrameLayout>(R.id.content_image_layout).visibility = View.GONE
            itemView.findViewById<ExpandTextView>(R.id.content_text).text = bean.content
            itemView.findViewById<TextViewApp>(R.id.time_tip_text).text = bean.createTime.toSumTime()
        } else if (fragment.isFromPinglun()) {
            // Comment rows take their text from bean.comment. comment.type 0 is labelled as a
            // comment on your work and anything else as a reply to your comment.
            itemView.findViewById<ExpandTextView>(R.id.content_text).text = bean.comment.content
            if (bean.comment.type == 0) {
                itemView.findViewById<TextViewApp>(R.id.time_tip_text).text = "评论了你的作品   ${bean.createTime.toSumTime()}"
            } else {
                itemView.findViewById<TextViewApp>(R.id.time_tip_text).text = "回复了你的评论   ${bean.createTime.toSumTime()}"
            }
        } else {
            // The remaining modes, system messages among them, show collapsible text limited to
            // two lines.
            itemView.findViewById<FrameLayout>(R.id.content_image_layout).visibility = if (bean.photo.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<ExpandTextView>(R.id.content_text).maxLines = 2

            // ExpandButtonListener writes isExpand back to the bean, so a rebound row reopens in
            // the state the user left it.
            if (bean.isExpand) {
                itemView.findViewById<ExpandTextView>(R.id.content_text).setExpandText(bean.content)
            } else {
                itemView.findViewById<ExpandTextView>(R.id.content_text).setCloseText(bean.content)
            }
            itemView.findViewById<ExpandTextView>(R.id.content_text).setmButtonClickListener(ExpandButtonListener(this, bean))

            itemView.findViewById<TextViewApp>(R.id.time_tip_text).text = bean.createTime.toSumTime()
        }
    }

}
