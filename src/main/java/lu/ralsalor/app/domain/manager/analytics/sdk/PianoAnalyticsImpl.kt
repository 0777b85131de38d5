/*
 * Turns each EPEvent into Piano Analytics calls. trackPage handles the user first: LOGOUT deletes
 * the user and returns, and LOGIN sets the user and then goes on to send its event. parameters
 * builds the key/value map for each event. Persistent page events store that map as properties and
 * remember its page label in currentPageType. Later click, scroll and swipe events reuse that
 * label as click_chapter1, so those events only carry a page label once a page event has been
 * tracked on this same instance.
 */
package lu.ralsalor.app.domain.manager.analytics.sdk

import android.content.Context
import android.text.TextUtils

import io.piano.analytics.Event
import io.piano.analytics.PianoAnalytics

import java.util.Date

import lu.ralsalor.app.core.helper.AppHelper
import lu.ralsalor.app.domain.entity.EPProduct
import lu.ralsalor.app.domain.entity.editorial.Article
import lu.ralsalor.app.domain.entity.editorial.Section
import lu.ralsalor.app.domain.manager.CredentialsManager
import lu.ralsalor.app.domain.manager.analytics.EPEvent
import lu.ralsalor.app.domain.manager.analytics.IAnalytics

/**
 * Piano impl.
 */
class PianoAnalyticsImpl : IAnalytics() {

    companion object {
        private const val SITE_LEVEL2 = "site_level2"
        private const val DEFAULT_DOMAIN = "default_domain"

        private const val PAGE = "page"
        private const val PAGE_CHAPTER1 = "page_chapter1"
        private const val PAGE_CHAPTER2 = "page_chapter2"
        private const val PAGE_HOME = "home_page"
        private const val PAGE_CATEGORY = "category_page"
        private const val PAGE_ARTICLE = "article_page"
        private const val PAGE_TYPE = "page_type"

        private const val ARTICLE_PREVIEW_XL = "article_preview_XL"
        private const val ARTICLE_PREVIEW_L = "article_preview_L"
        private const val ARTICLE_METADATA = "article_metadata"

        private const val TOP_MENU = "top-menu"
        private const val CLICK = "click"
        private const val CLICK_CHAPTER1 = "click_chapter1"
        private const val CLICK_CHAPTER2 = "click_chapter2"

        private const val BURGER_BUTTON = "burger_button"
    }

    /**
     * Input for SWIPE_PAGE; its value becomes click_chapter2, for example RIGHT gives "right".
     */
    enum class EPEventDirection(val value: String) {
        LEFT("left"),
        RIGHT("right"),
    }

    /**
     * Input for SCROLL_PAGE; its value is sent as scroll_rate, for example THIRD gives 75.
     */
    enum class EPEventStep(val value: Int) {
        FIRST(25),
        SECOND(50),
        THIRD(75),
        FOURTH(100),
    }

    /**
     * Last page label stored by a persistent event, for example "Article page" after PAGE_ARTICLE.
     * It is null until the first page event and is kept per instance.
     */
    private var currentPageType: String? = null

    override fun trackPage(context: Context, event: EPEvent, input: Any?) {
        // LOGOUT only deletes the user; no parameters are built and no event is sent.
        if (event == EPEvent.LOGOUT) {
            PianoAnalytics.getInstance(context).deleteUser()
        } else {
            // The user is set before the login event's parameters are built and sent.
            if (event == EPEvent.LOGIN) {
                PianoAnalytics.getInstance(context)
                    .setUser(CredentialsManager.getLoginId(context), "type", false)
            }

            // The stored page type is read here before a persistent event overwrites it below.
            val params = parameters(context, event, currentPageType, input)
            if (event.isPersistent) {
                // All three persistent events set PAGE, so this holds their label. A persistent
                // event without a String PAGE would reset the stored label to null.
                currentPageType = params[PAGE] as? String
                // Values go into stored properties, flag true, while the event itself is sent with
                // an empty map.
                PianoAnalytics.getInstance(context).setProperties(params, true)
                PianoAnalytics.getInstance(context).sendEvent(Event(event.eventName, mapOf()))
            } else {
                // Non-persistent events carry their values directly on the event.
                PianoAnalytics.getInstance(context).sendEvent(Event(event.eventName, params))
            }
        }
    }

