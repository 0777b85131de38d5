/*
 * Drives the consent flow under Robolectric. Each test starts a new process and the app, then
 * hands a user choice straight to the Didomi SDK instance. It then checks what the app's consent
 * handling leaves behind: log lines, the state of the vendor list and permission requests.
 * LazyApplication defers creating the Application until a test first touches it, which lets
 * TestSupport.newProcess run before anything is loaded.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import io.didomi.sdk.Didomi;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import lu.ralsalor.app.domain.manager.didomi.DidomiManager;
import lu.ralsalor.app.domain.manager.didomi.IDidomi;
import lu.ralsalor.app.ui.screen.settings.SettingsActivity;

/**
 * Consent: the started app shows the consent notice while the user has not chosen, and a choice
 * reaches each vendor as the user made it but no screen already destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConsentTest {

    @Test
    public void theNoticeShowsUntilTheUserChoosesAndEachVendorGetsItsChoice() {
        TestSupport.newProcess();
        Activity activity = TestSupport.startApp();
        // The log line carries the simple class name of the started activity, so this checks that
        // the notice was flagged on that very screen.
        assertTrue(TestSupport.logs("Didomi").contains("consent notice needed in " + activity.getClass().getSimpleName()));
        // Reads the manager's private mFactories list by reflection. Its first entry must stay
        // uninstantiated while no choice has been made.
        List<IDidomi> vendors = ReflectionHelpers.getField(DidomiManager.getInstance(), "mFactories");
        assertFalse(vendors.get(0).isInstantiated());

        // Drops the logs captured so far, so the vendor log checks below see only what the choice
        // triggers.
        ShadowLog.clear();
        // GOOGLE and GEMIUS are allowed and PIANO refused, so each vendor's reaction below can be
        // told apart.
        Didomi.getInstance().setUserChoice(Map.of(DidomiManager.Vendor.GOOGLE.getId(), true,
                DidomiManager.Vendor.GEMIUS.getId(), true, DidomiManager.Vendor.PIANO.getId(), false));

        assertTrue(vendors.get(0).isInstantiated());
        // Comparing the whole list means the Gemius tag holds exactly this one line since the
        // clear, so a repeated or missing enable fails.
        assertEquals(List.of("user tracking enabled true"), TestSupport.logs("Gemius"));
        // PIANO was refused, and its first line since the clear must be the exempt privacy mode.
        assertEquals("privacy mode exempt", TestSupport.logs("PianoAnalytics").get(0));
        assertTrue(DidomiManager.getInstance().hasConsent(DidomiManager.Vendor.GEMIUS));
        // The choice also makes the open home activity request POST_NOTIFICATIONS, and that must
        // be its last permission request.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aDestroyedScreenHearsOfNoLaterConsentChangeWhileTheOpenOneDoes() {
        TestSupport.newProcess();
        Activity home = TestSupport.startApp();
        // Settings is fully set up and then destroyed before any choice is made, so only a
        // listener left registered could make it request a permission.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.destroy();

        // A choice made after the destroy must reach the open home screen and leave the destroyed
        // settings screen with no request recorded.
        Didomi.getInstance().setUserChoice(Map.of(DidomiManager.Vendor.GOOGLE.getId(), true));
        assertNotNull(shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(settings.get()).getLastRequestedPermission());
    }
}
