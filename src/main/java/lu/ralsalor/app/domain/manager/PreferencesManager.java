/*
 * Wraps the app's SharedPreferences in static getters and setters so other code does not touch the
 * stores directly. The prefs_sso store holds the single-sign-on session: login, password, names
 * and IDs, a token and its validity as strings, a freemium counter, the user type and per-service
 * access flags. The prefs_startup store holds the reading text size. Every setter writes one key
 * with apply, and every getter returns a fixed default when its key is absent. Most methods are
 * package-private; only the local subscription flag and text size methods are public.
 */
package lu.ralsalor.app.domain.manager;

import android.content.Context;
import android.content.SharedPreferences;

import lu.ralsalor.app.domain.entity.enums.SSOService;

/**
 * Code the manage preferences here.
 * Avoid using SP calls elsewhere !
 *
 */
public class PreferencesManager {
    private static final String TAG = PreferencesManager.class.getSimpleName();
    
    /**
     * Store for user display settings; here it only holds the typography size key.
     */
    private static final String PREFS__STARTUP = "prefs_startup";

    /**
     * Store for every SSO key below and for the per-service flags keyed by enum name.
     */
    private static final String PREFS__SSO = "prefs_sso";
    private static final String PREF_KEY__SSO__LOGIN = "prefs_sso_login";
    private static final String PREF_KEY__SSO__PASSWORD = "prefs_sso_password";
    private static final String PREF_KEY__SSO__FULL_NAME = "prefs_sso_fullName";
    private static final String PREF_KEY__SSO__LOGIN_ID = "prefs_sso_loginId";
    private static final String PREF_KEY__SSO__DEVICE_ID = "prefs_sso_deviceId";
    private static final String PREF_KEY__SSO_SERVICE_SESSION_ID = "prefs_sso_sessionServiceID";
    private static final String PREF_KEY__SSO__LOGIN_TOKEN = "prefs_sso_loginToken";
    /**
     * Validity is stored as a plain string; this class neither checks nor converts its format.
     */
    private static final String PREF_KEY__SSO__LOGIN_TOKEN_VALIDITY = "prefs_sso_loginTokenValidity";
    private static final String PREF_KEY__SSO__NUMBER_FREEMIUM_ARTICLES = "prefs_sso_numberFreemiumArticles";
    private static final String PREF_KEY__SSO__USER_TYPE = "prefs_sso_userType";
    private static final String PREF_KEY__SSO__HAS_LOCAL_SUBSCRIPTION = "prefs_sso_hasLocalSubscription";


    private static final String PREF_KEY__USER__TYPOGRAPHY_SIZE = "prefs_user_typoSize";

    /**
     * A common method to get a handle on the app SP instance.
     */
    private static SharedPreferences getPrefs(Context context, String spName) {
        // MODE_PRIVATE limits the file to this app. Android caches each named store, so repeated
        // calls here return the same object and see the same in-memory values.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    //// SP SSO HELPERS ----------------------------------------------------------------------------------------------------------------

    static String getPrefsSSOLogin(Context context) {
        // Returns null until setPrefsSSOLogin has stored a value.
        return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__LOGIN, null);
    }

