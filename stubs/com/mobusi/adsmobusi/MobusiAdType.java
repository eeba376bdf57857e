// Stands in for Mobusi's MobusiAdType.
package com.mobusi.adsmobusi;

public enum MobusiAdType {
    BANNER, INTERSTITIAL, VIDEO
}
