/*
 * Runs the subclass hooks in a fixed order to build the view, then loads articles per slot through
 * LoadArticlesAsyncTask, which reports DOWNLOADING and then IDLE to ArticlesManager around each
 * fetch. Once onResume has registered the fragment, statusUpdated stops the pull-to-refresh
 * spinner of any slot whose section went IDLE. The slot views are kept in SparseArrays keyed by
 * slot position, and showSlotView makes at most one of a slot's container, loading and no-content
 * views visible. A local broadcast receiver, active from onCreate to onDestroy, forwards favourite
 * changes to onArticleFavoriteUpdated.
 */
package lu.ralsalor.app.ui.screen.section;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;

import lu.ralsalor.app.core.fragment.AbstractBaseFragment;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.interfaces.IArticlesManager;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;
import lu.ralsalor.app.ui.screen.article.detail.ArticlesNewsActivity;

/**
 * Base of the section templates. It loads each slot's section (0: the main section, 1: its live
 * timeline) page by page through {@link ArticlesManager}, cache first, and switches each slot
 * between its container, loading and no-content views.
 */
public abstract class AbstractSectionFragment extends AbstractBaseFragment implements IArticlesManager {

    protected View mMainView;
    protected Section mMainSection;
    /**
     * Each array maps a slot position to that slot's view. A slot without an entry gives null,
     * which setVisibility skips.
     */
    protected SparseArray<View> mViewsArticlesContainer = new SparseArray<>();
    protected SparseArray<View> mViewsArticlesLoading = new SparseArray<>();
    protected SparseArray<View> mViewsArticlesNoContent = new SparseArray<>();
    /**
     * Typed as View: only entries that are SwipeRefreshLayouts get a refresh listener and have
     * their spinner stopped.
     */
    protected SparseArray<View> mSwipeRefreshLayouts = new SparseArray<>();

