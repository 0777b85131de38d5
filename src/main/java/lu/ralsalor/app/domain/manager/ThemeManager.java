/*
 * Picks colors for the status bar, toolbar, pull-to-refresh and large article text backgrounds. A
 * "particular" color resource wins unless its value equals the -1 sentinel; then defaultBehaviour
 * parses the section color string, or falls back to app_color when that string is empty.
 */
package lu.ralsalor.app.domain.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.ColorHelper;
import lu.ralsalor.app.domain.entity.editorial.Section;

/**
 * Theme Manager is used to apply theme changes to views programmatically
 */

public class ThemeManager {

    /**
     * A color resource holding this value counts as "not overridden" and falls through to the
     * section or app color.
     */
    private static final int DEFAULT_PARTICULAR_COLOR = -1;
    /**
     * Factor given to ColorHelper.darkerColor for the large article text background.
     */
    private static final float A_LITTLE_DARKER = 0.5f;

    public static int getStatusBackgroundColor(final Context context, final String sectionColor) {
        int color = APIUpgradeHelper.getColor(context, R.color.particular__bgColor__statusBar);

        if (DEFAULT_PARTICULAR_COLOR != color) {
            return color;
        }

        return defaultBehaviour(context, sectionColor);
    }

    public static int getToolbarBackgroundColor(final Context context, final String sectionColor) {
        int color = APIUpgradeHelper.getColor(context, R.color.particular__bgColor__toolbar);

        if (DEFAULT_PARTICULAR_COLOR != color) {
            return color;
        }

        return defaultBehaviour(context, sectionColor);
    }

    public static int getToolbarTitleFontColor(final Context context) {
        return APIUpgradeHelper.getColor(context, R.color.toolbar__bgColor__menuItem);
    }

    public static int getToolbarMenuItemBackgroundColor(final Context context) {
        return APIUpgradeHelper.getColor(context, R.color.toolbar__bgColor__menuItem);
    }

    public static int getToolbarMenuItemFontColor(final Context context) {
        return APIUpgradeHelper.getColor(context, R.color.toolbar__textColor__menuItem);
    }

    public static int getSwipeRefreshLayoutColor(final Context context, final String sectionColor) {
        int color = APIUpgradeHelper.getColor(context, R.color.particular__bgColor__swipeToRefresh);

        if (DEFAULT_PARTICULAR_COLOR != color) {
            return color;
        }

        return defaultBehaviour(context, sectionColor);
    }

    /**
     * Unlike the other getters, this takes the Section, uses its color or app_color, and always
     * darkens the result.
     */
    public static int getItemArticleLargePlusTextBackgroundColor(final Context context, final Section section) {
        int color = APIUpgradeHelper.getColor(context, R.color.particular__bgColor__itemArticleLargePlus_text);

        if (DEFAULT_PARTICULAR_COLOR != color) {
            return color;
        }

        color = (section != null && !TextUtils.isEmpty(section.getColor())) ?
                Color.parseColor(section.getColor()) :
                APIUpgradeHelper.getColor(context, R.color.app_color);

        return ColorHelper.darkerColor(color, A_LITTLE_DARKER);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so section
     * colors must be valid color strings.
     */
    private static int defaultBehaviour(final Context context, final String sectionColor) {
        if (!TextUtils.isEmpty(sectionColor)) {
            return Color.parseColor(sectionColor);
        }

        return APIUpgradeHelper.getColor(context, R.color.app_color);
    }
}
