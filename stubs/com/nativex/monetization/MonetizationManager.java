// Stands in for NativeX's MonetizationManager: a stateless fetch answers a placeholder for the placement (no ad without an app id and placement).
package com.nativex.monetization;

import adstandin.PlaceholderAd;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;

import android.app.Activity;

public class MonetizationManager {
    public static void fetchAdStateless(Activity activity, final String appId, final String placement, final OnAdEventV2 listener) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                boolean fill = PlaceholderAd.hasId(appId) && PlaceholderAd.hasId(placement);
                listener.onEvent(fill ? AdEvent.FETCHED : AdEvent.NO_AD, new AdInfo(placement), fill ? "" : "No ad");
            }
        });
    }
}
