// Stands in for Google Mobile Ads' MobileAds: hands out the rewarded-video object for a context.
package com.google.android.gms.ads;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import android.content.Context;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
