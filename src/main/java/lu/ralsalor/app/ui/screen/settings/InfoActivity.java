/*
 * Shows a web page whose URL and toolbar label arrive as intent extras, moving between loading,
 * content and network-error views as the page loads. Every load installs a fresh client, so its
 * error flag starts false, and a main-frame error keeps the content view from appearing when the
 * page finishes. Links the user follows open through an ACTION_VIEW intent instead of inside the
 * WebView, and a restored network connection reloads the page.
 */
package lu.ralsalor.app.ui.screen.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lu.ralsalor.app.R;
import lu.ralsalor.app.ui.helper.AbstractBaseActivity;

public class InfoActivity extends AbstractBaseActivity {

    public static final String EXTRA__URL = "extra.url";
    public static final String EXTRA__LABEL = "extra.label";

    public static String TAG = "InfoActivity";

    private WebView mWebView;
    private String mUrl;

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_info);
        mWebView = findViewById(R.id.webView);
        mUrl = getIntent().getExtras().getString(EXTRA__URL);
        drawToolbar(false, true, getIntent().getExtras().getString(EXTRA__LABEL));
        // With an empty or missing URL nothing is loaded here.
        if (!TextUtils.isEmpty(mUrl)) {
            // Settings
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Init view
            loadView();
        }
    }

    /**
     * onNetworkAvailable;
     */
    @Override
    protected void onNetworkAvailable() {
        loadView();
    }

    /**
     * loadView
     */
    private void loadView() {
        displayLoadingView();
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new InfoWebViewClient());
    }

    /**
     * InfoWebViewClient
     */
    private class InfoWebViewClient extends WebViewClient {

        private boolean mIsError = false;

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // onPageFinished also fires after a failed load, so the flag keeps the error view from
            // being replaced by the content view.
            if (!mIsError) {
                displayContentView();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed image or favicon leaves the loaded page shown.
            if (request.isForMainFrame()) {
                mIsError = true;
                displayNetworkErrorView();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            // Returning true stops the WebView from navigating itself, so it stays on the page
            // first loaded.
            return true;
        }
    }

}
