// Stands in for Facebook Audience Network's InterstitialAd: loads a placeholder for its placement (no fill without one) and shows it full screen.
package com.facebook.ads;

import adstandin.PlaceholderAd;

import android.content.Context;

/**
 * Audience Network's InterstitialAd also has isAdLoaded and destroy, but this stub has neither.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(placementId)) {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded)
            return false;
        loaded = false;
        PlaceholderAd.show(context, "FACEBOOK", placementId, false, new PlaceholderAd.Events() {
            @Override
            public void onShown() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(InterstitialAd.this);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onClosed() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
