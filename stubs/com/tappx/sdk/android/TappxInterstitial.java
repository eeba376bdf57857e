// Stands in for Tappx's TappxInterstitial: loads a placeholder for its app key (no fill without one).
package com.tappx.sdk.android;

import adstandin.PlaceholderAd;

import android.content.Context;

public class TappxInterstitial {
    private final String appKey;
    private TappxInterstitialListener listener;
    boolean autoShow;

    public TappxInterstitial(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void setAutoShowWhenReady(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setListener(TappxInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(appKey))
                    listener.onInterstitialLoaded(TappxInterstitial.this);
                else
                    listener.onInterstitialLoadFailed(TappxInterstitial.this, TappxAdError.NO_FILL);
            }
        });
    }
}
