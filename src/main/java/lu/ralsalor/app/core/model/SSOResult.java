/*
 * Carries a status and an optional untyped result object to a caller; the typed getters cast that
 * object and, when the cast fails, report the exception through ExceptionHelper and fall back to a
 * default instead of throwing.
 */
package lu.ralsalor.app.core.model;

import lu.ralsalor.app.core.helper.ExceptionHelper;

public class SSOResult {

	private static final String TAG = "SSOResult";
	
	public static enum Status
	{
		SUCCESS, NETWORK_ERROR, PARAMETERS_ERROR, UNKNOWN_ERROR
	}
	
	private final Status mStatus;
	private final Object mResult;
	
	//Constructor
	public SSOResult(final Status status)
	{
		mStatus = status;
		mResult = null;
	}
	public SSOResult(final Status status, final Object result)
	{
		mStatus = status;
		mResult = result;
	}
	
	//Getters
	public Status getStatus()
	{
		return mStatus;
	}

	/**
	 * K is erased, so this cast is not checked here; a mismatched type surfaces as a
	 * ClassCastException where the caller uses the value, not inside this try.
	 */
	@SuppressWarnings("unchecked")
	public <K> K get() {
		try {
			return (K)mResult;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return null;
		}
	}
	
	public Boolean getBooleanValue() {
		try {
			return (Boolean)mResult;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return false;
		}
	}
	
	public String getStringValue() {
		try {
			return (String)mResult;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return null;
		}
	}
	
	public Integer getIntegerValue() {
		try {
			return (Integer)mResult;
		}
		catch(Exception ex) {
			ExceptionHelper.handleException(TAG, ex);
			return 0;
		}
	}
	
}
