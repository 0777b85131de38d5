/*
 * Builds the HTTP headers for downloads, a single User-Agent entry describing the form factor,
 * device maker and model, OS release and API level, and the app's package name and version.
 */
package lu.ralsalor.app.domain.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.util.WebservicesUtils;
import lu.ralsalor.app.domain.app.AppConfigurator;

public class WebserviceHelper extends WebservicesUtils {
    private static final String TAG = "WebserviceHelper";

    public static Map<String, String> getDownloadHttpRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", formatRequestHeaderUserAgent(context));
        return headers;
    }

    static String formatRequestHeaderUserAgent(Context context) {
        // Fallbacks for when the package lookup fails; the error is handled and reported, and the
        // header is still built.
        String versionName = "Unknown";
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionHelper.handleException(TAG, e, true, "Can't retrieve package info");
        }
        // Yields text such as "Tablet;Maker Model;Android;release (sdk);package;versionName
        // (versionCode)", with the number formatted in the configured locale.
        return String.format(AppConfigurator.getLocale(),
                "%s;%s %s;Android;%s (%s);%s;%s (%d)",
                AppHelper.isTablet(context) ? "Tablet" : "Smartphone",
                android.os.Build.MANUFACTURER, android.os.Build.MODEL,
                android.os.Build.VERSION.RELEASE, android.os.Build.VERSION.SDK_INT,
                context.getPackageName(), versionName, versionCode);
    }
}
