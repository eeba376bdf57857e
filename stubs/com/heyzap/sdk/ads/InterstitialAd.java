// Stands in for Heyzap's InterstitialAd: a fetch makes a placeholder available.
package com.heyzap.sdk.ads;

import adstandin.PlaceholderAd;

public class InterstitialAd {
    private static HeyzapAds.OnStatusListener listener;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        listener = statusListener;
    }

    public static void fetch() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                // Every fetch reports available and never calls onFailedToFetch, unlike Heyzap,
                // whose fetch can fail.
                if (listener != null)
                    listener.onAvailable("default");
            }
        });
    }
}
