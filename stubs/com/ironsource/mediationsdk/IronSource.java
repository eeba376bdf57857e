// Stands in for ironSource: one listener per ad kind; interstitials load a placeholder; no offerwall or video is available.
package com.ironsource.mediationsdk;

import adstandin.PlaceholderAd;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static RewardedVideoListener rewardedVideoListener;

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    /**
     * Never reports a load failure, unlike ironSource, which calls onInterstitialAdLoadFailed when
     * there is no fill.
     */
    public static void loadInterstitial() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null)
                    interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void removeOfferwallListener() {
        offerwallListener = null;
    }

    /**
     * Always false in this stub, as is isRewardedVideoAvailable; ironSource reports actual
     * availability.
     */
    public static boolean isOfferwallAvailable() {
        return false;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void removeRewardedVideoListener() {
        rewardedVideoListener = null;
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }
}
