/*
 * Serves paged article lists per section through two cache levels: L1 is an in-memory map from
 * section id to a page-ordered TreeMap, and L2 is SharedPreferences holding Gson JSON under a
 * SHA-1 of section id plus page. getArticles downloads a page, parses the feed file found in app
 * storage, drops articles already held on other pages, writes the result to both levels and then
 * reads it back from cache. A bounded LRU of per-section entries holds next-update times and
 * download status. init or clearCache must run before any other call, since every static cache is
 * created there.
 */
package lu.ralsalor.app.domain.manager.dpi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.exception.WebserviceException;
import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.manager.LogsManager;
import lu.ralsalor.app.core.util.CryptographyUtils;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.helper.CrashlyticsHelper;
import lu.ralsalor.app.domain.helper.ExceptionHelper;
import lu.ralsalor.app.domain.helper.WebserviceHelper;
import lu.ralsalor.app.domain.interfaces.IArticlesManager;
import lu.ralsalor.app.domain.manager.DataProviderManager;
import lu.ralsalor.app.domain.parser.ArticlesParser;

import org.apache.commons.collections4.CollectionUtils;

@SuppressWarnings("squid:S1192")
public class ArticlesManager {

    private static final String TAG = "ArticlesManager";

    public final static int ARTICLE_VERSION = 2;
    /**
     * Lifetime of a freshly downloaded page 0 before isCacheExpired reports true: 30 000 ms, that
     * is 30 seconds.
     */
    private static final long CACHE__NEXT_UPDATE = 30000/*ms*/;
    /**
     * Maximum number of section entries in sNextUpdate; an evicted section gets a new entry with
     * next update 0, which counts as expired, and IDLE status.
     */
    private static final int CACHE__NBR_ELEMENTS = 50;

    private static IArticlesManager mIArticlesManager;

    private static SharedPreferences mCacheL2;
    /**
     * TreeMap keeps pages in ascending order, so getAll concatenates them in page order.
     */
    private static HashMap<String, TreeMap<Integer, ArrayList<Article>>> sCacheL1;
    private static LruCache<String, SectionCacheEntry> sNextUpdate;

    public static void init(Context context) {
        clearCache(context);
    }

    /**
     * Drops L1 and the next-update entries but only rebinds L2, so persisted pages stay and are
     * loaded back into L1 on the next cache read.
     */
    public static void clearCache(Context context) {
        sCacheL1 = new HashMap<>();
        mCacheL2 = context.getSharedPreferences(context.getString(R.string.prefs_article), Context.MODE_PRIVATE);
        sNextUpdate = new LruCache<>(CACHE__NBR_ELEMENTS);
    }

    public static void registerIArticlesManager(IArticlesManager iArticlesManager) {
        mIArticlesManager = iArticlesManager;
    }

    /**
     * Returns null when a download is wanted but there is no network, or when neither cache level
     * holds the page. A failed download or parse is not reported; the previously cached copy is
     * returned instead.
     */
    public static ArrayList<Article> getArticles(Activity activity, Section section, int page, boolean fromCacheOnly) {

        if (!fromCacheOnly) {
            if (!AppHelper.isNetworkConnection(activity)) {
                return null;
            }

            if (downloadArticles(activity, section, page)) {
                ArrayList<Article> articles = parseArticles(activity, section, page);
                if (articles != null) {
                    String sectionId = section.getId();

                    // Page 0 means a refresh from the top, so all other pages of the section are
                    // dropped before deduplication.
                    if (page == 0) {
                        clearCacheL1(sectionId);
                    }

                    // keep only the articles that are not already cached for this section
                    ArrayList<Article> newArticles = new ArrayList<>(articles.size());
                    // Deduplication uses Article.equals against the other pages currently in L1.
                    // Example: page 1 returns [a, b, c] while page 0 holds b, so page 1 is stored
                    // as [a, c]. The page's own earlier copy is dropped first, as it is replaced.
                    if (hasCacheL1(section)) {
                        sCacheL1.get(sectionId).remove(page);
                    }
                    ArrayList<Article> oldArticles = getAll(section);
                    for (Article article : articles) {
                        if (!oldArticles.contains(article)) {
                            newArticles.add(article);
                        }
                    }
                    articles = newArticles;

                    // The stored list is the deduplicated one and may be empty; saveToCacheL2
                    // skips empty lists, so an older L2 copy of that page stays in place.
                    saveToCacheL2(activity, sectionId, page, articles);
                    saveToCacheL1(sectionId, page, articles);
                    // Only page 0 moves the section's expiry time forward.
                    putNextUpdate(sectionId, page, articles);
                }
            }
        }

        // Reading back through the cache gives the caller a copy, and a page that ended up empty
        // returns an empty list.
        return getArticlesFromCache(section.getId(), page);
    }

