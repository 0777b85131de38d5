/*
 * Drives the app's messaging service directly with receive intents built by deliver, then inspects
 * the notifications that Robolectric's notification manager recorded and the intents saved in
 * their content PendingIntents. The notification helper finds a posted notification by its title
 * extra, so tests that deliver several messages must use distinct titles. The splash and home
 * tests start screens through TestSupport and read started intents from the application shadow,
 * where each getNextStartedActivity call removes the latest start it returns. The rule starts the
 * stub server before each test and stops it after.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.services.FirebaseMessagingService;
import lu.ralsalor.app.ui.screen.article.detail.ArticleNewsSingleActivity;
import lu.ralsalor.app.ui.screen.article.detail.ArticlesNewsActivity;
import lu.ralsalor.app.ui.screen.section.NewsActivity;
import lu.ralsalor.app.ui.screen.splash.SplashActivity;
import lu.ralsalor.app.ui.strategy.ScreenStrategy;

/**
 * Push: a message handed to the app's messaging service (with or without a notification part)
 * becomes a notification that opens its article (or the news screen), and the splash started with
 * a notification's extras goes straight to the article, whose home leaves it for the news screen;
 * other extras start the app as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Its last path segment, 1001, is the article id that the splash test expects first in the
     * loaded article list.
     */
    private static final String URL = "http://localhost:8089/world/coastal-ferry-line-returns-after-the-winter-pause/1001";

    /**
     * A rule rather than a setUp, so the server is started before and stopped after every test and
     * the port is free for the next one.
     */
    @Rule
    public final TestRule mServer = TestSupport.server();

    /**
     * Robolectric's application for the current test; its notification manager and
     * started-activity list are what the assertions read.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageWithANewsUrlBecomesANotificationThatOpensItsArticle() {
        // Resolving the messaging event action checks that the manifest routes these messages to
        // the app's own service before the test calls that service directly.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(mApp.getPackageName());
        assertEquals(FirebaseMessagingService.class.getName(), mApp.getPackageManager().resolveService(event, 0).serviceInfo.name);
        deliver("Ferry line back", URL);

        Notification notification = notification("Ferry line back");
        // The channel id from resources must be set on the notification and also be registered
        // with the manager, which the next assertion checks.
        String channel = mApp.getString(R.string.default_notification_channel_id);
        assertEquals(channel, notification.getChannelId());
        assertNotNull(mApp.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        assertEquals(R.drawable.ic_push, notification.getSmallIcon().getResId());
        assertEquals(mApp.getColor(R.color.pushIcoColor), notification.color);
        assertEquals("Read it now", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content PendingIntent is opaque, so Robolectric's shadow is used to read back the
        // intent it was made from, with its target and extras.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ArticleNewsSingleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL, intent.getStringExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL));
        // TestSupport.logs returns the messages under this tag, oldest first; any one that starts
        // with the display event is enough.
        assertTrue(TestSupport.logs("PianoAnalytics").stream().anyMatch(m -> m.startsWith("event pushnotification.display")));
    }

    @Test
    public void eachNotificationOpensItsOwnArticle() {
        // Two deliveries must not overwrite each other's content intent: each notification is
        // found by its own title and checked for its own link, the second by its id suffix only.
        deliver("Ferry line back", URL);
        deliver("Rain in the valleys", "http://localhost:8089/world/heavy-rain-expected-in-the-northern-valleys/1002");

        assertEquals(URL, articleUrl(notification("Ferry line back")));
        assertTrue(articleUrl(notification("Rain in the valleys")).endsWith("/1002"));
    }

    @Test
    public void aMessageWithoutANewsUrlOpensTheNewsScreen() {
        // With a null link, deliver leaves out the newsUrl extra entirely, so the notification has
        // no article to open.
        deliver("Morning briefing", null);

        Intent intent = shadowOf(notification("Morning briefing").contentIntent).getSavedIntent();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessageBecomesANotificationThatOpensItsArticle() {
        // Only the newsUrl data key is sent, none of the notification keys that deliver adds, so
        // the service must build the notification from the data alone.
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("newsUrl", URL));

        // There is no title to search by here, so the test takes the one notification posted after
        // asserting that there is exactly one.
        List<Notification> notifications = shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        Intent intent = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ArticleNewsSingleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL, intent.getStringExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void theSplashStartedWithANotificationsExtrasGoesStraightToTheArticle() {
        deliver("Ferry line back", URL);
        // This test builds the splash itself instead of going through startApp, so it names the
        // networks itself.
        TestSupport.nameNetworks();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(mApp, SplashActivity.class).putExtras(notification("Ferry line back").extras);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // setup has already run the splash, which started the single-article screen; next builds
        // that screen, whose load then starts the article pager, and peeking leaves that start in
        // place for the read below.
        assertEquals(ArticleNewsSingleActivity.class, TestSupport.next().getClass());
        TestSupport.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);

        Intent article = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ArticlesNewsActivity.class.getName(), article.getComponent().getClassName());
        List<Article> articles = article.getParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES);
        // 1001 is the last segment of URL, so the first article passed on is the one the
        // notification pointed to.
        assertEquals("1001", articles.get(0).getId());
    }

    @Test
    public void homeOnAnArticleFromANotificationLeavesItForTheNewsScreen() {
        Bundle extras = new Bundle();
        // An unknown article: a loaded one closes its screen by itself.
        extras.putString(ScreenStrategy.EXTRA__NEWS, "http://localhost:8089/world/no-such-article/9999");
        // startApp with only this extra lands on the single-article screen, and the failed load
        // keeps that screen open.
        Activity article = TestSupport.startApp(extras);
        String error = article.getString(R.string.articleNewsSingleActivity_loading_error);
        // Waiting for the error text makes sure the load has finished before home is pressed.
        TestSupport.waitFor(() -> TestSupport.texts(article.getWindow().getDecorView()).contains(error));

        // The home item must both finish the screen and start the news home; both results are
        // checked.
        shadowOf(article).clickMenuItem(android.R.id.home);
        assertTrue(article.isFinishing());
        assertEquals(NewsActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extrasWithoutANewsUrlStartTheAppAsUsual() {
        Bundle extras = new Bundle();
        // A section extra without the news extra: startApp must end on the news home, not on the
        // single-article screen.
        extras.putString(ScreenStrategy.EXTRA__SECTION, "world");

        assertEquals(NewsActivity.class, TestSupport.startApp(extras).getClass());
    }

    /**
     * Hands the service a message as Firebase Cloud Messaging does: notification keys and data.
     */
    private void deliver(String title, String newsUrl) {
        // Notification keys in the form Firebase Cloud Messaging uses; the body is fixed, so every
        // delivered notification carries the text that the first test checks.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", title).putExtra("gcm.n.body", "Read it now").putExtra("gcm.n.sound2", "tb_sound");
        if (newsUrl != null) {
            message.putExtra("newsUrl", newsUrl);
        }
        // Each call builds and creates a new service instance; the tests read the notification
        // right after deliver returns, so handleIntent is relied on to post it before returning.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().handleIntent(message);
    }

    /**
     * Returns the first notification whose title extra equals the title, and fails the test if
     * none does.
     */
    private Notification notification(String title) {
        for (Notification notification : shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /**
     * getStringExtra gives null when the saved intent has no article link, as for a notification
     * that opens the news screen.
     */
    private static String articleUrl(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL);
    }
}
