// Stands in for Inneractive's InneractiveInterstitialView: loads a placeholder for its app id (no fill without one).
package com.inneractive.api.ads.sdk;

import adstandin.PlaceholderAd;

import android.content.Context;

public class InneractiveInterstitialView {
    public interface InneractiveInterstitialAdListener {
        void inneractiveInterstitialLoaded(InneractiveInterstitialView ad);

        void inneractiveInterstitialFailed(InneractiveInterstitialView ad, InneractiveErrorCode errorCode);

        void inneractiveInterstitialShown(InneractiveInterstitialView ad);

        void inneractiveInterstitialClicked(InneractiveInterstitialView ad);

        void inneractiveInterstitialDismissed(InneractiveInterstitialView ad);

        void inneractiveAdWillOpenExternalApp(InneractiveAdView ad);

        void inneractiveInternalBrowserDismissed(InneractiveAdView ad);

        void inneractiveInterstitialVideoCompleted(InneractiveInterstitialView ad);
    }

    private final String appId;
    private InneractiveInterstitialAdListener listener;
    String keywords;
    InneractiveUserConfig userConfig;
    InneractiveFullscreenVideoConfig videoConfig;

    public InneractiveInterstitialView(Context context, String appId) {
        this.appId = appId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setUserParams(InneractiveUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public void setVideoConfig(InneractiveFullscreenVideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public void setInterstitialAdListener(InneractiveInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                // Fill depends only on the app id; keywords, user and video settings are kept but
                // not used, unlike Inneractive, which sends them with the request.
                if (PlaceholderAd.hasId(appId))
                    listener.inneractiveInterstitialLoaded(InneractiveInterstitialView.this);
                else
                    listener.inneractiveInterstitialFailed(InneractiveInterstitialView.this, InneractiveErrorCode.NO_FILL);
            }
        });
    }
}
