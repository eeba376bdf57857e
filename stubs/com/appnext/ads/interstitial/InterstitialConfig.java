// Stands in for Appnext's InterstitialConfig: whether the ad plays muted.
package com.appnext.ads.interstitial;

public class InterstitialConfig {
    boolean mute;

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
