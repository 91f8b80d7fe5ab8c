/*
 * Binds each top-level comment row in the comment list. For each row it fills in the avatar,
 * nickname, like state, comment text with @-mentions and time, and the reply section, then
 * attaches click listeners that carry the row's bean. The owning CommentListFragment supplies the
 * context, builds the nested reply list and handles long-press actions. The adapter reads its own
 * instance through the mAdapter reference each time a row is bound.
 */
package mmx.hzy.app.video.comment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextViewWithTime
import kotlin.jvm.internal.Ref
import mmx.hzy.app.R

/**
 * mAdapter is read on every bind rather than at construction, so its element may be assigned after
 * this adapter is created, but it must be assigned before the first row is bound.
 */
class MainCommentAdapter(
    private val owner: CommentListFragment,
    private val list: ArrayList<DataInfoBean>,
    private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>?>,
    private val radius: Int,
    private val headerWidth: Int,
    itemLayout: Int,
    data: MutableList<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(itemLayout, data) {

	/** The comment list screen, as the row listeners reach it. */
	val fragment: CommentListFragment get() = owner

	
	override fun getViewHolder(view: View): RecyclerView.ViewHolder {
		return MainViewHolder(view)
	}
	
	override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is MainViewHolder) {
			val itemView: View = holder.itemView
			// Row data is read from list at the adapter position, not from the data passed to the
			// base adapter.
			val bean: DataInfoBean = list.get(position)
			// Throws if the shared reference is still null. The hash of the adapter instance
			// becomes a string tag that is handed to the like listener and to the mention spans.
			val adapterTag: String = ((mAdapter).element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).hashCode().toString()
//			头像
			itemView.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(bean.userInfo.headIcon, radius)
//			主播标签
			itemView.findViewById<TextViewApp>(R.id.author_tip_message).setVisibility(View.GONE)
//			置顶标签
			itemView.findViewById<TextViewApp>(R.id.zhiding_tip_message).setVisibility(View.GONE)
//			用户昵称
			itemView.findViewById<TextViewApp>(R.id.name_person).setText(bean.userInfo.nickname)
			// Puts the hybs drawable at the end of the nickname for any nonzero vipStatus. For
			// example, 1 shows the badge and 0 clears it, which resets a recycled row.
			itemView.findViewById<TextViewApp>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (bean.userInfo.vipStatus != 0) R.drawable.hybs else 0, 0)
//			点赞
			itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).setSelected(bean.isPraise != 0)
			itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).setText(bean.praiseNum)
			itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).setOnClickListener(MainLikeClickListener(itemView, adapterTag, this, bean))
//			文字内容
			itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).initWidth(AppUtil.displayW - headerWidth)
			itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).setText(bean.content ?: "")
//			艾特
			if (bean.atInfo.isNotEmpty()) {
				val names: ArrayList<String> = arrayListOf()
				val ids: ArrayList<Int> = arrayListOf()
				// The two lists stay parallel by index. For example, two mentions produce
				// ["@a","@b"] and [3,7].
				bean.atInfo.forEach {
					names.add("@" + it.nickname)
					ids.add(it.userId)
				}
				// Replaces the text with one that has the mentioned names styled in the
				// main_6e81a0 colour. The time is added afterwards from this new text.
				itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text = AppUtil.putStrMultiAte(itemView.findViewById(R.id.content_text_comment), owner.mContext, names.toTypedArray(), ids.toTypedArray(), itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text, adapterTag, R.color.main_6e81a0, true)
				itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).setTextWithTime(itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text, bean.createTime.toSumTime())
			} else {
				itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).setTextWithTime(itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text, bean.createTime.toSumTime())
			}
			
//			回复
			if (bean.commentList.isNotEmpty()) {
				itemView.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility = View.VISIBLE
				owner.initMainItemRecyclerAdapter(itemView.findViewById(R.id.recycler_view_comment), bean.commentList, bean, adapterTag)
				itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).text = "查看更多回复"
				itemView.findViewById<FrameLayout>(R.id.chakan_huifu_text_comment_layout).visibility = if (bean.isHasMore != 0) View.VISIBLE else View.GONE
				// While loading, the link becomes INVISIBLE rather than GONE, so it keeps its
				// space while the loading layout takes its place.
				itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).visibility = if (bean.isLoading()) View.INVISIBLE else View.VISIBLE
				itemView.findViewById<LinearLayout>(R.id.loading_text_comment_layout).visibility = if (bean.isLoading()) View.VISIBLE else View.INVISIBLE
				itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).setOnClickListener(MainLoadReplyClickListener(itemView, this, bean))
			} else {
				itemView.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility = View.GONE
			}
			
			itemView.findViewById<ImageView>(R.id.header_icon_person).setOnClickListener(MainUserInfoClickListener(this, bean))
			itemView.findViewById<TextViewApp>(R.id.name_person)?.setOnClickListener(MainUserInfoClickListener(this, bean))
			itemView.findViewById<TextViewApp>(R.id.name_person)?.setOnLongClickListener(MainLongClickListener(this, bean))
			itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).setOnClickListener(MainReplyClickListener(this, bean))
			// Returning true consumes the long press, so the click listener set just above does
			// not also fire.
			itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).setOnLongClickListener(object : View.OnLongClickListener {
				override fun onLongClick(v: View?): Boolean {
					owner.onLongClickOperate(bean, false)
					return true
				}
			})
		}
	}
}
