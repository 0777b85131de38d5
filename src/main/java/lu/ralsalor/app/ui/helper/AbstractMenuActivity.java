/*
 * Builds the navigation drawer shared by menu screens: a header and footer around an expandable
 * list of news sections, plus a main menu strip filled from MenuManager. When hasMenu() is true,
 * onCreate inflates and wires these views, creates the section adapter and starts a loader that
 * reads the sections from cache, then from the network when the cache is empty or stale. The
 * header's login or username state follows SSOManager, and is refreshed on resume, on the
 * "broadcast.user_info" local broadcast and after logout. Subclasses supply hasMenu() and
 * getMenuContext(); the NEWS context keeps section clicks in place and lets load results drive the
 * screen's content.
 */
package lu.ralsalor.app.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.async.AbstractAsyncTaskLoader;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.manager.FontManager;
import lu.ralsalor.app.core.util.AlertDialogUtils;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.MenuElement;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.manager.CredentialsManager;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;
import lu.ralsalor.app.ui.adapter.AbstractMenuNewsAdapter;
import lu.ralsalor.app.ui.screen.authentication.AuthenticationActivity;
import lu.ralsalor.app.ui.screen.navigation.IMenu;
import lu.ralsalor.app.ui.screen.navigation.MenuNewsAdapter;
import lu.ralsalor.app.ui.screen.section.NewsActivity;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Implements IMenu, so the adapter and news screen can report section clicks and swipes back to
 * the activity that owns the drawer.
 */
public abstract class AbstractMenuActivity extends AbstractBaseActivity implements IMenu {

    public static String TAG = "AbstractMenuActivity";

    /**
     * Child indices of the header ViewFlipper; refreshAuthenticationViews shows child 0 when
     * signed out and child 1 when credentials are valid.
     */
    private static final int VIEW_FLIPPER__LOGIN = 0;
    private static final int VIEW_FLIPPER__LOGOUT = 1;

    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mActionBarDrawerToggle;
    protected ExpandableListView mExpandableListView;
    protected AbstractMenuNewsAdapter mMenuNewsAdapter;
    protected View mViewDrawer;

    private View mViewFooterLogout;
    private ViewFlipper mViewFlipperHeader;
    private TextView mTextViewUsername;
    private ViewGroup mViewMenuMain;

