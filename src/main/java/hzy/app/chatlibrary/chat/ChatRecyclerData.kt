package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.base.BaseActivity

/** Builds the message list of a chat screen (ChatRecyclerAdapter) and keeps its voice playback state. */
class ChatRecyclerData {

    interface ChatDataListener {
        fun clickItem(params: BaseParams)
    }

    /** Long press on a message: the screen whose hash is eventType collects info. */
    class CollectMessageEvent {
        var eventType = ""
        var info: MessageBean? = null
    }

    var mAdapter: ChatRecyclerAdapter? = null
    var mLastAnimViewLeft: View? = null
    var mLastAnimViewRight: View? = null

    fun initData(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<MessageBean>, conversationId: String,
                 listener: ChatDataListener, mediaManager: MediaManager?, isGroup: Boolean): ChatRecyclerAdapter {
        val adapter = ChatRecyclerAdapter(this, list, mContext, listener, mediaManager, isGroup)
        mAdapter = adapter
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.stackFromEnd = true
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }

    /** Stops the voice animation of the last played bubbles and shows their still image. */
    fun stopPlay() {
        (mLastAnimViewLeft?.background as? AnimationDrawable)?.stop()
        mLastAnimViewLeft?.setBackgroundResource(R.drawable.v_anim3_left)
        (mLastAnimViewRight?.background as? AnimationDrawable)?.stop()
        mLastAnimViewRight?.setBackgroundResource(R.drawable.v_anim3)
    }
}
