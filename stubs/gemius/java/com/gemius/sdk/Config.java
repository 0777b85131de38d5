// Plain stand-in for the Gemius SDK (no registry serves it): keeps and logs the app info, logging and user tracking settings.
package com.gemius.sdk;

import android.util.Log;

/**
 * Global Gemius settings.
 */
public class Config {

    private static final String TAG = "Gemius";

    private static String sAppName;
    private static String sAppVersion;
    private static boolean sLoggingEnabled;
    private static boolean sUserTrackingEnabled;

    public static void setAppInfo(String name, String version) {
        sAppName = name;
        sAppVersion = version;
        Log.i(TAG, "app " + name + " " + version);
    }

    public static void setLoggingEnabled(boolean enabled) {
        sLoggingEnabled = enabled;
        Log.i(TAG, "logging enabled " + enabled);
    }

    public static void setUserTrackingEnabled(boolean enabled) {
        sUserTrackingEnabled = enabled;
        Log.i(TAG, "user tracking enabled " + enabled);
    }
}
