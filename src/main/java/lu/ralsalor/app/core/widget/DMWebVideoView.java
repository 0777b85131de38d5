package lu.ralsalor.app.core.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the Dailymotion embed player (load the video's embed URL). The player's full screen
 * view is laid over the whole window until back is pressed or the player leaves it.
 */
public class DMWebVideoView extends WebView {

    private View mFullScreenView;
    private WebChromeClient.CustomViewCallback mFullScreenCallback;

    public DMWebVideoView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Keeps the player's redirects in this view instead of opening the browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                mFullScreenView = view;
                mFullScreenCallback = callback;
                ((ViewGroup) getRootView()).addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                leaveFullScreen();
            }
        });
    }

    /**
     * Back leaves full screen if the player is in it, else finishes the activity.
     */
    public void handleBackPress(Activity activity) {
        if (mFullScreenView != null) {
            leaveFullScreen();
        } else {
            activity.finish();
        }
    }

    private void leaveFullScreen() {
        if (mFullScreenView != null) {
            ((ViewGroup) mFullScreenView.getParent()).removeView(mFullScreenView);
            mFullScreenView = null;
            mFullScreenCallback.onCustomViewHidden();
        }
    }
}
