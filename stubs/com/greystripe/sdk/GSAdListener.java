// Stands in for Greystripe's GSAdListener.
package com.greystripe.sdk;

public interface GSAdListener {
    void onFetchedAd(GSAd ad);

    void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode);

    void onAdClickthrough(GSAd ad);

    void onAdDismissal(GSAd ad);

    void onAdCollapse(GSAd ad);

    void onAdExpansion(GSAd ad);

    void onAdResize(GSAd ad, int x, int y, int width, int height);
}
