// Replacement of Tencent UGCKit, which no registry serves: the constants the app reads.
package com.tencent.qcloud.ugckit;

import com.tencent.live2.V2TXLiveDef;

public final class UGCKitConstants {
    public static final V2TXLiveDef.V2TXLiveVideoResolution TX_LIVE_VIDEO_RESOLUTION_DEFAULT =
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540;

    private UGCKitConstants() {
    }
}
