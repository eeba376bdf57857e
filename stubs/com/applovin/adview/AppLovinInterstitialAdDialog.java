// Stands in for AppLovin's AppLovinInterstitialAdDialog: keeps its listeners.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Stores listeners yet, unlike AppLovin's, cannot show ads.
 */
public class AppLovinInterstitialAdDialog {
    AppLovinAdDisplayListener displayListener;
    AppLovinAdClickListener clickListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }
}
