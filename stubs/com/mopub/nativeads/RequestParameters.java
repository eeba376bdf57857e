// Stands in for MoPub's RequestParameters: what a native request asks for; the placeholder ad has texts only.
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {
    public enum NativeAdAsset {
        TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE, STAR_RATING
    }

    EnumSet<NativeAdAsset> desiredAssets;
    Location location;
    String keywords;

    public static class Builder {
        private final RequestParameters parameters = new RequestParameters();

        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            parameters.desiredAssets = assets;
            return this;
        }

        public Builder location(Location location) {
            parameters.location = location;
            return this;
        }

        public Builder keywords(String keywords) {
            parameters.keywords = keywords;
            return this;
        }

        /**
         * Returns the builder's own instance, which later setters still change; MoPub's build
         * makes a new one.
         */
        public RequestParameters build() {
            return parameters;
        }
    }
}
