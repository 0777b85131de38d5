/*
 * Fetches the app's content from web services and turns it into entities. The menu and paged
 * article feeds are downloaded into files under the app's files directory, and the menu file is
 * parsed on demand. Single articles and comment pages are downloaded and parsed directly, and new
 * comments are posted with an OAuth 1.0a signature. URLs come from UrlBuilderManager or
 * AppConfigurator, and the protected getters at the end pick credentials per environment. Failures
 * are reported through ExceptionHelper and turned into false, null, an empty list or an error ID,
 * except in addComment, which catches nothing.
 */
package lu.ralsalor.app.domain.manager;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.exception.HttpRequestException;
import lu.ralsalor.app.core.exception.WebserviceException;
import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.core.util.FileUtils;
import lu.ralsalor.app.core.util.HttpUtils;
import lu.ralsalor.app.core.util.WebservicesUtils;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.entity.dpi.DPIComment;
import lu.ralsalor.app.domain.entity.editorial.Article;
import lu.ralsalor.app.domain.entity.editorial.Section;
import lu.ralsalor.app.domain.helper.ExceptionHelper;
import lu.ralsalor.app.domain.helper.WebserviceHelper;
import lu.ralsalor.app.domain.manager.dpi.ArticlesManager;
import lu.ralsalor.app.domain.parser.ArticleParser;
import lu.ralsalor.app.domain.parser.MenuParser;
import lu.ralsalor.app.domain.parser.WPCommentParser;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.Api;
import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.OAuthConfig;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.SignatureType;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuth10aServiceImpl;
import org.scribe.oauth.OAuthService;

/**
 * Retrieves the data used by the app: menu, feeds, and articles.
 *
 */
public class DataProviderManager {
    private static final String TAG = DataProviderManager.class.getSimpleName();
    /**
     * Built by getInstance on the first call and returned by every later call.
     */
    private static DataProviderManager sInstance;

    /**
     * Returned by getArticleID when parsing the link throws, for example on a null link.
     */
    public static final String NODE_ID__ERROR = "-1";
    /**
     * Returned by getArticleID when the link has no slash followed by at least one allowed
     * character.
     */
    public static final String NODE_ID__NOT_FOUND = "0";
    
    /**
     * Group 1 captures a path segment after a slash that contains neither a slash nor a question
     * mark. The leading greedy .* makes it the rightmost such segment, so a/b/my-story/?x=1 gives
     * my-story, because nothing allowed follows the last slash.
     */
    private static final String PATTERN_WP = ".*/([^/?]+).*";
    
    /**
     * Name of the menu file in the files directory; downloadMenu writes it and getMenu reads it.
     */
    static final String FILE_NAME__MENU = "menu.json";

    public static DataProviderManager getInstance() {
        if (null == sInstance) sInstance = new DataProviderManager();
        return sInstance;
    }

    /**
     * Download the menu from the webservice and store it locally.
     */
    public boolean downloadMenu(Context context) {
        try {
            // Without a network connection nothing is attempted and the stored menu stays as it
            // was.
            if (!AppHelper.isNetworkConnection(context)) return false;
            // The download goes to a temporary file first, so a failed download never touches the
            // existing menu.json.
            File downloadedFile = new File(context.getFilesDir(), "menu_tmp");
            Uri uri = Uri.parse(UrlBuilderManager.getInstance().getMenuUrl(context));
            if (!HttpUtils.download(context, uri, downloadedFile)) return false;
            File file = new File(context.getFilesDir(), FILE_NAME__MENU);
            try {
                // Only a download that reported success is copied over menu.json, which getMenu
                // then parses.
                FileUtils.copy(downloadedFile, file);
            } catch (IOException ioe) {
                ExceptionHelper.handleException(TAG, ioe, true, "Exception: cannot copy menu file.");
                return false;
            }
            return true;
        } catch (IOException | HttpRequestException he) {
            ExceptionHelper.handleException(TAG, he, true);
            return false;
        }
    }
    
