package com.prirovan.connector.sdk.util;

import android.content.Context;

/**
 * Utility class that helps with debugging.
 * All output is disabled, so every method here does nothing.
 *
 */
@SuppressWarnings("unused")
public final class Debug {

    /**
     * Private so the class is never instantiated; it only offers static hooks.
     */
    private Debug() {
        // Util classes must not
        // have any public constructor
    }

    /**
     * Toast hook with verbose logging turned on.
     *
     * @param context The current Context of your application.
     * @param s string meant for the toast.
     */
    public static void toast(final Context context, final String s) {
        toast(context, s, true);
    }

    /**
     * Empty body: toast output is off, so verboseLogging changes nothing.
     */
    public static void toast(
            final Context context,
            final String s,
            final boolean verboseLogging) {
    }

    /**
     * Hook for "Debug" logs.
     *
     * @param t String meant for the "Debug" logs.
     */
    public static void debug(final String t) {
    }

    /**
     * Hook for "Info" logs.
     *
     * @param t String meant for the "Info" logs.
     */
    public static void info(final String t) {
    }

    /**
     * Hook for "Warning" logs.
     *
     * @param t String meant for the "Warning" logs.
     */
    public static void warning(final String t) {
        // Delegates without a throwable, so both warning overloads end in the same empty hook.
        warning(t, null);
    }

    /**
     * Hook for "Error" logs.
     *
     * @param t String meant for the "Error" logs.
     */
    public static void error(final String t) {
        error(t, null);
    }

    /**
     * Hook for "Verbose" logs.
     *
     * @param t String meant for the "Verbose" logs.
     */
    public static void verbose(final String t) {
    }

    public static void warning(final String message, final Throwable throwable) {
    }

    /**
     * Every error hook ends here, and the message and throwable are dropped, so calling it has no
     * side effects.
     */
    public static void error(final String message, final Throwable throwable) {
    }
}
