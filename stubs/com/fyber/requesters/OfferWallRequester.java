// Stands in for Fyber's OfferWallRequester.
package com.fyber.requesters;

import com.fyber.ads.AdFormat;

public class OfferWallRequester extends Requester<OfferWallRequester> {
    private OfferWallRequester(RequestCallback callback) {
        super(callback, AdFormat.OFFER_WALL);
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    /**
     * The flag is ignored here.
     */
    public OfferWallRequester closeOnRedirect(boolean close) {
        return this;
    }
}
