// Stand-in for Tencent LiteAV (rtmp), which no registry serves: a video-on-demand player with no decoder.
// startPlay answers success (0) and sends, on the main thread, the events a real player sends once
// the file is ready (prepared; then first frame and begin when it plays by itself, or on resume).
// Nothing is fetched or shown; the position stays 0.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private boolean started;
    private boolean playing;

    public TXVodPlayer(Context context) {
    }

    private void post(int event) {
        main.post(() -> {
            if (listener != null) listener.onPlayEvent(this, event, new Bundle());
        });
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /** 0 once started; -1 for an empty address. */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) return -1;
        started = true;
        post(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
        if (autoPlay) resume();
        return 0;
    }

    public void resume() {
        if (!started || playing) return;
        playing = true;
        post(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
    }

    public void pause() {
        playing = false;
    }

    public int stopPlay(boolean clearLastFrame) {
        started = false;
        playing = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seek(float seconds) {
    }

    public float getCurrentPlaybackTime() {
        return 0;
    }

    public float getDuration() {
        return 0;
    }
}
