package lu.ralsalor.app.core.helper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;

public class WindowHelper {

    /**
     * Set the activity in fullscreen mode
     *
     * @param pActivity
     */
    public static void setFullScreen(Activity pActivity) {

        // LAYOUT_STABLE and LAYOUT_FULLSCREEN are set in both modes so content stays laid out
        // behind the bars and does not reflow when they toggle. IMMERSIVE only takes effect
        // together with HIDE_NAVIGATION.
        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // Navigation flags are added only on devices judged to have an on-screen navigation bar.
        if (hasNavigationBar(pActivity)) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        pActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Unset the fullscreen mode of the activity
     *
     * @param pActivity
     */
    public static void unsetFullScreen(Activity pActivity) {
        // Keeps the same layout flags as setFullScreen but drops the hide flags, so the bars show
        // again over unchanged content.
        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hasNavigationBar(pActivity)) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        pActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Simply check whether the app bar is hidden or shown
     *
     * @param pActionBar
     */
    public static boolean isActionBarVisible(ActionBar pActionBar) {
        // A null action bar counts as hidden.
        return (pActionBar != null && pActionBar.isShowing());
    }

    /**
     * Check whether the device has a NavigationBar or not
     */
    private static boolean hasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // True only when the device has neither a permanent menu key nor a hardware back key.
        return (!hasMenuKey && !hasBackKey);
    }

    /**
     * Get Device Dimensions in pixels
     */
    public static int getDeviceWidthInPixels() {
        // Uses system resources rather than an activity context, so the value is the full display
        // width in the current orientation.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static float getDeviceWidthInDp(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float density = activity.getResources().getDisplayMetrics().density;
        // Example: 1080 px at density 3.0 gives 360 dp.
        return (displayMetrics.widthPixels / density);
    }

    public static float getDeviceHeightInDp(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float density = activity.getResources().getDisplayMetrics().density;
        return (displayMetrics.heightPixels / density);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Scales by densityDpi / 160 and truncates. Example: 480 dpi gives a factor of 3, so 10 dp
        // is 30 px. At 240 dpi (factor 1.5), 3 dp is 4.5 and becomes 4.
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px A value in px (pixels) unit. Which we need to convert into dp
     * @param c  Context to get resources and device specific display metrics
     * @return A int value to represent dp equivalent to px value
     */
    public static int convertPixelsToDp(Context c, float px) {
        Resources resources = c.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel, also truncated. Example: 45 px at 480 dpi is 15 dp.
        return (int) (px / (metrics.densityDpi / 160f));
    }

    public static void lockOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        int frozenOrientation;

        // Rotation is read together with orientation because ROTATION_0 means landscape on devices
        // whose natural orientation is landscape, and portrait on the others. This lets the
        // reverse variants be told apart.
        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    frozenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    frozenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                    frozenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    frozenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
            // An undefined orientation is frozen as plain landscape.
            default:
                frozenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        activity.setRequestedOrientation(frozenOrientation);
    }

    public static void unlockOrientation(Activity activity) {
        // Hands control back to the sensor, not to the orientation declared in the manifest.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

}
