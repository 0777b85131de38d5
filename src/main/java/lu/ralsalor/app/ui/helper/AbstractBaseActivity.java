/*
 * Base for app screens: onCreate sets the shared layout unless the subclass is a popup, then finds
 * the toolbar, the main content container and a ViewFlipper whose children 0, 1 and 2 are the
 * content, loading and error states. It also records the app locale, updates crash-report user
 * information, and once the DidomiManager activate callback runs it asks for the notification
 * permission at most once per activity instance. Each onResume starts a background task that
 * refreshes the SSO token when credentials are valid. Subclasses add their layout with
 * setMainView, switch states with the display methods, and override menuHome, isActivityPopup and
 * onNetworkAvailable.
 */
package lu.ralsalor.app.ui.helper;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;

import java.util.Locale;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.helper.DrawableHelper;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.helper.CrashlyticsHelper;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.domain.manager.didomi.DidomiManager;

public abstract class AbstractBaseActivity extends AppCompatActivity {

    public static String	TAG					= "AbstractBaseActivity";

    /**
     * Loader ID.
     */
    protected static final int	LOADER_1			= 1;

    /**
     * Child indexes in the ViewFlipper; the display methods switch by these, so the flipper's
     * child order must match them.
     */
    private static final int	VIEW_FLIPPER__CONTENT	= 0;
    private static final int	VIEW_FLIPPER__LOADING	= 1;
    private static final int	VIEW_FLIPPER__ERROR		= 2;

    private ViewGroup			mViewMainContent;
    private ViewFlipper			mViewFlipper;

    protected Toolbar			mToolbar;
    private boolean             isPermissionNotificationDisplayed = false;

    /**
     * Static, so all instances share the locale read by the most recent onCreate.
     */
    private static Locale		mLocale;
    private ProgressDialog		mProgressDialog;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On VANILLA_ICE_CREAM and later, content is laid out behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        // Popups skip setContentView, so the lookups below can return null; the null checks in
        // setMainView and the display methods rely on that.
        if (!isActivityPopup()) {
            setContentView(R.layout.activity_abstract_base);

        }

        // Retrieve the main containers and the view flipper.
        mToolbar = findViewById(R.id.toolbar);
        mViewFlipper = findViewById(R.id.viewFlipper_base);
        mViewMainContent = findViewById(R.id.content_main);

        // Retrieve the locale
        mLocale = AppConfigurator.getLocale();

        CrashlyticsHelper.updateUserInformation(this);

