package mmx.hzy.app.zhibo

import android.view.View
import android.widget.ImageView
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import mmx.hzy.app.R

/** The sound icon over the PK opponent's stream: mutes or unmutes that stream. */
class PkSoundClickListener(private val custom: ZhiboActivityCustom, private val pkInfo: ZhiboRoomInfo) : View.OnClickListener {

    override fun onClick(v: View) {
        val videoView = custom.findViewById<VideoViewLayout>(R.id.video_view_layout_right)
        if (videoView.isMuteAudio) videoView.resumeAudio(true) else videoView.pauseAudio(true)
        custom.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = videoView.isMuteAudio
    }
}
