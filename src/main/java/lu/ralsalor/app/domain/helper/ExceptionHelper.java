package lu.ralsalor.app.domain.helper;

import android.text.TextUtils;

public class ExceptionHelper extends lu.ralsalor.app.core.helper.ExceptionHelper {

    public static void handleException(String tag, Throwable throwable, boolean reportToCrashlytics) {
        handleException(tag, throwable, reportToCrashlytics, null);
    }

    /**
     * The base handler always runs first. Reporting is optional, and a null or empty additionalInfo
     * logs no message.
     */
    public static void handleException(String tag, Throwable throwable, boolean reportToCrashlytics, String additionalInfo) {
        handleException(tag, throwable);
        if (reportToCrashlytics) {
            CrashlyticsHelper.logException(throwable);
        }
        if (!TextUtils.isEmpty(additionalInfo)) {
            CrashlyticsHelper.logMessage(additionalInfo);
        }
    }
}
