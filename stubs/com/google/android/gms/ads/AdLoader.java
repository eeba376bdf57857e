// Stands in for Google Mobile Ads' AdLoader: loads one placeholder app-install ad for its ad unit (no fill without one).
package com.google.android.gms.ads;

import adstandin.PlaceholderAd;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import android.content.Context;

public class AdLoader {
    private String adUnitId;
    private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private AdListener listener = new AdListener();

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
            loader.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            loader.appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.listener = listener;
            return this;
        }

        /**
         * The options are dropped here, unlike the SDK, which applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }

    public void loadAd(PublisherAdRequest request) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                // App-install is the only format here, so a loader built without forAppInstallAd
                // reports no fill.
                if (PlaceholderAd.hasId(adUnitId) && appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(adUnitId));
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
