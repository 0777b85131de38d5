/*
 * Tints drawables for menu items and image views, and builds ripple backgrounds from a normal and
 * a pressed color. Both tint methods mutate the drawable, then pass it through setTint, which
 * wraps it with DrawableCompat before applying the color. getPressedColorRippleDrawable combines a
 * state-based color list with a plain color drawable.
 */
package lu.ralsalor.app.core.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Helper to display drawables (layers).
 */
public class DrawableHelper {

    public static Drawable setTint(Drawable drawable, int tintColor) {
        // Callers must use the returned wrapper, since the tint is set on it rather than on the
        // argument.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, tintColor);
        
        return wrapped;
    }

	/**
     * Tint a separate image for the menu action bar
     * 
     * @param context
     * @param menuItem
     */
    public static void tintMenuItem(Context context, MenuItem menuItem, int drawable, int tintColor) {
        Drawable actionIcon = APIUpgradeHelper.getDrawable(context, drawable).mutate();
        actionIcon = DrawableHelper.setTint(actionIcon, APIUpgradeHelper.getColor(context, tintColor));
     
        menuItem.setIcon(actionIcon);
    }
    
    /*
     * Tint a separate image for an image view
     * 
     * @param context
     * @param imageView
     */
    public static void tintImageView(Context context, ImageView imageView, int drawable, int tintColor) {
        Drawable tintedIcon = ContextCompat.getDrawable(context, drawable);
        // ContextCompat.getDrawable may return null; the image view is then left unchanged.
        if (tintedIcon != null) {
            // Mutating first keeps the tint off other drawables loaded from the same resource.
            tintedIcon = tintedIcon.mutate();
            tintedIcon = DrawableHelper.setTint(tintedIcon, ContextCompat.getColor(context, tintColor));
            imageView.setImageDrawable(tintedIcon);
        }
    }

	public static RippleDrawable getPressedColorRippleDrawable(int normalColor, int pressedColor) {
		return new RippleDrawable(getPressedColorSelector(normalColor, pressedColor), getColorDrawableFromColor(normalColor), null);
	}

	private static ColorStateList getPressedColorSelector(int normalColor, int pressedColor) {
		// The first matching state set wins, and the empty set last acts as the default, so a
		// pressed, focused or activated view gets pressedColor and any other gets normalColor.
		return new ColorStateList(
				new int[][]
				{
						new int[]{android.R.attr.state_pressed},
						new int[]{android.R.attr.state_focused},
						new int[]{android.R.attr.state_activated},
						new int[]{}
				},
				new int[]
				{
						pressedColor,
						pressedColor,
						pressedColor,
						normalColor
				}
		);
	}

	private static ColorDrawable getColorDrawableFromColor(int color) {
		return new ColorDrawable(color);
	}

    /**
     * Helper to get Drawable object.
     */
    public static Drawable getDrawableByIdentifier(Context context, String identifier) {
        /** Lookup function to get a resource id from its identifier name */
        int imageResource = context.getResources().getIdentifier(identifier, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and that id is passed on
        // unchanged.
        return APIUpgradeHelper.getDrawable(context, imageResource, null);
    }
}
