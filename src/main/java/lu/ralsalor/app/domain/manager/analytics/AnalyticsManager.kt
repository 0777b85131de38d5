/*
 * Shared singleton that fans each event out to every added tracker, in the order they were added;
 * adding one tracker twice makes it record twice.
 */
package lu.ralsalor.app.domain.manager.analytics

import android.content.Context

/**
 * Manager for analytics.
 *
 * <strong>Be carefull with input types !</strong>
 */
class AnalyticsManager {
    private val trackers = ArrayList<IAnalytics>()

    companion object {
        val instance = AnalyticsManager()
    }

    fun track(context: Context, event: EPEvent, input: Any? = null) {
        trackers.forEach {
            it.trackPage(context, event, input)
        }
    }

    fun add(iAnalytics: IAnalytics) {
        trackers.add(iAnalytics)
    }
}
