// Stands in for PubNative's PubnativeVideo: loads a placeholder video for an app token and placement (no fill without them).
package net.pubnative.library.video;

import adstandin.PlaceholderAd;

import android.content.Context;

public class PubnativeVideo {
    public interface Listener {
        void onPubnativeVideoLoadFinish(PubnativeVideo video);

        void onPubnativeVideoLoadFail(PubnativeVideo video, Exception exception);

        void onPubnativeVideoShow(PubnativeVideo video);

        void onPubnativeVideoStart(PubnativeVideo video);

        void onPubnativeVideoFinish(PubnativeVideo video);

        void onPubnativeVideoClick(PubnativeVideo video);

        void onPubnativeVideoHide(PubnativeVideo video);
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
                    listener.onPubnativeVideoLoadFinish(PubnativeVideo.this);
                else
                    listener.onPubnativeVideoLoadFail(PubnativeVideo.this, new Exception("No fill"));
            }
        });
    }
}