    /**
     * Each page is read through getArticlesFromCache, which copies it, so the returned list can be
     * changed without touching the cache.
     */
    public static ArrayList<Article> getAll(Section section) {
        ArrayList<Article> all = new ArrayList<>();

        if (hasCacheL1(section)) {
            Set<Integer> pages = sCacheL1.get(section.getId()).keySet();

            for (Integer page : pages) {
                ArrayList<Article> articles = getArticlesFromCache(section.getId(), page);
                if (articles != null) {
                    all.addAll(articles);
                }
            }
        }

        return all;
    }

    private static boolean hasCacheL1(Section section) {
        return (
                    section != null &&
                    sCacheL1.containsKey(section.getId()) &&
                    sCacheL1.get(section.getId()) != null
               );
    }

    /**
     * Looks up L2 under the same hashed key used when saving; a hashing failure is reported
     * through ExceptionHelper.
     */
    private static boolean hasCacheL2(Section section, int page) {
        boolean exist = false;

        if (section != null) {
            String filename = null;

            try {
                filename = getArticlesFeedFilename(section.getId(), page);
            }
            catch (IOException | NoSuchAlgorithmException e) {
                ExceptionHelper.handleException(TAG, e, true);
            }

            if (mCacheL2.getString(filename, null) != null) {
                exist = true;
            }
        }

        return exist;
    }

    /**
     * Returns 0 both when page 0 is the highest cached page and when the section has nothing in
     * L1.
     */
    public static int getLatestDownloadedPage(Section section) {
        int latestDownloadedPage = 0;
        if (hasCacheL1(section)) {
            for (Map.Entry<Integer, ArrayList<Article>> currentEntry
                    : sCacheL1.get(section.getId()).entrySet()
            ) {
                int currentPage = currentEntry.getKey();
                if (latestDownloadedPage < currentPage) {
                    latestDownloadedPage = currentPage;
                }
            }
        }
        return latestDownloadedPage;
    }

    /**
     * Tells the caller whether to use cached data instead of downloading. With L1: true offline,
     * or online while not expired. Without L1: true online when L2 holds page 0, and true whenever
     * offline even with no cache at all. False only online with expired L1, or with neither L1 nor
     * page 0 in L2.
     */
    public static boolean getFromCache(Context context, Section section) {
        if (hasCacheL1(section)) {

            // has cache-L1 for this section
            if (!AppHelper.isNetworkConnection(context)
                    || (AppHelper.isNetworkConnection(context) && !isCacheExpired(section))) {
                // offline mode OR connected but not expired
                return true;
            }

        }
        else {

            // has cache-L2 for this page
            if (hasCacheL2(section, 0)) {
                if (AppHelper.isNetworkConnection(context)) {
                    return true;
                }
            }

            // offline mode
            if (!AppHelper.isNetworkConnection(context)) {
                return true;
            }

        }

        return false;
    }

