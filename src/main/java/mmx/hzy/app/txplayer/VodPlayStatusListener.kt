/*
 * Reacts to player events for one feed item's video. On each progress tick it pauses playback if
 * the page is hidden or the activity is in the background. Otherwise it stores progress and
 * duration on the item and mirrors them onto the row's seekbar. It calls requestLingquVodJiangli
 * when playback reaches its end, then starts or stops the music-note animation. A
 * network-disconnect error shows a toast.
 */
package mmx.hzy.app.txplayer

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import mmx.hzy.app.R

/**
 * Keeps the row's itemView and looks children up by id on every event instead of caching them.
 */
class VodPlayStatusListener internal constructor(
    private val itemView: View,
    private val adapter: MainRecyclerAdapter,
    private val info: DataInfoBean
) : TXVodPlayerWrapper.ITxVodPlayStatusListener {
    override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                // Progress ticks that arrive before the fragment's root is initialized are dropped
                // before any view lookup.
                if (!adapter.fragment.isInitRoot()) {
                    return
                }
                // Checked on every tick, so playback pauses within one tick of the page losing
                // visibility or the activity leaving the foreground; the return skips every UI
                // update for that tick.
                if (!adapter.fragment.isUserVisible() || !AppManager.isForeground(
                        adapter.fragment.mContext,
                        adapter.fragment.mContext.javaClass.name
                    )
                ) {
                    adapter.fragment.pauseVideo()
                    return
                }
                // Without a bundle there are no times, so only the music-note block further down
                // runs.
                if (bundle != null) {
                    val progressMS = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                    val durationMS = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                    // Stored on the item so the seekbar is fed from these fields.
                    info.progress = progressMS
                    info.maxProgress = durationMS

                    //更新视频进度
                    if (itemView.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                        // The seekbar is left alone while the user is dragging it.
                        if (!itemView.findViewById<TXVideoBaseView>(R.id.vod_player).mStartSeek) {//不处于拖动中
                            // It is also left alone for 300 ms after mTrackingTouchTS. A tick at
                            // release+200 ms is skipped and one at release+350 ms applies, so a
                            // stale tick does not snap the thumb back. Math.abs also covers a
                            // timestamp ahead of now.
                            if (Math.abs(System.currentTimeMillis() - itemView.findViewById<TXVideoBaseView>(
                                    R.id.vod_player
                                ).mTrackingTouchTS) > 300
                            ) {
                                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(
                                    R.id.seekbar_short_video
                                ).progress = info.progress
                                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(
                                    R.id.seekbar_short_video
                                ).max = info.maxProgress
                            }
                        }
                    }
                    //视频播放完成,请求领取奖励
                    if (adapter.fragment.isUserVisible() && AppManager.isForeground(
                            adapter.fragment.mContext,
                            adapter.fragment.mContext.javaClass.name
                        )
                    ) {
                        if (itemView.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                            // The end is reached when progressMS >= durationMS; with durationMS
                            // 15000, a tick reporting 15000 qualifies.
                            if (progressMS >= durationMS) {
                                LogUtil.show(
                                    "视频播放完成 progressMS:$progressMS  durationMS:$durationMS",
                                    "请求视频progress"
                                )
                                // An end reached through a seek flagged by isSeekBarSeekTo does
                                // not trigger requestLingquVodJiangli.
                                if (!itemView.findViewById<TXVideoBaseView>(R.id.vod_player).isSeekBarSeekTo) {
                                    adapter.fragment.requestLingquVodJiangli(info.id, info)
                                }
                                // The flag is cleared one second later whether or not the request
                                // ran, so the next natural finish qualifies again.
                                ExecutorObj.delayInvoke(
                                    adapter.fragment.mContext as Activity?,
                                    1000,
                                    object : ExecutorObj.DelayCallBack {
                                        override fun callBack() {
                                            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).isSeekBarSeekTo =
                                                false
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
                // Runs for every tick that passed the visibility check, with or without a bundle;
                // the animation follows the player status only while the note layout is visible.
                if (itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).visibility == View.VISIBLE) {
                    if (itemView.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                        itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).start()
                    } else {
                        itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).cancel()
                    }
                }
            }
            // Only this error is handled; every other event falls through the when with no effect.
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                adapter.fragment.mContext.showToast("请检查网络连接")
            }
        }
    }

}
