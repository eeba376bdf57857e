// Stands in for FlyMob's FlyMobInterstitial: loads a placeholder for its zone (no fill for zone 0).
package com.flymob.sdk.common.ads.interstitial;

import adstandin.PlaceholderAd;

import com.flymob.sdk.common.ads.FailResponse;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlyMobInterstitial {
    private final int zoneId;
    private final List<IFlyMobInterstitialListener> listeners = new ArrayList<>();
    private boolean loaded;

    public FlyMobInterstitial(Context context, int zoneId) {
        this.zoneId = zoneId;
    }

    public void addListener(IFlyMobInterstitialListener listener) {
        listeners.add(listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                // Fill here depends only on the zone id being positive, not on a placeholder, and
                // the result goes to every added listener in turn.
                loaded = zoneId > 0;
                for (IFlyMobInterstitialListener listener : listeners) {
                    if (loaded)
                        listener.loaded(FlyMobInterstitial.this);
                    else
                        listener.failed(FlyMobInterstitial.this, new FailResponse("No fill"));
                }
            }
        });
    }
}
