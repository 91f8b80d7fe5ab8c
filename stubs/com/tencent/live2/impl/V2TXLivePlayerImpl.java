// Stand-in for Tencent LiteAV live (V2TXLive), which no registry serves: the player as the app makes it.
package com.tencent.live2.impl;

import android.content.Context;
import com.tencent.live2.V2TXLivePlayer;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    public V2TXLivePlayerImpl(Context context) {
    }
}
