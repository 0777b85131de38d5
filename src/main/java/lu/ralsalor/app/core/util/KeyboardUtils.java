/*
 * Hides the soft keyboard by asking the input method service to close input for the activity's
 * decor view window token.
 */
package lu.ralsalor.app.core.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getWindow().getDecorView().getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
