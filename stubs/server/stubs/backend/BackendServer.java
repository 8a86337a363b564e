// Stand-in for the app's backend (config, image pages, image files, icons, privacy page).
// Every answer is computed from a data folder (system property "backend.data", default "stubs/data"),
// read per request.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final int PAGE_SIZE = 20;
    private static final List<String> INT_KEYS = Arrays.asList("add_data", "clear_data_count");
    private static final List<String> LONG_KEYS = Arrays.asList(
            "rewarded_video_ad_impressions_interval", "last_update_data_interval");
    private static final List<String> BOOLEAN_KEYS = Arrays.asList(
            "check_google_rewarded_video_ad", "check_for_verify_installer_id");
    private static final List<String> STRING_KEYS = Arrays.asList(
            "notice_message", "rewarded_ad_unit_id", "banner_ad_unit_id");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/config", this::handleConfig);
        server.createContext("/app/images", this::handleImages);
        server.createContext("/images/preview/", ex -> sendFile(ex, "/images/preview/", "images", "image/jpeg"));
        server.createContext("/images/full/", ex -> sendFile(ex, "/images/full/", "images", "image/jpeg"));
        server.createContext("/icons/", ex -> sendFile(ex, "/icons/", "icons", "image/png"));
        server.createContext("/privacy", this::handlePrivacy);
        server.setExecutor(executor);
        server.start();
    }

    /** Read per request, so a test can point the stand-in at another data folder for a while. */
    private static File dataDir() {
        return new File(System.getProperty("backend.data", "stubs/data"));
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in at " + backend.baseUrl() + " serving " + dataDir().getAbsolutePath());
    }

    private void handleConfig(HttpExchange ex) throws IOException {
        Map<String, String> form = readForm(ex);
        if (form == null) {
            return;
        }
        Properties app = loadProperties("app.properties");
        JsonObject json = new JsonObject();
        if (!app.getProperty("package_name", "").equals(form.get("package_name"))) {
            json.addProperty("statuscode", 0);
            sendJson(ex, json);
            return;
        }
        json.addProperty("statuscode", 1);
        for (String key : app.stringPropertyNames()) {
            String value = app.getProperty(key).trim();
            if (INT_KEYS.contains(key)) {
                json.addProperty(key, Integer.parseInt(value));
            } else if (LONG_KEYS.contains(key)) {
                json.addProperty(key, Long.parseLong(value));
            } else if (BOOLEAN_KEYS.contains(key)) {
                json.addProperty(key, Boolean.parseBoolean(value));
            } else if (STRING_KEYS.contains(key)) {
                json.addProperty(key, value);
            }
        }
        json.addProperty("privacy_policy_url", baseUrl() + "privacy");
        json.add("more_apps", moreApps());
        JsonObject metaData = new JsonObject();
        metaData.add("ideas_categoryDatas", categories());
        json.add("meta_data", metaData);
        sendJson(ex, json);
    }

    private JsonArray moreApps() {
        JsonArray apps = new JsonArray();
        for (File icon : listFiles(new File(dataDir(), "icons"), ".png")) {
            JsonObject app = new JsonObject();
            app.addProperty("package_name", baseName(icon));
            app.addProperty("app_icon_url", baseUrl() + "icons/" + icon.getName());
            apps.add(app);
        }
        return apps;
    }

    private JsonArray categories() throws IOException {
        Properties names = loadProperties("categories.properties");
        List<String> ids = new ArrayList<>(names.stringPropertyNames());
        ids.sort((a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
        JsonArray categories = new JsonArray();
        for (String id : ids) {
            JsonObject category = new JsonObject();
            category.addProperty("category_id", id);
            category.addProperty("category_name", names.getProperty(id));
            categories.add(category);
        }
        return categories;
    }

    private void handleImages(HttpExchange ex) throws IOException {
        Map<String, String> form = readForm(ex);
        if (form == null) {
            return;
        }
        String categoryId = form.getOrDefault("category_id", "");
        List<File> files = new ArrayList<>();
        if (loadProperties("categories.properties").containsKey(categoryId)) {
            files = listFiles(new File(dataDir(), "images/" + categoryId), ".jpg");
        }
        int offset;
        try {
            offset = Integer.parseInt(form.getOrDefault("offset", "0").trim());
        } catch (NumberFormatException e) {
            offset = 0;
        }
        JsonObject json = new JsonObject();
        if (offset < 0 || offset >= files.size()) {
            json.addProperty("statuscode", 0);
            sendJson(ex, json);
            return;
        }
        JsonArray images = new JsonArray();
        for (int i = offset; i < Math.min(offset + PAGE_SIZE, files.size()); i++) {
            File file = files.get(i);
            JsonObject image = new JsonObject();
            image.addProperty("id", categoryId + "_" + (i + 1));
            image.addProperty("name", baseName(file));
            image.addProperty("image", categoryId + "/" + file.getName());
            images.add(image);
        }
        json.addProperty("statuscode", 1);
        json.add("imageData", images);
        sendJson(ex, json);
    }

    private void handlePrivacy(HttpExchange ex) throws IOException {
        File page = new File(dataDir(), "privacy.html");
        if (!ex.getRequestURI().getPath().equals("/privacy") || !page.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
    }

    /** Serves dataDir/folder/rest-of-path, refusing anything outside that folder. */
    private void sendFile(HttpExchange ex, String prefix, String folder, String type) throws IOException {
        String rest = ex.getRequestURI().getPath().substring(prefix.length());
        File root = new File(dataDir(), folder).getCanonicalFile();
        File file = new File(root, rest).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** Reads a form-encoded POST body; answers 405 and returns null for any other method. */
    private Map<String, String> readForm(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return null;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private Properties loadProperties(String name) throws IOException {
        Properties properties = new Properties();
        File file = new File(dataDir(), name);
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
        }
        return properties;
    }

    private static List<File> listFiles(File dir, String extension) {
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(extension));
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
