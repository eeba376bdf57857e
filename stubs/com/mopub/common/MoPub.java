// Stands in for MoPub's MoPub: keeps the activity rewarded videos are shown on.
package com.mopub.common;

import android.app.Activity;

public class MoPub {
    static Activity activity;

    public static void onCreate(Activity activity) {
        MoPub.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
