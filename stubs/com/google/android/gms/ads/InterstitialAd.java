// Stands in for Google Mobile Ads' InterstitialAd: loads a placeholder for its ad unit (no fill without one) and shows it full screen.
package com.google.android.gms.ads;

import adstandin.PlaceholderAd;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The request is ignored here.
     */
    public void loadAd(AdRequest request) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(adUnitId)) {
                    loaded = true;
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        PlaceholderAd.show(context, "ADMOB", adUnitId, false, new PlaceholderAd.Events() {
            @Override
            public void onShown() {
                listener.onAdOpened();
            }

            @Override
            public void onClicked() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onClosed() {
                listener.onAdClosed();
            }
        });
    }
}