    /**
     * Returns the values for one event. The input must match the type each branch casts to; a
     * mismatch silently drops the input-based keys, while the fixed keys are still set. Events
     * with no branch, such as PAYWALL_DISPLAY, NOTIFICATION_DISPLAY and LOGOUT, get an empty map.
     */
    fun parameters(context: Context, event: EPEvent, currentPageType: String?, input: Any?)
            : Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        when (event) {
            EPEvent.PAGE_HOME -> {
                map[SITE_LEVEL2] = DEFAULT_DOMAIN

                map[PAGE] = "Home page" // (intern naming)
                map[PAGE_CHAPTER1] = "Editorial content" // (official naming)
                map[PAGE_CHAPTER2] = PAGE_HOME
                map[PAGE_TYPE] = PAGE_HOME
            }
            // page_chapter1 is only present when the input is a Section; it then holds the Section
            // label.
            EPEvent.PAGE_CATEGORY -> {
                map[SITE_LEVEL2] = DEFAULT_DOMAIN

                map[PAGE] = "Category page" // (intern naming)

                (input as? Section)?.let { map[PAGE_CHAPTER1] = it.label } // (official naming)

                map[PAGE_CHAPTER2] = PAGE_CATEGORY
                map[PAGE_TYPE] = PAGE_CATEGORY
            }
            // page_chapter2 and every article_ key are only set when the input is an Article.
            EPEvent.PAGE_ARTICLE -> {
                map[SITE_LEVEL2] = DEFAULT_DOMAIN

                map[PAGE] = "Article page" // (intern naming)

                map[PAGE_CHAPTER1] = "Editorial content" // (official naming)

                map[PAGE_TYPE] = PAGE_ARTICLE

                (input as? Article)?.let {
                    // A null mainDestination is sent as the literal text "null", not left out.
                    map[PAGE_CHAPTER2] = it.mainDestination ?: "null"

                    // The title, authors and id are each left out when null or empty.
                    if (!TextUtils.isEmpty(it.title)) {
                        // (official naming)
                        map["article_headline"] = it.title
                    }

                    if (!TextUtils.isEmpty(it.authors)) {
                        // (official naming)
                        map["article_author"] = it.authors
                    }

                    if (!TextUtils.isEmpty(it.id)) {
                        // (official naming)
                        map["article_id"] = it.id
                    }

                    it.publicationDate?.let { publicationDate ->
                        // (official naming)
                        map["article_publication_date"] = publicationDate
                    }

                    // (official naming)
                    map["article_language"] = AppHelper.getLocale(context)

                    // (official naming)
                    map["article_type"] = if (it.isFreeAccess()) "free" else "premium"
                }
            }
            // A LARGE_PLUS layout maps to the XL preview value and any other layout maps to L.
            // click_chapter2 is set even when the input is not an Article.
            EPEvent.CLICK_ARTICLE -> {
                (input as? Article)?.let {
                    map[CLICK] = it.title
                    map[CLICK_CHAPTER1] =
                        if (it.layout == Article.Layout.LARGE_PLUS)
                            ARTICLE_PREVIEW_XL
                        else
                            ARTICLE_PREVIEW_L
                }

                map[CLICK_CHAPTER2] = "article_title"
            }
            EPEvent.CLICK_BURGER -> {
                map[CLICK] = BURGER_BUTTON
                // Falls back to an empty value when no page event has been tracked yet.
                map[CLICK_CHAPTER1] = currentPageType ?: ""
                map[CLICK_CHAPTER2] = TOP_MENU
            }
            EPEvent.CLICK_BURGER_ELEMENT -> {
                map[CLICK] = "scroll"
                map[CLICK_CHAPTER1] = currentPageType ?: ""

                (input as? String)?.let { map[CLICK_CHAPTER2] = it }
            }
            EPEvent.CLICK_PAYWALL -> {
                (input as? String)?.let { map[CLICK] = it }

                map[CLICK_CHAPTER1] = "paywall"
            }
            EPEvent.CLICK_NOTIFICATION -> {
                (input as? String)?.let { map["push_notification_title"] = it }
            }
            EPEvent.SCROLL_PAGE -> {
                map[CLICK] = "scroll"
                map[CLICK_CHAPTER1] = currentPageType ?: ""

                (input as? EPEventStep)?.let { map["scroll_rate"] = it.value }
            }
            EPEvent.SWIPE_PAGE -> {
                map[CLICK] = "horizontal_swipe"
                map[CLICK_CHAPTER1] = currentPageType ?: ""

                (input as? EPEventDirection)?.let { map[CLICK_CHAPTER2] = it.value }
            }
            // Bookmark and share on a preview use the same layout mapping as CLICK_ARTICLE, with
            // article metadata as click_chapter2.
            EPEvent.CLICK_ARTICLE_BOOKMARK -> {
                map[CLICK] = "bookmark"

                (input as? Article)?.let {
                    map[CLICK_CHAPTER1] =
                        if (it.layout == Article.Layout.LARGE_PLUS)
                            ARTICLE_PREVIEW_XL
                        else
                            ARTICLE_PREVIEW_L
                }

                map[CLICK_CHAPTER2] = ARTICLE_METADATA
            }
            EPEvent.CLICK_ARTICLE_SHARE -> {
                map[CLICK] = "share"

                (input as? Article)?.let {
                    map[CLICK_CHAPTER1] =
                        if (it.layout == Article.Layout.LARGE_PLUS)
                            ARTICLE_PREVIEW_XL
                        else
                            ARTICLE_PREVIEW_L
                }

                map[CLICK_CHAPTER2] = ARTICLE_METADATA
            }
            // Detail-view actions use fixed values. Comment, Facebook and Twitter are placed in
            // the bottom menu, while share and back are placed in the top menu.
            EPEvent.CLICK_ARTICLE_DETAIL_COMMENT -> {
                map[CLICK] = "comment"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = "bottom-menu"
            }
            EPEvent.CLICK_ARTICLE_DETAIL_FACEBOOK -> {
                map[CLICK] = "facebook"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = "bottom-menu"
            }
            EPEvent.CLICK_ARTICLE_DETAIL_TWITTER -> {
                map[CLICK] = "twitter"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = "bottom-menu"
            }
            EPEvent.CLICK_ARTICLE_DETAIL_SHARE -> {
                map[CLICK] = "share"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = TOP_MENU
            }
            EPEvent.CLICK_EXIT -> {
                map[CLICK] = "back"
                map[CLICK_CHAPTER1] = "article_view"
                map[CLICK_CHAPTER2] = TOP_MENU
            }
            // The product id is sent under two keys. Display and add-to-cart carry no price.
            EPEvent.PRODUCT_DISPLAY -> {
                (input as? EPProduct)?.let {
                    // (official naming)
                    map["product_id"] = it.id

                    // (official naming)
                    map["product"] = it.id

                    // (official naming)
                    map["product_variant"] = it.variant

                    // (official naming)
                    map["product_placement"] = it.placement
                }
            }
            EPEvent.PRODUCT_ADD_TO_CART -> {
                (input as? EPProduct)?.let {
                    // (official naming)
                    map["product_id"] = it.id

                    // (official naming)
                    map["product"] = it.id

                    // (official naming)
                    map["product_variant"] = it.variant

                    // (official naming)
                    map["product_placement"] = it.placement
                }
            }
            // A purchase adds the price and a fixed payment mode. The product id is also reused as
            // transaction_id.
            EPEvent.PRODUCT_PURCHASED -> {
                (input as? EPProduct)?.let {
                    // (official naming)
                    map["product_id"] = it.id
                    // (official naming)
                    map["product"] = it.id
                    // (official naming)
                    map["product_variant"] = it.variant
                    // (official naming)
                    map["product_placement"] = it.placement

                    // (official naming)
                    map["product_pricetaxincluded"] = it.price

                    // (official naming)
                    map["payment_mode"] = "Android"
                }

                (input as? EPProduct)?.let {
                    // (official naming)
                    map["transaction_id"] = it.id
                }
            }
            // Only an Int input adds values. cart_creation_utc is the current time in epoch
            // milliseconds, taken when the map is built.
            EPEvent.TRANSACTION_CONFIRMATION -> {
                (input as? Int)?.let {
                    // (official naming)
                    map["transaction_id"] = it
                    // (official naming)
                    map["goal_type"] = "subscription"
                    // (official naming)
                    map["cart_creation_utc"] = Date().time
                }
            }
            EPEvent.ACCOUNT_SIGNUP -> {
                (input as? String)?.let {
                    map["user_email"] = it
                }
            }
            // The login email is read from CredentialsManager, not from the input.
            EPEvent.LOGIN -> {
                map["user_email"] = CredentialsManager.getLogin(context)
            }
            else -> return map
        }

        return map
    }
}
