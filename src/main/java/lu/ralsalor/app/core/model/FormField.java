/*
 * Holds one form input, an id and a value fixed at construction, plus an error message that starts
 * null; the field counts as in error exactly while that message is non-null.
 */
package lu.ralsalor.app.core.model;

public class FormField {

	private final int mId;
	private final String mValue;
	private String mErrorMessage;

	public FormField(final int id, final String value) {
		this.mId = id;
		this.mValue = value;
		this.mErrorMessage = null;
	}

	public int getId() {
		return mId;
	}

	public String getValue() {
		return mValue;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(final String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public boolean hasError() {
		return mErrorMessage != null;
	}

}
