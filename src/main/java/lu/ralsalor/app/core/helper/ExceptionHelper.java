package lu.ralsalor.app.core.helper;

import android.text.TextUtils;
import android.util.Log;

/**
 * Global exception management.
 */
public class ExceptionHelper {

    /**
     * Handle exception by log them for archiving purpose.
     * Helper used to avoid multiple duplicate block code.
     */
    public static void handleException(String TAG, Throwable throwable) {
        handleException(TAG, throwable, null);
    }

    public static void handleException(String TAG, Throwable throwable, String additionalInfo) {
        // A null throwable is ignored without logging.
        if (throwable != null) {
            // A null or empty message logs as "Exception: ".
            String message = !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "";
            Log.e(TAG, String.format("Exception: %s", message), throwable);
            // Additional info can be useful
            if (!TextUtils.isEmpty(additionalInfo)) {
                Log.e(TAG, String.format("Additional information: %s", additionalInfo));
            }
            // The trace also goes to standard error, besides Log.e.
            throwable.printStackTrace();
        }
    }
}
