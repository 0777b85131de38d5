/*
 * Runs SSOManager's logout in a loader's background work with the loader's context, returning null
 * as its Void result.
 */
package lu.ralsalor.app.ui.screen.authentication;

import android.app.Activity;

import lu.ralsalor.app.core.async.AbstractAsyncTaskLoader;
import lu.ralsalor.app.domain.manager.SSOManager;

/**
 * Logout AsyncLoader.
 */
public class LogoutLoaderAsync extends AbstractAsyncTaskLoader<Void> {

    public LogoutLoaderAsync(final Activity activity) {
        super(activity);
    }

    @Override
    public Void loadInBackground() {
        SSOManager.getInstance().logout(getContext());
        return null;
    }

}
