/*
 * Opens a single article from a deep link or from a URL passed as an extra, then hands it to
 * ArticlesNewsActivity. onCreate resolves an article id through DataProviderManager, then either
 * shows an error, redirects to the news or web-view screen for the special ids, or starts a
 * loader. ArticleLoaderCallback creates ArticleLoaderAsync with the resolved mNodeId, fetches the
 * article in the background and, on success, starts ArticlesNewsActivity with a one-element list
 * and finishes. mIsNotification is set during onCreate and read later by menuHome and by the
 * extras passed on.
 */
package lu.ralsalor.app.ui.screen.article.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.async.AbstractAsyncTaskLoader;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.manager.DataProviderManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.ui.helper.AbstractBaseActivity;
import lu.ralsalor.app.ui.helper.WebViewActivity;
import lu.ralsalor.app.ui.screen.section.NewsActivity;

/**
 * Display a single article
 */
public class ArticleNewsSingleActivity extends AbstractBaseActivity {

    /** EXTRA : Start by notification */
    public static final String EXTRA__COME_FROM_NOTIFICATION = "extra.come_from_notification";
    /** EXTRA : Article URL */
    public static final String EXTRA__ARTICLE_URL = "extra.article_url";

    public static String TAG = "ArticleNewsSingleActivity";

    /**
     * Article id resolved in onCreate; the loader reads it when it is created, so it must be set
     * before loadArticle runs.
     */
    private String mNodeId;
    /**
     * True only when started with the notification extra; it decides whether leaving opens
     * NewsActivity and is passed on as the inverse of "extra.is_link".
     */
    private boolean mIsNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        final String data = getIntent().getDataString();

        drawToolbar(false, true, null);

        // A non-null data string means the intent carried a URI, so it takes precedence over the
        // extras.
        if (data != null) { // Special Deep Link

            // An id of "0" from a deep link is treated as an unusable link; any other value goes
            // straight to loadArticle.
            mNodeId = extractNewsIdFromWebUrl(data);

            // Not a valid link
            if (mNodeId.equals("0")) {
                cannotLoadArticle();
                return;
            }

        } else { // Not a deep link

            String articleUrl = null;

            if (extras != null) {
                mIsNotification = extras.getBoolean(EXTRA__COME_FROM_NOTIFICATION);
                articleUrl = extras.getString(EXTRA__ARTICLE_URL);

                if (mIsNotification) {
                    // The analytics label is the id with dashes turned into spaces, e.g. "a-b-c"
                    // becomes "a b c".
                    AnalyticsManager.Companion.getInstance().track(this, EPEvent.CLICK_NOTIFICATION,
                            extractNewsIdFromWebUrl(articleUrl).replace("-", " "));
                }

            }

            // Covers both a missing extras Bundle and a missing or empty URL.
            if (TextUtils.isEmpty(articleUrl)) {
                cannotLoadArticle();
                return;
            }

            mNodeId = extractNewsIdFromWebUrl(articleUrl);

            // Launch the newspapers screen
            if (mNodeId.equals("-1")) {
                startActivity(new Intent(this, NewsActivity.class));
                return;
            } else if (mNodeId.equals("0")) {
                final Intent articleIntent = new Intent(this, WebViewActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("extra.url", articleUrl);
                articleIntent.putExtras(bundle);
                startActivity(articleIntent);
                return;
            }

        }

        loadArticle();

    }

    @Override
    public boolean menuHome() {

        // A notification launch may have no app screen beneath it, so NewsActivity is started
        // before this one closes.
        if (mIsNotification) { // Start by a notification, launch the base App
            startActivity(new Intent(this, NewsActivity.class));
            finish();
        } else { // Close the screen
            finish();
        }

        return true;
    }

    @Override
    protected void onNetworkAvailable() {
        // Retries the load when the base activity reports the network is back.
        loadArticle();
    }

    private void loadArticle() {
        if (isNetworkConnection()) {
            // restartLoader discards any earlier loader with this id, so each call fetches again
            // instead of reusing an old result.
            getSupportLoaderManager().restartLoader(LOADER_1, null, new ArticleLoaderCallback());
        } else {
            // Without a connection no loader is started; onNetworkAvailable triggers the retry.
            displayNetworkErrorView();
        }
    }

    private static String extractNewsIdFromWebUrl(String url) {
        return DataProviderManager.getInstance().getArticleID(url);
    }

    /**
     * Show an error message
     */
    private void cannotLoadArticle() {
        displayErrorView(R.string.articleNewsSingleActivity_loading_error);
    }

    /** Code to call on back action fired */
    @Override
    public void onBackPressed() {
        // Back and the toolbar home button share the same exit path.
        menuHome();
    }

    /**
     * Loads a single article in the background
     */
    private static class ArticleLoaderAsync extends AbstractAsyncTaskLoader<Article> {

        /**
         * Context passed to DataProviderManager.getArticle on the background thread.
         */
        private final Context mContext;
        private final String mNodeId;

        ArticleLoaderAsync(Context context, String nodeId) {
            super(context);
            mContext = context;
            mNodeId = nodeId;
        }

        @Override
        public Article loadInBackground() {
            // Runs off the main thread; a null result is turned into the error view by
            // onLoadFinished.
            return DataProviderManager.getInstance().getArticle(mContext, mNodeId);
        }
    }

    /**
     * Launches the {@link ArticlesNewsActivity} once the article is loaded
     */
    private class ArticleLoaderCallback implements LoaderManager.LoaderCallbacks<Article> {

        @Override
        public Loader<Article> onCreateLoader(int id, Bundle args) {
            return new ArticleLoaderAsync(ArticleNewsSingleActivity.this, mNodeId);
        }

        @Override
        public void onLoadFinished(Loader<Article> loader, Article data) {

            if (data == null) {
                cannotLoadArticle();
                return;
            }

            // The single article is sent as a list with position 0 so ArticlesNewsActivity can
            // treat it like any article list.
            final Intent intent = new Intent(ArticleNewsSingleActivity.this, ArticlesNewsActivity.class);
            final ArrayList<Article> articles = new ArrayList<>();
            articles.add(data);
            intent.putExtra(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, 0);
            intent.putExtra(ArticlesNewsActivity.EXTRA__ARTICLES, articles);
            // Non-notification launches are marked as links, so ArticlesNewsActivity simply
            // finishes on home instead of opening NewsActivity.
            intent.putExtra("extra.is_link", !mIsNotification);
            startActivity(intent);
            // This screen only resolves and loads; finishing it keeps it out of the back stack
            // once the detail screen is shown.
            finish();

        }

        @Override
        public void onLoaderReset(Loader<Article> loader) {

        }
    }

}
