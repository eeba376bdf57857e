// Stands in for MoPub's NativeAd: a placeholder native ad that its renderer draws; a click on the drawn view is reported.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final MoPubStaticNativeAdRenderer renderer;
    final String title;
    final String text;
    final String callToAction = "Learn more";
    private MoPubNativeEventListener listener;

    NativeAd(MoPubStaticNativeAdRenderer renderer, String adUnitId) {
        this.renderer = renderer;
        title = "Ad · MOPUB";
        text = "Placeholder native ad " + adUnitId;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, this);
    }

    public void prepare(final View view) {
        // The impression is reported as soon as the view is prepared, unlike MoPub, which waits
        // until the ad view is visible on screen.
        if (listener != null)
            listener.onImpression(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (listener != null)
                    listener.onClick(clicked);
            }
        });
    }
}
