/*
 * Binds an Article's fields onto the views of an article cell or screen, and routes taps on it.
 * Most display methods accept null views or a null article: they either fill a view and make it
 * VISIBLE, or set it GONE, so a recycled view does not keep the previous article's state. Text
 * passes through APIUpgradeHelper.fromHtml before display, and typefaces come from FontManager
 * string resources. Favorite and share icons choose a free or premium drawable from isFreeAccess.
 * The favorite icon also depends on whether DBArticlesManager already holds the article id. A tap
 * on a section article opens either its external URL or ArticlesNewsActivity, with extras
 * describing the section and position.
 */
package lu.ralsalor.app.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.helper.SharingIntentHelper;
import lu.ralsalor.app.core.manager.FontManager;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.ViewHolderArticle;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.helper.UrlHelper;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.domain.manager.dpi.DBArticlesManager;
import lu.ralsalor.app.ui.screen.article.detail.ArticlesNewsActivity;

import org.apache.commons.collections4.CollectionUtils;

public class LayoutHelper {

    /**
     * Hides the title view when the article or its title is missing. With hasPremiumIcon, the
     * whole title gets a background span in highlightColorRes and white text, and imageViewPaid is
     * not touched. Without it, a paid article shows the premium logo in imageViewPaid and its
     * title gains a leading gap; a free article hides the logo. When imageViewPaid is null, the
     * title is set plainly.
     */
    public static void displayTitle(final Context context, final Article article, TextView textViewTitle,
                                    ImageView imageViewPaid, boolean hasPremiumIcon, final int highlightColorRes) {
        if (textViewTitle != null) {
            if (article != null && !TextUtils.isEmpty(article.getTitle())) {
                String title = article.getTitle();
                if (hasPremiumIcon) {
                    // fromHtml runs before the span is built, so span.length() is the length of
                    // the rendered text, not of the raw HTML markup.
                    Spannable span = new SpannableString(APIUpgradeHelper.fromHtml(title));
                    span.setSpan(
                            new BackgroundColorSpan(APIUpgradeHelper.getColor(context, highlightColorRes)),
                            0,
                            span.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    textViewTitle.setText(span);
                    textViewTitle.setTextColor(Color.WHITE);
                } else {
                    if (imageViewPaid != null) {
                        if (!article.isFreeAccess()) {
                            imageViewPaid.setVisibility(View.VISIBLE);
                            imageViewPaid.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_logo_premium));
                            // Five non-breaking-space entities are used rather than plain spaces
                            // because fromHtml collapses runs of ordinary whitespace. The entities
                            // decode into a visible leading gap on the next line.
                            title = String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s", title);
                            textViewTitle.setText(APIUpgradeHelper.fromHtml(title));
                        } else {
                            imageViewPaid.setVisibility(View.GONE);
                            textViewTitle.setText(APIUpgradeHelper.fromHtml(title));
                        }
                    } else {
                        textViewTitle.setText(APIUpgradeHelper.fromHtml(title));
                    }
                }
                // Visibility and typeface are applied after the text, so every non-empty branch
                // ends in the same shown and styled state.
                textViewTitle.setVisibility(View.VISIBLE);
                FontManager.setTypeFace(context, textViewTitle, R.string.article__font__title);
            } else {
                textViewTitle.setVisibility(View.GONE);
            }
        }
    }

    public static void displayChapo(Context context, Article article, TextView textViewChapo) {
        // Each call shows or hides the chapo, so a recycled view follows its new article.
        if (textViewChapo != null) {
            if (article == null || TextUtils.isEmpty(article.getChapo())) {
                textViewChapo.setVisibility(View.GONE);
            } else {
                String chapo = article.getChapo();
                textViewChapo.setVisibility(View.VISIBLE);
                textViewChapo.setText(APIUpgradeHelper.fromHtml(chapo));
                FontManager.setTypeFace(context, textViewChapo, R.string.article__font__chapo);
            }
        }
    }

    /**
     * Follows the same show-or-hide rule as displayChapo, using the article's fore-title as the
     * sub-title text.
     */
    public static void displaySubTitle(Context context, Article article, TextView textViewSubTitle) {
        if (textViewSubTitle != null) {
            if (article == null || TextUtils.isEmpty(article.getForeTitle())) {
                textViewSubTitle.setVisibility(View.GONE);
            } else {
                String subTitle = article.getForeTitle();
                textViewSubTitle.setVisibility(View.VISIBLE);
                textViewSubTitle.setText(APIUpgradeHelper.fromHtml(subTitle));
                FontManager.setTypeFace(context, textViewSubTitle, R.string.article__font__subTitle);
            }
        }
    }

    /**
     * A format supplied by the caller takes priority. With a null format, the article's own
     * preformatted date string is shown instead. Either way the text passes through fromHtml.
     */
    public static void displayPublicationDate(Article article, TextView textViewPublicationDate, SimpleDateFormat simpleDateFormat) {
        if (textViewPublicationDate != null) {
            if (article == null || article.getPublicationDate() == null) {
                textViewPublicationDate.setVisibility(View.GONE);
            } else {
                textViewPublicationDate.setVisibility(View.VISIBLE);
                if (simpleDateFormat != null) {
                    textViewPublicationDate.setText(APIUpgradeHelper.fromHtml(simpleDateFormat.format(article.getPublicationDate())));
                } else {
                    textViewPublicationDate.setText(APIUpgradeHelper.fromHtml(article.getPublicationDateFormatted()));
                }
            }
        }
    }

    /**
     * Writes a short date, plus the upper-cased main destination when one is set. For example,
     * "14:05  |  SPORT" for an article published today with showTimeIfToday, or "03/11  |  SPORT"
     * otherwise. Unlike the other display methods, it never hides the view: a null publication
     * date leaves the previous text and visibility in place. viewHolderArticle must be non-null.
     */
    public static void displayMeta(final Context context, Article article, final ViewHolderArticle viewHolderArticle, boolean showTimeIfToday) {
        if (article != null) {
            if (viewHolderArticle.textViewMeta != null) {
                if (article.getPublicationDate() != null) {
                    // Today ?
                    Calendar nowCalendar = new GregorianCalendar();
                    Calendar publicationCalendar = new GregorianCalendar();
                    nowCalendar.setTime(new Date());
                    publicationCalendar.setTime(article.getPublicationDate());
                    String pattern;
                    // "Today" means the same calendar year and day of year in the device's default
                    // time zone. So an article from 23:50 yesterday shows as dd/MM even a few
                    // minutes after midnight.
                    if (showTimeIfToday &&
                            nowCalendar.get(Calendar.YEAR) == publicationCalendar.get(Calendar.YEAR) &&
                            nowCalendar.get(Calendar.DAY_OF_YEAR) == publicationCalendar.get(Calendar.DAY_OF_YEAR)) {
                        pattern = "HH:mm";
                    } else {
                        pattern = "dd/MM";
                    }
                    // A new formatter is built on each call, using the app's configured locale
                    // rather than the device locale.
                    String publicationDate = new SimpleDateFormat(pattern, AppConfigurator.getLocale()).format(article.getPublicationDate());
                    if (!TextUtils.isEmpty(article.getMainDestination())) {
                        viewHolderArticle.textViewMeta.setText(String.format("%s  |  %s", publicationDate, article.getMainDestination().toUpperCase()));
                    } else {
                        viewHolderArticle.textViewMeta.setText(publicationDate);
                    }
                    viewHolderArticle.textViewMeta.setVisibility(View.VISIBLE);
                    FontManager.setTypeFace(context, viewHolderArticle.textViewMeta, R.string.article__font__meta);
                }

            }
        }
    }

    public static void displayFavoriteIcon(final Context context, Article article, final ViewHolderArticle viewHolderArticle) {
        displayFavoriteIcon(context, article, viewHolderArticle.imageViewFavorite);
    }

    /**
     * Does nothing when the view or the article is null; otherwise it always makes the icon
     * visible. It then picks one of four drawables: "remove" if the article id is already stored
     * in DBArticlesManager, "add" if not, each in a premium or free variant chosen by
     * isFreeAccess.
     */
    public static void displayFavoriteIcon(final Context context, Article article, final ImageView imageViewFavoriteIcon) {
        if (imageViewFavoriteIcon != null && article != null) {
            imageViewFavoriteIcon.setVisibility(View.VISIBLE);
            if (DBArticlesManager.contains(article.getId())) {
                imageViewFavoriteIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                                context,
                                (!article.isFreeAccess() ? R.drawable.ic_item_article_favorite_remove_premium : R.drawable.ic_item_article_favorite_remove_free)
                        )
                );
            } else {
                imageViewFavoriteIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                                context,
                                (!article.isFreeAccess() ? R.drawable.ic_item_article_favorite_add_premium : R.drawable.ic_item_article_favorite_add_free)
                        )
                );
            }
        }
    }

    /**
     * Acts only when both the count text and the share icon views exist. The count appears only
     * for a positive share count, sized with textSizePx and coloured black for free articles or
     * white for paid ones. A count of zero or less clears the text, so a recycled cell shows no
     * stale number.
     */
    public static void displaySocialMeta(final Context context, final Article article, final ViewHolderArticle viewHolderArticle,
                                         float textSizePx, final int highlightColor) {
        if (article != null && viewHolderArticle != null) {
            int colorForShares = (article.isFreeAccess() ? Color.BLACK : Color.WHITE);
            if (viewHolderArticle.textViewShareCount != null && viewHolderArticle.imageViewShareCount != null) {
                if (article.getShareCount() > 0) {
                    viewHolderArticle.textViewShareCount.setTextSize(textSizePx);
                    viewHolderArticle.textViewShareCount.setTextColor(colorForShares);
                    viewHolderArticle.textViewShareCount.setText(String.format("%d", article.getShareCount()));
                } else {
                    viewHolderArticle.textViewShareCount.setText("");
                }
                viewHolderArticle.imageViewShareCount.setImageDrawable(ContextCompat.getDrawable(context, (!article.isFreeAccess() ? R.drawable.ic_article_cell_share_premium : R.drawable.ic_article_cell_share_free)));
                // One listener serves both the count and the icon. It records the share click,
                // passes "title url" to SharingIntentHelper.shareAll under a chooser title naming
                // the app, then records an exit event. The listener is replaced on each bind, so
                // the captured article is always the one currently shown.
                View.OnClickListener onClickListener = v -> {
                    AnalyticsManager.Companion.getInstance().track(context, EPEvent.CLICK_ARTICLE_SHARE, article);
                    SharingIntentHelper.shareAll(context,
                            context.getString(R.string.articlesNewsActivity_share_title, context.getString(R.string.app_name)),
                            String.format(AppHelper.getLocale(context), "%s %s", article.getTitle(), article.getUrl())
                    );
                    AnalyticsManager.Companion.getInstance().track(context, EPEvent.CLICK_EXIT, null);
                };
                viewHolderArticle.textViewShareCount.setOnClickListener(onClickListener);
                viewHolderArticle.imageViewShareCount.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * True only for a non-null article with at least one picture; CollectionUtils treats a null
     * picture list as empty.
     */
    public static boolean isValidPicture(Article article) {
        return article != null && CollectionUtils.isNotEmpty(article.getPictures());
    }

    /**
     * For a paid article with a non-empty title and a title view present, shows drawableId and
     * resets the title with six leading plain spaces. In every other case the icon is hidden. The
     * article must be non-null.
     */
    public static void displayPaidIcon(final Context context, final Article article, final ViewHolderArticle viewHolderArticle, final int drawableId) {
        if (viewHolderArticle.imageViewPaid != null) {
            if (TextUtils.isEmpty(article.getTitle()) || article.isFreeAccess() || viewHolderArticle.textViewTitle == null) {
                viewHolderArticle.imageViewPaid.setVisibility(View.GONE);
            } else {
                viewHolderArticle.imageViewPaid.setVisibility(View.VISIBLE);
                viewHolderArticle.imageViewPaid.setImageDrawable(context.getResources().getDrawable(drawableId));
                String title = String.format("      %s", article.getTitle());
                viewHolderArticle.textViewTitle.setText(title);
            }
        }
    }

    /**
     * Maps the IMAGE, VIDEO and CHAT formats to their icons. A null format or a null view leaves
     * the image unchanged, and any other format value throws from the switch. The article must be
     * non-null.
     */
    public static void displayFormatIcon(Context context, Article article, ImageView imageViewFormatIcon) {
        if (article.getFormat() != null && imageViewFormatIcon != null) {
            int drawableIcon;
            switch (article.getFormat()) {
                case IMAGE: {
                    drawableIcon = R.drawable.ic_format_image;
                    break;
                }
                case VIDEO: {
                    drawableIcon = R.drawable.ic_format_video;
                    break;
                }
                case CHAT: {
                    drawableIcon = R.drawable.ic_format_chat;
                    break;
                }
                default: {
                    throw new IncompatibleClassChangeError();
                }
            }
            if (drawableIcon != -1) {
                imageViewFormatIcon.setImageDrawable(APIUpgradeHelper.getDrawable(context, drawableIcon));
            }
        }
    }

    /**
     * Clears the image and hides the legend, if there is one. With useDefaultImage, the view is
     * set GONE, and with hasLinearLayoutContainer its direct parent is set GONE too, so no space
     * is left. Otherwise the view becomes INVISIBLE and keeps its layout space.
     */
    public static void onPictureLoadingFailed(ImageView imageView, TextView textViewLegend, boolean useDefaultImage, boolean hasLinearLayoutContainer) {
        imageView.setImageDrawable(null);
        if (textViewLegend != null) {
            textViewLegend.setVisibility(View.GONE);
        }
        if (useDefaultImage) { // Assume view can be gone
            imageView.setVisibility(View.GONE);
            if (hasLinearLayoutContainer) {
                if (imageView.getParent() != null) {
                    ((View) imageView.getParent()).setVisibility(View.GONE);
                }
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The click is tracked before either navigation path. A non-empty external URL goes to
     * UrlHelper.redirect; in every other case ArticlesNewsActivity opens, themed with the
     * section's label and colour.
     */
    public static void onArticleTemplateSectionClicked(Context context, Section section, Article article, int position, int imagePosition) {
        AnalyticsManager.Companion.getInstance().track(context, EPEvent.CLICK_ARTICLE, article);
        String redirectOrEmptyUrl = article.getExternalUrl();
        if (!TextUtils.isEmpty(redirectOrEmptyUrl)) {
            UrlHelper.redirect(context, redirectOrEmptyUrl, true);
        } else {
            String toolbarTitle = section.getLabel();
            String toolbarColor = section.getColor();
            // The context is NEWS's ordinal: the receiver must map the int back using the same enum order.
            int contextId = ArticlesNewsActivity.ArticlesNewsActivityContext.NEWS.ordinal();
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, ArticlesNewsActivity.class);
            bundle.putParcelable("extra.section", section);
            bundle.putString("extra.toolbar_title", toolbarTitle);
            bundle.putString("extra.toolbar_color", toolbarColor);
            bundle.putInt("extra.article_position", position);
            bundle.putInt("extra.articles_context", contextId);
            // -1 means no picture was chosen. The extra is then omitted entirely, so the receiver
            // can tell the two cases apart by whether the key is present.
            if (-1 != imagePosition) {
                bundle.putInt("extra.article_picture_position", imagePosition);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
