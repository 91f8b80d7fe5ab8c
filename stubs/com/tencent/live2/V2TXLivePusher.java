// Stand-in for Tencent LiteAV live (V2TXLive), which no registry serves: a pusher with no camera, microphone or
// network. Calls answer success (0) and the events a real pusher sends after them (first frames) come on the
// main thread; nothing is captured or sent. The SDK's licence stays in force: the app sets no licence and
// none is made here, so starting a push fails its licence check (-6, as the app reads it).
package com.tencent.live2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import java.util.function.Consumer;

public class V2TXLivePusher {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private V2TXLivePusherObserver observer;

    public static void destroySharedInstance() {
    }

    private void post(Consumer<V2TXLivePusherObserver> event) {
        main.post(() -> {
            if (observer != null) event.accept(observer);
        });
    }

    public void setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
    }

    public int setRenderView(TXCloudVideoView view) {
        return 0;
    }

    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        return 0;
    }

    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        return 0;
    }

    public int setEncoderMirror(boolean mirror) {
        return 0;
    }

    public int setWatermark(Bitmap image, float x, float y, float width) {
        return 0;
    }

    public int startCamera(boolean frontCamera) {
        post(V2TXLivePusherObserver::onCaptureFirstVideoFrame);
        return 0;
    }

    public int stopCamera() {
        return 0;
    }

    public int startMicrophone() {
        post(V2TXLivePusherObserver::onCaptureFirstAudioFrame);
        return 0;
    }

    public int stopMicrophone() {
        return 0;
    }

    public int stopSystemAudio() {
        return 0;
    }

    public int stopScreenCapture() {
        return 0;
    }

    public int startVirtualCamera(Bitmap image) {
        return 0;
    }

    public int stopVirtualCamera() {
        return 0;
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

    /** -2 (invalid parameter) for an empty address; else -6: no licence is set, so the licence check fails. */
    public int startPush(String url) {
        if (url == null || url.isEmpty()) return -2;
        return -6;
    }

    public int stopPush() {
        return 0;
    }

    /** A push never starts without a licence. */
    public int isPushing() {
        return 0;
    }

    /** There is no picture to take: the snapshot event carries none. */
    public int snapshot() {
        post(o -> o.onSnapshotComplete(null));
        return 0;
    }

    public void setAudioVolumeEvaluateListener(Object listener) {
    }

    public void setAudioDataListener(Object listener) {
    }

    public void setCaptureAudioFilter(Object filter) {
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public static class TXDeviceManager {
        public void enableCameraAutoFocus(boolean enable) {
        }

        public void switchCamera(boolean frontCamera) {
        }

        public void enableCameraTorch(boolean enable) {
        }
    }

    public static class TXAudioEffectManager {
        public void enableVoiceEarMonitor(boolean enable) {
        }
    }

    public static class TXBeautyManager {
        public void setBeautyStyle(int style) {
        }

        public void setBeautyLevel(float level) {
        }

        public void setWhitenessLevel(float level) {
        }

        public void setRuddyLevel(float level) {
        }
    }
}
