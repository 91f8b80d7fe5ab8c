/*
 * Binds one reply row in a comment list. It builds the reply text, appends the creation time, and
 * wires the like, reply and long-press actions back to the owning CommentListFragment. The text is
 * built in up to two passes through AppUtil.putStrMultiAte. The first pass covers the author, and
 * the replied-to user if there is one. The second covers @-mentions and reads the text the first
 * pass set.
 */
package mmx.hzy.app.video.comment

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextViewWithTime
import mmx.hzy.app.R
import mmx.hzy.app.util.isNoLoginToLogin
import mmx.hzy.app.util.requestLike

/**
 * headerWidth and dianzanWidth are widths subtracted from the screen width to size the text.
 * eventType is passed unchanged to every text-building call and to the like request.
 */
class MainItemAdapter(private val fragment: CommentListFragment,
                      private val list: ArrayList<DataInfoBean>,
                      private val headerWidth: Int,
                      private val dianzanWidth: Int,
                      private val eventType: String,
                      layoutRes: Int,
                      dataList: MutableList<DataInfoBean>) :
        BaseRecyclerAdapter<DataInfoBean>(layoutRes, dataList) {


    /**
     * Every row gets a MainViewHolder, and initView binds only holders of that type.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            val itemView = holder.itemView
            // The bean is read from list, not from the dataList given to the base class, so both
            // must hold the same items in the same order for a position to match.
            val bean = list[position]

            // Width left for the text: displayW 1080, headerWidth 120 and dianzanWidth 90 give
            // 1080 - 120 - 90 = 870.
            itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).initWidth(AppUtil.displayW - headerWidth - dianzanWidth)

            // Type 2 is a reply to another user. Names and ids are added in the same order, so
            // index 0 is the author and index 1 the replied-to user, and the text reads e.g. "Ann
            // 回复 Bo：hi".
            if (bean.type==2) {
                val list = ArrayList<String>()
                val list1 = ArrayList<Int>()

                list.add(bean.userInfo.nickname)
                list.add(bean.replyUserInfo.nickname)

                list1.add(bean.userInfo.userId)
                list1.add(bean.replyUserInfo.userId)

                val ss = list.toTypedArray<String>()
                val integers = list1.toTypedArray<Int>()
                holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).text = AppUtil.putStrMultiAte(itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu), fragment.mContext, ss, integers,
                        bean.userInfo.nickname + " 回复 " + bean.replyUserInfo.nickname + "：" + bean.content,
                        eventType,
                        R.color.main_6e81a0,
                        true)

            } else {
                // Any other type shows only the author, as in "Ann：hi".
                val list = ArrayList<String>()
                val list1 = ArrayList<Int>()

                list.add(bean.userInfo.nickname)
                list1.add(bean.userInfo.userId)

                val ss = list.toTypedArray<String>()
                val integers = list1.toTypedArray<Int>()

                itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).text = AppUtil.putStrMultiAte(holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu),
                        fragment.mContext,
                        ss,
                        integers,
                        bean.userInfo.nickname + "：" + bean.content,
                        eventType,
                        R.color.main_6e81a0,
                        true)
            }
            // Highlight the @-mentioned users on top of the text already set
            if (!bean.atInfo.isEmpty()) {
                val list = ArrayList<String>()
                val list1 = ArrayList<Int>()

                // Each mention adds "@nickname" and its userId at the same index, so names and ids
                // stay paired.
                for (bean1 in bean.atInfo) {
                    list.add("@" + bean1.nickname)
                    list1.add(bean1.userId)
                }

                val ss = list.toTypedArray<String>()
                val integers = list1.toTypedArray<Int>()

                // The text built above is passed back in as the source, so the mention pass works
                // on top of the author pass rather than on the raw content.
                holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).text = AppUtil.putStrMultiAte(holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu), fragment.mContext, ss, integers,
                        holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).text, eventType, R.color.main_6e81a0, true)

                // The creation time is attached last in both branches, after all name passes are
                // done.
                holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).setTextWithTime(holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).text, bean.createTime.toSumTime())
            } else {
                holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).setTextWithTime(holder.itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).text, bean.createTime.toSumTime())
            }

            // Any non-zero isPraise counts as liked and selects the like view.
            itemView.findViewById<TextViewApp>(R.id.dianzan_text_huifu).isSelected = bean.isPraise != 0

            itemView.findViewById<TextViewApp>(R.id.dianzan_text_huifu).setText(bean.praiseNum)
            itemView.findViewById<TextViewApp>(R.id.dianzan_text_huifu).setOnClickListener {
                // Fast repeated taps are dropped before the login check. A user who is not logged
                // in stops at isNoLoginToLogin and sends no request.
                if (AppUtil.isFastClick())
                    return@setOnClickListener

                if (!isNoLoginToLogin(fragment.mContext))
                    return@setOnClickListener

                // Type 1 and this reply's id are sent, together with this row's like view.
                requestLike(fragment.mContext, fragment, bean, 1, bean.id, itemView.findViewById<TextViewApp>(R.id.dianzan_text_huifu), eventType)
            }

            // A tap on the text starts a reply to this bean. A long press passes it to
            // onLongClickOperate with true, while the top-level comment listener passes false.
            itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).setOnClickListener {
                fragment.reply(bean)
            }

            itemView.findViewById<TextViewWithTime>(R.id.content_text_huifu).setOnLongClickListener {
                fragment.onLongClickOperate(bean,true)
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }
    }

}
