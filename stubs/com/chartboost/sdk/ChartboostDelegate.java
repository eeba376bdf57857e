// Stands in for Chartboost's ChartboostDelegate: every event does nothing unless overridden; videos may be shown.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Chartboost's ChartboostDelegate also has caching callbacks such as didCacheInterstitial, but
 * this stub has none.
 */
public class ChartboostDelegate {
    public void didClickInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public boolean shouldDisplayRewardedVideo(String location) {
        return true;
    }

    public void willDisplayVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }
}
