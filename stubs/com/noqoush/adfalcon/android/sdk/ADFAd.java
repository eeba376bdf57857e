// Stands in for AdFalcon's ADFAd: what its listener is told about.
package com.noqoush.adfalcon.android.sdk;

public interface ADFAd {
}
