// Stands in for Inneractive's InneractiveErrorCode.
package com.inneractive.api.ads.sdk;

public enum InneractiveErrorCode {
    NO_FILL
}
