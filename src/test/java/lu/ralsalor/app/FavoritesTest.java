/*
 * Saves articles taken from the home list's adapter through DBArticlesManager. Each test then
 * opens the favourites screen from the drawer and checks its list, the reader it launches, and
 * what the reader does when an article is unfavourited. Each test first waits for a known
 * headline, so the adapter holds articles before any is toggled.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.manager.dpi.DBArticlesManager;
import lu.ralsalor.app.ui.screen.article.detail.ArticlesNewsActivity;
import lu.ralsalor.app.ui.screen.favorites.FavoritesActivity;
import lu.ralsalor.app.ui.screen.section.SmartphoneAdapter;

/**
 * The favourites of the drawer: the empty state, and a saved article listed and opened in the
 * article screen in the favourites context.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Runs the stub news server around each test; the home list is filled from it.
     */
    @Rule
    public final ExternalResource mServer = TestSupport.server();

    @Test
    public void aSavedFavoriteIsListedAndATapOpensItInTheFavoritesContext() {
        Activity home = TestSupport.startApp();
        TestSupport.waitFor(() -> TestSupport.texts(home.getWindow().getDecorView()).contains("Coastal ferry line returns after the winter pause"));
        RecyclerView homeList = home.findViewById(R.id.recyclerView);
        // Saves the home list's second article, so the favourites list must then show exactly this
        // one row.
        Article article = ((SmartphoneAdapter) homeList.getAdapter()).getArticles().get(1);
        DBArticlesManager.toggle(article);

        FavoritesActivity favorites = TestSupport.openFromDrawer(home, R.string.menu_favorites);
        // The favourites list is taken as the first child of content_main.
        RecyclerView list = (RecyclerView) ((ViewGroup) favorites.findViewById(R.id.content_main)).getChildAt(0);
        // The list fills asynchronously, so the test waits for its single row rather than
        // asserting at once.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertTrue(TestSupport.texts(list).toString().contains(article.getTitle()));

        list.getChildAt(0).performClick();
        // Peeking leaves the intent in the started-activity queue for TestSupport.next below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The context extra holds the enum's ordinal, and the default of -1 makes a missing extra
        // fail.
        assertEquals(ArticlesNewsActivity.ArticlesNewsActivityContext.FAVORITES.ordinal(), intent.getIntExtra("extra.articles_context", -1));
        Activity reader = TestSupport.next();
        View root = reader.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.texts(root).toString().contains(article.getTitle()));
    }

    @Test
    public void unfavoritingTheArticleSwipedToRemovesItAndShowsThePreviousOne() {
        Activity home = TestSupport.startApp();
        TestSupport.waitFor(() -> TestSupport.texts(home.getWindow().getDecorView()).contains("Coastal ferry line returns after the winter pause"));
        RecyclerView homeList = home.findViewById(R.id.recyclerView);
        ((SmartphoneAdapter) homeList.getAdapter()).getArticles().subList(0, 3).forEach(DBArticlesManager::toggle);

        FavoritesActivity favorites = TestSupport.openFromDrawer(home, R.string.menu_favorites);
        RecyclerView list = (RecyclerView) ((ViewGroup) favorites.findViewById(R.id.content_main)).getChildAt(0);
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        // Copies the adapter's list so the indices stay fixed after unfavouriting changes the
        // favourites.
        List<Article> saved = new ArrayList<>(((SmartphoneAdapter) list.getAdapter()).getArticles());
        list.getChildAt(0).performClick();
        Activity reader = TestSupport.next();
        ViewPager pager = reader.findViewById(R.id.viewPager);
        // Shows the third saved article, the last page, which is the one then unfavourited.
        pager.setCurrentItem(2);

        // Unfavouriting the shown page removes saved.get(2) from the store. The pager falls back
        // one place, from 2 to 1, and shows the previous saved article.
        shadowOf(reader).clickMenuItem(R.id.actionFavorite);
        assertFalse(DBArticlesManager.contains(saved.get(2).getId()));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(TestSupport.texts(ArticleTest.page(reader)).contains(saved.get(1).getTitle()));
    }

    @Test
    public void withNoFavoriteSavedTheScreenShowsItsInstructions() {
        FavoritesActivity favorites = TestSupport.openFromDrawer(TestSupport.startApp(), R.string.menu_favorites);
        View root = favorites.getWindow().getDecorView();
        // With nothing saved, the screen shows its instructions string.
        TestSupport.waitFor(() -> TestSupport.texts(root).contains(favorites.getString(R.string.favoritesActivity_instructions)));
    }
}
