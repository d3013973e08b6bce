// Local replacement, for runs and tests, of the three outside services the app calls: the movie
// database API with its images, the image search API and the voice review server. One HTTP server
// on a loopback port does the work on a data folder: movies.json (the now_playing answer),
// images/ (the image files) and search.json (the searchable images: title, image file, page);
// uploaded reviews are kept in an uploads folder.
package com.torrobex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class LocalServer {
    private static final Pattern KEY = Pattern.compile("[A-Za-z0-9]+");
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9@._-]+");

    private final HttpServer server;
    private final Path data;
    private final Path uploads;

    private LocalServer(Path data, Path uploads) throws IOException {
        this.data = data;
        this.uploads = uploads;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The query string, including any api_key or page parameter, is ignored, so every call
        // gets the same movies.json, while the movie database API checks the key and pages its
        // results.
        server.createContext("/3/movie/now_playing", ex -> send(ex, 200, Files.readAllBytes(data.resolve("movies.json"))));
        server.createContext("/images/", ex -> sendFile(ex, data.resolve("images"), ex.getRequestURI().getPath().substring(8)));
        server.createContext("/search", ex -> json(ex, () -> search(ex)));
        server.createContext("/voices/upload", this::upload);
        server.createContext("/voices/list", ex -> json(ex, () -> list(ex)));
        server.createContext("/voices/files/", ex -> {
            String[] parts = ex.getRequestURI().getPath().substring(14).split("/");
            sendFile(ex, uploads.resolve(parts.length == 2 && KEY.matcher(parts[0]).matches() ? parts[0] : "-"), parts[parts.length - 1]);
        });
        server.start();
    }

    public static LocalServer start(Path data, Path uploads) throws IOException {
        return new LocalServer(data, uploads);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's four service settings at this server. */
    public void setAppProperties() {
        System.setProperty("torrobex.movies", url() + "/3/movie/");
        System.setProperty("torrobex.images", url() + "/images");
        System.setProperty("torrobex.search", url() + "/search");
        System.setProperty("torrobex.voices", url() + "/voices/");
    }

    public void stop() {
        server.stop(0);
    }

    /** Items whose title holds every word of q, at most ten, as the custom search JSON API gives them. */
    private Object search(HttpExchange ex) throws IOException, JSONException {
        // Only q is read; the key and cx parameters that the custom search JSON API requires are
        // ignored, and matching is on title words alone, so an entry whose title lacks any query
        // word is dropped.
        List<String> words = Arrays.asList(words(query(ex).getOrDefault("q", "")));
        JSONArray entries = new JSONArray(Files.readString(data.resolve("search.json")));
        JSONArray items = new JSONArray();
        // The start parameter is never read, so only the first ten matches can be fetched, whereas
        // the real API pages further through start.
        for (int i = 0; i < entries.length() && items.length() < 10; i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (Arrays.asList(words(entry.getString("title"))).containsAll(words)) {
                items.put(new JSONObject().put("title", entry.getString("title"))
                        .put("link", url() + "/images/" + entry.getString("image"))
                        .put("image", new JSONObject().put("contextLink", entry.getString("page"))));
            }
        }
        return new JSONObject().put("items", items);
    }

    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String key = q.getOrDefault("key", "");
        String name = q.getOrDefault("name", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!"POST".equals(ex.getRequestMethod()) || !KEY.matcher(key).matches() || !NAME.matcher(name).matches()
                || !name.startsWith(key + "___") || body.length == 0) {
            send(ex, 400, new byte[0]);
            return;
        }
        Files.createDirectories(uploads.resolve(key));
        Files.write(uploads.resolve(key).resolve(name), body);
        send(ex, 200, new byte[0]);
    }

    /** The reviews kept for a movie key: the reviewer is the part of the file name between the "___" marks. */
    private Object list(HttpExchange ex) throws IOException, JSONException {
        String key = query(ex).getOrDefault("key", "");
        Path folder = uploads.resolve(KEY.matcher(key).matches() ? key : "-");
        JSONArray reviews = new JSONArray();
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                for (String name : files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList())) {
                    String[] parts = name.split("___");
                    reviews.put(new JSONObject().put("reviewer", parts.length > 1 ? parts[1] : name)
                            .put("url", url() + "/voices/files/" + key + "/" + name));
                }
            }
        }
        return reviews;
    }

    private interface JsonAnswer {
        Object get() throws IOException, JSONException;
    }

    private static void json(HttpExchange ex, JsonAnswer answer) throws IOException {
        try {
            send(ex, 200, answer.get().toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void sendFile(HttpExchange ex, Path folder, String name) throws IOException {
        Path file = folder.resolve(name);
        if (NAME.matcher(name).matches() && Files.isRegularFile(file)) {
            send(ex, 200, Files.readAllBytes(file));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> values = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String[] words(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9 ]", " ").trim().split("\\s+");
    }
}
