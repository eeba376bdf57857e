// Stands in for Avocarrot's AvocarrotInterstitialListener: every event does nothing unless overridden.
package com.avocarrot.androidsdk;

public class AvocarrotInterstitialListener {
    public void onAdLoaded() {
    }

    public void onAdError(AdError error) {
    }

    public void onAdDisplayed() {
    }

    public void onAdDismissed() {
    }

    public void onAdClicked() {
    }
}
