// Stands in for ArtOfClick's InterstitialAOC: display loads a placeholder for its unit (no fill without one).
package com.artofclick.publisher_sdk.Ads;

import adstandin.PlaceholderAd;

import com.artofclick.publisher_sdk.Configs.AdvertisingListener;
import com.artofclick.publisher_sdk.Configs.ErrorCode;

import android.content.Context;

/**
 * Only onAdLoaded or onAdFailed ever fire; ArtOfClick's display also reports showing, clicks and
 * closing.
 */
public class InterstitialAOC {
    private String unitId;
    private AdvertisingListener listener;

    public InterstitialAOC(Context context) {
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdvertisingListener listener) {
        this.listener = listener;
    }

    public void display() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(unitId))
                    listener.onAdLoaded();
                else
                    listener.onAdFailed(ErrorCode.NO_FILL);
            }
        });
    }
}
