/*
 * Builds one Article from an article JSON object. It copies text fields, derives a plain-text
 * chapo, joins author names, and converts second-based timestamps. It also maps layout and format
 * codes, and reads comment and share counts. It then resolves each entry of object_relations
 * against object_definitions to attach pictures, link lists, videos and nested articles. Nested
 * "atom_package" definitions are parsed by a fresh ArticleParser, recursively, and filed as
 * embedded or secondary articles by package_type. Each instance fills a single Article that
 * getResult hands out, and failures are passed to ExceptionHelper rather than thrown.
 */
package lu.ralsalor.app.domain.parser;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.ralsalor.app.core.handler.AbstractJsonParser;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.dpi.DPIComment;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Link;
import lu.ralsalor.app.domain.entity.editorial.LinksList;
import lu.ralsalor.app.domain.entity.editorial.Picture;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.entity.editorial.Video;
import lu.ralsalor.app.domain.helper.ExceptionHelper;
import lu.ralsalor.app.domain.manager.UrlBuilderManager;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse a single article from a JSON Object
 */
public class ArticleParser extends AbstractJsonParser<Article, JSONObject> {

    /*
	 * CONST
	 */
    private static final String TAG = "ArticleParser";

    /**
     * Parses comment_date text in the "yyyy-MM-dd HH:mm:ss" pattern, using the configured app
     * locale. The instance is shared by all parsers.
     */
    private static final DateFormat sCommentDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConfigurator.getLocale());

    /**************************************************************/
    /*********************** Members **************************/
    /**************************************************************/

    private final Article mArticle = new Article();
    /**
     * Section whose destination layout applies to the article
     */
    private String mSectionId;

    private Section mSection;

    /**
     * Passed to UrlBuilderManager when formatting the article URL, and to the parsers created for
     * nested articles.
     */
    private final Context mContext;

    /**************************************************************/
    /*********************** Constructor **************************/
    /**************************************************************/

    public ArticleParser(Context pContext) {
        // No section id is set, so no destination can match in parseJson and the layout stays
        // NORMAL.
        this.mContext = pContext;
    }

    /**
     * pSectionId is compared with each destination's "code" to choose the article layout.
     */
    ArticleParser(Context pContext, Section pSection, String pSectionId) {
        this.mContext = pContext;
        this.mSection = pSection;
        this.mSectionId = pSectionId;
    }

    /**************************************************************/
    /******************** Parser implementation *******************/
    /**************************************************************/

    @Override
    public void parseJson(JSONObject pJsonObject) {
        // A single try wraps the whole method. The first exception, such as a non-numeric date or
        // a missing comments "list", stops parsing there, and getResult still returns the fields
        // set before it.
        try {
            if (hasValidString(pJsonObject, "title")) {
                mArticle.setTitle(pJsonObject.getString("title"));
            }

            if (hasValidString(pJsonObject, "foreTitle")) {
                mArticle.setForeTitle(pJsonObject.getString("foreTitle"));
            }

            if (hasValidString(pJsonObject, "body")) {
                String body = pJsonObject.getString("body");
                body = body.replace("src=\"//", "src=\"http://");

                mArticle.setBody(body);
            }

            if (hasValidString(pJsonObject, "chapo")) {
                // The regex removes every <...> tag and keeps the text between them.
                mArticle.setChapo(pJsonObject.getString("chapo").replaceAll("<[^>]+>", ""));
            }
            else if (!TextUtils.isEmpty(mArticle.getBody())) {
                String chapo = mArticle.getBody();

                chapo = chapo.replaceAll("<[^>]+>", "");
                if (chapo.length() > 300) chapo = chapo.substring(0, 300);

                mArticle.setChapo(chapo);
            }

            //authors
            if (hasValidObject(pJsonObject, "authors") && pJsonObject.get("authors") instanceof JSONArray) {
                StringBuilder authorsBuilder = new StringBuilder();
                JSONArray authors = pJsonObject.getJSONArray("authors");
                JSONObject author;
                String name;
                for (int i = 0; i < authors.length(); i++) {
                    // Null entries, non-object entries and entries without a valid "name" are
                    // skipped.
                    if (!authors.isNull(i)) {
                        if (authors.get(i) instanceof JSONObject) {
                            author = authors.getJSONObject(i);
                            if (hasValidString(author, "name")) {
                                name = author.getString("name");

                                // Removes just one leading space. For example, [{name:"A"},{name:"
                                // B"}] gives "A, B".
                                if (name.startsWith(" ")) {
                                    name = name.substring(1);
                                }

                                authorsBuilder.append(name);

                                if (i < authors.length() - 1) {
                                    authorsBuilder.append(", ");
                                }
                            }
                        }
                    }
                }
                mArticle.setAuthors(authorsBuilder.toString());
            }
            //byline fallback
            else if (hasValidObject(pJsonObject, "byline")) {
                mArticle.setAuthors(pJsonObject.getString("byline"));
            }

            if (hasValidString(pJsonObject, "pubDate")) {
                // pubDate is a string of epoch seconds, multiplied by 1000 for Date. For example,
                // "1500" gives 1500000 ms.
                mArticle.setPublicationDate(new Date(Long.parseLong(pJsonObject.getString("pubDate")) * 1000));
            }

            if (hasValidString(pJsonObject, "updateDate")) {
                mArticle.setUpdateDate(new Date(Long.parseLong(pJsonObject.getString("updateDate")) * 1000));
            }

            if (hasValidString(pJsonObject, "editorialUpdate")) {
                mArticle.setEditorialUpdateDate(new Date(Long.parseLong(pJsonObject.getString("editorialUpdate")) * 1000));
            }

            if (hasValidString(pJsonObject, "nid")) {
                mArticle.setId(pJsonObject.getString("nid"));
            }

            // The type defaults to ARTICLE. Object.equals means only a string value
            // "package_gallery" switches it to GALLERY.
            mArticle.setType(Article.Type.ARTICLE);
            if (hasValidObject(pJsonObject, "type") && pJsonObject.get("type").equals("package_gallery")) {
                mArticle.setType(Article.Type.GALLERY);
            }

            if (hasValidString(pJsonObject, "mainDestinationName")) {
                mArticle.setMainDestination(pJsonObject.getString("mainDestinationName"));
            }

            if (hasValidObject(pJsonObject, "package_layout")) {
                // Only the first layout's name is used, and an empty array leaves the package
                // layout unset.
                JSONArray layouts = pJsonObject.getJSONArray("package_layout");

                if (layouts.length() > 0) {
                    JSONObject firstPackageLayout = layouts.getJSONObject(0);

                    if (hasValidString(firstPackageLayout, "name")) {
                        mArticle.setPackageLayout(firstPackageLayout.getString("name"));
                    }
                }
            }

            // The layout defaults to NORMAL and is changed only by a destination whose code equals
            // mSectionId. When several destinations match, the last known layout name wins, and
            // unknown names leave the current value.
            mArticle.setLayout(Article.Layout.NORMAL);
            if (hasValidObject(pJsonObject, "destinations")) {
                JSONArray destinations = pJsonObject.getJSONArray("destinations");

                for (int i = 0; i < destinations.length(); i++) {
                    if (!destinations.isNull(i)) {
                        // A non-null entry that is not a JSON object makes getJSONObject throw,
                        // which ends parsing through the outer catch.
                        JSONObject destination = destinations.getJSONObject(i);

                        if (hasValidString(destination, "code") && !TextUtils.isEmpty(mSectionId) &&
                                destination.getString("code").equals(mSectionId) &&
                                hasValidString(destination, "layout")) {

                            String destinationLayout = destination.getString("layout");
                            switch (destinationLayout) {

                                case "ledirect_simple":
                                    mArticle.setLayout(Article.Layout.LIVE_SIMPLE);
                                    break;

                                case "ledirect_illustre":
                                    mArticle.setLayout(Article.Layout.LIVE_ILLUSTRATED);
                                    break;

                                case "teaser_manchette":
                                    mArticle.setLayout(Article.Layout.LARGE_PLUS);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            if (hasValidString(pJsonObject, "format")) {
                String format = pJsonObject.getString("format");

                // Any other format value leaves the article's format unset.
                switch (format) {
                    case "image":
                        mArticle.setFormat(Article.Format.IMAGE);
                        break;

                    case "chat":
                        mArticle.setFormat(Article.Format.CHAT);
                        break;

                    case "video":
                        mArticle.setFormat(Article.Format.VIDEO);
                        break;

                    default:
                        break;
                }
            }

            if (pJsonObject.has("freeaccess") && !pJsonObject.isNull("freeaccess")) {
                // The flag is set from the value's text, so "true" in any case gives true and any
                // other text gives false.
                mArticle.setIsFreeAccess(pJsonObject.getString("freeaccess").equalsIgnoreCase("true"));
            }

            if (pJsonObject.has("limited_article") && !pJsonObject.isNull("limited_article")) {
                mArticle.setIsLimitedAccess(pJsonObject.getString("limited_article").equalsIgnoreCase("true"));
            }

            if (hasValidString(pJsonObject, "url")) {
                mArticle.setUrl((UrlBuilderManager.getInstance().formatArticleFullUrl(mContext, pJsonObject.getString("url"))));
            }

            if (hasValidString(pJsonObject, "exturl")) {
                mArticle.setExternalUrl(pJsonObject.getString("exturl"));
            }

            if (hasValidString(pJsonObject, "socialSharingBaseUrl")) {
                mArticle.setSocialSharingBaseUrl(pJsonObject.getString("socialSharingBaseUrl"));
            }

            // Comments
            mArticle.setCommentsCount(0);
            // The count is reset to 0 first, so an article without "comments" reports zero. Once
            // "comments" is present, both "count" and "list" are required. If either is missing,
            // the outer catch skips shares and relations.
            if (hasValidObject(pJsonObject, "comments")) {
                JSONObject commentsObject = pJsonObject.getJSONObject("comments");
                mArticle.setCommentsCount(commentsObject.getInt("count"));

                JSONArray commentsList = commentsObject.getJSONArray("list");
                List<DPIComment> comments = new ArrayList<>();
                for (int i = 0; i < commentsList.length(); i++) {
                    if (!commentsList.isNull(i)) {
                        DPIComment comment = new DPIComment();

                        JSONObject commentObj = commentsList.getJSONObject(i);

                        if (hasValidString(commentObj, "comment_author_name")) {
                            comment.setAuthor(commentObj.getString("comment_author_name"));
                        }
                        if (hasValidString(commentObj, "comment_content")) {
                            comment.setContent(commentObj.getString("comment_content"));
                        }
                        if (hasValidString(commentObj, "comment_date")) {
                            // An unparseable date throws a ParseException into the outer catch, so
                            // this comment and everything after it are dropped.
                            comment.setPublicationDate(sCommentDateFormat.parse(commentObj.getString("comment_date")));
                        }

                        comments.add(comment);
                    }
                }

                mArticle.setComments(comments);
            }

            // shares
            if (hasValidObject(pJsonObject, "shares")) {
                // Share data has its own try, so a bad share value does not stop relation parsing.
                // Counts read before the failure are kept.
                try {
                    JSONObject shares = pJsonObject.getJSONObject("shares");

                    if (hasValidObject(shares, "total")) {
                        mArticle.setShareCount(shares.getInt("total"));
                    }

                    if (hasValidObject(shares, "facebook")) {
                        mArticle.setShareFacebookCount(shares.getInt("facebook"));
                    }

                    if (hasValidObject(shares, "twitter")) {
                        mArticle.setShareTwitterCount(shares.getInt("twitter"));
                    }

                } catch (Exception e) {
                    // share counts are optional
                }
            }

            // You can trace object relations with definitions. (images, linkslist, videos, articles)
            if (!hasValidString(pJsonObject, "object_definitions")) {
                // Returns early, because without definitions no relation can be resolved. Fields
                // parsed above are kept.
                return;
            }

            JSONObject definitions;
            try {
                definitions = pJsonObject.getJSONObject("object_definitions");
            }
            catch (Exception e) {
                // A definitions value that is not a JSON object also ends parsing quietly here.
                return;
            }

            // Each relation's "uri" is a key into the definitions. Relations whose uri is
            // undefined or whose type is unknown are ignored, and the order of relations sets the
            // order in which media are added.
            if (hasValidObject(pJsonObject, "object_relations")) {
                JSONArray relations = pJsonObject.getJSONArray("object_relations");
                JSONObject relation;
                for (int i = 0; i < relations.length(); i++) {
                    if (!relations.isNull(i)) {
                        relation = relations.getJSONObject(i);
                        if (hasValidString(relation, "uri")) {
                            String uri = relation.getString("uri");

                            if (definitions.has(uri)) {
                                JSONObject definition = definitions.getJSONObject(uri);

                                if (hasValidString(relation, "object_type")) {
                                    // different cases
                                    switch (relation.getString("object_type")) {

                                        // "photo" and "image" are aliases, as are "linkslist" and
                                        // "links_list".
                                        case "photo":
                                        case "image":
                                            parsePicture(definition);
                                            break;

                                        case "linkslist":
                                        case "links_list":
                                            parseLinksList(definition);
                                            break;

                                        case "youtube":
                                            parseVideo(definition, Video.VideoProvider.YOUTUBE);
                                            break;

                                        case "dailymotion":
                                            parseVideo(definition, Video.VideoProvider.DAILYMOTION);
                                            break;

                                        case "videortl":
                                            parseVideo(definition, Video.VideoProvider.RTL);
                                            break;

                                        case "mvp":
                                            parseVideo(definition, Video.VideoProvider.MY_VIDEO_PLACE);
                                            break;

                                        // Nested packages go through a recursive parse, so their
                                        // own relations are resolved as well.
                                        case "atom_package":
                                            parseArticle(definition);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    @Override
    public Article getResult() {
        // Each call returns the same mutable Article that parseJson fills.
        return mArticle;
    }

    @Override
    public void onParseError(Exception e) {
        // nothing yet
    }

    /**************************************************************/
    /*********************** CUSTOM METHODS ***********************/
    /**************************************************************/

    private void parsePicture(JSONObject pJsonObject) {
        // The "crops" node names the small, medium and large crops, and each name is looked up in
        // "crop_definitions" for its url. For example, crops {small:"s1"} with crop_definitions
        // {"s1":{url:"u"}} gives a SMALL preset "u" and no other presets.
        Picture picture = new Picture();

        JSONObject cropDefinition;
        String small = null, medium = null, large = null;

        try {
            if (hasValidString(pJsonObject, "credit")) {
                String credit = pJsonObject.getString("credit");

                // Credits and captions that end in an image extension are dropped, as they are
                // file names rather than text.
                if (!hasImageExtension(credit) && !TextUtils.isEmpty(credit)) {
                    picture.setCredit(credit);
                }
            }

            if (hasValidString(pJsonObject, "caption")) {
                String caption = pJsonObject.getString("caption");

                if (!hasImageExtension(caption) && !TextUtils.isEmpty(caption)) {
                    picture.setCaption(caption);
                }
            }

            // Crops
            if (hasValidString(pJsonObject, "crops")) {
                cropDefinition = pJsonObject.getJSONObject("crops");

                if (hasValidString(cropDefinition, "small")) {
                    small = cropDefinition.getString("small");
                }
                if (hasValidString(cropDefinition, "medium")) {
                    medium = cropDefinition.getString("medium");
                }
                if (hasValidString(cropDefinition, "large")) {
                    large = cropDefinition.getString("large");
                }
            }

            // Without crop_definitions the method returns before addPicture, so the picture is
            // discarded even if it has a credit or caption.
            if (!hasValidString(pJsonObject, "crop_definitions")) {
                return;
            }

            JSONObject crops = pJsonObject.getJSONObject("crop_definitions");

            String uri;

            // Small crop
            uri = getUriFromCropDefinition(crops, small);
            if (!TextUtils.isEmpty(uri)) {
                picture.addPreset(Picture.PicturePreset.SMALL, uri);
            }

            // Medium crop
            uri = getUriFromCropDefinition(crops, medium);
            if (!TextUtils.isEmpty(uri)) {
                picture.addPreset(Picture.PicturePreset.MEDIUM, uri);
            }

            // Large crop
            uri = getUriFromCropDefinition(crops, large);
            if (!TextUtils.isEmpty(uri)) {
                picture.addPreset(Picture.PicturePreset.LARGE, uri);
            }

            mArticle.addPicture(picture);
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Returns the url of the named crop definition, or null when the name is missing or the
     * definition has no valid "url". The caller skips empty results.
     */
    private String getUriFromCropDefinition(JSONObject pJsonObject, String pNode) {
        JSONObject node;
        try {
            if (hasValidString(pJsonObject, pNode)) {
                node = pJsonObject.getJSONObject(pNode);

                if (hasValidString(node, "url")) {
                    return node.getString("url");
                }
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        return null;
    }

    private void parseVideo(JSONObject pJsonObject, Video.VideoProvider pProvider) {
        Video video = new Video();

        try {
            // The provider comes from the relation's object_type, and the video is added even
            // without a "vid".
            video.setProvider(pProvider);

            if (hasValidString(pJsonObject, "vid")) {
                video.setVid(pJsonObject.getString("vid"));
            }

            mArticle.addVideo(video);
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    private void parseLinksList(JSONObject pJsonObject) {
        LinksList linksList = new LinksList();

        try {
            if (hasValidString(pJsonObject, "title")) {
                linksList.setLabel(pJsonObject.getString("title"));
            }

            if (hasValidObject(pJsonObject, "links")) {
                JSONArray links = pJsonObject.getJSONArray("links");
                JSONObject linkObject;
                Link link;
                for (int i = 0; i < links.length(); i++) {
                    if (!links.isNull(i)) {
                        linkObject = links.getJSONObject(i);

                        link = new Link();

                        if (hasValidString(linkObject, "title")) {
                            link.setLabel(linkObject.getString("title"));
                        }

                        if (hasValidString(linkObject, "url")) {
                            link.setUrl(linkObject.getString("url"));
                        }

                        // A link is kept only when it has both a label and a url.
                        if (!TextUtils.isEmpty(link.getLabel()) && !TextUtils.isEmpty(link.getUrl())) {
                            linksList.addLink(link);
                        }
                    }
                }
            }

            // An empty list, where every link was incomplete, is not attached.
            if (CollectionUtils.isNotEmpty(linksList.getLinks())) {
                mArticle.addLinksList(linksList);
            }

        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    private void parseArticle(JSONObject pJsonObject) {
        if (null == pJsonObject) {
            return;
        }

        try {
            // The nested parser uses the public constructor, so it has no section id and its
            // layout stays NORMAL.
            ArticleParser parser = new ArticleParser(mContext);
            parser.parseJson(pJsonObject);

            if (hasValidString(pJsonObject, "package_type")) {
                // The nested article is kept only when package_type is exactly "Hors-texte"
                // (embedded) or "Article" (secondary). Otherwise the parsed result is discarded.
                if (pJsonObject.getString("package_type").equals("Hors-texte")) {
                    mArticle.addEmbedArticle(parser.getResult());
                }
                else if (pJsonObject.getString("package_type").equals("Article")) {
                    mArticle.addSecondaryArticle(parser.getResult());
                }
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Returns true if the "text" ends with an image file extension, i.e. it is a file name rather than a legend.
     */
    private boolean hasImageExtension(String text) {
        // Only the all-lowercase and all-uppercase spellings of .jpg, .jpeg and .png match.
        return (text.endsWith(".JPG") || text.endsWith(".jpg")) || (text.endsWith(".JPEG") || text.endsWith(".jpeg")) || (text.endsWith(".PNG") || text.endsWith(".png"));

    }

}
