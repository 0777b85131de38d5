package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lu.ralsalor.app.ui.screen.article.slideshow.SlideshowActivity;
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
        assertEquals(View.VISIBLE, page.findViewById(R.id.circlePageIndicator_pictures).getVisibility());
        tap(page.findViewById(R.id.insideViewPager_pictures));

        Activity slideshow = TestSupport.next();
        assertEquals(SlideshowActivity.class, slideshow.getClass());
        assertEquals(2, ((ViewPager) slideshow.findViewById(R.id.viewPager)).getAdapter().getCount());
        ImageView picture = slideshow.findViewById(R.id.imageView_remote);
        TestSupport.waitFor(() -> picture.getDrawable() != null);
        assertTrue(shadowOf(picture).getOnTouchListener() instanceof PhotoViewAttacher);
        picture.performClick();
        assertTrue(slideshow.isFinishing());
    }

    @Test
    public void theVideoShowsItsThumbnailAndATapPlaysItInThePlayer() {
        Activity article = ArticleTest.openFirstArticle(R.id.recyclerView, 1);
        ((ViewPager) article.findViewById(R.id.viewPager)).setCurrentItem(2);
        ViewGroup videos = ArticleTest.page(article).findViewById(R.id.insideViewPager_videos);
        TestSupport.waitFor(() -> videos.getChildCount() > 0 && ((ImageView) videos.getChildAt(0)).getDrawable() != null);
        tap(videos);

        Activity player = TestSupport.next();
        assertEquals(PlayerActivity.class, player.getClass());
        WebView webView = (WebView) ((ViewGroup) player.findViewById(R.id.content_main)).getChildAt(0);
        assertEquals("http://localhost:8089/mvp/clip-1003", shadowOf(webView).getLastLoadedUrl());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /**
     * A press and a release at the same place, as a finger's tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
