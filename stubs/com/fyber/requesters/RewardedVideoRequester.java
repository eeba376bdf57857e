// Stands in for Fyber's RewardedVideoRequester.
package com.fyber.requesters;

import com.fyber.ads.AdFormat;

public class RewardedVideoRequester extends Requester<RewardedVideoRequester> {
    private RewardedVideoRequester(RequestCallback callback) {
        super(callback, AdFormat.REWARDED_VIDEO);
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    /**
     * The flag is ignored here, so the user gets no completion notice.
     */
    public RewardedVideoRequester notifyUserOnCompletion(boolean notify) {
        return this;
    }
}
