package lu.ralsalor.app.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import lu.ralsalor.app.R;

public class AlertDialogUtils {

    private static final String TAG = "AlertDialogUtils";

    /**
     * this function allows to change the theme of an alert dialog, and especially
     * to change the theme of all the buttons.
     *
     * @param pActivity context the dialog is built for
     * @return builder using the custom alert dialog theme
     */
    public static AlertDialog.Builder getCustomThemeAlertDialogBuilder(Context pActivity) {
        Context contextThemeWrapper = new ContextThemeWrapper(pActivity, R.style.customAlertDialog);
        return new AlertDialog.Builder(contextThemeWrapper);
    }

}
