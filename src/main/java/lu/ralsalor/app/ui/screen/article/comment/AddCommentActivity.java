/*
 * Collects a name, email and text for a comment on the article whose id arrives in the launching
 * intent, then posts it through a loader. A button click checks the fields and builds a DPIComment
 * for a loader callback, whose loader calls DataProviderManager.addComment. A true result sets
 * RESULT_OK and closes the screen; false keeps the form open and shows an error snackbar.
 */
package lu.ralsalor.app.ui.screen.article.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.async.AbstractAsyncTaskLoader;
import lu.ralsalor.app.domain.entity.dpi.DPIComment;
import lu.ralsalor.app.domain.manager.DataProviderManager;
import lu.ralsalor.app.ui.helper.AbstractAdaptivePopupActivity;
import lu.ralsalor.app.ui.helper.MessageHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity to add an article comment
 *
 */
public class AddCommentActivity extends AbstractAdaptivePopupActivity {

	public static String TAG = "AddCommentActivity";

	/**
	 * Intent extra key for the article id string; CommentsActivity fills it when it opens this
	 * screen.
	 */
	public static final String EXTRA__NID = "nid";
	/**
	 * Request code CommentsActivity passes to startActivityForResult and then matches in
	 * onActivityResult to reload its list after a successful post.
	 */
	public static final int REQUEST_CODE__ADD_COMMENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get activity extras
		final Bundle extras = getIntent().getExtras();
		// With no extras the form still shows, but the button never gets a listener, so nothing
		// can be posted.
		if (extras == null) {
			return;
		}

		// Get the article id
		final String articleId = extras.getString(EXTRA__NID);

		// Get views
		final TextView author = getMainView().findViewById(R.id.editTextName);
		final TextView email = getMainView().findViewById(R.id.editTextEmail);
		final TextView content = getMainView().findViewById(R.id.editTextContent);
		final Button button = getMainView().findViewById(R.id.button);

		// Set button listener
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Submit the comment
				postComment(articleId, author.getText().toString(),
					email.getText().toString(), content.getText().toString());
			}
		});

		// Hide keyboard
		hideKeyboard();
	}

	/**
	 * Async post comment
	 */
	private void postComment(final String articleId,  final String author, final String email,
		final String content) {

		// Email is not checked, so an empty email is still sent; a missing id, author or text just
		// returns with no message.
		if (StringUtils.isEmpty(articleId) || StringUtils.isEmpty(author) ||
			StringUtils.isEmpty(content)) {
			return;
		}

		// Build the comment object
		final DPIComment comment = new DPIComment();
		// A new comment and callback per click; restarting loader id 0 below replaces any earlier
		// post loader with one for this data.
		comment.setArticleId(articleId);
		comment.setAuthor(author);
		comment.setEmail(email);
		comment.setContent(content);

		// Launch async task
		LoaderManager.getInstance(this).restartLoader(0,
			null, new AddCommentsLoaderCallback(comment));
	}

	@Override
	protected int getSmartphoneLayoutResId() {
		// Phone and popup modes use the same layout.
		return R.layout.activity_add_comment;
	}

	@Override
	protected int getPopupLayoutResId() {
		return R.layout.activity_add_comment;
	}

	@Override
	protected int getActivityTitleResId() {
		return R.string.activityTitle_addCommentActivity;
	}

	@Override
	protected int getBackgroundColorResId() {
		return R.color.screen__bgColor;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				return menuHome();

			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean menuHome() {

		// Return custom home menu action
		finish();
		return true;
	}

	@Override
	protected boolean hasDefaultPopupPadding() {
		return false;
	}

	/*******************
	 * ASYNCHRONOUS TASK
	 *******************/

	/**
	 * Loader callback to post a comment
	 *
	 */
	private class AddCommentsLoaderCallback implements LoaderManager.LoaderCallbacks<Boolean> {

		/**
		 * Handed to each loader onCreateLoader builds, so the post carries the fields read at
		 * click time.
		 */
		private DPIComment comment;

		AddCommentsLoaderCallback(DPIComment comment) {
			this.comment = comment;
		}

		@Override
		public Loader<Boolean> onCreateLoader(int id, Bundle args) {
			return new AddCommentsAsyncTask(getActivity(), comment);
		}

		@Override
		public void onLoadFinished(Loader<Boolean> loader, Boolean data) {


			// Check data
			if (data) {

				// Validate the activity result
				setResult(Activity.RESULT_OK);

				// Go back to the article details
				finish();
				// Returning skips the error snackbar below, which is reached only when addComment
				// reported false.
				return;
			}

			// Show notification
			MessageHelper.showSnackBarError(AddCommentActivity.this, R.string
				.message__comment__post_error);

		}

		@Override
		public void onLoaderReset(Loader<Boolean> loader) {
			// Nothing to do
		}
	}

	/**
	 * Async task to post a comment
	 *
	 */
	private static class AddCommentsAsyncTask extends AbstractAsyncTaskLoader<Boolean> {

		private DPIComment comment;

		/**
		 * Constructor
		 */
		AddCommentsAsyncTask(Context context, DPIComment comment) {
			super(context);
			this.comment = comment;
		}

		@Override
		public Boolean loadInBackground() {
			// The Boolean from addComment is the value delivered to onLoadFinished.
			return DataProviderManager.getInstance().addComment(getContext(), comment);
		}
	}

}
