package lu.ralsalor.app.ui.screen.article.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.async.AbstractAsyncTaskLoader;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.domain.entity.dpi.DPIComment;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.manager.DataProviderManager;
import lu.ralsalor.app.ui.helper.AbstractAdaptivePopupActivity;
import lu.ralsalor.app.ui.helper.MessageHelper;

import org.apache.commons.collections4.CollectionUtils;

public class CommentsActivity extends AbstractAdaptivePopupActivity {

	public static String TAG = "CommentsActivity";

	@SuppressWarnings({"unused"})
	public static final String FACEBOOK_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) " +
		"AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.94 Safari/537.36";
	public static final String EXTRA__ARTICLE = "extra.article";
	public static final String EXTRA__SECTION = "extra.section";

	/**
	 * Current page
	 */
	private int mPage = 1;

	/**
	 * True if the app is loading then prevent same request to be done
	 */
	private boolean mIsLoading = false;

	/**
	 * True if the app can load more comments for the current query
	 */
	private boolean mCanLoadMoreComments = true;

	/**
	 * Current article id
	 */
	private String mArticleId;

	/**
	 * Recycler view adapter
	 */
	private CommentsAdapter mAdapterComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the article from the activity extras
		final Article article = getIntent().getExtras().getParcelable(EXTRA__ARTICLE);

		// Check parameter
		if ((mArticleId = article.getId()) == null) {
			// If there is no article id, no listener is set and no comments are loaded, so the
			// screen stays empty.
			return;
		}

		// Get views
		final RecyclerView recyclerView = getMainView().findViewById(R.id
			.recyclerView);
		final Button button = getMainView().findViewById(R.id.button);

		// Set listener on the add comment button
		button.setOnClickListener(new OnAddCommentClickListener(article));

		// Set article title
		if (!TextUtils.isEmpty(article.getTitle())) {
			TextView textView = getMainView().findViewById(R.id.textView_title);
			textView.setText(APIUpgradeHelper.fromHtml(article.getTitle()));
		} else {
			getMainView().findViewById(R.id.textView_title).setVisibility(View.GONE);
		}

		// Init the recycler view
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		// This scroll listener is the only thing that requests pages after the first one.
		recyclerView.addOnScrollListener(new LoadMoreCommentsOnScrollListener
			(linearLayoutManager));

		// Init adapter the recycler view
		mAdapterComments = new CommentsAdapter(this);
		recyclerView.setAdapter(mAdapterComments);

		// Load comments
		loadComments();
	}

	/**
	 * Update views with new comments
	 */
	private void updateComments(final List<DPIComment> comments) {

		// Update load status
		mIsLoading = false;

		// Check result data
		if (comments == null) {
			// A null result clears the loading flag but leaves mPage and mCanLoadMoreComments
			// unchanged, so the next scroll asks for the same page again.
			return;
		}

		// Check if there are no more comments
		if (comments.size() == 0) {
			// An empty page stops pagination for the rest of this activity's life.
			mCanLoadMoreComments = false;
			return;
		}

		// Set models in adapter
		List<DPIComment> currentComments = mAdapterComments.getComments();
		// New comments are appended in place to the adapter's own list. For example, 10 shown plus
		// 10 new gives 20 rows after setComments.
		if (!CollectionUtils.isEmpty(currentComments)) {
			currentComments.addAll(comments);
		} else {
			// On the first page the adapter takes the loader's list itself, and later pages are
			// appended to that same list.
			currentComments = comments;
		}
		mAdapterComments.setComments(currentComments);

		// Increment current page
		mPage++;
	}

	/**
	 * Load comments
	 */
	private void loadComments() {

		// Check there is not already a request happening
		if (mIsLoading) {
			// The flag is cleared only in updateComments, so at most one page request runs at a
			// time.
			return;
		}

		// Update load status
		mIsLoading = true;

		// The page is captured now. mPage only advances after a non-empty result, so the request
		// is always for the next page not yet shown.
		final LoaderManager.LoaderCallbacks<List<DPIComment>> loaderCallback =
			new GetCommentsLoaderCallback(mArticleId, mPage);
		// Restarting loader id 0 replaces any previous loader, so each new page gets a fresh
		// loader.
		getSupportLoaderManager().restartLoader(0, null,
			loaderCallback);
	}

	/**
	 * A successful post shows a message and reloads the list from its first page, which holds the
	 * new comment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Check for the close action
		if (AddCommentActivity.REQUEST_CODE__ADD_COMMENT == requestCode) {

			// Check comment post result
			if (Activity.RESULT_OK == resultCode) {
				// Show post comment message
				MessageHelper.showSnackBarInfo(this, R.string.message__comment__post_success);
				mPage = 1;
				mCanLoadMoreComments = true;
				mAdapterComments.setComments(new ArrayList<>());
				loadComments();
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected int getSmartphoneLayoutResId() {
		return R.layout.activity_comments_native;
	}

	@Override
	protected int getPopupLayoutResId() {
		return R.layout.include_popup_comments_native;
	}

	@Override
	protected int getActivityTitleResId() {
		return R.string.activityTitle_commentsActivity;
	}

	@Override
	protected int getBackgroundColorResId() {
		return R.color.screen__bgColor;
	}

	@Override
	protected boolean hasDefaultPopupPadding() {
		return false;
	}

	/**************
	 * LISTENERS *
	 **************/

	/**
	 * On add comment click listener, open the activity to add a comment
	 *
	 */
	private class OnAddCommentClickListener implements View.OnClickListener {

		private Article mArticle;

		OnAddCommentClickListener(Article article) {
			mArticle = article;
		}

		@Override
		public void onClick(View v) {

			// Check network status
			if (isNetworkConnection()) {

				// Init activity intent
				final Intent intent = new Intent(v.getContext(), AddCommentActivity.class);

				final Bundle bundle = new Bundle();
				// Only the article id is passed, under the EXTRA__NID key that AddCommentActivity
				// reads.
				bundle.putString(AddCommentActivity.EXTRA__NID, mArticle.getId());

				// Add extras to activity
				intent.putExtras(bundle);

				// Launch activity for result
				startActivityForResult(intent, AddCommentActivity.REQUEST_CODE__ADD_COMMENT);

			} else {
				showUserNetworkError();
			}
		}
	}

	/**
	 * Scroll listener for pagination
	 *
	 */
	private class LoadMoreCommentsOnScrollListener extends RecyclerView.OnScrollListener {

		private LinearLayoutManager mLinearLayoutManager;

		LoadMoreCommentsOnScrollListener(LinearLayoutManager linearLayoutManager) {
			mLinearLayoutManager = linearLayoutManager;
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			int visibleItemCount = recyclerView.getChildCount();
			int totalItemCount = mLinearLayoutManager.getItemCount();
			int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

			// Check if the end of the list is close
			if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + 2) &&
				mCanLoadMoreComments) {

				// Load more comments
				loadComments();
			}
		}
	}

	/*********************
	 * ASYNCHRONOUS TASK *
	 *********************/

	/**
	 * Loader callback to retrieve comments
	 *
	 */
	private class GetCommentsLoaderCallback implements
		LoaderManager.LoaderCallbacks<List<DPIComment>> {

		private String mArticleId;
		private int page;

		GetCommentsLoaderCallback(final String articleId, final int page) {
			this.mArticleId = articleId;
			this.page = page;
		}

		@Override
		public Loader<List<DPIComment>> onCreateLoader(int id, Bundle args) {
			return new GetCommentsAsyncTask(getActivity(), mArticleId, page);
		}

		@Override
		public void onLoadFinished(Loader<List<DPIComment>> loader, List<DPIComment> data) {

			// Update data
			updateComments(data);
		}

		@Override
		public void onLoaderReset(Loader<List<DPIComment>> loader) {
			// Nothing to do
		}
	}

	/**
	 * Async task to load comments
	 *
	 */
	private static class GetCommentsAsyncTask extends AbstractAsyncTaskLoader<List<DPIComment>> {

		private String articleId;
		private int page;

		/**
		 * Constructor
		 */
		GetCommentsAsyncTask(final Context context, final String articleId, int page) {
			super(context);
			this.articleId = articleId;
			this.page = page;
		}

		@Override
		public List<DPIComment> loadInBackground() {
			return DataProviderManager.getInstance().getComments(getContext(), articleId, page);
		}
	}

}
