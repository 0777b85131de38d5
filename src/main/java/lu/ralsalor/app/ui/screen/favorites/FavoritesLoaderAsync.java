package lu.ralsalor.app.ui.screen.favorites;

import android.content.Context;

import java.util.List;

import lu.ralsalor.app.core.async.AbstractAsyncTaskLoader;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.manager.dpi.DBArticlesManager;

/**
 * Loads every article held by DBArticlesManager; loadInBackground runs off the main thread under
 * the loader framework, and its list goes to the activity's loader callback.
 */
public class FavoritesLoaderAsync
    extends AbstractAsyncTaskLoader<List<Article>> {

    public FavoritesLoaderAsync(Context context) {
        super(context);
    }

    @Override
    public List<Article> loadInBackground() {
        return DBArticlesManager.getAll();
    }
}
