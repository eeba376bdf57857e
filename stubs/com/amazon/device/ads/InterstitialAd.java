// Stands in for Amazon Mobile Ads' InterstitialAd: loads a placeholder once the app key is set.
package com.amazon.device.ads;

import adstandin.PlaceholderAd;

import android.content.Context;

/**
 * Ignores the targeting options; PlaceholderAd, not Amazon's servers, decides whether an ad loads.
 */
public class InterstitialAd implements Ad {
    private DefaultAdListener listener = new DefaultAdListener();

    public InterstitialAd(Context context) {
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(AdRegistration.appKey))
                    listener.onAdLoaded(InterstitialAd.this, new AdProperties());
                else
                    listener.onAdFailedToLoad(InterstitialAd.this, new AdError("No app key"));
            }
        });
        return true;
    }
}
