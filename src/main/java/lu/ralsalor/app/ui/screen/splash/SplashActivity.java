package lu.ralsalor.app.ui.screen.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.ui.screen.authentication.LogoutLoaderAsync;
import lu.ralsalor.app.ui.screen.section.NewsActivity;
import lu.ralsalor.app.ui.strategy.ScreenStrategy;

/**
 * The splash screen activity.
 * This activity displays the logo during 1 second and redirects to the news screen.
 */
public class SplashActivity extends AppCompatActivity {

    public static String TAG = "SplashActivity";

    // The duration of the splash screen.
    private static final long SPLASH_DELAY = 1000;
    private static final int LOADER__LOGOUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_color);
        // Mode 0 is MODE_PRIVATE, so the preferences file is readable only by this app.
        final SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_user), MODE_PRIVATE);

        // When the user did not ask to be remembered, log out
        if (prefs.contains(getString(R.string.prefs_user_rememberMe)) && !prefs.getBoolean(getString(R.string.prefs_user_rememberMe), true)) {
            // Runs only when the rememberMe key exists and is false; a missing key keeps the
            // session. restartLoader replaces any earlier loader with the same id, and the result
            // is ignored.
            getSupportLoaderManager().restartLoader(LOADER__LOGOUT, null, new LogoutLoaderCallback(this));
        }

        // Use intent to know if we have to redirect to a specific screen
        handleNotificationData(getIntent());

    }

    /**
     * Handle data in notification message. Use Intent to get data
     * @param intent the intent that started this screen
     */
    private void handleNotificationData(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Only extras with a newsUrl take this branch; others start as usual.
            if (extras != null && extras.getString(ScreenStrategy.EXTRA__NEWS) != null) {
                Log.d(TAG, "newsUrl: " + extras.getString(ScreenStrategy.EXTRA__NEWS));
                // Redirect users to the News Screen and finish this screen
                ScreenStrategy.openNewsScreen(this, extras.getString(ScreenStrategy.EXTRA__NEWS));
                // Finishing and returning here means the delayed redirect is never posted, so the
                // news screen is not opened on top of the article. A finished screen never starts
                // its logout loader, so the logout (remember-me off) is done here.
                if (getSupportLoaderManager().getLoader(LOADER__LOGOUT) != null) {
                    SSOManager.getInstance().logout(this);
                }
                this.finish();
                return;   // stop here.
            }
        }
        // The Handler uses the main looper because onCreate runs on the main thread; the redirect
        // fires after SPLASH_DELAY, 1000 ms.
        new Handler().postDelayed(new SplashRunnable(this), SPLASH_DELAY);
    }

    /**
     * Runnable in charge of launching the NewsActivity.
     */
    private static class SplashRunnable implements Runnable {

        /**
         * Keeps the activity until run() fires, so the activity stays reachable for up to one
         * second even after it is finished.
         */
        private final Activity mActivity;

        SplashRunnable(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void run() {
            Intent intent = new Intent(mActivity, NewsActivity.class);
            // CLEAR_TOP closes any activities above an existing NewsActivity in this task instead
            // of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    /**
     * LoaderCallback for the loader that does the logout.
     */
    private class LogoutLoaderCallback implements LoaderManager.LoaderCallbacks<Void> {

        private final Activity mActivity;

        LogoutLoaderCallback(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public Loader<Void> onCreateLoader(int id, Bundle args) {
            return new LogoutLoaderAsync(mActivity);
        }

        @Override
        public void onLoadFinished(Loader<Void> loader, Void data) {
            // nothing, we don't care.
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {
            // nothing, no variable to cleanup.
        }
    }

}
