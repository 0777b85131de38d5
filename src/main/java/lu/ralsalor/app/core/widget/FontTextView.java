/*
 * A text view whose typeface is chosen at construction: built in code it gets the default family
 * unless that is Roboto, and inflated from XML it goes through FontManager.applyFontToWidget.
 */
package lu.ralsalor.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.manager.FontManager;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        
        super(context);
    
        if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
            
            FontManager.setTypeFace(context, this, R.string.default__fontFamily);
        }
    }

    public FontTextView(Context context, AttributeSet attrs) {
        
        super(context, attrs);

        // The only Font widget here that passes its XML attributes to FontManager, along with the
        // regular style string.
        FontManager.applyFontToWidget(context, this, attrs, context.getString(R.string.fontStyle__REGULAR));
    }
}
