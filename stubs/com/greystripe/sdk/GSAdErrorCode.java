// Stands in for Greystripe's GSAdErrorCode.
package com.greystripe.sdk;

public enum GSAdErrorCode {
    NO_AD
}
