/*
 * Static setup steps that run against the Application. One method installs process-wide libraries,
 * and another starts the app's managers and singletons one after another in a fixed order.
 * isSSOAuth0 reports a constant instead of checking any session.
 */
package lu.ralsalor.app.domain.app;

import android.app.Application;

import com.facebook.stetho.Stetho;

import java.net.CookieHandler;
import java.net.CookieManager;

import lu.ralsalor.app.core.manager.FontManager;
import lu.ralsalor.app.core.manager.VolleyManager;
import lu.ralsalor.app.domain.entity.editorial.Video;
import lu.ralsalor.app.domain.manager.didomi.DidomiManager;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;
import lu.ralsalor.app.domain.manager.dpi.DBArticlesManager;
import lu.ralsalor.app.domain.purchase.manager.PurchaseManager;

/**
 * Sets up the libraries and managers used by the app.
 */
public class AppManager {

    public static String TAG = "AppManager";

    /**
     * Configure libraries.
     */
    public static void loadLibraries(final Application application) {
        Stetho.initializeWithDefaults(application);
        // Installs a java.net CookieManager, with its default in-memory store and accept policy,
        // as the JVM-wide handler, so requests made through HttpURLConnection share cookies from
        // then on.
        CookieHandler.setDefault(new CookieManager());
    }

    /**
     * Configure managers.
     */
    public static void loadManagers(final Application application) {
        // Each init runs synchronously on the calling thread in the order written, with the
        // configurator set up before the other managers.
        AppConfigurator.init(application);
        FontManager.init(application);
        ArticlesManager.init(application);
        DBArticlesManager.init(application);
        Video.init(application);
        VolleyManager.getInstance().init(application);
        DidomiManager.getInstance().initialize(application);
        PurchaseManager.Companion.getInstance().initialize(application);
    }

    /**
     * Do resets.
     */
    public static void doResets(final Application application) {
    }

    /**
     * Do upgrades.
     */
    public static void doUpgrades(final Application application) {
    }

    /**
     * @return whether the User is authenticated with Auth0 or not.
     */
    public static boolean isSSOAuth0() {
        // Constant true; no user or session state is consulted.
        return true;
    }

}
