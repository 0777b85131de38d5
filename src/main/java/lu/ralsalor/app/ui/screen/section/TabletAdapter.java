/*
 * Feeds a RecyclerView grid of article tiles for one section: the caller sets or appends articles,
 * getItemViewType picks a cell kind per position, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills every kind through displayStandardItem. The first position is drawn
 * as a large cell unless it is a gallery with pictures, which gets its own layout. Picture heights
 * for non-large cells come from the column count and screen width, computed on the first such bind
 * and then reused. Taps reach onArticleClicked through a listener created for each holder.
 */
package lu.ralsalor.app.ui.screen.section;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.helper.WindowHelper;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.ViewHolderArticle;
import lu.ralsalor.app.domain.entity.ViewHolderLoadMore;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.ui.helper.LayoutHelper;
import lu.ralsalor.app.ui.listener.OnArticleTemplateClickListener;
import lu.ralsalor.app.ui.listener.OnItemSectionFavoriteClickListener;

import org.apache.commons.collections4.CollectionUtils;

public class TabletAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ISectionTemplateAdapter {

    private ViewGroup.LayoutParams mLayoutParamsItemStandard;
    /**
     * Holds the very list passed to setArticles, not a copy, so addArticles also appends into the
     * caller's list.
     */
    private List<Article> mArticles = new ArrayList<>();
    private final Section mSection;
    /**
     * Final and true, so canLoadMoreArticles always reports that more articles can be loaded.
     */
    private final boolean mCanLoadMoreArticles = true;
    private final boolean mHasTimelineLive;

    /**
     * InnerClass, CellType
     */
    enum CellType {
        /**
         * Cell kinds travel as their ordinal, out of getItemViewType and back through values() in
         * onCreateViewHolder.
         */
        LOAD_MORE, STANDARD, LARGE_PLUS, GALLERY
    }

    Activity mActivity;

    /**
     * Constructor
     *
     * @param activity       activity instance
     * @param section       section instance
     * @param hasTimelineLive hasTimelineLive
     */
    TabletAdapter(Activity activity, Section section, boolean hasTimelineLive) {
        mActivity = activity;
        mSection = section;
        mHasTimelineLive = hasTimelineLive;
    }

    /**
     * setArticles
     */
    public void setArticles(List<Article> articles) {
        mArticles = articles;
        // notifyDataSetChanged rebinds every visible cell, because no finer-grained change is
        // reported.
        notifyDataSetChanged();
    }

