/*
 * Stand-in servers, one HTTPS program on 127.0.0.1:443 (stubs/hosts points the app's hosts here,
 * stubs/standin.p12 holds its certificate):
 * - the card server (ApiConfig.BASE_URL paths): reads a card picture with Debian's tesseract and
 *   splits its lines into the card's fields, keeps each signed-in user's history and images;
 * - the sign-in server (the id.* and accounts.* URLs): a plain stand-in for OAuth with PKCE. Any
 *   non-empty user name and password sign in; tokens are JWTs signed with a key of this run.
 *   Token errors are answered in the body with status 200, which is how the app reads them.
 */
package vn.com.cyretro.scancard.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Gson GSON = new Gson();
    private static final byte[] SIGNING_KEY = new SecureRandom().generateSeed(32);
    private static final Map<String, Map<String, JsonObject>> HISTORIES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH_TOKENS = new ConcurrentHashMap<>();
    private static HttpsServer server;

    private StandInServer() {
    }

    /** Starts the servers once; a copy already listening (another test sandbox) is left serving. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception ex) {
                ex.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private static void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        switch (exchange.getRequestURI().getPath()) {
            case "/bizcard/image":
            case "/bizcard/image-rd": {
                String user = exchange.getRequestURI().getPath().endsWith("-rd") ? user(exchange) : "";
                if (user == null) {
                    send(exchange, 401, "text/plain", new byte[0]);
                    return;
                }
                JsonObject body = GSON.fromJson(read(exchange), JsonObject.class);
                byte[] image = Base64.getMimeDecoder().decode(body.get("base64_image").getAsString());
                JsonObject card = readCard(image);
                IMAGES.put(card.get("imgPath").getAsString(), image);
                if (!user.isEmpty()) {
                    JsonObject kept = card.deepCopy();
                    kept.addProperty("misaID", user);
                    history(user).put(card.get("bizcardID").getAsString(), kept);
                }
                card.addProperty("misaID", "");
                json(exchange, answer("data", card));
                return;
            }
            case "/bizcard/history": {
                String user = user(exchange);
                if (user == null) {
                    send(exchange, 401, "text/plain", new byte[0]);
                } else if ("DELETE".equals(method)) {
                    boolean removed = history(user).remove(query.get("bizcardID")) != null;
                    JsonObject answer = answer("data", null);
                    answer.addProperty("code", removed ? 200 : 404);
                    json(exchange, answer);
                } else {
                    JsonArray cards = new JsonArray();
                    history(user).values().forEach(cards::add);
                    JsonObject answer = answer("data", cards);
                    answer.addProperty("code", "200");
                    json(exchange, answer);
                }
                return;
            }
            case "/bizcard/history-img": {
                byte[] image = IMAGES.get(query.get("imgPath"));
                send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            case "/bizcard/feedback-rd": {
                String user = user(exchange);
                JsonObject card = GSON.fromJson(read(exchange), JsonObject.class)
                        .getAsJsonObject("data");
                if (user == null || card == null || !card.has("bizcardID")) {
                    send(exchange, user == null ? 401 : 400, "text/plain", new byte[0]);
                    return;
                }
                String id = card.get("bizcardID").getAsString();
                JsonObject stored = history(user).getOrDefault(id, new JsonObject());
                card.entrySet().forEach(entry -> stored.add(entry.getKey(), entry.getValue()));
                stored.addProperty("misaID", user);
                if (!stored.has("date") && id.matches("\\d+-.*")) {
                    stored.addProperty("date", Long.parseLong(id.substring(0, id.indexOf('-'))));
                }
                if (!stored.has("imgPath")) {
                    stored.addProperty("imgPath", "bizcard/" + id + ".jpg");
                }
                history(user).put(id, stored);
                json(exchange, answer("data", null));
                return;
            }
            case "/account/login":
                login(exchange, method, query);
                return;
            case "/connect/authorize/callback": {
                String user = SESSIONS.get(cookie(exchange));
                if (user == null) {
                    redirect(exchange, "/account/login?returnUrl=" + URLEncoder.encode(
                            exchange.getRequestURI().toString(), "UTF-8"));
                    return;
                }
                String code = UUID.randomUUID().toString();
                // Issues a code for any client_id, response_type and redirect_uri, and keeps no
                // scope, whereas a real OAuth authorization server checks the client and its
                // registered redirect URIs before issuing one.
                CODES.put(code, new String[]{query.get("code_challenge"), user, query.get("redirect_uri")});
                redirect(exchange, query.get("redirect_uri") + "?code=" + code + "&state="
                        + URLEncoder.encode(query.get("state"), "UTF-8"));
                return;
            }
            case "/connect/token":
                token(exchange, form(read(exchange)));
                return;
            case "/connect/userinfo": {
                JsonObject claims = claims(exchange);
                if (claims == null) {
                    send(exchange, 401, "text/plain", new byte[0]);
                    return;
                }
                String user = claims.get("sub").getAsString();
                String[] names = user.split("\\.", 2);
                JsonObject info = new JsonObject();
                info.addProperty("sub", user);
                info.addProperty("username", user);
                info.addProperty("first_name", names[0]);
                info.addProperty("last_name", names.length > 1 ? names[1] : "");
                info.addProperty("misaid", misaId(user));
                info.addProperty("email", user + "@users.example");
                json(exchange, info);
                return;
            }
            case "/account/logout":
                SESSIONS.remove(String.valueOf(cookie(exchange)));
                redirect(exchange, query.getOrDefault("postLogoutRedirectUri", "/account/login"));
                return;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The login page; a posted non-empty user name and password open a session. */
    private static void login(HttpExchange exchange, String method, Map<String, String> query) throws IOException {
        if ("POST".equals(method)) {
            Map<String, String> posted = form(read(exchange));
            String user = posted.getOrDefault("username", "");
            if (!user.isEmpty() && !posted.getOrDefault("password", "").isEmpty()) {
                String session = UUID.randomUUID().toString();
                SESSIONS.put(session, user);
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
                redirect(exchange, posted.getOrDefault("returnUrl", "/"));
                return;
            }
            query = posted;
        }
        String page = "<html><body><form method='post' action='/account/login'>"
                + "<input type='hidden' name='returnUrl' value='" + query.getOrDefault("returnUrl", "/").replace("'", "&#39;") + "'>"
                + "<input name='username'><input name='password' type='password'><button>Đăng nhập</button></form></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Exchanges a code (checking the PKCE verifier) or a refresh token for new tokens. */
    private static void token(HttpExchange exchange, Map<String, String> posted) throws Exception {
        String user = null;
        if ("authorization_code".equals(posted.get("grant_type"))) {
            String[] code = CODES.remove(String.valueOf(posted.get("code")));
            String verifier = posted.get("code_verifier");
            // Only the S256 transform is tried, whatever code_challenge_method the authorize
            // request named, so a plain challenge never matches. The stored redirect_uri and the
            // client are not compared with the posted ones, as OAuth requires of a real token
            // endpoint.
            if (code != null && verifier != null && code[0].equals(base64Url(
                    MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII))))) {
                user = code[1];
            }
        } else if ("refresh_token".equals(posted.get("grant_type"))) {
            user = REFRESH_TOKENS.remove(String.valueOf(posted.get("refresh_token")));
        }
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("error", "invalid_grant");
        } else {
            String refresh = UUID.randomUUID().toString();
            REFRESH_TOKENS.put(refresh, user);
            answer.addProperty("access_token", accessToken(user));
            answer.addProperty("refresh_token", refresh);
            answer.addProperty("token_type", "Bearer");
            // The access token carries no exp claim and claims() never checks its age, so here
            // each token stays valid for the whole run despite this expires_in, unlike a real
            // server's.
            answer.addProperty("expires_in", 3600);
        }
        json(exchange, answer);
    }

    private static String misaId(String user) {
        return "misa-" + user;
    }

    private static String accessToken(String user) throws Exception {
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", user);
        payload.addProperty("email", user + "@users.example");
        payload.addProperty("misaid", misaId(user));
        payload.addProperty("jti", UUID.randomUUID().toString());
        payload.addProperty("iat", System.currentTimeMillis() / 1000);
        String unsigned = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + base64Url(sign(unsigned));
    }

    /** The misaid of a valid bearer token, or null. */
    private static String user(HttpExchange exchange) throws Exception {
        JsonObject claims = claims(exchange);
        return claims == null ? null : claims.get("misaid").getAsString();
    }

    /** The claims of a valid bearer token, or null. */
    private static JsonObject claims(HttpExchange exchange) throws Exception {
        String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String[] parts = header.replaceFirst("^Bearer ", "").split("\\.");
        // Only the HMAC over the first two parts is checked, with this run's key; the header's alg
        // is never read, where JWT validators normally reject an unexpected algorithm.
        if (parts.length != 3 || !MessageDigest.isEqual(base64Url(sign(parts[0] + "." + parts[1])).getBytes(),
                parts[2].getBytes())) {
            return null;
        }
        return GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static byte[] sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the picture with tesseract: the first line is the name, lines with '@' emails, with
     * www or http websites, with "fax" the fax, with "tel" the tels, the first other phone the
     * mobile, the next plain lines the position and the company, the rest the address.
     */
    static JsonObject readCard(byte[] image) throws Exception {
        File file = File.createTempFile("card", ".img");
        Files.write(file.toPath(), image);
        Process tesseract = new ProcessBuilder("tesseract", file.getPath(), "stdout").start();
        String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        tesseract.waitFor();
        file.delete();
        List<String> lines = new ArrayList<>();
        text.lines().map(String::trim).filter(line -> !line.isEmpty()).forEach(lines::add);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String key : new String[]{"name", "fName", "lName", "position", "company", "mobile", "fax", "address", "note"}) {
            fields.put(key, "");
        }
        JsonArray emails = new JsonArray();
        JsonArray websites = new JsonArray();
        JsonArray tels = new JsonArray();
        List<String> address = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            String lower = line.toLowerCase();
            String digits = line.replaceAll("[^0-9+]", "");
            if (i == 0) {
                String[] words = line.split("\\s+", 2);
                fields.put("name", line);
                fields.put("fName", words[0]);
                fields.put("lName", words.length > 1 ? words[1] : "");
            } else if (line.contains("@")) {
                emails.add(line.substring(line.lastIndexOf(' ') + 1));
            } else if (lower.contains("www") || lower.contains("http")) {
                websites.add(line.substring(line.lastIndexOf(' ') + 1));
            } else if (lower.contains("fax") && digits.length() >= 6) {
                fields.put("fax", digits);
            } else if (lower.contains("tel") && digits.length() >= 6) {
                tels.add(digits);
            } else if (digits.length() >= 8 && fields.get("mobile").isEmpty()) {
                fields.put("mobile", digits);
            } else if (digits.length() >= 8) {
                tels.add(digits);
            } else if (fields.get("position").isEmpty() && address.isEmpty()) {
                fields.put("position", line);
            } else if (fields.get("company").isEmpty() && address.isEmpty()) {
                fields.put("company", line);
            } else {
                address.add(line);
            }
        }
        fields.put("address", String.join(", ", address));
        long now = System.currentTimeMillis();
        String id = now + "-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject card = GSON.toJsonTree(fields).getAsJsonObject();
        card.addProperty("bizcardID", id);
        card.addProperty("date", now);
        card.addProperty("imgPath", "bizcard/" + id + ".jpg");
        card.add("email", emails);
        card.add("website", websites);
        card.add("tel", tels);
        return card;
    }

    private static Map<String, JsonObject> history(String user) {
        return HISTORIES.computeIfAbsent(user, key -> new ConcurrentHashMap<>());
    }

    private static JsonObject answer(String key, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add(key, data);
        return answer;
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("session=")) {
                    return part.trim().substring("session=".length());
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The request body as UTF-8 text. */
    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    private static void json(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
