package lu.ralsalor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import io.didomi.sdk.Didomi;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.dpi.MenuManager;
import lu.ralsalor.app.ui.screen.splash.SplashActivity;
import stubserver.StubServer;

/**
 * Helpers shared by the tests: the stub server, the app's start as Android runs it, and waiting
 * for the background loads.
 */
public final class TestSupport {

    public static final int PORT = 8089;

    private TestSupport() {
    }

    public static HttpServer startServer() {
        try {
            return StubServer.start(PORT);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The stub server for each test of a class that holds this as a @Rule.
     */
    public static ExternalResource server() {
        return new ExternalResource() {
            private HttpServer mServer;

            @Override
            protected void before() {
                mServer = startServer();
            }

            @Override
            protected void after() {
                mServer.stop(0);
            }
        };
    }

    /**
     * Launches the launcher activity, runs the main looper past the splash delay and builds the
     * activity the splash started.
     */
    public static Activity startApp() {
        return startApp(new Bundle());
    }

    /**
     * The same start, with extras on the launch intent (as a notification puts them).
     */
    public static Activity startApp(Bundle extras) {
        nameNetworks();
        // A new process starts with no menu and no profile check in memory; the tests share one.
        ReflectionHelpers.setStaticField(MenuManager.class, "mMenu", new ArrayList<>());
        ReflectionHelpers.setStaticField(MenuManager.class, "mSections", new ArrayList<>());
        ReflectionHelpers.setStaticField(MenuManager.class, "mMenuNewsNextUpdate", 0L);
        ReflectionHelpers.setStaticField(SSOManager.class, "sLastTimeCheckUserServices", -1L);
        // Nor a Picasso: the tests' shared one stalls once a test's end drops its batched deliveries.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // Robolectric installs no content provider by itself; Android starts Picasso's and Firebase's
        // with the app (in a new process, with no FirebaseApp yet).
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtras(extras);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).create();
        // Android does not start an activity that finished in onCreate (the splash opening a notification's article).
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        SplashActivity splash = controller.get();
        // The splash delay lets its logout loader (remember-me off) finish first.
        waitFor(() -> !LoaderManager.getInstance(splash).hasRunningLoaders());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return next();
    }

    /**
     * Robolectric's default networks (a connected mobile one, a WIFI one) have no type names,
     * which the app reads: named after their types.
     */
    public static void nameNetworks() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /**
     * Builds, shows and returns the next activity the app started.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks the entry of the drawer's main menu that has the label, and builds and shows the
     * screen it opened (the click starts the news home first, then the screen on top of it).
     */
    public static <T extends Activity> T openFromDrawer(Activity activity, int label) {
        clickInDrawer(activity, label);
        T screen = next();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return screen;
    }

    /**
     * Clicks the entry of the drawer's main menu that has the label.
     */
    public static void clickInDrawer(Activity activity, int label) {
        ViewGroup menu = activity.findViewById(R.id.view_menu_main);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(activity.getString(label))) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Clicks the settings list's entry with the title, as a tap on its row does.
     */
    public static void clickPreference(Activity settings, String title) {
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /**
     * Runs the main looper until the condition holds (background loads post their results to it).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * @return the texts of the shown TextViews under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Robolectric keeps the app's singletons from one test to the next, a new process has them
     * empty: no tracker, no consent choice, no consent listener. Call it before the application
     * starts (a test class with @LazyApplication(LazyLoad.ON)).
     */
    public static void newProcess() {
        ((List<?>) ReflectionHelpers.getField(AnalyticsManager.Companion.getInstance(), "trackers")).clear();
        ReflectionHelpers.setField(Didomi.getInstance(), "mParameters", null);
        ReflectionHelpers.setField(Didomi.getInstance(), "mChoices", null);
        ((List<?>) ReflectionHelpers.getField(Didomi.getInstance(), "mListeners")).clear();
    }

    /**
     * @return the messages logged with the tag (the stand-ins log what they receive), oldest first.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
