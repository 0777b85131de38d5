/*
 * Binds favourite articles into the smartphone list with one standard cell for every row, and
 * opens the article pager on a tap. The rows come from a copy of mArticles. A click passes the
 * full mArticles list, with the tapped article's index, to ArticlesNewsActivity.
 */
package lu.ralsalor.app.ui.screen.favorites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.entity.ViewHolderArticle;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.ui.listener.OnArticleTemplateClickListener;
import lu.ralsalor.app.ui.screen.article.detail.ArticlesNewsActivity;
import lu.ralsalor.app.ui.screen.section.SmartphoneAdapter;

public class FavoritesAdapter
    extends SmartphoneAdapter {

    public FavoritesAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so onCreateViewHolder always inflates the standard
        // layout and ignores viewType.
        return CellType.STANDARD.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_template_smartphone_article_standard, parent, false);
        return new ViewHolderArticle(itemView, new OnArticleTemplateClickListener(this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        displayStandardItem((ViewHolderArticle)holder, (Article)mItemsPositions.get(position), position);
    }

    @Override
    protected void assignItemsPositions() {
        // A fresh copy, so row positions follow the order of mArticles at the moment this runs.
        mItemsPositions = new ArrayList<>(mArticles);
    }

    @Override
    public void onArticleClicked(Article article, int position) {
        String toolbarTitle = mContext.getString(R.string.activityTitle_favoritesActivity);
        int articlesContext = ArticlesNewsActivity.ArticlesNewsActivityContext.FAVORITES.ordinal();

        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, ArticlesNewsActivity.class);

        bundle.putString("extra.toolbar_title", toolbarTitle);
        // indexOf finds the first equal article in mArticles rather than using the adapter
        // position; an article not in the list yields -1.
        bundle.putInt("extra.article_position", mArticles.indexOf(article));
        bundle.putInt("extra.articles_context", articlesContext);
        // The cast requires mArticles to be an ArrayList.
        bundle.putParcelableArrayList("extra.articles", (ArrayList<Article>)mArticles);

        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
