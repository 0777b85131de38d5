package lu.ralsalor.app.domain.entity.editorial;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.dpi.DPIComment;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;

import org.apache.commons.lang3.StringUtils;

/**
 * DPI DPIArticle entity.
 */
public class Article implements Parcelable, Serializable {
    /**
     * Serial version uid for serialization.
     */
    private static final long serialVersionUID = -2827052154718677976L;

    /**
     * DPIArticle version.
     */
    private int mVersion = ArticlesManager.ARTICLE_VERSION;

    /**
     * DPI DPIArticle title.
     */
    @SerializedName("title")
    private String title;

    /**
     * DPI DPIArticle fore title (sous accroche).
     */
    @SerializedName("foreTitle")
    private String foreTitle;

    /**
     * DPI DPIArticle chapo.
     */
    @SerializedName("chapo")
    private String chapo;

    /**
     * DPI DPIArticle content.
     */
    @SerializedName("body")
    private String body;

    /**
     * DPI DPIArticle authors.
     */
    @SerializedName("authors")
    private String authors;

    /**
     * DPI author picture URL.
     */
    @SerializedName("author_picture_url")
    private String authorPictureUrl;

    /**
     * DPI DPIArticle publication date.
     */
    @SerializedName("publication_date")
    private Date publicationDate;

    /**
     * DPI DPIArticle update date.
     */
    @SerializedName("update_date")
    private Date updateDate;

    @SerializedName("editorial_update_date")
    private Date editorialUpdateDate;

    /**
     * DPIArticle type.
     */
    @SerializedName("type")
    private Type type = Type.ARTICLE;

    @SerializedName("id")
    private String id;

    /**
     * Section context.
     */
    @SerializedName("section_context")
    private String sectionContext;

    /**
     * Secondary context.
     */
    @SerializedName("article_context")
    private String articleContext;

    /**
     * Main destination context.
     */
    @SerializedName("main_destination")
    private String mainDestination;

    /**
     * Package layout.
     */
    @SerializedName("package_layout")
    private String packageLayout;

    /**
     * Layout.
     */
    @SerializedName("layout")
    private Layout layout = Layout.NORMAL;

    /**
     * DPIFormat.
     */
    @SerializedName("format")
    private Format format;

    /**
     * DPIArticle cible
     */
    @SerializedName("article_cible")
    private ArticleCible articleCible;

    /**
     * True if DPIArticle can be accessed for free.
     */
    @SerializedName("is_free_access")
    private boolean isFreeAccess;

    @SerializedName("is_Limited_Access")
    private boolean isLimitedAccess;

    /**
     * DPIArticle URL.
     */
    @SerializedName("url")
    private String url;

    /**
     * DPIArticle external URL.
     */
    @SerializedName("external_url")
    private String externalUrl;

    /**
     * Base URL if this DPIArticle is shared.
     */
    @SerializedName("social_sharing_url")
    private String socialSharingUrl;

    /**
     * Comments count.
     */
    @SerializedName("comments_count")
    private int commentsCount = 0;

    /**
     * Comments count on Facebook.
     */
    @SerializedName("comments_facebook_count")
    private int commentsFacebookCount = 0;

    /**
     * Share count.
     */
    @SerializedName("share_count")
    private int shareCount = 0;

    /**
     * Share count on Facebook.
     */
    @SerializedName("share_facebook_count")
    private int shareFacebookCount = 0;

    /**
     * Share count on Twitter.
     */
    @SerializedName("share_twitter_count")
    private int shareTwitterCount = 0;

    /**
     * DPI pictures.
     */
    @SerializedName("pictures")
    private final List<Picture> pictures = new ArrayList<Picture>();

    /**
     * DPI videos.
     */
    @SerializedName("videos")
    private final List<Video> videos = new ArrayList<Video>();

    /**
     * DPI links lists.
     */
    @SerializedName("links_lists")
    private final List<LinksList> linksLists = new ArrayList<LinksList>();

    /**
     * DPI embed articles.
     */
    @SerializedName("embed_articles")
    private final List<Article> embedArticles = new ArrayList<Article>();

    /**
     * DPI comments
     */
    @SerializedName("comments")
    private List<DPIComment> comments = new ArrayList<DPIComment>();

    @SerializedName("linked_articles")
    private final List<Article> secondariesArticles = new ArrayList<Article>();

    /**
     * Constructor.
     */
    public Article() {

    }

