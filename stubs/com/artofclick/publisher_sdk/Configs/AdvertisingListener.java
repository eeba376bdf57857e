// Stands in for ArtOfClick's AdvertisingListener.
package com.artofclick.publisher_sdk.Configs;

public interface AdvertisingListener {
    void onAdLoaded();

    void onAdFailed(ErrorCode errorCode);

    void onAdClicked();

    void onAdDisplayed();

    void onAdClosed();
}