    /**
     * A section never refreshed has next update 0 and counts as expired; after a page 0 download
     * at time T this stays false until T + 30 000 ms.
     */
    public static boolean isCacheExpired(Section section) {
        return(new Date().getTime() >= getCacheEntry(section.getId()).getNextUpdate());
    }

    public static SectionStatus getStatus(Section section) {
        return getCacheEntry(section.getId()).getStatus();
    }

    /**
     * Concatenates section id and page before hashing, e.g. section "news" page 2 hashes "news2".
     * A null or empty id gives an empty name. Also called with the section feed to locate the
     * downloaded file.
     */
    public static String getArticlesFeedFilename(String sectionId, int page) throws IOException, NoSuchAlgorithmException {
        String articlesFeedFilename = "";

        if (!TextUtils.isEmpty(sectionId)) {
            String key = String.format("%s%d", sectionId, page);
            articlesFeedFilename = CryptographyUtils.sha1ToString(key);
        }

        return articlesFeedFilename;
    }

    // ############
    // <Cache>

    private static ArrayList<Article> getArticlesFromCache(String sectionId, int page) {
        // An L1 hit returns a copy, so callers cannot change cached lists; on a miss the page is
        // loaded from L2 and promoted into L1.
        if (sCacheL1.containsKey(sectionId) &&
            sCacheL1.get(sectionId).containsKey(page) &&
            sCacheL1.get(sectionId).get(page) != null) {

            //CACHE-LEVEL 1
            return new ArrayList<>(sCacheL1.get(sectionId).get(page));

        }
        else {
            ArrayList<Article> articles = getArticlesFromCacheL2(sectionId, page);

            // Promotion goes through saveToCacheL1, so promoting page 0 resets every other L1 page
            // of the section.
            if (articles != null) {
                //save to cache-level 1 from cache-level 2
                saveToCacheL1(sectionId, page, articles);

                //CACHE-LEVEL 2
                return new ArrayList<>(articles);
            }
        }

        return null;
    }

    private static boolean downloadArticles(Context context, Section section, int page) {
        return DataProviderManager.getInstance().downloadArticles(context, section, page);
    }

