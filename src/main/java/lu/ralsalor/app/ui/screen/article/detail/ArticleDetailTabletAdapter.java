/*
 * Lists articles in a RecyclerView on the tablet article detail screen, reusing the smartphone
 * adapter's article list but drawing every row as one standard cell with a title and a small
 * picture. The hosting context must implement IArticlesActivity, and clicks are reported back as
 * the article's index.
 */
package lu.ralsalor.app.ui.screen.article.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.entity.ViewHolderArticle;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.ui.listener.OnArticleTemplateClickListener;
import lu.ralsalor.app.ui.screen.section.SmartphoneAdapter;

/**
 * <p>
 * Adapter listing articles in the tablet article detail screen
 * </p>
 */
public class ArticleDetailTabletAdapter
		extends SmartphoneAdapter {

	private final IArticlesActivity mIArticlesActivity;

	public ArticleDetailTabletAdapter(Context context) {
		super(context);
		// The cast throws ClassCastException if the context does not implement IArticlesActivity.
		mIArticlesActivity = ((IArticlesActivity) context);
	}

	@Override
	protected void assignItemsPositions() {
		// Positions map one to one onto the articles, with no extra cells, so onBindViewHolder can
		// cast every item to Article.
		mItemsPositions = new ArrayList<>(mArticles);
	}

	@Override
	public void onArticleClicked(Article article, int position) {
		if (mIArticlesActivity != null) {
			// indexOf returns the first equal entry, or -1 when the article is not in the list.
			mIArticlesActivity.onItemClicked(mArticles.indexOf(article));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// There is only one view type, so onCreateViewHolder ignores viewType.
		return CellType.STANDARD.ordinal();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new ViewHolderArticle(LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_article_detail_tablet, viewGroup, false),
				new OnArticleTemplateClickListener(this));
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		displayStandardItem((ViewHolderArticle) holder, (Article) mItemsPositions.get(position), position);
	}

	@Override
	protected void displayStandardItem(ViewHolderArticle holder, Article item, int position) {

		// store item in view for further usage (onClick, etc...)
		holder.itemView.setTag(item);

		//----------
		// Title
		//----------
		if (item != null && !TextUtils.isEmpty(item.getTitle())) {
			holder.textViewTitle.setVisibility(View.VISIBLE);
			holder.textViewTitle.setText(item.getTitle());
		}
		else {
			// The title is hidden when the item is null or its title is empty.
			holder.textViewTitle.setVisibility(View.GONE);
		}

		//----------
		// Picture
		//----------
		displayPicture(holder, item, Picture.PicturePreset.SMALL, true);
	}
}