    /**
     * Constructor for parcels.
     */
    public Article(Parcel input) {
        // Fields are read in exactly the order writeToParcel writes them, so any field added,
        // removed or moved must change both methods the same way.
        mVersion = input.readInt();

        title = input.readString();
        foreTitle = input.readString();
        chapo = input.readString();
        body = input.readString();
        authors = input.readString();
        authorPictureUrl = input.readString();

        // Dates.
        long dateLong = input.readLong();
        // A stored 0 is the marker writeToParcel uses for a null date, so the field stays null.
        if (dateLong != 0) {
            publicationDate = new Date(dateLong);
        }
        dateLong = input.readLong();
        if (dateLong != 0) {
            updateDate = new Date(dateLong);
        }
        dateLong = input.readLong();
        if (dateLong != 0) {
            setEditorialUpdateDate(new Date(dateLong));
        }

        // DPIType.
        type = Type.values()[input.readInt()];

        id = input.readString();

        // Contexts.
        sectionContext = input.readString();
        articleContext = input.readString();
        mainDestination = input.readString();

        packageLayout = input.readString();

        // Layout and format.
        layout = (Layout) input.readSerializable();
        format = (Format) input.readSerializable();

        // DPIArticle cible
        articleCible = (ArticleCible) input.readSerializable();

        // Access.
        isFreeAccess = input.readInt() == 1;


        // URLs.
        url = input.readString();
        externalUrl = input.readString();
        socialSharingUrl = input.readString();

        // Counts.
        commentsCount = input.readInt();
        commentsFacebookCount = input.readInt();
        shareCount = input.readInt();
        shareFacebookCount = input.readInt();
        shareTwitterCount = input.readInt();

        // Lists.
        input.readTypedList(pictures, Picture.CREATOR);
        input.readTypedList(videos, Video.CREATOR);
        input.readTypedList(linksLists, LinksList.CREATOR);
        // Each list is appended to its already empty final field. Embedded and secondary articles
        // are read back with this same constructor, one nested level at a time.
        input.readTypedList(embedArticles, Article.CREATOR);

        input.readTypedList(secondariesArticles, Article.CREATOR);

    }

    /**
     * Get title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get fore title.
     */
    public String getForeTitle() {
        return foreTitle;
    }

    /**
     * Set the fore title.
     */
    public void setForeTitle(String foreTitle) {
        this.foreTitle = foreTitle;
    }

    /**
     * Get DPIArticle chapo.
     */
    public String getChapo() {
        return chapo;
    }

    /**
     * Set the DPIArticle chapo.
     */
    public void setChapo(String chapo) {
        this.chapo = chapo;
    }

    /**
     * Get DPIArticle content.
     */
    public String getBody() {
        return body;
    }

    /**
     * Set the DPIArticle content.
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Get the authors.
     */
    public String getAuthors() {
        return authors;
    }

    /**
     * Set the authors.
     */
    public void setAuthors(String authors) {
        this.authors = authors;
    }

    /**
     * Get publication date.
     */
    public Date getPublicationDate() {
        return publicationDate;
    }

    /**
     * Formats the publication date as weekday, two-digit day, full month name and four-digit year,
     * in the locale from AppConfigurator. The publication date must be set before this is called.
     * Some locales give a lowercase weekday name, so capitalize upper-cases only the first
     * character and leaves the rest as it is.
     */
    public String getPublicationDateFormatted() {

        String pattern = "EEEE dd MMMM yyyy";
        String dateString = new SimpleDateFormat(pattern, AppConfigurator.getLocale()).format(publicationDate);

        return StringUtils.capitalize(dateString);
    }

    /**
     * Set the publication date.
     */
    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    /**
     * Set update date.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Set the editorial update date.
     */
    public void setEditorialUpdateDate(Date editorialUpdateDate) {
        this.editorialUpdateDate = editorialUpdateDate;
    }

    /**
     * Get the editorial update date.
     */
    public Date getEditorialUpdateDate() {
        return editorialUpdateDate;
    }

    /**
     * Get the type.
     */
    public Type getType() {
        return type;
    }

    /**
     * Set the type.
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Get the DPIArticle version.
     */
    public int getVersion() {
        return mVersion;
    }

    /**
     * Get the DPIArticle Id.
     */
    public String getId() {
        return id;
    }

    /**
     * Set the DPIArticle Id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set the context.
     */
    public void setSectionContext(String sectionContext) {
        this.sectionContext = sectionContext;
    }

    /**
     * Set the context.
     */
    public void setArticleContext(String articleContext) {
        this.articleContext = articleContext;
    }

    /**
     * Main destination context.
     */
    public String getMainDestination() {
        return mainDestination;
    }

    /**
     * Set the main destination context.
     */
    public void setMainDestination(String destination) {
        this.mainDestination = destination;
    }

    public String getPackageLayout() {
        return packageLayout;
    }

    public void setPackageLayout(String layout) {
        this.packageLayout = layout;
    }


    public Layout getLayout() {
        return layout;
    }

