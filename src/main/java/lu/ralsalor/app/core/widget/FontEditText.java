/*
 * An edit text that applies the app's font: one built in code gets the default family unless it is
 * Roboto, and one inflated from XML always gets the form font.
 */
package lu.ralsalor.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.manager.FontManager;

public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context) {
        
        super(context);
        
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
            
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }
    }

    public FontEditText(Context context, AttributeSet attrs) {
        
        super(context, attrs);
        
        // Same form font resource as FontRadioButton's XML constructor.
        FontManager.setTypeFace(context, this, R.string.form__font);
    }
    
}
