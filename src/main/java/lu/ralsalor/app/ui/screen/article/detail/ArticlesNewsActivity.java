/*
 * Pages through a list of articles in a ViewPager, with an optional RecyclerView list alongside it
 * when the layout has one. onCreate reads the list, start position, context, title and color from
 * the extras, then wires the pager adapter, the back-press callback and the list adapter; nothing
 * is set up when there are no extras. mArticles and mCurrentArticlePosition are shared by the menu
 * handlers, the page listener and the pager adapter, which holds the same list reference. The
 * toolbar menu reflects the current article's favorite state, and favorite and font changes are
 * announced with local broadcasts.
 */
package lu.ralsalor.app.ui.screen.article.detail;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.PreferencesManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.domain.manager.analytics.sdk.PianoAnalyticsImpl;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;
import lu.ralsalor.app.domain.manager.dpi.DBArticlesManager;
import lu.ralsalor.app.domain.purchase.IInAppPurchase;
import lu.ralsalor.app.ui.component.widget.DividerItemDecoration;
import lu.ralsalor.app.ui.helper.AbstractBaseActivity;
import lu.ralsalor.app.ui.refreshactionitem.RefreshActionItem;
import lu.ralsalor.app.ui.screen.section.NewsActivity;

/**
 * Activity displaying news articles
 */