    /**
     * addArticles
     */
    public void addArticles(List<Article> articles) {
        mArticles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * getColumnCount
     *
     * @return columnCount
     */
    public int getColumnCount() {
        // Starts from the configured column count, drops one when the live timeline shares the
        // width and one in portrait, and never returns less than two; a resource value of 4 in
        // portrait with the timeline gives 4 - 1 - 1 = 2, and a value of 3 in that state gives 1,
        // which is raised to 2.
        int columnCount = mActivity.getResources().getInteger(R.integer.sectionTemplateTileFragment__integer__nbrColumns);
        if (mHasTimelineLive) {
            columnCount--;
        }
        if (!AppHelper.isLandscape(mActivity)) {
            columnCount--;
        }
        if(columnCount > 2) {
            return columnCount;
        }else {
            return 2;
        }
    }

    /**
     * onArticleClicked
     */
    @Override
    public void onArticleClicked(Article article, int position) {
        // Passes both the article's index in the list, found by indexOf as the first equal
        // element, and the adapter position of the tapped cell.
        LayoutHelper.onArticleTemplateSectionClicked(mActivity, mSection, article, mArticles.indexOf(article), position);
    }

    public void showLoadMore() {
    }

    public void hideLoadMore(boolean reset) {
    }

    @Override
    public int getItemCount() {
        return mArticles.size();
    }

    @Override
    public long getItemId(int position) {
        if (null != mArticles) {
            // The article's hashCode serves as the item id, so equal articles share an id.
            return mArticles.get(position).hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Article article = mArticles.get(position);
        // A gallery gets the gallery cell only when it has at least one picture; otherwise it
        // falls through to the position rule, where only index 0 is large.
        if (Article.Type.GALLERY == article.getType() && CollectionUtils.isNotEmpty(article.getPictures())) {
            return CellType.GALLERY.ordinal();
        } else {
            if (position == 0) {
                return CellType.LARGE_PLUS.ordinal();
            } else {
                return CellType.STANDARD.ordinal();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType must be an ordinal produced by getItemViewType, or the array lookup fails.
        CellType cellType = CellType.values()[viewType];
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Each holder gets its own listener wrapping this adapter, which is how taps come back to
        // onArticleClicked.
        OnArticleTemplateClickListener listener = new OnArticleTemplateClickListener(this);

            if (CellType.LARGE_PLUS == cellType) {
                return new ViewHolderArticle(layoutInflater.inflate(R.layout.item_section_template_tile_article_largeplus, viewGroup, false), listener);

            } else if (CellType.GALLERY == cellType) {
                return new ViewHolderArticle(layoutInflater.inflate(R.layout.item_section_template_tile_article_gallery_default, viewGroup, false), listener);
            }
            // only STANDARD or LOAD_MORE remains
            return new ViewHolderArticle(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_template_tile_article_standard, viewGroup, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Article article = mArticles.get(position);
        if (viewHolder instanceof ViewHolderArticle) {
            // big depends on position alone, so a gallery article at index 0 keeps the gallery
            // layout but gets the large text sizes and no computed picture height.
            displayStandardItem((ViewHolderArticle) viewHolder, article, position == 0);
        }
    }

    public boolean canLoadMoreArticles() {
        return mCanLoadMoreArticles;
    }

    private void displayLoadMoreItem(ViewHolderLoadMore viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
    }

    /**
     * displayStandardItem
     *
     * @param holder  holder
     * @param article article
     * @param big big
     */
    protected void displayStandardItem(ViewHolderArticle holder, Article article, boolean big) {
        holder.itemView.setTag(article);
        // Title & icon
        LayoutHelper.displayTitle(mActivity, article, holder.textViewTitle, holder.imageViewIcon, false, 0);
        // Chapo
        LayoutHelper.displayChapo(mActivity, article, holder.textViewChapo);
        // Media Icon
        LayoutHelper.displayFormatIcon(mActivity, article, holder.imageViewFormat);
        // Social & meta
        LayoutHelper.displaySocialMeta(mActivity, article, holder, big ? 18.0f : 15.0f, big ? 26 : 20);
        // Meta
        LayoutHelper.displayMeta(mActivity, article, holder, true);
        // Large cells keep the height from their layout; every smaller cell receives one shared
        // LayoutParams instance, built from the first holder bound, so all small tiles get the
        // same picture height.
        if (!big) {
            // To respect a given aspect ratio
            if (mLayoutParamsItemStandard == null) {
                mLayoutParamsItemStandard = getLayoutParamsStandardCell(holder.imageViewPicture);
            }
            holder.imageViewPicture.setLayoutParams(mLayoutParamsItemStandard);
        }
        // Picture
        if (LayoutHelper.isValidPicture(article)) {
            // Only the first picture is shown, at the medium preset; otherwise the picture-failure
            // handling is applied to the image view.
            Picasso.get()
                    .load(article.getPictures().get(0).getPreset(Picture.PicturePreset.MEDIUM))
                    .into(holder.imageViewPicture);
        } else {
            LayoutHelper.onPictureLoadingFailed(holder.imageViewPicture, null, false, false);
        }
        // The listener is replaced on every bind because holders are recycled between articles.
        holder.imageViewFavorite.setOnClickListener(new OnItemSectionFavoriteClickListener(mActivity, holder.imageViewFavorite, article));
        LayoutHelper.displayFavoriteIcon(mActivity, article, holder);
        // Color
        if (article.isFreeAccess()) {
            ((CardView) holder.itemView).getChildAt(0).setBackgroundColor(mActivity.getResources().getColor(R.color.itemArticle__free_bgColor));
            // Both branches set the background and all three text colors, so a recycled holder
            // never keeps the other access type's colors; the item root must be a CardView whose
            // first child takes the background.
            holder.textViewTitle.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__free_textColor));
            holder.textViewChapo.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__free_textColor));
            holder.textViewMeta.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__free_textColor));
        } else {
            ((CardView) holder.itemView).getChildAt(0).setBackgroundColor(mActivity.getResources().getColor(R.color.itemArticle__premium_bgColor));
            holder.textViewTitle.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__premium_textColor));
            holder.textViewChapo.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__premium_textColor));
            holder.textViewMeta.setTextColor(mActivity.getResources().getColor(R.color.itemArticle__premium_textColor));
        }
    }

    /**
     * getLayoutParamsStandardCell
     *
     * @param imageViewPicture imageViewPicture
     * @return LayoutParams LayoutParams
     */
    private ViewGroup.LayoutParams getLayoutParamsStandardCell(View imageViewPicture) {
        // Edits and returns the image view's own LayoutParams object, which the caller caches and
        // shares; the width is the screen width in dp, scaled by the articles' weight as a
        // percentage when the live timeline takes part of it.
        ViewGroup.LayoutParams layoutParams = imageViewPicture.getLayoutParams();
        double width = WindowHelper.getDeviceWidthInDp(mActivity);
        if (mHasTimelineLive) {
            width *= (mActivity.getResources().getInteger(R.integer.sectionTemplateTileFragment__integer__weight_articles) * 0.01);
        }
        // Spacing is counted once more than the columns, for both outer edges; for example 800 dp,
        // spacing 8 and 3 columns give (800 - 32) / 3 = 256, divided by a ratio of 1.5 gives about
        // 170.7, rounded to 171 dp before the conversion to pixels.
        int newImageViewHeight = (int) Math.round(
                (width - ((mActivity.getResources().getInteger(R.integer.sectionTemplateTileFragment__integer__cellSpacing)) * (getColumnCount() + 1)))
                        / getColumnCount()
                        / AppConfigurator.getDpiImageRatioMedium(imageViewPicture.getContext()));

        layoutParams.height = WindowHelper.convertDpToPixel(newImageViewHeight);
        imageViewPicture.setLayoutParams(layoutParams);
        return layoutParams;
    }
}
