// Stands in for AdFalcon's ADFErrorCode.
package com.noqoush.adfalcon.android.sdk.constant;

public enum ADFErrorCode {
    NO_AVAILABLE_AD
}
