/*
 * A radio button that applies the app's font and case setting. Built in code, it uses the default
 * family unless that is Roboto; inflated from XML, it always uses the form font. All-caps follows
 * the same lower-case button flag as FontButton.
 */
package lu.ralsalor.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.manager.AppConfigurator;
import lu.ralsalor.app.core.manager.FontManager;

public class FontRadioButton extends AppCompatRadioButton {

    public FontRadioButton(Context context) {
        
        super(context);

        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {

            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }
        
        this.setAllCaps(!AppConfigurator.isFeatureThemeButtonTextLowerCaseDisplayed(context));
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        
        super(context, attrs);

        // Here caps are set before the typeface, the reverse of the code-only constructor.
        this.setAllCaps(!AppConfigurator.isFeatureThemeButtonTextLowerCaseDisplayed(context));
        
        FontManager.setTypeFace(context, this, R.string.form__font);
    }
}