    /**
     * The file name hashes the section feed rather than its id, unlike the cache keys; a missing
     * file or a parse failure yields null, so getArticles keeps the previous cache.
     */
    private static ArrayList<Article> parseArticles(Context context, Section section, int page) {
        try {
            String articlesFilename = getArticlesFeedFilename(section.getFeed(), page);
            if (new File(context.getFilesDir(), articlesFilename).exists()) {
                String articlesFilepath =
                    new File(context.getFilesDir(), articlesFilename).getAbsolutePath();
                return WebserviceHelper.loadFileAndParse(articlesFilepath, new ArticlesParser(context, section, page));
            }
        }
        catch (IOException | NoSuchAlgorithmException | WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        return null;
    }

    /**
     * Null or empty lists are not written; apply persists asynchronously, while the caller updates
     * L1 at once.
     */
    private static void saveToCacheL2(Context context, String sectionId, int page, ArrayList<Article> articles) {
        try {
            if (CollectionUtils.isNotEmpty(articles)) {
                String key = getArticlesFeedFilename(sectionId, page);
                context.getSharedPreferences(context.getString(R.string.prefs_article), Context.MODE_PRIVATE)
                        .edit()
                        .putString(key, new Gson().toJson(articles))
                        .apply();
            }
        }
        catch (IOException | NoSuchAlgorithmException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Any failure, including malformed JSON, is reported and returns null, which
     * getArticlesFromCache treats as a miss.
     */
    private static ArrayList<Article> getArticlesFromCacheL2(String sectionId, int page) {
        try {
            String key = getArticlesFeedFilename(sectionId, page);
            String gson = mCacheL2.getString(key, null);
            if (gson != null) {
                Type type = new TypeToken<List<Article>>() {}.getType();
                return new Gson().fromJson(gson, type);
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true, "Could not retrieve articles from Gson.");
        }

        return null;
    }

    /**
     * An unknown section or page 0 resets the section's map first, so saving page 0 discards every
     * other page. A failing put is sent to Crashlytics with section, page and map state instead of
     * being thrown.
     */
    private static void saveToCacheL1(String sectionId, int page, ArrayList<Article> articles) {

        if (sectionId == null) {
            // cannot initialize cache
            return;
        }

        if (
                (!sCacheL1.containsKey(sectionId) || sCacheL1.get(sectionId) == null)
                || page == 0
        ) {
            clearCacheL1(sectionId);
        }

        try {
            sCacheL1.get(sectionId).put(page, articles);
        }
        catch (Exception e) {
            try {
                StringBuilder errorMessage = new StringBuilder("Error when access to cache L1:");
                errorMessage.append(String.format("key = %s", sectionId));
                errorMessage.append(String.format("\npage = %d", page));
                errorMessage.append(String.format("\nsCacheL1 == null ? %b", sCacheL1 == null));

                if (sCacheL1 != null) {
                    errorMessage.append(
                            String.format(
                                    "\nsCacheL1.get(sectionId) == null ? %b",
                                    sCacheL1.get(sectionId) == null
                            )
                    );
                }

                errorMessage.append(String.format("\nsize of articles = %d", articles.size()));

                // log message to crashlytics
                CrashlyticsHelper.logMessage(errorMessage.toString());

                // log error to crashlytics
                CrashlyticsHelper.logException(e);
            }
            catch (Exception ignored) {
                // ignored
            }
        }

        LogsManager.log(
                LogsManager.LogType.ARTICLES_MANAGER,
                String.format(
                        "==> saveToCacheL1() [section: %s] [page: %d] [articles size: %d]",
                        sectionId, page, articles.size()
                )
        );
    }

    private static void clearCacheL1(String sectionId) {
        sCacheL1.put(sectionId, new TreeMap<Integer, ArrayList<Article>>());
    }

    // </Cache>
    // #########

    private static void putNextUpdate(String sectionId, int page, ArrayList<Article> articles) {
        // Only a non-null page 0 sets the expiry, to now plus 30 000 ms.
        if (page == 0 && articles != null) {
            Date date = new Date();
            date.setTime(date.getTime() + CACHE__NEXT_UPDATE);
            getCacheEntry(sectionId).setNextUpdate(date.getTime());
        }
    }

    /**
     * Creates a default entry on first access or after LRU eviction, so callers never receive
     * null.
     */
    private static SectionCacheEntry getCacheEntry(String sectionId) {
        if (sNextUpdate.get(sectionId) == null) {
            sNextUpdate.put(sectionId, new SectionCacheEntry());
        }

        return sNextUpdate.get(sectionId);
    }

    /**
     * Stores the status at once on the calling thread, then notifies the registered listener on
     * the UI thread; with no listener only the stored status changes.
     */
    public static void updateStatus(
            Activity activity, final Section section, final SectionStatus status
    ) {
        getCacheEntry(section.getId()).setStatus(status);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mIArticlesManager != null) {
                    mIArticlesManager.statusUpdated(section, status);
                }
            }
        });
    }

    public enum SectionStatus {
        IDLE,
        DOWNLOADING
    }

    /**
     * Per-section refresh state held in the LRU; the defaults mean expired and idle.
     */
    private static class SectionCacheEntry {
        private long mNextUpdate = 0;
        private SectionStatus mSectionStatus = SectionStatus.IDLE;

        SectionCacheEntry() {}

        long getNextUpdate() {
            return mNextUpdate;
        }

        void setNextUpdate(long nextUpdate) {
            this.mNextUpdate = nextUpdate;
        }

        public SectionStatus getStatus() {
            return mSectionStatus;
        }

        public void setStatus(SectionStatus status) {
            this.mSectionStatus = status;
        }
    }

}
