// Stands in for display.io's EventListener.
package io.display.sdk;

public interface EventListener {
    void onNoAds(String placementId);

    void onAdCompleted(String placementId);

    void onAdClick(String placementId);

    void onAdClose(String placementId);
}
