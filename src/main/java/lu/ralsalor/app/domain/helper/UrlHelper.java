package lu.ralsalor.app.domain.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.util.StringUtils;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.ui.helper.MessageHelper;
import lu.ralsalor.app.ui.helper.WebViewActivity;
import lu.ralsalor.app.ui.screen.article.detail.ArticleNewsSingleActivity;

/**
 * URL management helper class
 */
public class UrlHelper {
    /**
     *Send a user to a new activity from the {@code context}
     * depending on the link type
     *
     * @param context the current context of the application
     * @param url the link to redirect the user to
     * @param isSSOLink whether an unmanaged link is opened in the in-app web view
     */
    public static void redirect(Context context, String url, boolean isSSOLink) {
        // A null or empty url shows an error snackbar and starts no activity.
        if (TextUtils.isEmpty(url)) {
            MessageHelper.showSnackBarError(context, R.string.message__link__error);
            return;
        }

        //If the url starts with the urls in external_service_explicit_urls, we will open link in Web browser
        if (StringUtils.startFromArrayList(url, AppConfigurator.getExternalServiceseUrls(context))) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        //If the url contains one of the webservice articles urls, we will open link in an DPI article view
        if (StringUtils.containsFromArrayList(url, AppConfigurator.getWebserviceSingleArticleReadableUrls(context))) {
            Intent articleIntent = new Intent(context, ArticleNewsSingleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("extra.article_url", url);
            bundle.putBoolean("extra.come_from_notification", false);
            articleIntent.putExtras(bundle);
            // NEW_TASK lets this start from a non-Activity context; Android refuses such starts
            // without the flag.
            articleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(articleIntent);
            return;
        }

        //Else if it is an SSO link, we will open link in a Web view
        if (isSSOLink) {
            Intent webViewIntent = new Intent(context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("extra.url", url);
            webViewIntent.putExtras(bundle);
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webViewIntent);
            return;
        }

        //Else the url has not been managed, so we will use Android system
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
