package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's back-end, which can't be had: a small HTTP server on this machine that
 * serves every call of GetUserDataService and GetTransactionDataService with state in memory.
 * Captchas are random texts drawn into PNGs it serves; a good login issues a PID and a passcode,
 * printed to the console in place of the SMS; the passcode gives an access token, and every other
 * call needs it as a Bearer token (401 otherwise).
 *
 * Start: java stub.StubServer PORT [USERNAME...] (the README has the Maven command).
 */
public class StubServer {
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> users = new HashSet<>();
    /** Captcha id to its text; the device's current captcha id by DeviceID header. */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> deviceCaptcha = new ConcurrentHashMap<>();
    /** PID to {username, passcode}. */
    private final Map<String, String[]> pending = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> history = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> notifications = new ConcurrentHashMap<>();
    /** The last passcode sent to each username: the SMS inbox. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Every request as "METHOD path?query", oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public StubServer(int port, String... usernames) throws IOException {
        Collections.addAll(users, usernames);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        String[] usernames = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length)
                : new String[]{"07701234567"};
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, usernames);
        stub.start();
        System.out.println("Server stand-in at " + stub.url() + " for " + String.join(", ", usernames));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The text of the captcha last issued to this device, as a person reads it off the image. */
    public String captchaText(String deviceId) {
        return captchas.get(deviceCaptcha.get(deviceId));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        try {
            if (path.startsWith("/captcha/") || path.startsWith("/photo/")) {
                servePng(exchange, path);
                return;
            }
            JsonObject body = exchange.getRequestMethod().equals("POST")
                    ? gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
                    : null;
            if (body == null) {
                body = new JsonObject();
            }
            String device = exchange.getRequestHeaders().getFirst("DeviceID");
            switch (path) {
                case "/captcha":
                    send(exchange, 200, captcha(device));
                    return;
                case "/login":
                    send(exchange, 200, login(device, text(body, "username"), text(body, "captcha")));
                    return;
                case "/logout":
                    // The app may already have dropped its access token: the push token names the device.
                    pushTokens.values().remove(String.valueOf(text(body, "registrationToken")));
                    String signedOut = bearer(exchange);
                    if (signedOut != null) {
                        tokens.remove(signedOut);
                    }
                    send(exchange, 200, result(true, "Signed out"));
                    return;
                case "/confirm":
                    send(exchange, 200, confirm(text(body, "PID"), text(body, "passcode"), text(body, "newRegistrationToken")));
                    return;
                default:
                    break;
            }
            String token = bearer(exchange);
            String user = token != null ? tokens.get(token) : null;
            if (user == null) {
                send(exchange, 401, result(false, "Unauthorized"));
                return;
            }
            send(exchange, 200, authorized(exchange.getRequestMethod(), path, user, body));
        } catch (RuntimeException e) {
            send(exchange, 500, result(false, String.valueOf(e.getMessage())));
        }
    }

    private Map<String, Object> authorized(String method, String path, String user, JsonObject body) {
        switch (method + " " + path) {
            case "GET /history":
                return list(history, user);
            case "POST /qrcode":
                return scan(user, text(body, "qrcode"));
            case "GET /notifications":
                return list(notifications, user);
            case "POST /notifications/add":
                // Stand-in only: adds a notification of any kind to the caller's list.
                addNotification(user, text(body, "message"), text(body, "type"), text(body, "value"));
                return result(true, "Notification added");
            case "POST /notification/register":
                String pushToken = text(body, "registrationToken");
                if (pushToken == null || pushToken.isEmpty()) {
                    return result(false, "No registration token");
                }
                String oldToken = text(body, "oldRegistrationToken");
                if (oldToken != null && !oldToken.equals(pushTokens.get(user))) {
                    return result(false, "Unknown old registration token");
                }
                pushTokens.put(user, pushToken);
                return result(true, "Push notifications on");
            case "POST /notification/unregister":
                pushTokens.remove(user);
                return result(true, "Push notifications off");
            case "GET /profile":
                Map<String, Object> profile = result(true, null);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("username", user);
                data.put("phoneNumber", user.startsWith("077") ? user : "");
                data.put("address", "Street " + (Math.abs(user.hashCode()) % 90 + 10));
                data.put("placeName", "Shop of " + user);
                data.put("partnerId", "P-" + Integer.toHexString(user.hashCode()));
                profile.put("data", data);
                return profile;
            default:
                throw new IllegalArgumentException("No such call: " + method + " " + path);
        }
    }

