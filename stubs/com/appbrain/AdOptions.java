// Stands in for AppBrain's AdOptions: the screen types of an interstitial.
package com.appbrain;

public class AdOptions {
    public enum ScreenType {
        DIALOG, FULLSCREEN
    }
}
