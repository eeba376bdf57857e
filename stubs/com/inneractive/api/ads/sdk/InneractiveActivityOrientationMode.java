// Stands in for Inneractive's InneractiveActivityOrientationMode.
package com.inneractive.api.ads.sdk;

public enum InneractiveActivityOrientationMode {
    SENSOR_LANDSCAPE
}
