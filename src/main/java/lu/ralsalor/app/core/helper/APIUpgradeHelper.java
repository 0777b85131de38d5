package lu.ralsalor.app.core.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helper to use the same calls for inflating layouts and reading resources
 * across the application.
 */
public class APIUpgradeHelper {

    /*
     * Choose layout (choice between inflate from fragment or activity)
     */
    @SuppressLint("InflateParams")
    public static View inflate(LayoutInflater inflater, int layout) {
        // With a null container, attachToRoot is ignored and the inflated view is returned
        // unattached.
        return inflate(inflater, layout, null, true);
    }

    public static View inflate(LayoutInflater inflater, int layout, ViewGroup container) {
        // When attached, inflate returns the container, not the inflated layout root.
        return inflater.inflate(layout, container, true);
    }

    @SuppressLint("InflateParams")
    public static View inflate(LayoutInflater inflater, int layout, boolean attachToRoot) {
        return inflate(inflater, layout, null, attachToRoot);
    }

    public static View inflate(LayoutInflater inflater, int layout, ViewGroup container,
                               boolean attachToRoot) {
        return inflater.inflate(layout, container, attachToRoot);
    }

    /*
     * Resources helper
     */
    /** Get the Drawable, without theme */
    public static Drawable getDrawable(Context context, int id) {
        return getDrawable(context, id, null);
    }

    /** Get the Drawable (information, hint, warning, error) */
    public static Drawable getDrawable(Context context, int id, Resources.Theme theme) {
        // Resources.getDrawable(int, Theme) requires API 21.
        return context.getResources().getDrawable(id, theme);
    }

    /** Get the Color, without theme */
    public static int getColor(Context context, int id) {
        return getColor(context, id, null);
    }

    /** Get the Color */
    public static int getColor(Context context, int id, Resources.Theme theme) {
        // Resources.getColor(int, Theme) requires API 23.
        return context.getResources().getColor(id, theme);
    }

    /**
     * Use this method to convert HTML string to Spannable or String.
     */
    public static Spanned fromHtml(String html) {
        // Flag 0 equals Html.FROM_HTML_MODE_LEGACY; fromHtml(String, int) requires API 24.
        return fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned fromHtml(String html, int flags) {
        return Html.fromHtml(html, flags);
    }
}
