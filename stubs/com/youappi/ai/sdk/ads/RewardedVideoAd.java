// Stands in for YouAppi's RewardedVideoAd: no video is available until one is preloaded, which the stand-in never does.
package com.youappi.ai.sdk.ads;

public class RewardedVideoAd {
    public interface RewardedVideoAdListener {
        void onInitSuccess();

        void onLoadFailed(Exception e);

        void onPreloadFailed(Exception e);

        void onAvailabilityChanged(boolean available);

        void onCardShow();

        void onCardClick();

        void onCardClose();

        void onVideoStart();

        void onVideoEnd();

        void onVideoSkipped(int second);

        void onRewarded();
    }

    RewardedVideoAdListener listener;

    public void setRewardedListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        return false;
    }
}
