/*
 * Supplies Article items to an Android list: setArticles swaps in a new backing list and triggers
 * a refresh, the count, item and id lookups all read that list, and getView inflates the layout
 * named by getItemResId only when no recycled view is passed. Each newly inflated view is tagged
 * with a holder from getViewHolder.
 */
package lu.ralsalor.app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import lu.ralsalor.app.domain.entity.editorial.Article;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractBaseArticlesAdapter extends BaseAdapter {

	public static String	TAG					= "AbstractBaseArticlesAdapter";

	public static final int	NO_PICTURE_POSITION	= -1;

	protected Activity			mActivity;
	protected ArrayList<Article>	mArticles			= new ArrayList<Article>();
	private final LayoutInflater	mLayoutInflater;


	public AbstractBaseArticlesAdapter(final Activity activity) {
		mActivity = activity;
		mLayoutInflater = LayoutInflater.from(activity);
	}


	/**
	 * Set the new list of articles.<br>
	 */
	public void setArticles(final ArrayList<Article> articles) {
		// A null or empty list is ignored, so the previous articles stay shown and no refresh is
		// signalled.
		if (CollectionUtils.isNotEmpty(articles)) {
			mArticles = articles;
			notifyDataSetChanged();
		}
	}


	public ArrayList<Article> getArticles() {
		return mArticles;
	}


	@Override
	public int getCount() {
		if (mArticles != null) {
			return mArticles.size();
		}
		return 0;
	}


	@Override
	public Article getItem(final int position) {
		if (mArticles != null) {
			return mArticles.get(position);
		}
		return null;
	}


	@Override
	public long getItemId(final int position) {
		if (mArticles != null) {
			// Ids come from the article's hashCode, so two articles with equal hashes share an id.
			return mArticles.get(position).hashCode();
		}
		return 0;
	}


	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final Article currentArticle = getItem(position);

		// Reuse an existing view
		View v = convertView;
		// A recycled view is returned as given; a new one is inflated only when none is passed and
		// the position holds an article.
		if (currentArticle != null && v == null) {
			v = mLayoutInflater.inflate(getItemResId(), parent, false);
			// Each inflation gets its own holder instance in the tag.
			v.setTag(getViewHolder());
		}

		return v;
	}


	public abstract int getItemResId();


	public abstract BaseArticleViewHolder getViewHolder();

	public class BaseArticleViewHolder {
		public int					articlePosition;
		public ArrayList<Article>	articles;
	}
}
