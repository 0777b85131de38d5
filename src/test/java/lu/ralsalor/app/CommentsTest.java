/*
 * Every test starts on the comments screen of article 1001, reached through its article page, with
 * the first ten comments loaded. The add-comment screen is started for a result, and
 * openAddComment keeps that request so a test can hand the add screen's result back with
 * receiveResult. tearDown stops the server and clears DataProviderManager's static instance, which
 * one test replaces.
 */
package lu.ralsalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import lu.ralsalor.app.domain.manager.DataProviderManager;
import lu.ralsalor.app.ui.screen.article.comment.AddCommentActivity;
import lu.ralsalor.app.ui.screen.article.comment.CommentsActivity;

/**
 * An article's comments, opened with the intent of the article screen's comments button: reading
 * them page by page, adding one through the comments stand-in, an empty field posting nothing and
 * a post the service refuses for its signature.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private HttpServer mServer;
    private CommentsActivity mComments;
    private RecyclerView mList;
    /**
     * The start-for-result request made by the add button; its intent is needed to return the add
     * screen's result.
     */
    private ShadowActivity.IntentForResult mAddComment;

    @Before
    public void setUp() {
        mServer = TestSupport.startServer();
        // The first article of the home (1001, with comments), then its comments button.
        Activity articles = ArticleTest.openFirstArticle(R.id.recyclerView, 1);
        // The page may not exist yet, so it is checked for null; the comments button becomes
        // visible only later.
        TestSupport.waitFor(() -> ArticleTest.page(articles) != null
                && ArticleTest.page(articles).findViewById(R.id.button_show_comments).getVisibility() == View.VISIBLE);
        ArticleTest.page(articles).findViewById(R.id.button_show_comments).performClick();
        mComments = TestSupport.next();
        mList = mComments.findViewById(R.id.recyclerView);
        // Ten items is the first page of comments.
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 10);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        // Resets the singleton so that the replacement from
        // aPostWithABadSignatureIsRefusedAndTheTextStays does not leak into later tests.
        ReflectionHelpers.setStaticField(DataProviderManager.class, "sInstance", null);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfComments() {
        assertEquals("Coastal ferry line returns after the winter pause",
                ((TextView) mComments.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Marta K.", TestSupport.texts(mList).get(0));

        // Scrolling to the last of the ten loads the next page, which brings the count to 12.
        mList.scrollToPosition(9);
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 12);
        // The new rows must be scrolled into view before their texts can be read from the list.
        mList.scrollToPosition(11);
        TestSupport.waitFor(() -> TestSupport.texts(mList).contains("First comment: see you on the quay!"));
    }

    @Test
    public void anAddedCommentIsPostedAndShownInTheList() {
        AddCommentActivity add = openAddComment("Test Reader", "Glad to read this.");
        add.findViewById(R.id.button).performClick();
        // The add screen finishes only after the post succeeded.
        TestSupport.waitFor(add::isFinishing);

        // The result is passed back by hand; the comments screen then reloads and shows the new
        // comment.
        shadowOf(mComments).receiveResult(mAddComment.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestSupport.waitFor(() -> TestSupport.texts(mList).contains("Glad to read this."));
        List<String> texts = TestSupport.texts(mList);
        assertEquals("Test Reader", texts.get(0));
        // The new comment's texts come first, and the old first author is pushed down to index 3.
        assertEquals("Marta K.", texts.get(3));
        // The success message is looked for in the comments screen's whole window.
        assertTrue(TestSupport.texts(mComments.getWindow().getDecorView())
                .contains(mComments.getString(R.string.message__comment__post_success)));
    }

    @Test
    public void anEmptyTextPostsNothing() {
        AddCommentActivity add = openAddComment("Test Reader", "");
        add.findViewById(R.id.button).performClick();

        // No loader 0 means no post was started for the empty text.
        assertNull(LoaderManager.getInstance(add).getLoader(0));
        assertFalse(add.isFinishing());
    }

    @Test
    public void aPostWithABadSignatureIsRefusedAndTheTextStays() {
        // Signs posts with the wrong secret, so the service refuses them.
        ReflectionHelpers.setStaticField(DataProviderManager.class, "sInstance", new DataProviderManager() {
            @Override
            protected String getTokenSecret(Context context) {
                return "not-the-token-secret";
            }
        });
        AddCommentActivity add = openAddComment("Test Reader", "Glad to read this.");
        add.findViewById(R.id.button).performClick();
        String error = add.getString(R.string.message__comment__post_error);
        TestSupport.waitFor(() -> TestSupport.texts(add.getWindow().getDecorView()).contains(error));

        assertFalse(add.isFinishing());
        // After the refusal the typed text is still in the form.
        assertTrue(TestSupport.texts(add.getWindow().getDecorView()).contains("Glad to read this."));
    }

    /** The add button of the comments, and the name and text typed in the screen it opens. */
    private AddCommentActivity openAddComment(String name, String text) {
        mComments.findViewById(R.id.button).performClick();
        // peek leaves the started intent in place, while the request is kept for receiveResult.
        mAddComment = shadowOf(mComments).peekNextStartedActivityForResult();
        AddCommentActivity add = TestSupport.next();
        ((EditText) add.findViewById(R.id.editTextName)).setText(name);
        ((EditText) add.findViewById(R.id.editTextContent)).setText(text);
        return add;
    }
}
