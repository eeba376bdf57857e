// Stands in for Google Mobile Ads' NativeAppInstallAd: a placeholder app-install ad's texts.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {
    private final String adUnitId;

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * These fixed texts take the place of the assets a served ad would carry.
     */
    public CharSequence getHeadline() {
        return "Ad · ADMOB";
    }

    public CharSequence getBody() {
        return "Placeholder app-install ad " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Install";
    }
}
