// Stands in for AdFalcon's ADFInterstitial: loads a placeholder for its site id (no fill without one).
package com.noqoush.adfalcon.android.sdk;

import adstandin.PlaceholderAd;

import com.noqoush.adfalcon.android.sdk.constant.ADFErrorCode;

import android.content.Context;

public class ADFInterstitial implements ADFAd {
    private final String siteId;
    private ADFListener listener;
    final ADFTargetingParams targetingParams;

    public ADFInterstitial(Context context, String siteId, ADFListener listener, ADFTargetingParams targetingParams) {
        this.siteId = siteId;
        this.listener = listener;
        this.targetingParams = targetingParams;
    }

    public void setListener(ADFListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.hasId(siteId))
                    listener.onLoadAd(ADFInterstitial.this);
                else
                    listener.onError(ADFInterstitial.this, ADFErrorCode.NO_AVAILABLE_AD, "No ad");
            }
        });
    }
}
