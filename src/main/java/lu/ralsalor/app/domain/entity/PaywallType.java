package lu.ralsalor.app.domain.entity;

/**
 * How much of an article the paywall hides.
 */
public enum PaywallType {

    /** Not paywalled, user may read the whole article. */
    NONE,

    /** Paywalled, however only some parts of the article are hidden, for example we only see the chapo but not body. */
    SOFT,

    /** Paywalled, user may not read the whole article. */
    HARD

}