        // Register the notification permission request
        ActivityResultLauncher<String> requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                });

        // The launcher above is registered during onCreate because the result API requires
        // registration before the activity starts; its callback ignores the result.
        DidomiManager.getInstance().activate(this, () -> {
            // Check the notification permission
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED ){
                if(!isPermissionNotificationDisplayed)
                    requestPermissionLauncher.launch(
                            Manifest.permission.POST_NOTIFICATIONS);
                // The flag is set after the first launch, so later callbacks in this instance
                // never ask again.
                isPermissionNotificationDisplayed = true;
            }
        });

        // Define the toolbar
        setSupportActionBar(mToolbar);

        // Draw the toolbar
        if (!isActivityPopup()) {
            // Default toolbar shows the logo, with no title.
            drawToolbar(true, true, null);
        }

        // Lock drawer
        if (!isActivityPopup()) {
            ((DrawerLayout)findViewById(R.id.drawerLayout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // On each resume, test validity of the token via an async task in background.
        final EnsureValidTokenAsyncTask ensureValidTokenAsyncTask = new EnsureValidTokenAsyncTask(this, getSupportLoaderManager());
        // A new task is created on every resume, since an AsyncTask instance can be executed only
        // once.
        ensureValidTokenAsyncTask.execute();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up button is routed to menuHome so subclasses can replace the back
                // behaviour.
                return menuHome();
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }


    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent when an existing instance is reused.
        setIntent(intent);
    }


    /*
     * Sub on each activity
     * 
     * 
     * 
     * 
     */
    protected boolean menuHome() {
        // By default the up button behaves like the back button and reports the event as handled.
        super.onBackPressed();
        return true;
    }

    /**
     * Overridden by popup activities.
     */
    protected boolean isActivityPopup() {
        return false;
    }


    protected void setHomeAsUpEnabled(boolean showHomeInOptionMenu) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeInOptionMenu);
        }
    }

    /*
     * Adaptable activity
     * 
     * 
     * 
     * 
     */
    protected boolean isSmartphone() {
        // Any device that AppHelper does not report as a tablet is treated as a smartphone.
        return !isTablet();
    }


    protected boolean isTablet() {
        return AppHelper.isTablet(this);
    }


    protected boolean isPortrait() {
        return !isLandscape();
    }


    protected boolean isLandscape() {
        return AppHelper.isLandscape(this);
    }


    /*
     * Network accessors
     * 
     * 
     * 
     * 
     */
    /**
     * Test if a network connection is present or not.<br>
     */
    protected boolean isNetworkConnection() {
        return AppHelper.isNetworkConnection(getActivity());
    }


    protected AppCompatActivity getActivity() {
        return this;
    }


    /*
     * Sub on each response from a network connection
     * 
     * 
     * 
     * 
     */
    protected void onNetworkAvailable() {
    }


    /*
     * Setters & Getters
     * 
     * 
     * 
     * 
     */
    protected Toolbar getToolbar() {
        return mToolbar;
    }


    protected Locale getLocale() {
        return mLocale;
    }


    protected void setMainView(final View view) {
        // No-op for popups, whose base container was never set.
        if (mViewMainContent != null) {
            mViewMainContent.addView(view, 0);
        }
    }


    protected void setMainView(final int layoutResId) {
        if (mViewMainContent != null) {
            final View view = APIUpgradeHelper.inflate(getLayoutInflater(), layoutResId, false);
            // Inserted at index 0, the same value as VIEW_FLIPPER__CONTENT, so the subclass view
            // comes before any children already in the container.
            mViewMainContent.addView(view, VIEW_FLIPPER__CONTENT);
        }
    }


    public void displayContentView() {
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(VIEW_FLIPPER__CONTENT);
        }
    }


    public void displayLoadingView() {
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOADING);
        }
    }


    public void displayErrorView(final int resMessage) {
        displayErrorView(resMessage, 0, null);
    }


    public void displayNetworkErrorView() {
        // The reload button calls onNetworkAvailable, which subclasses override to fetch their
        // content again.
        displayErrorView(R.string.abstractBaseActivity_internet_text, R.string.abstractBaseActivity_internet_button, new OnReloadContentClickListener());
    }


    public void displayErrorView(final int resMessage, final int resButton, final View.OnClickListener listener) {
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(VIEW_FLIPPER__ERROR);

            // The message is set on each call by looking up the error child by its flipper index.
            final TextView tv_error = mViewFlipper.getChildAt(VIEW_FLIPPER__ERROR).findViewById(R.id.textView_error);
            tv_error.setText(getString(resMessage));

            // The button is shown and wired only when both a label and a listener are given;
            // otherwise it is left untouched.
            if (resButton != 0 && listener != null) {
                final Button button = mViewFlipper.getChildAt(VIEW_FLIPPER__ERROR).findViewById(R.id.button_error);
                button.setVisibility(View.VISIBLE);
                button.setText(getString(resButton));
                button.setOnClickListener(listener);
            }
        }
    }


    /*
     * Dynamic toolbar
     * 
     * 
     * 
     * 
     */
    protected void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
        // Clearing the action bar makes getSupportActionBar return null, so setHomeAsUpEnabled
        // then does nothing.
        setSupportActionBar(null);
    }


    protected void drawToolbar(final boolean hasLogo, final boolean activityHasChild, final String title) {
        // Both overloads pass false as the fifth argument; this one passes no segment colour path.
        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, hasLogo, false, activityHasChild, title, null);
    }


    protected void drawToolbar(final boolean hasLogo, final boolean activityHasChild, final String title, final String segmentColorPath) {
        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, hasLogo, false, activityHasChild, title, segmentColorPath);
    }


    /*
     * Display messages
     * 
     * 
     * 
     * 
     */
    public void showUserError(final int resMessage) {
        MessageHelper.showSnackBarError(this, resMessage);
    }


    public void showUserNetworkError() {
        MessageHelper.showSnackBarNetworkError(this);
    }


    /**
     * Unlocks the drawer when show is true, otherwise locks it closed, the state onCreate sets.
     */
    protected void showMenu(final boolean show) {
        ((DrawerLayout)findViewById(R.id.drawerLayout)).setDrawerLockMode(show ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }


    /*
     * Tint drawables
     * 
     * 
     * 
     * 
     */
    protected void tintMenuItem(final MenuItem menuItem, final int resId) {
        DrawableHelper.tintMenuItem(this, menuItem, resId, R.color.toolbar__bgColor__menuItem);
    }


    public void tintImageView(final ImageView imageView, final int resId, final int resIdColor) {
        DrawableHelper.tintImageView(this, imageView, resId, resIdColor);
    }


    /*
     * Progress Dialog
     */
    public void showProgressDialog(final int resMessage) {
        // Shows an indeterminate dialog with an empty title and keeps it so hideProgressDialog can
        // close it.
        mProgressDialog = ProgressDialog.show(this, "", getString(resMessage), true);
    }


    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so later hide calls do nothing.
            mProgressDialog = null;
        }
    }


    /*
     * Snackbar
     */
    public CoordinatorLayout getCoordinatorLayout() {
        return findViewById(R.id.coordinatorLayout);
    }


    /*
     * Listeners
     * 
     * 
     * 
     * 
     */
    private class OnReloadContentClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            onNetworkAvailable();
        }
    }



    /**
     * An async task to verify token validity.
     */
    private static class EnsureValidTokenAsyncTask extends AsyncTask<Void, Void, Void> {

        private final Activity    mActivity;
        private final LoaderManager mLoaderManager;


        EnsureValidTokenAsyncTask(final Activity activity, final LoaderManager loaderManager) {
            mActivity = activity;
            mLoaderManager = loaderManager;
        }


        /**
         * Runs on a background thread, off the UI.
         */
        @Override
        protected Void doInBackground(final Void... params) {
            // A refresh is attempted only when stored credentials are valid; otherwise the task
            // does nothing.
            if (SSOManager.getInstance().hasValidCredentials(mActivity)) {
                SSOManager.getInstance().ensureValidToken(mActivity, mLoaderManager);
            }

            return null;
        }
    }
}
