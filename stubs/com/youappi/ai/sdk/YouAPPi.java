// Stands in for YouAppi: its card ad and rewarded video.
package com.youappi.ai.sdk;

import com.youappi.ai.sdk.ads.CardAd;
import com.youappi.ai.sdk.ads.RewardedVideoAd;

public class YouAPPi {
    private static final YouAPPi INSTANCE = new YouAPPi();
    private final CardAd cardAd = new CardAd();
    private final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();

    public static YouAPPi getInstance() {
        return INSTANCE;
    }

    public CardAd cardAd() {
        return cardAd;
    }

    public RewardedVideoAd rewaredVideoAd() {
        return rewardedVideoAd;
    }
}
