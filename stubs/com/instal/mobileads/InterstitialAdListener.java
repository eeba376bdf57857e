// Stands in for Instal's InterstitialAdListener.
package com.instal.mobileads;

import com.instal.common.AdErrorCode;

public interface InterstitialAdListener {
    void onInterstitialLoaded(InstalInterstitial ad);

    void onInterstitialFailed(InstalInterstitial ad, AdErrorCode errorCode);

    void onInterstitialShown(InstalInterstitial ad);

    void onInterstitialClicked(InstalInterstitial ad);

    void onInterstitialDismissed(InstalInterstitial ad);
}
