// Stands in for MoPub's NativeErrorCode.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
