// Stands in for RevMob's RevMobAdsListener: every event does nothing unless overridden.
package com.revmob;

public class RevMobAdsListener {
    public void onRevMobSessionStarted() {
    }

    public void onRevMobSessionNotStarted(String message) {
    }

    public void onRevMobAdReceived() {
    }

    public void onRevMobAdNotReceived(String message) {
    }

    public void onRevMobAdDismissed() {
    }

    public void onRevMobAdClicked() {
    }

    public void onRevMobRewardedVideoLoaded() {
    }

    public void onRevMobRewardedVideoNotCompletelyLoaded() {
    }

    public void onRevMobRewardedVideoCompleted() {
    }
}
