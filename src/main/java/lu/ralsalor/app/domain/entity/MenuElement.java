/*
 * Builds one menu row and keeps the data a tap on it needs. The constructor inflates
 * item_menu_main, sets the icon resource as the image view's background, and applies the menu font
 * and the label to the text view. It then hides the row when it is the NEWS entry and
 * AppConfigurator reports the news menu as not displayed. The label, menu context, activity class,
 * push screen name and extras are only stored and returned through getters. setSelected repaints
 * the row for its selection state, unless the row has a fixed background.
 */
package lu.ralsalor.app.domain.entity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.DrawableHelper;
import lu.ralsalor.app.core.manager.FontManager;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;

public class MenuElement {

    private final Context context;
    private final String label;
    private final MenuManager.MenuContext menuContext;
    private final Class<?> activityToLaunch;
    /**
     * The only mutable state besides the views: null when the shorter constructor is used, and
     * replaceable later through setExtras.
     */
    private Bundle extras;
    private final String pushScreenName;
    private final boolean tintIcon;
    private final @DrawableRes
    int iconResId;
    /**
     * The view and its two children are created once in the constructor, so each MenuElement owns
     * exactly one row view, which getView hands to whoever places it.
     */
    private final View mView;
    private final TextView mTextViewLabel;
    private final ImageView mImageView;
    private final boolean hasFixedBackground;

    public MenuElement(Context context, String label, @DrawableRes int iconResId, MenuManager.MenuContext menuContext, Class<?> activityToLaunch, String pushScreenName, boolean tintIcon, boolean hasFixedBackground) {
        // Same as the full constructor with extras left null.
        this(context, label, iconResId, menuContext, activityToLaunch, pushScreenName, tintIcon, null, hasFixedBackground);
    }

    public MenuElement(Context context, String label, @DrawableRes int iconResId, MenuManager.MenuContext menuContext, Class<?> activityToLaunch, String pushScreenName, boolean tintIcon, Bundle extras, boolean hasFixedBackground) {
        this.context = context;
        this.label = label;
        this.iconResId = iconResId;
        this.menuContext = menuContext;
        this.activityToLaunch = activityToLaunch;
        this.pushScreenName = pushScreenName;
        this.extras = extras;
        this.tintIcon = tintIcon;
        this.hasFixedBackground = hasFixedBackground;

        // Passes a null parent, so the row is not placed anywhere here; the caller adds getView()
        // to its container.
        mView = APIUpgradeHelper.inflate(LayoutInflater.from(context), R.layout.item_menu_main, null, false);
        mImageView = mView.findViewById(R.id.imageView);
        // The icon is set as the background, not the image source; setSelected tints it again from
        // the same iconResId.
        mImageView.setBackgroundResource(iconResId);
        mTextViewLabel = mView.findViewById(R.id.textView);
        FontManager.setTypeFace(context, mTextViewLabel, R.string.menu__font);
        mTextViewLabel.setText(label);

        // The row is still built and returned, only its visibility is GONE, so it keeps its place
        // among the other elements but takes no space.
        if (!AppConfigurator.isMenuNewsDisplayed(context) && MenuManager.MenuContext.NEWS == menuContext) {
            mView.setVisibility(View.GONE);
        }
    }

    public String getLabel() {
        return label;
    }

    public MenuManager.MenuContext getMenuContext() {
        return menuContext;
    }

    public Class<?> getActivityToLaunch() {
        return activityToLaunch;
    }

    public String getPushScreenName() {
        return pushScreenName;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public View getView() {
        return mView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextViewLabel;
    }

    /**
     * Rows with a fixed background return early with the premium colour and white text, whatever
     * isSelected is, and never reach the icon tint. Other rows switch between the selected and
     * normal background and text colour pairs.
     */
    public void setSelected(boolean isSelected) {
        mTextViewLabel.setTextColor(APIUpgradeHelper.getColor(context, R.color.menu__textColor__item));
        if(hasFixedBackground) {
            mView.setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.custo_color_premium));
            mTextViewLabel.setTextColor(APIUpgradeHelper.getColor(context, android.R.color.white));
            return;
        }
        if (isSelected) {
            mView.setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.menu__bgColor__item_selected));
            mTextViewLabel.setTextColor(APIUpgradeHelper.getColor(context, R.color.menu__textColor__item_selected));
        } else {
            mView.setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.menu__bgColor__item));
            mTextViewLabel.setTextColor(APIUpgradeHelper.getColor(context, R.color.menu__textColor__item));
        }

        // Without tintIcon the icon keeps its own drawable colours in both states.
        if (false == tintIcon) {
            return;
        }

        // The icon takes the same colour resource as the label, so with isSelected true both icon
        // and text use menu__textColor__item_selected.
        final @ColorRes int textColor = (isSelected ? R.color.menu__textColor__item_selected : R.color.menu__textColor__item);
        DrawableHelper.tintImageView(context, mImageView, iconResId, textColor);
    }

    @Override
    public String toString() {
        return "MenuElement{" + "context=" + context + ", menuContext=" + menuContext + ", activityToLaunch=" + activityToLaunch + ", extras=" + extras + ", label='" + label + '\'' + ", pushScreenName='" + pushScreenName + '\'' + ", iconResId=" + iconResId + ", tintIcon=" + tintIcon + ", mView=" + mView + ", mTextViewLabel=" + mTextViewLabel + ", mImageView=" + mImageView + '}';
    }
}
