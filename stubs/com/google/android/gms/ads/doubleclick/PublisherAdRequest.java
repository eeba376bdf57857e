// Stands in for Google Mobile Ads' PublisherAdRequest: a publisher ad request with no targeting, made by its Builder.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
