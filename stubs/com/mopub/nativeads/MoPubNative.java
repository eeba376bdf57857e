// Stands in for MoPub's MoPubNative: loads one placeholder native ad for its ad unit (no fill without one or without a renderer).
package com.mopub.nativeads;

import adstandin.PlaceholderAd;

import android.app.Activity;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Activity activity, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The parameters are ignored here, unlike MoPub, which sends the desired assets, location and
     * keywords with the request.
     */
    public void makeRequest(RequestParameters parameters) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(adUnitId) && renderer != null)
                    listener.onNativeLoad(new NativeAd(renderer, adUnitId));
                else
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }
}
