/*
 * Shows the user's stored favourite articles as a vertical list and reloads them from the database
 * each time the screen resumes. onResume restarts the loader and calls refresh at once, so the
 * first visit shows a loading view. FavoritesLoaderCallback then stores the result, sets the
 * loaded flag and calls refresh again. refresh picks the loading, empty-instructions or content
 * view; on a landscape tablet it hands the whole list to ArticlesNewsActivity and closes itself
 * instead of filling the adapter.
 */
package lu.ralsalor.app.ui.screen.favorites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;
import lu.ralsalor.app.ui.component.widget.DividerItemDecoration;
import lu.ralsalor.app.ui.helper.AbstractMenuActivity;
import lu.ralsalor.app.ui.screen.article.detail.ArticlesNewsActivity;

public class FavoritesActivity
    extends AbstractMenuActivity {

    public static String TAG = "FavoritesActivity";

    /**
     * False until the first load finishes and true from then on, so later resumes show the
     * previous list while the reload runs.
     */
    private boolean mAreFavoritesLoaded;
    private FavoritesAdapter mAdapter;

    private List<Article> mArticles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final RecyclerView contentView = new RecyclerView(this);
        setMainView(contentView);

        // The adapter exists only for portrait or smartphone layouts; otherwise it stays null and
        // the list is never given one.
        if (isPortrait() || isSmartphone()) {
            mAdapter = new FavoritesAdapter(this);
        }

        drawToolbar(false, true, getString(R.string.activityTitle_favoritesActivity));

        // Content view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        contentView.setLayoutManager(layoutManager);
        contentView.addItemDecoration(new DividerItemDecoration(this));

        if (!isPortrait() && !isSmartphone()) {
            return;
        }

        contentView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // restartLoader drops any earlier load and queries again, so changes made to stored
        // favourites while away show up on return.
        getSupportLoaderManager().restartLoader(LOADER_1, null, new FavoritesLoaderCallback(this));
        refresh();
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.FAVORITES;
    }

    private void refresh() {
        if (!mAreFavoritesLoaded) {
            displayLoadingView();
        }
        else {
            // An empty result counts as loaded, so the instructions appear through the error view
            // rather than the loading view.
            if (mArticles.size() == 0) {
                displayErrorView(R.string.favoritesActivity_instructions);
            }
            else {
                displayContentView();

                if (isTablet() && isLandscape()) {
                    Intent intent = new Intent(this, ArticlesNewsActivity.class);
                    Bundle bundle = new Bundle();

                    // The cast needs the loader to have returned an ArrayList; the detail screen
                    // opens at the first article.
                    bundle.putParcelableArrayList("extra.articles", (ArrayList<Article>) mArticles);
                    bundle.putString("extra.toolbar_title", getString(R.string.activityTitle_favoritesActivity));
                    bundle.putInt("extra.article_position", 0);
                    // The context is sent as an ordinal, so moving FAVORITES within the enum
                    // changes the value sent.
                    bundle.putInt("extra.articles_context", ArticlesNewsActivity.ArticlesNewsActivityContext.FAVORITES.ordinal());
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // finish removes this screen, so going back from the detail view skips the
                    // favourites list.
                    finish();
                }
                else {
                    mAdapter.setArticles(mArticles);
                }
            }
        }
    }

    @Override
    protected boolean hasMenu() {
        return true;
    }

    private class FavoritesLoaderCallback
        implements LoaderManager.LoaderCallbacks<List<Article>> {

        private final Context mContext;

        FavoritesLoaderCallback(Context context) {
            mContext = context;
        }

        @Override
        public Loader<List<Article>> onCreateLoader(int id, Bundle args) {
            return new FavoritesLoaderAsync(mContext);
        }

        @Override
        public void onLoadFinished(Loader<List<Article>> loader, List<Article> articles) {
            // Runs on the main thread after the load; it replaces the list wholesale and lets
            // refresh choose the view.
            mAreFavoritesLoaded = true;
            mArticles = articles;

            refresh();
        }

        @Override
        public void onLoaderReset(Loader<List<Article>> loader) {

        }
    }
}
