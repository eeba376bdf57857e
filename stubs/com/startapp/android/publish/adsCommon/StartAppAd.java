// Stands in for StartApp's StartAppAd: loads a placeholder full-page ad or rewarded video.
package com.startapp.android.publish.adsCommon;

import adstandin.PlaceholderAd;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import android.content.Context;

public class StartAppAd implements Ad {
    public enum AdMode {
        AUTOMATIC, FULLPAGE, OFFERWALL, REWARDED_VIDEO, VIDEO
    }

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public boolean isReady() {
        return ready;
    }

    public boolean loadAd(AdMode mode, final AdEventListener listener) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onReceiveAd(StartAppAd.this);
            }
        });
        return true;
    }
}
