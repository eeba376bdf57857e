// Stands in for Rubicon's RFMInterstitialAd: a request fills a placeholder when it carries an app id.
package com.rfm.sdk;

import adstandin.PlaceholderAd;

import android.content.Context;

public class RFMInterstitialAd {
    private final Context context;
    private RFMInterstitialAdViewListener listener;

    public RFMInterstitialAd(Context context) {
        this.context = context;
    }

    public void setRFMInterstitialAdListener(RFMInterstitialAdViewListener listener) {
        this.listener = listener;
    }

    public boolean requestRFMAd(final RFMAdRequest request) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                boolean fill = PlaceholderAd.hasId(request.appId);
                listener.onAdRequested(request.server, fill);
                if (fill)
                    listener.onAdReceived(new RFMAdView(context));
                else
                    listener.onAdFailed(null);
            }
        });
        return true;
    }
}
