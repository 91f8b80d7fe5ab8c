/*
 * Wraps a Tencent live player in a FrameLayout that shows one room's pull stream and its status
 * views. The constructor inflates the layout and creates the player. startVideo then binds the
 * render view and observer and starts playback. Start results and observer callbacks become status
 * codes 1 to 5, which are written into the ZhiboRoomInfo set by setZhiboInfo and turned into
 * visibility for the loading, failure and background views. setZhiboInfo must be called before
 * playback starts, or status changes reach no views, although status 4 still notifies the
 * listener.
 */
package mmx.hzy.app.zhibo

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.LogUtil
import java.lang.ref.WeakReference
import mmx.hzy.app.R

/**
 * 腾讯直播封装类
 */
class VideoViewLayout : FrameLayout {

    /**
     * Created during construction, so it is non-null afterwards; the safe calls below only guard
     * the declared nullable type.
     */
    private var mLivePlayer: V2TXLivePlayer? = null
    /**
     * Of this interface, only refreshZhiboInfo is called here, and only when the status becomes 4.
     */
    private var mListener: UpdateStatusListener? = null


    /**
     * Applied to the player in startVideo, not at creation, so changing it takes effect on the
     * next start.
     */
    private var mRenderMode: V2TXLiveDef.V2TXLiveFillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit
    private var mRenderRotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0
    private var mCacheStrategy = 2

    /**
     * Because inflate is given this layout as its root, it attaches the content and returns the
     * root, so this holds the layout itself.
     */
    private lateinit var  view : View

    /**
     * Shared status holder: the private updateViewStatus writes each new code into it. While it is
     * null, status changes do not touch the views.
     */
    private var zhiboInfo : ZhiboRoomInfo? = null

