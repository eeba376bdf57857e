// Stands in for MediaBrix: once initialised with an app id, a load readies a placeholder for any zone.
package com.mediabrix.android.api;

import adstandin.PlaceholderAd;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class MediabrixAPI {
    private static final MediabrixAPI INSTANCE = new MediabrixAPI();
    private IAdEventsListener listener;
    private String appId;

    public static MediabrixAPI getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String baseUrl, final String appId, final IAdEventsListener listener) {
        this.appId = appId;
        this.listener = listener;
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onStarted(PlaceholderAd.hasId(appId) ? "started" : "failed");
            }
        });
    }

    public void onResume(Activity activity) {
    }

    public void load(Activity activity, final String zone, HashMap<String, String> vars) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(appId))
                    listener.onAdReady(zone);
                else
                    listener.onAdUnavailable(zone);
            }
        });
    }
}
