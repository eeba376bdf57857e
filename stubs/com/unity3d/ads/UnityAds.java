// Stands in for Unity Ads: initialised with a game id, every placement id is ready; show plays a placeholder video full screen.
package com.unity3d.ads;

import adstandin.PlaceholderAd;

import android.app.Activity;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR
    }

    private static String gameId;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        if (PlaceholderAd.hasId(gameId))
            UnityAds.gameId = gameId;
        UnityAds.listener = listener;
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    public static boolean isReady(String placementId) {
        return isInitialized() && PlaceholderAd.hasId(placementId);
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready");
            return;
        }
        final boolean[] completed = new boolean[1];
        PlaceholderAd.show(activity, "UNITYAD", placementId, true, new PlaceholderAd.Events() {
            @Override
            public void onShown() {
                listener.onUnityAdsStart(placementId);
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onCompleted() {
                completed[0] = true;
            }

            @Override
            public void onClosed() {
                listener.onUnityAdsFinish(placementId, completed[0] ? FinishState.COMPLETED : FinishState.SKIPPED);
            }
        });
    }
}
