// Stands in for PubNative's PubnativeInterstitial: loads a placeholder for an app token and placement (no fill without them).
package net.pubnative.library.interstitial;

import adstandin.PlaceholderAd;

import android.content.Context;

public class PubnativeInterstitial {
    public interface Listener {
        void onPubnativeInterstitialLoadFinish(PubnativeInterstitial interstitial);

        void onPubnativeInterstitialLoadFail(PubnativeInterstitial interstitial, Exception exception);

        void onPubnativeInterstitialShow(PubnativeInterstitial interstitial);

        void onPubnativeInterstitialImpressionConfirmed(PubnativeInterstitial interstitial);

        void onPubnativeInterstitialClick(PubnativeInterstitial interstitial);

        void onPubnativeInterstitialHide(PubnativeInterstitial interstitial);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load(Context context, final String appToken, final String placement) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(appToken) && PlaceholderAd.hasId(placement))
                    listener.onPubnativeInterstitialLoadFinish(PubnativeInterstitial.this);
                else
                    listener.onPubnativeInterstitialLoadFail(PubnativeInterstitial.this, new Exception("No fill"));
            }
        });
    }
}
