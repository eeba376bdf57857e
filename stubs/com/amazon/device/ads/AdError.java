// Stands in for Amazon Mobile Ads' AdError: the reason an ad did not load.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
