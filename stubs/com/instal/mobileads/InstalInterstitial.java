// Stands in for Instal's InstalInterstitial: loads a placeholder for its ad unit (no fill without one).
package com.instal.mobileads;

import adstandin.PlaceholderAd;

import com.instal.common.AdErrorCode;

import android.content.Context;

public class InstalInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;

    public InstalInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(adUnitId))
                    listener.onInterstitialLoaded(InstalInterstitial.this);
                else
                    listener.onInterstitialFailed(InstalInterstitial.this, AdErrorCode.NO_FILL);
            }
        });
    }
}
