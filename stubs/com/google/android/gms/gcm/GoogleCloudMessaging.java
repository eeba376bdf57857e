// Stands in for Google Cloud Messaging: registration gives an id made on this device (kept for later calls); no
// messages arrive.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private final SharedPreferences preferences;

    private GoogleCloudMessaging(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("stub_gcm", Context.MODE_PRIVATE);
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        String id = preferences.getString("registration_id", null);
        if (id == null) {
            id = "local-" + UUID.randomUUID();
            preferences.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
