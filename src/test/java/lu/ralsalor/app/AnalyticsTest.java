package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;


import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics: the trackers that the app sets up at start get the events of the screens, and pass
 * them to the Piano and Gemius stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsTest {

    @Rule
    public final ExternalResource mServer = TestSupport.server();

    @Test
    public void oneStartAndReadSendsTheScreensEventsToPianoAndGemius() {
        TestSupport.newProcess();
        // The first start after installing downloads the menu; the home page is tracked from the
        // next start on, when the menu comes from the cache.
        TestSupport.startApp();
        assertTrue(TestSupport.logs("PianoAnalytics").contains("configuration: site 1, collect domain http://localhost:8089"));
        assertTrue(TestSupport.logs("Gemius").contains("script identifier stub-gemius-id"));
        ShadowLog.clear();
        Activity home = TestSupport.startApp();

        // The first article (adapter position 1, after the header) of the first section.
        TestSupport.waitFor(() -> home.<RecyclerView>findViewById(R.id.recyclerView) != null
                && home.<RecyclerView>findViewById(R.id.recyclerView).findViewHolderForAdapterPosition(1) != null);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.next();
        TestSupport.waitFor(() -> hits().size() == 2);

        List<String> events = TestSupport.logs("PianoAnalytics").stream().filter(m -> m.startsWith("event ")).toList();
        assertTrue(events.get(0), events.get(0).startsWith("event page.display") && events.get(0).contains("page_type=home_page"));
        assertEquals("event page.navigation dropped in privacy mode exempt", events.get(1));
        assertTrue(events.get(2), events.get(2).contains("page_type=article_page") && events.get(2).contains("article_id=1001"));
        assertTrue(hits().get(0), hits().get(0).startsWith("hit FULL_PAGEVIEW to https://gabe.hit.gemius.pl, script stub-gemius-id:")
                && hits().get(0).endsWith("section=section/world}"));
        assertTrue(hits().get(1), hits().get(1).endsWith("section=http://localhost:8089/world/coastal-ferry-line-returns-after-the-winter-pause/1001}"));
    }

    private static List<String> hits() {
        return TestSupport.logs("Gemius").stream().filter(m -> m.startsWith("hit FULL_PAGEVIEW")).toList();
    }
}