    /**
     * Download the specified page of articles for the specified feed.
     */
    public boolean downloadArticles(Context context, Section section, int page) {
        try {
            // Unlike downloadMenu, no connectivity check is made. The feed and page go both into
            // the URL and into the local file name built by ArticlesManager.
            String url = UrlBuilderManager.getInstance().getArticlesUrl(context, section.getFeed(), page);
            Uri uri = Uri.parse(url);
            File file = new File(context.getFilesDir(), ArticlesManager.getArticlesFeedFilename(section.getFeed(), page));
            return HttpUtils.download(context, uri, file);
        } catch (IOException | HttpRequestException | NoSuchAlgorithmException he) {
            ExceptionHelper.handleException(TAG, he, true);
            return false;
        }
    }

    /**
     * Once the menu file has been downloaded, it can be parsed
     * and retrieved via this method.
     * @return A list of parsed menu elements.
     */
    public List<Section> getMenu(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME__MENU);
        try {
            // Before any successful downloadMenu there is no file, and an empty list is returned
            // without reporting an error.
            if (!file.exists()) return new ArrayList<>();
            return WebserviceHelper.loadFileAndParse(file.getAbsolutePath(), new MenuParser(context));
        } catch (IOException | ClassCastException | WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
            return new ArrayList<>();
        }
    }

    /**
     * Retrieve a certain article from the webservice using the unique article ID.
     * @param context The Context useful to retrieve configurations.
     * @param id The unique ID of the article to retrieve.
     * @return The Article, if it has correctly been retrieved, or null.
     */
    public Article getArticle(Context context, String id) {
        try {
            // The article is fetched and parsed in one step without a local file. Any
            // WebserviceException gives null, so callers must check for it.
            String url = UrlBuilderManager.getInstance().getArticleUrlFromNid(context, id);
            return WebserviceHelper.downloadAndParse(context, Uri.parse(url), new ArticleParser(context));
        } catch (WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
            return null;
        }
    }
    
    /**
     * Parse the provided link to find out its ID and return it.
     * @param link The link containing the ID, anywhere in a string.
     * @return The ID found in the link, or an error ID, or a not-found ID if not found.
     */
    public String getArticleID( String link ) {
        try {
            Pattern p = Pattern.compile(PATTERN_WP);
            Matcher m = p.matcher(link);
            // find only tests whether there is a match. replaceFirst then rewrites the matched
            // text as group 1, the segment described at PATTERN_WP.
            if (m.find()) {
                return link.replaceFirst(PATTERN_WP, "$1");
            } else {
                return NODE_ID__NOT_FOUND;
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
            return NODE_ID__ERROR;
        }
    }
    
    /**
     * Downloads one page of WordPress comments for post cid and parses them. The news base URL is
     * joined to /wp-json with a slash, and any WebserviceException gives an empty, immutable list.
     */
    public List<DPIComment> getComments(Context context, String cid, int page ) {
        String url = String.format("%s/wp-json/wp/v2/comments?post=%s&page=%d", AppConfigurator.getWebserviceNewsUrl(context), cid, page);
        try {
            return WebservicesUtils.downloadAndParse(context, Uri.parse(url), new WPCommentParser());
        } catch (WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
            return Collections.emptyList();
        }
    }

    /**
     * Post a comment through the OAuth1-signed WordPress comments endpoint.
     * @return true if the server answered 201 Created.
     */
    public boolean addComment(Context context, DPIComment comment) {
        // Basic credentials for the comments account go in the Authorization header alongside the
        // OAuth signature. NO_WRAP keeps the Base64 text on one line so the header stays valid.
        final String authHeader = "Basic " + Base64.encodeToString(
                (AppConfigurator.getAuthLoginComments(context) + ":" + AppConfigurator.getAuthPasswordComments(context)).getBytes(), Base64.NO_WRAP);
        String token = getToken(context);
        String token_secret = getTokenSecret(context);
        String consumer_key = getConsumerKey(context);
        String consumer_secret = getConsumerSecret(context);
        String baseUrl = AppConfigurator.getWebserviceCommentsUrl(context);
        // The comment fields travel URL-encoded in the query string. baseUrl is joined to wp-json
        // with no separator, as it is for the oauth1 paths in OAuthProvider.
        String requestUrl = String.format("%swp-json/wp/v2/comments?post=%s&author_name=%s&author_email=%s&content=%s",
                baseUrl,
                URLEncoder.encode(comment.getArticleId()), URLEncoder.encode(comment.getAuthor()), 
                URLEncoder.encode(comment.getEmail()), URLEncoder.encode(comment.getContent()));
        // SignatureType.QueryString makes Scribe add the OAuth parameters to the query string, so
        // they do not replace the Basic Authorization header set below.
        OAuthService service = new ServiceBuilder().provider(new OAuthProvider(baseUrl)).apiKey(consumer_key)
                .apiSecret(consumer_secret).signatureType(SignatureType.QueryString).build();
        OAuthRequest request = new OAuthRequest(Verb.POST, requestUrl);
        request.addHeader("Authorization", authHeader);
        request.addHeader("Content-Type", "application/json");
        // A fixed access token from resources is used, so no request-token or authorize exchange
        // happens here.
        Token accessToken = new Token(token, token_secret);
        // Signing must follow setting the URL, because the signature covers the query parameters
        // already in it.
        service.signRequest(accessToken, request);
        // Nothing here catches exceptions from send. Only a 201 response gives true; any other
        // code, even 200, gives false.
        Response response = request.send();
        return HttpURLConnection.HTTP_CREATED == response.getCode();
    }
    
    /**
     * Scribe Api whose request, access and authorize endpoints are oauth1/ paths appended to the
     * given base URL; ServiceBuilder.build calls createService with the key, secret and signature
     * type set above.
     */
    private class OAuthProvider implements Api {
        String baseUrl;
        public OAuthProvider(String baseUrl) {
            this.baseUrl = baseUrl;
        }
        public OAuthService createService(OAuthConfig config) {
            DefaultApi10a api = new DefaultApi10a() {
                public String getRequestTokenEndpoint() { return baseUrl + "oauth1/request"; }
                public String getAccessTokenEndpoint() { return baseUrl + "oauth1/access"; }
                public String getAuthorizationUrl(Token token) { return baseUrl + "oauth1/authorize"; }
            };
            return new OAuth10aServiceImpl(api, config);
        }
    }

    /**
     * Returns the stage value when the news environment is STAGE and the production value for any
     * other environment.
     */
    protected String getToken(Context context) {
        if(lu.ralsalor.app.core.manager.AppConfigurator.Environment.STAGE==AppConfigurator.getEnvironmentNews(context)) return context.getString(R.string.conf_oauth_token_stage);
        else return context.getString(R.string.conf_oauth_token_prod);
    }
    
    /**
     * Chosen by the same environment test as getToken, so the token and its secret always come
     * from the same environment.
     */
    protected String getTokenSecret(Context context) {
        if(lu.ralsalor.app.core.manager.AppConfigurator.Environment.STAGE==AppConfigurator.getEnvironmentNews(context)) return context.getString(R.string.conf_oauth_tokenSecret_stage);
        else return context.getString(R.string.conf_oauth_tokenSecret_prod);
    }
    
    /**
     * Consumer key and secret identify the app to the OAuth server, separate from the user-level
     * token pair above.
     */
    protected String getConsumerKey(Context context) {
        if(lu.ralsalor.app.core.manager.AppConfigurator.Environment.STAGE==AppConfigurator.getEnvironmentNews(context)) return context.getString(R.string.conf_oauth_consumerKey_stage);
        else return context.getString(R.string.conf_oauth_consumerKey_prod);
    }
    
    /**
     * Protected, so a subclass can override where any of these four credentials come from.
     */
    protected String getConsumerSecret(Context context) {
        if(lu.ralsalor.app.core.manager.AppConfigurator.Environment.STAGE==AppConfigurator.getEnvironmentNews(context)) return context.getString(R.string.conf_oauth_consumerSecret_stage);
        else return context.getString(R.string.conf_oauth_consumerSecret_prod);
    }

}