public class ArticlesNewsActivity extends AbstractBaseActivity implements IArticlesActivity, IInAppPurchase,
        BillingClientStateListener {

    /** EXTRA_ARTICLE : Article chosen */
    public static final String EXTRA__ARTICLE_POSITION = "extra.article_position";
    /** EXTRA_ARTICLES : List of articles to be displayed */
    public static final String EXTRA__ARTICLES = "extra.articles";
    /** EXTRA : Section chosen */
    public static final String EXTRA__SECTION = "extra.section";
    /** EXTRA_ARTICLE_PICTURE_POSITION : Position of the article picture */
    public static final String EXTRA__ARTICLE_PICTURE_POSITION = "extra.article_picture_position";
    /** EXTRA_ARTICLES_CONTEXT : Context */
    public static final String EXTRA__ARTICLES_CONTEXT = "extra.articles_context";
    /** EXTRA_TOOLBAR_TITLE : Toolbar title to display */
    public static final String EXTRA__TOOLBAR_TITLE = "extra.toolbar_title";
    /** EXTRA_TOOLBAR_COLOR : Toolbar color to display */
    public static final String EXTRA__TOOLBAR_COLOR = "extra.toolbar_color";

    /**
     * Local broadcast action sent after a favorite is toggled.
     */
    public static final String BROADCAST__FAVORITES = "broadcast.favorites";

    public static String TAG = "ArticlesNewsActivity";

    /**
     * Activity contexts
     */
    public enum ArticlesNewsActivityContext {

        /** App is in the news section */
        NEWS,
        /** App is in the favorites section */
        FAVORITES

    }

    /**
     * User preferences, read in refreshMenuItemFonts; only set when the intent has extras.
     */
    private SharedPreferences mUserPreferences;

    /**
     * Adapter for the RecyclerView; stays null when the layout has no recyclerView, so uses check
     * for null.
     */
    private ArticleDetailTabletAdapter mAdapter;

    private ViewPager mViewPager;

    private List<Article> mArticles = new ArrayList<>();

    private Section mSection;

    private MenuItem mMenuItemFavorites;
    private MenuItem mMenuItemFontIncrease;
    private MenuItem mMenuItemFontDecrease;

    /**
     * Index of the displayed article; updated by onPageSelected and shifted back when a favorite
     * is removed.
     */
    private int mCurrentArticlePosition;
    private int mCurrentArticlePicturePosition;

    private ArticlesVisibilityFragmentPagerAdapter mArticlesFragmentPagerAdapter;
    private ArticlesNewsActivityContext mArticlesNewsActivityContext;

    /**
     * Read only when the articles extra is present; when true, home just finishes this screen.
     */
    private boolean mIsLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.activity_articles_news);

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mViewPager = findViewById(R.id.viewPager);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey(EXTRA__SECTION)) {
                mSection = extras.getParcelable(EXTRA__SECTION);
            }

            // An explicit list wins; otherwise the section's stored articles are used, and with
            // neither the list stays empty.
            if (extras.containsKey(EXTRA__ARTICLES)) {
                mArticles = extras.getParcelableArrayList(EXTRA__ARTICLES);
            } else {
                if (mSection != null) {
                    mArticles = ArticlesManager.getAll(mSection);
                }
            }

            // Missing ints default to 0, i.e. the first article and first picture.
            mCurrentArticlePosition = extras.getInt(EXTRA__ARTICLE_POSITION);
            mCurrentArticlePicturePosition = extras.getInt(EXTRA__ARTICLE_PICTURE_POSITION);

            if (extras.containsKey(EXTRA__ARTICLES_CONTEXT)) {
                // The context is sent as an ordinal: 0 selects NEWS and 1 selects FAVORITES.
                mArticlesNewsActivityContext =
                        ArticlesNewsActivityContext.values()[extras.getInt(EXTRA__ARTICLES_CONTEXT)];
            } else {
                mArticlesNewsActivityContext = ArticlesNewsActivityContext.NEWS;
            }

            String title = null;

            if (extras.containsKey(EXTRA__ARTICLES)) {
                mIsLink = extras.getBoolean("extra.is_link");
            }

            // When the title extra is present, a parent section's label replaces the passed title.
            if (extras.containsKey(EXTRA__TOOLBAR_TITLE)) {
                if (mSection != null && mSection.getParent() != null) {
                    title = mSection.getParent().getLabel();
                } else {
                    title = extras.getString(EXTRA__TOOLBAR_TITLE);
                }
            }

            String color = null;

            if (extras.containsKey(EXTRA__TOOLBAR_COLOR)) {
                color = extras.getString(EXTRA__TOOLBAR_COLOR);
            }

            mArticlesFragmentPagerAdapter = new ArticlesVisibilityFragmentPagerAdapter(getSupportFragmentManager());
            mArticlesFragmentPagerAdapter.setArticles(mArticles);

            drawToolbar(false, true, title, color);

            // Registered with this activity as owner, so the callback is removed when the activity
            // is destroyed.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true));

            mUserPreferences = getSharedPreferences(getString(R.string.prefs_user), MODE_PRIVATE);

            mViewPager.setAdapter(mArticlesFragmentPagerAdapter);
            // Set after the adapter so the requested position exists in the pager.
            mViewPager.setCurrentItem(mCurrentArticlePosition);
            mViewPager.addOnPageChangeListener(new OnPageChangeListener());

            if (recyclerView != null) {

                final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1f));

                mAdapter = new ArticleDetailTabletAdapter(this);
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(mAdapter);

                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
                recyclerView.setVisibility(View.VISIBLE);

                // Both adapters receive the same list object, so removals in menuFavorite affect
                // both.
                mAdapter.setArticles(mArticles);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_article, menu);

        final MenuItem menuItemArticlePosition = menu.findItem(R.id.actionArticlePosition);
        // The position badge is shown only on tablets, e.g. current item 0 of 5 articles reads "1
        // / 5".
        if (isTablet()) {

            final RefreshActionItem articleCounterAction = (RefreshActionItem) menuItemArticlePosition.getActionView();
            menuItemArticlePosition.setVisible(true);

            if (articleCounterAction != null && mViewPager != null && mArticlesFragmentPagerAdapter != null) {
                articleCounterAction.setMenuItem(menuItemArticlePosition);
                articleCounterAction.showBadge(String.format(getLocale(), "%s / %s", mViewPager.getCurrentItem() + 1,
                        mArticlesFragmentPagerAdapter.getCount()));

                articleCounterAction.getBadge().setBackgroundColor(Color.TRANSPARENT);
                articleCounterAction.getBadge().setTextColor(Color.WHITE);
            }

        }

        // Favorites
        mMenuItemFavorites = menu.findItem(R.id.actionFavorite);

        if (mViewPager != null) {
            final int currentArticlePosition = mViewPager.getCurrentItem();

            // Guards against the pager index being past the list end, e.g. after articles were
            // removed.
            if (mArticlesFragmentPagerAdapter != null && mArticlesFragmentPagerAdapter.getCount() > currentArticlePosition) {
                refreshMenuItemFavorites(mArticlesFragmentPagerAdapter.getArticle(currentArticlePosition));
            }

        }

        // Fonts change
        mMenuItemFontIncrease = menu.findItem(R.id.actionFontIncrease);
        mMenuItemFontDecrease = menu.findItem(R.id.actionFontDecrease);
        // The menu items are stored so later favorite and font refreshes can update them after
        // inflation.
        refreshMenuItemFonts();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            return menuHome();
        } else if (id == R.id.actionFavorite) {
            return menuFavorite();
        } else if (id == R.id.actionFontIncrease) {
            return menuFontIncrease();
        } else if (id == R.id.actionFontDecrease) {
            return menuFontDecrease();
        }

        return false;
    }

    @Override
    public boolean menuHome() {

        // An open newspaper chooser is closed first and the screen stays.
        if (getCurrentFragment() != null && getCurrentFragment().isViewChooseNewspaperDisplayed()) {
            getCurrentFragment().hideChooseNewspaperView();
            return true;
        }

        if (mIsLink) { // Opened from a link

            finish();

        } else {

            // Launch the home screen if there is just one article to display.
            if (mArticles != null && mArticles.size() == 1
                    && ArticlesNewsActivityContext.FAVORITES != mArticlesNewsActivityContext) {
                startActivity(new Intent(this, NewsActivity.class));
            }

            finish();
        }

        return true;

    }

    /**
     * Called when the user presses the font increase menu item
     */
    private boolean menuFontIncrease() {
        changeFont(true);
        return true;
    }

    /**
     * Called when the user presses the font decrease menu item
     */
    private boolean menuFontDecrease() {
        changeFont(false);
        return true;
    }

    private void changeFont(boolean fontIncrease) {
        // The stored size changes by exactly one per tap; readers of the size are told via the
        // "broadcast.font_size" local broadcast.
        int size = PreferencesManager.getPrefUserTypographySize(getActivity());

        if (fontIncrease) {
            size++;
        } else {
            size--;
        }

        PreferencesManager.setPrefUserTypographySize(getActivity(), size);

        refreshMenuItemFonts();

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast.font_size"));
    }

    /**
     * Update menu actions for fonts
     */
    private void refreshMenuItemFonts() {
        final String prefsTypographySize = getString(R.string.prefs_user_typoSize);
        // Seeds a default size of 16 only when no size has been stored yet; an existing value is
        // left untouched.
        if (!mUserPreferences.contains(prefsTypographySize)) {
            mUserPreferences.edit().putInt(prefsTypographySize, 16).apply();
        }
    }

    /**
     * Called when the user presses the favorite menu item
     */
    private boolean menuFavorite() {

        // The article under the current pager page; null when the pager is past the list end.
        final Article article = mArticlesFragmentPagerAdapter.getArticle(mViewPager.getCurrentItem());

        if (article == null) {
            return false;
        }

        AnalyticsManager.Companion.getInstance().track(this, EPEvent.CLICK_ARTICLE_BOOKMARK, article);

        // In the favorites context a removed favorite must also leave the displayed list.
        if (mArticlesNewsActivityContext == ArticlesNewsActivityContext.FAVORITES) {
            if (DBArticlesManager.contains(article.getId())) {
                final int removedArticlePosition = mCurrentArticlePosition;
                // Removing the last favorite empties the list, so the screen closes after
                // toggling.
                if (mArticles.size() == 1) {
                    DBArticlesManager.toggle(article);
                    finish();
                    return true;
                }
                // Moving back one keeps the view on a neighbour, e.g. removing index 3 shows index
                // 2; at index 0 the next article slides into slot 0.
                if (mCurrentArticlePosition != 0) {
                    mCurrentArticlePosition--;
                }
                mArticles.remove(article);
                // A new adapter and setAdapter force the pager to rebuild its pages for the
                // shortened list.
                mArticlesFragmentPagerAdapter = new ArticlesVisibilityFragmentPagerAdapter(getSupportFragmentManager());
                mArticlesFragmentPagerAdapter.setArticles(mArticles);
                mViewPager.setAdapter(mArticlesFragmentPagerAdapter);
                mArticlesFragmentPagerAdapter.setArticles(mArticles);
                mViewPager.setCurrentItem(mCurrentArticlePosition);

                if (mAdapter != null) {
                    mAdapter.notifyItemRemoved(removedArticlePosition);
                }
            }
        }

        // Reached for both contexts; for a removed favorite this is the toggle that deletes it
        // from the database.
        DBArticlesManager.toggle(article);
        // Rebuilding the menu reruns onCreateOptionsMenu, which refreshes the icon for the now
        // current article.
        supportInvalidateOptionsMenu();
        refreshMenuItemFavorites(article);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(BROADCAST__FAVORITES));
        return true;

    }

    /**
     * Update the menu item favorite icon
     */
    private void refreshMenuItemFavorites(Article article) {

        if (mMenuItemFavorites != null) {

            // A null article (no page yet, or past the list) leaves the icon as it is.
            if (article == null) {
                return;
            }

            // The title and icon describe the action available: an article already saved offers
            // removal.
            if (DBArticlesManager.contains(article.getId())) {
                mMenuItemFavorites.setTitle(getString(R.string.toolbar_removeFavorite));
                removeFavoriteIcon();
            } else {
                mMenuItemFavorites.setTitle(getString(R.string.toolbar_addFavorite));
                addFavoriteIcon();
            }

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onInAppPurchaseSuccess() {
        // A purchase is forwarded only while the newspaper chooser is showing on the current page.
        if (getCurrentFragment() != null && getCurrentFragment().isViewChooseNewspaperDisplayed()) {
            getCurrentFragment().onInAppPurchaseSuccess();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onInAppPurchaseError() {

    }

    @Override
    public int getCurrentPosition() {
        // Reflects the last selected page, or the adjusted position after a favorite removal.
        return mCurrentArticlePosition;
    }

    @Override
    public void onItemClicked(int position) {
        // Moving the pager triggers onPageSelected, which updates mCurrentArticlePosition.
        mViewPager.setCurrentItem(position);
    }

    private AbstractArticleDetailFragment getCurrentFragment() {
        // Looks up the fragment the adapter registered for the current page; callers check the
        // result for null.
        return (AbstractArticleDetailFragment) mArticlesFragmentPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
    }

    /**
     * Handle article position change
     */
    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The previous and latest page index seen while scrolling, used to tell swipe direction.
         */
        private int oldPosition = 0;
        private int currentPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only a change of reported page shifts the pair, so repeated callbacks for the same
            // page keep oldPosition.
            if (currentPosition != position) {
                oldPosition = currentPosition;
                currentPosition = position;
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentArticlePosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_SETTLING) {

                // Equal positions count as a RIGHT swipe; only a drop in index reports LEFT.
                if (oldPosition <= currentPosition) {
                    AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.SWIPE_PAGE,
                            PianoAnalyticsImpl.EPEventDirection.RIGHT);
                } else {
                    AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.SWIPE_PAGE,
                            PianoAnalyticsImpl.EPEventDirection.LEFT);
                }

            }
        }
    }

    private void addFavoriteIcon() {
        tintMenuItem(mMenuItemFavorites, R.drawable.ic_menu_toolbar_favorite_add);
    }

    private void removeFavoriteIcon() {
        tintMenuItem(mMenuItemFavorites, R.drawable.ic_menu_toolbar_favorite_remove);
    }

    /**
     * Adapter to handle articles on the view pager
     */
    private class ArticlesVisibilityFragmentPagerAdapter extends RegisteredFragmentVisibilityStatePagerAdapter {

        /**
         * Same list object as the activity's mArticles when set from it, not a copy.
         */
        private List<Article> mArticles;

        ArticlesVisibilityFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setArticles(List<Article> articles) {
            mArticles = articles;
            notifyDataSetChanged();

            // Refreshes the favorite icon only once the menu exists, since mMenuItemFavorites is
            // null before onCreateOptionsMenu.
            if (mViewPager != null && mMenuItemFavorites != null) {
                refreshMenuItemFavorites(getArticle(mViewPager.getCurrentItem()));
            }
        }

        @Override
        public AbstractArticleDetailFragment getItem(int position) {
            final Article article = mArticles.get(position);
            // Each page uses the activity's section and is never marked as secondary news.
            return ArticleDetailTemplateStandardFragment.newInstance(mSection, article, false);
        }

        public Article getArticle(int position) {
            // Returns null past the list end instead of throwing, e.g. position 5 in a 5-item
            // list.
            if (mArticles != null && mArticles.size() > position) {
                return mArticles.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return mArticles != null ? mArticles.size() : 0;
        }

    }

    /**
     * Tracks the exit and restarts the news screen when it is no longer running
     */
    private class OnBackPressedCallback extends androidx.activity.OnBackPressedCallback {

        public OnBackPressedCallback(boolean enabled) {
            super(enabled);
        }

        /**
         * Tracks the exit once, lets the default back handling run, then reopens the news screen
         * if no running task shows it.
         */
        @Override public void handleOnBackPressed() {

            if (!isEnabled()) {
                return;
            }

            // Disabling first makes the dispatcher call below skip this callback; otherwise it
            // would call back into itself.
            setEnabled(false);

            AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.CLICK_EXIT, null);

            getActivity().getOnBackPressedDispatcher().onBackPressed();

            // Verify if we need to start the base activity also
            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Checks the top activity of up to 10 running tasks; NewsActivity on top of any of
            // them means it need not be started.
            final List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(10);
            boolean needToStartNewsActivity = true;

            for (ActivityManager.RunningTaskInfo rti : runningTaskInfoList) {
                if (rti.topActivity != null && rti.topActivity.getClassName().equals(NewsActivity.class.getCanonicalName())) {
                    needToStartNewsActivity = false;
                }
            }

            if (needToStartNewsActivity) {
                final Intent intent = new Intent(getActivity(), NewsActivity.class);
                // NEW_TASK with CLEAR_TOP starts NewsActivity as the root of a task, clearing
                // anything above an existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }

        }

    }

    public Article getArticle() {
        // Null when the current page's fragment is not registered yet.
        return getCurrentFragment() != null ? getCurrentFragment().getArticle() : null;
    }

}
