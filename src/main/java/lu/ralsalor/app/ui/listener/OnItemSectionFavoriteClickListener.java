package lu.ralsalor.app.ui.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.manager.dpi.DBArticlesManager;
import lu.ralsalor.app.ui.helper.LayoutHelper;

/**
 * Click on the favorite icon of an article cell: adds the article to the favorites or removes it,
 * then shows the matching icon.
 */
public class OnItemSectionFavoriteClickListener implements View.OnClickListener {

    private final Context mContext;
    private final ImageView mImageViewFavorite;
    private final Article mArticle;

    public OnItemSectionFavoriteClickListener(Context context, ImageView imageViewFavorite, Article article) {
        mContext = context;
        mImageViewFavorite = imageViewFavorite;
        mArticle = article;
    }

    @Override
    public void onClick(View v) {
        DBArticlesManager.toggle(mArticle);
        LayoutHelper.displayFavoriteIcon(mContext, mArticle, mImageViewFavorite);
    }
}
