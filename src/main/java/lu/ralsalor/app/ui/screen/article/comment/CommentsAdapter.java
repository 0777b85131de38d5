package lu.ralsalor.app.ui.screen.article.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.dpi.DPIComment;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static String TAG = "CommentsAdapter";

	/**
	 * Context
	 */
	private Context mContext;

	/**
	 * Comments list
	 */
	private List<DPIComment> mComments;

	/**
	 * Nb. max comments
	 */
	private int mNbMaxComments;

	/**
	 * Constructor
	 */
	public CommentsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Update the list of comments
	 */
	public void setComments(final List<DPIComment> comments) {
		// Shows every comment, because the list's own size is the cap. The list must not be null.
		setComments(comments, comments.size());
	}

	/**
	 * Get comments
	 *
	 */
	public List<DPIComment> getComments() {
		// Returns the live list, not a copy, so callers that append to it must call setComments
		// afterwards to refresh the count.
		return mComments;
	}

	/**
	 * Set comments
	 */
	public void setComments(final List<DPIComment> comments, int maxComments) {

		mComments = comments;

		// Handle max comments to show
		final int nbComments = mComments.size();
		// The visible count is min(size, maxComments). For example, 25 comments with a max of 10 shows
		// 10 rows.
		if (nbComments < maxComments) {
			mNbMaxComments = nbComments;
		} else {
			mNbMaxComments = maxComments;
		}

		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the comment's hashCode, so comments with equal hashes share an id.
		return mComments != null ? mComments.get(position).hashCode() : 0;
	}

	@Override
	public int getItemCount() {
		// Returns the capped count, not the list size.
		return mComments != null ? mNbMaxComments : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The view is the same for every element
		final View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_comment, parent, false);

		// Return the custom view holder
		return new TabletCommentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Here position < mNbMaxComments <= size, so the get stays in range.
		final DPIComment comment = mComments.get(position);
		holder.itemView.setTag(comment);

		// Handle view holder specific items
		final TabletCommentViewHolder commentHolder = (TabletCommentViewHolder) holder;

		// Set author
		if (TextUtils.isEmpty(comment.getAuthor()) || "null".equals(comment.getAuthor())) {
			commentHolder.getTextViewAuthor().setVisibility(View.GONE);
		} else {

			// Set the text
			final String author = String.format(AppConfigurator.getLocale(), "%s",
				comment.getAuthor());
			commentHolder.getTextViewAuthor().setText(APIUpgradeHelper.fromHtml(author));

			// Handle visibility
			commentHolder.getTextViewAuthor().setVisibility(View.VISIBLE);
		}

		// Set date
		if (!TextUtils.isEmpty(comment.getPublicationDateFormatted())) {
			commentHolder.getTextViewDate().setText(APIUpgradeHelper.fromHtml(comment
				.getPublicationDateFormatted()));
		}

		// Set content
		if (!TextUtils.isEmpty(comment.getContent())) {
			commentHolder.getTextViewContent().setText(APIUpgradeHelper.fromHtml(comment
				.getContent()));
		} else {
			commentHolder.getTextViewContent().setText("");
		}

		// Alternate item background color
		if (position % 2 == 0) {
			commentHolder.itemView.setBackgroundColor(APIUpgradeHelper.getColor(mContext, android
				.R.color.white));
		} else {
			commentHolder.itemView.setBackgroundColor(APIUpgradeHelper.getColor(mContext, R.color
				.grey1));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// There is a single view type, so every holder is a TabletCommentViewHolder and the cast
		// in onBindViewHolder holds.
		return 1;
	}

	/***************
	 * VIEW HOLDERS *
	 ***************/

	/**
	 * Comment view holder
	 *
	 */
	private class TabletCommentViewHolder extends RecyclerView.ViewHolder {

		private TextView mTextViewAuthor;
		private TextView mTextViewDate;
		private TextView mTextViewContent;

		/**
		 * Constructor
		 */
		public TabletCommentViewHolder(View view) {
			super(view);
			mTextViewAuthor = view.findViewById(R.id.textView_author);
			mTextViewDate = view.findViewById(R.id.textView_date);
			// The comment content is shown in the textView_chapo view.
			mTextViewContent = view.findViewById(R.id.textView_chapo);
		}

		/**
		 * Get the author text view
		 */
		public TextView getTextViewAuthor() {
			return mTextViewAuthor;
		}

		/**
		 * Get the date text view
		 */
		public TextView getTextViewDate() {
			return mTextViewDate;
		}

		/**
		 * Get the content text view
		 */
		public TextView getTextViewContent() {
			return mTextViewContent;
		}
	}

}
