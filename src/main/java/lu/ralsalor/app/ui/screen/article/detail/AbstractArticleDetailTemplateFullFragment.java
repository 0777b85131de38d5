/*
 * Builds the full-template article detail screen by overriding the hooks of
 * AbstractArticleDetailFragment and working on its shared fields (mMainView, mArticle, mSection,
 * mCanReadArticle, mIsSecondaryArticle). The init hooks bind the view fields, and
 * configureTemplateView and loadTemplateView then read those fields, so binding must come first.
 * Loading fills a meta line, a picture gallery, link lists, embedded articles, nested
 * secondary-article fragments, a video pager and a comments entry point. User taps lead through
 * intents to the comments, add-comment, slideshow and player screens, or to sharing, and the
 * bottom-bar taps are tracked in analytics.
 */
package lu.ralsalor.app.ui.screen.article.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.animation.AlphaPageTransformer;
import lu.ralsalor.app.core.animation.viewpagerindicator.CirclePageIndicator;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.DrawableHelper;
import lu.ralsalor.app.core.helper.SharingIntentHelper;
import lu.ralsalor.app.core.helper.WindowHelper;
import lu.ralsalor.app.core.widget.BottomBar;
import lu.ralsalor.app.core.widget.InsideViewPager;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.dpi.DPIComment;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Link;
import lu.ralsalor.app.domain.entity.editorial.LinksList;
import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.domain.entity.editorial.Video;
import lu.ralsalor.app.domain.helper.UrlHelper;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.ui.helper.LayoutHelper;
import lu.ralsalor.app.ui.helper.MessageHelper;
import lu.ralsalor.app.ui.refreshactionitem.RefreshActionItem;
import lu.ralsalor.app.ui.screen.article.comment.AddCommentActivity;
import lu.ralsalor.app.ui.screen.article.comment.CommentsActivity;
import lu.ralsalor.app.ui.screen.article.comment.CommentsLoaderAsync;
import lu.ralsalor.app.ui.screen.article.slideshow.ArticleDetailSlideshowPictureFragment;
import lu.ralsalor.app.ui.screen.article.slideshow.ArticleDetailSlideshowVideoFragment;
import lu.ralsalor.app.ui.screen.article.slideshow.SlideshowActivity;
import lu.ralsalor.app.ui.screen.article.video.PlayerActivity;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Abstract Article Detail Template Fragment
 */
