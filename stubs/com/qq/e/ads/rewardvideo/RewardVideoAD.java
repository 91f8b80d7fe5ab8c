// Stand-in for GDT's reward video ad (com.qq.e): there is no ad, so loading reports onError and
// nothing is ever shown or rewarded.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdError.postNoAd(new AdError.Callback() {
            @Override
            public void onNoAd(AdError error) {
                listener.onError(error);
            }
        });
    }

    public boolean isValid() {
        return false;
    }

    public void showAD() {
    }

    public void showAD(Activity activity) {
    }
}
