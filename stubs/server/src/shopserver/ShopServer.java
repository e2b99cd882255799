// Replacement of the app's shop server: a small in-memory HTTP server on a loopback port. It serves
// every v1/ endpoint that the app's request classes call (logic in Shop), the test hosts' paths
// (data/common/files/165/get, categories.json) from its seed, plain placeholder PNG images under
// images/ and image/ (the home banner's path), and the plain stand-in of WeChat's sign-in API under
// sns/ (WeChatSignIn).
// It reads requests itself rather than through com.sun.net.httpserver, which refuses the raw UTF-8
// bytes that the JVM's HttpURLConnection sends for an unencoded Chinese keyword or name in a path.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.imageio.ImageIO;

public final class ShopServer {
    private static final int IMAGE_SIZE = 160;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final ServerSocket socket;
    private final ExecutorService pool;
    private final String baseUrl;
    private final JsonObject seed;
    private final Shop shop;
    private final WeChatSignIn weChat;

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private ShopServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        seed = absolute(loadSeed(), baseUrl).getAsJsonObject();
        shop = new Shop(seed);
        weChat = new WeChatSignIn(baseUrl);
        pool = Executors.newCachedThreadPool(ShopServer::daemon);
        daemon(this::acceptLoop).start();
    }

    /** Starts a fresh server with the seed data on the given loopback port (0 = any free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** "http://127.0.0.1:port/", the value of every setting that points the app here. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The system properties that point the app's settings at this server. */
    public Map<String, String> systemProperties() {
        Map<String, String> p = new LinkedHashMap<>();
        for (String key : new String[]{"letsgo.host", "letsgo.testIhaveu", "letsgo.wechatApi", "letsgo.testCategoryHost",
                "letsgo.i3Ihaveu", "letsgo.i0Ihaveu"}) {
            p.put(key, baseUrl);
        }
        return p;
    }

    /** The code of the last SMS sent to this mobile that is still unused, or null. */
    public String lastSmsCode(String mobile) {
        return shop.smsCode(mobile);
    }

    /** The push registration (MessageRequest.validate's body) stored for this device code, or null. */
    public JsonObject device(String deviceCode) {
        return shop.device(deviceCode);
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdown();
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server (replacement) at " + server.baseUrl());
        for (Map.Entry<String, String> e : server.systemProperties().entrySet()) {
            System.out.println("-D" + e.getKey() + "=" + e.getValue());
        }
        new CountDownLatch(1).await(); // serve until the process is ended
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "shop-server");
        t.setDaemon(true);
        return t;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                try {
                    pool.execute(() -> serve(client));
                } catch (RejectedExecutionException stopped) {
                    client.close();
                }
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** One request per connection: reads it, answers it and closes. */
    private void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            int length = 0;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                String name = colon < 0 ? h : h.substring(0, colon).trim(), value = h.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(value);
                if (name.equalsIgnoreCase("Expect") && value.equalsIgnoreCase("100-continue")) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            }
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            int first = requestLine.indexOf(' '), last = requestLine.lastIndexOf(' ');
            String target = requestLine.substring(first + 1, last > first ? last : requestLine.length());
            // Like a real server, it refuses a request line that a raw space in the target splits apart.
            Reply r = requestLine.split(" ", -1).length != 3 ? json(400, error(400, "bad request line"))
                    : answer(target, new String(body, StandardCharsets.UTF_8));
            out.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type
                    + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Reply answer(String target, String body) {
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        List<String> p = new ArrayList<>();
        for (String s : rawPath.replaceFirst("^/", "").split("/", -1)) p.add(decode(s, false));
        Map<String, String> query = new HashMap<>();
        for (String pair : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
        String first = p.get(0), rest = String.join("/", p.subList(1, p.size()));
        try {
            if (first.equals("images") || first.equals("image")) return new Reply(200, "image/png", image(rest));
            JsonElement json = null;
            if (first.equals("v1")) json = shop.handle(p, parseBody(body));
            if (first.equals("sns")) json = weChat.handle(rest, query);
            if (rawPath.equals("/data/common/files/165/get")) json = seed.get("testHome");
            if (first.equals("categories.json")) {
                JsonElement data = seed.getAsJsonObject("testCategories").get(query.get("where[parent_id]"));
                JsonObject o = new JsonObject();
                o.add("data", data == null ? new JsonArray() : data);
                json = o;
            }
            return json != null ? json(200, json) : json(404, error(404, "no such endpoint: " + rawPath));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, error(500, String.valueOf(e)));
        }
    }

    private Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("message", message);
        return o;
    }

    /** The body as a JSON object, read leniently; anything else counts as an empty body. */
    private JsonObject parseBody(String body) {
        try {
            JsonElement e = gson.fromJson(body, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A solid square in a colour picked from the name, so that each image name looks different. */
    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            int mixed = n.hashCode() * 0x9E3779B9;
            int rgb = Color.HSBtoRGB((mixed >>> 16) / 65536f, 0.45f, 0.85f);
            BufferedImage img = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < IMAGE_SIZE; y++) for (int x = 0; x < IMAGE_SIZE; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return png.toByteArray();
        });
    }

    /** Reads one header line, one char per byte (so raw UTF-8 stays as bytes for decode). */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') sb.append((char) b);
        if (b < 0 && sb.length() == 0) return null;
        return sb.toString().replaceFirst("\r$", "");
    }

    /** Percent-decodes s as UTF-8; raw bytes (chars below 256) pass through as bytes. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c == '+' && plusIsSpace ? ' ' : c);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject loadSeed() {
        InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json");
        if (in == null) throw new IllegalStateException("shopserver/seed.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Turns every seed string that starts with "images/" into a URL on this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(absolute(m.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("images/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }
}
