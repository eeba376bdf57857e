// Stands in for InLocoMedia's AdRequest: the ad unit asked for.
package com.inlocomedia.android.ads;

public class AdRequest {
    String adUnitId;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
