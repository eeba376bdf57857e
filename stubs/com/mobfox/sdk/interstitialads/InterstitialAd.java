// Stands in for MobFox's InterstitialAd: loads a placeholder for its inventory hash (no fill without one).
package com.mobfox.sdk.interstitialads;

import adstandin.PlaceholderAd;

import android.content.Context;

public class InterstitialAd {
    private String inventoryHash;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (PlaceholderAd.hasId(inventoryHash))
                    listener.onInterstitialLoaded(InterstitialAd.this);
                else
                    listener.onInterstitialFailed(InterstitialAd.this, new Exception("No fill"));
            }
        });
    }
}
