// Stand-in for Tencent LiteAV (rtmp), which no registry serves: the video-on-demand player's events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    default void onNetStatus(TXVodPlayer player, Bundle status) {
    }
}
