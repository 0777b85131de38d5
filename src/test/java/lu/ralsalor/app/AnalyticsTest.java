package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Analytics: the trackers that the app sets up at start get the events of the screens, and pass
 * them to the Piano and Gemius stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsTest {

    private HttpServer mServer;

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void oneStartAndReadSendsTheScreensEventsToPianoAndGemius() {
        TestSupport.newProcess();
        mServer = TestSupport.startServer();
        Activity home = TestSupport.startApp();
        assertTrue(TestSupport.logs("PianoAnalytics").contains("configuration: site 1, collect domain http://localhost:8089"));
        assertTrue(TestSupport.logs("Gemius").contains("script identifier stub-gemius-id"));

        // The first article (adapter position 1, after the header) of the first section.
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.next();
        TestSupport.waitFor(() -> TestSupport.logs("Gemius").stream().anyMatch(m -> m.startsWith("hit FULL_PAGEVIEW")));

        List<String> piano = TestSupport.logs("PianoAnalytics");
        int click = piano.indexOf("event page.navigation dropped in privacy mode exempt");
        int page = piano.indexOf(piano.stream().filter(m -> m.startsWith("event page.display")).findFirst().orElse(null));
        assertTrue(piano.toString(), click >= 0 && page > click);
        assertTrue(piano.get(page), piano.get(page).contains("page_type=article_page") && piano.get(page).contains("article_id=1001"));
        List<String> hits = TestSupport.logs("Gemius").stream().filter(m -> m.startsWith("hit FULL_PAGEVIEW")).toList();
        assertEquals(1, hits.size());
        assertTrue(hits.get(0), hits.get(0).startsWith("hit FULL_PAGEVIEW to https://gabe.hit.gemius.pl, script stub-gemius-id:"));
        assertTrue(hits.get(0), hits.get(0).endsWith("section=http://localhost:8089/world/coastal-ferry-line-returns-after-the-winter-pause/1001}"));
    }
}
