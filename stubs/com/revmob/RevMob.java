// Stands in for RevMob: a session started with a media id (none without one) makes placeholder fullscreen ads.
package com.revmob;

import adstandin.PlaceholderAd;

import com.revmob.ads.interstitial.RevMobFullscreen;

import android.app.Activity;

public class RevMob {
    private static RevMob session;

    public static RevMob session() {
        return session;
    }

    public static RevMob startWithListener(Activity activity, final RevMobAdsListener listener, final String mediaId) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(mediaId)) {
                    session = new RevMob();
                    listener.onRevMobSessionStarted();
                } else {
                    listener.onRevMobSessionNotStarted("No media id");
                }
            }
        });
        // The session is set only when the posted task runs, so the first call returns null,
        // unlike RevMob, which returns the session object at once.
        return session;
    }

    public static RevMob start(Activity activity) {
        return session;
    }

    public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
        return new RevMobFullscreen(listener, false);
    }

    public RevMobFullscreen createRewardedVideo(Activity activity, RevMobAdsListener listener) {
        return new RevMobFullscreen(listener, true);
    }
}
