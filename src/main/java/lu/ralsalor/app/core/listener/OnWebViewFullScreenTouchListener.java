/*
 * Touch listener that tells a tap from a drag by tracking each gesture in mFingerState. When a tap
 * is released, it switches the activity's system UI between WindowHelper's fullscreen flags and
 * its non-fullscreen flags.
 */
package lu.ralsalor.app.core.listener;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import lu.ralsalor.app.core.helper.WindowHelper;

/**
 * Each tap on the web view (a release without a drag) toggles fullscreen, using the action bar's
 * visibility as the current state.
 */
public class OnWebViewFullScreenTouchListener implements View.OnTouchListener {

    //------------------------------------------------------------------------------------- ATTRIBUTS STATIQUES

    private static final String TAG = OnWebViewFullScreenTouchListener.class.getSimpleName();

    public static final int FINGER_RELEASED = 0;
    public static final int FINGER_DRAGGING = 2;

    //------------------------------------------------------------------------------------- ATTRIBUTS

    private final Activity mActivity;

    /**
     * Reset on every ACTION_DOWN, so a drag in one gesture never suppresses the tap of the next.
     */
    private int mFingerState = FINGER_RELEASED;


    //------------------------------------------------------------------------------------- CONSTRUCTEUR
    public OnWebViewFullScreenTouchListener(Activity pActivity){
        this.mActivity = pActivity;
    }


    //------------------------------------------------------------------------------------- INTERFACES METHODES

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mFingerState = OnWebViewFullScreenTouchListener.FINGER_RELEASED;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Any move event, however small, counts as a drag; a tap with slight finger jitter
            // therefore toggles nothing.
            mFingerState = OnWebViewFullScreenTouchListener.FINGER_DRAGGING;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mFingerState != OnWebViewFullScreenTouchListener.FINGER_DRAGGING) {
                mFingerState = OnWebViewFullScreenTouchListener.FINGER_RELEASED;

                // With no action bar, isActionBarVisible is false, so taps only ever call
                // unsetFullScreen.
                if (WindowHelper.isActionBarVisible(mActivity.getActionBar())) {
                    WindowHelper.setFullScreen(mActivity);
                } else {
                    WindowHelper.unsetFullScreen(mActivity);
                }
            }
        }
        // Returns false so the event is not consumed and the web view still scrolls and handles
        // clicks itself.
        return false;
    }

}
