/*
 * Unlike Instagram, this server checks the session cookie only for the reels tray. Search and reel
 * media answer without one, and media is read from local files beside users.txt.
 */
package instagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Instagram's private API, which can't be had here: an HTTP server on 127.0.0.1
 * that answers the calls StoryFetcher makes from data/users.txt and serves the media files beside
 * it. Point StoryFetcher at it with the system property "instagram.api" set to address().
 */
public class InstagramServer {
    private final File dataDir;
    private final List<String[]> users = new ArrayList<>();
    private final HttpServer server;

    public InstagramServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String line : Files.readAllLines(new File(dataDir, "users.txt").toPath())) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                users.add(line.trim().split("\\s+"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        try {
            if (path.startsWith("/media/")) {
                body = Files.readAllBytes(new File(dataDir, new File(path).getName()).toPath());
            } else {
                JSONObject json = new JSONObject();
                if (path.equals("/api/v1/feed/reels_tray/")) {
                    String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                    if (cookie == null || !cookie.matches("(.*; *)?sessionid=[^;]+.*")) {
                        status = 403;
                        json.put("message", "login_required").put("status", "fail");
                    } else {
                        JSONArray tray = new JSONArray();
                        for (String[] user : users) {
                            if (user.length > 3) {
                                tray.put(new JSONObject().put("id", user[0]).put("user", user(user)));
                            }
                        }
                        json.put("tray", tray);
                    }
                } else if (path.equals("/api/v1/users/search/")) {
                    String query = exchange.getRequestURI().getRawQuery();
                    String q = query != null && query.startsWith("q=") ? URLDecoder.decode(query.substring(2), "UTF-8") : "";
                    JSONArray found = new JSONArray();
                    for (String[] user : users) {
                        if (user[1].contains(q)) {
                            found.put(user(user));
                        }
                    }
                    json.put("users", found);
                } else if (path.matches("/api/v1/feed/user/\\w+/reel_media/")) {
                    String pk = path.split("/")[5];
                    JSONArray items = new JSONArray();
                    for (String[] user : users) {
                        for (int i = 3; i < user.length && user[0].equals(pk); i++) {
                            items.put(item(user[i]));
                        }
                    }
                    json.put("items", items);
                } else {
                    status = 404;
                }
                body = json.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | JSONException e) {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject user(String[] user) throws JSONException {
        return new JSONObject().put("pk", user[0]).put("username", user[1]).put("profile_pic_url", media(user[2]));
    }

    private JSONObject item(String file) throws JSONException {
        boolean video = file.endsWith(".mp4");
        JSONObject item = new JSONObject().put("media_type", video ? 2 : 1).put("image_versions2",
                new JSONObject().put("candidates", new JSONArray().put(new JSONObject().put("url", media(file.replace(".mp4", ".jpg"))))));
        if (video) {
            item.put("video_versions", new JSONArray().put(new JSONObject().put("url", media(file))));
        }
        return item;
    }

    private String media(String file) {
        return address() + "/media/" + file;
    }
}
