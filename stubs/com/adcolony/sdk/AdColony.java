// Stands in for AdColony: a request fills a placeholder ad for any zone id (no fill without one).
package com.adcolony.sdk;

import adstandin.PlaceholderAd;

public class AdColony {
    static AdColonyRewardListener rewardListener;

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(zoneId))
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId));
                else
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }
}
