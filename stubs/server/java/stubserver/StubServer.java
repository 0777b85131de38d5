// Stand-in for the news web service this machine lacks: serves the menu, section feeds, single articles and pictures from stubs/server/data/news.txt.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Small HTTP server on localhost answering the news app's web service calls in the JSON the app's parsers read:
 * GET /menu, GET /section/{key}[?page=N] (pages from 0, a page past the end holds no packages), GET /article/{id}
 * and GET /img/{rrggbb}-{width}x{height}.png (a solid colour picture). The data is read from
 * stubs/server/data/news.txt, relative to the working directory. Later services get their own context in start.
 */
public class StubServer {

    private static final int DEFAULT_PORT = 8089;
    private static final int PAGE_SIZE = 4;
    private static final Path DATA_FILE = Paths.get("stubs", "server", "data", "news.txt");
    private static final Pattern PAGE = Pattern.compile("(?:^|&)page=(\\d+)");
    private static final Pattern PICTURE = Pattern.compile("/img/([0-9a-fA-F]{6})-(\\d+)x(\\d+)\\.png");

    /** Section key to its fields: key, label, colour, is_free, in menu. */
    private final Map<String, String[]> mSections = new LinkedHashMap<>();
    /** Articles in file order: id, section, access, picture colours, video id, fore-title, title, authors, chapo, body. */
    private final List<String[]> mArticles = new ArrayList<>();
    /** Publication dates count back from the start, in seconds. */
    private final long mStartSeconds = System.currentTimeMillis() / 1000;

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
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/menu", exchange -> send(exchange, "application/json; charset=UTF-8", stub.menu()));
        server.createContext("/section/", exchange -> send(exchange, "application/json; charset=UTF-8", stub.feed(exchange)));
        server.createContext("/article/", exchange -> send(exchange, "application/json; charset=UTF-8", stub.article(exchange)));
        server.createContext("/img/", exchange -> send(exchange, "image/png", picture(exchange)));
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
