package com.prirovan.connector.sdk.web;

import android.os.AsyncTask;

import com.prirovan.connector.sdk.util.Debug;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code Request} implemented as {@code AsyncTask} so that
 * any HTTP request can be performed in the background (non ui thread).
 *
 **/
public class HttpAsyncRequest extends AsyncTask<Collector, Collector, Collector> implements Request {

    /**
     * Notified with the collector once the call has finished.
     */
    private Callback callback;

    /**
     * An AsyncTask runs only once, so each instance performs one request; a second perform throws
     * IllegalStateException.
     */
    @Override
    public void perform(final Collector collector, final Callback callback) {
        // Stored before execute so onPostExecute finds it.
        this.callback = callback;

        // we tell our Async task to execute
        execute(collector);
    }

    @Override
    protected Collector doInBackground(final Collector... params) {
        // Only the first collector is used.
        Collector collector = params[0];

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(collector.getHttpRequestBase());
            int statusCode = response.getStatusLine().getStatusCode();
            String statusText = response.getStatusLine().getReasonPhrase();
            // "{}" stands in when the response has no entity, so JSON parsing still succeeds.
            String responseBody = "{}";

            // without a response entity an empty json object is used
            if (response.getEntity() != null) {
                responseBody = EntityUtils.toString(response.getEntity());
            }

            try {
                // A non-JSON body leaves responseJson unset, but body and response are still
                // stored below.
                collector.setResponseJson(new JSONObject(responseBody));
            } catch (JSONException e) {
                collector.setErrorMessage(e.getMessage());
                Debug.error("Parsing json error.", e);
            }

            collector.setResponseBody(responseBody);
            collector.setHttpResponse(response);
        } catch (IOException e) {
            // On I/O failure only the error message is set; body, JSON and response stay unset.
            collector.setErrorMessage(e.getMessage());
            Debug.error("Http response issues.", e);
        }

        return collector;
    }

    /**
     * Runs on the UI thread, so the callback may touch views.
     */
    @Override
    protected void onPostExecute(final Collector collector) {
        super.onPostExecute(collector);

        if (callback != null) {
            callback.finished(collector);
        }
    }

    @Override
    public String toString() {
        return "HttpAsyncRequest{" +
                "mCallback=" + callback +
                '}';
    }
}
