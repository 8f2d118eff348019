// Stand-in for the site the app reads (www.solvelia.org), which can't be reached here: a small
// server on the JDK's HTTP server. From posts.tsv beside this file it serves the three tab pages,
// the search results (posts whose title holds the query), each post's image and each user's avatar
// (plain generated JPEGs) and each post's video (a small placeholder file), in the HTML that the
// app's parsers read. Start it from the project's root: java stubs/site/StubSite.java PORT
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class StubSite {

    /** Paths of the tabs Süpırlar, Güzideler and Yeniler, in that order. */
    private static final List<String> TAB_PATHS = Arrays.asList("/supir", "/guzide", "/yeni");
    /** The placeholder video: an MP4 file type box and nothing more. */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    public static HttpServer start(int port) throws IOException {
        // Columns: id (six characters), title, owner, user id, comment count, video (y/n), tabs.
        List<String[]> posts = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/site/posts.tsv"), StandardCharsets.UTF_8)) {
            posts.add(line.split("\t"));
        }
        posts.remove(0);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            boolean search = path.equals("/ara");
            if (path.endsWith(".jpg")) {
                send(exchange, "image/jpeg", jpeg(path.hashCode()));
            } else if (path.endsWith(".mp4")) {
                send(exchange, "video/mp4", VIDEO);
            } else if (search || TAB_PATHS.contains(path)) {
                String query = exchange.getRequestURI().getRawQuery();
                String text = URLDecoder.decode(query == null ? "" : query.replaceFirst("^q=", ""), "UTF-8").toLowerCase(Locale.ROOT);
                String tab = String.valueOf(TAB_PATHS.indexOf(path));
                StringBuilder html = new StringBuilder("<html><body>");
                for (String[] post : posts) {
                    if (search ? post[1].toLowerCase(Locale.ROOT).contains(text) : post[6].contains(tab)) {
                        html.append(search ? searchItem(base, post) : feedItem(base, post));
                    }
                }
                send(exchange, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** A post as a search result: its link, title and thumbnail, and its video if it has one. */
    private static String searchItem(String base, String[] post) {
        return "<a class=\"bobi-search-item\" href=\"/monte/m--" + post[0] + "\" title=\"" + post[1]
                + "\" style=\"background-image: url('" + imageUrl(base, post) + "')\">" + video(base, post) + "</a>";
    }

    /** A post on a tab page, with the six-character id at characters 14 to 19 of its HTML. */
    private static String feedItem(String base, String[] post) {
        return "<div data-id=\"" + post[0] + "\" class=\"bobi-feed-item\">"
                + "<div class=\"bobi-feed-headline uk-grid uk-grid-small\">" + post[1] + "</div>"
                + (post[5].equals("y") ? video(base, post)
                : "<figure class=\"bobi-feed-image postImageWrapper uk-border-rounded\"><img src=\""
                + imageUrl(base, post) + "\" style=\"width: 100%\"></figure>")
                + "<div class=\"uk-thumbnail-caption uk-text-small\">" + post[2] + "</div>"
                + "<input id=\"userid\" value=\"" + post[3] + "\">"
                + "<span class=\"commentCount\">" + post[4] + "</span></div>";
    }

    /** A video post's image is its video's address with .jpg, as the app's parser expects. */
    private static String imageUrl(String base, String[] post) {
        return base + (post[5].equals("y") ? "/video/" : "/image/") + post[0] + ".jpg";
    }

    private static String video(String base, String[] post) {
        return post[5].equals("y") ? "<figure class=\"bobi-feed-image postImageWrapper uk-border-rounded\"><video>"
                + "<source type=\"video/mp4\" src=\"" + base + "/video/" + post[0] + ".mp4\"></video></figure>" : "";
    }

    /** A 64 by 64 JPEG of one colour, taken from the path, so each image looks different. */
    private static byte[] jpeg(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(seed & 0xFFFFFF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Stub site on http://127.0.0.1:" + args[0]);
    }
}
