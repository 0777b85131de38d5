/*
 * Builds the app's settings screen from a preference XML resource and keeps its account entries in
 * step with the user's sign-in state. Entries that may be hidden are looked up once and held in
 * fields, so they can be removed from and added back to their group later. Sign-in changes arrive
 * two ways: a local broadcast, listened for between attach and detach, and a change to the login
 * preference key, listened for between resume and pause. Both re-run the account configure
 * methods. Most entries get a click listener that opens another screen, shows a dialog, copies a
 * value or toggles a hidden developer category.
 */
package lu.ralsalor.app.ui.screen.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.Iterator;
import java.util.Map;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.util.AlertDialogUtils;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.enums.SSOService;
import lu.ralsalor.app.domain.manager.CredentialsManager;
import lu.ralsalor.app.domain.manager.PreferencesManager;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.ui.helper.MessageHelper;
import lu.ralsalor.app.ui.helper.WebViewActivity;
import lu.ralsalor.app.ui.screen.authentication.AuthenticationActivity;
import lu.ralsalor.app.ui.screen.authentication.RegistrationActivity;

@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "SettingsFragment";

    private final String mFavoriteEditionId = null;
    private Preference mPreferenceAnonymousId;
    private PreferenceCategory mPreferenceCategoryAccount;
    private PreferenceCategory mPreferenceCategoryDeveloperMode;
    private PreferenceCategory mPreferenceCategoryInformation;
    private PreferenceCategory mPreferenceCategorySettings;
    private Preference mPreferenceCreateAccount;
    private Preference mPreferenceCreateMarketing;
    private Preference mPreferenceLoginId;
    private Preference mPreferencePushToken;

    private int mDeveloperModeClicksCount = 0;
    private boolean mIsDeveloperModeEnabled = false;

    /**
     * Refreshes the login title, the create-account entry and the marketing entry whenever a
     * "broadcast.user_info" local broadcast arrives.
     */
    private final BroadcastReceiver mAuthenticationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            configurePreferenceLogin();
            configurePreferenceCreateAccount();
            configurePreferenceMarketing();
        }
    };

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregistration in onDetach, so the receiver is live
        // exactly while the fragment is attached.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mAuthenticationBroadcastReceiver,
                new IntentFilter("broadcast.user_info"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_settings);
        mPreferenceCategoryAccount = (PreferenceCategory) findPreference(getString(R.string.settings__category__account));
        mPreferenceCategorySettings = (PreferenceCategory) findPreference(getString(R.string.settings__category__settings));
        mPreferenceCategoryInformation = (PreferenceCategory) findPreference(getString(R.string.settings__category__information));
        mPreferenceCategoryDeveloperMode = (PreferenceCategory) findPreference(getString(R.string.settings__category__developerMode));
        mPreferenceCreateAccount = mPreferenceCategoryAccount.findPreference(getString(R.string.settings__preference__createAccount));
        mPreferenceCreateMarketing = mPreferenceCategoryAccount.findPreference(getString(R.string.settings__preference__marketing));
        // All lookups happen before any configure step removes entries, because findPreference can
        // no longer reach an entry once it is detached from the screen.
        mPreferenceAnonymousId = findPreference(getString(R.string.settings__preference__anonymousId));
        mPreferenceLoginId = findPreference(getString(R.string.settings__preference__loginId));
        mPreferencePushToken = findPreference(getString(R.string.settings__preference__pushToken));
        configureAccount();
        configurePreferenceFont();
        configurePreferenceConsent();
        configurePreferencesExtraInformation();
        configurePreferenceVersion();
        configurePreferenceLoginId();
        configurePreferenceAnonymousId();
        configurePreferencePushToken();
        // Runs last so the developer category starts hidden. The field keeps the detached category
        // so setDeveloperModeEnabled(true) can re-add it.
        setDeveloperModeEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, so preference changes made
        // while paused are not seen here.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(mAuthenticationBroadcastReceiver);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the login key matters here, and it refreshes the create-account and marketing
        // entries but not the login title, which the broadcast receiver updates.
        if (key.equals(getString(R.string.settings__preference__login))) {
            configurePreferenceCreateAccount();
            configurePreferenceMarketing();
        }
    }

    private void configureAccount() {
        configurePreferenceLogin();
        configurePreferenceCreateAccount();
        configurePreferenceMarketing();
    }

    private void configurePreferenceLogin() {
        final Preference loginPreference = findPreference(getString(R.string.settings__preference__login));
        // The same click listener is set in both states, so the entry opens the authentication
        // screen whether its title reads login or logout.
        if (SSOManager.getInstance().hasValidCredentials(getActivity())) {
            loginPreference.setTitle(getString(R.string.settingsFragment_preference_logout));
        } else {
            loginPreference.setTitle(getString(R.string.settingsFragment_preference_login));
        }

        loginPreference.setOnPreferenceClickListener(new OnOpenLoginPreferenceClickListener());
    }

    private void configurePreferenceCreateAccount() {
        // The entry is shown only when three things hold: the create-account label resource is
        // non-empty, there are no valid credentials, and registration is enabled. For a signed-in
        // user the second check fails and the entry is removed.
        if (!TextUtils.isEmpty(getString(R.string.settingsFragment_preference_createAccount))) {
            if (!SSOManager.getInstance().hasValidCredentials(getActivity()) && AppConfigurator
                    .isFeatureRegistrationEnabled(getActivity())) {
                mPreferenceCategoryAccount.addPreference(mPreferenceCreateAccount);
                mPreferenceCreateAccount.setOnPreferenceClickListener(new OnOpenCreateAccountPreferenceClickListener());
            } else {
                mPreferenceCategoryAccount.removePreference(mPreferenceCreateAccount);
            }
        } else {
            mPreferenceCategoryAccount.removePreference(mPreferenceCreateAccount);
        }
    }

    private void configurePreferenceMarketing() {
        // This runs unconditionally, so the marketing entry stays hidden every time the account
        // entries are refreshed.
        mPreferenceCategoryAccount.removePreference(mPreferenceCreateMarketing);
    }


    private void configurePreferenceFont() {
        final Preference fontPreference = findPreference(getString(R.string.settings__preference__font));
        fontPreference.setOnPreferenceClickListener(new OnOpenScreenPreferenceClickListener(SettingsActivity.SettingsScreen.FONT));

        // The summary shows the stored typography size followed by "pt", so a size of 16 reads "16
        // pt".
        fontPreference.setSummary(String.format("%d pt", PreferencesManager.getPrefUserTypographySize(getActivity())));
    }

    private void configurePreferenceConsent() {
        final Preference preference = findPreference(getString(R.string.settings__preference__consent));
        preference.setOnPreferenceClickListener(clickedPreference -> {
            try {
                // The host activity must be an AppCompatActivity for this cast to succeed.
                Didomi.getInstance().showPreferences((AppCompatActivity) getActivity());
            } catch (DidomiNotReadyException e) {
                // If the consent SDK is not ready, the error is logged and nothing opens, but the
                // click is still reported as handled.
                Log.e(TAG, e.getMessage(), e);
            }
            return true;
        });
    }

    private void configurePreferencesExtraInformation() {
        // Each key of the support-reference map becomes one entry titled with that key, added in
        // the map's key iteration order.
        final Map<String, String> info = AppConfigurator.getSupportReferences(getActivity());
        Iterator it = info.keySet().iterator();
        while (it.hasNext()) {
            final String label = (String) it.next();
            final Preference preference = new Preference(getActivity());
            preference.setTitle(label);
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Web links open in the web view, anything else in the info screen
                    if (info.get(label) != null && info.get(label).contains("http")) {
                        final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("extra.url", info.get(label));
                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_NEW_TASK starts the web view in a new task rather than on
                        // top of the settings activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), InfoActivity.class);
                        intent.putExtra("extra.label", label);
                        // For non-link values the raw value, possibly null, is passed on as the
                        // URL extra together with the label.
                        intent.putExtra("extra.url", info.get(label));
                        startActivity(intent);
                    }
                    return true;
                }
            });
            mPreferenceCategoryInformation.addPreference(preference);
        }
        // With an empty map no entries are added, so the whole information category is dropped
        // from the screen.
        if (mPreferenceCategoryInformation.getPreferenceCount() == 0) {
            getPreferenceScreen().removePreference(mPreferenceCategoryInformation);
        }
    }

    private void configurePreferenceVersion() {
        final Preference preference = findPreference(getString(R.string.settings__preference__appVersion));
        try {
            final PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // The summary combines the version name and code, for example "2.3 (45)".
            preference.setSummary(String.format("%s (%s)", pInfo.versionName, pInfo.versionCode));
            preference.setOnPreferenceClickListener(new OnEnableDevModeClickListener());
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the entry gets neither a summary nor the click
            // listener, so developer mode cannot be reached from it.
            Log.e(TAG, e.getMessage());
        }
    }

    private void configurePreferenceLoginId() {
        String loginId = CredentialsManager.getLoginId(getActivity());
        // TextUtils.isEmpty treats both null and "" as empty, and either one shows the no-login-id
        // placeholder text.
        if (TextUtils.isEmpty(loginId)) {
            loginId = getString(R.string.settingsFragment_text_noLoginId);
        }
        mPreferenceLoginId.setSummary(loginId);
        mPreferenceLoginId.setOnPreferenceClickListener(new OnLoginIdClickListener());
    }

    private void configurePreferenceAnonymousId() {
        mPreferenceAnonymousId.setSummary(CredentialsManager.getAnonymousId(getActivity()));
        mPreferenceAnonymousId.setOnPreferenceClickListener(new OnAnonymousIdClickListener());
    }

    /**
     * The token is requested once per onCreate, and the completion callback below runs later,
     * after onCreate has returned.
     */
    private void configurePreferencePushToken() {
        // Get token
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // The summary and the copy listener are set only when the token task completes. Until
            // then, the push-token entry has no click handler. A failed task (no token to be had)
            // leaves the summary empty.
            String token = task.isSuccessful() ? task.getResult() : null;
            Log.i("Firebase token", "token : " + token);
            mPreferencePushToken.setOnPreferenceClickListener(new OnCopyValueClickListener());
            mPreferencePushToken.setSummary(token);
        });
    }

    private void configureDisableDeveloperMode() {
        // This lookup works only after setDeveloperModeEnabled(true) has put the developer
        // category back on the screen, which is why the enable path calls it after enabling.
        final Preference developerModeDisablePreference = findPreference(getString(R.string.settings__preference__disableDeveloperMode));
        developerModeDisablePreference.setOnPreferenceClickListener(new OnDisableDeveloperModeClickListener());
    }

    /**
     * The flag and the category's presence on the screen are always changed together, so
     * mIsDeveloperModeEnabled tells whether the category is shown.
     */
    private void setDeveloperModeEnabled(boolean enabled) {
        mIsDeveloperModeEnabled = enabled;
        if (enabled) {
            getPreferenceScreen().addPreference(mPreferenceCategoryDeveloperMode);
        } else {
            getPreferenceScreen().removePreference(mPreferenceCategoryDeveloperMode);
        }
    }

    private class OnOpenScreenPreferenceClickListener implements Preference.OnPreferenceClickListener {
        private final SettingsActivity.SettingsScreen mSettingsScreen;

        OnOpenScreenPreferenceClickListener(SettingsActivity.SettingsScreen screen) {
            mSettingsScreen = screen;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            ((SettingsActivity) getActivity()).displayScreen(mSettingsScreen);
            return true;
        }
    }

    private class OnOpenLoginPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            SettingsFragment.this.getActivity().startActivity(new Intent(getActivity(),
                    AuthenticationActivity.class));
            return true;
        }
    }

    private class OnOpenCreateAccountPreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            SettingsFragment.this.getActivity().startActivity(new Intent(getActivity(),
                    RegistrationActivity.class));
            return true;
        }
    }

    private class OnLoginIdClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The dialog message is formatted from the resource with two arguments, the access
            // checks for the NEWS and the REPLICA services.
            String message = getString(
                    R.string.dialog__accessRights__message,
                    CredentialsManager.hasAccessToService(getActivity(), SSOService.NEWS),
                    CredentialsManager.hasAccessToService(getActivity(), SSOService.REPLICA));
            AlertDialog.Builder alert = AlertDialogUtils.getCustomThemeAlertDialogBuilder(getActivity());
            alert.setTitle(getString(R.string.dialog__accessRights__title));
            alert.setMessage(message);
            // A neutral button with a null listener only closes the dialog.
            alert.setNeutralButton(R.string.ok, null);
            alert.show();
            return true;
        }
    }

    private class OnEnableDevModeClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The click counter resets 5 seconds after the first click
            if (mDeveloperModeClicksCount == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDeveloperModeClicksCount = 0;
                    }
                }, 5000);
            }
            // Example: the first click arms the 5-second reset and sets the count to 1. The tenth
            // click within that window sets it to 10, which is greater than 9, so developer mode
            // is enabled once.
            mDeveloperModeClicksCount += 1;
            if (mDeveloperModeClicksCount > 9 && !mIsDeveloperModeEnabled) {
                setDeveloperModeEnabled(true);
                MessageHelper.showSnackBarInfo(getActivity(), R.string.message__devMode__devModeEnabled);
                configureDisableDeveloperMode();
            }
            // Returning false reports the click as not handled, so the preference's default click
            // handling still runs.
            return false;
        }
    }

    private class OnDisableDeveloperModeClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The click counter is left untouched here. If the 5-second window is still open, the
            // next click on the version entry pushes the count past 9 again and re-enables
            // developer mode straight away.
            setDeveloperModeEnabled(false);
            return false;
        }
    }

    private class OnCopyValueClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The entry's title becomes the clip label and its summary becomes the copied text, so
            // the push-token entry copies whatever token is currently shown.
            ClipData clip = ClipData.newPlainText(preference.getTitle(), preference.getSummary());
            clipboard.setPrimaryClip(clip);
            MessageHelper.showSnackBarInfo(getActivity(), R.string.message__devMode__valueCopyToClipboard);
            return true;
        }
    }

    private class OnAnonymousIdClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Each click replaces the anonymous ID, and the summary is read again so that the new
            // value is shown.
            CredentialsManager.resetAnonymousId(getActivity());
            mPreferenceAnonymousId.setSummary(CredentialsManager.getAnonymousId(getActivity()));
            return true;
        }
    }
}
