/*
 * Shows either a login form or a logged-in account view in a ViewFlipper, chosen by whether
 * SSOManager holds valid credentials. onCreateView binds the views, configureView wires the
 * listeners and the remember-me preference, and refreshView flips to the right child on each
 * resume. Login runs through SSOManager behind a progress dialog, and loginDidFinish routes the
 * result. After a login or logout a local BROADCAST__USER_INFO broadcast is sent, which this
 * fragment's own receiver also hears. mAuthenticationContext and mForceHasRightAccess decide the
 * access-denied text and the tablet background.
 */
package lu.ralsalor.app.ui.screen.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.Objects;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.fragment.AbstractBaseFragment;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.interfaces.ISSOResult;
import lu.ralsalor.app.core.model.SSOResult;
import lu.ralsalor.app.core.util.KeyboardUtils;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.app.AppManager;
import lu.ralsalor.app.domain.helper.CrashlyticsHelper;
import lu.ralsalor.app.domain.manager.CredentialsManager;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.domain.purchase.IInAppPurchase;
import lu.ralsalor.app.ui.helper.WebViewActivity;

/**
 * Contains materialItems regarding the authentication. Depending on the context (set by parent
 * activity) the content displayed will vary
 */
public class AuthenticationFragment extends AbstractBaseFragment {
    public static final String BROADCAST__USER_INFO = "broadcast.user_info";
    public static String TAG = AuthenticationFragment.class.getSimpleName();
    private static final String ARG__AUTHENTICATION_CONTEXT = "arg.authentication_context";
    /**
     * These are child indexes of mViewFlipper. The login form must be child 0 and the account view
     * child 1 in fragment_authentication.
     */
    private static final int VIEW_FLIPPER__LOGIN = 0;
    private static final int VIEW_FLIPPER__LOGOUT = 1;
    private AuthenticationActivity.AuthenticationContext mAuthenticationContext;
    private ViewFlipper mViewFlipper;
    private View mViewOffers;
    private View mViewOffersInApp;
    private View mViewOffersUsePass;
    private View mViewOffersWebshop;
    private EditText mEditTextLogin;
    private EditText mEditTextPassword;
    private Button mButtonUsePass;
    private TextView mTextViewLostPassword;
    private TextView mTextViewUsername;
    private TextView mTextViewAccessDenied;
    private SwitchCompat mSwitchCompat;
    private Button mButtonLogin;
    private Button mButtonLogout;
    private Button mButtonRegistration;
    private LinearLayout mContainerInAppItems;
    private View mViewContainerAuthentication;
    private ImageView mImageViewLogoutAccount;
    private LinearLayout mRegistrationLayout;
    private SharedPreferences mSharedPreferencesUser;
    private IInAppPurchase mIInAppPurchase;

    /**
     * When non-null, this replaces SSOManager's full-access answer in hasRightAccess. A successful
     * login resets it to null.
     */
    private Boolean mForceHasRightAccess = null;

