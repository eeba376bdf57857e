// Stands in for Appnext's RewardedVideo: loads a placeholder video for its placement (no fill without one).
package com.appnext.ads.fullscreen;

import adstandin.PlaceholderAd;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnVideoEnded;

import android.content.Context;

/**
 * Click, close and video-end callbacks are dropped, so only load or error fires, unlike Appnext,
 * which calls them all.
 */
public class RewardedVideo {
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;

    public RewardedVideo(Context context, String placementId) {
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

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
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
