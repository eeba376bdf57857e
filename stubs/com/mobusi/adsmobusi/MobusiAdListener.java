// Stands in for Mobusi's MobusiAdListener.
package com.mobusi.adsmobusi;

public interface MobusiAdListener {
    void onAdsLoaded(MobusiAdType type, String zone);

    void onAdReceiveFailed(String zone);

    void onAdBannerShowed();

    void onAdBannerClosed();

    void onAdBannerClicked();

    void onAdScreenOpened(MobusiAdType type);

    void onAdScreenClosed(MobusiAdType type);

    void onAdScreenClicked(MobusiAdType type);

    void onAdError(MobusiAdType type, String error);
}
