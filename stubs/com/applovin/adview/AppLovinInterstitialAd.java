// Stands in for AppLovin's AppLovinInterstitialAd: makes the dialog an interstitial is shown in.
package com.applovin.adview;

import com.applovin.sdk.AppLovinSdk;

import android.content.Context;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
