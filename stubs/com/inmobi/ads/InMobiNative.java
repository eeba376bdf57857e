// Stands in for InMobi's InMobiNative: loads a placeholder native ad for its placement (no fill for placement 0).
package com.inmobi.ads;

import adstandin.PlaceholderAd;

public class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    private final long placementId;
    private final NativeAdListener listener;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                // Any positive placement is filled with no request, unlike InMobi, which asks its
                // servers.
                if (placementId > 0)
                    listener.onAdLoadSucceeded(InMobiNative.this);
                else
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("No fill"));
            }
        });
    }
}
