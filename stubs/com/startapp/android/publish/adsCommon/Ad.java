// Stands in for StartApp's Ad: what its listener is told about.
package com.startapp.android.publish.adsCommon;

public interface Ad {
}
