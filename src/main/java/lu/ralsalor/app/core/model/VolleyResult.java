/*
 * Describes the outcome of one request, a success value, an error value, an HTTP code or a list of
 * form field errors, along with the request's context, id, extras and callback queue. The static
 * send methods build a result from a VolleyParams, copy its extras and callback queue, take the
 * next callback from that queue and hand it an SSOResult whose status is translated from this
 * class's status and whose payload is the success value.
 */
package lu.ralsalor.app.core.model;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import lu.ralsalor.app.core.helper.ExceptionHelper;
import lu.ralsalor.app.core.interfaces.IVolleyCallback;

public class VolleyResult {

	public static enum Status {
		SUCCESS, WEBSERVICE_ERROR, FORM_FIELD, PARAMETER_ERROR, NETWORK_ERROR, UNKNOWN_ERROR
	}

	private static final String TAG = "VolleyResult";
	
	private Context context;
	private int requestId;
	
	private Object successValue;
	
	/**
	 * Stays 0 unless the int constructor or setHTTPRequestCode sets it.
	 */
	private int HTTPRequestCode;
	private Object errorValue;
	
	private final Status status;
	/**
	 * Null unless the List constructor is used.
	 */
	private List<FormField> formFields;
	
	private Queue<Object> callbacks;
	private Bundle extras;

	public VolleyResult(final Context context, final int requestId, final Status status) {
		this.context = context;
		this.requestId = requestId;
		this.errorValue = null;
		this.successValue = null;
		this.status = status;
	}

	public VolleyResult(final Context context, final int requestId, final Status status, final Object value, final Object errorValue) {
		this(context, requestId, status);
		this.successValue = value;
		this.errorValue = errorValue;
	}

	public VolleyResult(final Context context, final int requestId, final Status status, final int HTTPRequestCode) {
		this(context, requestId, status);
		this.HTTPRequestCode = HTTPRequestCode;
	}

	public VolleyResult(final Context context, final int requestId, final Status status, final List<FormField> list) {
		this(context, requestId, status);
		this.formFields = list;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(final Context context) {
		this.context = context;
	}

	public Queue<Object> getCallbacks() {
		return callbacks;
	}

	public void setCallbacks(final Queue<Object> callbacks) {
		this.callbacks = callbacks;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(final int requestId) {
		this.requestId = requestId;
	}

	public Status getStatus() {
		return status;
	}

	public List<FormField> getFormFields() {
		return formFields;
	}

	public Bundle getExtras() {
		return extras;
	}

	public void setExtras(final Bundle extras) {
		this.extras = extras;
	}

	public int getHTTPRequestCode() {
		return HTTPRequestCode;
	}

	public void setHTTPRequestCode(final int HTTPRequestCode) {
		this.HTTPRequestCode = HTTPRequestCode;
	}

	/**
	 * As with the other getters here, the cast is unchecked because of erasure, so a wrong K fails
	 * where the caller uses the value, not inside this try.
	 */
	@SuppressWarnings("unchecked")
	public <K> K get() {
		try {
			return (K)successValue;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public <K> ArrayList<K> getList() {
		try {
			return (ArrayList<K>)successValue;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public <K, V> HashMap<K, V> getMap() {
		try {
			return (HashMap<K, V>)successValue;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public <K> K getError() {
		try {
			return (K)errorValue;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return null;
		}
	}

	public  static void sendSuccess(final VolleyParams params, final Object value) {
		sendCallback(params, new VolleyResult(params.getContext(), params.getRequestId(), Status.SUCCESS, value, null));
	}

	public static void sendNetworkError(final VolleyParams params) {
		// Network errors carry Boolean false as the success value, so the callback's SSOResult
		// holds false rather than null.
		sendCallback(params, new VolleyResult(params.getContext(), params.getRequestId(), Status.NETWORK_ERROR, false, null));
	}

	public static void sendUnknownError(final VolleyParams params, final Object errorValue) {
		// Only the success value, false, reaches the callback; errorValue stays on the
		// VolleyResult, which sendCallback does not pass on.
		sendCallback(params, new VolleyResult(params.getContext(), params.getRequestId(), Status.UNKNOWN_ERROR, false, errorValue));
	}

	private static void sendCallback(final VolleyParams params, final VolleyResult result) {
		// Extras and callbacks are copied onto the result before the poll below; since the queue
		// is the same object, the result's queue no longer holds the callback being invoked.
		result.setExtras(params.getExtras());
		result.setCallbacks(params.getCallbacks());
		// Each send consumes one queued callback; an entry that is not an IVolleyCallback throws
		// ClassCastException here, and an empty queue means nobody is notified.
		IVolleyCallback callback = (IVolleyCallback)params.getNextCallback();
		if (callback != null) {
			SSOResult.Status status = SSOResult.Status.UNKNOWN_ERROR;
			switch (result.getStatus()) {
				case SUCCESS:
					status = SSOResult.Status.SUCCESS;
					break;
				case NETWORK_ERROR:
					status = SSOResult.Status.NETWORK_ERROR;
					break;
				case PARAMETER_ERROR:
					status = SSOResult.Status.PARAMETERS_ERROR;
					break;
				// WEBSERVICE_ERROR and FORM_FIELD have no SSOResult counterpart and fall through
				// to UNKNOWN_ERROR.
				case WEBSERVICE_ERROR:
				case FORM_FIELD:
				case UNKNOWN_ERROR:
				default:
					break;
			}
			callback.onFinished(new SSOResult(status, result.get()));
		}
	}
}
