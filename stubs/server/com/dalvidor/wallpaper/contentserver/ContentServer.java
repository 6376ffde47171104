// Stand-in for the app's content server, which can't be had here (stubs/). It serves the catalog
// of stubs/catalog.txt on the settings of stubs/content-server.properties (host, port, paths, key
// header, request field names). Plain JDK 17; tests and a launcher start it in-process.
package com.dalvidor.wallpaper.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {

    private static final int WALLPAPER_PAGE_SIZE = 10;
    private static final int RINGTONE_PAGE_SIZE = 10;

    private record MoreApp(String name, String logo, String url) { }
    private record Banner(String file, String url) { }
    private record WallCat(String id, String name, String image) { }
    private record Wallpaper(String category, String id, String file) { }
    private record Ringtone(String category, String id, String name, String duration) { }

    private final Properties settings;
    private String versionCode = "1";
    private boolean hardUpdate = false;
    private String redirectUrl = "";
    private final List<MoreApp> moreApps = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    private final List<WallCat> wallCats = new ArrayList<>();
    private final List<Wallpaper> wallpapers = new ArrayList<>();
    private final Map<String, String> ringCats = new LinkedHashMap<>();
    private final List<Ringtone> ringtones = new ArrayList<>();
    /** Files the catalog lists: name -> {width, height} for images, {0, 0} for audio. */
    private final Map<String, int[]> files = new HashMap<>();
    private final Map<String, byte[]> fileCache = new ConcurrentHashMap<>();

    private HttpServer server;
    private ExecutorService executor;

    public ContentServer(Properties settings, Path catalog) throws IOException {
        this.settings = settings;
        List<String> lines = Files.readAllLines(catalog, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (f[0]) {
                case "version" -> { need(f, 4, n); versionCode = f[1]; hardUpdate = Boolean.parseBoolean(f[2]); redirectUrl = f[3]; }
                case "moreapp" -> { need(f, 4, n); moreApps.add(new MoreApp(f[1], f[2], f[3])); files.put(f[2], new int[] {96, 96}); }
                case "banner" -> { need(f, 3, n); banners.add(new Banner(f[1], f[2])); files.put(f[1], new int[] {240, 400}); }
                case "wallcat" -> { need(f, 4, n); wallCats.add(new WallCat(f[1], f[2], f[3])); files.put(f[3], new int[] {240, 400}); }
                case "wallpaper" -> { need(f, 4, n); wallpapers.add(new Wallpaper(f[1], f[2], f[3])); files.put(f[3], new int[] {240, 400}); }
                case "ringcat" -> { need(f, 3, n); ringCats.put(f[1], f[2]); }
                case "ringtone" -> { need(f, 5, n); ringtones.add(new Ringtone(f[1], f[2], f[3], f[4])); files.put(f[2] + ".mp3", new int[] {0, 0}); }
                default -> throw new IOException(catalog + ":" + (n + 1) + ": unknown record " + f[0]);
            }
        }
    }

    private static void need(String[] f, int count, int line) throws IOException {
        if (f.length != count) throw new IOException("catalog line " + (line + 1) + ": expected " + count + " fields, got " + f.length);
    }

    public static Properties settings(Path file) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    public void start() throws IOException {
        String host = setting("host");
        int port = Integer.parseInt(setting("port"));
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    public String baseUrl() {
        return "http://" + setting("host") + ":" + setting("port") + "/";
    }

    private String setting(String key) {
        String v = settings.getProperty(key);
        if (v == null) throw new IllegalStateException("missing setting " + key);
        return v.trim();
    }

    private String filesUrl() {
        return baseUrl() + setting("files_path");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            dispatch(ex);
        } catch (RuntimeException e) {
            json(ex, 500, "{\"error\":" + q(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String filesPrefix = "/" + setting("files_path");
        if (path.startsWith(filesPrefix) && (method.equals("GET") || method.equals("POST"))) {
            serveFile(ex, path.substring(filesPrefix.length()));
            return;
        }
        String endpoint = null;
        for (String key : new String[] {"more_apps_path", "wallpaper_category_path", "wallpaper_list_path", "ringtone_list_path"}) {
            if (path.equals("/" + setting(key))) endpoint = key;
        }
        if (endpoint == null) {
            json(ex, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (!method.equals("POST")) {
            json(ex, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        Map<String, String> form = parseForm(ex.getRequestBody());
        if (!endpoint.equals("more_apps_path")) {
            String key = ex.getRequestHeaders().getFirst(setting("key_name"));
            if (key == null || !key.equals(setting("key_value"))) {
                json(ex, 401, "{\"error\":\"wrong key\"}");
                return;
            }
        }
        String missing = missingField(endpoint, form);
        if (missing != null) {
            json(ex, 400, "{\"error\":" + q("missing field " + missing) + "}");
            return;
        }
        try {
            switch (endpoint) {
                case "more_apps_path" -> json(ex, 200, moreApps());
                case "wallpaper_category_path" -> json(ex, 200, wallpaperCategories());
                case "wallpaper_list_path" -> json(ex, 200, wallpaperList(form));
                default -> json(ex, 200, ringtoneList(form));
            }
        } catch (NumberFormatException e) {
            json(ex, 400, "{\"error\":" + q("bad number: " + e.getMessage()) + "}");
        }
    }

    private String missingField(String endpoint, Map<String, String> form) {
        // The ringtone requests carry no package.
        List<String> required = new ArrayList<>();
        if (!endpoint.equals("ringtone_list_path")) required.add(setting("package_field"));
        if (endpoint.equals("wallpaper_list_path") || endpoint.equals("ringtone_list_path")) {
            required.add(setting("category_field"));
            required.add(setting("page_field"));
        }
        for (String field : required) if (!form.containsKey(field)) return field;
        return null;
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(k, v);
        }
        return form;
    }

    // ---------------------------------------------------------------- endpoints

    private String moreApps() {
        StringBuilder apps = new StringBuilder();
        for (MoreApp a : moreApps) {
            if (apps.length() > 0) apps.append(',');
            apps.append("{\"name\":").append(q(a.name())).append(",\"logo\":").append(q(filesUrl() + a.logo()))
                .append(",\"url\":").append(q(a.url())).append('}');
        }
        StringBuilder ads = new StringBuilder();
        for (Banner b : banners) {
            if (ads.length() > 0) ads.append(',');
            ads.append("{\"banner\":").append(q(filesUrl() + b.file())).append(",\"url\":").append(q(b.url())).append('}');
        }
        return "{\"data\":{\"hard_update\":" + hardUpdate + ",\"version_code\":" + q(versionCode)
            + ",\"redirect_url\":" + q(redirectUrl) + ",\"moreApp\":[" + apps + "],\"bannerAds\":[" + ads + "]}}";
    }

    private String wallpaperCategories() {
        StringBuilder sb = new StringBuilder();
        for (WallCat c : wallCats) {
            if (sb.length() > 0) sb.append(',');
            sb.append("{\"name\":").append(q(c.name())).append(",\"image\":").append(q(filesUrl() + c.image()))
              .append(",\"id\":").append(q(c.id())).append('}');
        }
        return "{\"data\":[" + sb + "]}";
    }

    private String wallpaperList(Map<String, String> form) {
        String category = form.get(setting("category_field")).trim();
        int page = Integer.parseInt(form.get(setting("page_field")).trim());
        List<Wallpaper> all = wallpapers.stream().filter(w -> w.category().equals(category)).toList();
        int pages = (all.size() + WALLPAPER_PAGE_SIZE - 1) / WALLPAPER_PAGE_SIZE;
        StringBuilder sb = new StringBuilder();
        for (Wallpaper w : page(all, page - 1, WALLPAPER_PAGE_SIZE)) {
            if (sb.length() > 0) sb.append(',');
            sb.append("{\"url\":").append(q(filesUrl() + w.file())).append(",\"id\":").append(q(w.id())).append('}');
        }
        return "{\"count\":" + pages + ",\"data\":[" + sb + "]}";
    }

    private String ringtoneList(Map<String, String> form) {
        String category = form.get(setting("category_field")).trim();
        int firstPage = Integer.parseInt(settings.getProperty("ringtone_first_page", "0").trim());
        int page = Integer.parseInt(form.get(setting("page_field")).trim());
        List<Ringtone> all = ringtones.stream().filter(r -> r.category().equals(category)).toList();
        List<Ringtone> rows = page(all, page - firstPage, RINGTONE_PAGE_SIZE);
        if (rows.isEmpty()) return "{\"status\":\"0\"}";
        StringBuilder sb = new StringBuilder();
        for (Ringtone r : rows) {
            if (sb.length() > 0) sb.append(',');
            sb.append("{\"name\":").append(q(r.name())).append(",\"audio_id\":").append(q(r.id()))
              .append(",\"audio\":").append(q(r.id() + ".mp3")).append(",\"duration\":").append(q(r.duration())).append('}');
        }
        return "{\"status\":\"1\",\"AUDIO_URL\":" + q(filesUrl()) + ",\"data\":[" + sb + "]}";
    }

    private static <T> List<T> page(List<T> all, int index, int size) {
        long from = (long) index * size;
        if (index < 0 || from >= all.size()) return List.of();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange ex, String name) throws IOException {
        int[] size = files.get(name);
        if (size == null) {
            json(ex, 404, "{\"error\":\"no such file\"}");
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
            : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
            : lower.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        byte[] body = fileCache.computeIfAbsent(name, n -> makeFile(n, size));
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] makeFile(String name, int[] size) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp3")) return silentMp3(name);
        String format = lower.endsWith(".png") ? "png" : "jpg";
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, size[0], size[1]);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(img, format, out)) throw new IOException("no ImageIO writer for " + format);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An empty ID3v2.3 tag followed by silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). */
    private static byte[] silentMp3(String name) {
        int frames = 10 + Math.floorMod(name.hashCode(), 10);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0x64;
        for (int i = 0; i < frames; i++) out.writeBytes(frame);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON string literal. */
    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }

    // ---------------------------------------------------------------- launcher

    public static void main(String[] args) throws IOException {
        Path props = Paths.get(args.length > 0 ? args[0] : "stubs/content-server.properties");
        Path catalog = Paths.get(args.length > 1 ? args[1] : "stubs/catalog.txt");
        ContentServer cs = new ContentServer(settings(props), catalog);
        cs.start();
        System.out.println(cs.baseUrl());
    }
}
