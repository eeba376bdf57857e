// Stands in for Inneractive's InneractiveVideoConfig: bitrate limits, kept.
package com.inneractive.api.ads.sdk;

public class InneractiveVideoConfig {
    int maxWifiBitrate;
    int max3gBitrate;

    public void setMaxWifiBitrate(int bitrate) {
        maxWifiBitrate = bitrate;
    }

    public void setMax3gBitrate(int bitrate) {
        max3gBitrate = bitrate;
    }
}