    /**
     * The article screen broadcasts favourite changes; the cells show the favourite state.
     */
    private final BroadcastReceiver mFavoritesBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            onArticleFavoriteUpdated();
        }
    };

    abstract void onPrepare();

    abstract void inflateMainView(ViewGroup container);

    abstract void initRequiredViews();

    abstract void initTemplateViews(ViewGroup container, Bundle savedInstanceState);

    abstract void configureTemplateView();

    abstract void loadView();

    protected abstract void onArticleFavoriteUpdated();

    abstract void onTemplateDisplayed(ArrayList<Article> articles, int sectionPosition, int page, boolean fromCache);

    abstract void onLoadMoreArticlesFailed(int sectionPosition);

    abstract int getCountItems(int sectionPosition);

    abstract int getChildSectionPosition();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment was created without arguments, so the
        // "arg.section" argument must be supplied.
        mMainSection = requireArguments().getParcelable("arg.section");
        // Registered here and unregistered in onDestroy, so favourite changes still arrive while
        // the view is destroyed and rebuilt.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mFavoritesBroadcastReceiver,
                new IntentFilter(ArticlesNewsActivity.BROADCAST__FAVORITES));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loop below reads mSwipeRefreshLayouts, so the hooks before it must have filled that
        // array. loadView runs last, when mMainView and every slot view are set up.
        onPrepare();
        inflateMainView(container);
        initRequiredViews();
        initTemplateViews(container, savedInstanceState);
        configureTemplateView();
        for (int i = 0; i < mSwipeRefreshLayouts.size(); i++) {
            // Copied into a final local so that each lambda captures its own slot position rather
            // than the loop index.
            final int sectionPosition = mSwipeRefreshLayouts.keyAt(i);
            if (mSwipeRefreshLayouts.valueAt(i) instanceof SwipeRefreshLayout) {
                // A pull reloads the first page from the network.
                ((SwipeRefreshLayout) mSwipeRefreshLayouts.valueAt(i)).setOnRefreshListener(() -> loadArticles(sectionPosition, 0, false));
            }
        }
        loadView();
        // This is the view that inflateMainView assigned. If the hook did not set it, the fragment
        // has no view.
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArticlesManager.registerIArticlesManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mFavoritesBroadcastReceiver);
    }

    //// IArticlesManager
    @Override
    public void statusUpdated(Section section, ArticlesManager.SectionStatus status) {
        for (int i = 0; i < mSwipeRefreshLayouts.size(); i++) {
            int sectionPosition = mSwipeRefreshLayouts.keyAt(i);
            // Only the slot showing the notified section is affected, and only an IDLE status
            // stops its spinner. The DOWNLOADING report that a task sends when it starts leaves
            // the spinner as it is.
            if (section.equals(getSection(sectionPosition)) && mSwipeRefreshLayouts.valueAt(i) instanceof SwipeRefreshLayout
                    && ArticlesManager.SectionStatus.IDLE == status) {
                ((SwipeRefreshLayout) mSwipeRefreshLayouts.valueAt(i)).setRefreshing(false);
            }
        }
    }

    /**
     * @return the section shown in the slot: 0 is the main section, 1 its live timeline.
     */
    protected Section getSection(int position) {
        return position == 0 ? mMainSection : mMainSection.getTimelineLive();
    }

    /**
     * @return whether the section's articles may be read from the cache without downloading.
     */
    protected boolean getFromCache(Section section) {
        return ArticlesManager.getFromCache(requireActivity(), section);
    }

    /**
     * Loads a page of the slot's section off the main thread, then shows it. An empty first page
     * shows the no-content view; a later page that fails stops paging.
     */
    protected void loadArticles(int sectionPosition, int page, boolean fromCache) {
        // The loading view appears only for the first page of an empty slot. Page 0 with 0 items
        // shows it, but page 2, or a pull-to-refresh over 10 shown articles, keeps the articles
        // visible.
        if (page == 0 && getCountItems(sectionPosition) == 0) {
            showSlotView(sectionPosition, mViewsArticlesLoading);
        }
        // Each call starts a new task. By default AsyncTask runs tasks one after another on its
        // serial executor.
        new LoadArticlesAsyncTask(sectionPosition, page, fromCache).execute();
    }

    private void showSlotView(int sectionPosition, SparseArray<View> views) {
        // The array's identity picks which view to show, so the caller must pass one of the three
        // slot arrays itself.
        setVisibility(mViewsArticlesContainer.get(sectionPosition), views == mViewsArticlesContainer);
        setVisibility(mViewsArticlesLoading.get(sectionPosition), views == mViewsArticlesLoading);
        setVisibility(mViewsArticlesNoContent.get(sectionPosition), views == mViewsArticlesNoContent);
    }

    private static void setVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //// Listeners

    /**
     * The no-content view's button: loads the section's first page from the network again.
     */
    class OnRefreshSectionAfterInternetBecomesAvailable implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // getChildSectionPosition picks which slot is reloaded, and loading page 0 with
            // fromCache false downloads it from the network.
            loadArticles(getChildSectionPosition(), 0, false);
        }
    }

    /**
     * Downloads (or reads from the cache) one page; a cache miss falls back to the network.
     */
    private class LoadArticlesAsyncTask extends AsyncTask<Void, Void, ArrayList<Article>> {

        private final int mSectionPosition;
        private final int mPage;
        private final boolean mFromCache;
        private final Section mSection;
        private final Activity mActivity;

        LoadArticlesAsyncTask(int sectionPosition, int page, boolean fromCache) {
            mSectionPosition = sectionPosition;
            mPage = page;
            mFromCache = fromCache;
            // Captured on the main thread when the task is created, so the background work never
            // calls getSection or requireActivity. requireActivity throws once the fragment is
            // detached.
            mSection = getSection(sectionPosition);
            mActivity = requireActivity();
        }

        @Override
        protected ArrayList<Article> doInBackground(Void... params) {
            ArticlesManager.updateStatus(mActivity, mSection, ArticlesManager.SectionStatus.DOWNLOADING);
            ArrayList<Article> articles = ArticlesManager.getArticles(mActivity, mSection, mPage, mFromCache);
            // A null cache result counts as a miss, so the same page is downloaded. An empty list
            // from the cache is not retried.
            if (mFromCache && articles == null) {
                articles = ArticlesManager.getArticles(mActivity, mSection, mPage, false);
            }
            // IDLE is sent after the cache attempt and the network attempt, and statusUpdated then
            // stops the slot's spinner.
            ArticlesManager.updateStatus(mActivity, mSection, ArticlesManager.SectionStatus.IDLE);
            return articles;
        }

        @Override
        protected void onPostExecute(ArrayList<Article> articles) {
            // The fragment may have been detached while the task ran. Its views and hooks must
            // then not be touched.
            if (!isAdded()) {
                return;
            }
            // On a non-empty page the container is shown and the subclass receives the articles.
            // It also learns whether they came from a cache request.
            if (CollectionUtils.isNotEmpty(articles)) {
                showSlotView(mSectionPosition, mViewsArticlesContainer);
                onTemplateDisplayed(articles, mSectionPosition, mPage, mFromCache);
            } else if (mPage == 0 && getCountItems(mSectionPosition) == 0) {
                showSlotView(mSectionPosition, mViewsArticlesNoContent);
            } else {
                onLoadMoreArticlesFailed(mSectionPosition);
            }
        }
    }
}
