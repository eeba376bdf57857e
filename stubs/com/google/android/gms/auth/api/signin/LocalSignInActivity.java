// Stands in for Google Play services' sign-in screen: signs in the one local account at once, without UI, set by the
// system properties stub.google.id, stub.google.name and stub.google.email, with an id token made here.
// Needs in the manifest: <activity android:name="com.google.android.gms.auth.api.signin.LocalSignInActivity"
// android:exported="false" android:theme="@android:style/Theme.NoDisplay" />
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class LocalSignInActivity extends Activity {
    static final String EXTRA_ID = "stub.google.id";
    static final String EXTRA_NAME = "stub.google.name";
    static final String EXTRA_EMAIL = "stub.google.email";
    static final String EXTRA_ID_TOKEN = "stub.google.idToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent account = new Intent();
        account.putExtra(EXTRA_ID, System.getProperty("stub.google.id", "110000000000000000001"));
        account.putExtra(EXTRA_NAME, System.getProperty("stub.google.name", "Local Player"));
        account.putExtra(EXTRA_EMAIL, System.getProperty("stub.google.email", "player@localhost"));
        account.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString());
        setResult(RESULT_OK, account);
        finish();
    }
}