    /** The push token registered for this user, or null. */
    public String pushToken(String username) {
        return pushTokens.get(username);
    }

    private Map<String, Object> captcha(String device) {
        String text = randomText(ALPHABET, 5);
        String id = randomText(ALPHABET, 12);
        captchas.put(id, text);
        String old = deviceCaptcha.put(String.valueOf(device), id);
        if (old != null) {
            captchas.remove(old);
        }
        Map<String, Object> response = result(true, null);
        Map<String, Object> captcha = new LinkedHashMap<>();
        captcha.put("originSource", url().substring(0, url().length() - 1));
        captcha.put("resourceUrl", "/captcha/" + id + ".png");
        response.put("captcha", captcha);
        return response;
    }

    private Map<String, Object> login(String device, String username, String answer) {
        String expected = captchas.remove(String.valueOf(deviceCaptcha.remove(String.valueOf(device))));
        if (expected == null || answer == null || !expected.equalsIgnoreCase(answer.trim())) {
            return result(false, "The captcha answer is wrong");
        }
        if (!users.contains(username)) {
            return result(false, "Unknown user");
        }
        String pid = randomText(ALPHABET, 16);
        String passcode = randomText("0123456789", 6);
        pending.put(pid, new String[]{username, passcode});
        sms.put(username, passcode);
        System.out.println("SMS to " + username + ": your passcode is " + passcode);
        Map<String, Object> response = result(true, "A passcode was sent to you");
        response.put("nextUrl", "/confirm?PID=" + pid);
        return response;
    }

    private Map<String, Object> confirm(String pid, String passcode, String pushToken) {
        String[] login = pid == null ? null : pending.get(pid);
        if (login == null || !login[1].equals(passcode)) {
            return result(false, "The passcode is wrong");
        }
        pending.remove(pid);
        String user = login[0];
        String token = randomText(ALPHABET, 32);
        tokens.put(token, user);
        if (pushToken != null) {
            pushTokens.put(user, pushToken);
        }
        Map<String, Object> response = result(true, null);
        response.put("access_token", token);
        response.put("refresh_token", randomText(ALPHABET, 32));
        response.put("username", user);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("displayName", "Customer " + user);
        config.put("profilePhoto", url() + "photo/" + user + ".png");
        config.put("promotionValue", (history.getOrDefault(user, Collections.emptyList()).size() + 1) * 5 + "%");
        response.put("config", config);
        return response;
    }

    private Map<String, Object> scan(String user, String code) {
        if (code == null || code.isEmpty()) {
            return result(false, "Empty code");
        }
        String discount = (Math.abs(code.hashCode()) % 5 + 1) * 5 + "%";
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("date", format(new Date(), TimeZone.getDefault()));
        entry.put("id", randomText(ALPHABET, 8));
        entry.put("discound", discount);
        history.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<>())).add(0, entry);
        String message = "Code " + code + " gives you " + discount + " discount";
        addNotification(user, message, null, null);
        return result(true, message);
    }

    private void addNotification(String user, String message, String type, String value) {
        Map<String, Object> notification = new LinkedHashMap<>();
        notification.put("id", randomText(ALPHABET, 8));
        notification.put("message", message);
        notification.put("date", format(new Date(), TimeZone.getTimeZone("UTC")));
        if (type != null) {
            Map<String, Object> payload = new HashMap<>();
            payload.put("type", type);
            payload.put("value", value);
            notification.put("payload", payload);
        }
        notifications.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<>())).add(0, notification);
    }

    private Map<String, Object> list(Map<String, List<Map<String, Object>>> lists, String user) {
        Map<String, Object> response = result(true, null);
        response.put("data", new ArrayList<>(lists.getOrDefault(user, Collections.emptyList())));
        return response;
    }

    private void servePng(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        String text = path.startsWith("/captcha/") ? captchas.get(name) : name;
        if (text == null) {
            send(exchange, 404, result(false, "No such image"));
            return;
        }
        BufferedImage image = new BufferedImage(200, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 200, 64);
        graphics.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 6; i++) {
            graphics.drawLine(random.nextInt(200), random.nextInt(64), random.nextInt(200), random.nextInt(64));
        }
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, text.length() > 8 ? 16 : 36));
        graphics.drawString(text, 12, 44);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private void send(HttpExchange exchange, int code, Map<String, Object> body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("success", success);
        if (message != null) {
            response.put("message", message);
        }
        return response;
    }

    /** The access token of the request's "Authorization: Bearer" header, or null. */
    private static String bearer(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static String format(Date date, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }

    private String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
