/*
 * Each constant pairs a request path template and an HTTP method with mutable state: a base URL,
 * the current path and the JSON body parameters. Enum constants are single shared instances, so
 * every caller using the same constant shares that state. Callers set the base URL, fill the
 * template with formatPath, optionally append query parts and body parameters, then read getUrl,
 * getMethod and getBody. resetValues restores the path and the body before reuse.
 */
package com.prirovan.connector.sdk.web;

import com.prirovan.connector.sdk.exception.PreferencesException;
import com.prirovan.connector.sdk.exception.PreferencesException.Occasion;
import com.prirovan.connector.sdk.model.entity.ManagerEntity.FormatPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enum defines all available URIs called by the
 * HTTP client.
 * <p>
 * <code>UriDirector</code> also creates URIs with parameters
 * as needed.
 *
 */
public enum UriDirector {

    /**
     * formatPath fills the %s placeholders by position. A template that already holds a query,
     * such as USER_INFO, makes appendPath join with an ampersand.
     */
    REGISTER_DEVICE("/tracking/service/%s/stream", Method.POST),
    GENERATE_TRACKING_ID("/tracking/stream", Method.POST),
    REGISTER_ACCOUNT("/user", Method.POST),
    REGISTER_PURCHASE("/purchase/android", Method.POST),
    ASSIGN_PURCHASE_TO_USER("/purchase/android/assign_user", Method.POST),
    LOGIN_NAME_INFO("/user/%s/login", Method.GET),
    LOGIN_NAME_CHANGE("/user/%s/login", Method.PUT),
    LOGIN_ALIAS_CHANGE("/user/%s/login_alias", Method.PUT),
    PASSWORD_CHANGE("/user/%s/password", Method.PUT),
    AUTH_LOGIN_TICKET("/auth/loginticket", Method.POST),
    AUTH_SESSION_GLOBAL("/auth/session", Method.POST),
    AUTH_SESSION_GLOBAL_VALIDATE("/auth/session/%s", Method.GET),
    AUTH_SESSION_GLOBAL_TERMINATE("/auth/session/%s", Method.DELETE),
    AUTH_SERVICE_TICKET("/auth/serviceticket", Method.POST),
    AUTH_SERVICE_SESSION("/auth/servicesession", Method.POST),
    AUTH_SERVICE_SESSION_VALIDATE("/auth/service/%s/session/%s", Method.GET),
    AUTH_SERVICE_SESSION_TERMINATE("/auth/service/%s/session/%s", Method.DELETE),
    USER_INFO("/user/%s/info?service_id=%s", Method.GET),
    USER_ACCOUNT_STATE("/user/%s/state", Method.GET),
    USER_ACCOUNT_STATE_ACTIVATE("/user/%s/state/activate", Method.POST),
    USER_ACCOUNT_STATE_DEACTIVATE("/user/%s/state/deactivate", Method.POST),
    USER_ACCOUNT_STATE_LOCK("/user/%s/state/lock", Method.POST),
    USER_ACCOUNT_STATE_UNLOCK("/user/%s/state/unlock", Method.POST),
    USER_ACCOUNT_SERVICE_STATE("/user/%s/service/%s/state", Method.GET),
    USER_ACCOUNT_SERVICE_STATE_ACTIVATE("/user/%s/service/%s/state/activate", Method.POST),
    USER_ACCOUNT_SERVICE_STATE_DEACTIVATE("/user/%s/service/%s/state/deactivate", Method.POST),
    USER_ACCOUNT_SERVICE_STATE_LOCK("/user/%s/service/%s/state/lock", Method.POST),
    USER_ACCOUNT_SERVICE_STATE_UNLOCK("/user/%s/service/%s/state/unlock", Method.POST),
    USER_ACCOUNT_DELETE("/user/%s", Method.DELETE),
    USER_MASTER_DATA("/user/%s/masterdata", Method.GET),
    USER_MASTER_DATA_KEY_INFO("/user/%s/masterdata/%s", Method.GET),
    USER_MASTER_DATA_KEY("/user/%s/masterdata", Method.PATCH),
    USER_MASTER_DATA_DELETE("/user/%s/masterdata/%s", Method.DELETE),
    OPT_IN_MODIFY("/user/%s/optins", Method.POST),
    OPT_IN_RETRIEVE("/user/%s/optins", Method.GET),
    OFFER_INFO("/service/%s/offers?tracking_id=%s&user_id=%s", Method.GET),
    TRACK_EVENTS("/tracking/service/%s/stream/%s", Method.POST),
    ENTITLEMENT_USER("/user/%s/entitlements", Method.GET),
    USER_BOOKMARKS("/user/%s/bookmarks/stores/%s?site=%s", Method.GET),
    USER_DOCUMENT("/user/%s/bookmarks/stores/%s/documents/%s?site=%s", Method.GET),
    USER_DOCUMENT_UPDATE("/user/%s/bookmarks/stores/%s/documents/%s", Method.PUT),
    USER_DOCUMENT_DELETE("/user/%s/bookmarks/stores/%s/documents/%s?site=%s", Method.DELETE),
    USER_READ_DOCUMENTS("/user/%s/stores/%s/read_documents", Method.GET);


    /**
     * Null until setBaseUrl succeeds, so getUrl needs that call first to give a usable address.
     */
    private String baseUrl;
    private String path;
    /**
     * Never reassigned after construction; path starts as this value and is rebuilt from it on
     * each formatPath.
     */
    private String template;
    private Method method;

    /**
     * Body parameters as an object; getBody prefers these over paramArray whenever this object
     * holds any key.
     */
    private JSONObject params;
    private JSONArray paramArray;

