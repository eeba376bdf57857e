// Stands in for Appnext's Interstitial: loads a placeholder for its placement (no fill without one).
package com.appnext.ads.interstitial;

import adstandin.PlaceholderAd;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

import android.content.Context;

/**
 * The config and the click and close callbacks are dropped, so only load or error fires, unlike
 * Appnext.
 */
public class Interstitial {
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;

    public Interstitial(Context context, String placementId, InterstitialConfig config) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }

    public void loadAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(placementId))
                    onAdLoaded.adLoaded();
                else
                    onAdError.adError("No Ads");
            }
        });
    }
}
