/*
 * Shows a section as a grid of article tiles for tablet layouts, with a second slot for the
 * section's live timeline when it has one. onPrepare records whether that timeline exists, and
 * configureTemplateView and loadView rely on that flag, so it must run before them. Slot 0 holds
 * the main grid, whose views are registered in initRequiredViews and read back in
 * configureTemplateView; slot 1 holds the timeline's container, loading, empty and refresh views.
 * First pages reach the TabletAdapter only for slot 0, and later pages, requested for slot 0 by
 * the scroll listener when infinite scroll is enabled, are appended to it.
 */
package lu.ralsalor.app.ui.screen.section;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.adapter.RecyclerGridViewItemDecoration;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;

public class SectionTemplateTabletFragment extends AbstractSectionFragment {

    public static String TAG = "SectionTemplateTabletFragment";

    private RecyclerView mRecyclerViewMain;
    private TabletAdapter mArticlesAdapter;
    private Button mButtonRefreshSectionAfterInternetAvailable;
    /**
     * Set in onPrepare from whether the main section has a live timeline; it decides whether slot
     * 1 is loaded and is passed to the adapter.
     */
    private boolean mHasTimelineLive = false;

    public static SectionTemplateTabletFragment newInstance(Section section) {
        SectionTemplateTabletFragment sectionFragment = new SectionTemplateTabletFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg.section", section);
        sectionFragment.setArguments(args);
        return sectionFragment;
    }

    @Override
    void onPrepare() {
        mHasTimelineLive = mMainSection.getTimelineLive() != null;
    }

    @Override
    void inflateMainView(ViewGroup container) {
        mMainView = getLayoutInflater().inflate(R.layout.fragment_section_template_tile, container, false);
    }

    @Override
    void initRequiredViews() {
        mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.frameLayout_articles));
        mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view_articles));
        mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.view_no_internet));
        mSwipeRefreshLayouts.put(0, mMainView.findViewById(R.id.swipeRefreshLayout_articles));

        // Slot 1 views belong to the live timeline panel and are registered even when the section
        // has no timeline.
        mViewsArticlesContainer.put(1, mMainView.findViewById(R.id.container_timelineLive));
        mViewsArticlesLoading.put(1, mMainView.findViewById(R.id.progress_view_rightSection));
        mViewsArticlesNoContent.put(1, mMainView.findViewById(R.id.textView_no_rightSection));
        mSwipeRefreshLayouts.put(1, mMainView.findViewById(R.id.swipeRefreshLayout_rightSection));
    }

    @Override
    void initTemplateViews(ViewGroup container, Bundle savedInstanceState) {
        mRecyclerViewMain = mMainView.findViewById(R.id.recyclerView_main);
        mButtonRefreshSectionAfterInternetAvailable = mMainView.findViewById(R.id.view_no_internet).findViewById(R.id.button_refresh_no_internet);
    }

    @Override
    void configureTemplateView() {
        // The adapter must exist before the layout manager is built, since the column count is
        // read from it.
        mArticlesAdapter = new TabletAdapter(getActivity(), mMainSection, mHasTimelineLive);
        mRecyclerViewMain.setAdapter(mArticlesAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mArticlesAdapter.getColumnCount());

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first item spans the full row and every other item takes one cell; with 3
                // columns, item 0 fills a row and items 1 to 3 share the next.
                if (position == 0) {
                    return mArticlesAdapter.getColumnCount();
                }
                return 1;
            }
        });
        mRecyclerViewMain.setLayoutManager(layoutManager);

        mRecyclerViewMain.addItemDecoration(new RecyclerGridViewItemDecoration(getResources().getInteger(R.integer.sectionTemplateTileFragment__integer__cellSpacing)));
        // requireNonNull throws if slot 0 was not registered, so initRequiredViews must have run;
        // the main container is then stretched to the full width.
        ViewGroup.LayoutParams layoutParams = Objects.requireNonNull(mViewsArticlesContainer.get(0)).getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(mViewsArticlesContainer.get(0)).setLayoutParams(layoutParams);

        mButtonRefreshSectionAfterInternetAvailable.setOnClickListener(new OnRefreshSectionAfterInternetBecomesAvailable());

        if (AppConfigurator.isFeatureNewsInfiniteScrollEnabled(requireContext())) {
            mRecyclerViewMain.addOnScrollListener(new LoadMoreArticlesOnScrollListener(layoutManager));
        }
    }

    @Override
    void loadView() {
        loadArticles(0, 0, getFromCache(mMainSection));
        if (mHasTimelineLive) {
            // The timeline is loaded into slot 1 only when the section has one, and its cache
            // choice is made separately from the main section's.
            loadArticles(1, 0, getFromCache(mMainSection.getTimelineLive()));
        }
    }

    @Override
    void onTemplateDisplayed(ArrayList<Article> articles, int sectionPosition, int page, boolean fromCache) {
        if (page == 0) {
            // First pages for slot 1 are not passed to the adapter here.
            if (sectionPosition == 0) {
                mArticlesAdapter.setArticles(articles);
            }
        } else {
            // Any later page is appended to the main grid's adapter.
            mArticlesAdapter.addArticles(articles);
        }
    }

    @Override
    void onLoadMoreArticlesFailed(int sectionPosition) {
        if (mArticlesAdapter != null) {
            // Null-checked because the adapter exists only after configureTemplateView.
            mArticlesAdapter.hideLoadMore(true /* no more articles */);
        }
    }

    @Override
    int getCountItems(int sectionPosition) {
        if (sectionPosition == 0 && mArticlesAdapter != null) {
            return mArticlesAdapter.getItemCount();
        } else {
            // we don't manage other sections other than main yet.
            return 0;
        }
    }

    @Override
    protected void onArticleFavoriteUpdated() {
        // Rebinding every tile refreshes the favorite icons; the null check covers calls made
        // before configureTemplateView.
        if (mArticlesAdapter != null) {
            mArticlesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    int getChildSectionPosition() {
        return 0;
    }

    /**
     * Requests the next page of the main section when the grid is scrolled near its end.
     */
    private class LoadMoreArticlesOnScrollListener extends RecyclerView.OnScrollListener {
        private final GridLayoutManager mLayoutManager;

        LoadMoreArticlesOnScrollListener(GridLayoutManager layoutManager) {
            mLayoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // In a grid each cell is its own child view, so these counts and the threshold are in
            // cells, not rows.
            final int visibleItemCount = recyclerView.getChildCount();
            final int totalItemCount = mLayoutManager.getItemCount();
            final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // decide how close we have to get before loading more at the bottom of the article
            // list.
            final int LOAD_MORE_THRESHOLD_IN_CELLS = 2;
            // Fires when at most two cells remain beyond the laid-out ones and slot 0's section
            // has no request running. Example: 30 items, 9 laid out and first visible 19 give 21
            // <= 21 and trigger; first visible 18 gives 21 <= 20 and does not.
            if (totalItemCount - visibleItemCount <= firstVisibleItem + LOAD_MORE_THRESHOLD_IN_CELLS
                    && (ArticlesManager.SectionStatus.IDLE == ArticlesManager.getStatus(getSection(0)))) {
                // We need to make sure that there is no other request being made at this time.
                // So the getStatus must be in "not requesting articles" state
                if (mArticlesAdapter != null && mArticlesAdapter.canLoadMoreArticles()) {
                    mArticlesAdapter.showLoadMore();
                    // The requested page is one after the latest downloaded for slot 0, for
                    // example page 4 after page 3.
                    int page = ArticlesManager.getLatestDownloadedPage(getSection(0)) + 1;
                    loadArticles(0, page, false);
                }
            }
        }
    }
}
