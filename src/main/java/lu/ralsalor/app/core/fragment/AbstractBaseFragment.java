package lu.ralsalor.app.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.ui.helper.AbstractBaseActivity;
import lu.ralsalor.app.ui.helper.MessageHelper;

/**
 * Base class for all fragments.
 */
public abstract class AbstractBaseFragment extends Fragment {

    /*
     * class members
     */
    private static Locale mLocale;
    
    /**
     * mLocale is static, so every fragment shares the value read last. displayContentView runs
     * during onCreate, so the host activity must already be an AbstractBaseActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /** Get the Locale from the application configuration */
        mLocale = AppConfigurator.getLocale();
        
        /** Display the correct content view */
        displayContentView();
    }
    
    /**
     * Tell if we are on a smartphone.
     */
    protected boolean isSmartphone() {
        return !isTablet();
    }

    /**
     * Tell if we are on a tablet.
     */
    protected boolean isTablet() {
        // Valid only while attached: without an activity, AppHelper dereferences a null context.
        return AppHelper.isTablet(getActivity());
    }

    /**
     * Tell if we are in portrait orientation.
     */
    protected boolean isPortrait() {
        return !isLandscape();
    }

    /**
     * Tell if we are in landscape orientation.
     */
    protected boolean isLandscape() {
        return AppHelper.isLandscape(getActivity());
    }

    /**
     * Check if the phone is connected to the internet via WIFI or Data connection
     * 
     * @return true if WIFI or MOBILE is connected
     *
     */
    protected boolean isNetworkConnection() {
        return AppHelper.isNetworkConnection(getActivity());
    }

    /**
     * Helper to get the locale from the application
     * 
     * @return the application locale
     */
    protected Locale getLocale() {
        // Null until some fragment's onCreate has run.
        return mLocale;
    }
    
    /*
     * Helpers to display the "State Views" of the application. These views are
     * displayed at almost every activities.
     */
    protected void displayContentView() {
        // Display the current view through the AbstractBaseActivity
        ((AbstractBaseActivity)getActivity()).displayContentView();
    }
    
    /**
     * These helpers cast the host, so any activity that hosts these fragments must extend
     * AbstractBaseActivity, or a ClassCastException is thrown.
     */
    protected void displayLoadingView() {
        // Display the current view through the AbstractBaseActivity
        ((AbstractBaseActivity)getActivity()).displayLoadingView();
    }
    
    /**
     * Shortcut for an error view with action id 0 and no click listener.
     */
    protected void displayErrorView(int message) {
        // Display the current view through the AbstractBaseActivity, without action
        displayErrorView(message, 0, null);
    }
        
    protected void displayNetworkErrorView() {
        // Display the current view through the AbstractBaseActivity
        ((AbstractBaseActivity)getActivity()).displayNetworkErrorView();
    }
    
    protected void displayErrorView(int message, int action, View.OnClickListener onClickListener) {
        // Display the current view through the AbstractBaseActivity
        ((AbstractBaseActivity)getActivity()).displayErrorView(message, action, onClickListener);
    }
    
    /**
     * Launch tint of an image.
     * 
     * @param imageView
     * @param drawableId
     * @param tintColor
     */
    protected void tintImageView(ImageView imageView, int drawableId, int tintColor) {
        // Tint an image clicked
        ((AbstractBaseActivity)getActivity()).tintImageView(imageView, drawableId, tintColor);
        
    }
    
    /**
     * Show an information message to the user.
     */
    protected void showUserInfo(int message) {
        // Show the message to the user
        MessageHelper.showSnackBarInfo(getActivity(), message);
    }
    
    /**
     * When user reach an error, we need to notify him.
     */
    protected void showUserError(int message) {
        // Show the message to the user
        MessageHelper.showSnackBarError(getActivity(), message);
    }
    
    /**
     * When user reach an error (Network), we need to notify him.
     */
    protected void showUserNetworkError() {
        // Show the message to the user
        MessageHelper.showSnackBarNetworkError(getActivity());
    }
    
    /**
     * When user reach an error, we need to notify him.
     */
    protected void showUserUnknownError() {
        // Show the message to the user
        MessageHelper.showSnackBarUnknownError(getActivity());
    }
    
    /*
     * Show progress dialog for long load, for example on save action.
     */
    protected void showProgressDialog(int message) {
        ((AbstractBaseActivity)getActivity()).showProgressDialog(message);
    }

    protected void hideProgressDialog() {
        ((AbstractBaseActivity)getActivity()).hideProgressDialog();
    }
}
