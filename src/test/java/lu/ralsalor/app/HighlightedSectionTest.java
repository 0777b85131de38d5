/*
 * Opens the drawer's highlighted-section entry on a started app while the stub server rule runs.
 * It waits for one known headline, then checks the toolbar title and a second headline.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lu.ralsalor.app.ui.screen.section.HighlightedSectionActivity;

/**
 * The drawer's Premium entry: the highlighted section, loaded from the news server.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightedSectionTest {

    @Rule
    public final ExternalResource mServer = TestSupport.server();

    @Test
    public void thePremiumEntryShowsTheHighlightedSectionsArticles() {
        HighlightedSectionActivity premium = TestSupport.openFromDrawer(TestSupport.startApp(), R.string.menu_highlight_section);
        View root = premium.getWindow().getDecorView();

        // Waiting for one headline first means the later check of the second headline runs on a
        // loaded list.
        TestSupport.waitFor(() -> TestSupport.texts(root).toString().contains("How the region's towns plan for the next decade"));
        assertTrue(TestSupport.texts(premium.findViewById(R.id.toolbar)).contains("Premium"));
        assertTrue(TestSupport.texts(root).toString().contains("A harbour master on thirty years at the quay"));
    }
}
