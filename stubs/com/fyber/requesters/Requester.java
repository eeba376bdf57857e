// Stands in for Fyber's requesters: a request answers an ad (an intent to start) for a placement, or none without one.
package com.fyber.requesters;

import adstandin.PlaceholderAd;

import com.fyber.ads.AdFormat;

import android.content.Context;
import android.content.Intent;

abstract class Requester<R extends Requester<R>> {
    private final RequestCallback callback;
    private final AdFormat format;
    String placementId;

    Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    @SuppressWarnings("unchecked")
    public R withPlacementId(String placementId) {
        this.placementId = placementId;
        return (R) this;
    }

    public void request(Context context) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(placementId))
                    callback.onAdAvailable(new Intent().putExtra("placementId", placementId));
                else
                    callback.onAdNotAvailable(format);
            }
        });
    }
}
