/*
 * Contract for each tracker; the expected input type depends on the event.
 */
package lu.ralsalor.app.domain.manager.analytics

import android.content.Context

/**
 * Parent interface for analytics.
 */
abstract class IAnalytics {
    abstract fun trackPage(
        context: Context,
        event: EPEvent,
        input: Any?,
    )
}
