// Stands in for Rubicon's RFMAdViewListener and its events.
package com.rfm.sdk;

public interface RFMAdViewListener {
    enum RFMAdViewEvent {
        FULL_SCREEN_AD_DISPLAYED, FULL_SCREEN_AD_DISMISSED, AD_CLICKED
    }
}