    static void setPrefsSSOLogin(Context context, String login) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getter already sees the new value.
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__LOGIN, login).apply();
    }

    static String getPrefsSSOPassword(Context context) {
        return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__PASSWORD, null);
    }

    static void setPrefsSSOPassword(Context context, String password) {
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__PASSWORD, password).apply();
    }

    static String getPrefsSSOFullName(Context context) {
        return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__FULL_NAME, null);
    }

    static void setPrefsSSOFullName(Context context, String fullName) {
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__FULL_NAME, fullName).apply();
    }

    static String getPrefsSSOAnonymousId(Context context) {
        // The anonymous ID is kept under the PREF_KEY__SSO__DEVICE_ID key, so the method name and
        // the key name differ.
        return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__DEVICE_ID, null);
    }

    static void setPrefsSSOAnonymousId(Context context, String anonymousId) {
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__DEVICE_ID, anonymousId).apply();
    }

    static String getPrefsSSOLoginId(Context context) {
        return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__LOGIN_ID, null);
    }

    static void setPrefsSSOLoginId(Context context, String loginId) {
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__LOGIN_ID, loginId).apply();
    }

    static String getPrefsSSOLoginToken(Context context) {
        return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__LOGIN_TOKEN, null);
    }

    static void setPrefsSSOLoginToken(Context context, String loginToken) {
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__LOGIN_TOKEN, loginToken).apply();
    }
    
    /**
     * The value passed as loginSsoKey is stored as the service session ID and read back by
     * getPrefsSSOSessionServiceID.
     */
    static void setPrefsSSOSessionServiceID(Context context, String loginSsoKey) {
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO_SERVICE_SESSION_ID, loginSsoKey).apply();
    }
    
    static String getPrefsSSOSessionServiceID(Context context) {
        return  getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO_SERVICE_SESSION_ID, null);
    }

    static String getPrefsSSOLoginTokenValidity(Context context) {
        return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__LOGIN_TOKEN_VALIDITY, null);
    }

    static void setPrefsSSOLoginTokenValidity(Context context, String loginTokenValidity) {
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__LOGIN_TOKEN_VALIDITY, loginTokenValidity).apply();
    }

    static int getPrefsSSONumberFreemiumArticles(Context context) {
        // Returns 0 when no count has been stored yet.
        return getPrefs(context, PREFS__SSO).getInt(PREF_KEY__SSO__NUMBER_FREEMIUM_ARTICLES, 0);
    }

    static void setPrefsSSONumberFreemiumArticles(Context context, int numberFreemiumArticles) {
        getPrefs(context, PREFS__SSO).edit().putInt(PREF_KEY__SSO__NUMBER_FREEMIUM_ARTICLES, numberFreemiumArticles).apply();
    }

    static boolean getPrefsSSOHasAccessToService(Context context, SSOService ssoService) {
        // The key is the enum constant's name, so renaming a constant orphans its stored flag, and
        // a service never set reads as false.
        return getPrefs(context, PREFS__SSO).getBoolean(ssoService.name(), false);
    }

    static void setPrefsSSOHasAccessToService(Context context, SSOService ssoService, boolean hasAccessToService) {
        getPrefs(context, PREFS__SSO).edit().putBoolean(ssoService.name(), hasAccessToService).apply();
    }

    public static boolean getPrefsSSOHasLocalSubscription(Context context) {
        return getPrefs(context, PREFS__SSO).getBoolean(PREF_KEY__SSO__HAS_LOCAL_SUBSCRIPTION, false);
    }

    public static void setPrefsSSOHasLocalSubscription(Context context, boolean hasLocalSubscription) {
        getPrefs(context, PREFS__SSO).edit().putBoolean(PREF_KEY__SSO__HAS_LOCAL_SUBSCRIPTION, hasLocalSubscription).apply();
    }

    /**
     * Stores the value that getPrefsSSOUserType reads back; it defaults to null.
     */
    static void setPrefsSSOUserYpe(Context context, String userType) {
        getPrefs(context, PREFS__SSO).edit().putString(PREF_KEY__SSO__USER_TYPE, userType).apply();
    }

    static String getPrefsSSOUserType(Context context) {
        return getPrefs(context, PREFS__SSO).getString(PREF_KEY__SSO__USER_TYPE, null);
    }

    //// SP USER HELPERS ---------------------------------------------------------------------------------------------------------------

    public static int getPrefUserTypographySize(Context context) {
        // Returns 18 until a size has been stored.
        return getPrefs(context, PREFS__STARTUP).getInt(PREF_KEY__USER__TYPOGRAPHY_SIZE, 18);
    }

    public static void setPrefUserTypographySize(Context context, int typographySize) {
        // Writes to prefs_startup, so this value is kept apart from the SSO store.
        getPrefs(context, PREFS__STARTUP).edit().putInt(PREF_KEY__USER__TYPOGRAPHY_SIZE, typographySize).apply();
    }

}
