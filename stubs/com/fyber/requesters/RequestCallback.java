// Stands in for Fyber's RequestCallback.
package com.fyber.requesters;

import com.fyber.ads.AdFormat;

import android.content.Intent;

public interface RequestCallback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat format);

    /**
     * Requester here never calls onRequestError.
     */
    void onRequestError(RequestError error);
}
