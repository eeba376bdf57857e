// Stands in for Greystripe's GSFullscreenAd: fetches a placeholder for its app id (no fill without one).
package com.greystripe.sdk;

import adstandin.PlaceholderAd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GSFullscreenAd implements GSAd {
    private final String appId;
    private final List<GSAdListener> listeners = new ArrayList<>();
    private boolean ready;

    public GSFullscreenAd(Context context, String appId) {
        this.appId = appId;
    }

    public void addListener(GSAdListener listener) {
        listeners.add(listener);
    }

    public boolean isAdReady() {
        return ready;
    }

    public void fetch() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                // Fill depends only on the app id here, with no ad request, unlike Greystripe,
                // which fetches from its network.
                ready = PlaceholderAd.hasId(appId);
                for (GSAdListener listener : listeners) {
                    if (ready)
                        listener.onFetchedAd(GSFullscreenAd.this);
                    else
                        listener.onFailedToFetchAd(GSFullscreenAd.this, GSAdErrorCode.NO_AD);
                }
            }
        });
    }
}
