package lu.ralsalor.app.domain.helper;

import android.content.Context;

/**
 * Crash reporting hooks; all methods are currently no-ops.
 */
public class CrashlyticsHelper {

    /**
     * The body is empty, so the reportToCrashlytics flag in ExceptionHelper currently has no
     * effect.
     */
    public static void logException(Throwable throwable) {
    }

    public static void logMessage(String message) {
    }

    public static void updateUserInformation(Context context) {
    }
}
