/*
 * Stand-in for the comic API server: answers the app's requests on 127.0.0.1 from the shipped
 * data set comics.json. Not the real service.
 *
 * Endpoints (BASE = start()'s return value, ends with '/'):
 *   GET {manga|manhwa|manhua}/page/N  list of comics of that type, 10 per page ([] past the end)
 *   GET search/Q                      comics whose title contains Q (case-insensitive)
 *   GET komik/SLUG                    [one object]: details + "data" chapter list (newest first)
 *   GET chapter/SLUG/N                chapter object: status, title, chapter, thumb, image[], ...
 *   GET img/RRGGBB.png                a small solid-colour PNG
 *   GET comment/TITLE                 comments posted on TITLE (name, comment, time), oldest first
 *   POST comment/TITLE                form name=..&comment=..; stores it
 *   POST bug                          form title=..&message=..; stores the report
 *   GET subscription/EMAIL            {"email", "pro"}: this stand-in sells nothing, so always unpaid
 */
package com.telvavio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class ComicApiServer {
    private static final int PAGE_SIZE = 10;
    private final JsonArray comics;
    private final java.util.Map<String, JsonArray> comments = new java.util.concurrent.ConcurrentHashMap<>();
    /** Bug reports received, in order. */
    public final java.util.List<JsonObject> bugReports = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private int port;

    public ComicApiServer() {
        try (InputStream in = ComicApiServer.class.getResourceAsStream("comics.json")) {
            if (in == null) throw new IllegalStateException("comics.json missing");
            comics = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:41234/;
     * started again after stop(), it takes the same port, so the app's stored URLs still reach it.
     */
    public synchronized String start() throws IOException {
        if (server != null) return base;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port + "/";
        return base;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String baseUrl() { return base; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] p = path.replaceAll("^/+", "").split("/");
            for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], "UTF-8");
            if (p.length == 3 && p[1].equals("page") && isType(p[0])) {
                json(ex, 200, list(p[0], parseInt(p[2], 1)));
            } else if (p.length == 2 && p[0].equals("search")) {
                json(ex, 200, search(p[1]));
            } else if (p.length == 1 && p[0].equals("search")) {
                json(ex, 200, new JsonArray());
            } else if (p.length == 2 && p[0].equals("komik") && find(p[1]) != null) {
                JsonArray arr = new JsonArray();
                arr.add(detail(find(p[1])));
                json(ex, 200, arr);
            } else if (p.length == 3 && p[0].equals("chapter") && find(p[1]) != null && chapterIndex(find(p[1]), p[2]) >= 0) {
                json(ex, 200, chapter(find(p[1]), p[2]));
            } else if (p.length == 2 && p[0].equals("comment") && ex.getRequestMethod().equals("POST")) {
                JsonObject c = form(ex);
                c.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new java.util.Date()));
                comments.computeIfAbsent(p[1], k -> new JsonArray()).add(c);
                json(ex, 200, c);
            } else if (p.length == 2 && p[0].equals("comment")) {
                json(ex, 200, comments.getOrDefault(p[1], new JsonArray()));
            } else if (p.length == 1 && p[0].equals("bug") && ex.getRequestMethod().equals("POST")) {
                JsonObject b = form(ex);
                bugReports.add(b);
                json(ex, 200, b);
            } else if (p.length == 2 && p[0].equals("subscription")) {
                JsonObject o = new JsonObject();
                o.addProperty("email", p[1]);
                o.addProperty("pro", false);
                json(ex, 200, o);
            } else if (p.length == 2 && p[0].equals("img") && p[1].matches("[0-9a-fA-F]{6}\\.png")) {
                byte[] png = png(Integer.parseInt(p[1].substring(0, 6), 16));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, png);
            } else {
                send(ex, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, ("{\"error\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static boolean isType(String s) { return s.equals("manga") || s.equals("manhwa") || s.equals("manhua"); }

    private static int parseInt(String s, int def) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; }
    }

    private JsonObject find(String slug) {
        for (JsonElement e : comics) if (e.getAsJsonObject().get("slug").getAsString().equals(slug)) return e.getAsJsonObject();
        return null;
    }

    private static String s(JsonObject o, String k) { return o.get(k).getAsString(); }

    private String img(JsonObject c) { return base + "img/" + s(c, "color") + ".png"; }

    private String chapterUrl(JsonObject c, String n) { return base + "chapter/" + s(c, "slug") + "/" + n; }

    private JsonArray list(String type, int page) {
        JsonArray all = new JsonArray();
        for (JsonElement e : comics) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "type").equalsIgnoreCase(type)) all.add(summary(c));
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) out.add(all.get(i));
        return out;
    }

    private JsonArray search(String q) {
        JsonArray out = new JsonArray();
        String needle = q.toLowerCase(Locale.ROOT).trim();
        for (JsonElement e : comics) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "title").toLowerCase(Locale.ROOT).contains(needle)) out.add(summary(c));
        }
        return out;
    }

    private JsonObject summary(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"title", "type", "score", "views", "colorized", "status"}) o.addProperty(k, s(c, k));
        o.addProperty("img", img(c));
        o.addProperty("url", base + "komik/" + s(c, "slug"));
        JsonArray ch = c.getAsJsonArray("chapters");
        JsonObject last = ch.get(ch.size() - 1).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("url", chapterUrl(c, s(last, "chapter")));
        data.addProperty("chapter", s(last, "chapter"));
        data.addProperty("time", s(last, "time"));
        o.add("data", data);
        return o;
    }

    private JsonObject detail(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("status_apk", 200);
        o.addProperty("version", 37);
        o.addProperty("limit", 5);
        for (String k : new String[]{"title", "type", "released", "status", "score", "synopsis"}) o.addProperty(k, s(c, k));
        o.addProperty("img", img(c));
        o.addProperty("cover", img(c));
        o.add("author", names(s(c, "author")));
        JsonArray genre = new JsonArray();
        for (JsonElement g : c.getAsJsonArray("genre")) genre.add(names(g.getAsString()).get(0));
        o.add("genre", genre);
        o.add("theme", new JsonArray());
        o.add("content", new JsonArray());
        JsonArray data = new JsonArray();
        JsonArray ch = c.getAsJsonArray("chapters");
        for (int i = ch.size() - 1; i >= 0; i--) {
            String n = s(ch.get(i).getAsJsonObject(), "chapter");
            JsonObject d = new JsonObject();
            d.addProperty("chapter", n);
            d.addProperty("url", chapterUrl(c, n));
            d.addProperty("download", chapterUrl(c, n));
            data.add(d);
        }
        o.add("data", data);
        return o;
    }

    private static JsonArray names(String name) {
        JsonArray a = new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        a.add(o);
        return a;
    }

    private static int chapterIndex(JsonObject c, String n) {
        JsonArray ch = c.getAsJsonArray("chapters");
        for (int i = 0; i < ch.size(); i++) if (s(ch.get(i).getAsJsonObject(), "chapter").equals(n)) return i;
        return -1;
    }

    private JsonObject chapter(JsonObject c, String n) {
        JsonArray ch = c.getAsJsonArray("chapters");
        int idx = chapterIndex(c, n);
        JsonObject info = ch.get(idx).getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("version", 37);
        o.addProperty("limit", 5);
        o.addProperty("title", s(c, "title") + " Chapter " + n);
        o.addProperty("chapter", n);
        o.addProperty("thumb", img(c));
        JsonArray images = new JsonArray();
        StringBuilder html = new StringBuilder();
        int pages = info.get("pages").getAsInt();
        for (int i = 0; i < pages; i++) {
            int rgb = (Integer.parseInt(s(c, "color"), 16) + i * 0x111111) & 0xffffff;
            String u = base + "img/" + String.format(Locale.ROOT, "%06x", rgb) + ".png";
            images.add(u);
            html.append("<img src='").append(u).append("'/>");
        }
        o.add("image", images);
        o.addProperty("image2", html.toString());
        if (idx + 1 < ch.size()) o.addProperty("next", chapterUrl(c, s(ch.get(idx + 1).getAsJsonObject(), "chapter")));
        if (idx > 0) o.addProperty("prev", chapterUrl(c, s(ch.get(idx - 1).getAsJsonObject(), "chapter")));
        return o;
    }

    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(16, 24, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 24; y++) for (int x = 0; x < 16; x++) image.setRGB(x, y, new Color(rgb).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject form(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) o.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return o;
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
