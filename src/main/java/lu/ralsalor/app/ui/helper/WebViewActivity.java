/*
 * Loads one URL, passed as an intent extra, into a WebView with JavaScript and zoom enabled, and
 * shows page progress in a bar. Optional extras set the toolbar title, a menu context passed as an
 * enum ordinal, and whether a "broadcast.user_info" local broadcast is sent when the screen is
 * destroyed. The back key first steps through web history. Without a network connection, the
 * network error view is shown instead of loading.
 */
package lu.ralsalor.app.ui.helper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;

public class WebViewActivity extends AbstractMenuActivity {

    public static String TAG = "WebViewActivity";
    public static final String EXTRA__URL = "extra.url";
    public static final String EXTRA__ACTIVITY_TITLE = "extra.activity_title";
    /**
     * EXTRA__MENU_CONTEXT carries a MenuContext ordinal, so the sender and this class must use the
     * same enum order.
     */
    public static final String EXTRA__NEED_TO_SEND_BROADCAST_USER_INFO = "extra.need_to_send_broadcast_user_info";
    public static final String EXTRA__MENU_CONTEXT = "extra.menu_context";

    /**
     * Stays null when no menu context extra was passed, which turns the menu off and makes
     * getMenuContext report NONE.
     */
    private MenuManager.MenuContext mMenuContext;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String mUrl;
    private boolean mNeedToSendBroadcastUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_webview);
        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);
        String activityTitle = null;
        if (getIntent().getExtras() != null) {
            mUrl = getIntent().getExtras().getString(EXTRA__URL);
            if (getIntent().getExtras().containsKey(EXTRA__ACTIVITY_TITLE)) {
                activityTitle = getIntent().getExtras().getString(EXTRA__ACTIVITY_TITLE);
            }
            if (getIntent().getExtras().containsKey(EXTRA__MENU_CONTEXT)) {
                // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
                mMenuContext = MenuManager.MenuContext.values()[getIntent().getExtras().getInt(EXTRA__MENU_CONTEXT)];
            }
            if (getIntent().getExtras().containsKey(EXTRA__NEED_TO_SEND_BROADCAST_USER_INFO)) {
                mNeedToSendBroadcastUserInfo = getIntent().getExtras().getBoolean(EXTRA__NEED_TO_SEND_BROADCAST_USER_INFO);
            }
        }
        drawToolbar(false, true, activityTitle);
        // A maximum of 100 matches the 0 to 100 progress values that WebChromeClient reports.
        mProgressBar.setMax(100);
        loadWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast is sent only when the opener asked for it through the extra.
        if (mNeedToSendBroadcastUserInfo) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast.user_info"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history; the activity finishes only once there is no
        // earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected boolean hasMenu() {
        return mMenuContext != null;
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return mMenuContext != null ? mMenuContext : MenuManager.MenuContext.NONE;
    }

    private void loadWebView() {
        if (isNetworkConnection()) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Combined with a wide viewport, an initial scale of 50 opens the page zoomed out to
            // half size.
            mWebView.setInitialScale(50);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mProgressBar.setProgress(0);
            mWebView.setWebChromeClient(new ProgressLoadingWebChromeClient());
            mWebView.setWebViewClient(new WebViewClient());
            // An empty URL leaves the WebView configured but blank.
            if (!TextUtils.isEmpty(mUrl)) {
                mWebView.loadUrl(mUrl);
            }
        } else {
            displayNetworkErrorView();
        }
    }

    private class ProgressLoadingWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Shows the bar again when a new page load starts after an earlier one hid it at 100.
            if (progress < 100 && mProgressBar.getVisibility() == View.GONE)
                mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
            if (progress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, progress);
        }
    }
}
