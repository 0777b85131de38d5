/*
 * Each test puts a link under the news extra of the launch intent through startWithUrl, so
 * TestSupport.startApp returns the screen that the splash started for that link; the test then
 * follows what that screen does next.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lu.ralsalor.app.ui.helper.WebViewActivity;
import lu.ralsalor.app.ui.screen.article.detail.ArticleNewsSingleActivity;
import lu.ralsalor.app.ui.screen.article.detail.ArticlesNewsActivity;
import lu.ralsalor.app.ui.strategy.ScreenStrategy;

/**
 * A single article by its URL, as a start from a notification's extras opens it: the id taken from
 * the link is loaded from the stub server; a link without an id opens in the web view, an unknown
 * id shows the loading error.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleArticleTest {

    @Rule
    public final TestRule mServer = TestSupport.server();

    @Test
    public void anArticleUrlOpensTheArticleLoadedFromTheServer() {
        Activity single = startWithUrl("http://localhost:8089/world/research-ship-returns-with-ice-samples/1003");
        assertEquals(ArticleNewsSingleActivity.class, single.getClass());
        // The single-article screen is only a step: it finishes itself once the article is loaded,
        // so isFinishing marks the load as done.
        TestSupport.waitFor(single::isFinishing);

        Activity article = TestSupport.next();
        assertEquals(ArticlesNewsActivity.class, article.getClass());
        // The pager it started is built by next, and the view that ArticleTest.page picks out must
        // show the article's title.
        assertTrue(TestSupport.texts(ArticleTest.page(article)).contains("Research ship returns with ice samples"));
    }

    @Test
    public void aUrlWithoutAnArticleIdOpensInTheWebView() {
        startWithUrl("about:blank");

        // A link the screen takes no id from is passed on unchanged to the web view screen under
        // its URL extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("about:blank", next.getStringExtra(WebViewActivity.EXTRA__URL));
    }

    @Test
    public void anIdTheServerDoesNotKnowShowsTheLoadingError() {
        // The stub server knows no article 9999; the error text must appear, or waitFor fails
        // after its time limit.
        Activity single = startWithUrl("http://localhost:8089/world/gone/9999");
        String error = single.getString(R.string.articleNewsSingleActivity_loading_error);
        TestSupport.waitFor(() -> TestSupport.texts(single.getWindow().getDecorView()).contains(error));
    }

    private static Activity startWithUrl(String url) {
        Bundle extras = new Bundle();
        extras.putString(ScreenStrategy.EXTRA__NEWS, url);
        return TestSupport.startApp(extras);
    }
}