abstract class AbstractArticleDetailTemplateFullFragment extends AbstractArticleDetailFragment implements RefreshActionItem.RefreshActionListener,
        InsideViewPager.InterfaceItemClick {
    public static String TAG = "AbstractArticleDetailTemplateFullFragment";
    /**
     * Argument key read by onPrepare into mIsSecondaryArticle. When it is true,
     * configureTemplateView skips the side padding, shows the secondary header line and removes
     * the paywall container.
     */
    static final String ARG__IS_SECONDARY_ARTICLE = "arg.is_secondary_article";
    // Data
    // Computed once per fragment, so a rotation (a new fragment) measures again.
    private int mWidthPicturesPager, mHeightPicturesPager;
    /**
     * Sizes in pixels, zero until the matching set…ViewPagerLayoutParams method measures them.
     * Once both values of a pair are nonzero, the cached pair is reused instead of being measured
     * again.
     */
    private int mWidthVideosPager, mHeightVideosPager;
    /**
     * Set only in onLoadFinished, and only when the loaded list is not empty. Until then it stays
     * null, which refreshTextViewNumberOfCommentsSmart counts as zero comments.
     */
    private List<DPIComment> mComments;
    // View
    private TextView mTextViewMeta;
    private Object mViewAdvertisingBanner;
    private InsideViewPager mViewPagerVideos;
    private ViewGroup mContainerEmbedArticles;
    private ViewGroup mContainerSecondariesArticles;
    private Object mViewAdvertisingImu;
    private CirclePageIndicator mCirclePageIndicatorVideo;
    private ViewGroup mViewGroupAdvertisingBanner;
    private ViewGroup mViewGroupAdvertisingImu;
    private InsideViewPager mViewPagerPictures;
    private CirclePageIndicator mCirclePageIndicatorPicture;
    /**
     * Hidden by onLoadFinished only on a tablet that received comments, and shown in every other
     * case.
     */
    private View mViewCommentsConnectSmart;
    private Button mButtonAddCommentSmart;
    private Button mButtonShowAllComments;
    private ViewGroup mContainerLinksList;
    private TextView mTextViewNbCommentsSmart;
    private ViewGroup mContainerCommentsSmart;

    @Override
    void onPrepare() {
        // A missing key reads as false, so the fragment renders as a primary article unless the
        // caller set the flag.
        mIsSecondaryArticle = getArguments().getBoolean(ARG__IS_SECONDARY_ARTICLE);
    }

    @Override
    void inflateMainView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so viewGroup only supplies layout parameters and the view is
        // returned unattached in mMainView.
        mMainView = layoutInflater.inflate(getLayoutResID(), viewGroup, false);
    }

    @Override
    void initRequiredViews() {
        // Binds the inherited fields shared by all templates. The subclass layout named by
        // getLayoutResID must contain each of these ids.
        mStateScrollView = mMainView.findViewById(R.id.scrollView);
        mTextViewDate = mMainView.findViewById(R.id.textView_date);
        mTextViewTitle = mMainView.findViewById(R.id.textView_title);
        mTextViewSubTitle = mMainView.findViewById(R.id.textView_subtitle);
        mTextViewChapo = mMainView.findViewById(R.id.textView_chapo);
        mTextViewAuthors = mMainView.findViewById(R.id.textView_authors);
        mWebViewBody = mMainView.findViewById(R.id.webView_body);
    }

    @Override
    void initTemplateViews(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Ids missing from the subclass layout leave their field null. Later methods dereference
        // most of these fields without a check, and only displayMeta tolerates a null
        // mTextViewMeta.
        mTextViewMeta = mMainView.findViewById(R.id.textView_meta);
        mViewGroupAdvertisingBanner = mMainView.findViewById(R.id.frameLayout_advertising_banner);
        mViewGroupAdvertisingImu = mMainView.findViewById(R.id.frameLayout_advertising_imu);
        mCirclePageIndicatorPicture = mMainView.findViewById(R.id.circlePageIndicator_pictures);
        mCirclePageIndicatorVideo = mMainView.findViewById(R.id.circlePageIndicator_videos);
        mViewPagerPictures = mMainView.findViewById(R.id.insideViewPager_pictures);
        mViewPagerVideos = mMainView.findViewById(R.id.insideViewPager_videos);
        mViewCommentsConnectSmart = mMainView.findViewById(R.id.container_comments);
        mContainerCommentsSmart = mMainView.findViewById(R.id.linearLayout_comments);
        mButtonAddCommentSmart = mMainView.findViewById(R.id.button_add_comment);
        mButtonShowAllComments = mMainView.findViewById(R.id.button_show_comments);
        mContainerLinksList = mMainView.findViewById(R.id.container_linksList);
        mContainerEmbedArticles = mMainView.findViewById(R.id.container_embed_articles);
        mContainerSecondariesArticles = mMainView.findViewById(R.id.container_secondaries_articles);
        mViewGroupAdvertisingBanner = mMainView.findViewById(R.id.frameLayout_advertising_banner);
        mViewGroupAdvertisingImu = mMainView.findViewById(R.id.frameLayout_advertising_imu);
        mButtonExternalUrl = mMainView.findViewById(R.id.button_extUrl);
    }

    @Override
    void configureTemplateView() {
        // The URL is captured now, so changing mArticle later does not change where this button
        // leads.
        mButtonExternalUrl.setOnClickListener(new OnExternalUrlClickListener(mArticle.getExternalUrl()));

        if (!mIsSecondaryArticle) {
            // Only primary articles get side padding. getDimension returns pixels as a float, and
            // the cast truncates it to an int.
            int padding = (int) getResources().getDimension(R.dimen.abstractArticleDetailTemplateFullFragment__dimen__paddingLeftAndRight);
            mMainView.findViewById(R.id.view_main_content).setPadding(padding, 0, padding, 0);
        }

        if (mIsSecondaryArticle) {
            // The cast below assumes that the root view of the layout is a FrameLayout and throws
            // ClassCastException otherwise. Removing the container from the tree means that no
            // paywall can be shown inside a secondary article.
            mMainView.findViewById(R.id.view_header_line_secondary_article).setVisibility(View.VISIBLE);

            // remove the paywall container from the view
            View containerFragmentPaywall = mMainView.findViewById(R.id.container_fragment_paywall);
            ((FrameLayout) mMainView).removeView(containerFragmentPaywall);
        }

        // Runs for secondary articles too, so each nested article gets its own bottom bar.
        createBottomBar();
    }

    @Override
    void showTemplatePaywallSoftElements(boolean paywallSoft) {
        // GONE rather than INVISIBLE, so hidden sections take no space. The picture pager is not
        // toggled here.
        int visibility = (paywallSoft) ? View.VISIBLE : View.GONE;
        mViewPagerVideos.setVisibility(visibility);
        mContainerEmbedArticles.setVisibility(visibility);
        mContainerSecondariesArticles.setVisibility(visibility);
    }

    @Override
    void loadTemplateView() {
        // The link, embedded-article and secondary sections append views to their containers
        // without clearing them, so this method is meant to run once per inflated view.
        displayMeta();
        displayPictures();
        displayLinkLists();
        displayEmbedArticles();
        displaySecondariesArticles();
        displayVideos();
        displayComments();
    }

    @Override
    public void OnItemGalleryClick() {
        // Called because this fragment is the picture pager's delegate (see displayPictures), so a
        // gallery tap opens the slideshow at the current picture.
        startsSlideshowActivity();
    }

    @Override
    public void onRefreshButtonClick(RefreshActionItem refreshActionItem) {
    }

    /**
     * Shared by the external-URL button and every link row in displayLinkLists. Each instance
     * holds the one URL it was built with.
     */
    private class OnExternalUrlClickListener implements View.OnClickListener {
        private final String mExternalUrl;

        OnExternalUrlClickListener(String externalUrl) {
            mExternalUrl = externalUrl;
        }

        @Override
        public void onClick(View v) {
            // getActivity is read at click time, so this relies on the fragment still being
            // attached when the user taps.
            UrlHelper.redirect(getActivity(), mExternalUrl, true);
        }
    }

    @Override
    void onTemplateDisplayed() {
    }

    /**
     * Adds the bottom-bar items in a fixed order: comments (only when that feature is enabled),
     * then Facebook, then generic share. The bar is then appended to container_bottomBar.
     */
    private void createBottomBar() {
        int bgColor = APIUpgradeHelper.getColor(getActivity(), R.color.abstractArticleDetailTemplateFullFragment__bgColor__bottomBar_bar);
        int textColor = APIUpgradeHelper.getColor(getActivity(), R.color.abstractArticleDetailTemplateFullFragment__bgColor__bottomBar_item);
        BottomBar bottomBar = new BottomBar(getActivity(), bgColor, textColor);

        // The subject is the share-title string with the app name filled in.
        String shareSubject = getString(R.string.articlesNewsActivity_share_title, getString(R.string.app_name));
        // For example, a title Budget vote with url U gives the body "Budget vote U", which is one
        // space-separated line.
        String shareBody = String.format(getLocale(), "%s %s", mArticle.getTitle(), mArticle.getUrl());

        // BUTTON COMMENTS
        if (AppConfigurator.isFeatureArticleDetailCommentsEnabled(getActivity())) {
            Drawable drawableComments = getResources().getDrawable(R.drawable.ic_article_bottom_bar_comments);
            // A count of 12 gives the text "12". A count of 0 or less passes null, so the item
            // carries no number.
            String textComments = (mArticle.getCommentsCount() > 0) ? String.format("%d", mArticle.getCommentsCount()) : null;
            bottomBar.addItem(drawableComments, textComments, v -> {
                // Only the comments event carries the article id, while the Facebook and share
                // events pass null.
                AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.CLICK_ARTICLE_DETAIL_COMMENT, mArticle.getId());
                startsCommentsActivity();
            });
        }

        // BUTTON FACEBOOK
        Drawable drawableFacebook = getResources().getDrawable(R.drawable.ic_article_bottom_bar_facebook);
        // Uses the same rule as the comments count: only a positive share count is turned into
        // text.
        String textFacebook = (mArticle.getShareFacebookCount() > 0) ? String.format("%d", mArticle.getShareFacebookCount()) : null;
        bottomBar.addItem(drawableFacebook, textFacebook, v -> {
            AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.CLICK_ARTICLE_DETAIL_FACEBOOK, null);
            SharingIntentHelper.shareFacebook(getActivity(), shareSubject, shareBody);
        });

        // BUTTON SHARE
        Drawable drawableShare = getResources().getDrawable(R.drawable.ic_article_bottom_bar_share);
        // This overload takes no text, so the share item never shows a count.
        bottomBar.addItem(drawableShare, v -> {
            AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.CLICK_ARTICLE_DETAIL_SHARE, null);
            SharingIntentHelper.shareAll(getActivity(), shareSubject, shareBody);
        });

        ((ViewGroup) mMainView.findViewById(R.id.container_bottomBar)).addView(bottomBar.getBottomBar());
    }

    /**
     * Sizes the picture pager to the usable width and the medium image ratio, where the ratio is
     * width divided by height. As an example in portrait, take a 360dp device, a 16dp margin and a
     * ratio of 1.5. The width is 360-32=328dp and the height is 328/1.5≈218.67, rounded to 219dp.
     * Both values are then converted to pixels and cached.
     */
    private void setPicturesViewPagerLayoutParams() {
        ViewGroup.LayoutParams layoutParams;
        // Cached branch: both dimensions are known, so the stored pixels are applied directly
        // without measuring again.
        if (mWidthPicturesPager != 0 && mHeightPicturesPager != 0) {
            layoutParams = mViewPagerPictures.getLayoutParams();
            layoutParams.width = mWidthPicturesPager;
            layoutParams.height = mHeightPicturesPager;
            mViewPagerPictures.setLayoutParams(layoutParams);
            return; // size compute
        }

        double deviceWidth = WindowHelper.getDeviceWidthInDp(getActivity());
        if (isLandscape()) {
            // In landscape the integer resource is used as a percentage of the device width. With
            // 60 on a 640dp device the width becomes 0.6*640=384dp, and the margins are subtracted
            // from that.
            deviceWidth = getResources().getInteger(R.integer.articlesNewsActivity__integer__weight_part1) * 0.01 *
                    WindowHelper.getDeviceWidthInDp(getActivity());
        }
        // The margin resource is subtracted twice, once for each side.
        deviceWidth -= 2 * getResources().getInteger(R.integer.abstractArticleDetailTemplateFullFragment__integer__marginLeftAndRight_galleryPictures);

        double deviceHeight = deviceWidth / AppConfigurator.getDpiImageRatioMedium(getContext());

        mWidthPicturesPager = WindowHelper.convertDpToPixel((int) Math.round(deviceWidth));
        mHeightPicturesPager = WindowHelper.convertDpToPixel((int) Math.round(deviceHeight));
        // Both fields are now set, so this second call takes the cached branch and applies the
        // size.
        setPicturesViewPagerLayoutParams();
    }

    /**
     * Follows the same steps as the picture pager, but uses the video margin resource. It still
     * uses the medium image ratio, so videos get the same aspect as pictures.
     */
    private void setVideosViewPagerLayoutParams() {
        ViewGroup.LayoutParams layoutParams;
        if (mWidthVideosPager != 0 && mHeightVideosPager != 0) {
            layoutParams = mViewPagerVideos.getLayoutParams();
            layoutParams.width = mWidthVideosPager;
            layoutParams.height = mHeightVideosPager;
            mViewPagerVideos.setLayoutParams(layoutParams);
            return; // size compute
        }

        double deviceWidth = WindowHelper.getDeviceWidthInDp(getActivity());
        if (isLandscape()) {
            deviceWidth = getResources().getInteger(R.integer.articlesNewsActivity__integer__weight_part1) * 0.01 *
                    WindowHelper.getDeviceWidthInDp(getActivity());
        }
        deviceWidth -= 2 * getResources().getInteger(R.integer.abstractArticleDetailTemplateFullFragment__integer__marginLeftAndRight_galleryVideos);

        double deviceHeight = deviceWidth / AppConfigurator.getDpiImageRatioMedium(getContext());

        mWidthVideosPager = WindowHelper.convertDpToPixel((int) Math.round(deviceWidth));
        mHeightVideosPager = WindowHelper.convertDpToPixel((int) Math.round(deviceHeight));
        setVideosViewPagerLayoutParams();
    }

    /**
     * Display Meta like Authors, Destination, Date, etc
     */
    protected void displayMeta() {
        // The meta view is optional in the layout, and the whole method does nothing when the view
        // is absent.
        if (mTextViewMeta != null) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(mArticle.getAuthors())) {
                // Header meta
                String meta = getString(R.string.articleDetailFragment_format_meta);
                // The pen icon appears only when the article has authors and the feature flag is
                // on.
                if (AppConfigurator.isFeatureArticleDetailAuthorsPenDisplayed(getActivity())) {
                    mMainView.findViewById(R.id.imageView_pen).setVisibility(View.VISIBLE);
                }
                builder.append(String.format(meta, mArticle.getAuthors()));
            }

            // Display destination
            if (!TextUtils.isEmpty(mArticle.getMainDestination())) {
                // Each non-empty piece ends with a separator, and the last two characters are cut
                // off further down.
                builder.append(String.format(" %s | ", mArticle.getMainDestination()));
            }

            // Display date
            if (mArticle.getPublicationDate() != null) {
                Calendar nowCalendar = new GregorianCalendar();
                Calendar publicationCalendar = new GregorianCalendar();
                nowCalendar.setTime(new Date());
                publicationCalendar.setTime(mArticle.getPublicationDate());

                // Whole hours, truncated. At 45 minutes this gives 0, so the minute string is used
                // with 45. At 90 minutes it gives 1, which selects the single-hour string. At 5
                // hours the hour string gets 5, and at 30 hours the absolute date is shown.
                long nbrHours = TimeUnit.MILLISECONDS.toHours(nowCalendar.getTimeInMillis() - publicationCalendar.getTimeInMillis());
                String displayDate;
                if (nbrHours == 0) {
                    long nbrMinute = TimeUnit.MILLISECONDS.toMinutes(nowCalendar.getTimeInMillis() - publicationCalendar.getTimeInMillis());
                    displayDate = getString(R.string.articleDetailFragment_meta_xMin, nbrMinute);

                } else if (nbrHours == 1) {
                    displayDate = getString(R.string.articleDetailFragment_meta_1hour);

                } else if (nbrHours < 24) {
                    displayDate = getString(R.string.articleDetailFragment_meta_xhour, nbrHours);

                } else {
                    // The absolute date is formatted as day.month.year with the app's locale, not
                    // the device default.
                    displayDate = new SimpleDateFormat("dd.MM.yyyy", AppConfigurator.getLocale()).format(mArticle.getPublicationDate());
                }
                builder.append(String.format("%s |", displayDate));
            }

            String formatMeta = builder.toString();
            if (!TextUtils.isEmpty(formatMeta)) {
                // Cuts the trailing separator. For example, a date piece "3H |" loses " |" and
                // becomes "3H", and the whole line is then upper-cased.
                formatMeta = formatMeta.substring(0, formatMeta.length() - 2);
                mTextViewMeta.setText(formatMeta.toUpperCase());
            } else {
                // When no piece applies, the meta view is removed from the layout instead of
                // showing an empty line.
                mTextViewMeta.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Display Pictures
     */
    protected void displayPictures() {
        // When the gallery feature is off, the pager is hidden before any adapter is set, so no
        // picture fragments are created.
        if (!AppConfigurator.isFeatureArticleDetailGalleryDisplayed(requireContext())) {
            mViewPagerPictures.setVisibility(View.GONE);
            return;
        }

        // build pictures viewpager
        mViewPagerPictures.setAdapter(new PictureVisibilityFragmentPagerAdapter(getChildFragmentManager(), mArticle.getPictures()));

        // interface onclick viewpager
        mViewPagerPictures.setDelegate(AbstractArticleDetailTemplateFullFragment.this);

        // viewPagerIndicator
        mViewPagerPictures.setNbrItems(mArticle.getPictures().size());
        // A plain click also opens the slideshow, the same as the delegate callback.
        mViewPagerPictures.setOnClickListener(new OnPictureClickListener());
        mViewPagerPictures.setPageTransformer(true, new AlphaPageTransformer());
        mCirclePageIndicatorPicture.setViewPager(mViewPagerPictures);

        // The size is applied before the visibility is decided, so a pager that ends up hidden is
        // still sized.
        setPicturesViewPagerLayoutParams();
        // The gallery is shown only if the first picture has a non-empty MEDIUM preset. With 3
        // such pictures the pager and the dots appear, and with 1 picture the pager appears
        // without dots.
        if (CollectionUtils.isNotEmpty(mArticle.getPictures()) && !TextUtils
                .isEmpty(mArticle.getPictures().get(0).getPreset(Picture.PicturePreset.MEDIUM))) {
            mViewPagerPictures.setVisibility(View.VISIBLE);
            if (mArticle.getPictures().size() > 1) {
                mCirclePageIndicatorPicture.setVisibility(View.VISIBLE);
            } else {
                mCirclePageIndicatorPicture.setVisibility(View.GONE);
            }
        } else {
            mViewPagerPictures.setVisibility(View.GONE);
        }
    }

    /**
     * Display Articles Videos
     */
    protected void displayVideos() {
        // The adapter starts with no list, so its count is 0 until setVideos runs.
        VideoVisibilityFragmentPagerAdapter videoFragmentPagerAdapter = new VideoVisibilityFragmentPagerAdapter(getChildFragmentManager());
        mViewPagerVideos.setAdapter(videoFragmentPagerAdapter);
        mViewPagerVideos.setDelegate(new OnVideoPagerClickListener());
        // The list is read here without a null check, so getVideos must return a non-null list.
        mViewPagerVideos.setNbrItems(mArticle.getVideos().size());
        mViewPagerVideos.setPageTransformer(true, new AlphaPageTransformer());
        mCirclePageIndicatorVideo.setViewPager(mViewPagerVideos);

        setVideosViewPagerLayoutParams();

        List<Video> videos = mArticle.getVideos();
        // With no videos, nothing below runs, and the pager and the indicator keep whatever
        // visibility they already had.
        if (CollectionUtils.isNotEmpty(videos)) {
            if (videos.size() > 1) {
                mCirclePageIndicatorVideo.setVisibility(View.VISIBLE);
            }
            mViewPagerVideos.setVisibility(View.VISIBLE);
            // The list is handed over before the indicator is refreshed, so the dots reflect the
            // new page count.
            videoFragmentPagerAdapter.setVideos(videos);
            mCirclePageIndicatorVideo.notifyDataSetChanged();
        }
    }

    /**
     * Display linkLists
     */
    protected void displayLinkLists() {
        // Each links list becomes one block. A row is added for each link with a non-empty URL,
        // and a block is attached only if it got at least one row. For example, a list of 3 links
        // where one URL is empty yields a block with 2 rows.
        if (mCanReadArticle) {
            for (LinksList linksList : mArticle.getLinksLists()) {
                // Inflated against the container only for layout parameters. The block is attached
                // later, and only when nbLinks ends up above zero.
                View itemLinksList = getLayoutInflater().inflate(R.layout.item_article_detail_linkslist, mContainerLinksList, false);

                // header
                LinearLayout containerLinks = itemLinksList.findViewById(R.id.linearLayout);
                TextView textViewHeader = itemLinksList.findViewById(R.id.textView);
                textViewHeader.setText(linksList.getLabel().toUpperCase());

                // links
                int nbLinks = 0;
                for (Link link : linksList.getLinks()) {
                    if (!TextUtils.isEmpty(link.getUrl())) {
                        nbLinks++;
                        // item link
                        View itemLink = getLayoutInflater().inflate(R.layout.item_article_detail_link, containerLinks, false);
                        // The Link is kept as the row's tag, while the click itself uses the URL
                        // captured in the listener.
                        itemLink.setTag(link);
                        itemLink.setOnClickListener(new OnExternalUrlClickListener(link.getUrl()));
                        TextView textViewLabel = itemLink.findViewById(R.id.textView);
                        // Labels are rendered as HTML, and headers are upper-cased plain text.
                        textViewLabel.setText(APIUpgradeHelper.fromHtml(link.getLabel()));

                        containerLinks.addView(itemLink);
                    }
                }

                if (nbLinks > 0) {
                    // The container is made visible only once a block is actually added. Otherwise
                    // its layout visibility is left unchanged.
                    mContainerLinksList.setVisibility(View.VISIBLE);
                    mContainerLinksList.addView(itemLinksList);
                }
            }
        } else {
            mContainerLinksList.setVisibility(View.GONE);
        }
    }

    /**
     * Display Articles Embed
     */
    private void displayEmbedArticles() {
        if (mCanReadArticle) {
            // Each embedded article becomes a card with upper-cased authors and a tinted pen icon,
            // or with the authors row hidden when there are none. It also gets a formatted title
            // and, when present, an HTML-rendered body.
            if (mArticle.getEmbedArticles().size() > 0) {
                mContainerEmbedArticles.setVisibility(View.VISIBLE);
                for (Article articleEmbed : mArticle.getEmbedArticles()) {
                    View viewEmbedArticle = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_embed_article);

                    if (!TextUtils.isEmpty(articleEmbed.getAuthors())) {
                        ((TextView) viewEmbedArticle.findViewById(R.id.textView_authors)).setText(articleEmbed.getAuthors().toUpperCase());
                        DrawableHelper.tintImageView(getActivity(), viewEmbedArticle.findViewById(R.id.imageView_pen), R.drawable.ic_pen, R.color.itemEmbedArticle__textColor__author);
                    } else {
                        viewEmbedArticle.findViewById(R.id.view_authors).setVisibility(View.GONE);
                    }

                    LayoutHelper.displayTitle(getActivity(), articleEmbed, viewEmbedArticle.findViewById(R.id.textView_title), null, false, 0);
                    if (!TextUtils.isEmpty(articleEmbed.getBody())) {
                        ((TextView) viewEmbedArticle.findViewById(R.id.textView_body)).setText(APIUpgradeHelper.fromHtml(articleEmbed.getBody()));
                    }

                    mContainerEmbedArticles.addView(viewEmbedArticle);
                }
            }
        } else {
            mContainerEmbedArticles.setVisibility(View.GONE);
        }
    }

    /**
     * Display Articles Secondary
     */
    private void displaySecondariesArticles() {
        if (mCanReadArticle) {
            if (!mArticle.getSecondaryArticles().isEmpty()) {
                mContainerSecondariesArticles.setVisibility(View.VISIBLE);
                for (Article articleSecondary : mArticle.getSecondaryArticles()) {
                    // Each child fragment is tagged with the article id. The lookup finds
                    // fragments that the fragment manager restored after recreation, so they are
                    // not added a second time.
                    Fragment fragmentSecondaryArticle = getChildFragmentManager().findFragmentByTag(articleSecondary.getId());
                    if (fragmentSecondaryArticle == null) {
                        // true marks the child as secondary, and it shares this fragment's
                        // section.
                        fragmentSecondaryArticle = ArticleDetailTemplateStandardFragment.newInstance(mSection, articleSecondary, true);
                        // commit is asynchronous, so the child is not attached yet when this
                        // method returns.
                        getChildFragmentManager().beginTransaction().add(R.id.container_secondaries_articles, fragmentSecondaryArticle,
                                articleSecondary.getId()).commit();
                    }
                }
            }
        } else {
            mContainerSecondariesArticles.setVisibility(View.GONE);
        }
    }

    // Smart

    /**
     * Initialize Comments View
     */
    public void displayComments() {
        if (mCanReadArticle) {
            // The show-all button is wired only when the comments feature is on, a network
            // connection exists, a section is set and the article has an id. It becomes visible
            // only if the separate button flag is also on, and otherwise keeps its layout
            // visibility.
            if (AppConfigurator.isFeatureArticleDetailCommentsEnabled(getContext()) && isNetworkConnection() && mSection != null && mArticle.getId() != null) {
                mButtonShowAllComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startsCommentsActivity();
                    }
                });
                if (AppConfigurator.isFeatureArticleDetailCommentsButtonEnabled(getContext())) {
                    mButtonShowAllComments.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // When the article cannot be read, the button is hidden whatever the feature flags
            // say.
            mButtonShowAllComments.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh badge
     */
    public void refreshBadge() {
        if (mComments != null) {
            int size = mComments.size();
        }
    }

    /**
     * Refresh Number of Comments
     */
    public void refreshTextViewNumberOfCommentsSmart() {
        // With 0 comments this shows the no-comment string. With 1 it shows "( 1 " followed by the
        // singular word and " )". With 5 it shows "( 5 " followed by the plural word and " )".
        int count = 0;
        if (mComments != null) {
            count = mComments.size();
        }

        if (count == 0) {
            mTextViewNbCommentsSmart.setText(getString(R.string.articleDetailFragment_no_comment));
        } else if (count == 1) {
            mTextViewNbCommentsSmart.setText(String.format(AppConfigurator.getLocale(), "( 1 %s )", getString(R.string.articleDetailFragment_comment)));
        } else {
            mTextViewNbCommentsSmart.setText(String.format(AppConfigurator.getLocale(), "( %s %s )", count, getString(R.string.articleDetailFragment_comments)));
        }
    }

    /**
     * Loads the comments of the article whose id is mNid through CommentsLoaderAsync, then updates
     * the comment views on the main fragment.
     */
    private class CommentsLoaderCallback implements LoaderManager.LoaderCallbacks<List<DPIComment>> {

        private Context mContext;
        private String mNid;

        CommentsLoaderCallback(Context context, String nid) {
            mContext = context;
            mNid = nid;
        }

        @Override
        public Loader<List<DPIComment>> onCreateLoader(int i, Bundle bundle) {
            return new CommentsLoaderAsync(mContext, mNid);
        }

        @Override
        public void onLoadFinished(Loader<List<DPIComment>> loader, List<DPIComment> comments) {
            // The connect container is hidden only on a tablet that received comments. A null or
            // empty result always shows it.
            if (isTablet() && CollectionUtils.isNotEmpty(comments)) {
                mViewCommentsConnectSmart.setVisibility(View.GONE);
            } else {
                mViewCommentsConnectSmart.setVisibility(View.VISIBLE);
            }

            // A null or empty result leaves mComments and the comment views as they were.
            if (!CollectionUtils.isEmpty(comments)) {
                // store comments
                AbstractArticleDetailTemplateFullFragment.this.mComments = comments;

                // Refresh BADGE
                refreshBadge();
                // Forced visible here, regardless of the button flag checked in displayComments.
                mButtonShowAllComments.setVisibility(View.VISIBLE);

                // Only smartphones get the count text and the inline preview rows.
                if (isSmartphone()) {
                    // comments
                    refreshTextViewNumberOfCommentsSmart();

                    // display 3 comments
                    for (int i = 0; i < 3; i++) {
                        // Caps the preview at three rows within the list size. A list of 5 shows
                        // items 0 to 2, and a list of 2 shows both.
                        if (comments.size() - 1 >= i) {
                            DPIComment comment = comments.get(i);
                            // Null entries are skipped, so fewer than three rows can appear.
                            if (comment != null) {
                                View view = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_comment);
                                TextView textViewAuthor = view.findViewById(R.id.textView_author);
                                TextView textViewChapo = view.findViewById(R.id.textView_chapo);

                                // An author given as the literal text null is treated the same as
                                // no author, which leaves the author view unset.
                                if (!TextUtils.isEmpty(comment.getAuthor()) && comment.getAuthor() != null && !comment.getAuthor().equals("null")) {
                                    textViewAuthor.setText(APIUpgradeHelper
                                            .fromHtml(String.format(AppConfigurator.getLocale(), "%s", comment.getAuthor())));
                                }

                                if (!TextUtils.isEmpty(comment.getContent())) {
                                    textViewChapo.setText(APIUpgradeHelper.fromHtml(comment.getContent()));
                                }

                                mContainerCommentsSmart.addView(view);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<DPIComment>> loader) {

        }
    }

    private void addComment() {
    }

    /**
     * Needs a network connection. The choice between adding and viewing uses the article's stored
     * comment count, not the loaded list. A count of 0 opens the add-comment screen for a result,
     * keyed by the article id under "nid", and otherwise the comments list opens with the section
     * and article.
     */
    private void startsCommentsActivity() {
        if (!isNetworkConnection()) {
            showUserNetworkError();
        } else {
            if (mArticle.getCommentsCount() == 0) {
                Intent intent = new Intent(getContext(), AddCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nid", mArticle.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, AddCommentActivity.REQUEST_CODE__ADD_COMMENT);
            } else {
                Intent intent = new Intent(getActivity(), CommentsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra.section", mSection);
                bundle.putParcelable("extra.article", mArticle);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AddCommentActivity.REQUEST_CODE__ADD_COMMENT:
                // Only a successful add shows the confirmation. A cancelled add is ignored
                // silently.
                if (Activity.RESULT_OK == resultCode) {
                    MessageHelper.showSnackBarInfo(getContext(), R.string.articleDetailFragment_comments_success);
                }
                break;
            default:
                // Other request codes, including the 1 used to start the player, go to the
                // superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // Slideshow

    protected void startsSlideshowActivity() {
        // Opens the slideshow at the picture currently shown by the pager.
        Intent intent = new Intent(getActivity(), SlideshowActivity.class);
        Bundle bundle = new Bundle();
        // getPictures must return an ArrayList or a subclass of it, or this cast throws
        // ClassCastException.
        bundle.putParcelableArrayList("extra.pictures", (ArrayList<Picture>) mArticle.getPictures());
        bundle.putInt("extra.selected_picture", mViewPagerPictures.getCurrentItem());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * This template adds no menu items.
     */
    @Override
    void configureMenu() {
    }

    @Override
    void inflateMenu(MenuInflater inflater, Menu menu) {
    }

    @Override
    boolean onMenuItemSelected(MenuItem item) {
        // Reports every menu item as not handled.
        return false;
    }

    /**
     * @return The layout resource id.
     */
    @LayoutRes
    abstract int getLayoutResID();

    /**
     * Creates one slideshow picture fragment per position from the list given at construction. A
     * null list gives a count of 0.
     */
    private class PictureVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Picture> mPictures;

        PictureVisibilityFragmentPagerAdapter(FragmentManager fm, final List<Picture> pictures) {
            super(fm);
            mPictures = pictures;
        }

        @Override
        public Fragment getItem(int position) {
            return ArticleDetailSlideshowPictureFragment.newInstance(mPictures.get(position));
        }

        @Override
        public int getCount() {
            return (mPictures != null) ? mPictures.size() : 0;
        }

    }

    /**
     * Static, so it holds no reference to the outer fragment. Until setVideos runs, mVideos is
     * null and the count is 0, so getItem is not called.
     */
    private static class VideoVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<Video> mVideos;

        VideoVisibilityFragmentPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        void setVideos(final List<Video> videos) {
            mVideos = videos;
            // Notifies the pager so it re-reads getCount and builds pages for the new list.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return ArticleDetailSlideshowVideoFragment.newInstance(mVideos.get(position));
        }

        @Override
        public int getCount() {
            return (mVideos != null) ? mVideos.size() : 0;
        }

    }

    /**
     * Attached in displayPictures as the pager's click listener. It opens the slideshow, the same
     * as the delegate callback.
     */
    private class OnPictureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startsSlideshowActivity();
        }
    }

    /**
     * Delegate of the video pager. A tap plays the current video in PlayerActivity, started for a
     * result with request code 1.
     */
    private class OnVideoPagerClickListener implements InsideViewPager.InterfaceItemClick {

        @Override
        public void OnItemGalleryClick() {
            if (CollectionUtils.isNotEmpty(mArticle.getVideos())) {
                if (mViewPagerVideos.getCurrentItem() <= mArticle.getVideos().size()) {
                    Intent intent = new Intent(getActivity(), PlayerActivity.class);
                    Bundle bundle = new Bundle();
                    // The video is chosen by the pager's current index into the same list the
                    // adapter was given.
                    bundle.putParcelable("extra.video", mArticle.getVideos().get(mViewPagerVideos.getCurrentItem()));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }
}
