package lu.ralsalor.app.core.helper;

import android.graphics.Color;

/**
 * Color helper.
 */
public class ColorHelper {

    /**
     * Returns the color with its brightness multiplied by factor (0.5 gives half as bright); the
     * alpha is kept.
     */
    public static int darkerColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
