// Stands in for Fabric's Logger: writes to the device log.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {
    Logger() {
    }

    public void e(String tag, String text) {
        Log.e(tag, String.valueOf(text));
    }
}
