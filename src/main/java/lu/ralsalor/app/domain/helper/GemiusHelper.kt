/*
 * Sends page-view hits to the Gemius audience SDK. init stores the app name and version, turns off
 * SDK logging, and sets the shared AudienceConfig singleton's hit collector host and script
 * identifier. trackPage then builds one full page-view event per call, tagged with language, key,
 * subscription and section values, so init should run first.
 */
package lu.ralsalor.app.domain.helper

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent

import lu.ralsalor.app.R
import lu.ralsalor.app.core.helper.AppHelper

/**
 * Utils for Gemius.
 */
object GemiusHelper {
    private val TAG = GemiusHelper::class.java.simpleName

    private const val SERVER = "https://gabe.hit.gemius.pl"
    private const val KEY = "mobile"

    /**
     * Init Gemius
     */
    @JvmStatic
    fun init(context: Context) {
        // Only getPackageInfo throws NameNotFoundException; if it does, the host and identifier
        // lines after it are skipped.
        try {
            // Set app info
            Config.setAppInfo(
                context.getString(R.string.app_name),
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            )
            Config.setLoggingEnabled(false)

            // Set the hit collector host
            AudienceConfig.getSingleton().setHitCollectorHost(SERVER)

            // Set Gemius id
            AudienceConfig.getSingleton()
                .setScriptIdentifier(context.getString(R.string.conf_analytics_gemius_identifier))
        } catch (e: PackageManager.NameNotFoundException) {
            ExceptionHelper.handleException(TAG, e, true)
        }
    }

    /**
     * Track.
     */
    fun trackPage(context: Context, path: String?) {
        try {
            // TextUtils.isEmpty is true for both null and "", so neither sends a hit.
            if (!TextUtils.isEmpty(path)) {
                // Create hit builder
                val hitBuilder = AudienceEvent(context)

                // Set event type
                hitBuilder.eventType = BaseEvent.EventType.FULL_PAGEVIEW

                // Add extra parameters
                hitBuilder.addExtraParameter("lan", AppHelper.getLang(context))
                hitBuilder.addExtraParameter("key", KEY)
                hitBuilder.addExtraParameter(
                    "subs",
                    context.getString(R.string.conf_analytics_gemius_subs)
                )
                // The caller's path becomes the section, such as a Section feed or an Article URL.
                hitBuilder.addExtraParameter("section", path)

                // Send event
                hitBuilder.sendEvent()
            }
        } catch (e: NoClassDefFoundError) {
            // A missing SDK class is reported through ExceptionHelper instead of crashing the
            // caller.
            ExceptionHelper.handleException(TAG, e, true)
        }
    }
}
