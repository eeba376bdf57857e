// Stands in for Amazon Mobile Ads' AdRegistration: keeps the app key; interstitials load only once it is set.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void registerApp(Context context) {
    }
}
