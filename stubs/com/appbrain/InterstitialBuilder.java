// Stands in for AppBrain's InterstitialBuilder: preload fills a placeholder for its ad id (no fill without one).
package com.appbrain;

import adstandin.PlaceholderAd;

import android.content.Context;

/**
 * The screen type is ignored and preload fetches nothing from AppBrain; PlaceholderAd.hasId alone
 * picks loaded or no fill.
 */
public class InterstitialBuilder {
    private AdId adId;
    private InterstitialListener listener;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        this.adId = adId;
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder setScreenType(AdOptions.ScreenType screenType) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (adId != null && PlaceholderAd.hasId(adId.id))
                    listener.onAdLoaded();
                else
                    listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
            }
        });
        return this;
    }
}