    UriDirector(
            final String uri,
            final Method requestMethod) {
        template = uri;
        method = requestMethod;
        // Sets the initial path and empty body containers, so getBody and appendParam work before
        // any other call.
        resetValues();
    }

    /**
     * Get full URL (BaseURL + Path).
     *
     * @return URL string
     */
    public final String getUrl() {
        // With base URL B and LOGIN_NAME_INFO formatted with 42, the result is B followed by
        // /user/42/login.
        return baseUrl + path;
    }

    /**
     * Set base URL.
     *
     * @param url the URL string to set
     * @throws PreferencesException if given argument is invalid
     */
    public final void setBaseUrl(final String url)
            throws PreferencesException {
        final String fieldName = "base_url";

        // A failed check throws before the assignment, so the previous base URL stays.
        validateParam(fieldName, url, Occasion.URI_INSPECT);

        baseUrl = url;
    }

    public final Method getMethod() {
        return method;
    }

    /**
     * Formats the URL by inserting given
     * parameters in {@code FormatPath}.
     *
     * @param formatPaths Format path to use
     * @throws PreferencesException if a path key/value is invalid
     */
    @SuppressWarnings({"ConstantConditions", "varargs"})
    public final UriDirector formatPath(final FormatPath[] formatPaths)
            throws PreferencesException {
        List<String> paths = new ArrayList<>();

        // Values are validated in order, and the first invalid one throws before path changes.
        for (FormatPath f : formatPaths) {
            final String key = f.getKey();
            final String value = f.getValue();

            validateParam(key, value, Occasion.URI_PATH);

            paths.add(value);
        }

        // Formats from template rather than from the current path, so anything appended earlier is
        // discarded; call appendPath after this. Example: USER_ACCOUNT_SERVICE_STATE with 42 and
        // svc gives /user/42/service/svc/state. Extra values are ignored, and too few make
        // String.format throw MissingFormatArgumentException.
        path = String.format(template, paths.toArray());

        return this;
    }

    public final void appendPath(final String name, final String p)
            throws PreferencesException {
        validateParam(name, p, Occasion.MANDATORY);

        // p is appended as given, with no encoding. For example, lang=en on /user/42/login gives
        // /user/42/login?lang=en, and a second call adds &x=y.
        if (path.contains("?")) {
            path += "&" + p;
        } else {
            path += "?" + p;
        }
    }

    public final UriDirector appendParam(
            final String fieldName,
            final String s)
            throws PreferencesException {
        validateParam(fieldName, s, Occasion.MANDATORY);

        try {
            // A repeated fieldName replaces its earlier value in the body object.
            params.put(fieldName, s);
        } catch (JSONException e) {
            throw new PreferencesException(Occasion.MANDATORY, fieldName, s, this);
        }

        return this;
    }

    public final UriDirector appendParamBool(
            final String fieldName,
            final Boolean s)
            throws PreferencesException {
        // Uses PreferencesException.isValidBool rather than the string check used elsewhere.
        if (!PreferencesException.isValidBool(fieldName, s)) {
            throw new PreferencesException(Occasion.MANDATORY,
                    fieldName,
                    String.valueOf(s),
                    this);
        }

        try {
            params.put(fieldName, s);
        } catch (JSONException e) {
            throw new PreferencesException(Occasion.MANDATORY,
                    fieldName,
                    s.toString(),
                    this);
        }

        return this;
    }

    /**
     * Returns the object params as body string, or else the
     * array params, or an empty string if both are empty.
     *
     * @return the appropriate body/param string
     */
    final String getBody() {
        // Object params win, the array is used only while the object is empty, and an empty string
        // means no body.
        if (params.length() == 0) {
            if (paramArray.length() == 0) {
                return "";
            }

            return paramArray.toString();
        } else if (params.length() == 0) {
            return "";
        }

        return params.toString();
    }

    public final void setParams(final JSONObject p)
            throws PreferencesException {
        Occasion occasion = Occasion.MANDATORY;
        Iterator<String> it = p.keys();
        String fieldName;
        String value = null;

        while (it.hasNext()) {
            fieldName = it.next();

            try {
                // Each value is read with getString and validated, and the first failure throws
                // while the stored params stay unchanged.
                value = p.getString(fieldName);

                validateParam(fieldName, value, occasion);
            } catch (JSONException e) {
                throw new PreferencesException(Occasion.MANDATORY,
                        fieldName,
                        value,
                        this);
            }
        }

        // Replaces any parameters added earlier through appendParam or appendParamBool.
        this.params = p;
    }

    public final void setParams(final JSONArray p) throws PreferencesException {
        if (p == null) {
            throw new PreferencesException(Occasion.MANDATORY);
        }

        // Array elements are not checked, and getBody sends the array only while the object params
        // are empty.
        paramArray = p;
    }

    /**
     * Resets content of URL to the initial state.
     * <p>
     * The path is reset to the template and the HTTP body params are removed.
     *
     * @return URI with initial state.
     */
    public final UriDirector resetValues() {
        // The constant's state outlives a request, so calling this between uses keeps old path
        // parts and body values out of the next call.
        path = template;
        params = new JSONObject();
        paramArray = new JSONArray();

        return this;
    }

    private void validateParam(
            final String fieldName,
            final String value,
            final Occasion occasion)
            throws PreferencesException {
        // The exception carries the given occasion, which records the step that rejected the
        // value.
        if (!PreferencesException.isValid(fieldName, value)) {
            throw new PreferencesException(occasion, fieldName, value, this);
        }
    }

    public enum Method {
        GET, POST, PUT, DELETE, PATCH
    }

}