    fun setZhiboInfo(info: ZhiboRoomInfo?) {
        zhiboInfo = info
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only what it needs.
     */
    interface UpdateStatusListener{
        fun refreshZhiboInfo() {}

        fun updateViewStatus(zhiboStatus : Int) {}

    }
    fun setUpdateStatusListener(listener : UpdateStatusListener){
        mListener =  listener
    }

    /**
     * The default null attrs lets the view be built from code as well as from XML.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }


    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.zhibo_layout_video_view, this)
        // Because the returned view is this layout, this sets the layout's own params to match its
        // parent on both axes.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initPlayer(mContext)

    }


    private fun initPlayer(mContext: Context){
        // Each layout owns one player, so every stream on screen needs its own instance.
        mLivePlayer = V2TXLivePlayerImpl(mContext)
        mCacheStrategy = 2
        // 最小缓存 1S，最大缓存 5S
        mLivePlayer?.setCacheParams(1.0f, 5.0f)
    }


    /** Whether this player's sound is off (a PK opponent's stream can be muted). */
    var isMuteAudio = false
    /**
     * The flag is bookkeeping only. Muting itself happens through pauseAudio and resumeAudio.
     */
    fun getIsMuteAudio() = isMuteAudio
    fun setIsMuteAudio(mute: Boolean) { isMuteAudio = mute }

    /**
     * The player reports playing as an int, so only exactly 1 counts as playing.
     */
    val isPlaying: Boolean
        get() = mLivePlayer?.isPlaying == 1

    /** Mutes the stream; with isSetMute the mute flag is set too. */
    fun pauseAudio(isSetMute: Boolean) {
        // Passing false mutes without touching the flag, so a temporary mute keeps the caller's
        // saved preference.
        if (isSetMute) isMuteAudio = true
        mLivePlayer?.pauseAudio()
    }

    /** Unmutes the stream; with isSetMute the mute flag is cleared too. */
    fun resumeAudio(isSetMute: Boolean) {
        if (isSetMute) isMuteAudio = false
        mLivePlayer?.resumeAudio()
    }

    fun pauseVideo(){
        // Audio is paused together with video, so a paused stream is silent too.
        mLivePlayer?.pauseAudio()
        mLivePlayer?.pauseVideo()
    }

    fun releaseVideo(){
        // The observer is detached before stopping, so no stop callback can change this layout's
        // status afterwards.
        mLivePlayer?.setObserver(null)
        mLivePlayer?.stopPlay()
    }

    fun resumeVideo(){
        mLivePlayer?.resumeAudio()
        mLivePlayer?.resumeVideo()
    }

    fun startVideo(info: ZhiboRoomInfo){
        // Render view, observer, rotation and fill mode are all set before startPlay, so the first
        // frame and the first status callback already use them.
        mLivePlayer?.setRenderView(view.findViewById<TXCloudVideoView>(R.id.mVideoViewZhibo))
        mLivePlayer?.setObserver(MyPlayerObserver(this))
        mLivePlayer?.setRenderRotation(mRenderRotation)
        mLivePlayer?.setRenderFillMode(mRenderMode)
        val ret = mLivePlayer?.startPlay(info.pullUrl)
        onPlayStart(ret)
    }
    /**
     * A return of 0 moves to loading (1); the observer later reports playing. Any other value,
     * including a null result, releases the player and shows failure (2).
     */
    private fun onPlayStart(ret: Int?){
        LogUtil.show("onPlayStart code:$ret",TAG)
        if (ret != 0) {
            releaseVideo()
            updateViewStatus(2)
            return
        }
        updateViewStatus(1)
    }

    /**
     * These getters run a view lookup on each access rather than caching the child.
     */
    val bgImg : ImageView
        get() = view.findViewById(R.id.bg_img)
    val videoView : TXCloudVideoView
        get() = view.findViewById(R.id.mVideoViewZhibo)

    fun getRetryLayout() : LinearLayout{
        return view.findViewById(R.id.chongxin_jiazai_text)
    }

    /**
     * Maps a status code to three views. Example: 3 hides loading, the failure tip and the
     * background; 2 or 4 shows the failure tip over the background; 5 shows only the background. 1
     * and any unknown code show the loading view and the background.
     */
    fun updateViewStatus(info : ZhiboRoomInfo){
        when(info.zhiboStatus){
             1->{ //加载中
                 view.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.load_fail_tip_layout).visibility = View.GONE
                view.findViewById<ImageView>(R.id.bg_img).visibility = View.VISIBLE
            }
            3->{ //播放中
                 view.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).visibility = View.GONE
                 view.findViewById<LinearLayout>(R.id.load_fail_tip_layout).visibility = View.GONE
                 view.findViewById<ImageView>(R.id.bg_img).visibility = View.GONE
            }
            2 , 4->{ //加载失败 或者已结束
                 view.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).visibility = View.GONE
                 view.findViewById<LinearLayout>(R.id.load_fail_tip_layout).visibility = View.VISIBLE
                 view.findViewById<ImageView>(R.id.bg_img).visibility = View.VISIBLE
             }
             5->{ //未开播
                 view.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).visibility = View.GONE
                 view.findViewById<LinearLayout>(R.id.load_fail_tip_layout).visibility = View.GONE
                 view.findViewById<ImageView>(R.id.bg_img).visibility = View.VISIBLE
            }
            else->{ //未知
                view.findViewById<LinearLayout>(R.id.loading_layout_dialog_zhibo).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.load_fail_tip_layout).visibility = View.GONE
                view.findViewById<ImageView>(R.id.bg_img).visibility = View.VISIBLE
            }

        }
    }

    /**
     * Writes the code into the shared info before redrawing. For 4 (ended), the listener is also
     * asked to refresh the room data, even when no info is set.
     */
    private fun updateViewStatus(status: Int){
        zhiboInfo?.let {
            it.zhiboStatus = status
            updateViewStatus(it)
        }

        if(status == 4 && mListener != null){
            mListener!!.refreshZhiboInfo()
        }

    }

    /**
     * Holds the layout only weakly, so the player's observer does not keep a detached layout
     * alive.
     */
    private class MyPlayerObserver(view: VideoViewLayout) : V2TXLivePlayerObserver(){
        private val weakReference : WeakReference<VideoViewLayout> = WeakReference(view)

        override fun onWarning(player: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
            Log.w(TAG, "[Player] onWarning: player-" + player + " code-" + code + " msg-" + msg + " info-" + extraInfo)
        }

        override fun onError(player: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
            Log.e(TAG, "[Player] onError: player-" + player + " code-" + code + " msg-" + msg + " info-" + extraInfo)
        }


        override fun onVideoPlayStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?, reason: V2TXLiveDef.V2TXLiveStatusChangeReason?, extraInfo: Bundle?) {
            Log.i(TAG, "[Player] onVideoPlayStatusUpdate: player-$player, status-$status, reason-$reason, bundle-$extraInfo")
            playStatusUpdate(player,status,reason,extraInfo)
        }

        override fun onAudioPlayStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?, reason: V2TXLiveDef.V2TXLiveStatusChangeReason?, extraInfo: Bundle?) {
            Log.i(TAG, "[Player] onAudioPlayStatusUpdate: player-$player, status-$status, reason-$reason, bundle-$extraInfo")
            playStatusUpdate(player,status,reason,extraInfo)
        }

        private fun playStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?, reason: V2TXLiveDef.V2TXLiveStatusChangeReason?, extraInfo: Bundle?) {
            // Once the layout has been collected, callbacks are ignored.
            val view = weakReference.get()?:return
            when(status){
                V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading->{
                    view.updateViewStatus(1)
                }
                V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying->{
                    //播放中
                    view.updateViewStatus(3)
                }
                V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped->{
                    // A stop caused by the remote side going offline means the broadcast ended
                    // (4). Any other stop reason shows not-started (5).
                    if(reason ==  V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonRemoteOffline){
                        //已关播
                        view.updateViewStatus(4)
                    }else{
                        //未开播
                        view.updateViewStatus(5)
                    }
                }
                else->{
                    // A null status, or any status not matched above, falls back to not-started
                    // (5).
                    view.updateViewStatus(5)
                }
            }
        }

        /**
         * The statistics argument is force-unwrapped, so a null value throws here. The bundle is
         * built only for the debug log and is then discarded.
         */
        override fun onStatisticsUpdate(player: V2TXLivePlayer?, statistics: V2TXLiveDef.V2TXLivePlayerStatistics?) {
            val bundle = Bundle()

            // 视频信息
            bundle.putInt("VIDEO_WIDTH", statistics!!.width)
            bundle.putInt("VIDEO_HEIGHT", statistics.height)
            // Both CPU readings are divided by 10 with integer division. For example, appCpu 235
            // and systemCpu 480 give "23/48", and "%" is appended below.
            var appCPU = (statistics.appCpu / 10).toString() + "/" + statistics.systemCpu / 10
            bundle.putCharSequence("CPU_USAGE",appCPU+"%")
            // Total speed is the sum of the two bitrates; for example, 1200 video plus 64 audio
            // gives 1264.
            bundle.putInt("NET_SPEED", (statistics.videoBitrate + statistics.audioBitrate))
            bundle.putInt("AUDIO_BITRATE", statistics.audioBitrate)
            bundle.putInt("VIDEO_BITRATE", statistics.videoBitrate)
            bundle.putInt("VIDEO_FPS", statistics.fps)
            // 播放器状态数据
            bundle.putInt("AUDIO_CACHE", 0)
            bundle.putInt("VIDEO_CACHE", 0)
            bundle.putInt("V_SUM_CACHE_SIZE", 0)
            bundle.putInt("V_DEC_CACHE_SIZE",0)
            bundle.putString("AUDIO_PLAY_INFO", "")
            Log.d(TAG, "Current status, CPU:" + bundle.getString("CPU_USAGE") +
                    ", RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT") +
                    ", SPD:" + bundle.getInt("NET_SPEED") + "Kbps" +
                    ", FPS:" + bundle.getInt("VIDEO_FPS") +
                    ", ARA:" + bundle.getInt("AUDIO_BITRATE") + "Kbps" +
                    ", VRA:" + bundle.getInt("VIDEO_BITRATE") + "Kbps")
        }

        /**
         * Snapshots and volume reports are received but not used.
         */
        override fun onSnapshotComplete(v2TXLivePlayer: V2TXLivePlayer?, bitmap: Bitmap?) {

        }

        override fun onPlayoutVolumeUpdate(player: V2TXLivePlayer?, volume: Int) {

        }


    }

    companion object{
        /**
         * Shared log tag for the layout and its observer.
         */
        const val TAG = "VideoViewLayout"
    }
}
