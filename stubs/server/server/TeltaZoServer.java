// Stand-in for the app's server, which can't be had: a small HTTP server on loopback that answers
// from the files in stubs/server/data. "{server}" in a served file becomes this server's address.
//   GET /item/video?item_id=ID            data/video/ID.json, or {"err":-114} when there is none
//   GET /item/video?...&playlist_id=P     the video named on the first line of data/playlist/P.txt
//   GET /audience_network                 {"err":0}
//   GET /json                             {"ip":"..."}, the caller's address as seen on the connection
//                                         (LocationRequest's lookups; no country data here)
//   GET /                                 data/index.html
//   GET /player_detail                    data/player_detail.html
//   GET /any/other/file                   data/any/other/file (the subtitles' .srt files)
// Run: java server.TeltaZoServer [port] (8080 by default).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class TeltaZoServer {

    static final String NOT_FOUND = "{\"err\":-114}";

    private final HttpServer mServer;
    private final File mData;
    private final String mAddress;

    public TeltaZoServer(int port, File data) throws IOException {
        mData = data;
        mAddress = "http://localhost:" + port;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new TeltaZoServer(port, dataFolder()).start();
        System.out.println("TeltaZo server stand-in on http://localhost:" + port);
    }

    /**
     * The data folder beside this file, found from the project's root or from stubs/server.
     */
    public static File dataFolder() {
        File data = new File("stubs/server/data");
        return data.isDirectory() ? data : new File("data");
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        String type = "text/html; charset=utf-8";
        if (path.equals("/item/video")) {
            type = "application/json; charset=utf-8";
            body = video(query.get("item_id"), query.get("playlist_id"));
        } else if (path.equals("/audience_network")) {
            type = "application/json; charset=utf-8";
            body = "{\"err\":0}";
        } else if (path.equals("/json")) {
            type = "application/json; charset=utf-8";
            body = "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}";
        } else if (path.equals("/") || path.equals("/player_detail")) {
            body = read(path.equals("/") ? "index.html" : "player_detail.html");
        } else {
            type = "text/plain; charset=utf-8";
            body = path.contains("..") ? null : read(path.substring(1));
        }
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String video(String itemId, String playlistId) throws IOException {
        String id = itemId;
        if (playlistId != null) {
            String list = read("playlist/" + name(playlistId) + ".txt");
            id = list == null ? null : list.trim().split("\\s+")[0];
        }
        String record = id == null ? null : read("video/" + name(id) + ".json");
        return record == null ? NOT_FOUND : record;
    }

    /**
     * Keeps an id to the characters a file name may hold here.
     */
    static String name(String id) {
        return id.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    String read(String name) throws IOException {
        File file = new File(mData, name);
        if (!file.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{server}", mAddress);
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
