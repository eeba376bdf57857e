// Stands in for Flurry's FlurryAdInterstitial: fetches a placeholder for its ad space (no fill without one).
package com.flurry.android.ads;

import adstandin.PlaceholderAd;

import android.content.Context;

public class FlurryAdInterstitial {
    private final String adSpace;
    private FlurryAdInterstitialListener listener;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Any ad space without a placeholder gets the same FETCH error with the fixed code 20.
     */
    public void fetchAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(adSpace))
                    listener.onFetched(FlurryAdInterstitial.this);
                else
                    listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, 20);
            }
        });
    }
}
