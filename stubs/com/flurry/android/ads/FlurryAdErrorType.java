// Stands in for Flurry's FlurryAdErrorType.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
