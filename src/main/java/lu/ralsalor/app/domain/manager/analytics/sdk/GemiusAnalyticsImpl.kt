/*
 * Forwards only the three page events to GemiusHelper. Home and category pages send the Section
 * feed as the section path, and article pages send the Article URL. Any other event, or an input
 * of the wrong type, sends nothing.
 */
package lu.ralsalor.app.domain.manager.analytics.sdk

import android.content.Context

import lu.ralsalor.app.domain.entity.editorial.Article
import lu.ralsalor.app.domain.entity.editorial.Section
import lu.ralsalor.app.domain.helper.GemiusHelper
import lu.ralsalor.app.domain.manager.analytics.EPEvent
import lu.ralsalor.app.domain.manager.analytics.IAnalytics

/**
 * Gemius implementation.
 */
class GemiusAnalyticsImpl : IAnalytics() {
    override fun trackPage(context: Context, event: EPEvent, input: Any?) {
        when (event) {
            EPEvent.PAGE_HOME -> {
                (input as? Section)?.let {
                    GemiusHelper.trackPage(context, it.feed)
                }
            }
            EPEvent.PAGE_CATEGORY -> {
                (input as? Section)?.let {
                    GemiusHelper.trackPage(context, it.feed)
                }
            }
            EPEvent.PAGE_ARTICLE -> {
                (input as? Article)?.let {
                    GemiusHelper.trackPage(context, it.url)
                }
            }
            else -> return
        }
    }
}
