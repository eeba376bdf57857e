// Stands in for FlyMob's FailResponse.
package com.flymob.sdk.common.ads;

public class FailResponse {
    private final String message;

    public FailResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
