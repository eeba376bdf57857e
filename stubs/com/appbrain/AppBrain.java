// Stands in for AppBrain: its ad settings, which keep the user data.
package com.appbrain;

public class AppBrain {
    private static final Ads ADS = new Ads();

    public static class Ads {
        AppBrainUserData userData;

        public void setUserData(AppBrainUserData userData) {
            this.userData = userData;
        }
    }

    public static Ads getAds() {
        return ADS;
    }
}
