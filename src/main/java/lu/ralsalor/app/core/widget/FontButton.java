/*
 * A button that applies the app's font and case setting. Built in code, it swaps the typeface only
 * when the default font family string differs from the Roboto one; inflated from XML, it always
 * applies the button font. Both constructors turn all-caps off when the lower-case button feature
 * is on.
 */
package lu.ralsalor.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.manager.AppConfigurator;
import lu.ralsalor.app.core.manager.FontManager;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        
        super(context);
    
        // Comparing the two resource strings skips the FontManager call when Roboto is the
        // default.
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
            
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }
    
        this.setAllCaps(!AppConfigurator.isFeatureThemeButtonTextLowerCaseDisplayed(context));
    }

    public FontButton(Context context, AttributeSet attrs) {
        
        super(context, attrs);
        
        this.setAllCaps(!AppConfigurator.isFeatureThemeButtonTextLowerCaseDisplayed(context));
        
        FontManager.setTypeFace(context, this, R.string.button__font);
    }
}