    /**
     * Registered only in the hasMenu() branch of onCreate; every user-info broadcast re-reads the
     * credentials and redraws the header and footer.
     */
    private final BroadcastReceiver mAuthenticationBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            refreshAuthenticationViews();
        }
    };

    private final BroadcastReceiver mPricesUpdatedBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mViewDrawer = findViewById(R.id.view_drawer);

        // Header and footer are inflated without a parent and only attached to the list when
        // hasMenu() is true, yet onResume still fills mViewMenuMain inside the header.
        View headerView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.menu_header, false);

        View  viewLogin = headerView.findViewById(R.id.view_login);
        View  viewLogout = headerView.findViewById(R.id.view_logout);
        mViewFlipperHeader = headerView.findViewById(R.id.viewFlipper);
        mTextViewUsername = headerView.findViewById(R.id.textView_username);

        View footerView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.menu_footer, false);
        mViewFooterLogout = footerView.findViewById(R.id.view_logout);

        mViewMenuMain = headerView.findViewById(R.id.view_menu_main);
        mExpandableListView = findViewById(R.id.expandableListView_menu_sections);

        // A screen without a menu gets no drawer toggle and no listeners; it shows the home arrow
        // instead, and menuHome() then finishes it.
        if (hasMenu()) {
            showMenu(true);
            displayToolbarToggleIcon(true);

            // Set listeners
            viewLogin.setOnClickListener(new OnLoginClickListener());
            // Both header states open the authentication screen on a tap; only the signed-in view
            // also offers logout, through a long press.
            viewLogout.setOnClickListener(new OnLoginClickListener());
            viewLogout.setOnLongClickListener(new OnLongClickUsernameListener());
            mViewFooterLogout.setOnClickListener(new OnLogoutClickListener());

            // Set font
            FontManager.setTypeFace(this, headerView.findViewById(R.id.textView_login), R.string.menu__font);
            FontManager.setTypeFace(this, mTextViewUsername, R.string.itemMenuHeaderLogout__font);
            FontManager.setTypeFace(this, footerView.findViewById(R.id.textView_logout), R.string.menu__font);

            // Tint Image
            tintImageView(headerView.findViewById(R.id.imageView_logout), R.drawable.ic_logout, R.color.itemMenuHeaderLogin__textColor);
            tintImageView(headerView.findViewById(R.id.imageView_user), R.drawable.ic_user, R.color.itemMenuHeaderLogout__textColor);
            tintImageView(footerView.findViewById(R.id.imageView_shutdown), R.drawable.ic_logout, R.color.itemMenuHeaderLogout__textColor);

            // Header and footer
            mExpandableListView.addHeaderView(headerView);
            mExpandableListView.addFooterView(footerView);

            // The adapter must exist before displayMenuNews, because the loader callback writes
            // the sections into it.
            mMenuNewsAdapter = new MenuNewsAdapter(this, mExpandableListView);
            displayMenuMain();
            // The first load always reads the cache; the network load is chained from
            // onLoadFinished.
            displayMenuNews(true);

            // Register the broadcasts
            LocalBroadcastManager.getInstance(this).registerReceiver(mAuthenticationBroadcastReceiver, new IntentFilter("broadcast.user_info"));
        } else {
            showMenu(false);
            setHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume, so the selected entry matches this screen's context and the
        // sign-in state reflects changes made on other screens.
        displayMenuMain();
        refreshAuthenticationViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregister the broadcasts
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAuthenticationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPricesUpdatedBroadcastReceiver);
    }

    @Override
    protected boolean menuHome() {
        // In the news context the home button first closes an open drawer; in any other case it
        // finishes the activity. The press is always reported as handled.
        if (MenuManager.MenuContext.NEWS == getMenuContext() && mDrawerLayout.isDrawerOpen(mViewDrawer)) {
            mDrawerLayout.closeDrawer(mViewDrawer);
        } else {
            finish();
        }
        return true;
    }

    /**
     * Default context is NONE, so no main menu entry is selected and section clicks open the news
     * screen.
     */
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.NONE;
    }

    //// IMenu
    @Override
    public void onSectionClicked(final Section section) {
        // Outside the news screen, a section click starts NewsActivity with the section as a
        // Parcelable extra and finishes this screen; on the news screen it does nothing here.
        if (MenuManager.MenuContext.NEWS != getMenuContext()) {
            Intent intent = new Intent(this, NewsActivity.class);
            intent.putExtra("extra.section", (Parcelable) section);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSectionSwiped(final Section section) {
        // Keeps the toolbar and the drawer selection in step with the section swiped to.
        drawToolbar(section);
        mMenuNewsAdapter.setSelectedItem(section);
    }

    @Override
    public AbstractMenuNewsAdapter getMenuAdapter() {
        return mMenuNewsAdapter;
    }

    //// Protected
    protected abstract boolean hasMenu();

    /**
     * Position 0 is tracked as the home page and any other position as a category page; a null or
     * empty list sends nothing. The position must be a valid index of a non-empty list.
     */
    protected void trackingSection(final List<Section> sections, final int position) {
        if (sections != null && !sections.isEmpty()) {
            EPEvent event = (position == 0 ? EPEvent.PAGE_HOME : EPEvent.PAGE_CATEGORY);
            AnalyticsManager.Companion.getInstance().track(this, event, sections.get(position));
        }
    }

    //// Private
    private void displayMenuMain() {
        // Cleared first because the method runs on each resume and would otherwise append the
        // entries again.
        mViewMenuMain.removeAllViews();

        List<MenuElement> navigationDrawerMenuMainLevel = MenuManager.getMenu(this, true);
        for (int i = 0; i < navigationDrawerMenuMainLevel.size(); i++) {
            MenuElement itemMenuLevel = navigationDrawerMenuMainLevel.get(i);
            // Entry views come from MenuManager and may still be attached elsewhere; a view that
            // already has a parent cannot be added again, so it is detached first.
            if (itemMenuLevel.getView().getParent() != null) {
                ((ViewGroup) itemMenuLevel.getView().getParent()).removeView(itemMenuLevel.getView());
            }
            // An entry is highlighted when its context equals this screen's context, e.g. the NEWS
            // entry on the news screen.
            itemMenuLevel.setSelected(itemMenuLevel.getMenuContext() == getMenuContext());
            itemMenuLevel.getView().setOnClickListener(new OnItemMenuMainClickListener(this, itemMenuLevel));
            mViewMenuMain.addView(itemMenuLevel.getView());
        }
    }

    protected void displayMenuNews(final boolean isFromCache) {
        // restartLoader drops any loader already held under id 8, so the new callback's cache flag
        // is the one that applies to the next result.
        getSupportLoaderManager().restartLoader(8, null,
                new MenuNewsLoaderCallback(isFromCache));
    }

    protected void drawToolbar(final Section section) {
        // The logo replaces the title only when the feature flag is on and the adapter reports the
        // section as the first one displayed.
        drawToolbar(AppConfigurator.isFeatureNewsLogoFirstSectionDisplayed(this) && mMenuNewsAdapter.isFirstSectionDisplayed(section),
                true, section.getLabel(), section.getColor());
    }

    protected void displayToolbarToggleIcon(final boolean shouldSynchronizeDrawer) {
        // The flag becomes the toggle's initial tracking state, so the first drawer opening is
        // tracked only when it is true.
        mActionBarDrawerToggle = new AppActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string.drawer_open, R.string.drawer_close, shouldSynchronizeDrawer);
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
    }

    /**
     * Shared end point of both the cache and the network loads.
     */
    private void callbackNewsMenu(final List<Section> sections) {
        boolean isNewsDisplayed =
                MenuManager.MenuContext.NEWS == getMenuContext();

        if (CollectionUtils.isNotEmpty(sections)) {
            Section firstSection = sections.get(0);

            mMenuNewsAdapter.setSections(sections);
            mMenuNewsAdapter.expandItems();
            mMenuNewsAdapter.collapseItems();

            // Only the news screen reacts to new sections: it shows its content, draws the toolbar
            // for the first section, selects it and passes the list to NewsActivity.onGetMenu.
            if (isNewsDisplayed) {
                displayContentView();
                drawToolbar(firstSection);
                mMenuNewsAdapter.selectFirstItem();
                ((NewsActivity)this).onGetMenu(sections);
            }
        } else {
            // A null or empty list on the news screen leaves it showing the network error view.
            if (isNewsDisplayed) {
                displayNetworkErrorView();
            }
        }
    }

    private void refreshAuthenticationViews() {
        if (SSOManager.getInstance().hasValidCredentials(this)) {
            mViewFlipperHeader.setDisplayedChild(VIEW_FLIPPER__LOGOUT);
            mViewFooterLogout.setVisibility(View.VISIBLE);

            // The full name is preferred; when it is empty the login name is shown instead.
            if (!TextUtils.isEmpty(CredentialsManager.getFullName(this))) {
                mTextViewUsername.setText(CredentialsManager.getFullName(this));
            } else {
                mTextViewUsername.setText(CredentialsManager.getLogin(this));
            }
        } else {
            mViewFlipperHeader.setDisplayedChild(VIEW_FLIPPER__LOGIN);
            mViewFooterLogout.setVisibility(View.GONE);
        }
    }

    //// Menu News Loader
    private static class MenuNewsLoaderAsync extends AbstractAsyncTaskLoader<List<Section>> {

        /**
         * True reads the cached menu, false fetches it again; passed through to
         * MenuManager.getMenuNews.
         */
        private final boolean mIsFromCache;

        MenuNewsLoaderAsync(final Context context, final boolean isFromCache) {
            super(context);
            mIsFromCache = isFromCache;
        }

        @Override
        public List<Section> loadInBackground() {
            return MenuManager.getMenuNews(getContext(), mIsFromCache);
        }
    }

    /*
	 *  Listeners
	 */
    private class OnItemMenuMainClickListener implements View.OnClickListener {

        /**
         * Created for each main menu entry by displayMenuMain.
         */
        private final Activity mActivity;
        private final MenuElement mNavigationDrawerMenuMainLevel;

        OnItemMenuMainClickListener(final Activity activity,
                                    final MenuElement navigationDrawerMenuMainLevel) {
            mActivity = activity;
            mNavigationDrawerMenuMainLevel = navigationDrawerMenuMainLevel;
        }

        @Override
        public void onClick(final View view) {

            // Built up front but started last, after extras are added and only for entries that do
            // not open the news screen.
            Intent intent = new Intent(view.getContext(), mNavigationDrawerMenuMainLevel.getActivityToLaunch());

            // On the news screen the first section is reselected and the groups collapsed; with
            // the base onSectionClicked the final call has no effect in this context.
            if (MenuManager.MenuContext.NEWS == getMenuContext()) {
                if (CollectionUtils.isNotEmpty(MenuManager.getSections())) {
                    Section firstSection = MenuManager.getSections().get(0);
                    drawToolbar(firstSection);
                    mMenuNewsAdapter.selectFirstItem();
                    mMenuNewsAdapter.collapseItems();
                    onSectionClicked(firstSection);
                }
            } else {
                // Deselect all the sections; the news screen is started below, once.
                mMenuNewsAdapter.deselectItems();
            }

            // Tapping the entry of the current screen only resets the selection and launches
            // nothing.
            if (mNavigationDrawerMenuMainLevel.getMenuContext() == getMenuContext()) {
                return;
            }

            // The news screen is started with CLEAR_TOP first, so a target screen opened below
            // lands on top of it; e.g. a non-news entry starts NewsActivity, then its own
            // activity.
            Intent launchingActivity = new Intent(mActivity, NewsActivity.class);
            launchingActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(launchingActivity);

            Bundle bundle = mNavigationDrawerMenuMainLevel.getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            // Tracked with the entry's push screen name, only for entries that lead to a different
            // screen.
            AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.CLICK_BURGER_ELEMENT, mNavigationDrawerMenuMainLevel.getPushScreenName());

            // The news entry's screen is the one just started.
            if (NewsActivity.class != mNavigationDrawerMenuMainLevel.getActivityToLaunch()) {
                mActivity.startActivity(intent);
            }
        }
    }

    private class OnLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            // Opens the authentication screen from both the signed-out and the signed-in header
            // views.
            AbstractMenuActivity.this.getActivity().startActivity(new Intent(AbstractMenuActivity.this.getActivity(), AuthenticationActivity.class));
        }
    }

    private class OnLongClickUsernameListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(final View view) {
            showLogoutDialog();
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }
    private class OnLogoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            showLogoutDialog();
        }
    }

    /**
     * Yes logs out through SSOManager, redraws the header and footer at once and tracks the
     * logout; No just dismisses.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = AlertDialogUtils.getCustomThemeAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_title));
        builder.setMessage(getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_message));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            SSOManager.getInstance().logout(getActivity());
            refreshAuthenticationViews();
            AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.LOGOUT, null);
        });
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    private class MenuNewsLoaderCallback implements LoaderManager.LoaderCallbacks<List<Section>> {

        /**
         * Remembered so onLoadFinished can tell a cache result from a network result.
         */
        private final boolean mIsFromCache;

        MenuNewsLoaderCallback(final boolean isFromCache) {
            mIsFromCache = isFromCache;
        }

        @Override
        public Loader<List<Section>> onCreateLoader(final int id, final Bundle args) {
            return new MenuNewsLoaderAsync(getActivity(), mIsFromCache);
        }

        @Override
        public void onLoadFinished(final Loader<List<Section>> loader, final List<Section> sections) {

            // Show the cached menu first, then load it from the network if needed
            if (mIsFromCache) {
                // Cache case: an empty cache triggers a network load when online; offline, only
                // the news screen shows the error view.
                if (sections.isEmpty()) {
                    if (isNetworkConnection()) {
                        displayMenuNews(false);
                    } else {
                        if (!isNetworkConnection() && MenuManager.MenuContext.NEWS == getMenuContext()) {
                            displayNetworkErrorView();
                        }
                    }
                } else {
                    // A non-empty cache is shown at once, then replaced by a network load when
                    // online and MenuManager reports the menu needs downloading.
                    callbackNewsMenu(sections);

                    //Refresh data
                    if (isNetworkConnection() && MenuManager.needToDownloadMenuNews()) {
                        displayMenuNews(false);
                    }
                }
                // Runs after each cache load, tracking the first section as the home page; with an
                // empty cache nothing is sent.
                trackingSection(sections, 0);
            } else {
                // A network result is shown as is; an empty one turns into the error view on the
                // news screen.
                callbackNewsMenu(sections);
            }
        }

        @Override
        public void onLoaderReset(final Loader<List<Section>> loader) {

        }
    }

    private class AppActionBarDrawerToggle extends ActionBarDrawerToggle {

        /**
         * Allows one CLICK_BURGER event per opening: cleared after tracking an open and set again
         * when the drawer closes.
         */
        private boolean isMenuTracked;

        AppActionBarDrawerToggle(final Activity activity, final DrawerLayout drawerLayout, final Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes, final boolean shouldSynchronizeDrawer) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);

            isMenuTracked = shouldSynchronizeDrawer;
        }

        @Override
        public void onDrawerClosed(final View view) {
            super.onDrawerClosed(view);

            // The options menu is rebuilt whenever the drawer opens or closes.
            AbstractMenuActivity.this.invalidateOptionsMenu();
            isMenuTracked = true;
        }

        @Override
        public void onDrawerOpened(final View drawerView) {
            super.onDrawerOpened(drawerView);

            AbstractMenuActivity.this.invalidateOptionsMenu();
            // Only the news screen resyncs the indicator when the drawer opens.
            if (MenuManager.MenuContext.NEWS == getMenuContext()) {
                syncState();
            }

            if (isMenuTracked) {
                AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.CLICK_BURGER, null);

                isMenuTracked = false;
            }
        }
    }
}
