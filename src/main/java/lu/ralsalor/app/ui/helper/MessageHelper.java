/*
 * Shows info and error messages. When the context is an AbstractBaseActivity, the message is a
 * long Snackbar anchored to that activity's coordinator layout; for any other context it is a long
 * Toast. Info messages get white text. Error snackbars get the snackBar_error_bg background, while
 * error toasts are left unstyled. Resource-id overloads resolve the string and delegate, and the
 * network and unknown-error shortcuts pass fixed string resources.
 */
package lu.ralsalor.app.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;

public class MessageHelper {

    public static void showSnackBarInfo(Context context, int resId) {
        showSnackBarInfo(context, context.getString(resId));
    }

    public static void showSnackBarInfo(Context context, String msg) {
        if (isInstanceOfAbstractBaseActivity(context)) {
            Snackbar snackbar = Snackbar.make(getCoordinatorLayout(context), msg, Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            // Reaches into the Material library's own text view inside the snackbar in order to
            // recolour its text.
            TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            // Recent platforms give a text toast no view to style.
            if (toast.getView() != null) {
                TextView textView = toast.getView().findViewById(android.R.id.message);
                textView.setTextColor(Color.WHITE);
            }
            toast.show();
        }
    }

    public static void showSnackBarError(Context context, int resId) {
        showSnackBarError(context, context.getString(resId));
    }

    public static void showSnackBarNetworkError(Context context) {
        showSnackBarError(context, R.string.message__network__no_connection);
    }

    public static void showSnackBarUnknownError(Context context) {
        showSnackBarError(context, R.string.message__error__unknown);
    }

    /**
     * Only the snackbar background is recoloured; the text keeps the library default.
     */
    public static void showSnackBarError(Context context, String msg) {
        if (isInstanceOfAbstractBaseActivity(context)) {
            Snackbar snackbar = Snackbar.make(getCoordinatorLayout(context), msg, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.snackBar_error_bg));
            snackbar.show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    private static boolean isInstanceOfAbstractBaseActivity(Context context) {
        return context instanceof AbstractBaseActivity;
    }

    /**
     * The cast is unconditional, so this is called only after isInstanceOfAbstractBaseActivity
     * returns true, as both show methods do.
     */
    private static CoordinatorLayout getCoordinatorLayout(Context context) {
        return ((AbstractBaseActivity) context).getCoordinatorLayout();
    }
}
