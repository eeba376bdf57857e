// Stands in for Fabric: starting kits does nothing, as no report is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();
    private static final Logger LOGGER = new Logger();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
