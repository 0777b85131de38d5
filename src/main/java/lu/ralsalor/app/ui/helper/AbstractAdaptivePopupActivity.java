/*
 * Builds an activity that shows its content full-screen on smartphones and inside a MaterialDialog
 * popup on tablets. onCreate picks the branch from isTablet: the phone path adds
 * getSmartphoneLayoutResId to the base layout and draws the toolbar, while the tablet path shows a
 * dialog, inflates getPopupLayoutResId into its content container and styles the dialog's toolbar.
 * On both paths mMainView becomes the view subclasses reach through getMainView. Cancelling the
 * dialog or tapping its toolbar finishes the activity, and onDestroy dismisses the dialog.
 */
package lu.ralsalor.app.ui.helper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.util.KeyboardUtils;
import lu.ralsalor.app.domain.manager.ThemeManager;

public abstract class AbstractAdaptivePopupActivity extends AbstractBaseActivity {

    private MaterialDialog	mMaterialDialog;
    private View			mMainView;
    private View			mMaterialDialogCustomView;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isSmartphone()) {
            setMainView(getSmartphoneLayoutResId());
            getApplication().setTheme(R.style.AppTheme);
            // Child 0 of the window content root is the root of the layout set by
            // AbstractBaseActivity, so mMainView here is that whole base layout.
            mMainView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);

        } else {
            // Define a simple popup theme
            getApplication().setTheme(R.style.AppTheme_Popup);

            // Init the dialog
            mMaterialDialog = new MaterialDialog.Builder(this).customView(R.layout.activity_abstract_popup, false)
                    .cancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(final DialogInterface dialogInterface) {
                            // Cancelling the popup ends the activity as well.
                            finish();
                        }

                    }).show();

            mMaterialDialogCustomView = mMaterialDialog.getCustomView();

            // If the dialog has no custom view, the popup stays empty and the tablet styling below
            // is skipped.
            if (mMaterialDialogCustomView != null) {
                mMainView = mMaterialDialogCustomView.findViewById(R.id.content);
                ((ViewGroup)mMainView).addView(APIUpgradeHelper.inflate(getLayoutInflater(), getPopupLayoutResId(), false));
            }
        }

        // Customize the popup dialog
        if (isTablet() && mMaterialDialogCustomView != null) {
            // Subclasses that return false get edge-to-edge content with the container padding
            // removed.
            if (!hasDefaultPopupPadding()) {
                mMainView.setPadding(0, 0, 0, 0);
            }
            mMainView.setBackgroundColor(APIUpgradeHelper.getColor(this, getBackgroundColorResId()));

            // Customize Titlebar
            mMaterialDialogCustomView.findViewById(R.id.popup_toolbar).setBackgroundColor(ThemeManager.getToolbarBackgroundColor(this, null));
            mMaterialDialogCustomView.findViewById(R.id.popup_toolbar).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        }

        if (isSmartphone()) {
            // Only phones draw the toolbar here; on tablets the dialog's own title bar is used
            // instead.
            drawToolbar(getActivityTitleResId());
        }
    }


    @Override
    protected void onDestroy() {
        // The popup dialog belongs to this activity's window and goes with it.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Makes AbstractBaseActivity skip its content layout, toolbar and drawer setup on tablets,
     * matching the dialog branch taken in onCreate.
     */
    @Override
    protected boolean isActivityPopup() {
        return isTablet();
    }


    /*
     * Accessors
     * 
     * 
     * 
     * 
     */
    protected View getMainView() {
        return mMainView;
    }


    private void drawToolbar(final int title) {
        if (isSmartphone()) {
            // A zero resource id means no title: phones show the logo instead, tablets hide the
            // title view.
            if (title != 0) {
                drawToolbar(false, true, getString(title));

            } else {
                drawToolbar(true, true, null);
            }

        } else {
            final TextView tv_title = mMaterialDialogCustomView.findViewById(R.id.textView_title);

            if (title != 0) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(getString(title));

            } else {
                tv_title.setVisibility(View.GONE);
            }
        }
    }


    protected void updateActivityTitle(final int titleResId) {
        drawToolbar(titleResId);
    }


    protected void hideKeyboard() {
        // The dialog has its own window, so its soft input mode is set separately from the
        // activity's.
        KeyboardUtils.hideKeyboard(getActivity());

        if (mMaterialDialog != null && mMaterialDialog.getWindow() != null) {
            mMaterialDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mMaterialDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }


    /*
     * Abstract Method
     * 
     * 
     * 
     * 
     */
    abstract protected int getSmartphoneLayoutResId();


    abstract protected int getPopupLayoutResId();


    abstract protected boolean hasDefaultPopupPadding();


    abstract protected int getBackgroundColorResId();


    abstract protected int getActivityTitleResId();

}
