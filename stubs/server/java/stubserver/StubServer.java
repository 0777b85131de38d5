// Stand-in for the news web service this machine lacks: serves the menu, section feeds, single articles and pictures from stubs/server/data/news.txt.
// Also stands in for the sign-in service (accounts from stubs/server/data/accounts.txt and sign-ups, kept in memory; tokens it
// issues and checks; profiles without paid entitlements) and the billing service (records customers and unpaid subscriptions),
// and the comments service (comments per article from stubs/server/data/comments.txt and OAuth1-signed posts, kept in memory).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Small HTTP server on localhost answering the news app's web service calls in the JSON the app's parsers read:
 * GET /menu, GET /section/{key}[?page=N] (pages from 0, a page past the end holds no packages), GET /article/{id}
 * and GET /img/{rrggbb}-{width}x{height}.png (a solid colour picture). The data is read from
 * stubs/server/data/news.txt, relative to the working directory. Later services get their own context in start.
 * <p>
 * Sign-in: POST /oauth/token (password-realm grant, form fields) gives a bearer token for a known email and password;
 * GET /userinfo with that token gives the profile, whose user_metadata claim holds the newsletter choice only, never an
 * entitlement; POST /dbconnections/signup (JSON) adds an account. Billing: POST /api/v2/customers records a customer,
 * POST /api/v2/customers/{id}/subscriptions records an unpaid subscription to a plan, GET on it lists them.
 * Both check the app's client settings and keys below.
 * <p>
 * Comments (WordPress REST API): GET /wp-json/wp/v2/comments?post=ID&page=N gives a post's comments, newest first, ten a
 * page from page 1; POST with post, author_name, author_email and content in the query adds one (201) when it carries the
 * app's Basic credentials and an OAuth 1.0a HMAC-SHA1 signature made with the app's consumer and token keys below.
 */
public class StubServer {

    private static final int DEFAULT_PORT = 8089;
    private static final int PAGE_SIZE = 4;
    private static final Path DATA_FILE = Paths.get("stubs", "server", "data", "news.txt");
    private static final Pattern PAGE = Pattern.compile("(?:^|&)page=(\\d+)");
    private static final Pattern PICTURE = Pattern.compile("/img/([0-9a-fA-F]{6})-(\\d+)x(\\d+)\\.png");
    private static final Path ACCOUNTS_FILE = Paths.get("stubs", "server", "data", "accounts.txt");
    private static final String CLIENT_ID = "stub-client-id";
    private static final String CLIENT_SECRET = "stub-client-secret";
    private static final String REALM = "stub-realm";
    private static final String BILLING_KEY = "stub-billing-key";
    private static final Path COMMENTS_FILE = Paths.get("stubs", "server", "data", "comments.txt");
    private static final int COMMENTS_PAGE_SIZE = 10;
    private static final String COMMENTS_LOGIN = "stub-comments-login:stub-comments-password";
    private static final String CONSUMER_KEY = "stub-consumer-key";
    private static final String CONSUMER_SECRET = "stub-consumer-secret";
    private static final String TOKEN = "stub-token";
    private static final String TOKEN_SECRET = "stub-token-secret";

    /** Section key to its fields: key, label, colour, is_free, in menu. */
    private final Map<String, String[]> mSections = new LinkedHashMap<>();
    /** Articles in file order: id, section, access, picture colours, video id, fore-title, title, authors, chapo, body. */
    private final List<String[]> mArticles = new ArrayList<>();
    /** Publication dates count back from the start, in seconds. */
    private final long mStartSeconds = System.currentTimeMillis() / 1000;
    /** Accounts by email: email, password, given name, family name, newsletter, id. */
    private final Map<String, String[]> mAccounts = new HashMap<>();
    /** Issued bearer tokens to their accounts. */
    private final Map<String, String[]> mTokens = new HashMap<>();
    /** Billing customers by id, as JSON, and their subscriptions as list entries. */
    private final Map<String, String> mCustomers = new HashMap<>();
    private final Map<String, List<String>> mSubscriptions = new HashMap<>();
    /** Comments by post id, newest first, as JSON, and the last comment id given. */
    private final Map<String, List<String>> mComments = new HashMap<>();
    private int mCommentId;

