// Stands in for Google Mobile Ads' RewardedVideoAd: loads a placeholder video for its ad unit (no fill without one), plays it full screen and rewards 1 when it ends.
package com.google.android.gms.ads.reward;

import adstandin.PlaceholderAd;

import com.google.android.gms.ads.AdRequest;

import android.content.Context;

public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(adUnitId)) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        PlaceholderAd.show(context, "ADMOB", adUnitId, true, new PlaceholderAd.Events() {
            @Override
            public void onShown() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }

            @Override
            public void onClicked() {
                listener.onRewardedVideoAdLeftApplication();
            }

            @Override
            public void onCompleted() {
                // The reward is always an amount of 1, unlike the SDK, where the ad unit's
                // settings set it.
                listener.onRewarded(new RewardItem(1));
            }

            @Override
            public void onClosed() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
