// Plain stand-in for the Gemius SDK (no registry serves it): logs the app info, logging and user tracking settings.
package com.gemius.sdk;

import android.util.Log;

/**
 * Global Gemius settings.
 */
public class Config {

    private static final String TAG = "Gemius";

    public static void setAppInfo(String name, String version) {
        Log.i(TAG, "app " + name + " " + version);
    }

    public static void setLoggingEnabled(boolean enabled) {
        Log.i(TAG, "logging enabled " + enabled);
    }

    public static void setUserTrackingEnabled(boolean enabled) {
        Log.i(TAG, "user tracking enabled " + enabled);
    }
}
