// Stands in for InLocoMedia's InterstitialAdListener.
package com.inlocomedia.android.ads.interstitial;

import com.inlocomedia.android.ads.AdError;

public interface InterstitialAdListener {
    void onAdReady(InterstitialAd ad);

    void onAdError(InterstitialAd ad, AdError error);

    void onAdOpened(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad);
}
