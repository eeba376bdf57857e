// Stands in for Facebook Audience Network's RewardedVideoAd: loads a placeholder video for its placement (no fill without one) and plays it full screen.
package com.facebook.ads;

import adstandin.PlaceholderAd;

import android.content.Context;

/**
 * Audience Network's RewardedVideoAd also has isAdLoaded and destroy, but this stub has neither.
 */
public class RewardedVideoAd implements Ad {
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(placementId)) {
                    loaded = true;
                    listener.onAdLoaded(RewardedVideoAd.this);
                } else {
                    listener.onError(RewardedVideoAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded)
            return false;
        loaded = false;
        PlaceholderAd.show(context, "FACEBOOK", placementId, true, new PlaceholderAd.Events() {
            @Override
            public void onShown() {
                listener.onLoggingImpression(RewardedVideoAd.this);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(RewardedVideoAd.this);
            }

            @Override
            public void onCompleted() {
                listener.onRewardedVideoCompleted();
            }

            @Override
            public void onClosed() {
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
