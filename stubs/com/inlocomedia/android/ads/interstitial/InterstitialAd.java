// Stands in for InLocoMedia's InterstitialAd: loads a placeholder for the request's ad unit (no fill without one).
package com.inlocomedia.android.ads.interstitial;

import adstandin.PlaceholderAd;

import com.inlocomedia.android.ads.AdError;
import com.inlocomedia.android.ads.AdRequest;

import android.content.Context;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final AdRequest request) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                // Fill depends only on the ad unit id, with no request, unlike InLocoMedia, which
                // asks its ad server.
                if (PlaceholderAd.hasId(request.getAdUnitId()))
                    listener.onAdReady(InterstitialAd.this);
                else
                    listener.onAdError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }
}
