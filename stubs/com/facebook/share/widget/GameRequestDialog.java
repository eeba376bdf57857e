// Stands in for the Facebook SDK's GameRequestDialog: no dialog; with a signed-in token the request counts as sent
// to the content's recipients, without one it ends in an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    /**
     * The callback manager is ignored, unlike the SDK, whose result comes back through the
     * activity's CallbackManager; here show() calls this callback directly.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (AccessToken.getCurrentAccessToken() == null) {
                    callback.onError(new FacebookException("Not signed in"));
                    return;
                }
                List<String> recipients = new ArrayList<String>();
                for (String id : (content.getTo() == null ? "" : content.getTo()).split(",")) {
                    if (!id.trim().isEmpty()) {
                        recipients.add(id.trim());
                    }
                }
                callback.onSuccess(new Result(UUID.randomUUID().toString(), recipients));
            }
        });
    }
}
