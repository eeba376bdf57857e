// Stands in for InLocoMedia's AdError.
package com.inlocomedia.android.ads;

public enum AdError {
    NO_FILL
}
