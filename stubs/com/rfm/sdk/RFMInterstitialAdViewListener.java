// Stands in for Rubicon's RFMInterstitialAdViewListener.
package com.rfm.sdk;

public interface RFMInterstitialAdViewListener extends RFMAdViewListener {
    void onAdRequested(String url, boolean success);

    void onAdReceived(RFMAdView adView);

    void onAdFailed(RFMAdView adView);

    void onAdStateChangeEvent(RFMAdView adView, RFMAdViewEvent event);

    void onAdResized(RFMAdView adView, int width, int height);

    void didDisplayAd(RFMAdView adView);

    void didFailedToDisplayAd(RFMAdView adView, String message);

    void onInterstitialAdWillDismiss(RFMAdView adView);

    void onInterstitialAdDismissed(RFMAdView adView);
}
