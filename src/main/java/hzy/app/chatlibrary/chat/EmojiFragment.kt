/*
 * A fragment whose root view is a RecyclerView laid out as a 7-column grid. Its one adapter draws
 * either the emoji keys or the action keys, depending on isEmoji. showEmoji flips that flag and
 * rebinds every cell, so the same view switches pages. Each cell is a centred TextView, and taps
 * go to the OnEmojiClick given to setOnEmojiClick; with none set, taps do nothing.
 */
package hzy.app.chatlibrary.chat

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.networklibrary.base.BaseFragment

/**
 * The panel under the chat input: the emoji page (emoji and a delete key) or the "more" page
 * (image, camera, location; red packet and transfer are not offered in group chats).
 */
class EmojiFragment : BaseFragment() {

    interface OnEmojiClick {
        fun emojiClick(emoji: String)
        /**
         * The emoji grid calls this overload, passing the EmojiIconInfo of the tapped key.
         */
        fun emojiClick(emoji: EmojiIconInfo)
        fun emojiDelete()
        fun clickItem(type: Int)
    }

    companion object {
        /**
         * Codes sent through clickItem; the more page here offers 1 to 3.
         */
        const val TYPE_TUPIAN = 1
        const val TYPE_PAIZHAO = 2
        const val TYPE_WEIZHI = 3
        const val TYPE_HONGBAO = 4
        const val TYPE_ZHUANZ = 5

        fun newInstance(isGroup: Boolean): EmojiFragment {
            val fragment = EmojiFragment()
            fragment.arguments = Bundle().apply { putBoolean("isGroup", isGroup) }
            return fragment
        }
    }

    private var onEmojiClick: OnEmojiClick? = null
    /**
     * Starts true, so the panel first shows the emoji page.
     */
    private var isEmoji = true

    fun setOnEmojiClick(onEmojiClick: OnEmojiClick?) {
        this.onEmojiClick = onEmojiClick
    }

    /** Shows the emoji page (true) or the more page (false). */
    fun showEmoji(show: Boolean) {
        isEmoji = show
        (mView as? RecyclerView)?.adapter?.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = R.layout.chat_fragment_emoji

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val actions = arrayListOf("图片" to TYPE_TUPIAN, "拍摄" to TYPE_PAIZHAO, "位置" to TYPE_WEIZHI)
        // The layout's root must be a RecyclerView, or this cast throws ClassCastException.
        val recycler = mView as RecyclerView
        recycler.layoutManager = GridLayoutManager(mView.context, 7)
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // One cell past the emojis holds the delete key. Example: 100 emojis give 101 cells,
            // and position 100 is delete.
            override fun getItemCount() = if (isEmoji) EmojiUtils.emojiList.size + 1 else actions.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val text = TextView(parent.context)
                text.gravity = Gravity.CENTER
                // Vertical padding in raw pixels, not dp.
                text.setPadding(0, 24, 0, 24)
                return object : RecyclerView.ViewHolder(text) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val text = holder.itemView as TextView
                // The text size is set on every bind because holders move between the two pages.
                text.textSize = if (isEmoji) 22f else 13f
                when {
                    !isEmoji -> {
                        text.text = actions[position].first
                        // onEmojiClick is read when tapped, so a listener set after binding still
                        // receives taps.
                        text.setOnClickListener { onEmojiClick?.clickItem(actions[position].second) }
                    }
                    // The cell right after the last emoji is the delete key.
                    position == EmojiUtils.emojiList.size -> {
                        text.text = "⌫"
                        text.setOnClickListener { onEmojiClick?.emojiDelete() }
                    }
                    else -> {
                        val info = EmojiUtils.emojiList[position]
                        text.text = info.emoji
                        text.setOnClickListener { onEmojiClick?.emojiClick(info) }
                    }
                }
            }
        }
    }
}
