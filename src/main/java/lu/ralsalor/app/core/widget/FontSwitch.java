/*
 * A switch that applies the app's font: built in code it gets the default family unless that is
 * Roboto, and inflated from XML it always gets the switch font.
 */
package lu.ralsalor.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.manager.FontManager;

public class FontSwitch extends SwitchCompat {

    public FontSwitch(Context context) {
        
        super(context);
    
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
        
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }
    }

    public FontSwitch(Context context, AttributeSet attrs) {
        
        super(context, attrs);
    
        // Unlike FontButton, no all-caps setting is applied.
        FontManager.setTypeFace(context, this, R.string.switch__font);
        
    }
}
