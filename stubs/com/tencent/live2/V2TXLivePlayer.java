// Stand-in for Tencent LiteAV live (V2TXLive), which no registry serves: a player with no decoder. startPlay
// answers success (0) and, as a real player does once the stream's first frame arrives, reports
// loading then playing on the main thread; nothing is fetched or shown.
package com.tencent.live2;

import android.os.Handler;
import android.os.Looper;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private boolean playing;

    private void postVideoStatus(V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason) {
        main.post(() -> {
            if (observer != null) observer.onVideoPlayStatusUpdate(this, status, reason, null);
        });
    }

    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    public int setRenderView(TXCloudVideoView view) {
        return 0;
    }

    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        return 0;
    }

    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        return 0;
    }

    public int setCacheParams(float minTime, float maxTime) {
        return 0;
    }

    /** 0 once playing starts; -2 (invalid parameter) for an empty address. */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) return -2;
        playing = true;
        postVideoStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading,
                V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStarted);
        postVideoStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying,
                V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingEnd);
        return 0;
    }

    public int stopPlay() {
        if (playing) {
            playing = false;
            postVideoStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped,
                    V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped);
        }
        return 0;
    }

    public int isPlaying() {
        return playing ? 1 : 0;
    }

    public int pauseAudio() {
        return 0;
    }

    public int resumeAudio() {
        return 0;
    }

    public int pauseVideo() {
        return 0;
    }

    public int resumeVideo() {
        return 0;
    }
}
