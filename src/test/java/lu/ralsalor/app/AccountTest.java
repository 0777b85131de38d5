/*
 * Runs the account flows end to end through the news screen's drawer against a local HTTP server,
 * and checks the outcome through CredentialsManager, SSOManager and the drawer header's
 * ViewFlipper. setUp gives every test a new server and a started news activity, and tearDown stops
 * whichever server is current. openLogin taps the drawer's login entry and returns the
 * AuthenticationActivity it opened. logIn builds on openLogin: it fills in the form, sets the
 * remember-me switch and blocks until the drawer header shows the account's name. Some tests
 * replace the server's /oauth/token handler to shape the sign-in answer.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lu.ralsalor.app.core.manager.VolleyManager;
import lu.ralsalor.app.core.model.SSOResult;
import lu.ralsalor.app.core.model.VolleyParams;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.manager.CredentialsManager;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.ui.helper.WebViewActivity;
import lu.ralsalor.app.ui.screen.article.detail.ArticleNewsSingleActivity;
import lu.ralsalor.app.ui.screen.authentication.AuthenticationActivity;
import lu.ralsalor.app.ui.screen.authentication.AuthenticationFragment;
import lu.ralsalor.app.ui.screen.authentication.RegistrationActivity;
import lu.ralsalor.app.ui.strategy.ScreenStrategy;

/**
 * The account, from the drawer's login entry: log in against the sign-in stand-in (the drawer
 * header shows the name), log out from the drawer, remember-me off, lost password, registration,
 * the ways a login goes nowhere, and the login popup on a tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A field rather than a local so that a test can stop the server and start a new one mid-test,
     * and tearDown then stops the new one.
     */
    private HttpServer mServer;
    /**
     * The news activity from setUp; its drawer holds the login entry, the name header and the
     * logout row.
     */
    private Activity mNews;

    @Before
    public void setUp() {
        // The server must be up before startApp, because starting the app already talks to it: a
        // restart signs in again in
        // aRememberedSessionWhoseTokenIsRefusedLogsInAgainAtTheNextStart.
        mServer = TestSupport.startServer();
        mNews = TestSupport.startApp();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        mServer.stop(0);
    }

    @Test
    public void loggingInShowsTheNameInTheDrawerHeader() {
        // logIn returns only after the header shows "Ada Reader", so the asserts below see a
        // finished login.
        logIn(true);

        assertEquals("Ada Reader", CredentialsManager.getFullName(mNews));
        // Child 1 of the header flipper is the logged-in view; the logout tests expect child 0
        // once the session is gone.
        assertEquals(1, ((ViewFlipper) mNews.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertTrue(SSOManager.getInstance().hasValidCredentials(mNews));
        // The stand-in's profile carries no entitlement: no paid access.
        assertFalse(SSOManager.getInstance().hasFullAccess(mNews));
    }

    @Test
    public void theDrawerLogsOutAfterItsDialog() {
        logIn(true);

        ((View) mNews.findViewById(R.id.textView_logout).getParent()).performClick();
        // The logout row does not log out by itself; it opens a confirmation dialog, and the
        // message check makes sure that dialog is the one picked up here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mNews.getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm click posted, so the credentials are
        // cleared before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(CredentialsManager.getLogin(mNews));
        assertEquals(0, ((ViewFlipper) mNews.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void rememberMeOffLogsOutAtTheNextStart() {
        // false makes logIn turn the remember-me switch off when it is on.
        logIn(false);

        // A second startApp within the same test acts as the next start of the app, when an
        // unremembered session must be dropped.
        Activity news = TestSupport.startApp();

        assertNull(CredentialsManager.getLogin(news));
        assertEquals(0, ((ViewFlipper) news.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void rememberMeOffLogsOutAlsoWhenANotificationStartsTheApp() {
        logIn(false);
        Bundle extras = new Bundle();
        // An article URL under EXTRA__NEWS makes the start open that article instead of the news
        // home, as the class assert below checks.
        extras.putString(ScreenStrategy.EXTRA__NEWS, "http://localhost:8089/world/coastal-ferry-line-returns-after-the-winter-pause/1001");

        Activity article = TestSupport.startApp(extras);

        assertEquals(ArticleNewsSingleActivity.class, article.getClass());
        // The login is cleared even though the news home never opened on this start.
        assertNull(CredentialsManager.getLogin(article));
    }

    @Test
    public void aRememberedSessionWhoseTokenIsRefusedLogsInAgainAtTheNextStart() {
        logIn(true);
        // Kept so the test can tell whether a later start received a new token.
        String token = CredentialsManager.getLoginToken(mNews);
        // The first server is stopped before a new one is started in its place.
        mServer.stop(0);
        // A new sign-in stand-in knows the account but none of the tokens it issued before.
        mServer = TestSupport.startServer();

        // This start finds the stored token refused and is expected to sign in again with the
        // remembered account.
        Activity news = TestSupport.startApp();

        // Polls until the stored token differs from the old one; the unchanged login then shows
        // the same account was signed in again.
        TestSupport.waitFor(() -> !token.equals(CredentialsManager.getLoginToken(news)));
        assertEquals("reader@example.lu", CredentialsManager.getLogin(news));
    }

    @Test
    public void lostPasswordOpensItsPage() {
        openLogin().findViewById(R.id.textView_lost_pwd).performClick();
        // The class of the variable sets which screen the lost-password link is expected to open.
        WebViewActivity page = TestSupport.next();

        // The page must load exactly the URL from the app's lost-password string resource.
        assertEquals(page.getString(R.string.conf_webservice_account_lostPassword_url),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void registrationCreatesTheAccountAndAnUnpaidSubscriptionThenLogsIn() throws Exception {
        // Counts USER_INFO broadcasts; the receiver is registered before registration starts so
        // that a broadcast sent during it is caught.
        AtomicInteger userInfos = new AtomicInteger();
        LocalBroadcastManager.getInstance(mNews).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                userInfos.incrementAndGet();
            }
        }, new IntentFilter(AuthenticationFragment.BROADCAST__USER_INFO));
        openLogin().findViewById(R.id.button_registration).performClick();
        RegistrationActivity registration = TestSupport.next();
        type(registration, R.id.editText_email, "new.reader@example.lu");
        type(registration, R.id.editText_password, "new-reader-pass");
        type(registration, R.id.editText_password_confirmation, "new-reader-pass");
        type(registration, R.id.editText_firstName, "Noa");
        type(registration, R.id.editText_lastName, "Lux");
        registration.findViewById(R.id.radioButton_madam).performClick();
        // R.id.button is the registration form's submit button.
        registration.findViewById(R.id.button).performClick();

        ViewFlipper flipper = registration.findViewById(R.id.viewFlipper);
        // Flipper child 1 is the screen shown after success, which repeats the registered email.
        TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
        assertEquals("new.reader@example.lu", ((TextView) registration.findViewById(R.id.textView_userEmail)).getText().toString());
        // The new name in the news drawer header shows that registration also logged the reader
        // in.
        TestSupport.waitFor(() -> "Noa Lux".equals(((TextView) mNews.findViewById(R.id.textView_username)).getText().toString()));
        // LocalBroadcastManager delivers through the main looper, so idling it first makes sure
        // the count below includes every broadcast already sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, userInfos.get());
        // Asks the local server's billing endpoint, with the same basic-auth key the app's
        // requests carry, what subscriptions customer cus_1 has.
        HttpURLConnection billing = (HttpURLConnection) new URL("http://localhost:" + TestSupport.PORT
                + "/api/v2/customers/cus_1/subscriptions").openConnection();
        billing.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("stub-billing-key".getBytes()));
        try (InputStream in = billing.getInputStream()) {
            String subscriptions = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Passing the body as the assert message prints it when the check fails; both the plan
            // with unpaid status and the registered email must be in it.
            assertTrue(subscriptions, subscriptions.contains("\"plan_id\":\"stub-plan\",\"status\":\"unpaid\"")
                    && subscriptions.contains("\"email\":\"new.reader@example.lu\""));
        }
    }

    @Test
    public void wrongCredentialsShowTheLoginErrorDialog() {
        Activity login = openLogin();
        type(login, R.id.editText_email, "reader@example.lu");
        type(login, R.id.editText_password, "wrong-pass");
        login.findViewById(R.id.button_login).performClick();

        // The error dialog only appears once the sign-in answer has come back, so the test waits
        // for it.
        waitForTheLoginErrorDialog(login);
        assertNull(CredentialsManager.getLogin(login));
    }

    @Test
    public void aSignInAnswerThatIsNotJsonEndsInAnErrorAlsoWhenReplayedFromTheStore() {
        // Swaps in a handler that answers 200 with an HTML page, so the HTTP status is fine but
        // the body cannot be parsed as JSON.
        mServer.removeContext("/oauth/token");
        mServer.createContext("/oauth/token", exchange -> {
            byte[] page = "<html><body>Down for maintenance</body></html>".getBytes(StandardCharsets.UTF_8);
            // The length given here matches the bytes written just after, so the client reads the
            // whole page.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        Activity login = openLogin();
        type(login, R.id.editText_email, "reader@example.lu");
        type(login, R.id.editText_password, "reader-pass");
        login.findViewById(R.id.button_login).performClick();
        // The live answer must already end in the login error dialog before the replay is tested.
        waitForTheLoginErrorDialog(login);

        List<SSOResult.Status> statuses = new ArrayList<>();
        // Asks for the same sign-in URL with setFromCache(true), so the answer stored by the
        // failed login is read again; the callback records each status it gets.
        VolleyParams stored = new VolleyParams(login, Request.Method.POST, 0, AppConfigurator.getAuth0Url(login) + "/oauth/token",
                result -> statuses.add(result.getStatus()));
        stored.setFromCache(true);
        VolleyManager.getInstance().requestForJSON(stored);
        // The check follows requestForJSON with no wait, so the cached answer must reach the
        // callback before the call returns, exactly once, as UNKNOWN_ERROR.
        assertEquals(List.of(SSOResult.Status.UNKNOWN_ERROR), statuses);
    }

    @Test
    public void anEmptyPasswordSendsNothing() {
        AtomicInteger requests = new AtomicInteger();
        mServer.removeContext("/oauth/token");
        // Each call to the token endpoint raises the counter; 500 with length -1 sends no body.
        mServer.createContext("/oauth/token", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
        });
        Activity login = openLogin();
        type(login, R.id.editText_email, "reader@example.lu");
        // Only the email is filled in, so the password field is left empty.
        login.findViewById(R.id.button_login).performClick();
        // Idling runs anything the click posted before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog may have been created at all during this test, in which case getLatestDialog
        // returns null.
        assertTrue(dialog == null || !dialog.isShowing());
        // Zero calls show the empty password is stopped before any request is sent.
        assertEquals(0, requests.get());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onATabletTheLoginPopupsDialogGoesWithItsScreen() {
        mNews.findViewById(R.id.view_login).performClick();
        // The click only records the intent; building the activity from that intent through a
        // controller lets the test drive its lifecycle step by step.
        ActivityController<AuthenticationActivity> login = Robolectric.buildActivity(AuthenticationActivity.class,
                shadowOf(mNews.getApplication()).getNextStartedActivity()).setup();
        // On this tablet configuration the login screen shows its form in a dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        // A tap on the popup's toolbar finishes the screen behind it.
        popup.findViewById(R.id.popup_toolbar).performClick();
        assertTrue(login.get().isFinishing());
        // Robolectric does not move a finishing activity through its lifecycle, so pause, stop and
        // destroy are driven here; the popup must close with them.
        login.pause().stop().destroy();
        assertFalse(popup.isShowing());
    }

    /** The drawer's login entry opens the login screen. */
    private Activity openLogin() {
        // Each click starts exactly one activity, which the next line picks up.
        mNews.findViewById(R.id.view_login).performClick();
        Activity login = TestSupport.next();
        assertEquals(AuthenticationActivity.class, login.getClass());
        return login;
    }

    /** Logs in with the stand-in's account from the drawer. */
    private void logIn(boolean rememberMe) {
        Activity login = openLogin();
        type(login, R.id.editText_email, "reader@example.lu");
        type(login, R.id.editText_password, "reader-pass");
        CompoundButton remember = login.findViewById(R.id.switchCompat);
        // performClick toggles the switch, so it is clicked only when its state differs from the
        // one wanted.
        if (remember.isChecked() != rememberMe) {
            remember.performClick();
        }
        login.findViewById(R.id.button_login).performClick();
        // Waits on the news activity's header, not on the login screen, because the name showing
        // there is the last visible step of a login.
        TestSupport.waitFor(() -> "Ada Reader".equals(((TextView) mNews.findViewById(R.id.textView_username)).getText().toString()));
    }

    private static void waitForTheLoginErrorDialog(Activity login) {
        String message = login.getString(R.string.dialog__loginError__message);
        // The null check comes first because no dialog exists until the sign-in answer arrives;
        // the message is searched among the dialog's texts.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
    }

    /**
     * Sets the text directly, without key events, which is enough for the screens to read it on
     * submit.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
