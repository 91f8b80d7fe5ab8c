/*
 * Toggles playback of a right-side voice message and its animation. The owner's stopPlay() runs
 * first, then adapter.mediaManager decides. If it is playing and the owner's mLastAnimViewRight is
 * this item's view tagged with this clip's content, the click pauses and clears that record.
 * Otherwise the animation starts, the clip plays, and this view becomes the record.
 */
package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil

class VoiceRightClickListener(private val itemView: View, private val adapter: ChatRecyclerDataCustomAdapter, private val info: ChatInfoBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        adapter.owner.stopPlay()
        // With a null mediaManager, nothing runs after stopPlay().
        adapter.mediaManager?.run {
            if (isPlaying) {
                pause()
                // The tag check matters because a recycled view can match by identity while
                // holding a different clip.
                if (itemView.findViewById<View>(R.id.voice_view_chat_right) == adapter.owner.mLastAnimViewRight && adapter.owner.mLastAnimViewRight?.tag == info.chatInfoExtBean.content) {
                    adapter.owner.mLastAnimViewRight?.tag = null
                    adapter.owner.mLastAnimViewRight = null
                    return
                }
            }
            itemView.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.anim_chat_voice_right)
            (itemView.findViewById<View>(R.id.voice_view_chat_right).background as AnimationDrawable).start()
            playSound(info.chatInfoExtBean.content)
            adapter.owner.mLastAnimViewRight = itemView.findViewById(R.id.voice_view_chat_right)
            adapter.owner.mLastAnimViewRight?.tag = info.chatInfoExtBean.content
        }
    }
}
