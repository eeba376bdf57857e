// Stands in for MoPub's MoPubRewardedVideos: one listener for all; loads placeholder videos per ad unit (no fill without one) and plays them on MoPub.onCreate's activity.
package com.mopub.mobileads;

import adstandin.PlaceholderAd;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(adUnitId) && MoPub.getActivity() != null) {
                    loaded.add(adUnitId);
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                } else {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loaded.remove(adUnitId))
            return;
        PlaceholderAd.show(MoPub.getActivity(), "MOPUB", adUnitId, true, new PlaceholderAd.Events() {
            @Override
            public void onShown() {
                listener.onRewardedVideoStarted(adUnitId);
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onCompleted() {
                // The reward is fixed as a success of one unit for any ad unit, unlike MoPub,
                // which takes the reward from the ad unit's setup.
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true, 1));
            }

            @Override
            public void onClosed() {
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
