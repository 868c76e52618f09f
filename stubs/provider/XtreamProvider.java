/*
 * Stand-in for an IPTV provider's panel server, which the app's "Refresh movie data" reads and which
 * cannot be had here. Serves, on 127.0.0.1, from streams.tsv beside this file:
 *   /player_api.php?username=U&password=P&action=get_live_streams|get_vod_streams|get_series  (JSON arrays)
 *   /get.php?username=U&password=P&type=m3u_plus                                               (M3U playlist)
 * A wrong user name or password gets no data: {"user_info":{"auth":0}} or an empty playlist body.
 * Run: java stubs/provider/XtreamProvider.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XtreamProvider {
    static String user, pass;
    /** kind, id, name, category id, category name, tv_archive */
    static final List<String[]> streams = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path source = Path.of(XtreamProvider.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (String line : Files.readAllLines(source.resolveSibling("streams.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            if (f[0].equals("account")) { user = f[1]; pass = f[2]; } else streams.add(f);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/player_api.php", XtreamProvider::playerApi);
        server.createContext("/get.php", XtreamProvider::playlist);
        server.start();
        System.out.println("Provider on http://127.0.0.1:" + args[0] + " (" + user + " / " + pass + ")");
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static boolean signedIn(Map<String, String> q) {
        return user.equals(q.get("username")) && pass.equals(q.get("password"));
    }

    static void playerApi(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (!signedIn(q)) { send(ex, "application/json", "{\"user_info\":{\"auth\":0}}"); return; }
        // A missing or unknown action gets an empty array here, whereas a real panel answers a
        // signed-in request without an action with the account's user and server info.
        String kind = switch (String.valueOf(q.get("action"))) {
            case "get_live_streams" -> "live";
            case "get_vod_streams" -> "movie";
            case "get_series" -> "series";
            default -> "";
        };
        StringBuilder json = new StringBuilder("[");
        for (String[] s : streams) {
            if (!s[0].equals(kind)) continue;
            if (json.length() > 1) json.append(',');
            // Items carry only an id, a name and a category id, plus tv_archive for live streams,
            // while a real panel's items also carry fields such as num, stream_icon and, for
            // films, container_extension.
            json.append('{').append(kind.equals("series") ? "\"series_id\":" : "\"stream_id\":").append(s[1])
                .append(",\"name\":\"").append(s[2].replace("\\", "\\\\").replace("\"", "\\\""))
                .append("\",\"category_id\":\"").append(s[3]).append('"');
            if (kind.equals("live")) json.append(",\"tv_archive\":").append(s[5]);
            json.append('}');
        }
        send(ex, "application/json", json.append(']').toString());
    }

    static void playlist(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (!signedIn(q) || !"m3u_plus".equals(q.get("type"))) { send(ex, "audio/x-mpegurl", ""); return; }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (String[] s : streams) {
            String tvgId = s[0].equals("live") ? s[2].toLowerCase().replace(" ", "") + ".tv" : "";
            m3u.append("#EXTINF:-1 tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(s[2])
                .append("\" group-title=\"").append(s[4]).append("\",").append(s[2]).append('\n')
                .append(base).append('/').append(s[0]).append('/').append(user).append('/').append(pass).append('/')
                .append(s[1]).append(s[0].equals("live") ? ".ts" : ".mp4").append('\n');
        }
        send(ex, "audio/x-mpegurl", m3u.toString());
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
