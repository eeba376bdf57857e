// Stands in for MoPub's MoPubInterstitial: loads a placeholder for its ad unit (no fill without one) and shows it full screen.
package com.mopub.mobileads;

import adstandin.PlaceholderAd;

import android.app.Activity;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private String keywords;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Kept but never sent with a load in this stub, unlike MoPub, which passes keywords with the
     * ad request.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(adUnitId) && activity != null) {
                    ready = true;
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public boolean show() {
        if (!ready)
            return false;
        ready = false;
        PlaceholderAd.show(activity, "MOPUB", adUnitId, false, new PlaceholderAd.Events() {
            @Override
            public void onShown() {
                listener.onInterstitialShown(MoPubInterstitial.this);
            }

            @Override
            public void onClicked() {
                listener.onInterstitialClicked(MoPubInterstitial.this);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onClosed() {
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }
}
