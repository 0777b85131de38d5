/*
 * Tests the home section list and the menu parser. Here the tests start the stub server
 * themselves, through startHomeWithItsList or by hand, and tearDown stops it. That lets one test
 * start the app with no server and bring the server up only before the retry. Paging,
 * pull-to-refresh, error recovery and a failed next page are checked through the home RecyclerView
 * and its SmartphoneAdapter. The last two tests call LayoutHelper.displayChapo and MenuParser
 * directly, without any activity.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;
import lu.ralsalor.app.domain.parser.MenuParser;
import lu.ralsalor.app.ui.helper.LayoutHelper;
import lu.ralsalor.app.ui.screen.section.SmartphoneAdapter;

/**
 * The news home: a section's pages follow each other as the list scrolls, a pull at the list's top
 * refreshes it, and a server that does not answer gives the error view with its retry button; the
 * menu leaves a top-level live section out.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {

    /**
     * Stays null until a test starts the server; tearDown stops it only when it is set.
     */
    private HttpServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            // A delay of 0 closes the server at once, without waiting for exchanges in progress.
            mServer.stop(0);
        }
    }

    private Activity startHomeWithItsList() {
        mServer = TestSupport.startServer();
        Activity activity = TestSupport.startApp();
        // The list and its adapter appear only after the first load, so both must be non-null
        // before a test touches them.
        TestSupport.waitFor(() -> activity.<RecyclerView>findViewById(R.id.recyclerView) != null
                && activity.<RecyclerView>findViewById(R.id.recyclerView).getAdapter() != null);
        return activity;
    }

    @Test
    public void scrollingToTheEndOfASectionLoadsItsSecondPage() {
        Activity activity = startHomeWithItsList();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Scrolling to the last item brings in the next page: four articles on each page, eight in
        // all.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        SmartphoneAdapter adapter = (SmartphoneAdapter) list.getAdapter();
        TestSupport.waitFor(() -> adapter.getArticles().size() == 8);
        List<Article> articles = adapter.getArticles();
        assertEquals("Coastal ferry line returns after the winter pause", articles.get(0).getTitle());
        // Index 4 is the first article of the second page.
        assertEquals("Hospital opens a new children's ward", articles.get(4).getTitle());
    }

    @Test
    public void pullingTheListDownAtItsTopStartsTheRefresh() {
        Activity activity = startHomeWithItsList();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);

        // The finger goes down at y=100, moves in 50-pixel steps from 150 to 1100, then lifts: a
        // drag of 1000 pixels down from the list's top.
        long down = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 1100; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 200, 1100, 0));
        assertTrue(swipe.isRefreshing());
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheErrorViewWithItsRetryButton() {
        // No server runs yet, so the first load fails and the error view shows.
        Activity activity = TestSupport.startApp();
        View root = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.texts(root).contains(activity.getString(R.string.abstractBaseActivity_internet_text)));

        assertTrue(TestSupport.texts(root).contains(activity.getString(R.string.abstractBaseActivity_internet_button)));
        // The server starts only now, so the retry click is what loads the feed.
        mServer = TestSupport.startServer();
        activity.findViewById(R.id.button_error).performClick();
        TestSupport.waitFor(() -> TestSupport.texts(root).toString().contains("Coastal ferry line returns after the winter pause"));
    }

    @Test
    public void downloadingAPageAgainGivesItsArticlesAgain() {
        Activity activity = startHomeWithItsList();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<Article> articles = ((SmartphoneAdapter) list.getAdapter()).getArticles();
        TestSupport.waitFor(() -> articles.size() == 8);

        Section section = MenuManager.getSections().get(0);
        // Page 1 fetched again must equal the second four articles shown in the list.
        assertEquals(articles.subList(4, 8), ArticlesManager.getArticles(activity, section, 1, false));
    }

    @Test
    public void aNextPageThatFailsToLoadTakesTheLoadMoreCellAwayAndTheListScrollsOn() {
        Activity activity = startHomeWithItsList();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SmartphoneAdapter adapter = (SmartphoneAdapter) list.getAdapter();
        // Waits until both pages are in before stopping the server, so only the next page's load
        // fails.
        TestSupport.waitFor(() -> adapter.getArticles().size() == 8);
        mServer.stop(0);
        // The next page's load waits until the list has laid out its load-more cell.
        PausedExecutorService loads = new PausedExecutorService();
        // Sends AsyncTask work to a paused executor, so the load runs only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(loads);

        list.scrollToPosition(adapter.getItemCount() - 1);
        // A second of main-looper time lets the list lay out its load-more cell and queue the
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Runs the queued load, which fails with the server stopped.
        loads.runAll();
        TestSupport.waitFor(() -> !adapter.canLoadMoreArticles());
        // Idles so the adapter's change after the failure is applied before the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 1000);
        // Nine items remain and the last laid-out child is at position 8, the end of the adapter,
        // so the list scrolls through to it.
        assertEquals(9, adapter.getItemCount());
        assertEquals(8, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
    }

    @Test
    public void aRecycledChapoHiddenForAnArticleWithoutOneShowsTheNextArticlesChapo() {
        TextView chapo = new TextView(RuntimeEnvironment.getApplication());
        Article article = new Article();
        article.setChapo("The ferry between the two harbour towns sails again from Monday.");

        // The first call, with an article lacking a chapo, runs on the same view. The second call
        // must then show the view again with the new text, as a recycled view would need.
        LayoutHelper.displayChapo(chapo.getContext(), new Article(), chapo);
        LayoutHelper.displayChapo(chapo.getContext(), article, chapo);
        assertEquals(View.VISIBLE, chapo.getVisibility());
        assertEquals(article.getChapo(), chapo.getText().toString());
    }

    @Test
    public void aLiveSectionAtTheMenusTopLevelIsLeftOutAndTheOtherSectionsStay() throws Exception {
        MenuParser parser = new MenuParser(RuntimeEnvironment.getApplication());
        // The live entry sits at the top level of main and carries the en_direct template, while
        // World has a feed.
        parser.parseJson(new JSONObject("{\"main\":[{\"id\":\"live\",\"label\":\"Live\",\"options\":{\"template\":\"en_direct\"}},"
                + "{\"id\":\"world\",\"label\":\"World\",\"feed\":\"section/world\"}]}"));

        // Only World remains, so the live entry is dropped and the other section is kept.
        assertEquals(1, parser.getResult().size());
        assertEquals("World", parser.getResult().get(0).getLabel());
    }
}
