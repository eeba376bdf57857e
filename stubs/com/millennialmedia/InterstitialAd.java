// Stands in for Millennial Media's InterstitialAd: loads a placeholder for its placement (no fill without one).
package com.millennialmedia;

import adstandin.PlaceholderAd;

import android.content.Context;

public class InterstitialAd {
    public interface InterstitialListener {
        void onLoaded(InterstitialAd ad);

        void onLoadFailed(InterstitialAd ad, InterstitialErrorStatus status);

        void onShown(InterstitialAd ad);

        void onShowFailed(InterstitialAd ad, InterstitialErrorStatus status);

        void onClosed(InterstitialAd ad);

        void onClicked(InterstitialAd ad);

        void onAdLeftApplication(InterstitialAd ad);

        void onExpired(InterstitialAd ad);
    }

    public static class InterstitialErrorStatus {
        private final String description;

        InterstitialErrorStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class InterstitialAdMetadata {
    }

    private final String placementId;
    private InterstitialListener listener;
    private boolean ready;

    private InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) {
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load(Context context, InterstitialAdMetadata metadata) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                ready = PlaceholderAd.hasId(placementId);
                if (ready)
                    listener.onLoaded(InterstitialAd.this);
                else
                    listener.onLoadFailed(InterstitialAd.this, new InterstitialErrorStatus("No fill"));
            }
        });
    }
}
