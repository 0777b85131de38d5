package lu.ralsalor.app.domain.app;

import android.app.Application;

/**
 * The application: sets up the libraries and managers through {@link AppManager} when the app
 * starts.
 */
public class NewsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.loadLibraries(this);
        AppManager.loadManagers(this);
        AppManager.doResets(this);
        AppManager.doUpgrades(this);
    }
}
