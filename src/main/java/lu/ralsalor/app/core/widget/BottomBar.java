/*
 * Builds a horizontal bar of clickable icon-and-label items for an activity. Each addItem call
 * inflates R.layout.item_bottom_bar, fills or hides its image and text, colors them with
 * mItemColor and stores the view. getBottomBar then places every stored view into a new
 * LinearLayout with equal weights. The item color and icon size are read when an item is added and
 * the bar color when getBottomBar runs.
 */
package lu.ralsalor.app.core.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.DrawableHelper;
import lu.ralsalor.app.core.helper.WindowHelper;

/*

This class allow to create a bottombar usually at the bottom of an activity view.

Example: 

    BottomBar mBottomBar = new BottomBar(this, getResources().getColor(R.color.colorPrimary), Color.WHITE);
    
    mBottomBar.addItem(getResources().getDrawable(R.drawable.ic_placeholder), "Mon compte", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // todo
        }
    });

    mBottomBar.addItem(getResources().getDrawable(R.drawable.ic_placeholder), "Mon compte", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // todo
        }
    });

    mBottomBar.addItem(getResources().getDrawable(R.drawable.ic_placeholder), "Mon compte", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // todo
        }
    });
    
    // Add bottom bar at the bottom of the content view
    ((ViewGroup)findViewById(android.R.id.content)).addView(mBottomBar.getBottomBar());

*/

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class BottomBar {
    
    private int mBarColor = Color.WHITE;
    private int mItemColor = Color.BLACK;
    // Icon edge in dp, converted to pixels for each item; it matters only for items with a
    // drawable.
    private int mIconSizeDP = 30; // 30 DP
    
    private final Activity mActivity;
    // Item views in insertion order, which is their order in the bar.
    private final List<View> mItems = new ArrayList<>();

    // No constructor sets both colors and the icon size; this one keeps the 30 dp default.
    public BottomBar(Activity activity, int barColor, int itemColor) {
        
        this(activity);
        this.mBarColor = barColor;
        this.mItemColor = itemColor;
    }

    public BottomBar(Activity activity) {

        this.mActivity = activity;
    }

    public BottomBar(Activity activity, int iconSizeDP) {
        
        this(activity);
        this.mIconSizeDP = iconSizeDP;
    }

    public void addItem(String text, View.OnClickListener listener) {

        addItem(null, text, listener);
    }
    
    public void addItem(Drawable drawable, View.OnClickListener listener) {

        addItem(drawable, null, listener);
    }

    public void addItem(Drawable drawable, String text, View.OnClickListener listener) {

        // Inflated with a null parent, so layout params from the layout's root are not applied;
        // getBottomBar sets new ones.
        View item = mActivity.getLayoutInflater().inflate(R.layout.item_bottom_bar, null);

        final ImageView imageView = item.findViewById(R.id.imageView);

        if (drawable != null) {
            
            imageView.setImageDrawable(drawable);
    
            // Resize
            int iconSizePX = WindowHelper.convertDpToPixel(mIconSizeDP);
            // The icon is forced to a square of the converted size, whatever the drawable's own
            // proportions.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSizePX, iconSizePX));
            DrawableHelper.setTint(imageView.getDrawable(), mItemColor);

        } else {

            // GONE rather than INVISIBLE, so a text-only item takes no space for the missing icon.
            imageView.setVisibility(View.GONE);
        }

        final TextView textView = item.findViewById(R.id.textView);

        // TextUtils.isEmpty treats both null and "" as no text, so the label is hidden in either
        // case.
        if (!TextUtils.isEmpty(text)) {
            
            textView.setText(text);
            textView.setTextColor(mItemColor);

        } else {
            
            textView.setVisibility(View.GONE);
        }

        item.setOnClickListener(listener);

        this.mItems.add(item);
    }
    
    @SuppressWarnings("unused")
    public ViewGroup getBottomBar() {
        
        // Each call builds a new layout around the same item views, and a view can have only one
        // parent, so call this once.
        LinearLayout llBottomBar = new LinearLayout(mActivity);
        
        // With four items the weight is 0.25 each; with none, 1 / 0f gives Infinity, but the loop
        // then adds nothing.
        float itemsWidthWeight = 1 / (float)mItems.size();
        
        llBottomBar.setBackgroundColor(mBarColor);
        
        for (View item : mItems) {
    
            // WRAP_CONTENT width plus equal weights shares out the leftover space equally, so
            // items with wider content stay wider.
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, itemsWidthWeight));
            
            llBottomBar.addView(item);
        }

        return llBottomBar;
    }
}
