// Stands in for Avocarrot's AdError.
package com.avocarrot.androidsdk;

public enum AdError {
    NO_FILL
}
