// Stands in for Tappx's TappxAdError.
package com.tappx.sdk.android;

public enum TappxAdError {
    NO_FILL
}
