// Stands in for Heyzap's IncentivizedAd: a fetch makes a placeholder video available.
package com.heyzap.sdk.ads;

import adstandin.PlaceholderAd;

public class IncentivizedAd {
    private static HeyzapAds.OnStatusListener listener;
    private static HeyzapAds.OnIncentiveResultListener resultListener;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        listener = statusListener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener incentiveResultListener) {
        resultListener = incentiveResultListener;
    }

    public static void fetch() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                // Every fetch reports available under the tag default and never calls
                // onFailedToFetch, unlike Heyzap, whose fetch can fail.
                if (listener != null)
                    listener.onAvailable("default");
            }
        });
    }
}
