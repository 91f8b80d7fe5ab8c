// Stand-in for Tencent LiteAV, which no registry serves: the beauty panel, a plain empty view (there is
// no picture to retouch).
package com.tencent.liteav.demo.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.tencent.live2.V2TXLivePusher;

public class BeautyPanel extends FrameLayout {
    public interface OnBeautyListener {
        boolean onClose();
    }

    public BeautyPanel(Context context) {
        super(context);
    }

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBeautyManager(V2TXLivePusher.TXBeautyManager manager) {
    }

    public void setOnBeautyListener(OnBeautyListener listener) {
    }
}