    public static HttpServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        for (String line : Files.readAllLines(DATA_FILE, StandardCharsets.UTF_8)) {
            if (line.startsWith("section|")) {
                String[] fields = line.substring(8).split("\\|");
                stub.mSections.put(fields[0], fields);
            } else if (line.startsWith("article|")) {
                stub.mArticles.add(line.substring(8).split("\\|"));
            }
        }
        for (String line : Files.readAllLines(ACCOUNTS_FILE, StandardCharsets.UTF_8)) {
            stub.addAccount(line.split("\\|"));
        }
        for (String line : Files.readAllLines(COMMENTS_FILE, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) {
                String[] fields = line.split("\\|");
                stub.addComment(fields[0], fields[1], fields[2], fields[3], false);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/menu", exchange -> send(exchange, "application/json; charset=UTF-8", stub.menu()));
        server.createContext("/section/", exchange -> send(exchange, "application/json; charset=UTF-8", stub.feed(exchange)));
        server.createContext("/article/", exchange -> send(exchange, "application/json; charset=UTF-8", stub.article(exchange)));
        server.createContext("/img/", exchange -> send(exchange, "image/png", picture(exchange)));
        // The article body's stylesheet (conf_feature_article_detail_CSS).
        server.createContext("/article.css", exchange -> send(exchange, "text/css; charset=UTF-8",
                "body { line-height: 1.5; }".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/oauth/token", stub::token);
        server.createContext("/userinfo", stub::userInfo);
        server.createContext("/dbconnections/signup", stub::signUp);
        server.createContext("/api/v2/customers", stub::billing);
        server.createContext("/wp-json/wp/v2/comments", stub::comments);
        // The app reads comments from its news URL, which ends with "/", plus "/wp-json/...": the request's
        // "//wp-json/wp/v2/comments" is read as a URI with host wp-json and path /wp/v2/comments.
        server.createContext("/wp/v2/comments", stub::comments);
        server.createContext("/mvp/", stub::video);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("News stub server on http://localhost:" + port + "/");
    }

    /** {"main": [sections]} as MenuParser reads it; the feed is the path the app appends to its base URL. */
    private byte[] menu() {
        StringJoiner sections = new StringJoiner(",", "{\"main\":[", "]}");
        for (String[] section : mSections.values()) {
            if (Boolean.parseBoolean(section[4])) {
                sections.add(new StringBuilder("{\"id\":").append(quote(section[0]))
                        .append(",\"label\":").append(quote(section[1]))
                        .append(",\"feed\":").append(quote("section/" + section[0]))
                        .append(",\"options\":{\"content_type\":\"dpi\",\"color\":").append(quote(section[2]))
                        .append(",\"is_free\":").append(Boolean.parseBoolean(section[3])).append("}}"));
            }
        }
        return sections.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** {"id": key, "packages": [articles of page N]} as ArticlesParser reads it, or null for an unknown section. */
    private byte[] feed(HttpExchange exchange) {
        String key = exchange.getRequestURI().getPath().substring("/section/".length());
        if (!mSections.containsKey(key)) {
            return null;
        }
        String query = exchange.getRequestURI().getQuery();
        Matcher page = PAGE.matcher(query == null ? "" : query);
        int first = (page.find() ? Integer.parseInt(page.group(1)) : 0) * PAGE_SIZE;
        List<Integer> inSection = new ArrayList<>();
        for (int i = 0; i < mArticles.size(); i++) {
            if (mArticles.get(i)[1].equals(key)) {
                inSection.add(i);
            }
        }
        StringJoiner packages = new StringJoiner(",", "{\"id\":" + quote(key) + ",\"packages\":[", "]}");
        for (int n = first; n < Math.min(first + PAGE_SIZE, inSection.size()); n++) {
            packages.add(articleJson(exchange, inSection.get(n)));
        }
        return packages.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** One article as ArticleParser reads it, or null for an unknown id. */
    private byte[] article(HttpExchange exchange) {
        String id = exchange.getRequestURI().getPath().substring("/article/".length());
        for (int i = 0; i < mArticles.size(); i++) {
            if (mArticles.get(i)[0].equals(id)) {
                return articleJson(exchange, i).getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private String articleJson(HttpExchange exchange, int index) {
        String[] article = mArticles.get(index);
        String id = article[0];
        String access = article[2];
        String pictureBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
        String[] colours = article[3].split(",");
        StringJoiner authors = new StringJoiner(",");
        for (String name : article[7].split(",")) {
            authors.add("{\"name\":" + quote(name.trim()) + "}");
        }
        // Pictures and the video are related objects, looked up by uri in object_definitions.
        StringBuilder relations = new StringBuilder();
        StringBuilder definitions = new StringBuilder();
        for (int i = 0; i < colours.length; i++) {
            String uri = "picture-" + id + "-" + i;
            relations.append(i > 0 ? "," : "").append("{\"uri\":").append(quote(uri)).append(",\"object_type\":\"image\"}");
            definitions.append(i > 0 ? "," : "").append(quote(uri))
                    .append(":{\"credit\":\"Staff photo\",\"caption\":").append(quote(article[6]))
                    .append(",\"crops\":{\"small\":\"thumbnail\",\"medium\":\"teaser\",\"large\":\"full\"},\"crop_definitions\":{")
                    .append("\"thumbnail\":{\"url\":").append(quote(pictureBase + colours[i] + "-160x90.png")).append("},")
                    .append("\"teaser\":{\"url\":").append(quote(pictureBase + colours[i] + "-640x360.png")).append("},")
                    .append("\"full\":{\"url\":").append(quote(pictureBase + colours[i] + "-1280x720.png")).append("}}}");
        }
        boolean hasVideo = !"-".equals(article[4]);
        if (hasVideo) {
            relations.append(",{\"uri\":\"video-").append(id).append("\",\"object_type\":\"mvp\"}");
            definitions.append(",\"video-").append(id).append("\":{\"vid\":").append(quote(article[4])).append("}");
        }
        String slug = article[6].toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return "{\"nid\":" + quote(id)
                + ",\"foreTitle\":" + quote(article[5])
                + ",\"title\":" + quote(article[6])
                + ",\"authors\":[" + authors + "]"
                + ",\"chapo\":" + quote(article[8])
                + ",\"body\":" + quote("<p>" + article[8] + "</p><p>" + article[9] + "</p>")
                + ",\"pubDate\":\"" + (mStartSeconds - index * 5400L) + "\""
                + ",\"mainDestinationName\":" + quote(mSections.get(article[1])[1])
                + (hasVideo ? ",\"format\":\"video\"" : colours.length > 1 ? ",\"format\":\"image\"" : "")
                + ",\"freeaccess\":\"" + "free".equals(access) + "\""
                + ",\"limited_article\":\"" + "limited".equals(access) + "\""
                + ",\"comments\":{\"count\":" + mComments.getOrDefault(id, List.of()).size() + ",\"list\":[]}"
                // A readable URL whose last segment is the id, which DataProviderManager.getArticleID takes out.
                + ",\"url\":" + quote(article[1] + "/" + slug + "/" + id)
                + ",\"object_relations\":[" + relations + "]"
                + ",\"object_definitions\":{" + definitions + "}}";
    }

    /** A PNG of one solid colour, or null when the name is not {rrggbb}-{width}x{height}.png. */
    private static byte[] picture(HttpExchange exchange) throws IOException {
        Matcher name = PICTURE.matcher(exchange.getRequestURI().getPath());
        if (!name.matches()) {
            return null;
        }
        return png(Integer.parseInt(name.group(1), 16), Integer.parseInt(name.group(2)), Integer.parseInt(name.group(3)));
    }

    private static byte[] png(int colour, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, colour);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private String[] addAccount(String... fields) {
        String[] account = Arrays.copyOf(fields, 6);
        account[5] = String.format("%024x", mAccounts.size() + 1);
        mAccounts.put(account[0], account);
        return account;
    }

    /** A new bearer token for the app's client when the email and password match an account. */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String[] account = mAccounts.get(form.get("username"));
        if (!CLIENT_ID.equals(form.get("client_id")) || !CLIENT_SECRET.equals(form.get("client_secret"))
                || !REALM.equals(form.get("realm"))) {
            answer(exchange, 401, "{\"error\":\"access_denied\",\"error_description\":\"Unauthorized\"}");
        } else if (account == null || !account[1].equals(form.get("password"))) {
            answer(exchange, 403, "{\"error\":\"invalid_grant\",\"error_description\":\"Wrong email or password.\"}");
        } else {
            String token = UUID.randomUUID().toString();
            mTokens.put(token, account);
            answer(exchange, 200, "{\"access_token\":" + quote(token) + ",\"token_type\":\"Bearer\",\"expires_in\":86400}");
        }
    }

    /** The profile of the token's account; its metadata claim is named after the host, as the app's profile URL. */
    private void userInfo(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String[] account = authorization == null ? null : mTokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (account == null) {
            answer(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        answer(exchange, 200, "{\"sub\":" + quote("auth0|" + account[5]) + ",\"name\":" + quote(account[2] + " " + account[3])
                + ",\"email\":" + quote(account[0]) + ","
                + quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/user_metadata")
                + ":{\"app_newsletter\":" + quote(account[4]) + "}}");
    }

    /** A new account from the sign-up JSON, unless its email is taken. */
    private void signUp(HttpExchange exchange) throws IOException {
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String email = jsonString(json, "email");
        String password = jsonString(json, "password");
        if (!REALM.equals(jsonString(json, "connection")) || email == null || password == null) {
            answer(exchange, 400, "{\"code\":\"invalid_body\",\"description\":\"Missing connection, email or password.\"}");
        } else if (mAccounts.containsKey(email)) {
            answer(exchange, 400, "{\"code\":\"user_exists\",\"description\":\"The user already exists.\"}");
        } else {
            String[] account = addAccount(email, password, jsonString(json, "given_name"), jsonString(json, "family_name"),
                    "true".equals(jsonString(json, "app_newsletter")) ? "true" : "false");
            answer(exchange, 200, "{\"_id\":" + quote(account[5]) + ",\"email\":" + quote(email) + ",\"email_verified\":false}");
        }
    }

    /** Customers and their subscriptions, for the app's billing key; every subscription stays unpaid. */
    private void billing(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String[] path = exchange.getRequestURI().getPath().split("/");
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (authorization == null || !BILLING_KEY.equals(new String(Base64.getMimeDecoder()
                .decode(authorization.replaceFirst("^Basic ", "")), StandardCharsets.UTF_8))) {
            answer(exchange, 401, "{\"message\":\"Wrong API key\",\"api_error_code\":\"api_authentication_failed\"}");
        } else if (path.length == 4 && post) {
            Map<String, String> form = form(exchange);
            String id = "cus_" + (mCustomers.size() + 1);
            mCustomers.put(id, "{\"id\":" + quote(id) + ",\"email\":" + quote(form.get("email"))
                    + ",\"first_name\":" + quote(form.get("first_name")) + ",\"last_name\":" + quote(form.get("last_name"))
                    + ",\"cf_auth0\":" + quote(form.get("cf_auth0")) + ",\"auto_collection\":\"off\"}");
            answer(exchange, 200, "{\"customer\":" + mCustomers.get(id) + "}");
        } else if (path.length == 6 && "subscriptions".equals(path[5]) && mCustomers.containsKey(path[4])) {
            List<String> subscriptions = mSubscriptions.computeIfAbsent(path[4], key -> new ArrayList<>());
            if (post) {
                String subscription = "{\"subscription\":{\"id\":" + quote("sub_" + path[4] + "_" + (subscriptions.size() + 1))
                        + ",\"customer_id\":" + quote(path[4]) + ",\"plan_id\":" + quote(form(exchange).get("plan_id"))
                        + ",\"status\":\"unpaid\"},\"customer\":" + mCustomers.get(path[4]) + "}";
                subscriptions.add(subscription);
                answer(exchange, 200, subscription);
            } else {
                answer(exchange, 200, "{\"list\":[" + String.join(",", subscriptions) + "]}");
            }
        } else {
            answer(exchange, 404, "{\"message\":\"Not found\",\"api_error_code\":\"resource_not_found\"}");
        }
    }

    /** A post's comments page by page; a POST signed by the app adds one to the post. */
    private void comments(HttpExchange exchange) throws IOException {
        Map<String, String> query = fields(exchange.getRequestURI().getRawQuery());
        String post = query.getOrDefault("post", "");
        String author = query.getOrDefault("author_name", "");
        String content = query.getOrDefault("content", "");
        if (!post.matches("\\d+")) {
            answer(exchange, 400, "{\"code\":\"rest_invalid_param\",\"message\":\"Invalid parameter(s): post\"}");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            List<String> comments = mComments.getOrDefault(post, List.of());
            int first = Math.min(comments.size(), Math.max(0, Integer.parseInt(query.getOrDefault("page", "1")) - 1) * COMMENTS_PAGE_SIZE);
            answer(exchange, 200, "[" + String.join(",", comments.subList(first, Math.min(first + COMMENTS_PAGE_SIZE, comments.size()))) + "]");
        } else if (!signed(exchange)) {
            answer(exchange, 401, "{\"code\":\"rest_cannot_create\",\"message\":\"Sorry, you are not allowed to create this comment.\"}");
        } else if (author.isEmpty() || content.isEmpty()) {
            answer(exchange, 400, "{\"code\":\"rest_comment_content_invalid\",\"message\":\"Invalid comment content.\"}");
        } else {
            answer(exchange, 201, addComment(post, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                    author, "<p>" + content.replace("\n", "<br />") + "</p>", true));
        }
    }

    /** Stores a comment of the post, the newest first or after the others, and gives its JSON. */
    private String addComment(String post, String date, String author, String content, boolean newest) {
        String json = "{\"id\":" + ++mCommentId + ",\"post\":" + post + ",\"date\":" + quote(date)
                + ",\"author_name\":" + quote(author) + ",\"content\":{\"rendered\":" + quote(content) + "}}";
        List<String> comments = mComments.computeIfAbsent(post, key -> new ArrayList<>());
        comments.add(newest ? 0 : comments.size(), json);
        return json;
    }

    /**
     * True when the request has the app's Basic credentials and its query the app's OAuth 1.0a keys with a right
     * HMAC-SHA1 signature of the method, the URL and the sorted parameters.
     */
    private static boolean signed(HttpExchange exchange) {
        List<String[]> parameters = new ArrayList<>();
        Map<String, String> oauth = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] field = pair.split("=", 2);
            String name = URLDecoder.decode(field[0], StandardCharsets.UTF_8);
            String value = field.length == 2 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "";
            oauth.put(name, value);
            if (!"oauth_signature".equals(name)) {
                parameters.add(new String[] {percent(name), percent(value)});
            }
        }
        parameters.sort(Comparator.comparing((String[] parameter) -> parameter[0]).thenComparing(parameter -> parameter[1]));
        StringJoiner normalized = new StringJoiner("&");
        parameters.forEach(parameter -> normalized.add(parameter[0] + "=" + parameter[1]));
        String base = exchange.getRequestMethod() + "&" + percent("http://" + exchange.getRequestHeaders().getFirst("Host").toLowerCase()
                + exchange.getRequestURI().getRawPath()) + "&" + percent(normalized.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((percent(CONSUMER_SECRET) + "&" + percent(TOKEN_SECRET)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            return ("Basic " + Base64.getEncoder().encodeToString(COMMENTS_LOGIN.getBytes(StandardCharsets.UTF_8)))
                    .equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    && CONSUMER_KEY.equals(oauth.get("oauth_consumer_key")) && TOKEN.equals(oauth.get("oauth_token"))
                    && "HMAC-SHA1".equals(oauth.get("oauth_signature_method"))
                    && oauth.containsKey("oauth_timestamp") && oauth.containsKey("oauth_nonce")
                    && signature.equals(oauth.get("oauth_signature"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** OAuth's percent-encoding (RFC 3986 unreserved characters stay). */
    private static String percent(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** The fields of a form-encoded request body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The fields of form-encoded text (a body or a query; none when null). */
    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : String.valueOf(text).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The first string value of the key in the JSON text, or null. */
    private static String jsonString(String json, String key) {
        Matcher value = Pattern.compile(quote(key) + "\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return value.find() ? value.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    /** Answers with the status and the JSON text. */
    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    /**
     * The video provider of the articles' videos (My Video Place): GET /mvp/{vid} is its player page, GET
     * /mvp/{vid}.png its thumbnail (in the colour of the article's first picture); 404 for an unknown vid.
     */
    private void video(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/mvp/".length());
        String vid = name.replaceFirst("\\.png$", "");
        for (String[] article : mArticles) {
            if (article[4].equals(vid)) {
                String thumbnail = vid + ".png";
                if (name.equals(thumbnail)) {
                    send(exchange, "image/png", png(Integer.parseInt(article[3].split(",")[0], 16), 640, 360));
                } else {
                    send(exchange, "text/html; charset=UTF-8", ("<html><body style=\"margin:0;background:#000000\">"
                            + "<video controls style=\"width:100%\" poster=\"" + thumbnail + "\"></video>"
                            + "<p style=\"color:#ffffff\">" + article[6] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
        }
        send(exchange, null, null);
    }

    /** Answers 200 with the body, or 404 when there is none. */
    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
