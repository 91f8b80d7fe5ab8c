package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil

class VoiceRightClickListener(private val thisWith: View, private val initData: InitDataScope, private val info: ChatInfoBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // Another playing bubble's animation is stopped before this tap is handled, so at most one
        // bubble animates.
        initData.owner.stopPlay()
        initData.mediaManager?.run {
            if (isPlaying) {
                pause()
                // A second tap on the bubble that is already playing only pauses it and clears the
                // tracked view and its tag; it starts nothing.
                if (thisWith.findViewById<View>(R.id.voice_view_chat_right) == initData.owner.mLastAnimViewRight && initData.owner.mLastAnimViewRight?.tag == info.chatInfoExtBean.content) {
                    initData.owner.mLastAnimViewRight?.tag = null
                    initData.owner.mLastAnimViewRight = null
                    return
                }
            }
            thisWith.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.anim_chat_voice_right)
            (thisWith.findViewById<View>(R.id.voice_view_chat_right).background as AnimationDrawable).start()
            playSound(info.chatInfoExtBean.content)
            // The view is remembered and tagged with the played content, so a later tap can tell
            // whether it hits the bubble now playing.
            initData.owner.mLastAnimViewRight = thisWith.findViewById(R.id.voice_view_chat_right)
            initData.owner.mLastAnimViewRight?.tag = info.chatInfoExtBean.content
        }
    }
}
