// Stands in for Avocarrot's AvocarrotInterstitial: loads a placeholder for its placement (no fill without one).
package com.avocarrot.androidsdk;

import adstandin.PlaceholderAd;

import android.app.Activity;

/**
 * Ignores the app id and never fires the displayed, dismissed or clicked events Avocarrot sends.
 */
public class AvocarrotInterstitial {
    private final String placement;
    private AvocarrotInterstitialListener listener = new AvocarrotInterstitialListener();

    public AvocarrotInterstitial(Activity activity, String appId, String placement) {
        this.placement = placement;
    }

    public void setListener(AvocarrotInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(placement))
                    listener.onAdLoaded();
                else
                    listener.onAdError(AdError.NO_FILL);
            }
        });
    }
}
