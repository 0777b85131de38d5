/*
 * Holds a web service call's status with either a success value or a list of form field errors;
 * the typed getters cast the success value and, on a failed cast, report it via ExceptionHelper
 * and return a default.
 */
package lu.ralsalor.app.core.model;

import java.util.List;

import lu.ralsalor.app.core.helper.ExceptionHelper;

public class WSCallbackResult {

	public static enum Status {
		SUCCESS, WEBSERVICE_ERROR, FORM_FIELD, PARAMETER_ERROR, NETWORK_ERROR, UNKNOWN_ERROR
	}

	private static final String TAG = "WSCallbackResult";

	private final Status mStatus;
	private Object mSuccessValue;
	private List<FormField> mFormFields;

	public WSCallbackResult(final Status status) {
		mStatus = status;
		mSuccessValue = null;
	}

	public WSCallbackResult(final Status status, final Object value) {
		mStatus = status;
		mSuccessValue = value;
	}

	/**
	 * This constructor leaves the success value null, so each typed getter returns null for it;
	 * the other two constructors leave the form field list null.
	 */
	public WSCallbackResult(final Status status, final List<FormField> list) {
		mStatus = status;
		mFormFields = list;
	}

	public Status getStatus() {
		return mStatus;
	}

	public List<FormField> getFormFields() {
		return mFormFields;
	}

	public Boolean getBooleanValue() {
		try {
			return (Boolean)mSuccessValue;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return false;
		}
	}

	public String getStringValue() {
		try {
			return (String)mSuccessValue;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return null;
		}
	}

	public Integer getIntegerValue() {
		try {
			return (Integer)mSuccessValue;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return 0;
		}
	}

}
