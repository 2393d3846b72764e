/*
 * BackendStub: a small working stand-in for the Remote Android backend, which can't be had here.
 * Not the real server. It runs with the JDK alone, listens on 127.0.0.1 only and keeps its state in
 * memory:
 *
 *   java stubs/BackendStub.java [port] [update-file]
 *
 * port 0 takes a free one; it prints "listening on http://127.0.0.1:<port>/apk", the base that the
 * app's "backend" setting points at. update-file (default stubs/update.json) is read on every
 * GET /apk/update.json.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A network and the devices that joined it. */
    private static final class Network {
        final String code;
        final List<Map<String, String>> devices = new ArrayList<>();
        Network(String code) { this.code = code; }
    }

    private final Map<String, Network> byCode = new HashMap<>();
    private final Map<String, Network> byToken = new HashMap<>();
    private final Path updateFile;

    BackendStub(Path updateFile) { this.updateFile = updateFile; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = new BackendStub(Path.of(args.length > 1 ? args[1] : "stubs/update.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apk/", stub::handle);
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/apk");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        try {
            switch (route) {
                case "POST /apk/api/v1/network/create" -> create(ex);
                case "POST /apk/api/v1/network/join" -> join(ex);
                case "GET /apk/api/v1/devices" -> devices(ex);
                case "GET /apk/update.json" -> send(ex, 200, Files.readString(updateFile));
                default -> error(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            error(ex, 400, "bad request");
        }
    }

    private void create(HttpExchange ex) throws IOException {
        String code;
        do {
            code = String.format("%06d", RANDOM.nextInt(1_000_000));
        } while (byCode.containsKey(code));
        Network network = new Network(code);
        byCode.put(code, network);
        sendMember(ex, network, UUID.randomUUID().toString());
    }

    private void join(HttpExchange ex) throws IOException {
        Map<String, String> body = fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Network network = byCode.get(body.get("code"));
        if (network == null) {
            error(ex, 404, "unknown network code");
            return;
        }
        Map<String, String> device = new HashMap<>();
        device.put("id", UUID.randomUUID().toString());
        for (String key : List.of("name", "role", "platform")) {
            String value = body.get(key.equals("name") ? "deviceName" : key);
            if (value == null) throw new IllegalArgumentException(key);
            device.put(key, value);
        }
        device.put("status", "ONLINE");
        network.devices.add(device);
        sendMember(ex, network, device.get("id"));
    }

    private void devices(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Network network = auth != null && auth.startsWith("Bearer ") ? byToken.get(auth.substring(7)) : null;
        if (network == null) {
            error(ex, 401, "unauthorized");
            return;
        }
        List<String> items = new ArrayList<>();
        for (Map<String, String> d : network.devices) {
            items.add(object("id", d.get("id"), "name", d.get("name"), "role", d.get("role"),
                "platform", d.get("platform"), "status", d.get("status")));
        }
        send(ex, 200, "[" + String.join(",", items) + "]");
    }

    /** Gives the caller a fresh access token to the network and answers {code, accessToken, deviceId}. */
    private void sendMember(HttpExchange ex, Network network, String deviceId) throws IOException {
        String token = UUID.randomUUID().toString();
        byToken.put(token, network);
        send(ex, 200, object("code", network.code, "accessToken", token, "deviceId", deviceId));
    }

    private static Map<String, String> fields(String json) {
        Map<String, String> out = new HashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) out.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        return out;
    }

    private static String object(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append('"').append(pairs[i]).append("\":\"")
                .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        send(ex, status, object("error", message));
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
