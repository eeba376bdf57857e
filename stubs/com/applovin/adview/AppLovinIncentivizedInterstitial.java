// Stands in for AppLovin's AppLovinIncentivizedInterstitial: preloads a placeholder video.
package com.applovin.adview;

import adstandin.PlaceholderAd;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Preload here always succeeds, whereas AppLovin's may call failedToReceiveAd.
 */
public class AppLovinIncentivizedInterstitial {
    private boolean ready;

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }
}
