// Stands in for Inneractive's InterstitialVideoSkipMode.
package com.inneractive.api.ads.sdk;

public enum InterstitialVideoSkipMode {
    MinTime, Disabled
}
