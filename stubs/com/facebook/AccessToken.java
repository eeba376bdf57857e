// Stands in for the Facebook SDK's AccessToken: the token the local sign-in (login.LoginManager) makes.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    // Sign-in sets it, log-out clears it (null); it is kept for the next start of the app.
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        FacebookSdk.storeToken(accessToken == null ? null : accessToken.token);
    }
}
