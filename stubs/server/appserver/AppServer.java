// Stand-in for the app's server, which is not to be had: answers every address the app calls
// (Globals.str...Half after R.string.server_url) from the one data file apps.json, computing each
// list from it, and serves the apps' icons from icons/. Start it with main, or start(port).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Reads apps.json once in start and answers every request through handle. Paths under icons/ that
 * name a regular file go back as PNG bytes. Any other path goes to answer, which builds a JSON
 * reply whose data array is filtered and sorted from the apps list; an unknown path gets a 404
 * with no body. Each entry carries the app's name and icon address, plus a store link or its
 * package name.
 */
public class AppServer {
    public static final int PORT = 8089;
    private static final Path DIR = Paths.get("stubs", "server");
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private static final int NEW_LAUNCHES = 4;

    private final JsonObject data;
    private final String base;

    AppServer(JsonObject data, int port) {
        this.data = data;
        this.base = "http://localhost:" + port + "/";
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("app server on http://localhost:" + PORT + "/");
    }

    /** Starts the server on the loopback address; it runs until stopped. */
    public static HttpServer start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(DIR.resolve("apps.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        AppServer app = new AppServer(data, port);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", app::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json";
        if (path.startsWith("icons/") && !path.contains("..") && Files.isRegularFile(DIR.resolve(path))) {
            body = Files.readAllBytes(DIR.resolve(path));
            type = "image/png";
        } else {
            JsonObject reply = answer(path, exchange);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject answer(String path, HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        switch (path) {
            case "splash_apps":
                reply.add("data", storeLinks(select(app -> flag(app, "splash"))));
                return reply;
            case "exit_apps":
                reply.add("ac_link", data.get("ac_link"));
                reply.add("privacy_link", data.get("privacy_link"));
                reply.add("data", storeLinks(select(app -> flag(app, "exit"))));
                return reply;
            case "server_categories":
                JsonArray categories = new JsonArray();
                for (JsonObject app : select(app -> true)) {
                    JsonObject category = new JsonObject();
                    category.addProperty("category", app.get("category").getAsString());
                    if (!categories.contains(category)) {
                        categories.add(category);
                    }
                }
                reply.add("data", categories);
                return reply;
            case "feature_category":
                reply.add("data", packages(select(app -> flag(app, "featured"))));
                return reply;
            case "top_category":
                List<JsonObject> top = select(app -> app.get("rank").getAsInt() > 0);
                top.sort(Comparator.comparingInt(app -> app.get("rank").getAsInt()));
                reply.add("data", packages(top));
                return reply;
            case "new_launches":
                List<JsonObject> fresh = select(app -> true);
                // The launched values are compared as text, newest first, so the order is by date
                // only where the strings sort that way.
                fresh.sort(Comparator.comparing((JsonObject app) -> app.get("launched").getAsString()).reversed());
                reply.add("data", packages(fresh.subList(0, Math.min(NEW_LAUNCHES, fresh.size()))));
                return reply;
            case "category_apps":
                // The field is looked for in the request body and the query together; if it is
                // absent the value is empty, which matches no app unless one has an empty
                // category.
                String category = formValue(exchange, "category");
                reply.add("data", packages(select(app -> app.get("category").getAsString().equals(category))));
                return reply;
            default:
                return null;
        }
    }

    private static String formValue(HttpExchange exchange, String name) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form = form.isEmpty() ? query : form + "&" + query;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private List<JsonObject> select(Predicate<JsonObject> rule) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement app : data.getAsJsonArray("apps")) {
            if (rule.test(app.getAsJsonObject())) {
                apps.add(app.getAsJsonObject());
            }
        }
        return apps;
    }

    private static boolean flag(JsonObject app, String name) {
        return app.has(name) && app.get(name).getAsBoolean();
    }

    private JsonObject tile(JsonObject app) {
        JsonObject tile = new JsonObject();
        tile.addProperty("app_name", app.get("name").getAsString());
        tile.addProperty("app_icon", base + "icons/" + app.get("icon").getAsString());
        return tile;
    }

    private JsonArray storeLinks(List<JsonObject> apps) {
        JsonArray array = new JsonArray();
        for (JsonObject app : apps) {
            JsonObject tile = tile(app);
            tile.addProperty("app_link", STORE + app.get("package").getAsString());
            array.add(tile);
        }
        return array;
    }

    private JsonArray packages(List<JsonObject> apps) {
        JsonArray array = new JsonArray();
        for (JsonObject app : apps) {
            JsonObject tile = tile(app);
            tile.addProperty("package_name", app.get("package").getAsString());
            array.add(tile);
        }
        return array;
    }
}
