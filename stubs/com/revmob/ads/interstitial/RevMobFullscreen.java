// Stands in for RevMob's RevMobFullscreen: a placeholder fullscreen ad or rewarded video, loaded as it is made.
package com.revmob.ads.interstitial;

import adstandin.PlaceholderAd;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {
    public RevMobFullscreen(final RevMobAdsListener listener, final boolean video) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (video)
                    listener.onRevMobRewardedVideoLoaded();
                else
                    listener.onRevMobAdReceived();
            }
        });
    }
}
