// Stands in for Inneractive's InneractiveAdManager: keeps the video settings.
package com.inneractive.api.ads.sdk;

import android.content.Context;

public class InneractiveAdManager {
    static InneractiveVideoConfig videoConfig;

    public static void initialize(Context context) {
    }

    public static void setVideoParams(InneractiveVideoConfig config) {
        videoConfig = config;
    }
}
