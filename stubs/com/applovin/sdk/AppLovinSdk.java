// Stands in for AppLovin's AppLovinSdk: its ad service hands out placeholder ads.
package com.applovin.sdk;

import adstandin.PlaceholderAd;

import android.content.Context;

/**
 * Every load succeeds whatever the size, whereas AppLovin's ad service may call failedToReceiveAd.
 */
public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AdService adService = new AdService();

    public static class AdService {
        public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
            PlaceholderAd.post(new Runnable() {
                @Override
                public void run() {
                    listener.adReceived(new AppLovinAd() {
                    });
                }
            });
        }
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AdService getAdService() {
        return adService;
    }
}
