/*
 * Opens articles from the news home and inspects the article pager's current page through the
 * adapter's registered fragment, the body WebView's last loaded HTML and the toolbar menu.
 * openFirstArticle, page, article and body are static and package-visible, and CommentsTest reuses
 * openFirstArticle and page. The rule gives every test a running server. One test exercises
 * Article's Parcelable round trip and set lookup without any UI.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lu.ralsalor.app.core.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.manager.dpi.DBArticlesManager;

/**
 * The article screen opened from the news home: the pager over the section's articles, the
 * favourite, font size, share and home actions, and on tablets the list beside the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Title of article 1001, matched both on the page and at the start of the shared text.
     */
    private static final String TITLE = "Coastal ferry line returns after the winter pause";

    @Rule
    public final TestRule mServer = TestSupport.server();

    @Test
    public void aTapOnAnArticleOpensItInThePagerAndSwipingShowsTheNextOne() {
        // On the phone list the first article is child 1; the tablet test uses child 0 of
        // R.id.recyclerView_main.
        Activity activity = openFirstArticle(R.id.recyclerView, 1);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        List<String> texts = TestSupport.texts(page(activity));
        // The page's first two texts are the rubric and then the title.
        assertEquals(List.of("Transport", TITLE), texts.subList(0, 2));
        assertTrue(texts.toString(), texts.contains("Anna Berg, Tomas Reiter, Ines Calder"));
        String html = body(activity);
        // The body must carry both the page script and the article's own paragraphs.
        assertTrue(html, html.contains("function resizeFrames()") && html.contains("<p>The ferry between"));

        // page(activity) follows the pager's current item, so after this move it reads the second
        // article.
        pager.setCurrentItem(1);
        assertTrue(TestSupport.texts(page(activity)).contains("Heavy rain expected in the northern valleys"));
    }

    @Test
    public void theFavouriteActionAddsAndRemovesTheArticleAndHomeLeaves() {
        Activity activity = openFirstArticle(R.id.recyclerView, 1);
        // The first click stores article 1001 in the database and switches the action's title to
        // "remove".
        shadowOf(activity).clickMenuItem(R.id.actionFavorite);
        assertTrue(DBArticlesManager.contains("1001"));
        assertEquals(activity.getString(R.string.toolbar_removeFavorite), favouriteTitle(activity));

        shadowOf(activity).clickMenuItem(R.id.actionFavorite);
        assertFalse(DBArticlesManager.contains("1001"));
        assertEquals(activity.getString(R.string.toolbar_addFavorite), favouriteTitle(activity));
        // The home action ends the article screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFontActionsResizeTheBodyAndTheSizeIsKeptForTheNextArticles() {
        Activity activity = openFirstArticle(R.id.recyclerView, 1);
        // The body starts at 18px; two increases and one decrease give 18 + 1 + 1 - 1 = 19px. The
        // wait covers a reload of the body that may not be done at once.
        assertTrue(body(activity).contains("p {font-size: 18px"));
        shadowOf(activity).clickMenuItem(R.id.actionFontIncrease);
        shadowOf(activity).clickMenuItem(R.id.actionFontIncrease);
        shadowOf(activity).clickMenuItem(R.id.actionFontDecrease);
        TestSupport.waitFor(() -> body(activity).contains("p {font-size: 19px"));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Item 2 is a different article loaded at 19px, so the chosen size carries over to the
        // next articles.
        assertTrue(body(activity).contains("p {font-size: 19px"));
    }

    @Test
    public void theShareButtonOpensTheChooserWithTheTitleAndTheLink() {
        Activity activity = openFirstArticle(R.id.recyclerView, 1);
        // The bottom bar's views sit inside the container's first child; the share button is its
        // last child.
        ViewGroup bottomBar = (ViewGroup) ((ViewGroup) page(activity).findViewById(R.id.container_bottomBar)).getChildAt(0);
        bottomBar.getChildAt(bottomBar.getChildCount() - 1).performClick();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space, then the article's URL.
        assertEquals(TITLE + " http://localhost:8089/world/coastal-ferry-line-returns-after-the-winter-pause/1001",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anArticleKeepsItsLayoutFormatAndCibleThroughAParcelAndHashesByItsId() {
        Article article = new Article();
        article.setId("1001");
        article.setTitle(TITLE);
        article.setLayout(Article.Layout.LIVE_SIMPLE);
        article.setFormat(Article.Format.VIDEO);
        Parcel parcel = Parcel.obtain();
        article.writeToParcel(parcel, 0);
        // The parcel must be rewound before it can be read back.
        parcel.setDataPosition(0);

        Article copy = Article.CREATOR.createFromParcel(parcel);
        assertEquals(Article.Layout.LIVE_SIMPLE, copy.getLayout());
        assertEquals(Article.Format.VIDEO, copy.getFormat());
        // No cible was set on the original, so the copy has none either.
        assertNull(copy.getArticleCible());
        copy.setTitle("Ferry line returns");
        // The copy is found in the set even with a different title, so equality and hashing depend
        // on the id, not the title.
        assertTrue(new HashSet<>(List.of(article)).contains(copy));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onATabletTheListBesideThePagerMovesItToTheTappedArticle() {
        Activity activity = openFirstArticle(R.id.recyclerView_main, 0);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The list beside the pager has one row per pager page.
        assertEquals(pager.getAdapter().getCount(), list.getAdapter().getItemCount());

        list.getChildAt(2).performClick();
        // A tap on the third row moves the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Starts the app and taps the first article of the news home's list.
     */
    static Activity openFirstArticle(int listId, int firstArticleChild) {
        Activity home = TestSupport.startApp();
        // Waits until the list holds more children than the index to tap, so getChildAt below
        // returns a row.
        TestSupport.waitFor(() -> home.findViewById(listId) != null
                && ((RecyclerView) home.findViewById(listId)).getChildCount() > firstArticleChild);
        ((RecyclerView) home.findViewById(listId)).getChildAt(firstArticleChild).performClick();
        return TestSupport.next();
    }

    /**
     * @return the view of the article the pager shows.
     */
    static View page(Activity activity) {
        return article(activity).getView();
    }

    /**
     * @return the fragment of the article the pager shows.
     */
    static Fragment article(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Reads the fragment the adapter registered for the pager's current item.
        return ((RegisteredFragmentVisibilityStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
    }

    /**
     * @return the HTML the shown article's body was loaded with.
     */
    static String body(Activity activity) {
        // data is the HTML string last passed to loadDataWithBaseURL.
        return shadowOf((WebView) page(activity).findViewById(R.id.webView_body)).getLastLoadDataWithBaseURL().data;
    }

    private static String favouriteTitle(Activity activity) {
        // The favourite action's title is read from the toolbar's menu, where it flips between add
        // and remove.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionFavorite).getTitle().toString();
    }
}
