/*
 * Sets up an AppCompat toolbar in a fixed order: first up navigation, then either a logo or a text
 * title, then the toolbar background and status bar colours from the theme. The toolbar layout
 * must contain views with the ids textView_toolbar and imageView_logo, and the private helpers
 * switch which of the two is visible.
 */
package lu.ralsalor.app.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.domain.manager.ThemeManager;

public class ToolbarHelper {

    /**
     * Title choice: with hasLogo, the logo is shown, through the premium or plain helper.
     * Otherwise a non-null title is shown as text, and with no title the plain logo is the
     * fallback. The toolbar colour depends on segmentColorPath, while the status bar always uses
     * one colour resource.
     */
    public static void setUniversalToolbarTheme(Activity activity, ActionBar actionBar, Toolbar toolbar, boolean hasLogo, boolean isPremium,
                                                boolean activityHasChild, String title, String segmentColorPath) {

        // Home
        actionBar.setDisplayHomeAsUpEnabled(activityHasChild);

        // Title
        if (hasLogo) {
            if (isPremium) {
                displayToolbarPremiumLogo(activity, toolbar, actionBar);
            } else {
                displayToolbarLogo(toolbar, actionBar);
            }
        } else if (title != null) {
            displayToolbarTitle(activity, toolbar, title);
        } else {
            displayToolbarLogo(toolbar, actionBar);
        }
        toolbar.setBackgroundColor(ThemeManager.getToolbarBackgroundColor(activity, segmentColorPath));
        activity.getWindow().setStatusBarColor(APIUpgradeHelper.getColor(activity, R.color.particular__bgColor__toolbar));
    }

    private static void displayToolbarLogo(Toolbar toolbar, ActionBar actionBar) {
        // Clearing the toolbar title and turning off the action bar title keeps the platform's own
        // title from drawing beside the logo view.
        toolbar.setTitle("");
        actionBar.setDisplayShowTitleEnabled(false);
        toolbar.findViewById(R.id.textView_toolbar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.imageView_logo).setVisibility(View.VISIBLE);
    }

    private static void displayToolbarPremiumLogo(Context context, Toolbar toolbar, ActionBar actionBar) {
        toolbar.setTitle("");
        actionBar.setDisplayShowTitleEnabled(false);
        toolbar.findViewById(R.id.textView_toolbar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.imageView_logo).setVisibility(View.VISIBLE);
    }

    private static void displayToolbarTitle(Context context, Toolbar toolbar, String title) {
        TextView toolbarTextView = toolbar.findViewById(R.id.textView_toolbar);
        toolbar.findViewById(R.id.imageView_logo).setVisibility(View.GONE);
        toolbar.findViewById(R.id.textView_toolbar).setVisibility(View.VISIBLE);
        toolbarTextView.setText(title);
        // The title colour comes from ThemeManager instead of the layout, so it follows the active
        // theme.
        toolbarTextView.setTextColor(ThemeManager.getToolbarTitleFontColor(context));
    }
}
