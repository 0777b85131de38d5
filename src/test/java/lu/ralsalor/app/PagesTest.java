/*
 * Opens information pages from the settings screen and checks how each hosting activity drives its
 * WebView. The shadow's WebViewClient and WebChromeClient are called directly to simulate page
 * events. InfoActivity switches its ViewFlipper from the loading child to the page when the page
 * finishes, and hands outside links to an ACTION_VIEW intent. WebViewActivity copies load progress
 * into a ProgressBar and sends back presses through the page history before finishing.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import lu.ralsalor.app.ui.helper.WebViewActivity;
import lu.ralsalor.app.ui.screen.settings.InfoActivity;
import lu.ralsalor.app.ui.screen.settings.SettingsActivity;

/**
 * The pages that the settings' information entries open: a local one in InfoActivity, a web one
 * in WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void termsOfUseShowTheirAssetPageInInfoActivityOnceLoaded() throws Exception {
        InfoActivity info = openFromSettings("Terms of use");
        WebView webView = info.findViewById(R.id.webView);
        ViewFlipper flipper = info.findViewById(R.id.viewFlipper_base);

        // The terms are a bundled asset page.
        assertEquals("file:///android_asset/references/cgu.html", shadowOf(webView).getLastLoadedUrl());
        // Child 1 shows while loading, and finishing the page switches to child 0.
        assertEquals(1, flipper.getDisplayedChild());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/references/cgu.html");
        assertEquals(0, flipper.getDisplayedChild());
        // A link in the terms page leaves the page: the client starts an ACTION_VIEW intent on
        // that URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:8089/help");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:8089/help", link.getDataString());
    }

    @Test
    public void aFailedPictureOfTheTermsLeavesThePageShownNotTheNetworkError() {
        InfoActivity info = openFromSettings("Terms of use");
        WebView webView = info.findViewById(R.id.webView);
        // A request for an image rather than the main frame; isForMainFrame returning false is
        // what sets it apart from the page itself.
        WebResourceRequest picture = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("file:///android_asset/references/logo.png");
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };

        // A failed sub-resource followed by the page's finish must still leave child 0, the page,
        // shown.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, picture, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/references/cgu.html");
        assertEquals(0, ((ViewFlipper) info.findViewById(R.id.viewFlipper_base)).getDisplayedChild());
    }

    @Test
    public void helpLoadsInWebViewActivityWithItsProgressAndBackThroughItsHistory() {
        WebViewActivity page = openFromSettings("Help");
        WebView webView = page.findViewById(R.id.webView);
        ProgressBar progressBar = page.findViewById(R.id.progressBar);

        assertEquals("http://localhost:8089/help", shadowOf(webView).getLastLoadedUrl());
        // Progress of 40 is copied into the bar, and at 100 the bar is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        // With history to return to, back steps the WebView once and keeps the activity; with
        // none, back finishes it.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Opens the settings from the drawer and there the information entry.
     */
    private static <T extends Activity> T openFromSettings(String entry) {
        // T is inferred from the caller's assignment, so expecting the wrong activity fails with a
        // ClassCastException there.
        SettingsActivity settings = TestSupport.openFromDrawer(TestSupport.startApp(), R.string.menu_settings);
        TestSupport.clickPreference(settings, entry);
        return TestSupport.next();
    }
}