    /**
     * Set the layout.
     */
    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /**
     * Get format.
     */
    public Format getFormat() {
        return format;
    }

    /**
     * Set the format.
     */
    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * Get target
     */
    public ArticleCible getArticleCible() { return articleCible; }

    /**
     * Set the target.
     */
    public void setArticleCible(ArticleCible articleCible) { this.articleCible = articleCible;}

    /**
     * Return if DPIArticle can be access for free.
     */
    public boolean isFreeAccess() {
        return isFreeAccess;
    }

    /**
     * Set if DPIArticle can be access for free.
     */
    public void setIsFreeAccess(boolean isFreeAccess) {
        this.isFreeAccess = isFreeAccess;
    }

    /**
     * Return if DPIArticle has limited access.
     */
    public boolean isLimitedAccess() {
        return isLimitedAccess;
    }

    /**
     * Set if DPIArticle has limited access.
     */
    public void setIsLimitedAccess(boolean isLimitedAccess) {
        this.isLimitedAccess = isLimitedAccess;
    }

    /**
     * Get URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the DPIArticle URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Get external URL.
     */
    public String getExternalUrl() {
        return externalUrl;
    }

    /**
     * Set the DPIArticle external URL.
     */
    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    /**
     * Get the social sharing base URL.
     */
    public String getSocialSharingBaseUrl() {
        return socialSharingUrl;
    }

    /**
     * Set the social sharing base URL.
     */
    public void setSocialSharingBaseUrl(String socialSharingBaseUrl) {

        // If it is a directory, add / if not present
        socialSharingUrl =
                socialSharingBaseUrl.endsWith("/")
                        ? socialSharingBaseUrl
                        : String.format(AppConfigurator.getLocale(), "%s/", socialSharingBaseUrl);
    }

    /**
     * @return the commentsCount
     */
    public int getCommentsCount() {
        return commentsCount;
    }

    /**
     * @param commentsCount the commentsCount to set
     */
    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    /**
     * @return the commentsFacebookCount
     */
    public int getCommentsFacebookCount() {
        return commentsFacebookCount;
    }

    /**
     * @param commentsFacebookCount the commentsFacebookCount to set
     */
    public void setCommentsFacebookCount(int commentsFacebookCount) {
        this.commentsFacebookCount = commentsFacebookCount;
    }

    /**
     * @return the shareCount
     */
    public int getShareCount() {
        return shareCount;
    }

    /**
     * @param shareCount the shareCount to set
     */
    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * @return the shareFacebookCount
     */
    public int getShareFacebookCount() {
        return shareFacebookCount;
    }

    /**
     * @param shareFacebookCount the shareFacebookCount to set
     */
    public void setShareFacebookCount(int shareFacebookCount) {
        this.shareFacebookCount = shareFacebookCount;
    }

    /**
     * @return the shareTwitterCount
     */
    public int getShareTwitterCount() {
        return shareTwitterCount;
    }

    /**
     * @param shareTwitterCount the shareTwitterCount to set
     */
    public void setShareTwitterCount(int shareTwitterCount) {
        this.shareTwitterCount = shareTwitterCount;
    }


    /**
     * Get list of pictures.
     */
    public List<Picture> getPictures() {
        return pictures;
    }

    /**
     * Add a DPI picture.
     */
    public void addPicture(Picture picture) {
        // Null entries are ignored, so the list never holds null elements from this method.
        if (picture != null) {
            pictures.add(picture);
        }
    }

    /**
     * Get DPI videos.
     */
    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Null videos are ignored, the same as in the other add methods.
     */
    public void addVideo(Video video) {
        if (video != null) {
            videos.add(video);
        }
    }

    /**
     * Get Links lists.
     */
    public List<LinksList> getLinksLists() {
        return linksLists;
    }

    /**
     * Add a links list.
     */
    public void addLinksList(LinksList linksList) {
        if (linksList != null) {
            linksLists.add(linksList);
        }
    }

    /**
     * Set DPI comments list.
     */
    public void setComments(List<DPIComment> comments) {
        this.comments = comments;
    }

    /**
     * Get Articles embeds.
     */
    public List<Article> getEmbedArticles() {
        return embedArticles;
    }

    /**
     * Add a embed articles.
     */
    public void addEmbedArticle(Article article) {
        if (article != null) {
            embedArticles.add(article);
        }
    }

    /**
     * This returns the live list that holds the "linked_articles" entries, not a copy. Changes
     * made through it also change this article.
     */
    public List<Article> getSecondaryArticles() {
        return secondariesArticles;
    }

    /**
     * Null articles are ignored.
     */
    public void addSecondaryArticle(Article article) {
        if (article != null) {
            secondariesArticles.add(article);
        }
    }

    public enum Type {
        ARTICLE, GALLERY
    }

