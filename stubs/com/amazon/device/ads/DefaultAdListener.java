// Stands in for Amazon Mobile Ads' DefaultAdListener: every event does nothing unless overridden.
package com.amazon.device.ads;

public class DefaultAdListener {
    public void onAdLoaded(Ad ad, AdProperties properties) {
    }

    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    public void onAdExpanded(Ad ad) {
    }

    public void onAdDismissed(Ad ad) {
    }

    public void onAdExpired(Ad ad) {
    }
}
