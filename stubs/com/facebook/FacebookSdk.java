// Stands in for the Facebook SDK's FacebookSdk: initialising brings back the token of the last local sign-in.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {
    private static SharedPreferences preferences;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("stub_facebook", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token != null && AccessToken.getCurrentAccessToken() == null) {
            AccessToken.setCurrentAccessToken(new AccessToken(token));
        }
    }

    static synchronized void storeToken(String token) {
        if (preferences != null) {
            preferences.edit().putString("token", token).apply();
        }
    }
}
