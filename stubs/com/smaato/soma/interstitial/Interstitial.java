// Stands in for Smaato's Interstitial: loads a placeholder for its publisher and ad space (no fill without them).
package com.smaato.soma.interstitial;

import adstandin.PlaceholderAd;

import com.smaato.soma.AdSettings;
import com.smaato.soma.UserSettings;

import android.content.Context;

public class Interstitial {
    private final AdSettings adSettings = new AdSettings();
    private InterstitialAdListener listener;
    UserSettings userSettings;

    public Interstitial(Context context) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public void asyncLoadNewBanner() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (adSettings.hasIds())
                    listener.onReadyToShow();
                else
                    listener.onFailedToLoadAd();
            }
        });
    }
}
