/*
 * Turns a section's articles into the rows of one vertical list: a blank placeholder row first,
 * then one row per article, and optionally a trailing null entry shown as a progress row while the
 * next page loads. mItemsPositions is the row list used for counts, view types and binding, while
 * mArticles keeps the articles alone and is used for click positions and for choosing layouts. A
 * caller sets the first page with setArticles, then for each further page calls showLoadMore, and
 * either hideLoadMore(false) followed by addArticles, or hideLoadMore(true) when loading fails.
 * Every fourth article, starting with the first, uses the larger layout.
 */
package lu.ralsalor.app.ui.screen.section;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.ViewHolderArticle;
import lu.ralsalor.app.domain.entity.ViewHolderLoadMore;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.ui.helper.LayoutHelper;
import lu.ralsalor.app.ui.listener.OnArticleTemplateClickListener;
import lu.ralsalor.app.ui.listener.OnItemSectionFavoriteClickListener;

public class SmartphoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ISectionTemplateAdapter {

    public static final String EXTRA__IS_LINK = "extra.is_link";
    public static String TAG = "SmartphoneAdapter";
    protected Context mContext;
    protected Section mSection;
    /**
     * Holds the list passed to setArticles itself, not a copy, so addArticles appends to the
     * caller's list.
     */
    protected List<Article> mArticles = new ArrayList<>();
    /**
     * Rows in display order: a FakeItem at index 0, the articles, then possibly a null that marks
     * the load-more row.
     */
    protected ArrayList<Object> mItemsPositions = new ArrayList<>();
    /**
     * Cleared by hideLoadMore(true) and set again by setArticles; while false, showLoadMore adds
     * nothing.
     */
    boolean mCanLoadMoreArticles = true;

    public SmartphoneAdapter(Context context) {
        mContext = context;
    }

    public SmartphoneAdapter(Context context, Section section) {
        mContext = context;
        mSection = section;
    }

    /**
     * A null list is ignored and keeps the current rows; otherwise the rows are rebuilt from
     * scratch, which drops any load-more row and re-enables loading.
     */
    public void setArticles(List<Article> articles) {
        if (articles == null) {
            return;
        }
        mArticles = articles;
        mCanLoadMoreArticles = true;
        assignItemsPositions();
        notifyDataSetChanged();
    }

    protected void assignItemsPositions() {
        // For 3 articles this gives [FakeItem, a0, a1, a2], so article i sits at adapter position
        // i + 1.
        mItemsPositions = new ArrayList<>(mArticles);
        mItemsPositions.add(0, new FakeItem());
    }

    public void addArticles(List<Article> articles) {
        // Appends to both lists so row positions stay one ahead of article indexes; callers remove
        // the load-more row first, otherwise the new articles would follow the null.
        mArticles.addAll(articles);
        mItemsPositions.addAll(articles);
        notifyDataSetChanged();
    }

    public List<Article> getArticles() {
        return mArticles;
    }

    public boolean canLoadMoreArticles() {
        return mCanLoadMoreArticles;
    }

    public void showLoadMore() {
        // Adds the null row only when the last row is not already null and loading is allowed, so
        // repeated scroll events add it once.
        if (mItemsPositions.get(mItemsPositions.size() - 1) != null && mCanLoadMoreArticles) {
            // if the adapter was not showing a "load more" item yet we add it
            mItemsPositions.add(null);
            // new Handler() binds to the current thread's looper, so the insertion is reported in
            // a later message rather than inside the scroll callback that calls this; the lambda
            // reads the size when it runs: 11 rows before, 12 after, so row 11 is reported.
            Handler handler = new Handler();
            handler.post(() -> notifyItemInserted(mItemsPositions.size() - 1));
        }
    }

    public void hideLoadMore(boolean noMoreArticles) {
        // true means no further pages are wanted; false only removes the progress row.
        mCanLoadMoreArticles = !noMoreArticles;
        // drop the last item when it is the "load more" one, and notify the removal
        if (mItemsPositions.get(mItemsPositions.size() - 1) == null) {
            // After removal the size equals the removed index: 12 rows with the null at 11 leave
            // 11 rows, so notifyItemRemoved(11) is posted.
            mItemsPositions.remove(mItemsPositions.size() - 1);
            Handler handler = new Handler();
            handler.post(() -> notifyItemRemoved(mItemsPositions.size()));
        }
    }

