/*
 * Keeps favourite articles in a private SharedPreferences file, one Gson JSON entry per article
 * id, so each id appears at most once. init must run before any other method. add and remove use
 * commit, writing synchronously, so contains sees the change as soon as they return.
 */
package lu.ralsalor.app.domain.manager.dpi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lu.ralsalor.app.domain.entity.editorial.Article;

public class DBArticlesManager {

    private static final String PREF_ARTICLES__FAVORITES = "articlesFavorites.dat";

    private static SharedPreferences mSharedPreferencesFavorites;

    public static void init(Context context) {
        mSharedPreferencesFavorites = context.getSharedPreferences(PREF_ARTICLES__FAVORITES, Context.MODE_PRIVATE);
    }

    /**
     * Deserializes every stored entry; the order follows the preferences map and is not defined by
     * this code, so callers must sort if order matters.
     */
    public static List<Article> getAll() {
        List<Article> articles = new ArrayList<>();
        Map<String, ?> keys = mSharedPreferencesFavorites.getAll();

        for (String key : keys.keySet()) {
            String json = mSharedPreferencesFavorites.getString(key, "");
            Article article = new Gson().fromJson(json, Article.class);

            articles.add(article);
        }

        return articles;
    }

    /**
     * Keyed by article id, so adding an article that is already stored overwrites its JSON.
     */
    public static void add(Article article) {
        mSharedPreferencesFavorites.edit()
                .putString(article.getId(), new Gson().toJson(article))
                .commit();
    }

    public static void remove(Article article) {
        mSharedPreferencesFavorites.edit()
                .remove(article.getId())
                .commit();
    }

    /**
     * Membership is checked by id only, so a different Article object with the same id removes the
     * stored one.
     */
    public static void toggle(Article article) {
        if (mSharedPreferencesFavorites.contains(article.getId())) {
            remove(article);
        }
        else {
            add(article);
        }
    }

    public static boolean contains(String articleId) {
        return mSharedPreferencesFavorites.contains(articleId);
    }

    public enum DB {
        FAVORITES
    }

}
