/*
 * Opens the settings screen from the drawer of the started app and works through its preference
 * list, a ListView whose items are Preference objects: entries reads each title and summary, and
 * TestSupport.clickPreference taps a row by its title and then idles the main looper. Results are
 * checked in the list's summaries, in stored preferences, in the started-activity list, in
 * dialogs, logs and in the article body that the reader renders. Each test starts the app afresh
 * against the stub server that the rule provides.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import lu.ralsalor.app.domain.manager.CredentialsManager;
import lu.ralsalor.app.domain.manager.PreferencesManager;
import lu.ralsalor.app.ui.screen.authentication.AuthenticationActivity;
import lu.ralsalor.app.ui.screen.authentication.RegistrationActivity;
import lu.ralsalor.app.ui.screen.favorites.FavoritesActivity;
import lu.ralsalor.app.ui.screen.section.NewsActivity;
import lu.ralsalor.app.ui.screen.settings.SettingsActivity;

/**
 * The settings of the drawer: the text size that the article body follows, the account entries,
 * the consent preferences, the version and the developer-mode entries.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Title of an article that the home list shows; the text-size test waits for it, then taps its
     * row to open the reader.
     */
    private static final String FREE_ARTICLE = "Coastal ferry line returns after the winter pause";

    /**
     * Started before and stopped after each test on TestSupport.PORT.
     */
    @Rule
    public final ExternalResource mServer = TestSupport.server();

    @Test
    public void theTextSizeChosenInSettingsIsTheSizeOfTheArticleBody() {
        Activity home = TestSupport.startApp();
        TestSupport.waitFor(() -> TestSupport.texts(home.getWindow().getDecorView()).contains(FREE_ARTICLE));
        // home stays built under settings, so its list can still be tapped once settings is left.
        SettingsActivity settings = TestSupport.openFromDrawer(home, R.string.menu_settings);
        // 18 pt is the size shown before any change.
        assertTrue(entries(settings).contains("Text size: 18 pt"));

        TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_font));
        SeekBar seekBar = settings.findViewById(R.id.seek_bar);
        seekBar.setProgress(24);
        // setProgress alone does not end a touch, so the test calls the listener's stop-tracking
        // callback, as the end of a drag does.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // getTextSize is in pixels; the 0.5 tolerance absorbs rounding.
        assertEquals(24, ((TextView) settings.findViewById(R.id.textView_loremIpsum)).getTextSize(), 0.5);
        settings.onBackPressed();
        // Idling the main looper after leaving the size screen lets the list refresh the summary
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entries(settings).contains("Text size: 24 pt"));

        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Taps each row whose texts hold the article's title; the reader that the tap starts is
        // built by next.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(FREE_ARTICLE)) {
                list.getChildAt(i).performClick();
            }
        }
        Activity reader = TestSupport.next();
        WebView body = reader.findViewById(R.id.webView_body);
        // The body is loaded as HTML with a base URL; once the first load is recorded, its
        // stylesheet must give the wrapper the chosen size in pixels.
        TestSupport.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(".web_wrapper {font-size: 24px !important; }"));
    }

    @Test
    public void theTextSizeSeekBarStopsAtTenPoints() {
        SettingsActivity settings = TestSupport.openFromDrawer(TestSupport.startApp(), R.string.menu_settings);

        TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_font));
        SeekBar seekBar = settings.findViewById(R.id.seek_bar);
        // Progress 0 is the bar's lowest position, yet the stored size is 10, so the bar's scale
        // starts at ten, not zero.
        seekBar.setProgress(0);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(10, PreferencesManager.getPrefUserTypographySize(settings));
    }

    @Test
    public void theDrawerStartsNothingForTheSettingsEntryAndTheNewsHomeOnceForTheOthers() {
        SettingsActivity settings = TestSupport.openFromDrawer(TestSupport.startApp(), R.string.menu_settings);

        // Choosing settings while on settings starts nothing, so the list is empty, because
        // openFromDrawer cleared the earlier starts.
        TestSupport.clickInDrawer(settings, R.string.menu_settings);
        assertEquals(List.of(), startedScreens());
        TestSupport.clickInDrawer(settings, R.string.menu_favorites);
        // startedScreens reads the latest start first: favorites was started after the news home
        // it sits on.
        assertEquals(List.of(FavoritesActivity.class.getName(), NewsActivity.class.getName()), startedScreens());
        TestSupport.clickInDrawer(settings, R.string.menu_news);
        // News starts the home and nothing else.
        assertEquals(List.of(NewsActivity.class.getName()), startedScreens());
    }

    @Test
    public void theAccountEntriesOpenTheLoginAndRegistrationScreens() {
        SettingsActivity settings = TestSupport.openFromDrawer(TestSupport.startApp(), R.string.menu_settings);

        TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_login));
        // next builds the screen that the click just started, so each assertion sees only that
        // one.
        assertEquals(AuthenticationActivity.class, TestSupport.next().getClass());
        TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_createAccount));
        assertEquals(RegistrationActivity.class, TestSupport.next().getClass());
    }

    @Test
    public void thePrivacyEntryAsksTheConsentSdkForItsPreferences() {
        SettingsActivity settings = TestSupport.openFromDrawer(TestSupport.startApp(), R.string.menu_settings);

        TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_consent));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Didomi");
        // Only the latest message under this tag is checked, so messages logged earlier during the
        // start do not matter.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("preferences asked in SettingsActivity"));
    }

    @Test
    public void tenClicksOnTheVersionShowTheDeveloperModeEntries() {
        SettingsActivity settings = TestSupport.openFromDrawer(TestSupport.startApp(), R.string.menu_settings);
        // The summary shows the version name, then the code in parentheses.
        assertTrue(entries(settings).contains("Version: 1.0 (1)"));

        // The version row is tapped ten times before the developer entries are looked for.
        for (int i = 0; i < 10; i++) {
            TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_appVersion));
        }
        // Read after the entries appear, so that the summary can be compared with the stored id.
        String anonymousId = CredentialsManager.getAnonymousId(settings);
        assertTrue(entries(settings).contains("Anonymous id: " + anonymousId));
        assertTrue(entries(settings).contains("Login id: Not logged in"));

        TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_loginId));
        // With no one logged in, the dialog's message lists both News and Replica as false.
        assertEquals("News: false\nReplica: false", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_anonymousId));
        // Tapping the anonymous id replaces the stored id, and the summary must follow the new
        // value.
        assertNotEquals(anonymousId, CredentialsManager.getAnonymousId(settings));
        assertTrue(entries(settings).contains("Anonymous id: " + CredentialsManager.getAnonymousId(settings)));
        TestSupport.clickPreference(settings, settings.getString(R.string.settingsFragment_preference_disableDeveloperMode));
        // The whole list is searched as one string, so no entry's title or summary may mention
        // developer mode.
        assertFalse(entries(settings).toString().contains("Developer mode"));
    }

    /**
     * @return "title: summary" of each entry of the settings list, categories included.
     */
    private static List<String> entries(Activity settings) {
        ListView list = settings.findViewById(android.R.id.list);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Relies on the adapter's items being Preference objects; a null summary shows as the
            // word null.
            Preference preference = (Preference) list.getAdapter().getItem(i);
            entries.add(preference.getTitle() + ": " + preference.getSummary());
        }
        return entries;
    }

    /**
     * @return the class names of the screens started since the last call, the latest first.
     */
    private static List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        Intent intent;
        // Each call removes the intent it returns, so the loop drains every pending start and
        // stops on null; a second call right after returns an empty list.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            screens.add(intent.getComponent().getClassName());
        }
        return screens;
    }
}
