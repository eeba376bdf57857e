// Stands in for Mobusi's MobusiAd: loads a placeholder interstitial for a zone (no fill without one).
package com.mobusi.adsmobusi;

import adstandin.PlaceholderAd;

import android.content.Context;

public class MobusiAd {
    public MobusiAd(Context context) {
    }

    public void load(final String zone, final MobusiAdListener listener) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(zone))
                    listener.onAdsLoaded(MobusiAdType.INTERSTITIAL, zone);
                else
                    listener.onAdReceiveFailed(zone);
            }
        });
    }
}
