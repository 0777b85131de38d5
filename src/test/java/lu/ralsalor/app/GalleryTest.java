/*
 * Exercises the article screen's picture gallery and video pager. Most tests open the first
 * article from the home list against the stub server, tap with synthetic touch events, and follow
 * the started activity into SlideshowActivity or PlayerActivity. One test builds SlideshowActivity
 * directly with an empty picture list only to host single fragments. Another compares the
 * pictures' width before and after a switch to landscape. The last drives the player's lifecycle
 * by hand to see its WebView paused and resumed.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.ui.screen.article.slideshow.ArticleDetailSlideshowPictureFragment;
import lu.ralsalor.app.ui.screen.article.slideshow.SlideshowActivity;
import lu.ralsalor.app.ui.screen.article.slideshow.SlideshowFragment;
import lu.ralsalor.app.ui.screen.article.video.PlayerActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * An article's pictures and videos: the gallery opens the zoomable slideshow, the video pager shows
 * the video's thumbnail and opens the player on the provider's page (the stub server's).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Rule
    public final TestRule mServer = TestSupport.server();

    @Test
    public void aTapOnThePicturesOpensTheSlideshowWhereATapOnAPictureCloses() {
        Activity article = ArticleTest.openFirstArticle(R.id.recyclerView, 1);
        View page = ArticleTest.page(article);
        // A visible page indicator shows that the article has pictures to tap.
        assertEquals(View.VISIBLE, page.findViewById(R.id.circlePageIndicator_pictures).getVisibility());
        // The tap goes through dispatchTouchEvent rather than performClick, so the pager's own
        // touch handling decides whether the slideshow opens.
        tap(page.findViewById(R.id.insideViewPager_pictures));

        Activity slideshow = TestSupport.next();
        assertEquals(SlideshowActivity.class, slideshow.getClass());
        // The slideshow's adapter must hold the article's two pictures.
        assertEquals(2, ((ViewPager) slideshow.findViewById(R.id.viewPager)).getAdapter().getCount());
        ImageView picture = slideshow.findViewById(R.id.imageView_remote);
        // The remote image loads asynchronously, so the zoom listener is checked only once a
        // drawable is set.
        TestSupport.waitFor(() -> picture.getDrawable() != null);
        assertTrue(shadowOf(picture).getOnTouchListener() instanceof PhotoViewAttacher);
        // A tap on the zoomable picture finishes the slideshow.
        picture.performClick();
        assertTrue(slideshow.isFinishing());
    }

    @Test
    public void aPictureWithoutItsPresetAndNoPictureAtAllShowTheFailedPicture() {
        // An empty picture list is enough for the activity to start, which gives a host for the
        // fragments added below.
        Intent noPictures = new Intent().putParcelableArrayListExtra(SlideshowActivity.EXTRA__PICTURES, new ArrayList<Picture>());
        SlideshowActivity activity = Robolectric.buildActivity(SlideshowActivity.class, noPictures).setup().get();
        // A new Picture with no fields set leaves its image view INVISIBLE.
        Fragment page = ArticleDetailSlideshowPictureFragment.newInstance(new Picture());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.imageView).getVisibility());

        // A null argument means no picture at all, and the slideshow fragment then hides
        // imageView_remote too.
        Fragment slide = SlideshowFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slide).commitNow();
        assertEquals(View.INVISIBLE, slide.getView().findViewById(R.id.imageView_remote).getVisibility());
    }

    @Test
    public void afterARotationThePicturesTakeTheWiderScreenLessTheSameMargins() {
        Activity portrait = ArticleTest.openFirstArticle(R.id.recyclerView, 1);
        // margins is the screen width less the width set on the pictures in portrait. For example,
        // 1080 − 1000 = 80, so on a 1920-pixel landscape screen the check expects 1840.
        int margins = portrait.getResources().getDisplayMetrics().widthPixels - picturesWidth(portrait);

        // +land adds the landscape qualifier, so the article opened next gets the wider display
        // metrics.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = ArticleTest.openFirstArticle(R.id.recyclerView, 1);
        assertEquals(landscape.getResources().getDisplayMetrics().widthPixels - margins, picturesWidth(landscape));
    }

    @Test
    public void theVideoShowsItsThumbnailAndATapPlaysItInThePlayer() {
        tapTheVideo();

        Activity player = TestSupport.next();
        assertEquals(PlayerActivity.class, player.getClass());
        // The player must load exactly this stub server URL for the article's video.
        assertEquals("http://localhost:8089/mvp/clip-1003", shadowOf(webView(player)).getLastLoadedUrl());
        // Back from the player finishes it.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void thePlayersPagePausedWhileAwayResumesOnTheReadersReturn() {
        tapTheVideo();
        // Takes the intent the tap queued and builds the player from it, so its lifecycle can be
        // stepped by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        WebView webView = webView(player.get());

        // Going to the background must pause the WebView, and coming back must resume it.
        player.pause().stop();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        player.restart().start().resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
    }

    /**
     * Opens the first article, shows its video page and taps the video once its thumbnail shows.
     */
    private static void tapTheVideo() {
        Activity article = ArticleTest.openFirstArticle(R.id.recyclerView, 1);
        ((ViewPager) article.findViewById(R.id.viewPager)).setCurrentItem(2);
        ViewGroup videos = ArticleTest.page(article).findViewById(R.id.insideViewPager_videos);
        // Waits until the first video's thumbnail is drawn, then taps.
        TestSupport.waitFor(() -> videos.getChildCount() > 0 && ((ImageView) videos.getChildAt(0)).getDrawable() != null);
        tap(videos);
    }

    private static WebView webView(Activity player) {
        // The player's WebView is the first child of content_main.
        return (WebView) ((ViewGroup) player.findViewById(R.id.content_main)).getChildAt(0);
    }

    private static int picturesWidth(Activity article) {
        // Reads the width set in the layout params rather than a measured width, so it is the
        // value the page assigned.
        return ArticleTest.page(article).findViewById(R.id.insideViewPager_pictures).getLayoutParams().width;
    }

    /**
     * A press and a release at the same place, as a finger's tap.
     */
    private static void tap(View view) {
        // Both events share one down time and the point (10, 10), and the release comes 50 ms
        // later, so the gesture reads as a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
