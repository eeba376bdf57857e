// Stands in for Google Play services' GoogleSignInApi: the sign-in intent opens LocalSignInActivity, whose result
// holds the local account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), LocalSignInActivity.class);
    }

    // No data (the sign-in was left) means no success.
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(LocalSignInActivity.EXTRA_ID)) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra(LocalSignInActivity.EXTRA_ID),
                data.getStringExtra(LocalSignInActivity.EXTRA_NAME),
                data.getStringExtra(LocalSignInActivity.EXTRA_EMAIL),
                data.getStringExtra(LocalSignInActivity.EXTRA_ID_TOKEN)));
    }
}
