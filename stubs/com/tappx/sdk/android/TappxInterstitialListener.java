// Stands in for Tappx's TappxInterstitialListener.
package com.tappx.sdk.android;

public interface TappxInterstitialListener {
    void onInterstitialLoaded(TappxInterstitial ad);

    void onInterstitialLoadFailed(TappxInterstitial ad, TappxAdError error);

    void onInterstitialShown(TappxInterstitial ad);

    void onInterstitialClicked(TappxInterstitial ad);

    void onInterstitialDismissed(TappxInterstitial ad);
}
