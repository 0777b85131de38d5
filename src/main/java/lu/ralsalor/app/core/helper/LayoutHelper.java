package lu.ralsalor.app.core.helper;

import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import lu.ralsalor.app.R;

/**
 * Helper to quickly display information to the user
 */
public class LayoutHelper {

	/**
     * Show an error snackbar.
     * 
     * @param message Message ID
     */
    public static void showSnackBarError(Context context, CoordinatorLayout layout, int message) {
        // message is a string resource id; getString throws if it does not exist.
        showSnackBarError(context, layout, context.getString(message));
    }
    
    /**
     * Show an error snackbar with the error background color.
     * 
     * @param message Error message
     */
    public static void showSnackBarError(Context context, CoordinatorLayout layout, String message) {
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);
        // Sets the background color directly, replacing the theme background of the snackbar.
        snackbar.getView().setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.snackBar_error_bg));
        snackbar.show();
    }
}
