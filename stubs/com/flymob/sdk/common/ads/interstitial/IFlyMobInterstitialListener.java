// Stands in for FlyMob's IFlyMobInterstitialListener.
package com.flymob.sdk.common.ads.interstitial;

import com.flymob.sdk.common.ads.FailResponse;

/**
 * FlyMobInterstitial here calls only loaded and failed.
 */
public interface IFlyMobInterstitialListener {
    void loaded(FlyMobInterstitial interstitial);

    void failed(FlyMobInterstitial interstitial, FailResponse response);

    void shown(FlyMobInterstitial interstitial);

    void clicked(FlyMobInterstitial interstitial);

    void closed(FlyMobInterstitial interstitial);

    void expired(FlyMobInterstitial interstitial);
}
