// Stands in for Leadbolt's AppTracker: caches a placeholder for any placement (no fill without one).
package com.apptracker.android.track;

import adstandin.PlaceholderAd;

import com.apptracker.android.listener.AppModuleListener;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Lacks Leadbolt's call to show a module, so onModuleLoaded never fires and a cached placement
 * stays ready.
 */
public class AppTracker {
    private static AppModuleListener listener;
    private static final Set<String> cached = new HashSet<>();

    public static void setModuleListener(AppModuleListener moduleListener) {
        listener = moduleListener;
    }

    public static boolean isAdReady(String placement) {
        return cached.contains(placement);
    }

    public static void loadModuleToCache(Context context, final String placement) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(placement)) {
                    cached.add(placement);
                    listener.onModuleCached(placement);
                } else {
                    listener.onModuleFailed(placement, "No ad", true);
                }
            }
        });
    }
}
