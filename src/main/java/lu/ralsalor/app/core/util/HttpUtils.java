/*
 * Sends GET, POST and PUT requests through HttpURLConnection and either hands back the response
 * body as a stream or reads it fully into a string. Every request method follows the same order:
 * reset the process-wide cookie handler, build and encode the URL, set timeouts and headers,
 * connect, write any body, then pass the connection to handleWebResponse. That helper turns any
 * status outside 200–399 into an HttpRequestException after logging the error body. A JSON string
 * body takes precedence over form parameters, which are URL-encoded by formatRequestParameters.
 * download wraps the GET path to store a response in a file.
 */
package lu.ralsalor.app.core.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import lu.ralsalor.app.core.exception.HttpRequestException;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.helper.ExceptionHelper;
import lu.ralsalor.app.core.manager.LogsManager;
import lu.ralsalor.app.core.manager.LogsManager.LogType;

public class HttpUtils {
    /*
    / Constants
    / ****************************************************** */
    private static final int DEFAULT_TIMEOUT = 60000; // in milliseconds (60 seconds)
    /**
     * Used both to URL-encode form parameter values and to decode response bodies in the *ToString
     * methods.
     */
    public static final String DEFAULT_URL_ENCODING = "UTF-8";
    private static final String TAG = HttpUtils.class.getSimpleName();

    // Logs
    private static final boolean LOGS_ENABLED = false;

    /*
    / GET Wrappers
    / ****************************************************** */
    public static InputStream get(Context context, Uri url) throws IOException, HttpRequestException
    {
        // Sends the request without any extra headers.
        return get(context, url, null);
    }

