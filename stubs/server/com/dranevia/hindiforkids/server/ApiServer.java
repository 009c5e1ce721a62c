/*
 * Stand-in for the maker's API server, which can't be had here: get_remoteconfig.php and
 * get_post_donation.php on a free loopback port, started in-process by the launcher and the
 * tests; the app reaches it through the SERVER_URL setting. It does the work for real: it hands
 * out an install id to a device that has none (or one it doesn't know) and keeps a known one,
 * answers the current app version and share text it was started with, and records the donations
 * of the installs it knows (status S), refusing the others (status F).
 */
package com.dranevia.hindiforkids.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private final int currentVersion;
    private final String shareText;
    private final Set<String> installIds = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> donations = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public ApiServer(int currentVersion, String shareText) {
        this.currentVersion = currentVersion;
        this.shareText = shareText;
    }

    /** Starts on a free loopback port and answers the base URL (scheme, host, port) for SERVER_URL. */
    public String start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/apps/api/get_remoteconfig.php", exchange -> answer(exchange, remoteConfig(form(exchange))));
        server.createContext("/apps/api/get_post_donation.php", exchange -> answer(exchange, postDonation(form(exchange))));
        server.start();
        return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of each donation recorded so far. */
    public List<Map<String, String>> donations() {
        return donations;
    }

    private JSONObject remoteConfig(Map<String, String> form) {
        String installId = installIdOf(form);
        if (!installIds.contains(installId)) {
            installId = UUID.randomUUID().toString();
            installIds.add(installId);
        }
        Map<String, Object> config = new HashMap<>();
        config.put("APP_CURRENT_VERSION", currentVersion);
        config.put("shareText", shareText);
        config.put("appInstallId", installId);
        return new JSONObject(Collections.singletonMap("app_config", new JSONObject(config)));
    }

    private JSONObject postDonation(Map<String, String> form) {
        boolean known = installIds.contains(installIdOf(form));
        if (known) {
            donations.add(form);
        }
        return new JSONObject(Collections.singletonMap("status", known ? "S" : "F"));
    }

    private static String installIdOf(Map<String, String> form) {
        try {
            return new JSONObject(form.getOrDefault("appDetails", "{}")).optString("appInstallId", "0");
        } catch (JSONException e) {
            return "0";
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
