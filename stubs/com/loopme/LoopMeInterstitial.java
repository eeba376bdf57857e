// Stands in for LoopMe's LoopMeInterstitial: loads a placeholder for its app key (no fill without one).
package com.loopme;

import adstandin.PlaceholderAd;

import com.loopme.common.LoopMeError;

import android.content.Context;

public class LoopMeInterstitial {
    public interface Listener {
        void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial ad);

        void onLoopMeInterstitialLoadFail(LoopMeInterstitial ad, LoopMeError error);

        void onLoopMeInterstitialShow(LoopMeInterstitial ad);

        void onLoopMeInterstitialHide(LoopMeInterstitial ad);

        void onLoopMeInterstitialClicked(LoopMeInterstitial ad);

        void onLoopMeInterstitialLeaveApp(LoopMeInterstitial ad);

        void onLoopMeInterstitialExpired(LoopMeInterstitial ad);

        void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial ad);
    }

    private final String appKey;
    private Listener listener;
    int yearOfBirth;
    String gender;

    private LoopMeInterstitial(String appKey) {
        this.appKey = appKey;
    }

    public static LoopMeInterstitial getInstance(String appKey, Context context) {
        return new LoopMeInterstitial(appKey);
    }

    public void setYearOfBirth(int year) {
        yearOfBirth = year;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The flag is ignored in this stub, unlike LoopMe, which uses it to decide whether ads are
     * cached over mobile data.
     */
    public void useMobileNetworkForCaching(boolean use) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(appKey))
                    listener.onLoopMeInterstitialLoadSuccess(LoopMeInterstitial.this);
                else
                    listener.onLoopMeInterstitialLoadFail(LoopMeInterstitial.this, new LoopMeError("No ads found"));
            }
        });
    }
}
