// Stands in for Google Mobile Ads' NativeAdOptions: the options are kept; the placeholder native ad has no images to return.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    boolean returnUrlsForImageAssets;
    int imageOrientation;

    public static class Builder {
        private final NativeAdOptions options = new NativeAdOptions();

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            options.returnUrlsForImageAssets = returnUrls;
            return this;
        }

        public Builder setImageOrientation(int orientation) {
            options.imageOrientation = orientation;
            return this;
        }

        public NativeAdOptions build() {
            return options;
        }
    }
}