    /**
     * The receiver is registered in onCreateView and unregistered in onDestroyView, so it acts
     * only while the view exists. Outside the ARTICLE context it ignores broadcasts.
     */
    private final BroadcastReceiver mUserInformationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AuthenticationActivity.AuthenticationContext.ARTICLE == mAuthenticationContext) {
                refreshView();
            }
        }
    };

    public AuthenticationFragment() {
    }

    public static AuthenticationFragment newInstance(final AuthenticationActivity.AuthenticationContext authenticationContext) {
        return newInstance(authenticationContext, null);
    }

    public static AuthenticationFragment newInstance(final AuthenticationActivity.AuthenticationContext authenticationContext, final Boolean forceHasRightAccess) {
        final Bundle arguments = new Bundle();
        // Only the context's ordinal goes into the bundle. onCreate maps it back with
        // values()[...].
        arguments.putInt(ARG__AUTHENTICATION_CONTEXT, authenticationContext.ordinal());

        final AuthenticationFragment authenticationFragment = new AuthenticationFragment();
        authenticationFragment.setArguments(arguments);
        return authenticationFragment;
    }

    /**
     * Replaces the context and the override on a live instance and re-runs configureView. That
     * method dereferences view fields bound in onCreateView, so calling this before the view
     * exists would hit null fields.
     */
    public void fakeNewInstance(final AuthenticationActivity.AuthenticationContext authenticationContext, final Boolean forceHasRightAccess) {
        mForceHasRightAccess = forceHasRightAccess;
        mAuthenticationContext = authenticationContext;
        configureView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IInAppPurchase, or this cast throws ClassCastException.
        mIInAppPurchase = (IInAppPurchase) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments without the key default to AUTHENTICATION. With no arguments at all, the
        // context stays unset until fakeNewInstance supplies one.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG__AUTHENTICATION_CONTEXT)) {
                mAuthenticationContext = AuthenticationActivity.AuthenticationContext.values()[getArguments().getInt(ARG__AUTHENTICATION_CONTEXT)];
            } else {
                mAuthenticationContext = AuthenticationActivity.AuthenticationContext.AUTHENTICATION;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_authentication, container, false);

        // Views
        mViewFlipper = view.findViewById(R.id.viewFlipper);
        mViewOffers = view.findViewById(R.id.view_offers);
        mViewOffersInApp = view.findViewById(R.id.view_offers_inApp);
        mViewOffersUsePass = view.findViewById(R.id.view_offers_usePass);
        mViewOffersWebshop = view.findViewById(R.id.view_offers_webshop);
        mButtonUsePass = view.findViewById(R.id.button_use_pass);
        mEditTextLogin = view.findViewById(R.id.editText_email);
        mEditTextPassword = view.findViewById(R.id.editText_password);
        mTextViewUsername = view.findViewById(R.id.textView_username);
        mTextViewAccessDenied = view.findViewById(R.id.textView_cannotReadArticle);
        mSwitchCompat = view.findViewById(R.id.switchCompat);
        mButtonLogin = view.findViewById(R.id.button_login);
        mButtonLogout = view.findViewById(R.id.button_logout);
        mButtonRegistration = view.findViewById(R.id.button_registration);
        mTextViewLostPassword = view.findViewById(R.id.textView_lost_pwd);
        mContainerInAppItems = view.findViewById(R.id.view_inApps);
        mViewContainerAuthentication = view.findViewById(R.id.view_authentication);
        mImageViewLogoutAccount = view.findViewById(R.id.imageView_account);
        mRegistrationLayout = view.findViewById(R.id.registration_view);
        // These preferences must be loaded before configureView, which reads the remember-me flag
        // from them.
        mSharedPreferencesUser = getActivity().getSharedPreferences(getString(R.string.prefs_user), Context.MODE_PRIVATE);

        // Configuring the view
        configureView();

        // Only some parts of the view are displayed, showing it
        displayContentView();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mUserInformationBroadcastReceiver,
                new IntentFilter(BROADCAST__USER_INFO)
        );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credentials are checked again on every resume, so a login or logout made elsewhere flips
        // the view when the user returns.
        refreshView();
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onCreateView, so the receiver does not outlive the
        // view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUserInformationBroadcastReceiver);
        super.onDestroyView();
    }

    private void configureView() {
        if (!AppConfigurator.isFeatureRegistrationEnabled(getActivity())) {
            // INVISIBLE hides the registration block but keeps its space in the layout.
            mRegistrationLayout.setVisibility(View.INVISIBLE);
        }

        // Only the ARTICLE context on a tablet gets the popup background colour.
        if (AuthenticationActivity.AuthenticationContext.ARTICLE == mAuthenticationContext && isTablet()) {
            mViewContainerAuthentication.setBackgroundColor(APIUpgradeHelper.getColor(
                    getActivity(), R.color.abstractArticleDetailTemplateFullFragment__bgColor__popup
            ));
        }

        mEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());
        mSwitchCompat.setOnCheckedChangeListener(new OnRememberMeCheckedChangeListener());
        mTextViewLostPassword.setOnClickListener(new OnLostPasswordClickListener());
        mButtonRegistration.setOnClickListener(new OnRegistrationClickListener());

        // The preference defaults to true, so the switch is unchecked only when false was stored.
        // The listener is already set, so setChecked(false) writes that same false back.
        if (!mSharedPreferencesUser.getBoolean(getString(R.string.prefs_user_rememberMe), true)) {
            mSwitchCompat.setChecked(false);
        }

        // Login
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mButtonLogin.setOnClickListener(new OnLoginClickListener());
        mButtonLogout.setOnClickListener(new OnLogoutClickListener());

        tintImageView(
                mImageViewLogoutAccount,
                R.drawable.ic_account,
                R.color.includeAuthenticationFormLogout__bgColor__icon
        );

        updateViewUserAccess();
    }

    private void refreshView() {
        // Credentials alone choose the child: stored credentials show VIEW_FLIPPER__LOGOUT (1),
        // and none show VIEW_FLIPPER__LOGIN (0).
        if (SSOManager.getInstance().hasValidCredentials(getActivity())) {
            displayLogoutView();
        } else {
            displayLoginView();
        }
    }

    private boolean hasRightAccess() {
        // A non-null override wins; for example, Boolean.FALSE forces the denied path. Only when
        // the override is null does the supplier ask SSOManager.
        return Objects.requireNonNullElseGet(mForceHasRightAccess, () -> SSOManager.getInstance().hasFullAccess(getActivity()));
    }

    private void displayLoginView() {
        // Both display methods wrap their updates between displayLoadingView and
        // displayContentView. The logout variant also fills in the user name.
        displayLoadingView();
        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOGIN);
        updateViewUserAccess();

        displayOffers();

        displayContentView();
    }

    private void displayLogoutView() {
        displayLoadingView();
        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOGOUT);
        updateViewUserAccess();

        displayOffers();

        mTextViewUsername.setText(CredentialsManager.getDisplayedUserName(getActivity()));

        displayContentView();
    }

    private void displayOffers() {
        // We do reset everything
        mViewOffers.setVisibility(View.GONE);

        if (SSOManager.getInstance().hasValidCredentials(getActivity())) {
            mViewOffers.setVisibility(View.VISIBLE);
        }
    }

    private void updateViewUserAccess() {
        // This acts only when access is denied. Outside ARTICLE the denial text is hidden. In
        // ARTICLE it shows the no-subscription message for a logged-in user, and otherwise its
        // visibility is left unchanged.
        if ((isAdded() || isDetached()) && !hasRightAccess()) {
            if (AuthenticationActivity.AuthenticationContext.ARTICLE != mAuthenticationContext) {
                mTextViewAccessDenied.setVisibility(View.GONE);
            } else if (SSOManager.getInstance().hasValidCredentials(getActivity())) {
                mTextViewAccessDenied.setVisibility(View.VISIBLE);
                mTextViewAccessDenied.setText(getString(R.string.authenticationFragment_text_accessDenied_freemium_no_subscription));
            }
        }
    }

    /**
     * Start connection.
     */
    private void startConnection() {
        // An empty login or password makes the click do nothing, with no dialog and no message.
        // Without a network, the network error is shown instead.
        if (isNetworkConnection()) {
            final String login = mEditTextLogin.getText().toString();
            final String password = mEditTextPassword.getText().toString();

            if (login.length() > 0 && password.length() > 0) {
                showProgressDialog(R.string.progressBar__authentication__login);

                // The request runs on the loader manager. Its callback goes to loginDidFinish,
                // which hides the progress dialog shown just above.
                SSOManager.getInstance().login(getActivity(), login, password, getLoaderManager(), new ISSOResult() {
                    @Override
                    public void onFinished(SSOResult ssoResult) {
                        loginDidFinish(ssoResult);
                    }
                });
            }
        } else {
            showUserNetworkError();
        }
    }

    private void loginDidFinish(final SSOResult ssoResult) {
        hideProgressDialog();

        // On success the access override is cleared, crash reporting and analytics are updated,
        // the account view is shown and the broadcast is sent. On any error status the help dialog
        // appears when isSSOAuth0 is true. Otherwise a network or generic failure message is
        // shown.
        switch (ssoResult.getStatus()) {
            case SUCCESS:
                mForceHasRightAccess = null;
                CrashlyticsHelper.updateUserInformation(getActivity());
                AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.LOGIN, null);

                // The user is logged in
                displayLogoutView();

                KeyboardUtils.hideKeyboard(getActivity());

                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent(BROADCAST__USER_INFO)
                );

                break;
            case NETWORK_ERROR:
                if (AppManager.isSSOAuth0()) {
                    showLoginDialogError();
                } else {
                    showUserNetworkError();
                }
                break;
            case PARAMETERS_ERROR:
            case UNKNOWN_ERROR:
                if (AppManager.isSSOAuth0()) {
                    showLoginDialogError();
                } else {
                    showUserError(R.string.message__auth__failed);
                }
                break;
        }
    }

    private void showLoginDialogError() {
        // The dialog is skipped when the fragment has no activity, since the builder needs one.
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.LIGHT)
                    .content(getString(R.string.dialog__loginError__message))
                    .positiveText(getString(R.string.dialog__loginError__buttonPositive))
                    .neutralText(getString(R.string.dialog__loginError__buttonNeutral))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The positive button opens the help link in a Custom Tab. The neutral
                            // button has no callback.
                            final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                            customTabsIntent.launchUrl(getActivity(), Uri.parse(getString(R.string.dialog__loginError__link)));
                        }
                    })
                    .cancelable(true)
                    .build()
                    .show();
        }
    }

    @SuppressWarnings("all")
    private class OnLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            startConnection();
        }
    }

    @SuppressWarnings("all")
    private class OnLogoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            // Logout runs synchronously here. The crash-reporting user info is then refreshed and
            // the login form shown, before the broadcast tells other receivers.
            SSOManager.getInstance().logout(getActivity());
            CrashlyticsHelper.updateUserInformation(getActivity());
            displayLoginView();

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                    new Intent(BROADCAST__USER_INFO)
            );

            AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.LOGOUT, null);
        }
    }

    @SuppressWarnings("all")
    private class OnRememberMeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean state) {
            // The switch's current state is stored under the remember-me key, which configureView
            // reads back with a default of true.
            mSharedPreferencesUser.edit()
                    .putBoolean(buttonView.getContext().getString(R.string.prefs_user_rememberMe), mSwitchCompat.isChecked())
                    .apply();
        }
    }

    @SuppressWarnings("all")
    private class OnLostPasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            final Intent intentWebView = new Intent(getContext(), WebViewActivity.class);

            final Bundle bundle = new Bundle();
            // The lost-password URL is passed under the literal key extra.url.
            bundle.putString("extra.url", AppConfigurator.getWebserviceAccountLostPasswordUrl(view.getContext()));
            intentWebView.putExtras(bundle);

            startActivity(intentWebView);
        }
    }

    @SuppressWarnings("all")
    private class OnRegistrationClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            startActivity(new Intent(getContext(), RegistrationActivity.class));
        }
    }
}
