// Stand-in for Tencent LiteAV live (V2TXLive), which no registry serves: the pusher as the app makes it.
package com.tencent.live2.impl;

import android.content.Context;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;

public class V2TXLivePusherImpl extends V2TXLivePusher {
    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }
}
