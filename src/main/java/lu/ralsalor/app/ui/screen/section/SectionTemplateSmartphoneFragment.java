/*
 * Shows a section's articles as one vertical list for phone layouts, backed by a single
 * SmartphoneAdapter. The overridden hooks build the screen in stages: the layout is inflated into
 * mMainView, its views are registered under slot 0, then the RecyclerView is looked up and
 * configured, so initTemplateViews must run before configureTemplateView. Loaded pages come back
 * through onTemplateDisplayed. When infinite scroll is enabled, a scroll listener requests further
 * pages near the bottom.
 */
package lu.ralsalor.app.ui.screen.section;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;
import lu.ralsalor.app.ui.component.widget.DividerItemDecoration;

import org.apache.commons.collections4.CollectionUtils;

public class SectionTemplateSmartphoneFragment extends AbstractSectionFragment {

    /**
     * Holds the single adapter created in configureTemplateView, at index 0; section positions
     * passed to the callbacks below are used as indexes into this list.
     */
    private final List<SmartphoneAdapter> mAdapters = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private Button mButtonRefreshSectionAfterInternetAvailable;

    /**
     * Stores the section and position as fragment arguments so they are kept when the system
     * recreates the fragment.
     */
    public static SectionTemplateSmartphoneFragment newInstance(Section section, int position) {
        SectionTemplateSmartphoneFragment sectionFragment = new SectionTemplateSmartphoneFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg.section", section);
        args.putInt("arg.position", position);
        sectionFragment.setArguments(args);
        return sectionFragment;
    }

    @Override
    void onPrepare() {
        // no need to prepare anything here
    }

    @Override
    public void inflateMainView(ViewGroup container) {
        mMainView = getLayoutInflater().inflate(R.layout.fragment_section_template_smartphone, container, false);
    }

    @Override
    public void initRequiredViews() {
        mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.view_articles));
        mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view));
        mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.view_no_internet));
        mSwipeRefreshLayouts.put(0, mMainView.findViewById(R.id.swipeRefreshLayout));
    }

    @Override
    public void initTemplateViews(ViewGroup container, Bundle savedInstanceState) {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = mMainView.findViewById(R.id.recyclerView);
        mButtonRefreshSectionAfterInternetAvailable = mMainView.findViewById(R.id.view_no_internet).findViewById(R.id.button_refresh_no_internet);
    }

    @Override
    public void configureTemplateView() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // The adapter is created here but attached to the RecyclerView only once the first page
        // arrives in onTemplateDisplayed.
        mAdapters.add(new SmartphoneAdapter(requireActivity(), mMainSection));

        mButtonRefreshSectionAfterInternetAvailable.setOnClickListener(new OnRefreshSectionAfterInternetBecomesAvailable());

        if (AppConfigurator.isFeatureNewsInfiniteScrollEnabled(requireActivity())) {
            mRecyclerView.addOnScrollListener(new LoadMoreArticlesOnScrollListener(mLayoutManager));
        }
    }

    @Override
    public void loadView() {
        loadArticles(0, 0, getFromCache(mMainSection));
    }

    @Override
    protected void onArticleFavoriteUpdated() {
        // The list stays empty until configureTemplateView has run; rebinding every row lets the
        // favorite icons show the new state.
        if (CollectionUtils.isNotEmpty(mAdapters)) {
            mAdapters.get(0).notifyDataSetChanged();
        }
    }

    @Override
    public void onTemplateDisplayed(ArrayList<Article> articles, int sectionPosition, int page, boolean fromCache) {
        SmartphoneAdapter adapter = mAdapters.get(sectionPosition);
        if (page == 0) {
            adapter.setArticles(articles);
            mRecyclerView.setAdapter(adapter);
        } else {
            // The trailing load-more row is removed before appending so it does not end up between
            // the old and new articles; false keeps further loading allowed.
            adapter.hideLoadMore(false);
            adapter.addArticles(articles);
        }
    }

    @Override
    void onLoadMoreArticlesFailed(int sectionPosition) {
        // Hiding with true makes canLoadMoreArticles return false until the next first page is
        // set, so the scroll listener stops requesting pages.
        SmartphoneAdapter adapter = mAdapters.get(sectionPosition);
        if (adapter != null) {
            adapter.hideLoadMore(/* no more articles */ true);
        }
    }

    @Override
    int getCountItems(int sectionPosition) {
        SmartphoneAdapter adapter = mAdapters.get(sectionPosition);
        if (adapter != null) {
            // The count includes the leading placeholder row and any load-more row, not only
            // articles.
            return adapter.getItemCount();
        }
        return 0;
    }

    @Override
    int getChildSectionPosition() {
        return 0;
    }

    private class LoadMoreArticlesOnScrollListener extends RecyclerView.OnScrollListener {
        private final LinearLayoutManager mLinearLayoutManager;

        LoadMoreArticlesOnScrollListener(LinearLayoutManager linearLayoutManager) {
            mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            final int visibleItemCount = recyclerView.getChildCount();
            final int totalItemCount = mLinearLayoutManager.getItemCount();
            final int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            // decide how close we have to get before loading more at the bottom of the article
            // list.
            final int LOAD_MORE_THRESHOLD_IN_CELLS = 2;

            // Fires when at most two rows remain below the laid-out ones and the section has no
            // request running. Example: 20 items, 5 laid out and first visible 13 give 15 <= 15,
            // so a page is requested; with first visible 12, 15 <= 14 fails.
            if (totalItemCount - visibleItemCount <= firstVisibleItem + LOAD_MORE_THRESHOLD_IN_CELLS
                    && (ArticlesManager.SectionStatus.IDLE == ArticlesManager.getStatus(getSection(0)))) {
                // We need to make sure that there is no other request being made at this time.
                // So the getStatus must be in "not requesting articles" state
                int sectionPosition = 0;
                SmartphoneAdapter adapter = mAdapters.get(0);
                if (adapter != null && adapter.canLoadMoreArticles()) {
                    // The load-more row is shown before the request and removed again by
                    // onTemplateDisplayed or onLoadMoreArticlesFailed.
                    adapter.showLoadMore();
                    // If page 2 was the latest downloaded, page 3 is requested.
                    int page = ArticlesManager.getLatestDownloadedPage(getSection(sectionPosition)) + 1;
                    loadArticles(sectionPosition, page, false);
                }
            }
        }
    }
}
