// Stand-in for Tencent LiteAV, which no registry serves: the audio effect panel, a plain empty view
// (there is no background music or voice effect to set).
package com.tencent.liteav.audiosettingkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.tencent.live2.V2TXLivePusher;

public class AudioEffectPanel extends FrameLayout {
    public interface OnAudioEffectPanelHideListener {
        void onClosePanel();
    }

    public AudioEffectPanel(Context context) {
        super(context);
    }

    public AudioEffectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioEffectManager(V2TXLivePusher.TXAudioEffectManager manager) {
    }

    public void setOnAudioEffectPanelHideListener(OnAudioEffectPanelHideListener listener) {
    }

    public void showAudioPanel() {
    }

    public void hideAudioPanel() {
    }

    public void resumeBGM() {
    }

    public void pauseBGM() {
    }

    public void reset() {
    }

    public void unInit() {
    }
}
