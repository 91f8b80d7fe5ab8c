/*
 * Reacts to player callbacks for one video item, looking up each view in the item's root view. It
 * resizes a spacer when the bottom bar changes state, pauses playback when progress moves while
 * the page is hidden, and starts or stops the note animation to follow the play state.
 */
package mmx.hzy.app.video

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.vodlibrary.custommedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout
import mmx.hzy.app.R

internal class VodPlayerStateListener(private val root: View, private val adapter: VideoPlayMainAdapter, private val info: DataInfoBean) : MyVodPlayer.VodStateListener {

    override fun onProgress(currentPosition: Int, duration: Long, allDuration: Long) {
        super.onProgress(currentPosition, duration, allDuration)


    }

    override fun onAutoCompletion() {

    }

    override fun bottomLayoutState(state:Int) {

        // State 0 gives the spacer a height of adapter.dp24; any other state gives it
        // adapter.dp12.
        if(state==0){
            root.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, adapter.dp24)
        }else{
            root.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, adapter.dp12)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)

        // Before the fragment root is initialised, progress updates do nothing.
        if (!adapter.fragment.isInitRoot) {
            return
        }
        //还在当前页但是被其他页面覆盖了
        if (adapter.fragment.isUserVisible() && AppManager.isForeground(adapter.fragment.mContext, adapter.fragment.mContext.javaClass.name)) {
        } else {
            // Reached when the fragment is not visible to the user or its activity is not in the
            // foreground, so the video is paused on the next progress change.
            adapter.fragment.pauseVideo()
        }


    }

    override fun onVodState(state: Int) {
        super.onVodState(state)
        // The animation is only touched while the note layout is visible: state 3 starts it, and
        // every other state cancels it.
        if (root.findViewById<MusicalNoteLayout>(R.id.music_note_layout).visibility == View.VISIBLE) {
            if (state == 3) {
                root.findViewById<MusicalNoteLayout>(R.id.music_note_layout).start()
            } else {
                root.findViewById<MusicalNoteLayout>(R.id.music_note_layout).cancel()
            }
        }
    }
}
