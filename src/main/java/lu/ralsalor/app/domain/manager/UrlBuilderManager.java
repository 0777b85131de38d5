/*
 * Builds web service URLs by appending configured paths to the news base URL from AppConfigurator.
 * The base URL has doubled slashes collapsed by clean, getArticlesUrl adds a page query parameter,
 * and formatArticleFullUrl cleans the whole joined URL.
 */
package lu.ralsalor.app.domain.manager;

import android.content.Context;

import lu.ralsalor.app.domain.app.AppConfigurator;

public class UrlBuilderManager {

    protected static final String TAG = UrlBuilderManager.class.getSimpleName();

    private static UrlBuilderManager sInstance = null;

    public static UrlBuilderManager getInstance() {
        if (sInstance == null) {
            sInstance = new UrlBuilderManager();
        }

        return sInstance;
    }

    /**
     * Joins the base and path with no separator, so one of them must supply the slash.
     */
    protected String format(final Context context, final String url) {
        return String.format(AppConfigurator.getLocale(), "%s%s", getBaseUrl(context), url);
    }

    private String clean(final String url) {
        return url != null ?
                url
                        .replace("//", "/")
                        .replace("http:/", "http://")
                        .replace("https:/", "https://") :
                null;
    }

    public String getBaseUrl(Context context) {
        return clean(AppConfigurator.getWebserviceNewsUrl(context));
    }

    public String getMenuUrl(Context context) {
        return format(context, AppConfigurator.getWebserviceNewsMenuUrl(context));
    }

    /**
     * Example: "list" with page 2 gives "list?page=2", "list?a=1" gives "list?a=1&page=2", and
     * page 0 adds nothing; the base is prefixed only if the result does not start with "http".
     */
    public String getArticlesUrl(Context context, String url, int page) {

        if (page > 0) {
            String part = (url.contains("?") ? "%s&page=%d" : "%s?page=%d");
            url = String.format(AppConfigurator.getLocale(), part, url, page);
        }

        return (url.startsWith("http")) ? url : format(context, url);
    }

    /**
     * The single-article scheme is a format string whose placeholder receives the id.
     */
    public String getArticleUrlFromNid(Context context, String id) {
        return format(context, String.format(AppConfigurator.getLocale(),
                AppConfigurator.getWebserviceSingleArticleScheme(context), id));
    }

    public String formatArticleFullUrl(Context context, String url) {
        return clean(format(context, url));
    }
}
