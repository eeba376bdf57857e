// Stands in for Chartboost: caching a location fills a placeholder interstitial or rewarded video for it.
package com.chartboost.sdk;

import adstandin.PlaceholderAd;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Caching always succeeds and the delegate is never called, while Chartboost reports load
 * failures, clicks, closes and rewards through it.
 */
public class Chartboost {
    private static ChartboostDelegate delegate = new ChartboostDelegate();
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> videos = new HashSet<>();

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                interstitials.add(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                videos.add(location);
            }
        });
    }
}
