/*
 * Holds app-wide settings: a locale cached by init and read by getLocale, plus accessors for theme
 * and font-definition resources.
 */
package lu.ralsalor.app.core.manager;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.Locale;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.AppHelper;

public class AppConfigurator {

    //---------------------------------------------------------------------- ENVIRONNEMENT
    public enum Environment {PROD, STAGE}

    //---------------------------------------------------------------------- ATTRIBUTS STATIQUES


    private static Locale mLocale;

    //---------------------------------------------------------------------- FIELDS METHODS
    public static void init(Context pContext) {
        mLocale = AppHelper.getLocale(pContext);
    }

    public static Locale getLocale() {
        // Before init runs, or if init stored null, this falls back to AppHelper.getLocale with a
        // null context on each call.
        return (mLocale != null ? mLocale : AppHelper.getLocale(null));
    }
    //---------------------------------------------------------------------- THEME

    public static boolean isFeatureThemeButtonTextLowerCaseDisplayed(Context pContext) {
        // Read from resources on each call, so configuration-qualified values apply.
        return pContext.getResources().getBoolean(R.bool.conf_feature_theme_buttonTextLowerCase);
    }

    //---------------------------------------------------------------------- CUSTOMIZATION

    static TypedArray getCustomizationFontsDefinition(Context context) {
        // FontManager.init reads this array and recycles it; any other caller must also recycle
        // the returned TypedArray.
        return context.getResources().obtainTypedArray(R.array.conf_customization_fonts_definition);
    }

}