    @Override
    public void onArticleClicked(Article article, int sectionPosition) {
        // The position passed on is the index among articles, without the placeholder row, or -1
        // if the article is not in the list.
        onDefaultArticleClickedListener(mSection, article, mArticles.indexOf(article), sectionPosition);
    }

    void onDefaultArticleClickedListener(Section section, Article article, int articlePosition, int sectionPosition) {
        LayoutHelper.onArticleTemplateSectionClicked(mContext, section, article, articlePosition, sectionPosition);
    }

    @Override
    public int getItemCount() {
        if (mItemsPositions != null) {
            return mItemsPositions.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (mItemsPositions != null) {
            return mItemsPositions.get(position).hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in order: null first, then articles in large form, then the placeholder, and
        // every other object falls back to STANDARD.
        Object item = mItemsPositions.get(position);
        if (item == null) {
            return CellType.LOAD_MORE.ordinal();
        } else if (item instanceof Article && isLargePlus((Article) item)) {
            return CellType.LARGE_PLUS.ordinal();
        } else if (item instanceof FakeItem) {
            return CellType.FAKE_ITEM.ordinal();
        } else {
            return CellType.STANDARD.ordinal();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the CellType ordinal from getItemViewType, mapped back through
        // values(); both sides must keep using ordinals.
        final SmartphoneAdapter.CellType cellType = SmartphoneAdapter.CellType.values()[viewType];
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        OnArticleTemplateClickListener onClickListener = new OnArticleTemplateClickListener(this);
        if (SmartphoneAdapter.CellType.FAKE_ITEM == cellType) {
            View view = layoutInflater.inflate(R.layout.item_section_template_smartphone_fake, parent, false);
            return new ViewHolderFake(view);
        } else if (CellType.LOAD_MORE == cellType) {
            View view = layoutInflater.inflate(R.layout.item_load_more, parent, false);
            return new ViewHolderLoadMore(view);
        } else if (CellType.LARGE_PLUS == cellType) {
            View view = layoutInflater.inflate(getCellLargePlusResLayoutId(), parent, false);
            return new ViewHolderArticle(view, onClickListener);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getCellStandardResLayoutId(), parent, false);
        return new ViewHolderArticle(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder and load-more holders return early, so the remaining rows hold articles.
        if (holder instanceof ViewHolderFake) {
            // Keep empty!
            return;
        } else if (holder instanceof ViewHolderLoadMore) {
            displayLoadMoreItem((ViewHolderLoadMore) holder);
            return;
        }
        Article article = (Article) mItemsPositions.get(position);
        if (isLargePlus(article)) {
            displayLargePlusItem((ViewHolderArticle) holder, article, position);
        } else {
            displayStandardItem((ViewHolderArticle) holder, article, position);
        }
    }

    boolean isLargePlus(Article article) {
        // Uses the index among articles, not the row position: indexes 0, 4 and 8 are large, 1 to
        // 3 and 5 to 7 standard. indexOf uses equals and returns the first match; an article not
        // in the list gives -1, and -1 % 4 is -1, so it is shown as standard.
        int articlesPosition = mArticles.indexOf(article);
        return (articlesPosition % 4) == 0;
    }

    protected int getCellStandardResLayoutId() {
        return R.layout.item_section_template_smartphone_article_standard;
    }

    protected int getCellLargePlusResLayoutId() {
        return R.layout.item_section_template_smartphone_article_largeplus;
    }

    private void displayLoadMoreItem(ViewHolderLoadMore vhLoadMore) {
        vhLoadMore.progressBar.setIndeterminate(true);
    }

    protected void displayStandardItem(ViewHolderArticle viewHolder, Article article, int position) {
        commonDisplay(viewHolder, article);
        // Standard rows use the small picture preset, draw a default picture when none is valid,
        // and use the smaller social meta sizes.
        displayPicture(viewHolder, article, Picture.PicturePreset.SMALL, true);
        LayoutHelper.displaySocialMeta(mContext, article, viewHolder, /* fontSizeShareCommentsSp */ 14.0F, /* buttonsSizeDp */ 20);
    }

    void displayLargePlusItem(ViewHolderArticle viewHolder, Article article, int position) {
        commonDisplay(viewHolder, article);
        displayPicture(viewHolder, article, Picture.PicturePreset.MEDIUM, false);
        LayoutHelper.displaySocialMeta(mContext, article, viewHolder, /* fontSizeShareCommentsSp */ 16.0F, /* buttonsSizeDp */ 25);
    }

    private void commonDisplay(ViewHolderArticle viewHolder, Article article) {
        viewHolder.itemView.setTag(article);
        LayoutHelper.displayTitle(mContext, article, viewHolder.textViewTitle, viewHolder.imageViewIcon, false, 0);
        LayoutHelper.displayChapo(mContext, article, viewHolder.textViewChapo);
        LayoutHelper.displayFormatIcon(mContext, article, viewHolder.imageViewFormat);
        LayoutHelper.displayMeta(mContext, article, viewHolder, true);
        viewHolder.imageViewFavorite.setOnClickListener(
                new OnItemSectionFavoriteClickListener(mContext, viewHolder.imageViewFavorite, article));

        LayoutHelper.displayFavoriteIcon(mContext, article, viewHolder);

        // The comments area is only touched when the feature is enabled, and the count is shown
        // only when above zero.
        if (AppConfigurator.isFeatureArticleDetailCommentsEnabled(mContext)) {
            viewHolder.layoutComments.setVisibility(View.VISIBLE);
            if (article.getCommentsCount() > 0) {
                viewHolder.textViewCommentsCount.setVisibility(View.VISIBLE);
                viewHolder.textViewCommentsCount.setText(String.valueOf(article.getCommentsCount()));
            } else {
                viewHolder.textViewCommentsCount.setVisibility(View.GONE);
            }
        }
        // free / premium colors
        Resources resources = mContext.getResources();
        // Both branches set the background and all three text colors, so a recycled holder does
        // not keep the colors of the article it showed before.
        if (article.isFreeAccess()) {
            viewHolder.itemView.setBackgroundColor(resources.getColor(R.color.itemArticle__free_bgColor));
            viewHolder.textViewTitle.setTextColor(resources.getColor(R.color.itemArticle__free_textColor));
            viewHolder.textViewChapo.setTextColor(resources.getColor(R.color.itemArticle__free_textColor));
            viewHolder.textViewMeta.setTextColor(resources.getColor(R.color.itemArticle__free_textColor));
        } else {
            viewHolder.itemView.setBackgroundColor(resources.getColor(R.color.itemArticle__premium_bgColor));
            viewHolder.textViewTitle.setTextColor(resources.getColor(R.color.itemArticle__premium_textColor));
            viewHolder.textViewChapo.setTextColor(resources.getColor(R.color.itemArticle__premium_textColor));
            viewHolder.textViewMeta.setTextColor(resources.getColor(R.color.itemArticle__premium_textColor));
        }
    }

    protected void displayPicture(ViewHolderArticle viewHolder, Article article, Picture.PicturePreset preset, boolean drawDefaultPictureWhenNull) {
        if (viewHolder.imageViewPicture == null) {
            return;
        }
        boolean isItemStandard = !isLargePlus(article);
        if (LayoutHelper.isValidPicture(article)) {
            // Loads the chosen preset of the article's first picture with Picasso.
            Picasso
                    .get()
                    .load(article.getPictures().get(0).getPreset(preset))
                    .into(viewHolder.imageViewPicture);
        } else {
            // Without a valid picture the fallback is left to LayoutHelper, told whether the row
            // is standard and whether to draw a default.
            LayoutHelper.onPictureLoadingFailed(viewHolder.imageViewPicture, null, isItemStandard, drawDefaultPictureWhenNull);
        }
    }

    /**
     * The ordinals of these constants are the RecyclerView view types.
     */
    public enum CellType {
        FAKE_ITEM,
        LOAD_MORE,
        STANDARD,
        LARGE_PLUS
    }

    private class ViewHolderFake extends RecyclerView.ViewHolder {

        ViewHolderFake(View view) {
            super(view);
        }
    }

    /**
     * Marker object for the blank first row; a new one is created on each rebuild.
     */
    class FakeItem {
    }
}