    public enum Layout {
        NORMAL, LARGE_PLUS, LIVE_SIMPLE, LIVE_ILLUSTRATED
    }

    public enum Format {
        IMAGE, VIDEO, CHAT
    }

    public enum ArticleCible {
        LIVE, STICKY
    }

    @Override
    public int hashCode() {
        // Only the id takes part, as in equals, counting 0 when null: the result is then 31 * 1 + 0
        // = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object aThat) {

        // Two articles are equal only when the other one has a non-null id equal to this id. Title
        // and every other field are ignored. Any object that is not an Article falls back to the
        // Object check.
        if (aThat instanceof Article) {
            Article that = (Article) aThat;
            return that.getId() != null && that.getId().equals(this.getId());
        } else {
            return super.equals(aThat);
        }
    }

    @Override
    public String toString() {
        return "DPIArticle{" +
                "mVersion=" + mVersion +
                ", title='" + title + '\'' +
                ", foreTitle='" + foreTitle + '\'' +
                ", chapo='" + chapo + '\'' +
                ", body='" + body + '\'' +
                ", authors='" + authors + '\'' +
                ", authorPictureUrl='" + authorPictureUrl + '\'' +
                ", publicationDate=" + publicationDate +
                ", updateDate=" + updateDate +
                ", editorialUpdateDate=" + editorialUpdateDate +
                ", type=" + type +
                ", id='" + id + '\'' +
                ", sectionContext='" + sectionContext + '\'' +
                ", articleContext='" + articleContext + '\'' +
                ", mainDestination='" + mainDestination + '\'' +
                ", packageLayout='" + packageLayout + '\'' +
                ", layout=" + layout +
                ", format=" + format +
                ", articleCible=" + articleCible +
                ", isFreeAccess=" + isFreeAccess +
                ", url='" + url + '\'' +
                ", externalUrl='" + externalUrl + '\'' +
                ", socialSharingUrl='" + socialSharingUrl + '\'' +
                ", commentsCount=" + commentsCount +
                ", commentsFacebookCount=" + commentsFacebookCount +
                ", shareCount=" + shareCount +
                ", shareFacebookCount=" + shareFacebookCount +
                ", shareTwitterCount=" + shareTwitterCount +
                ", pictures=" + pictures +
                ", videos=" + videos +
                ", linksLists=" + linksLists +
                ", embedArticles=" + embedArticles +
                ", secondariesArticles=" + secondariesArticles +
                '}';
    }

    /***************************************************** PARCELABLE *****************************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aDest, int flags) {
        // The write order here must match the parcel constructor field for field. The reader has
        // no names to go by, only position.
        aDest.writeInt(mVersion);

        aDest.writeString(title);
        aDest.writeString(foreTitle);
        aDest.writeString(chapo);
        aDest.writeString(body);
        aDest.writeString(authors);
        aDest.writeString(authorPictureUrl);
        // Null dates are written as 0, which the reader turns back into null.
        aDest.writeLong(publicationDate != null ? publicationDate.getTime() : 0);
        aDest.writeLong(updateDate != null ? updateDate.getTime() : 0);
        aDest.writeLong(editorialUpdateDate != null ? editorialUpdateDate.getTime() : 0);
        // The type is written by ordinal and read back through Type.values(), so the order of the
        // Type constants must not change. The type must not be null here.
        aDest.writeInt(type.ordinal());
        aDest.writeString(id);
        aDest.writeString(sectionContext);
        aDest.writeString(articleContext);
        aDest.writeString(mainDestination);
        aDest.writeString(packageLayout);
        // Layout, format and cible are written as they are, null included.
        aDest.writeSerializable(layout);
        aDest.writeSerializable(format);
        aDest.writeSerializable(articleCible);
        aDest.writeInt(isFreeAccess ? 1 : 0);

        aDest.writeString(url);
        aDest.writeString(externalUrl);
        aDest.writeString(socialSharingUrl);
        aDest.writeInt(commentsCount);
        aDest.writeInt(commentsFacebookCount);
        aDest.writeInt(shareCount);
        aDest.writeInt(shareFacebookCount);
        aDest.writeInt(shareTwitterCount);

        aDest.writeTypedList(pictures);
        aDest.writeTypedList(videos);
        aDest.writeTypedList(linksLists);
        // Nested articles are written by their own writeToParcel, so the whole tree of embedded
        // and secondary articles goes into this parcel.
        aDest.writeTypedList(embedArticles);
        aDest.writeTypedList(secondariesArticles);
    }

    /**
     * Used by Parcel and by readTypedList, which rebuild nested articles through the parcel
     * constructor.
     */
    public static final Parcelable.Creator<Article> CREATOR
            = new Parcelable.Creator<Article>() {
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
