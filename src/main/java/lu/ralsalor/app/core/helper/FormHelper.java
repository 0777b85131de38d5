package lu.ralsalor.app.core.helper;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Helper for form validation.
 */
public class FormHelper {

    /**
     * Check if a field and its confirmation field are the same.
     * 
     * @param textField field
     * @param confirmTextField confirmation field
     * 
     * @return whether both field are the same
     */
    public static boolean validateFieldConfirmation(final EditText textField, EditText confirmTextField) {
    	// Compare the texts of both fields
    	return textField.getText().toString().equals(confirmTextField.getText().toString()); 
    }

    /**
     * Check if the string is valid. Default size of field is 2 to 100 chars.
     * 
     * @param text field
     * 
     * @return whether the field is valid (not empty)
     */
    public static boolean validateString(final String text) {
    	// Length counts UTF-16 chars: "ab" passes, "a" fails, and 101 chars fail. Null fails.
    	return !TextUtils.isEmpty(text) && text.length() >= 2 && text.length() <= 100;
    }

    /**
     * Check if the string is valid. Define minimum size of field, maximum is 100 chars.
     * 
     * @param text field
     * @param count minimum length
     * 
     * @return whether the field is valid (not empty)
     */
    public static boolean validateString(final String text, int count) {
    	// A count of 0 or 1 still rejects null and empty text. A count above 100 makes every
    	// string fail.
    	return !TextUtils.isEmpty(text) && text.length() >= count && text.length() <= 100;
    }
}
