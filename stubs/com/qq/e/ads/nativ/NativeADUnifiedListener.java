// Stand-in for GDT's self-rendered ad listener (com.qq.e).
package com.qq.e.ads.nativ;

import java.util.List;

import com.qq.e.comm.util.AdError;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError error);
}
