package lu.ralsalor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
     * A rule that runs the stub server around each test.
     */
    public static TestRule server() {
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
        // A new process starts with no menu in memory; the tests share one.
        ReflectionHelpers.setStaticField(MenuManager.class, "mMenu", new ArrayList<>());
        ReflectionHelpers.setStaticField(MenuManager.class, "mSections", new ArrayList<>());
        ReflectionHelpers.setStaticField(MenuManager.class, "mMenuNewsNextUpdate", 0L);
        // Nor a Picasso: the tests' shared one stalls once a test's end drops its batched deliveries.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // Robolectric installs no content provider by itself; Android starts Picasso's with the app.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtras(extras);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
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
}