    /**
     * Spaces in the URL are turned into "-" before UriUtils encodes it; only this GET path does
     * that replacement. The returned stream is open and belongs to the caller, who must close it.
     */
    public static InputStream get(Context context, Uri url, Map<String, String> headers) throws IOException, HttpRequestException
    {
        // Log
        LogsManager.log(LogType.HTTP_REQUEST, "------------------");
        LogsManager.log(LogType.HTTP_REQUEST, "------ GET -------");
        LogsManager.log(LogType.HTTP_REQUEST, "------------------");

        // Reset Cookies Manager
        resetCookiesManager();

        // Get the connection
        URL webUrl = new URL(UriUtils.encodeUri(context, url.toString().replace(" ", "-")));
        LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), "URL: %s", webUrl.toString()));
        // openConnection only creates the connection object; timeouts and headers must be set
        // before connect() below, or HttpURLConnection rejects them.
        HttpURLConnection connection = (HttpURLConnection) webUrl.openConnection();

        // Add the headers and the parameters to the request
        connection.setReadTimeout(DEFAULT_TIMEOUT);
        connection.setConnectTimeout(DEFAULT_TIMEOUT);

        // A null map means no extra headers. setRequestProperty replaces any earlier value under
        // the same name, so a duplicate key keeps its last value.
        if(headers != null) {
            LogsManager.log(LogType.HTTP_REQUEST, "HEADERS:");

            for (String header : headers.keySet()) {
                LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), ".      %s  --->  %s", header, headers.get(header)));
                connection.setRequestProperty(header, headers.get(header));
            }
        }

        // Connect
        connection.connect();

        // Return response
        return handleWebResponse(context, connection);
    }

    /*
    / POST Wrappers
    / ****************************************************** */
    public static InputStream post(Context context, Uri url, Map<String, String> parameters) throws IOException, HttpRequestException
    {
        // Sends form parameters only, so the body is URL-encoded and Content-Type is
        // form-urlencoded.
        return post(context, url, parameters, null, null);
    }

    public static InputStream post(Context context, Uri url, Map<String, String> headers, String data) throws IOException, HttpRequestException
    {
        // Sends data as a JSON body, with no form parameters.
        return post(context, url, null, headers, data);
    }

    public static InputStream post(Context context, Uri url, Map<String, String> parameters, Map<String, String> headers) throws IOException, HttpRequestException
    {
        // Sends form parameters plus extra headers, with no JSON body.
        return post(context, url, parameters, headers, null);
    }

    /**
     * When data is non-null it is sent as the JSON body and parameters are ignored; otherwise
     * parameters, if any, are sent form-encoded. When both are null, no body is written.
     */
    public static InputStream post(Context context, Uri url, Map<String, String> parameters, Map<String, String> headers, String data) throws IOException, HttpRequestException
    {
        // Log
        LogsManager.log(LogType.HTTP_REQUEST, "------------------");
        LogsManager.log(LogType.HTTP_REQUEST, "------ POST ------");
        LogsManager.log(LogType.HTTP_REQUEST, "------------------");

        // Reset Cookies Manager
        resetCookiesManager();

        // Get the connection
        URL webUrl = new URL(UriUtils.encodeUri(context, url.toString()));
        LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), "URL: %s", webUrl.toString()));
        HttpURLConnection connection = (HttpURLConnection) webUrl.openConnection();

        // Add the headers and the parameters to the request
        connection.setRequestMethod("POST");
        // Asks the server not to keep the connection alive after this single exchange.
        connection.setRequestProperty("Connection", "close");

        // The body type is chosen only by whether data is set: a non-null data string, even an
        // empty one, makes this a JSON request.
        if (data != null) {
            connection.setRequestProperty("Content-Type", "application/json");
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        connection.setReadTimeout(DEFAULT_TIMEOUT);
        connection.setConnectTimeout(DEFAULT_TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoOutput(true);

        // Caller headers are applied after the defaults above, so a caller can override
        // Content-Type or Connection.
        if(headers != null) {
            LogsManager.log(LogType.HTTP_REQUEST, "HEADERS:");

            for (String header : headers.keySet()) {
                LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), ".      %s  --->  %s", header, headers.get(header)));
                connection.setRequestProperty(header, headers.get(header));
            }
        }

        // Prepare the parameters (if it's not a JSON request)
        byte paramBuffer[] = null;

        // Fixed-length streaming must be set before connect(); it uses the exact byte count of the
        // encoded form string. The JSON body is not given a fixed length, so HttpURLConnection
        // buffers it and works out the length itself.
        if (parameters != null && data == null) {
            paramBuffer = formatRequestParameters(context, parameters, true, true).getBytes();
            connection.setFixedLengthStreamingMode(paramBuffer.length);
        }

        // Connect
        OutputStream os = null;

        // Once connected, the request properties and streaming mode above can no longer be
        // changed.
        connection.connect();

        // Add the parameters if any
        if (data != null) {
            // The JSON string is converted with String.getBytes(), so it uses the platform default
            // charset rather than DEFAULT_URL_ENCODING.
            paramBuffer = data.getBytes();
        }

        // When paramBuffer is null, nothing is written and the request goes out with an empty
        // body.
        if (paramBuffer != null) {
            try {
                os = connection.getOutputStream();
                os.write(paramBuffer);
                os.flush();
            } catch (Throwable e) {
                // Closes the output stream if writing fails, then rethrows the original error
                // unchanged.
                FileUtils.closeOutputStream(os);
                throw e;
            }
        }

        // Return response
        FileUtils.closeOutputStream(os);

        // The output stream is closed before the response is read. The connection stays open
        // because the returned stream still reads from it.
        return handleWebResponse(context, connection);
    }

    /**
     * Builds and sends the request exactly like post, but reads the whole body into a String. It
     * also closes the stream and disconnects, so the caller holds nothing open.
     */
    public static String postToString(Context context, Uri url, Map<String, String> parameters, Map<String, String> headers, String data) throws IOException, HttpRequestException
    {
        // Log
        LogsManager.log(LogType.HTTP_REQUEST, "------------------");
        LogsManager.log(LogType.HTTP_REQUEST, "------ POST ------");
        LogsManager.log(LogType.HTTP_REQUEST, "------------------");

        // Reset Cookies Manager
        resetCookiesManager();

        // Get the connection
        URL webUrl = new URL(UriUtils.encodeUri(context, url.toString()));
        LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), "URL: %s", webUrl.toString()));
        HttpURLConnection connection = (HttpURLConnection) webUrl.openConnection();

        // Add the headers and the parameters to the request
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "close");

        if (data != null) {
            connection.setRequestProperty("Content-Type", "application/json");
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        connection.setReadTimeout(DEFAULT_TIMEOUT);
        connection.setConnectTimeout(DEFAULT_TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoOutput(true);

        if(headers != null) {
            LogsManager.log(LogType.HTTP_REQUEST, "HEADERS:");

            for (String header : headers.keySet()) {
                LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), ".      %s  --->  %s", header, headers.get(header)));
                connection.setRequestProperty(header, headers.get(header));
            }
        }

        // Prepare the parameters (if it's not a JSON request)
        byte paramBuffer[] = null;

        if (parameters != null && data == null) {
            paramBuffer = formatRequestParameters(context, parameters, true, true).getBytes();
            connection.setFixedLengthStreamingMode(paramBuffer.length);
        }

        // Connect
        OutputStream os = null;
        InputStream is = null;

        connection.connect();

        // Add the parameters if any
        if (data != null) {
            paramBuffer = data.getBytes();
        }

        if (paramBuffer != null) {
            try {
                os = connection.getOutputStream();
                os.write(paramBuffer);
                os.flush();
            } catch (Throwable e) {
                FileUtils.closeOutputStream(os);
                throw e;
            }
        }

        // Return response
        FileUtils.closeOutputStream(os);

        // Both catch blocks only rethrow. What matters is the finally block, which releases the
        // stream and the connection on success and on failure alike.
        try {
            is = handleWebResponse(context, connection);

            // Reads the full response as UTF-8 text; a large body is held entirely in memory.
            return FileUtils.readBuffer(new BufferedReader(new InputStreamReader(is, DEFAULT_URL_ENCODING)));

        } catch (HttpRequestException e) {
            throw e;

        } catch (IOException e) {
            throw e;

        } finally {
            // is stays null when handleWebResponse throws. In that case that helper has already
            // disconnected, and disconnect() is simply called again below.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Cannot close FileInputStream", e);
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /*
    / PUT Wrappers
    / ****************************************************** */
    public static InputStream put(Context context, Uri url, Map<String, String> parameters) throws IOException, HttpRequestException
    {
        // Sends form parameters only, as a PUT request.
        return put(context, url, parameters, null, null);
    }

    public static InputStream put(Context context, Uri url, Map<String, String> headers, String data) throws IOException, HttpRequestException
    {
        // Sends data as a JSON body, as a PUT request.
        return put(context, url, null, headers, data);
    }

    public static InputStream put(Context context, Uri url, Map<String, String> parameters, Map<String, String> headers) throws IOException, HttpRequestException
    {
        // Sends form parameters plus extra headers, with no JSON body.
        return put(context, url, parameters, headers, null);
    }

    /**
     * Same flow and body rules as the five-argument post, except the method is PUT.
     */
    public static InputStream put(Context context, Uri url, Map<String, String> parameters, Map<String, String> headers, String data) throws IOException, HttpRequestException
    {
        // Log
        LogsManager.log(LogType.HTTP_REQUEST, "-----------------");
        LogsManager.log(LogType.HTTP_REQUEST, "------ PUT ------");
        LogsManager.log(LogType.HTTP_REQUEST, "-----------------");

        // Reset Cookies Manager
        resetCookiesManager();

        // Get the connection
        URL webUrl = new URL(UriUtils.encodeUri(context, url.toString()));
        LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), "URL: %s", webUrl.toString()));
        HttpURLConnection connection = (HttpURLConnection) webUrl.openConnection();

        // Add the headers and the parameters to the request
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Connection", "close");

        if (data != null) {
            connection.setRequestProperty("Content-Type", "application/json");
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        connection.setReadTimeout(DEFAULT_TIMEOUT);
        connection.setConnectTimeout(DEFAULT_TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoOutput(true);

        if(headers != null) {
            LogsManager.log(LogType.HTTP_REQUEST, "HEADERS:");

            for (String header : headers.keySet()) {
                LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), ".      %s  --->  %s", header, headers.get(header)));
                connection.setRequestProperty(header, headers.get(header));
            }
        }

        // Prepare the parameters (if it's not a JSON request)
        byte paramBuffer[] = null;

        if (parameters != null && data == null) {
            paramBuffer = formatRequestParameters(context, parameters, true, true).getBytes();
            connection.setFixedLengthStreamingMode(paramBuffer.length);
        }

        // Connect
        OutputStream os = null;
        connection.connect();

        // Add the parameters if any
        if (data != null) {
            paramBuffer = data.getBytes();
        }

        if (paramBuffer != null) {
            try {
                os = connection.getOutputStream();
                os.write(paramBuffer);
                os.flush();
            } catch (Throwable e) {
                FileUtils.closeOutputStream(os);
                throw e;
            }
        }

        // Return response
        FileUtils.closeOutputStream(os);

        return handleWebResponse(context, connection);
    }

    /**
     * PUT counterpart of postToString: it returns the full body as UTF-8 text, then closes the
     * stream and disconnects in finally.
     */
    public static String putToString(Context context, Uri url, Map<String, String> parameters, Map<String, String> headers, String data) throws IOException, HttpRequestException
    {
        // Log
        LogsManager.log(LogType.HTTP_REQUEST, "-----------------");
        LogsManager.log(LogType.HTTP_REQUEST, "------ PUT ------");
        LogsManager.log(LogType.HTTP_REQUEST, "-----------------");

        // Reset Cookies Manager
        resetCookiesManager();

        // Get the connection
        URL webUrl = new URL(UriUtils.encodeUri(context, url.toString()));
        LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), "URL: %s", webUrl.toString()));
        HttpURLConnection connection = (HttpURLConnection) webUrl.openConnection();

        // Add the headers and the parameters to the request
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Connection", "close");

        if (data != null) {
            connection.setRequestProperty("Content-Type", "application/json");
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        connection.setReadTimeout(DEFAULT_TIMEOUT);
        connection.setConnectTimeout(DEFAULT_TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoOutput(true);

        if(headers != null) {
            LogsManager.log(LogType.HTTP_REQUEST, "HEADERS:");

            for (String header : headers.keySet()) {
                LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), ".      %s  --->  %s", header, headers.get(header)));
                connection.setRequestProperty(header, headers.get(header));
            }
        }

        // Prepare the parameters (if it's not a JSON request)
        byte paramBuffer[] = null;

        if (parameters != null && data == null) {
            paramBuffer = formatRequestParameters(context, parameters, true, true).getBytes();
            connection.setFixedLengthStreamingMode(paramBuffer.length);
        }

        // Connect
        OutputStream os = null;
        InputStream is = null;
        connection.connect();

        // Add the parameters if any
        if (data != null) {
            paramBuffer = data.getBytes();
        }

        if (paramBuffer != null) {
            try {
                os = connection.getOutputStream();
                os.write(paramBuffer);
                os.flush();
            } catch (Throwable e) {
                FileUtils.closeOutputStream(os);
                throw e;
            }
        }

        // Return response
        FileUtils.closeOutputStream(os);

        try {
            is = handleWebResponse(context, connection);

            return FileUtils.readBuffer(new BufferedReader(new InputStreamReader(is, DEFAULT_URL_ENCODING)));

        } catch (HttpRequestException e) {
            throw e;

        } catch (IOException e) {
            throw e;

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Cannot close FileInputStream", e);
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /*
    / Download Wrappers
    / ****************************************************** */
    public static boolean download(Context context, Uri url, File file) throws IOException, HttpRequestException
    {
        // Downloads with no extra headers.
        return download(context, url, null, file);
    }

    /**
     * Fetches url with GET and writes the response stream into file. It reports success as a
     * boolean instead of throwing: an HTTP error, an I/O failure or any other exception is passed
     * to ExceptionHelper, and the method returns false.
     */
    public static boolean download(Context context, Uri url, Map<String, String> headers, File file) throws IOException, HttpRequestException
    {
        try {
            // Delete the file if it exists
            if (file.exists()) {
                // Any existing file at the target path is removed before writing; the result of
                // delete() is not checked.
                file.delete();
            }

            // Download the content into the file
            FileUtils.writeStreamToFile(get(context, url, headers), file);

            // Reached only after writeStreamToFile returns without throwing.
            return true;

        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }

        return false;
    }

    /*
    / Cookies Helpers
    / ****************************************************** */
    private static void resetCookiesManager()
    {
        // Installs a new, empty CookieManager as the JVM-wide default before each request. Cookies
        // set by one response therefore last only until the next request made through this class,
        // and this also replaces any handler installed elsewhere in the process.
        CookieHandler.setDefault(new CookieManager());
    }

    /*
    / Request Parameters Helpers
    / ****************************************************** */
    public static String formatRequestParameters(Context context, Map<String, String> parameters, boolean logParameters)
    {
        // Public entry point, which always URL-encodes the values.
        return formatRequestParameters(context, parameters, true, logParameters);
    }

    /**
     * Joins parameters into key=value pairs separated by "&", in the map's key iteration order.
     * For example, {a="x y", b="1"} iterated a then b gives "a=x+y&b=1". An empty map gives "".
     */
    private static String formatRequestParameters(Context context, Map<String, String> parameters, boolean encodeParameters, boolean logParameters)
    {
        // Prepare the request string
        StringBuilder values = new StringBuilder();
        // The iterator is kept explicitly so the loop can check hasNext() to decide whether to
        // append a separator.
        Iterator<String> parametersIterator = parameters.keySet().iterator();

        // Log
        if (logParameters) {
            LogsManager.log(LogType.HTTP_REQUEST, "PARAMETERS:");
        }

        // Loop through parameters
        try {
            while (parametersIterator.hasNext()) {
                String key = parametersIterator.next();
                String value;

                // Only values are encoded; keys are inserted as given. URLEncoder.encode throws
                // NullPointerException on a null value, so every value must be non-null when
                // encoding.
                if (encodeParameters) {
                    value = URLEncoder.encode(parameters.get(key), DEFAULT_URL_ENCODING);
                } else {
                    value = parameters.get(key);
                }

                // Without encoding, a null value is written as the text "null" by String.format.
                values.append(String.format("%s=%s", key, value));

                // Log
                if (logParameters) {
                    LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), ".      %s  --->  %s", key, value));
                }

                // "&" is added only when another pair follows, so the string never ends with a
                // separator.
                if (parametersIterator.hasNext()) {
                    values.append("&");
                }
            }

        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the pairs appended so far are returned instead of an exception.
            ExceptionHelper.handleException(TAG, e);
        }

        // Return the string
        return values.toString();
    }

    /*
    / Response Handling Helpers
    / ****************************************************** */
    private static InputStream handleWebResponse(Context context, HttpURLConnection connection) throws IOException, HttpRequestException
    {
        // Fetch inputStream
        LogsManager.log(LogType.HTTP_REQUEST, String.format("RESPONSE CODE: %s", connection.getResponseCode()));
        LogsManager.log(LogType.HTTP_REQUEST, String.format("RESPONSE MESSAGE: %s", connection.getResponseMessage()));
        // Codes 200 to 399 count as success; anything below 200 or from 400 up throws. For
        // example, 204 returns a stream, while 404 and 500 throw with that status code.
        if (connection.getResponseCode() < HttpURLConnection.HTTP_OK || connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
            // Get the HTTP response message detail and return a new HttpRequestException
            HttpRequestException exception = new HttpRequestException(String.format(AppHelper.getLocale(context), "Failed: HTTP error code: %d with message : %s", connection.getResponseCode(), connection.getResponseMessage()));
            // The numeric status is kept on the exception so callers can branch on it, for example
            // to tell 401 from 500.
            exception.setStatusCode(connection.getResponseCode());

            // Log
            displayBody(context, connection.getErrorStream());

            // Disconnect and return error message
            connection.disconnect();

            // The connection is already disconnected here, so callers get no stream to close on
            // the error path.
            throw exception;

        } else {
            // Return the stream and wait until its meant to be closed
            return new BufferedInputStream(connection.getInputStream());
        }
    }

    /**
     * Reads the whole error stream into memory, logs it as text after HTML conversion, and returns
     * a fresh in-memory copy of the bytes.
     */
    private static InputStream displayBody(Context context, InputStream stream)
    {
        if (stream != null) {
            try {
                int len;
                // Each read fills at most this many bytes; the ByteArrayOutputStream collects
                // every chunk until read() returns -1.
                byte[] buffer = new byte[2097152];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while ((len = stream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }

                // The bytes are decoded with the platform default charset, and
                // APIUpgradeHelper.fromHtml strips HTML markup before logging.
                LogsManager.log(LogType.HTTP_REQUEST, String.format(AppHelper.getLocale(context), "BODY: %s", APIUpgradeHelper.fromHtml(FileUtils.readBuffer(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(byteArrayOutputStream.toByteArray())))))));

                // A new stream over the copied bytes is needed because the original stream has
                // been fully consumed.
                return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());

            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e);
            }
        }

        // If there is no error stream (null), or reading it fails, the original stream is returned
        // as it is.
        return stream;
    }

}
