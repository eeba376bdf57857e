// Stands in for Flurry's FlurryAdNative: fetches a placeholder native ad for its ad space (no fill without one).
package com.flurry.android.ads;

import adstandin.PlaceholderAd;

import android.content.Context;

public class FlurryAdNative {
    private final String adSpace;
    private FlurryAdNativeListener listener;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(adSpace))
                    listener.onFetched(FlurryAdNative.this);
                else
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, 20);
            }
        });
    }

    public void removeTrackingView() {
    }
}
