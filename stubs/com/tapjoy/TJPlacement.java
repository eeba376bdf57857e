// Stands in for Tapjoy's TJPlacement: a request readies placeholder content for its name (none without one).
package com.tapjoy;

import adstandin.PlaceholderAd;

import android.content.Context;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentAvailable;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public void requestContent() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                contentAvailable = PlaceholderAd.hasId(name);
                listener.onRequestSuccess(TJPlacement.this);
                if (contentAvailable)
                    listener.onContentReady(TJPlacement.this);
            }
        });
    }
}
