/*
 * Sets up Piano analytics as a consent-managed vendor. The first call to make sets Piano's collect
 * domain and site from AppConfigurator and registers a Piano tracker with AnalyticsManager. Every
 * call then sets Piano's privacy mode from the current consent, so calling make again after
 * consent changes reapplies the mode without registering again.
 */
package lu.ralsalor.app.domain.manager.didomi.sdk

import android.content.Context

import io.piano.analytics.Configuration
import io.piano.analytics.PianoAnalytics

import lu.ralsalor.app.domain.app.AppConfigurator
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager
import lu.ralsalor.app.domain.manager.analytics.sdk.PianoAnalyticsImpl
import lu.ralsalor.app.domain.manager.didomi.DidomiManager
import lu.ralsalor.app.domain.manager.didomi.IDidomi

class PianoDidomiImpl : IDidomi() {

    override fun make(context: Context) {
        // The inherited instantiated flag limits configuration and tracker registration to the
        // first call, so repeated calls never add a second PianoAnalyticsImpl to AnalyticsManager.
        if (!instantiated) {
            // PIANO
            PianoAnalytics.getInstance(context)
                .setConfiguration(
                    Configuration.Builder()
                        .withCollectDomain(AppConfigurator.getAnalyticsPianoTrackingCollectDomain(context))
                        .withSite(AppConfigurator.getAnalyticsPianoTrackingId(context))
                        .build()
                )
            AnalyticsManager.instance.add(PianoAnalyticsImpl())
            instantiated = true
        }

        if (hasConsent()) {
            PianoAnalytics.getInstance(context).privacySetMode("optin")
        } else {
            // Without consent, exempt mode includes only the listed page and article properties
            // and the listed events in exempt data, and explicitly excludes user_email from it.
            PianoAnalytics.getInstance(context).privacySetMode("exempt")
            PianoAnalytics.getInstance(context).privacyIncludeProperties(arrayOf("site_level2", "page", "page_chapter1", "page_chapter2", "page_type", "article_author", "article_id", "article_language", "article_publication_date", ""), arrayOf("exempt"))
            PianoAnalytics.getInstance(context).privacyExcludeProperty("user_email", arrayOf("exempt"))
            PianoAnalytics.getInstance(context).privacyIncludeEvents(arrayOf("page.display", "click.*", "product.*", "transaction.confirmation"), arrayOf("exempt"))
        }
    }

    override fun getVendor() : DidomiManager.Vendor {
        return DidomiManager.Vendor.PIANO
    }

    override fun isRequired(): Boolean {
        return true
    }
}
