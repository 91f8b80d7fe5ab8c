/*
 * Handles the server's reply to leaving a PK. On success it announces the end through the PK chat
 * room and restores the single-stream layout. It hides every PK-only view, then releases video and
 * clears the activity's pkInfo. When the exit came from closing the room, it then requests the
 * close, so closing waits until the PK has ended. Failures only run the common error handling and
 * leave the PK state in place.
 */
package mmx.hzy.app.zhibo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.TextViewApp

import mmx.hzy.app.R

class TuichuZhiboPkObserver (private val custom : ZhiboActivityCustom,private val isFromClose : Boolean, activity : BaseActivity,) : HttpObserver<ZhiboRoomInfo>(activity){

    override fun next(t : BaseResponse<ZhiboRoomInfo>) {
        BaseRequestUtil.nextInfoCommon(
            mContext , custom , null , 1
        )
        // This runs before pkInfo is cleared below, because the end message is sent with the
        // opponent room.
        custom.joinPkChatRoom(
            custom.zhiboInfo ,
            custom.pkInfo ,
            "结束PK" ,
            -13 ,
            "已结束PK" ,
        )

        viewSetLayoutParamsWh(
            custom.findViewById<LinearLayout>(R.id.zhibo_view_layout) ,
            -1 ,
            -1 ,
        )

        viewSetLayoutParamsWh(custom.findViewById<FrameLayout>(R.id.video_view_layout_left_layout) , 0 ,
                              -1 ,
        )

        viewSetLayoutParamsWh(custom.findViewById<FrameLayout>(R.id.video_view_layout_right_layout) , 0 ,
                              -1 ,
        )

        custom.findViewById<LinearLayout>(R.id.pk_person_list_layout).visibility = View.GONE
        custom.findViewById<FrameLayout>(R.id.video_view_layout_right_layout).visibility = View.GONE
        custom.findViewById<LinearLayout>(R.id.user_info_tip_layout_pk).visibility = View.GONE
        custom.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).visibility = View.GONE
        // The right stream is unmuted before it is hidden, and the speaker icon's selected state
        // is synced to it.
        custom.findViewById<VideoViewLayout>(R.id.video_view_layout_right).setIsMuteAudio(false)
        custom.findViewById<ImageView>(R.id.zhibo_shengyi_tip_img_right).isSelected = custom.findViewById<VideoViewLayout>(R.id.video_view_layout_right).getIsMuteAudio()
        custom.findViewById<VideoViewLayout>(R.id.video_view_layout_right).visibility = View.GONE
        custom.findViewById<LinearLayout>(R.id.pk_tip_img_layout).visibility = View.GONE
        custom.findViewById<LinearLayout>(R.id.pk_tip_img).visibility = View.GONE
        custom.findViewById<LinearLayout>(R.id.pk_chengfa_tip_layout).visibility = View.GONE
        custom.findViewById<TextViewApp>(R.id.pk_tuichu_img).visibility = View.GONE
        custom.findViewById<TextViewApp>(R.id.pk_pingju_tip_text).visibility = View.GONE
        custom.findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_left).visibility = View.GONE
        custom.findViewById<ImageView>(R.id.pk_shengli_shibai_tip_img_right).visibility = View.GONE
        custom.findViewById<TextViewApp>(R.id.pk_start_img).visibility = View.GONE
        // Unlike the views above, the exit button layout becomes INVISIBLE, so it keeps its space
        // in the layout.
        custom.findViewById<LinearLayout>(R.id.pk_tuichu_img_layout).visibility = View.INVISIBLE

        //关闭pk
        custom.releaseVideo()
        // Cleared after releaseVideo, so the activity no longer holds an opponent room.
        custom.pkInfo=null

        if(isFromClose){
            custom.requestCloseZhibo()
        }
    }

    override fun error(errorInfo : String) {
        BaseRequestUtil.errorInfoCommon(
            mContext , custom , errorInfo , null , 1
        )
    }
}
