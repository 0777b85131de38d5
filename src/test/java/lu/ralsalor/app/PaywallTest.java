/*
 * Opens the first article from the home list against the stub server and swipes to the paid second
 * article. The paywall is found by tag among the article fragment's child fragments. One test
 * checks that the free first article has no paywall and the paid one shows the sign-in prompt over
 * a shortened body. The others set credentials in CredentialsManager before opening, then press
 * the subscription button or, with limited-service access, the phone link.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lu.ralsalor.app.domain.manager.CredentialsManager;
import lu.ralsalor.app.domain.manager.SSOManager;

/**
 * The paywall: a paid article shows it to a reader without access, a free one its whole body; the
 * subscription asks Play Billing, where no store answers, so the reader stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Rule
    public final TestRule mServer = TestSupport.server();

    @Test
    public void aPaidArticleShowsThePaywallAndAFreeOneItsWholeBody() {
        Activity activity = ArticleTest.openFirstArticle(R.id.recyclerView, 1);
        // The first article is free, so no paywall fragment exists for it.
        assertNull(paywall(activity));

        // The paywall's parent fragment view is the article page holding the shortened body.
        View page = paidArticlePaywall(activity).getParentFragment().getView();
        assertTrue(TestSupport.texts(page).contains(activity.getString(R.string.boxArticleTruncatedFragment_authenticate)));
        // The body WebView is cut to 400 dp, converted with the density: at 2.0 that is 800 px,
        // with 1 px allowed for rounding.
        assertEquals(400 * activity.getResources().getDisplayMetrics().density,
                page.findViewById(R.id.webView_body).getLayoutParams().height, 1);
    }

    @Test
    public void theSubscribeButtonAsksTheStoreAndWithNoAnswerThePaywallStays() {
        Context app = RuntimeEnvironment.getApplication();
        // Credentials are set before opening, so the reader is logged in but has no paid access.
        CredentialsManager.setLogin(app, "reader@localhost");
        CredentialsManager.setPassword(app, "secret");
        Activity activity = ArticleTest.openFirstArticle(R.id.recyclerView, 1);
        Fragment paywall = paidArticlePaywall(activity);

        paywall.getView().findViewById(R.id.button_subscription).performClick();
        // The sheet is added to the paywall's child fragments under this tag and shown
        // asynchronously, hence the two waits.
        TestSupport.waitFor(() -> paywall.getChildFragmentManager().findFragmentByTag("SubscriptionBottomSheetFragment") != null);
        DialogFragment sheet = (DialogFragment) paywall.getChildFragmentManager().findFragmentByTag("SubscriptionBottomSheetFragment");
        TestSupport.waitFor(() -> sheet.getDialog() != null && sheet.getDialog().isShowing());
        sheet.getDialog().findViewById(R.id.button).performClick();
        // A second of main-looper time gives the billing request a chance to answer before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(sheet.getDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(SSOManager.getInstance().hasFullAccess(app));
        // The same paywall instance is still attached, so nothing rebuilt the article page.
        assertSame(paywall, paywall(activity));
    }

    @Test
    public void onADeviceWithoutADialerThePhoneLinkOfTheLimitedPaywallDoesNotCrash() {
        Context app = RuntimeEnvironment.getApplication();
        CredentialsManager.setLogin(app, "reader@localhost");
        CredentialsManager.setPassword(app, "secret");
        CredentialsManager.allowAccessToLimitedServices(app);
        // checkActivities(true) makes a start fail when no activity resolves the intent, as on a
        // device without a dialer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View paywall = paidArticlePaywall(ArticleTest.openFirstArticle(R.id.recyclerView, 1)).getView();

        assertEquals(View.VISIBLE, paywall.findViewById(R.id.view_paywall_limited).getVisibility());
        paywall.findViewById(R.id.textView_subtitle_limited_phone_link).performClick();
        // The click must not crash and must leave no started activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Swipes to the section's second article (a paid one) and returns its paywall once shown.
     */
    private static Fragment paidArticlePaywall(Activity activity) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The fragment and its view appear only after the swipe settles, so the test waits for
        // both.
        TestSupport.waitFor(() -> paywall(activity) != null && paywall(activity).getView() != null);
        return paywall(activity);
    }

    private static Fragment paywall(Activity activity) {
        // The paywall is the child fragment tagged fragment.box_article_truncated of the fragment
        // ArticleTest.article returns, or null when that tag is absent.
        return ArticleTest.article(activity).getChildFragmentManager().findFragmentByTag("fragment.box_article_truncated");
    }
}
