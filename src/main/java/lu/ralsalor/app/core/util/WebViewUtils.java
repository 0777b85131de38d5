/*
 * Clears WebView state: the cache through a throwaway WebView built on the UI thread, and every
 * cookie through the shared CookieManager.
 */
package lu.ralsalor.app.core.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class WebViewUtils {
    
    private final static String TAG = WebViewUtils.class.getSimpleName();
    
    public static void clearCache(final Activity activity) {
        
        // The WebView is created inside the posted Runnable on the UI thread; from another thread
        // this method may return before the cache is cleared.
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                
                WebView webView = new WebView(activity);
                webView.clearCache(true);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static void removeCookies(Context context) {
        
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }
}
