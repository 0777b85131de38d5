/*
 * Static accessors that read build-time app configuration from Android resources through a
 * Context: feature flags, URLs, keys, arrays and dimensions. Four methods pick an environment by
 * comparing one shared resource string against a per-area string. The URL getters then call either
 * the news or the SSO check to choose between a stage and a prod resource. Every method reads
 * resources again on each call and keeps no state, so results follow whatever resource qualifiers
 * the given Context resolves. A few methods reshape their results by merging two arrays, copying
 * an array into a list, or parsing an array into a map.
 */
package lu.ralsalor.app.domain.app;

import android.content.Context;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.util.AndroidXmlUtils;

/**
 * Helpers to retrieve the various app configurations.
 */
@SuppressWarnings("JavadocReference")
public class AppConfigurator extends lu.ralsalor.app.core.manager.AppConfigurator {

    /**
     * Separator passed to the array-to-map helper; within this class only getSupportReferences
     * uses it.
     */
    private final static String SPLIT_SEPARATOR = "==";

    /**
     * @return Environment from the build variants.
     */
    public static Environment getEnvironmentNews(Context context) {
        // Returns STAGE only when the shared conf__environment__stage string equals the news
        // string exactly, since String.equals is case-sensitive; any other text yields PROD.
        if (context.getResources().getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf_environment_news))) {
            return Environment.STAGE;
        }
        return Environment.PROD;
    }

    /**
     * @return Environment from the build variants.
     */
    public static Environment getEnvironmentReplica(Context context) {
        // Same test as getEnvironmentNews, but against the replica string.
        if (context.getResources().getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf_environment_replica))) {
            return Environment.STAGE;
        }
        return Environment.PROD;
    }

    /**
     * @return Environment from the build variants.
     */
    public static Environment getEnvironmentSSO(Context context) {
        // The result of this SSO check decides the stage or prod URL in
        // getFeatureRegistrationBaseUrl, getAboUrl, getAuth0Url and getChargeBeeUrl.
        if (context.getResources().getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf_environment_sso))) {
            return Environment.STAGE;
        }
        return Environment.PROD;
    }

    /**
     * @return Environment from the build variants.
     */
    public static Environment getEnvironmentAdvertising(Context context) {
        // Same comparison as the other environment checks, against the advertising string.
        if (context.getResources().getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf_environment_advertising))) {
            return Environment.STAGE;
        }
        return Environment.PROD;
    }

    /**
     * Each flag comes from a bool resource, so it can vary per build variant or resource qualifier
     * without code changes.
     */
    public static boolean isFeatureThemeToolbarSectionColor(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_theme_toolbarSectionColor);
    }

    public static boolean isMenuNewsDisplayed(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_news_mainMenuItemNewsDisplayed);
    }
    public static boolean isFeatureNewsInfiniteScrollEnabled(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_news_infiniteScrollEnabled);
    }

    public static boolean isFeatureNewsLogoFirstSectionDisplayed(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_news_logoFirstSectionDisplayed);
    }

    public static boolean isFeatureArticleDetailGalleryDisplayed(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_article_detail_gallery_displayed);
    }

    public static boolean isFeatureArticleDetailAuthorsDisplayed(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_article_detail_author_displayed);
    }
    public static boolean isFeatureArticleDetailAuthorsPenDisplayed(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_article_detail_authorPen_displayed);
    }

    public static boolean isFeatureArticleDetailForeTitleDisplayed(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_article_detail_foreTitle_displayed);
    }

    public static boolean isFeatureArticleDetailCommentsEnabled(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_article_detail_comments_enabled);
    }

    public static boolean isFeatureArticleDetailCommentsButtonEnabled(Context c) {
        return c.getResources().getBoolean(R.bool.onf_feature_article_detail_comments_button_enabled);
    }

    /**
     * Returns the CSS text exactly as stored in the string resource; nothing is escaped or
     * validated here.
     */
    public static String confFeatureArticleDetailCSS(Context c) {
        return c.getResources().getString(R.string.conf_feature_article_detail_CSS);
    }

    public static String getFeatureRegistrationBaseUrl(Context c) {
        // Registration follows the SSO environment, not the news one.
        if(Environment.STAGE == getEnvironmentSSO(c)) {
            return c.getResources().getString(R.string.conf_feature_registration_url_stage);
        }
        else {
            return c.getResources().getString(R.string.conf_feature_registration_url_prod);
        }
    }

    public static boolean isFeatureRegistrationEnabled(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_registration_enabled);
    }

    public static boolean isFeatureRegistrationFreeOfferEnabled(Context c) {
        return c.getResources().getBoolean(R.bool.conf_feature_registration_freeOffer_enabled);
    }

    public static String getFeatureRegistrationStoreID(Context c) {
        return c.getResources().getString(R.string.conf_feature_registration_storeId);
    }

    public static String getFeatureRegistrationFreeOfferId60(Context c) {
        return c.getResources().getString(R.string.conf_feature_registration_freeOfferMobile60);
    }

    public static String getFeatureRegistrationFreeOfferId90(Context c) {
        return c.getResources().getString(R.string.conf_feature_registration_freeOfferMobile90);
    }

    /**
     * @return Dpi menu categories IDs, display names and icon display names.
     */
    public static String[] getMenuItems(Context c) {
        return c.getResources().getStringArray(R.array.conf_menu_items);
    }

    public static String getWebserviceNewsUrl(Context c) {
        // This URL, the two comment login strings and the comments service URL below all branch on
        // getEnvironmentNews, so switching news to stage moves all four together.
        if (Environment.STAGE == getEnvironmentNews(c))
            return c.getString(R.string.conf_webservice_news_url_stage);
        else
            return c.getString(R.string.conf_webservice_news_url_prod);
    }

    public static String getAuthLoginComments(Context c) {
        if (Environment.STAGE == getEnvironmentNews(c))
            return c.getString(R.string.conf_oauth_login_stage);
        else
            return c.getString(R.string.conf_oauth_login_prod);
    }

    public static String getAuthPasswordComments(Context c) {
        if (Environment.STAGE == getEnvironmentNews(c))
            return c.getString(R.string.conf_oauth_password_stage);
        else
            return c.getString(R.string.conf_oauth_password_prod);
    }

    public static String getWebserviceCommentsUrl(Context c) {
        // Although the resources are named conf_environment_comments_*, the choice still depends
        // on the news environment.
        if (Environment.STAGE == getEnvironmentNews(c))
            return c.getString(R.string.conf_environment_comments_stage);
        else
            return c.getString(R.string.conf_environment_comments_prod);
    }

    public static String getAboUrl(Context c) {
        if(Environment.STAGE == getEnvironmentSSO(c)) {
            return c.getString(R.string.conf_feature_abo_url_stage);
        }
        else {
            return c.getString(R.string.conf_feature_abo_url_prod);
        }
    }

    /**
     * There is no stage/prod split here, so the same menu URL is returned in both environments.
     */
    public static String getWebserviceNewsMenuUrl(Context c) {
        return c.getString(R.string.conf_webservice_news_menu_url);
    }

    public static String getWebserviceHighlightedSectionUrl(Context c) {
        return c.getString(R.string.conf_webservice_news_highlighted_section_url);
    }

    public static String getAuth0Url(Context c) {
        if(Environment.STAGE == getEnvironmentSSO(c)) {
            return c.getString(R.string.conf_auth0_url_stage);
        }
        else {
            return c.getString(R.string.conf_auth0_url_prod);
        }
    }

    /**
     * The profile URL, key, secret and realm parameters have no stage variant, unlike getAuth0Url,
     * so only the base URL changes with the SSO environment.
     */
    public static String getAuth0ProfileUrl(Context c) {
        return c.getString(R.string.conf_auth0_profile_url);
    }

    public static String getAuth0ApiKey(Context c) {
        return c.getString(R.string.conf_auth0_api_key);
    }

    public static String getAuth0ApiKeySecret(Context c) {
        return c.getString(R.string.conf_auth0_api_secret);
    }

    public static String getAuth0realmParams(Context c) {
        return c.getString(R.string.conf_auth0_realm_params);
    }

    public static String getChargeBeeUrl(Context c) {
        // Only this base URL follows the SSO environment; the key and subscription plan below are
        // single resources.
        if(Environment.STAGE == getEnvironmentSSO(c)) {
            return c.getString(R.string.conf_chargeBee_url_stage);
        }
        else {
            return c.getString(R.string.conf_chargeBee_url_prod);
        }
    }

    public static String getChargeBeeApiKey(Context c) {
        return c.getString(R.string.conf_chargeBee_api_key);
    }

    public static String getChargeBeeSubscriptionOffer(Context c) {
        return c.getString(R.string.conf_chargeBee_subscription_plan);
    }

    public static String getWebserviceAccountLostPasswordUrl(Context c) {
        return c.getString(R.string.conf_webservice_account_lostPassword_url);
    }

    public static String getWebserviceSingleArticleScheme(Context c) {
        return c.getString(R.string.conf_webservice_singleArticle_scheme);
    }

    /**
     * On stage, the stage patterns come first and are then followed by the prod patterns, in an
     * array of just their number. On prod, the prod array is returned as is.
     */
    public static String[] getWebserviceSingleArticleReadableUrls(Context c) {
        // Example: with 2 stage patterns and 3 prod ones, the result has 5 entries, with stage at
        // indices 0 and 1 and prod at 2 to 4, so a caller scanning in order tries the stage
        // patterns first.
        if (Environment.STAGE == getEnvironmentNews(c)) {
            String[] stageArray = c.getResources().getStringArray(R.array.conf_webservice_singleArticle_readable_urls_stage);
            String[] prodArray = c.getResources().getStringArray(R.array.conf_webservice_singleArticle_readable_urls_prod);
            // Sized to the exact sum, so the two loops fill every slot and i ends equal to the
            // array length.
            String mergedArray[] = new String[stageArray.length + prodArray.length];
            int i = 0;
            for (String element : stageArray)
                mergedArray[i++] = element;
            for (String element : prodArray)
                mergedArray[i++] = element;
            return mergedArray;
        } else {
            // On prod, the resource array is returned directly, with no merge.
            return c.getResources().getStringArray(R.array.conf_webservice_singleArticle_readable_urls_prod);
        }
    }

    public static String[] getExternalServiceseUrls(Context c) {
        return c.getResources().getStringArray(R.array.conf_external_services_urls);
    }

    public static String getInAppSubscriptionSkuStoreYear(Context c) {
        return c.getString(R.string.conf__inApp__subscription__skuStore__year);
    }

    public static double getDpiImageRatioMedium(Context c) {
        // getValue with resolveRefs true follows resource references to the final value. getFloat
        // reads the stored data as a float, so the dimen must be declared with float format. The
        // result is widened to double.
        TypedValue outValue = new TypedValue();
        c.getResources().getValue(R.dimen.conf_dpi_image_ratio_medium, outValue, true);
        return outValue.getFloat();
    }

    public static String getLegalDidomiApiKey(Context context) {
        return context.getString(R.string.conf__legal__didomi__apiKey);
    }

    /**
     * Package-private, so only classes in lu.ralsalor.app.domain.app can read this ID.
     */
    static String getAnalyticsGoogleAnalyticsTrackingId(Context c) {
        return c.getString(R.string.conf_analytics_googleAnalytics_tracking_id);
    }

    public static String getAnalyticsGemiusLuxDomain(Context c) {
        return c.getString(R.string.conf_analytics_gemiusLux_domain);
    }

    public static String getAnalyticsGemiusLuxLocale(Context c) {
        return c.getString(R.string.conf_analytics_gemiusLux_locale);
    }

    public static String getAnalyticsGemiusLuxPath(Context c) {
        return c.getString(R.string.conf_analytics_gemiusLux_path);
    }

    /**
     * Read through getInteger, so the resource must be an integer resource rather than a string.
     */
    public static int getAnalyticsPianoTrackingId(Context context) {
        return context.getResources().getInteger(R.integer.conf__analytics__piano__trackingId);
    }

    public static String getAnalyticsPianoTrackingCollectDomain(Context context) {
        return context.getString(R.string.conf__analytics__piano__trackingCollectDomain);
    }

    /**
     * @return package layout prefixes to ignore for any customizable object.
     * For example, if prefixes contains "packageLayout_"
     * => "packageLayout_some_element" will be shortened to "some_element"
     * ("packageLayout_lorem_ipsum" will stay the same)
     *
     * Custom final file layouts use their resource name, even in modified Dpi app core files.
     * However, on original core files, we use the actual file layout resource name, allowing
     * easy code handling: no need to know the actual layout when referencing it anywhere in code.
     */
    public static List<String> getCustomizationPackageLayoutPrefixes(Context c) {
        // A new ArrayList is built on every call, so callers may add or remove prefixes without
        // affecting later calls; an empty resource array gives an empty list.
        List<String> layoutPrefixesToIgnore = new ArrayList<>();
        Collections.addAll(layoutPrefixesToIgnore, c.getResources().getStringArray(R.array.conf_customization_packageLayout_prefixes));
        return layoutPrefixesToIgnore;
    }

    /**
     * @return references for the support inApp screen.
     */
    public static LinkedHashMap<String, String> getSupportReferences(Context c) {
        // Parsing is delegated to AndroidXmlUtils with the == separator. The result is a
        // LinkedHashMap, whose iteration follows insertion order.
        return AndroidXmlUtils.getMapFromArrayResource(
                c.getResources().getStringArray(R.array.conf_support_references),
                SPLIT_SEPARATOR);
    }
}
