/*
 * Sends HTTP calls through one Volley queue and reports their outcome through VolleyResult.
 * Callers pass a VolleyParams to one of the public request methods; when params.fromCache() is
 * set, the body last stored for that URL in PreferencesManager is replayed, and otherwise a Volley
 * request is built and enqueued with a timeout and retry policy, provided
 * AppHelper.isNetworkConnection allows it. Successful JSON and XML bodies are stored by URL,
 * optionally run through the parser held in the params, and sent as success. Failures go through a
 * shared error listener that follows 301, 302 and 303 redirects by re-entering the matching
 * request method, or turns the error body into an unknown-error result. init must run before any
 * network request, since enqueueing uses the queue it creates.
 */
package lu.ralsalor.app.core.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.helper.ExceptionHelper;
import lu.ralsalor.app.core.model.VolleyParams;
import lu.ralsalor.app.core.model.VolleyResult;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyManager {

    /**
     * Log tag for JSON parse failures and for exceptions passed to ExceptionHelper.
     */
    public static final String TAG = "VolleyManager";
    /**
     * Charset name used to URL-encode values in getBodyToSign and as the fallback when a
     * response's Content-Type names no charset.
     */
    public static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * reached through getInstance.
     */
    private static final VolleyManager sInstance = new VolleyManager();
    /**
     * Null until init runs; every network request is added here by enqueue.
     */
    private RequestQueue mRequestQueue;

    public static VolleyManager getInstance() {
        return sInstance;
    }

    private VolleyManager() {
    }

    public void init(Context context) {
        // Instantiate the cache
        int cacheSize = 1024 * 1024; // 1MB
        // Volley keeps reusable responses here, up to 1 MB in the app's cache directory; this is
        // separate from the per-URL bodies PreferencesManager stores for fromCache replays.
        Cache cache = new DiskBasedCache(context.getCacheDir(), cacheSize);
        // Set up the network to use HttpURLConnection as the HTTP client
        Network network = new BasicNetwork(new HurlStack());
        // Instantiate the RequestQueue with the cache and network. Start the queue.
        mRequestQueue = new RequestQueue(cache, network);
        // Requests added to the queue are only dispatched once start has launched its cache and
        // network dispatcher threads.
        mRequestQueue.start();
    }

    /**
     * Fails with a NullPointerException if init was never called, because mRequestQueue is still
     * null.
     */
    private void enqueue(Request request) {
        mRequestQueue.add(request);
    }

    /**
     * Private string path used by the JSON fallbacks and by redirects of STRING requests. The
     * success listener is read from params, so a listener installed there by requestForJSON or
     * requestForJSONAndStringResponse still applies after a redirect; with none set, the raw body
     * is sent as success without being stored.
     */
    private void requestForString(final VolleyParams params) {
        if (params.fromCache()) {
            requestFromCache(params, RequestResultType.STRING);
        } else {
            BaseStringRequest request = new BaseStringRequest(params, RequestResultType.STRING,
                    params.getSuccessStringListener() != null
                            ? params.getSuccessStringListener()
                            : new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    logResponse(params.getUrl(), response);
                                    VolleyResult.sendSuccess(params, response);
                                }
                            });
            checkRequestAndEnqueue(params, request);
        }
    }

    /**
     * Like requestForJSON, except that when a JSON body is sent the reply is not parsed as JSON:
     * JsonRequestStringResponse wraps the raw text as {"result": text}, so a reply of OK arrives
     * as {"result":"OK"}. Without a JSON body it takes the same string route and JSON parsing as
     * requestForJSON.
     */
    public void requestForJSONAndStringResponse(final VolleyParams params) {
        if (params.fromCache()) {
            requestFromCache(params, RequestResultType.JSON);
        } else {
            // A JSON body counts only when it is present and its text is non-empty; otherwise a
            // string request goes out, whose form parameters from params, if any, make up the
            // body.
            if (params.getJsonRequest() != null && !TextUtils.isEmpty(params.getJsonRequest().toString())) {
                JsonRequestStringResponse request = new JsonRequestStringResponse(params.getHttpMethod(),
                        params.getUrl(),
                        params.getJsonRequest(),
                        params.getSuccessJsonListener() != null
                                ? params.getSuccessJsonListener()
                                : new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        logResponse(params.getUrl(), response);
                                        if (response != null) {
                                            // The wrapper object is stored by URL, so a later
                                            // fromCache replay parses it back into the same
                                            // {"result": ...} shape.
                                            PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response.toString());
                                        } else {
                                            VolleyResult.sendSuccess(params, null);
                                        }
                                        processJSONResponse(params, response);
                                    }
                                },
                        params.getErrorListener() != null
                                ? params.getErrorListener()
                                : new ErrorListener(params, RequestResultType.JSON)) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Non-empty headers from params replace the request's default headers
                        // entirely instead of being added to them.
                        if (!params.getHeaders().isEmpty()) {
                            return params.getHeaders();
                        } else {
                            return super.getHeaders();
                        }
                    }
                };
                checkRequestAndEnqueue(params, request);
            } else {
                // Not using params.getSuccessJsonListener(), since we will convert the JSON String to JSON Object
                params.setSuccessStringListener(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logResponse(params.getUrl(), response);
                        try {
                            PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response);
                            // An empty body is stored and reported as a null success; a non-empty
                            // body that is not a JSON object is stored first and then ends as an
                            // unknown error.
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject result = new JSONObject(response);
                                processJSONResponse(params, result);
                            } else {
                                VolleyResult.sendSuccess(params, null);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                            VolleyResult.sendUnknownError(params, null);
                        }
                    }

                });
                // requestForString reads the listener just set on params; setting it overwrites
                // any string listener the caller had placed there.
                requestForString(params);
            }
        }
    }

    /**
     * Requests a JSON object. With a non-empty JSON body it sends that body and Volley parses the
     * reply as a JSON object; otherwise it issues a string request and parses the reply text
     * itself. In both cases the reply is stored by URL for later fromCache replays before
     * processJSONResponse delivers it.
     */
    public void requestForJSON(final VolleyParams params) {
        if (params.fromCache()) {
            requestFromCache(params, RequestResultType.JSON);
        } else {
            if (params.getJsonRequest() != null && !TextUtils.isEmpty(params.getJsonRequest().toString())) {
                JsonObjectRequest request = new JsonObjectRequest(params.getHttpMethod(),
                        params.getUrl(),
                        params.getJsonRequest(),
                        params.getSuccessJsonListener() != null
                                ? params.getSuccessJsonListener()
                                : new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        logResponse(params.getUrl(), response);
                                        if (response != null) {
                                            // Stored before processJSONResponse runs, so the copy
                                            // for replay is in place before any caller callback.
                                            PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response.toString());
                                        } else {
                                            VolleyResult.sendSuccess(params, null);
                                        }
                                        processJSONResponse(params, response);
                                    }
                                },
                        params.getErrorListener() != null
                                ? params.getErrorListener()
                                : new ErrorListener(params, RequestResultType.JSON)) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        if (!params.getHeaders().isEmpty()) {
                            return params.getHeaders();
                        } else {
                            return super.getHeaders();
                        }
                    }
                };
                checkRequestAndEnqueue(params, request);
            } else {
                // Not using params.getSuccessJsonListener(), since we will convert the JSON String to JSON Object
                params.setSuccessStringListener(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logResponse(params.getUrl(), response);
                        try {
                            // The raw body is stored before parsing, so a body that later fails to
                            // parse is still served from cache (where it ends in an error too).
                            PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject result = new JSONObject(response);
                                processJSONResponse(params, result);
                            } else {
                                VolleyResult.sendSuccess(params, null);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                            VolleyResult.sendUnknownError(params, null);
                        }
                    }

                });
                requestForString(params);
            }

        }
    }

    /**
     * Requests XML as text. A non-empty reply is stored by URL and passed to processXMLResponse;
     * an empty reply is not stored and ends as an unknown error. A string listener already set in
     * params replaces all of this handling.
     */
    public void requestForXML(final VolleyParams params) {
        if (params.fromCache()) {
            requestFromCache(params, RequestResultType.XML);
        } else {
            BaseStringRequest request = new
                    BaseStringRequest(params, RequestResultType.XML,
                    params.getSuccessStringListener() != null
                            ? params.getSuccessStringListener()
                            : new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    logResponse(params.getUrl(), response);
                                    if (!TextUtils.isEmpty(response)) {
                                        PreferencesManager.setPrefVolleyContent(params.getContext(), params.getUrl(), response);
                                        processXMLResponse(params, response);
                                    } else {
                                        VolleyResult.sendUnknownError(params, null);
                                    }
                                }
                            });

            checkRequestAndEnqueue(params, request);
        }

    }

    /**
     * Requests raw bytes. Unlike the other entry points it never checks fromCache and never stores
     * the reply, so each call needs the network check to pass.
     */
    public void requestForByte(final VolleyParams params) {
        ByteRequest request = new ByteRequest(
                params,
                RequestResultType.BYTE,
                params.getSuccessByteListener() != null
                        ? params.getSuccessByteListener()
                        : new Response.Listener<byte[]>() {
                            @Override
                            public void onResponse(byte[] response) {
                                logResponse(params.getUrl(), response);
                                processByteResponse(params, response);
                            }
                        });
        checkRequestAndEnqueue(params, request);
    }

    /**
     * Builds a form-style string from every entry, each value URL-encoded and each pair followed
     * by &, so {a="x y"} gives "a=x+y&" and an empty map gives an empty string. Pairs appear in
     * the map's iteration order, so a caller needing a fixed order must pass an ordered map.
     */
    public static String getBodyToSign(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        Iterator<String> paramsIterator = params.keySet().iterator();
        try {
            while (paramsIterator.hasNext()) {
                String key = paramsIterator.next();
                String value = params.get(key);
                encodedParams.append(String.format("%s=%s", key, URLEncoder.encode(value, DEFAULT_ENCODING)));
                encodedParams.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the pairs appended so far are returned.
            ExceptionHelper.handleException(TAG, e);
        }
        return encodedParams.toString();
    }

    /**
     * Replays the last body stored for this URL without any network call. Only JSON and XML
     * content is delivered. For other types a non-empty stored body produces no callback, and an
     * empty one, or stored JSON that does not parse, sends an unknown error.
     */
    private void requestFromCache(final VolleyParams params, final RequestResultType requestResultType) {
        try {
            String response = PreferencesManager.getPrefVolleyContent(params.getContext(), params.getUrl());
            if (!TextUtils.isEmpty(response)) {
                if (RequestResultType.JSON == requestResultType) {
                    JSONObject result = new JSONObject(response);
                    processJSONResponse(params, result);
                } else if (RequestResultType.XML == requestResultType) {
                    processXMLResponse(params, response);
                }
            } else {
                VolleyResult.sendUnknownError(params, null);
            }
        } catch (JSONException e) {
            // Corrupt stored JSON ends the request with an unknown error.
            ExceptionHelper.handleException(TAG, e);
            VolleyResult.sendUnknownError(params, null);
        }
    }

    private void checkRequestAndEnqueue(VolleyParams params, Request request) {
        // When AppHelper.isNetworkConnection is false nothing is enqueued and a network error is
        // sent at once.
        if (AppHelper.isNetworkConnection(params.getContext())) {
            logRequest(request);
            // Lets Volley's disk cache from init keep the response, subject to its cache headers.
            request.setShouldCache(true);
            // Volley grows the timeout by timeout × multiplier on each retry, so a multiplier of 1
            // doubles it: 30 s, 60 s, 120 s and so on, for up to 6 attempts in all. Only a GET is
            // sent again: a repeated POST, PUT or DELETE would repeat its effect.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, request.getMethod() == Request.Method.GET ? 5 : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            enqueue(request);
        } else {
            VolleyResult.sendNetworkError(params);
        }
    }

    /**
     * Bytes go straight to the caller; no parser is applied to them.
     */
    private void processByteResponse(VolleyParams params, byte[] response) {
        VolleyResult.sendSuccess(params, response);
    }

    /**
     * When params holds a parser, its result replaces the JSONObject as the success value; parse
     * has to run before getResult reads it.
     */
    private void processJSONResponse(VolleyParams params, JSONObject response) {
        Object result = response;
        if (params.getParser() != null) {
            params.getParser().parse(response);
            result = params.getParser().getResult();
        }
        VolleyResult.sendSuccess(params, result);
    }

    /**
     * The text is turned back into UTF-8 bytes because this parser is given a stream.
     */
    private void processXMLResponse(VolleyParams params, String response) {
        Object result = response;
        if (params.getParser() != null) {
            ByteArrayInputStream input = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
            params.getParser().parse(input, true);
            result = params.getParser().getResult();
        }
        VolleyResult.sendSuccess(params, result);
    }

    /**
     * Mirrors processJSONResponse for failures: the error parser's result, or else the raw error
     * JSON, which may be null, is sent as an unknown error.
     */
    private void processJSONError(VolleyParams params, JSONObject response) {
        Object result = response;
        if (params.getErrorParser() != null) {
            params.getErrorParser().parse(response);
            result = params.getErrorParser().getResult();
        }
        VolleyResult.sendUnknownError(params, result);
    }

    /**
     * Default error handler, used only when params carries no error listener; a caller-supplied
     * listener therefore gets neither redirect following nor error-body parsing.
     */
    private class ErrorListener implements Response.ErrorListener {
        /**
         * Decides which entry point a redirect re-enters.
         */
        private final RequestResultType mRequestResultType;
        private final VolleyParams mVolleyParams;

        ErrorListener(VolleyParams params, RequestResultType requestResultType) {
            this.mVolleyParams = params;
            this.mRequestResultType = requestResultType;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null && error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                // A 301, 302 or 303 is followed: the Location header becomes the params URL and
                // the request starts again through the entry point for its type.
                if (HttpURLConnection.HTTP_MOVED_PERM == statusCode
                        || HttpURLConnection.HTTP_MOVED_TEMP == statusCode
                        || HttpURLConnection.HTTP_SEE_OTHER == statusCode) {
                    String url = error.networkResponse.headers.get("Location");
                    logRedirect(url);
                    // The params object is changed in place, so the new URL is also the key under
                    // which bodies are stored and replayed afterwards.
                    mVolleyParams.setUrl(url);
                    switch (mRequestResultType) {
                        case BYTE:
                            requestForByte(mVolleyParams);
                            break;
                        case JSON:
                            // JSON-typed requests, including those built by
                            // requestForJSONAndStringResponse, re-enter requestForJSON.
                            requestForJSON(mVolleyParams);
                            break;
                        case STRING:
                            requestForString(mVolleyParams);
                            break;
                        case XML:
                            requestForXML(mVolleyParams);
                            break;
                    }
                } else {
                    // Any other HTTP status: a JSON error body is handed to processJSONError, and
                    // a missing or non-JSON body gives null.
                    JSONObject jsonError = parseNetworkResponse(error.networkResponse);
                    processJSONError(mVolleyParams, jsonError);
                    logError(mVolleyParams.getUrl(), error);
                }
            } else {
                // No HTTP response at all, as with a timeout, so the error result is built from
                // null.
                JSONObject jsonError = parseNetworkResponse(error.networkResponse);
                processJSONError(mVolleyParams, jsonError);
                logError(mVolleyParams.getUrl(), error);
            }
        }

        /**
         * Decodes the body with the charset from Content-Type, falling back to UTF-8, and returns
         * null instead of throwing when the body is absent, cannot be decoded or is not a JSON
         * object.
         */
        private JSONObject parseNetworkResponse(NetworkResponse networkResponse) {
            if (networkResponse != null && networkResponse.data != null) {
                try {
                    String body = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, DEFAULT_ENCODING));
                    return new JSONObject(body);
                } catch (UnsupportedEncodingException | JSONException je) {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * StringRequest whose headers and form parameters come from params, with the error listener
     * chosen the same way as in the JSON requests.
     */
    private class BaseStringRequest extends StringRequest {
        private final VolleyParams mParams;

        BaseStringRequest(VolleyParams params, RequestResultType requestResultType, Response.Listener<String> listener) {
            super(params.getHttpMethod(),
                    params.getUrl(),
                    listener,
                    params.getErrorListener() != null
                            ? params.getErrorListener()
                            : new ErrorListener(params, requestResultType));
            this.mParams = params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            if (mParams.getHeaders() != null && !mParams.getHeaders().isEmpty()) {
                return mParams.getHeaders();
            } else {
                return super.getHeaders();
            }
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley encodes this map as the form body of a POST or PUT; an empty or missing map
            // falls back to the default, which sends no body.
            if (mParams.getParameters() != null && !mParams.getParameters().isEmpty()) {
                return mParams.getParameters();
            } else {
                return super.getParams();
            }
        }
    }

    /**
     * Request that hands the response bytes to its listener without decoding them.
     */
    private class ByteRequest extends Request<byte[]> {
        private final VolleyParams mParams;
        private final Response.Listener<byte[]> mListener;

        ByteRequest(VolleyParams params, RequestResultType requestResultType, Response.Listener<byte[]> listener) {
            super(params.getHttpMethod(),
                    params.getUrl(),
                    params.getErrorListener() != null
                            ? params.getErrorListener()
                            : new ErrorListener(params, requestResultType));
            this.mParams = params;
            this.mListener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            if (!mParams.getHeaders().isEmpty()) {
                return mParams.getHeaders();
            } else {
                return super.getHeaders();
            }
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (!mParams.getParameters().isEmpty()) {
                return mParams.getParameters();
            } else {
                return super.getParams();
            }
        }

        /**
         * Volley calls this on the main thread, since the queue from init delivers through the
         * main looper.
         */
        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // The bytes pass through unchanged, with cache entry details taken from the response
            // headers for Volley's disk cache.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * JSON request whose response side returns the body as text inside a JSON object instead of
     * parsing it.
     */
    private class JsonRequestStringResponse extends JsonObjectRequest {

        public JsonRequestStringResponse(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        /**
         * Volley picks the method here: POST when a JSON body is given, GET otherwise.
         */
        public JsonRequestStringResponse(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(url, jsonRequest, listener, errorListener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Without a charset in Content-Type the body is read as UTF-8.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_ENCODING));
                JSONObject responseToSend = new JSONObject();
                // Storing the text as a string value means any body, JSON or not, fits in the
                // wrapper.
                responseToSend.put("result", jsonString);
                return Response.success(responseToSend, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

    }

    /**
     * Hard-wired to false, so every log method below returns without building output.
     */
    private static boolean isLogsEnabled() {
        return false;
    }

    private static void logRequest(Request request) {
        // Headers and body may carry credentials, so they are only logged when logging is enabled
        if (!isLogsEnabled()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(" \n\n\n");
            builder.append("---------------------------------------\n");
            builder.append("*************** REQUEST ***************\n");
            builder.append("\n");

            // Starts as GET, so a method code the switch does not list is labelled GET.
            String method = "GET";
            switch (request.getMethod()) {
                case Request.Method.DELETE:
                    method = "DELETE";
                    break;
                case Request.Method.GET:
                    method = "GET";
                    break;
                case Request.Method.HEAD:
                    method = "HEAD";
                    break;
                case Request.Method.OPTIONS:
                    method = "OPTIONS";
                    break;
                case Request.Method.PATCH:
                    method = "PATCH";
                    break;
                case Request.Method.POST:
                    method = "POST";
                    break;
                case Request.Method.PUT:
                    method = "PUT";
                    break;
                case Request.Method.TRACE:
                    method = "TRACE";
                    break;
            }

            builder.append(String.format("METHOD: %s\n", method));
            builder.append(String.format("CONTENT TYPE: %s\n", request.getBodyContentType()));
            builder.append(String.format("URL: %s\n", request.getUrl()));

            if (request.getHeaders().size() == 0) {
                builder.append("HEADERS: /\n");
            } else {
                builder.append("HEADERS:\n");
                for (Iterator it = request.getHeaders().keySet().iterator(); it.hasNext(); ) {
                    Object key = it.next();
                    // %S prints the header name in upper case, so content-type is shown as
                    // CONTENT-TYPE.
                    builder.append(String.format("     %S -> %s\n", key, request.getHeaders().get(key)));
                }
            }

            if (request.getBody() != null) {
                builder.append(String.format(
                        "BODY: %s\n", IOUtils.toString(request.getBody(), "UTF_8")));
                builder.append("---------------------------------------\n");
                builder.append(" \n\n\n");
            }

            log(builder.toString());
        } catch (AuthFailureError | IOException e) {
            ExceptionHelper.handleException(TAG, e);
        }
    }

    /**
     * Only the length is logged, as "Bytes: 512" for a 512-byte reply.
     */
    private static void logResponse(String url, byte[] response) {
        logResponse(url, String.format(
                "Bytes: %d", response.length));
    }

    private static void logResponse(String url, JSONObject response) {
        // A null JSON reply is logged as /.
        logResponse(url, response != null ? response.toString() : "/");
    }

    private static void logResponse(String url, String response) {
        if (isLogsEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append(" \n\n\n");
            builder.append("---------------------------------------\n");
            builder.append("*********** RESPONSE SUCCESS **********\n");
            builder.append(" \n");

            builder.append(String.format("URL: %s\n", url));
            builder.append(response);

            builder.append("---------------------------------------\n");
            builder.append(" \n\n\n");
            log(builder.toString());
        }
    }

    private static void logRedirect(String url) {
        if (isLogsEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append(" \n\n\n");
            builder.append("---------------------------------------\n");
            builder.append("\n");
            builder.append("**************** REDIRECT ***************\n");
            builder.append(" \n");

            builder.append(String.format("URL: %s\n", url));

            builder.append("---------------------------------------\n");
            builder.append(" \n\n\n");
            log(builder.toString());
        }
    }

    private static void logError(String url, VolleyError error) {
        if (isLogsEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append(" \n\n\n");
            builder.append("---------------------------------------\n");
            builder.append("\n");
            builder.append("*********** RESPONSE ERROR ************\n");
            builder.append("\n");

            builder.append(String.format("URL: %s\n", url));
            // An empty error message is shown as /.
            builder.append(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "/\n");
            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                builder.append(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                builder.append(" \n");
            }

            builder.append("---------------------------------------\n");
            builder.append(" \n\n\n");
            log(builder.toString());
        }
    }

    /**
     * Every entry built above goes to LogsManager under the HTTP_REQUEST type.
     */
    private static void log(String log) {
        LogsManager.log(LogsManager.LogType.HTTP_REQUEST, log);
    }

    /**
     * Tells requestFromCache how to replay a stored body and tells ErrorListener which entry point
     * a redirect re-enters.
     */
    private enum RequestResultType {
        BYTE,
        JSON,
        STRING,
        XML
    }

}
