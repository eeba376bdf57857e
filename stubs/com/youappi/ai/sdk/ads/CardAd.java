// Stands in for YouAppi's CardAd: no card is available until one is preloaded, which the stand-in never does.
package com.youappi.ai.sdk.ads;

public class CardAd {
    RewardedVideoAd.RewardedVideoAdListener listener;

    public void setCardAdListener(RewardedVideoAd.RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        return false;
    }
}
