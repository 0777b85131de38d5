/*
 * Runs the stub server by hand in setUp and tearDown instead of through a rule, and takes a full
 * start through TestSupport.startApp with native graphics on a fixed 360 by 640 dp
 * extra-high-density screen, so that the saved picture has a real size and real pixels. The single
 * test waits for an article title, prints and saves what is on screen, then checks the drawer
 * menu's groups and a second article.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lu.ralsalor.app.ui.adapter.AbstractMenuNewsAdapter;
import lu.ralsalor.app.ui.screen.section.NewsActivity;

/**
 * The app's start (also the README's start command): the launcher activity as Android starts it,
 * past the splash, to the news home with the stub server's sections and articles. Prints the
 * activity reached and the texts on screen, and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Started before each test and stopped with no delay after it.
     */
    private HttpServer mServer;

    @Before
    public void setUp() {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void splashOpensTheNewsHomeWithTheSectionsAndTheirArticles() throws Exception {
        Activity activity = TestSupport.startApp();
        assertEquals(NewsActivity.class, activity.getClass());
        View root = activity.getWindow().getDecorView();
        // Articles load in the background; until the first title shows, the texts and the picture
        // would be incomplete.
        TestSupport.waitFor(() -> TestSupport.texts(root).contains("Coastal ferry line returns after the winter pause"));

        List<String> texts = TestSupport.texts(root);
        System.out.println("Activity reached: " + activity.getClass().getName());
        System.out.println("Texts on screen: " + texts);
        // The laid-out root gives the bitmap's size; drawing into it relies on the native graphics
        // mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist; try-with-resources closes
        // the file even when compressing throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AbstractMenuNewsAdapter menu = ((NewsActivity) activity).getMenuAdapter();
        // Three groups from the stub server's sections, with World first and Culture third.
        assertEquals(3, menu.getGroupCount());
        assertEquals("World", menu.getGroup(0).getLabel());
        assertEquals("Culture", menu.getGroup(2).getLabel());
        assertTrue(texts.toString(), texts.toString().contains("Heavy rain expected in the northern valleys"));
    }
}
