// Stands in for Inneractive's InneractiveFullscreenVideoConfig: skip and orientation modes, kept.
package com.inneractive.api.ads.sdk;

public class InneractiveFullscreenVideoConfig {
    InterstitialVideoSkipMode skipMode;
    InneractiveActivityOrientationMode orientationMode;

    public void setSkipMode(InterstitialVideoSkipMode mode) {
        skipMode = mode;
    }

    public void setActivityOrientationMode(InneractiveActivityOrientationMode mode) {
        orientationMode = mode;
    }
}
