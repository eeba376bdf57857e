// Stands in for Videmob's VidemobSDK: requestAd readies a placeholder video for its app id (none without one).
package com.cydersoft.core;

import adstandin.PlaceholderAd;

import android.app.Activity;

public class VidemobSDK {
    private final String appId;
    private AdListener listener;

    public VidemobSDK(Activity activity, String appId) {
        this.appId = appId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAutoplayEnabled(boolean enabled) {
    }

    public void requestAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(appId))
                    listener.onVideoAdReady();
                else
                    listener.onAdNotAvailable();
            }
        });
    }
}
