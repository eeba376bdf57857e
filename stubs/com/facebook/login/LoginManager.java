// Stands in for the Facebook SDK's LoginManager: a local sign-in of the one local account (see GraphRequest), no UI
// and no network. The sign-in answers at once as an activity result with REQUEST_CODE, which the activity passes to
// its CallbackManager; that makes the token and calls the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE = 20517;

    private static LoginManager instance;
    private boolean loginPending;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                finishLogIn(resultCode, callback);
            }
        });
    }

    /**
     * The permissions are ignored here, unlike the SDK, which asks the user to grant them; no
     * login screen opens and the result goes straight into the activity's onActivityResult.
     */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        loginPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, null);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private void finishLogIn(int resultCode, FacebookCallback<LoginResult> callback) {
        if (!loginPending) {
            return;
        }
        loginPending = false;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString());
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }

    /**
     * Only the token is cleared here; the SDK's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
