/*
 * Events the app reports, each with the name sent to Piano Analytics and a flag for how that
 * tracker attaches the event's data. Only the three PAGE_ events are persistent: their values are
 * stored as properties and the event is sent with an empty map, while all others carry their
 * values on the event itself. Many constants share one eventName, so trackers must switch on the
 * constant rather than on the name.
 */
package lu.ralsalor.app.domain.manager.analytics

/**
 * Events for analytics.
 * eventName : name of the event.
 * isPersistent : true = set properties.
 */
enum class EPEvent(val eventName: String, val isPersistent : Boolean) {
    PAGE_HOME(eventName = "page.display", isPersistent = true),
    PAGE_CATEGORY(eventName = "page.display", isPersistent = true),
    PAGE_ARTICLE(eventName = "page.display", isPersistent = true),
    /**
     * Navigation events share this name and differ only by the click values that
     * PianoAnalyticsImpl builds for each.
     */
    CLICK_ARTICLE(eventName = "page.navigation", isPersistent = false),
    CLICK_BURGER(eventName = "page.navigation", isPersistent = false),
    CLICK_BURGER_ELEMENT(eventName = "page.navigation", isPersistent = false),
    CLICK_PAYWALL(eventName = "click.navigation", isPersistent = false),
    CLICK_NOTIFICATION(eventName = "pushnotification.click", isPersistent = false),
    SCROLL_PAGE(eventName = "page.navigation", isPersistent = false),
    SWIPE_PAGE(eventName = "page.navigation", isPersistent = false),

    CLICK_ARTICLE_BOOKMARK(eventName = "click.action", isPersistent = false),
    CLICK_ARTICLE_SHARE(eventName = "click.action", isPersistent = false),
    CLICK_ARTICLE_DETAIL_COMMENT(eventName = "click.action", isPersistent = false),
    CLICK_ARTICLE_DETAIL_FACEBOOK(eventName = "click.action", isPersistent = false),
    CLICK_ARTICLE_DETAIL_TWITTER(eventName = "click.action", isPersistent = false),
    CLICK_ARTICLE_DETAIL_SHARE(eventName = "click.action", isPersistent = false),
    CLICK_EXIT(eventName = "click.exit", isPersistent = false),
    PAYWALL_DISPLAY(eventName = "paywall.display", isPersistent = false),
    PRODUCT_DISPLAY(eventName = "product.display", isPersistent = false),
    NOTIFICATION_DISPLAY(eventName = "pushnotification.display", isPersistent = false),
    PRODUCT_ADD_TO_CART(eventName = "product.add_to_cart", isPersistent = false),
    PRODUCT_PURCHASED(eventName = "product.purchased", isPersistent = false),
    TRANSACTION_CONFIRMATION(eventName = "transaction.confirmation", isPersistent = false),
    ACCOUNT_SIGNUP(eventName = "account.signup", isPersistent = false),

    /**
     * LOGIN and LOGOUT share one eventName, and PianoAnalyticsImpl sends no event at all for
     * LOGOUT.
     */
    LOGIN(eventName = "", isPersistent = false),
    LOGOUT(eventName = "", isPersistent = false),
}
