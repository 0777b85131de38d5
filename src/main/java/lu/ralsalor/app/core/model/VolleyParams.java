/*
 * Bundles what one Volley request needs and where its outcome goes: context, HTTP method and
 * request id fixed at creation, a URL, headers, parameters or a JSON body, typed success and error
 * listeners, parsers, extras, a cache flag and a queue of callbacks. Everything beyond the
 * constructor arguments is set through setters. When a request ends, VolleyResult reads the
 * context, id, extras and callbacks back, and consumes callbacks one at a time through
 * getNextCallback.
 */
package lu.ralsalor.app.core.model;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import lu.ralsalor.app.core.interfaces.IVolleyCallback;
import lu.ralsalor.app.core.manager.IParser;

import org.json.JSONObject;

public class VolleyParams {

	private final Context context;
	private final int httpMethod;
	private final int requestId;
	private String url;
	private Map<String, String> headers;
	private Map<String, String> parameters;
	private JSONObject jsonRequest;
	private Response.Listener<JSONObject> successJsonListener;
	private Response.Listener<String> successStringListener;
	private Response.Listener<byte[]> successByteListener;
	private Response.ErrorListener errorListener;
	private Bundle extras;
	private IParser parser;
	private IParser errorParser;
	/**
	 * Queue of pending callbacks, consumed head first; it holds Objects, but VolleyResult casts
	 * each polled entry to IVolleyCallback, so anything added here should be one.
	 */
	private Queue<Object> callbacks;
	private boolean fromCache;
	
	public VolleyParams(final Context context, final int httpMethod, final int requestId, final String url) {
		// Headers and parameters start as empty maps rather than null, so callers can add entries
		// without a setter; the setters replace the map reference and may set it to null.
		this.headers = new HashMap<String, String>();
		this.parameters = new HashMap<String, String>();
		this.callbacks = new LinkedList<Object>();
		this.context = context;
		this.httpMethod = httpMethod;
		this.requestId = requestId;
		this.url = url;
	}
	
	public VolleyParams(final Context context, final int httpMethod, final int requestId, final String url, final IVolleyCallback callback) {
		this(context, httpMethod, requestId, url);
		// A null callback is skipped, leaving the queue empty so the first getNextCallback yields
		// nothing and no callback fires.
		if (callback != null)
			callbacks.add(callback);
	}

	public Context getContext() {
		return context;
	}

	public int getHttpMethod() {
		return httpMethod;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(final Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
	
	public void setParameters(final Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public JSONObject getJsonRequest() {
		return jsonRequest;
	}

	public void setJsonRequest(JSONObject jsonRequest) {
		this.jsonRequest = jsonRequest;
	}

	public Response.Listener<JSONObject> getSuccessJsonListener() {
		return successJsonListener;
	}

	public void setSuccessJsonListener(Response.Listener<JSONObject> successJsonListener) {
		this.successJsonListener = successJsonListener;
	}

	public Response.Listener<String> getSuccessStringListener() {
		return successStringListener;
	}

	public void setSuccessStringListener(
			Response.Listener<String> successStringListener) {
		this.successStringListener = successStringListener;
	}

	public Response.Listener<byte[]> getSuccessByteListener() {
		return successByteListener;
	}

	public void setSuccessByteListener(
			Response.Listener<byte[]> successByteListener) {
		this.successByteListener = successByteListener;
	}

	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

	public void setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setParser(final IParser parser) {
		this.parser = parser;
	}

	public IParser getParser() {
		return this.parser;
	}

	public IParser getErrorParser() {
		return this.errorParser;
	}

	public void setErrorParser(final IParser errorParser) {
		this.errorParser = errorParser;
	}

	public Bundle getExtras() {
		return this.extras;
	}
	
	public void setExtras(final Bundle extras) {
		this.extras = extras;
	}
	
	/**
	 * The queue is stored by reference: VolleyResult hands this same object to its result, so
	 * polling here also removes the entry from that result's queue.
	 */
	public void setCallbacks(final Queue<Object> callbacks) {
		this.callbacks = callbacks;
	}
	
	public Queue<Object> getCallbacks() {
		return this.callbacks;
	}
	
	// Returns null when no callback is left
	public Object getNextCallback() {
		// poll removes the head, so each call consumes one callback; with two queued, the first
		// call returns the first, the second call the second, and a third call finds the queue
		// empty.
		return this.callbacks.poll();
	}
	
	public boolean fromCache() {
		return this.fromCache;
	}
	
	public void setFromCache(final boolean fromCache) {
		this.fromCache = fromCache;
	}
}
