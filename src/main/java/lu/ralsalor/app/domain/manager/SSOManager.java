/*
 * Handles sign-in, profile loading, sign-up and article access decisions, and keeps the results in
 * CredentialsManager. login posts a password grant and stores the access token. It then calls
 * getProfile, which reads the profile with that token as a Bearer header and turns its metadata
 * into service access flags and a user type. createUser chains three POSTs, each started from the
 * previous one's callback: account signup, then a billing customer, then a subscription.
 * ensureValidToken re-runs getProfile unless a profile was read within the last hour, and logs in
 * again with the saved login and password when that call does not report SUCCESS. canReadArticle
 * reads the stored flags to show or hide the paywall.
 */
package lu.ralsalor.app.domain.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.loader.app.LoaderManager;

import com.android.volley.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.interfaces.ISSOResult;
import lu.ralsalor.app.core.interfaces.IVolleyCallback;
import lu.ralsalor.app.core.manager.VolleyManager;
import lu.ralsalor.app.core.model.SSOResult;
import lu.ralsalor.app.core.model.VolleyParams;
import lu.ralsalor.app.core.util.JsonUtils;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.PaywallType;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.enums.SSOService;
import lu.ralsalor.app.domain.helper.ExceptionHelper;
import lu.ralsalor.app.ui.screen.article.detail.IArticleDetailFragment;
import lu.ralsalor.app.ui.screen.authentication.RegistrationActivity;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSOManager {

    private static final String TAG = SSOManager.class.getSimpleName();

    /**
     * Request ids passed to VolleyParams; the three CREATE_USER ids tag the successive steps of
     * the signup chain in createUser.
     */
    private static final int REQUEST__GET_PROFILE = 3;
    private static final int REQUEST__LOGIN = 1;
    private static final int REQUEST__CREATE_USER__STEP_1 = 21;
    private static final int REQUEST__CREATE_USER__STEP_2 = 22;
    private static final int REQUEST__CREATE_USER__STEP_3 = 23;

    /**
     * One hour in milliseconds (3600000 = 60 * 60 * 1000); ensureValidToken does nothing while the
     * last profile read is younger than this.
     */
    private static final long TIME_CHECK_USER_SERVICES = 3600000;
    /**
     * Static, so shared by every caller; -1 means no profile has been read yet, and getProfile's
     * callback replaces it with the current time.
     */
    private static long sLastTimeCheckUserServices = -1;

    private static SSOManager sInstance = null;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static SSOManager getInstance() {
        if (sInstance == null) {
            sInstance = new SSOManager();
        }

        return sInstance;
    }

    public void onCreate() {
    }

    private String getAuth0BaseUrl(Context context) {
        return AppConfigurator.getAuth0Url(context);
    }

    private String getAuth0ProfileUrl(Context context) {
        return AppConfigurator.getAuth0ProfileUrl(context);
    }

    private String getAuth0ApiKey(Context context) {
        return AppConfigurator.getAuth0ApiKey(context);
    }

    private String getAuth0ApiKeySecret(Context context) {
        return AppConfigurator.getAuth0ApiKeySecret(context);
    }

    private String getChargebeeBaseUrl(Context context) {
        return AppConfigurator.getChargeBeeUrl(context);
    }

    private String getChargebeeApiKey(Context context) {
        return AppConfigurator.getChargeBeeApiKey(context);
    }

    private String getChargeBeeSubscriptionOffer(Context context) {
        return AppConfigurator.getChargeBeeSubscriptionOffer(context);
    }

    /**
     * Wraps one POST; a non-empty jsonBody is parsed into the JSON request, so a malformed body
     * throws JSONException here and each caller must catch it; a null or empty body sets no JSON
     * request, leaving the parameters map as the payload.
     */
    private static void _POST(
            final Activity activity,
            final int id,
            String url,
            final Map<String, String> headers,
            final Map<String, String> parameters,
            final String jsonBody,
            final IVolleyCallback callback) throws JSONException {
        final VolleyParams params = new VolleyParams(activity, Request.Method.POST, id, url, callback);

        // add parameters
        params.setParameters(parameters);

        // add headers
        if (headers != null) {
            params.setHeaders(headers);
        }

        if (!TextUtils.isEmpty(jsonBody)) {
            params.setJsonRequest(new JSONObject(jsonBody));
        } else {
            params.setJsonRequest(null);
        }

        // call volley's next method
        VolleyManager.getInstance().requestForJSON(params);
    }

    /**
     * Same as _POST without a body or parameters; the response reaches callback through
     * VolleyManager.
     */
    private static void _GET(
            final Activity activity,
            final int id,
            String url,
            final Map<String, String> headers,
            final IVolleyCallback callback) {
        final VolleyParams params = new VolleyParams(activity, Request.Method.GET, id, url, callback);

        // add headers
        if (headers != null) {
            params.setHeaders(headers);
        }

        // call volley's next method
        VolleyManager.getInstance().requestForJSON(params);
    }

    /**
     * Flow: network check, password-realm token request, token stored, then getProfile;
     * finishCallback receives the profile result, or an earlier error status if a step fails
     * first.
     */
    public void login(
            final Activity context,
            final String login,
            final String password,
            LoaderManager loaderManager,
            final ISSOResult finishCallback) {

        String url = String.format("%s/oauth/token", getAuth0BaseUrl(context));
        // Only reported if _POST throws, which cannot come from the body because none is passed
        // here.
        SSOResult unknownError = new SSOResult(SSOResult.Status.UNKNOWN_ERROR);

        if (!AppHelper.isNetworkConnection(context)) {
            finishCallback.onFinished(new SSOResult(SSOResult.Status.NETWORK_ERROR));
            return;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("grant_type", "http://auth0.com/oauth/grant-type/password-realm");
        parameters.put("client_id", getAuth0ApiKey(context));
        parameters.put("client_secret", getAuth0ApiKeySecret(context));
        parameters.put("audience", String.format(getAuth0BaseUrl(context) + "%s", "/userinfo"));
        parameters.put("username", login);
        parameters.put("password", password);
        parameters.put("scope", "openid profile");
        parameters.put("realm", AppConfigurator.getAuth0realmParams(context));

        final IVolleyCallback loginCallback = ssoResult -> {

            // A missing or non-object response is reported as PARAMETERS_ERROR instead of being
            // parsed.
            if (ssoResult == null || !(ssoResult.get() instanceof JSONObject)) {
                finishCallback.onFinished(new SSOResult(SSOResult.Status.PARAMETERS_ERROR));
                return;
            }

            try {
                JSONObject oauthToken = (JSONObject) ssoResult.get();

                // get token
                if (!JsonUtils.hasValidString(oauthToken, "access_token")) {
                    finishCallback.onFinished(ssoResult);
                    return;
                }

                // Must be stored before getProfile, because getProfile reads this token to build
                // its Authorization header.
                CredentialsManager.setLoginToken(context, oauthToken.getString("access_token"));

                // Login and password are saved when the profile call answers, whatever its status,
                // so hasValidCredentials turns true only after a token was issued.
                final IVolleyCallback profileCallback = profileResult -> {
                    CredentialsManager.setLogin(context, login);
                    CredentialsManager.setPassword(context, password);
                    finishCallback.onFinished(profileResult);
                };

                getProfile(context, profileCallback);

            } catch (JSONException e) {
                ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                finishCallback.onFinished(ssoResult);
            }
        };

        try {
            _POST(context, REQUEST__LOGIN, url, null, parameters, null, loginCallback);
        } catch (JSONException e) {
            ExceptionHelper.handleException(TAG, e, true, e.getMessage());
            finishCallback.onFinished(unknownError);
        }
    }

    public void logout(Context context) {
        CredentialsManager.emptyCredentials(context);
    }

    /**
     * Reads the profile and stores name, subject id, access flags and user type; finishCallback is
     * called once, and RegistrationActivity callers always get SUCCESS.
     */
    public void getProfile(final Activity context, final IVolleyCallback finishCallback) {
        String url = String.format("%s/userinfo", getAuth0BaseUrl(context));

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", String.format("Bearer %s", CredentialsManager.getLoginToken(context)));

        _GET(context, REQUEST__GET_PROFILE, url, headers, result -> {

            try {
                // check response mandatory informations
                if (result != null && result.get() instanceof JSONObject) {
                    JSONObject response = (JSONObject) result.get();
                    String subKey = "name";
                    if (response.has(subKey)) {
                        CredentialsManager.setFullName(context, response.getString(subKey));
                    }

                    subKey = "sub";
                    if (response.has(subKey)) {
                        CredentialsManager.setLoginId(context, response.getString(subKey));
                    }

                    // The metadata sits under a namespaced key: the profile URL followed by
                    // "/user_metadata".
                    subKey = String.format("%s%s", getAuth0ProfileUrl(context), "/user_metadata");
                    if (response.has(subKey)) {
                        JSONObject customData = response.getJSONObject(subKey);

                        subKey = "entitlements";
                        if (customData.has(subKey)) {
                            JSONObject entitlements = customData.getJSONObject(subKey);
                            // The entitlement list is keyed by the app name lowercased with all
                            // whitespace removed, e.g. "My App" becomes "myapp".
                            subKey = StringUtils.deleteWhitespace(context.getString(R.string.app_name).toLowerCase());

                            if (entitlements.has(subKey)) {
                                JSONArray entitlementArray = entitlements.getJSONArray(subKey);
                                for (int i = 0; i < entitlementArray.length(); i++) {
                                    // Any "web-access" entry in the app's list grants all
                                    // services.
                                    if (entitlementArray.get(i).equals("web-access")) {
                                        CredentialsManager.allowAccessToAllServices(context);
                                    }
                                }
                            }

                            // Runs after the entitlement loop, so it overrides it: "true" in any
                            // case grants limited services, any other value grants all.
                            subKey = "limited_user";
                            if (customData.has(subKey)) {
                                if (customData.getString(subKey).equalsIgnoreCase("true")) {
                                    CredentialsManager.allowAccessToLimitedServices(context);
                                } else {
                                    CredentialsManager.allowAccessToAllServices(context);
                                }
                            }

                            // When userType exists, only the "tango" user with plan "tango_full"
                            // gets a type, read from the LIMITED flag set just above; otherwise
                            // the type comes from the entitlement keys in the order print, epaper,
                            // web, with "Registered" as the fallback.
                            subKey = "userType";
                            if (customData.has(subKey)) {
                                subKey = "plans";
                                if (customData.has(subKey)) {
                                    JSONObject plans = customData.getJSONObject(subKey);
                                    if (customData.getString("userType").equals("tango") && plans.has("plan_id")) {
                                        if (plans.getString("plan_id").equals("tango_full")) {
                                            if (CredentialsManager.hasAccessToService(context, SSOService.LIMITED)) {
                                                CredentialsManager.setUserType(context, "Tango - Limited");
                                            } else {
                                                CredentialsManager.setUserType(context, "Tango - Full");
                                            }
                                        }
                                    }
                                }
                            } else if (entitlements.has("print-access")) {
                                CredentialsManager.setUserType(context, "Integral");
                            } else if (entitlements.has("epaper-access")) {
                                CredentialsManager.setUserType(context, "Digital");
                            } else if (entitlements.has("web-access")) {
                                CredentialsManager.setUserType(context, "Basic");
                            } else {
                                CredentialsManager.setUserType(context, "Registered");
                            }
                        } else {
                            // Metadata without entitlements and a profile without metadata both
                            // remove all access.
                            CredentialsManager.denyAccessToAllServices(context);
                        }
                    } else {
                        CredentialsManager.denyAccessToAllServices(context);
                    }

                    // The registration screen is told once, below.
                    if (!(context instanceof RegistrationActivity)) {
                        finishCallback.onFinished(new SSOResult(SSOResult.Status.SUCCESS));
                    }
                } else if (!(context instanceof RegistrationActivity)) {
                    // No profile (a refused token): the caller is told, so ensureValidToken logs in again.
                    finishCallback.onFinished(result);
                }

                // Registration screens always get all services and a single SUCCESS, even when the
                // profile response was not a JSON object.
                if (context instanceof RegistrationActivity) {
                    CredentialsManager.allowAccessToAllServices(context);
                    finishCallback.onFinished(new SSOResult(SSOResult.Status.SUCCESS));
                }

                // keep a trace of the last time user information has been retrieved
                sLastTimeCheckUserServices = new Date().getTime();

            } catch (JSONException e) {
                // Thrown, for example, when a key exists but holds the wrong JSON type; the raw
                // result goes back.
                ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                finishCallback.onFinished(result);
            }
        });
    }

    public boolean hasRegistrationMultipleSteps() {
        return false;
    }

    /**
     * Each step's failure returns that step's result to finishCallback; a JSON error while
     * building the signup body reports UNKNOWN_ERROR.
     */
    public void createUser(
            final Activity context,
            final String login,
            final String password,
            final String firstname,
            final String lastname,
            final String civility,
            final boolean acceptNewsletter,
            final boolean acceptTerms,
            LoaderManager loaderManager,
            final ISSOResult finishCallback) {

        String url = String.format("%s/dbconnections/signup", getAuth0BaseUrl(context));
        SSOResult unknownError = new SSOResult(SSOResult.Status.UNKNOWN_ERROR);

        if (!AppHelper.isNetworkConnection(context)) {
            finishCallback.onFinished(new SSOResult(SSOResult.Status.NETWORK_ERROR));
            return;
        }

        try {
            JSONObject options = new JSONObject();
            // The newsletter choice is sent as the string "true" or "false" inside user_metadata.
            options.put("app_newsletter", (acceptNewsletter) ? "true" : "false");

            JSONObject parameters = new JSONObject();
            parameters.put("connection", AppConfigurator.getAuth0realmParams(context));
            parameters.put("email", login);
            parameters.put("password", password);
            parameters.put("given_name", firstname);
            parameters.put("family_name", lastname);
            parameters.put("name", String.format("%s %s", firstname, lastname));
            parameters.put("verify_email", "true");
            parameters.put("email_verified", "false");
            parameters.put("user_metadata", options);

            IVolleyCallback createUserCallback = new IVolleyCallback() {
                @Override
                public void onFinished(SSOResult result) {
                    try {
                        if (result == null || !(result.get() instanceof JSONObject)) {
                            finishCallback.onFinished(result);
                            return;
                        }

                        JSONObject response = (JSONObject) result.get();
                        // A missing "_id" throws and is caught below, which passes the signup
                        // result back.
                        String id = response.getString("_id");
                        String url = String.format("%s/api/v2/customers", getChargebeeBaseUrl(context));

                        // Basic Auth
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization",
                                String.format("Basic %s",
                                        Base64.encodeToString(getChargebeeApiKey(context).getBytes(), Base64.NO_WRAP)));

                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("first_name", firstname);
                        parameters.put("last_name", lastname);
                        parameters.put("email", login);
                        parameters.put("locale", "fr-FR");
                        // Any civility other than the "mr" radio button label is sent as "Female".
                        parameters.put("cf_sexe", (civility.equals(context.getString(R.string.includeRegistrationForm_radioButton_mr))) ? "Male" : "Female");
                        // Links the billing customer to the new account id, prefixed with
                        // "auth0|".
                        parameters.put("cf_auth0", String.format("auth0|%s", id));
                        parameters.put("preferred_currency_code", "EUR");
                        parameters.put("customer[auto_collection]", "off");

                        IVolleyCallback createCustomerCallback = new IVolleyCallback() {
                            @Override
                            public void onFinished(SSOResult result) {
                                try {
                                    if (result == null || !(result.get() instanceof JSONObject)) {
                                        finishCallback.onFinished(result);
                                        return;
                                    }

                                    // The customer response must hold a "customer" object with an
                                    // "id"; otherwise the catch below reports the result.
                                    JSONObject customer = ((JSONObject) result.get()).getJSONObject("customer");
                                    String customerId = customer.getString("id");

                                    String url = String.format("%s/api/v2/customers/%s/subscriptions", getChargebeeBaseUrl(context), customerId);

                                    // Basic Auth
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Authorization",
                                            String.format("Basic %s",
                                                    Base64.encodeToString(getChargebeeApiKey(context).getBytes(), Base64.NO_WRAP)));

                                    Map<String, String> parameters = new HashMap<>();
                                    parameters.put("plan_id", getChargeBeeSubscriptionOffer(context));

                                    IVolleyCallback createSubscriptionCallback = new IVolleyCallback() {
                                        @Override
                                        public void onFinished(SSOResult result) {
                                            finishCallback.onFinished(new SSOResult(SSOResult.Status.SUCCESS));
                                        }
                                    };

                                    _POST(context, REQUEST__CREATE_USER__STEP_3, url, headers, parameters, null, createSubscriptionCallback);
                                } catch (Exception e) {
                                    ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                                    finishCallback.onFinished(result);
                                }
                            }
                        };

                        _POST(context, REQUEST__CREATE_USER__STEP_2, url, headers, parameters, null, createCustomerCallback);
                    } catch (Exception e) {
                        ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                        finishCallback.onFinished(result);
                    }
                }
            };

            // The signup body is sent as a JSON string, which _POST parses back into a JSONObject.
            _POST(context, REQUEST__CREATE_USER__STEP_1, url, null, null, parameters.toString(), createUserCallback);
        } catch (JSONException e) {
            ExceptionHelper.handleException(TAG, e, true, e.getMessage());
            finishCallback.onFinished(unknownError);
        }
    }

    /**
     * True only when both a login and a password are stored, which login does after its profile
     * call.
     */
    public boolean hasValidCredentials(final Context context) {
        return CredentialsManager.getLogin(context) != null && CredentialsManager.getPassword(context) != null;
    }

    public boolean hasFullAccess(final Context context) {
        return CredentialsManager.hasAccessToService(context, SSOService.NEWS);
    }

    public boolean hasLimitedAccess(final Context context) {
        return CredentialsManager.hasAccessToService(context, SSOService.LIMITED);
    }

    /**
     * Example: with the last profile read at 10:00, a call at 10:30 returns at once and a call at
     * 11:01 refetches; without a stored token nothing is done.
     */
    public void ensureValidToken(final Activity context, final LoaderManager loaderManager) {

        long now = new Date().getTime();
        if (sLastTimeCheckUserServices != -1 && (sLastTimeCheckUserServices + TIME_CHECK_USER_SERVICES > now)) {
            return;
        }

        if (TextUtils.isEmpty(CredentialsManager.getLoginToken(context))) {
            return;
        }

        IVolleyCallback profileCallback = result -> {

            if (SSOResult.Status.SUCCESS == result.getStatus()) {
                return;
            }

            String login = CredentialsManager.getLogin(context);
            String password = CredentialsManager.getPassword(context);
            // The outcome of the re-login is not used; login itself stores the new token and
            // credentials.
            ISSOResult loginCallback = loginResult -> {
            };

            login(context, login, password, null, loginCallback);
        };

        // user profile information is updated
        getProfile(context, profileCallback);
    }

    /**
     * Free articles and users with NEWS access always read; LIMITED users read only limited-access
     * articles; everyone else sees the SOFT paywall.
     */
    public void canReadArticle(final Context context, final Article article, final IArticleDetailFragment fragment) {

        if (article.isFreeAccess()) {
            fragment.hidePaywall();
            return;
        }

        if (!CredentialsManager.hasAccessToService(context, SSOService.NEWS)) {
            if (CredentialsManager.hasAccessToService(context, SSOService.LIMITED)) {
                if (article.isLimitedAccess()) {
                    fragment.hidePaywall();
                } else {
                    fragment.displayPaywall(PaywallType.SOFT);
                }
            } else {
                fragment.displayPaywall(PaywallType.SOFT);
            }
        } else {
            fragment.hidePaywall();
        }
    }
}
