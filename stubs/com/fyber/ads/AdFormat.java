// Stands in for Fyber's AdFormat.
package com.fyber.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED_VIDEO, OFFER_WALL
}
