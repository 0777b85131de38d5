/*
 * Keeps the signed-in user's SSO data in preferences, with almost every accessor a one-line
 * pass-through to a single PreferencesManager entry. Per-service access flags are kept for each
 * SSOService, and the answer to whether a service may be used also takes a local subscription flag
 * into account. An anonymous device id is created on first read. emptyCredentials clears the login
 * data and withdraws every service flag.
 */
package lu.ralsalor.app.domain.manager;

import android.content.Context;
import android.text.TextUtils;

import lu.ralsalor.app.core.util.DeviceUtils;
import lu.ralsalor.app.domain.entity.enums.SSOService;

/**
 * Manage informations about user profile collected during login/registration processes
 *
 */
public class CredentialsManager {

    public static String getLogin(Context context) {
        return PreferencesManager.getPrefsSSOLogin(context);
    }

    public static void setLogin(Context context, String login) {
        PreferencesManager.setPrefsSSOLogin(context, login);
    }

    public static String getPassword(Context context) {
        return PreferencesManager.getPrefsSSOPassword(context);
    }

    public static void setPassword(Context context, String password) {
        PreferencesManager.setPrefsSSOPassword(context, password);
    }

    public static String getFullName(Context context) {
        return PreferencesManager.getPrefsSSOFullName(context);
    }

    public static void setFullName(Context context, String fullName) {
        PreferencesManager.setPrefsSSOFullName(context, fullName);
    }

    /**
     * Creates and stores a random id on the first call, then reads the preference again, so later
     * calls return the same value until resetAnonymousId replaces it.
     */
    public static String getAnonymousId(Context context) {
        if (PreferencesManager.getPrefsSSOAnonymousId(context) == null) {
            PreferencesManager.setPrefsSSOAnonymousId(context, DeviceUtils.generateRandomDeviceId());
        }
        return PreferencesManager.getPrefsSSOAnonymousId(context);
    }

    public static void resetAnonymousId(Context context) {
        // Replaces the id whether or not one exists, so later getAnonymousId calls return the new
        // value.
        PreferencesManager.setPrefsSSOAnonymousId(context, DeviceUtils.generateRandomDeviceId());
    }

    public static String getLoginId(Context context) {
        return PreferencesManager.getPrefsSSOLoginId(context);
    }

    public static void setLoginId(Context context, String loginId) {
        PreferencesManager.setPrefsSSOLoginId(context, loginId);
    }

    public static String getLoginToken(Context context) {
        return PreferencesManager.getPrefsSSOLoginToken(context);
    }

    public static void setLoginToken(Context context, String loginToken) {
        PreferencesManager.setPrefsSSOLoginToken(context, loginToken);
    }

    public static void setSessionServiceID(Context context, String sessionServiceID) {
        PreferencesManager.setPrefsSSOSessionServiceID(context, sessionServiceID);
    }

    public static String getSessionServiceID(Context context) {
        return PreferencesManager.getPrefsSSOSessionServiceID(context);
    }

    public static String getLoginTokenValidity(Context context) {
        return PreferencesManager.getPrefsSSOLoginTokenValidity(context);
    }

    public static void setLoginTokenValidity(Context context, String loginTokenValidity) {
        PreferencesManager.setPrefsSSOLoginTokenValidity(context, loginTokenValidity);
    }

    public static boolean hasAccessToService(Context context, SSOService serviceName) {
        // True when either the flag for this service or the local subscription flag is set, so a
        // local subscription grants every service even after all flags are denied.
        return PreferencesManager.getPrefsSSOHasAccessToService(context, serviceName) || PreferencesManager.getPrefsSSOHasLocalSubscription(context);
    }

    public static void setHasAccessToService(Context context, SSOService serviceName, boolean hasAccess) {
        PreferencesManager.setPrefsSSOHasAccessToService(context, serviceName, hasAccess);
    }

    public static void setUserType(Context context, String userType) {
        PreferencesManager.setPrefsSSOUserYpe(context, userType);
    }

    public static String getUserType(Context context, SSOService serviceName, boolean allowSubscription) {
        return PreferencesManager.getPrefsSSOUserType(context);
    }

    public static int getNumberFreemiumArticles(Context context) {
        return PreferencesManager.getPrefsSSONumberFreemiumArticles(context);
    }

    public static void setNumberFreemiumArticles(Context context, int numberFreemiumArticles) {
        PreferencesManager.setPrefsSSONumberFreemiumArticles(context, numberFreemiumArticles);
    }

    /**
     * Clear all credential information saved by the user
     *
     * @param context current context of the app
     */
    public static void emptyCredentials(Context context) {
        // Clears the login fields, sets the freemium count to 0 and turns off every service flag.
        // The anonymous id, session service id, user type and local subscription flag are left
        // untouched.
        setLogin(context, null);
        setPassword(context, null);
        setFullName(context, null);
        setLoginId(context, null);
        setLoginToken(context, null);
        setLoginTokenValidity(context, null);
        setNumberFreemiumArticles(context, 0);
        // With a local subscription still stored, hasAccessToService keeps returning true after
        // this call.
        denyAccessToAllServices(context);
    }

    public static void allowAccessToLimitedServices(Context context) {
        // Sets only the LIMITED flag; the flags of the other services keep their previous values.
        setAccessToLimitedServices(context, true);
    }

    public static void allowAccessToAllServices(Context context) {
        setAccessToAllServices(context, true);
    }

    public static void denyAccessToAllServices(Context context) {
        setAccessToAllServices(context, false);
    }

    /**
     * Set a boolean that controls if the user has access to all services available
     * in the app
     *
     * @param context current context of the app
     * @param hasAccess
     */
    private static void setAccessToAllServices(Context context, boolean hasAccess) {
        // Walks every SSOService constant, so a constant added to the enum is covered without
        // changes here.
        for (SSOService serviceName : SSOService.values()) {
            setHasAccessToService(context, serviceName, hasAccess);
        }
    }

    /**
     * Set a boolean that controls if the user has access to services without subscription
     *
     * @param context current context of the app
     * @param hasAccess
     */
    private static void setAccessToLimitedServices(Context context, boolean hasAccess) {
        // Affects only the LIMITED entry.
        setHasAccessToService(context, SSOService.LIMITED, hasAccess);
    }

    public static String getDisplayedUserName(Context context) {
        // Prefers the full name when it is non-empty and otherwise falls back to the login, which
        // may itself be null after emptyCredentials.
        return !TextUtils.isEmpty(getFullName(context)) ? getFullName(context) : getLogin(context);
    }
}
