/*
 * Stand-in for the app's backend, which cannot be had: a mockwebserver Dispatcher on 127.0.0.1
 * that keeps its state in memory, seeded from stubs/server/data.json, and answers only the
 * endpoints the app's own code calls.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;

public class StandInServer extends Dispatcher {
    /** The port that the app's base_url string resource names. */
    public static final int PORT = 18080;

    public interface Route {
        MockResponse answer(StandInServer server, RecordedRequest request, Map<String, String> params) throws Exception;
    }

    public final JSONObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private MockWebServer web = new MockWebServer();
    /** When set, every API call fails with a 500, as a server that is down would. */
    public volatile boolean failing;
    /** Images uploaded to the server, served at their paths. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    public StandInServer() throws IOException, org.json.JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        web.setDispatcher(this);
        // the routes of each part of the app
        SplashRoutes.register(this);
        LiveRoutes.register(this);
        MicroLiveRoutes.register(this);
        VideoRoutes.register(this);
        SpiderRoutes.register(this);
        ShareRoutes.register(this);
        CommentRoutes.register(this);
        RedEnvelopeRoutes.register(this);
        UserRoutes.register(this);
        HomeRoutes.register(this);
    }

    public static StandInServer start() throws IOException, org.json.JSONException {
        StandInServer server = new StandInServer();
        // test JVMs of builds that run side by side share the port: wait (up to 5 min) until it is free
        for (int tries = 0; ; tries++) {
            try {
                server.web.start(InetAddress.getByName("127.0.0.1"), PORT);
                return server;
            } catch (java.net.BindException e) {
                if (tries >= 600) throw e;
                server.web = new MockWebServer();
                server.web.setDispatcher(server);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException i) {
                    throw e;
                }
            }
        }
    }

    final java.util.concurrent.atomic.AtomicBoolean stopped = new java.util.concurrent.atomic.AtomicBoolean();

    /** Stops the server (MockWebServer calls back into Dispatcher.shutdown, hence the guard). */
    @Override
    public void shutdown() {
        if (stopped.compareAndSet(false, true)) {
            try {
                web.shutdown();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** Registers the answer for a path (without the leading slash). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        try {
            if (path.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
                byte[] file = files.get(path);
                return file == null ? image(path) : new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(file));
            }
            Route route = routes.get(path);
            if (route == null) {
                return new MockResponse().setResponseCode(404).setBody("{\"state\":false,\"error\":{\"description\":\"no such endpoint\"}}");
            }
            if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade")) && !signed(request)) {
                return fail("sign-re mismatch").setResponseCode(401);
            }
            if (failing) {
                return new MockResponse().setResponseCode(500);
            }
            return route.answer(this, request, params(request));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /**
     * Whether the request's sign-re header is what the app's SignInterceptor makes: MD5 of the
     * signed parameters (the form's for a form body, else the query's), sorted by name, each
     * non-empty one as "name=value&", then "sign_timestamp=", the sign-timestamp and sign-guid
     * headers, and the secret both sides share (data.json "sign").
     */
    boolean signed(RecordedRequest request) throws Exception {
        String re = request.getHeader("sign-re");
        String timestamp = request.getHeader("sign-timestamp");
        String guid = request.getHeader("sign-guid");
        if (re == null || timestamp == null || guid == null) {
            return false;
        }
        Map<String, String> signedParams = new TreeMap<>();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : request.getBody().clone().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    signedParams.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else {
            HttpUrl url = request.getRequestUrl();
            for (String name : url.queryParameterNames()) {
                List<String> values = url.queryParameterValues(name);
                signedParams.put(name, values.get(values.size() - 1) == null ? "" : values.get(values.size() - 1));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signedParams.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("sign_timestamp=").append(timestamp).append(guid).append(data.getJSONObject("sign").getString("secret"));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b & 0xff));
        }
        return md5.toString().equals(re);
    }

    /** Query and form parameters of a request, decoded. */
    public static Map<String, String> params(RecordedRequest request) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        Buffer body = request.getBody().clone();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(String.valueOf(body));
    }

    /** {"state":true,"data":…} */
    public static MockResponse ok(Object data) throws Exception {
        return json(new JSONObject().put("state", true).put("data", data == null ? JSONObject.NULL : data));
    }

    /** {"state":false,"error":{"description":…}} */
    public static MockResponse fail(String description) throws Exception {
        return json(new JSONObject().put("state", false).put("error", new JSONObject().put("description", description)));
    }

    /** A small solid PNG whose colour follows the path, so that different images look different. */
    private static MockResponse image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
