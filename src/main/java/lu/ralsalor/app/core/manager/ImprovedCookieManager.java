/*
 * Wraps a java.net CookieManager that accepts every cookie and becomes the process-wide default
 * handler, with helpers to empty and print its store.
 */
package lu.ralsalor.app.core.manager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;

public class ImprovedCookieManager {

    private final CookieManager mCookieManager;

    public ImprovedCookieManager() {
        mCookieManager = new CookieManager();
        mCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Each new instance replaces the default, so clear on an older instance no longer affects
        // requests.
        CookieHandler.setDefault(mCookieManager);
    }

    public void clear() {
        if (mCookieManager != null) {
            mCookieManager.getCookieStore().removeAll();
        }
    }

    public String list() {
        StringBuilder cookieLogs = new StringBuilder();
        if (mCookieManager.getCookieStore().getCookies() != null) {
            for (HttpCookie httpCookie : mCookieManager.getCookieStore().getCookies()) {
                // Each cookie adds name=value, a newline and "; ", so the output ends with "; ".
                cookieLogs.append(String.format("%s=%s\n; ", httpCookie.getName(), httpCookie.getValue()));
            }
        }
        return cookieLogs.toString();
    }

}
