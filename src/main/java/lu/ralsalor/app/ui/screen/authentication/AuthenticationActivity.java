/*
 * Hosts the authentication fragment, either full-screen or as a popup, and tells it which
 * AuthenticationContext applies. onCreate reads the context from the intent extras as an enum
 * ordinal. It passes that context to the fragment, looked up by tag, through fakeNewInstance. The
 * home button and the back press both end in menuHome, which opens NewsActivity first in the
 * ARTICLE context. A successful in-app purchase finishes with RESULT_OK.
 */
package lu.ralsalor.app.ui.screen.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.purchase.IInAppPurchase;
import lu.ralsalor.app.ui.helper.AbstractAdaptivePopupActivity;
import lu.ralsalor.app.ui.screen.section.NewsActivity;

/**
 * This activity contains an AuthenticationFragment. Set the authentication context at the
 * creation. If the user isn't authenticated yet, it will display the login form. If the
 * user is authenticated, it will display the user information and logout button
 */
public class AuthenticationActivity extends AbstractAdaptivePopupActivity implements IInAppPurchase {

    public static final String EXTRA__AUTHENTICATION_CONTEXT = "extra.authentication_context";
    public static String TAG = AuthenticationActivity.class.getSimpleName();
    /**
     * This is final and null, so the fragment's hasRightAccess always falls back to asking
     * SSOManager.
     */
    private final Boolean mForceHasRightAccess = null;
    private AuthenticationContext mAuthenticationContext;
    private ViewGroup mViewFragmentAuthentication;
    private ViewGroup mViewFragmentChooseNewspaper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Getting views
        mViewFragmentAuthentication = getMainView().findViewById(R.id.frameLayout_fragment_authentication);

        // No extras defaults to AUTHENTICATION. Extras without the key leave the context null,
        // which matches neither ARTICLE check. The int is an ordinal, so 1 maps to ARTICLE, and a
        // value outside 0..1 makes values()[...] throw.
        final Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            if (arguments.containsKey(EXTRA__AUTHENTICATION_CONTEXT)) {
                mAuthenticationContext = AuthenticationContext.values()[arguments.getInt(EXTRA__AUTHENTICATION_CONTEXT)];
            }
        } else {
            mAuthenticationContext = AuthenticationContext.AUTHENTICATION;
        }

        // fakeNewInstance runs configureView, which touches the fragment's views, so this relies
        // on the fragment's view already being created.
        final AuthenticationFragment authenticationFragment = (AuthenticationFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment__authentication));
        if (authenticationFragment != null) {
            authenticationFragment.fakeNewInstance(mAuthenticationContext, mForceHasRightAccess);
        }

        hideKeyboard();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem pItem) {
        if (pItem.getItemId() == android.R.id.home) {
            return menuHome();
        } else {
            return super.onOptionsItemSelected(pItem);
        }
    }

    @Override
    protected int getSmartphoneLayoutResId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected int getPopupLayoutResId() {
        return R.layout.include_popup_authentication;
    }

    @Override
    protected int getActivityTitleResId() {
        return 0;
    }

    @Override
    protected int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    @Override
    protected boolean hasDefaultPopupPadding() {
        return false;
    }

    /**
     * home button.
     */
    @Override
    public boolean menuHome() {
        // Only in the ARTICLE context is NewsActivity started before finishing. A null or
        // AUTHENTICATION context just finishes.
        if (AuthenticationContext.ARTICLE == mAuthenticationContext) {
            startActivity(new Intent(this, NewsActivity.class));
        }
        finish();
        return true;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and menuHome still follows, so a back press in the
        // ARTICLE context also opens NewsActivity.
        super.onBackPressed();
        menuHome();
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onInAppPurchaseSuccess() {
        final Intent result = new Intent();
        // Boolean true is stored under the context extra key in the result given to the caller.
        result.putExtra(EXTRA__AUTHENTICATION_CONTEXT, true);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onInAppPurchaseError() {

    }

    /**
     * Ordinals travel in extras and arguments, so reordering these constants changes how stored
     * ints map back.
     */
    public enum AuthenticationContext {
        AUTHENTICATION, ARTICLE
    }

}
