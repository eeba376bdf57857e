// Stands in for Rubicon's RFMAdRequest: server, app id and publisher id, kept.
package com.rfm.sdk;

public class RFMAdRequest {
    String server;
    String appId;
    String pubId;
    boolean interstitial;

    public void setRFMParams(String server, String appId, String pubId) {
        this.server = server;
        this.appId = appId;
        this.pubId = pubId;
    }

    public void setRFMAdAsInterstitial(boolean interstitial) {
        this.interstitial = interstitial;
    }
}
