/*
 * Loads Typefaces from assets under fonts/ and applies them to TextViews. A cache keyed by file
 * name fills lazily as fonts are requested. A separate family-to-style map is built by init from
 * nested resource arrays, and init runs on the first styled lookup if it has not been called
 * earlier. applyFontToWidget reads the view's XML attributes and chooses between a direct font
 * file and a family-and-style lookup, falling back to the default family.
 */
package lu.ralsalor.app.core.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.ExceptionHelper;

import org.apache.commons.collections4.MapUtils;

public class FontManager {

    //---------------------------------------------------------------------- ATTRIBUTS STATIQUES
    public static String TAG = FontManager.class.getSimpleName();
    /**
     * Maps asset file names to Typefaces; failed loads are not stored, so they are retried on each
     * request.
     */
    private static final Map<String, Typeface> sFontsByFontName = new HashMap<>();
    /**
     * The outer key is matched against the family and the inner key against the style; init shows
     * how both come from resources.
     */
    private static final Map<String, Map<String, Typeface>> sFontsByStyle = new HashMap<>();

    //---------------------------------------------------------------------- INITIALISATION

    public static void init(Context pContext) {
        final TypedArray customizationFontsDefinition = AppConfigurator.getCustomizationFontsDefinition(pContext);

        for(int i = 0; i < customizationFontsDefinition.length(); i++) {
            // Each entry points to an array: index 0 is the outer key, index 1 references the list
            // of font definitions.
            final TypedArray fontStyleDefinition = pContext.getResources().obtainTypedArray(customizationFontsDefinition.getResourceId(i, 0));
            final String fontStyle = fontStyleDefinition.getString(0);
            final HashMap<String, Typeface> fontsByName = new HashMap<>();

            final TypedArray fontsDefinition = pContext.getResources().obtainTypedArray(fontStyleDefinition.getResourceId(1,0));

            for(int j = 0; j < fontsDefinition.length(); j++) {
                final TypedArray fontDefinition = pContext.getResources().obtainTypedArray(fontsDefinition.getResourceId(j,0));
                // Each font definition is [inner key, asset file name]; a repeated inner key keeps
                // the last one loaded.
                fontsByName.put(fontDefinition.getString(0), createTypeFace(pContext, fontDefinition.getString(1)));
                fontDefinition.recycle();
            }

            fontsDefinition.recycle();

            fontStyleDefinition.recycle();
            // init never clears the map, so running it again replaces entries that share an outer
            // key.
            sFontsByStyle.put(fontStyle, fontsByName);
        }
        customizationFontsDefinition.recycle();
    }

    public static void applyFontToWidget(final Context pContext, final TextView pTextView, AttributeSet attributeSet, String pDefaultStyle) {
        TypedArray a = pContext.obtainStyledAttributes(attributeSet, R.styleable.CustomFontTextView);
        String font = a.getString(R.styleable.CustomFontTextView_customFont);
        String style = a.getString(R.styleable.CustomFontTextView_customFontStyle);

        // An explicit customFont is used as an asset file name, and customFontStyle is then
        // ignored.
        if (!TextUtils.isEmpty(font)) {
            setTypeFace(pContext, pTextView, font);

        } else {
            // The style falls back to pDefaultStyle, then, if that is empty too, to the regular
            // style inside getTypeFace.
            if (TextUtils.isEmpty(style)) {
                style = pDefaultStyle;
            }
            setTypeFace(pContext, pTextView, pContext.getString(R.string.default__fontFamily), style);
        }
        a.recycle();
    }


    //---------------------------------------------------------------------- TOOLS METHODS
    private static Typeface createTypeFace(Context pContext, String pFontFileName) {
        return Typeface.createFromAsset(pContext.getAssets(),  String.format("fonts/%s", pFontFileName));
    }

    public static void setTypeFace(Context pContext, TextView pTextView, int pFontFamily) {
        setTypeFace(pContext, pTextView, pContext.getString(pFontFamily));
    }

    public static void setTypeFace(Context pContext, TextView pTextView, String pFontFamily) {
        Typeface typeface = getTypeFace(pContext, pFontFamily);

        // If the view is null or no typeface could be loaded, the view keeps its current typeface.
        if (pTextView != null && typeface != null) {
            pTextView.setTypeface(typeface);
        }
    }

    public static void setTypeFace(Context pContext, TextView pTextView, String pFontFamily, String pStyle) {
        Typeface typeface = getTypeFace(pContext, pFontFamily, pStyle);

        if (pTextView != null && typeface != null) {
            pTextView.setTypeface(typeface);
        }
    }

    private static Typeface getTypeFace(Context pContext, String pFontFamily) {
        Typeface typeface = null;

        if (sFontsByFontName.containsKey(pFontFamily)) {
            typeface = sFontsByFontName.get(pFontFamily);

        } else {
            try {
                typeface = createTypeFace(pContext, pFontFamily);
                sFontsByFontName.put(pFontFamily, typeface);

            } catch (Exception e) {
                // Retries with the default family's file; the recursion stops because that second
                // call either hits the cache or reaches the else branch.
                if(!pFontFamily.equals(pContext.getString(R.string.default__fontFamily))){
                    typeface = getTypeFace(pContext, pContext.getString(R.string.default__fontFamily));
                }else{
                    // Here the default itself failed to load, so null is returned and nothing is
                    // applied.
                    ExceptionHelper.handleException(TAG, e);
                }
            }
        }
        return typeface;
    }

    private static Typeface getTypeFace(Context pContext, String pFontFamily, String pStyle) {

        // An empty resource array leaves the map empty, so init would run again on every call.
        if (MapUtils.isEmpty(sFontsByStyle)) {
            init(pContext);
        }

        if (TextUtils.isEmpty(pStyle)) {
            pStyle = pContext.getString(R.string.fontStyle__REGULAR);
        }

        // Example: family "X" with no entry in sFontsByStyle returns the Typeface from fonts/
        // named by default__fontFamily, loaded through the by-name cache.
        return (sFontsByStyle.containsKey(pFontFamily) && sFontsByStyle.get(pFontFamily).containsKey(pStyle) ? sFontsByStyle.get(pFontFamily).get(pStyle) : getTypeFace(pContext, pContext.getString(R.string.default__fontFamily)));
    }

}
