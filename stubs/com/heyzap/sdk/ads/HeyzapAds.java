// Stands in for Heyzap: its listener interfaces; the stand-in is never started.
package com.heyzap.sdk.ads;

public class HeyzapAds {
    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    /**
     * Always false in this stub, which has no start; in Heyzap it tells whether HeyzapAds.start
     * has run.
     */
    public static boolean hasStarted() {
        return false;
    }
}
