// Stand-in for the platform's backend: a plain HTTP server on 127.0.0.1 (POST /api/<name>, photo upload,
// the ID-card OCR answer, GET /control/<cmd> for tests) and the push channel (newline-delimited JSON over TCP;
// each line a client sends is the id of the driver it serves).
// Ports: system properties standin.port (8800) and standin.pushPort (8801).
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandinServer {
    private static StandinServer running;

    private final Backend backend = new Backend(this::push);
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final Map<Socket, String> drivers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileCount = new AtomicInteger();
    private HttpServer http;
    private ServerSocket pushServer;

    public static void main(String[] args) {
        start();
        System.out.println(running == null ? "[standin] already running on port " + port()
                : "[standin] backend on http://127.0.0.1:" + port() + "/, push on 127.0.0.1:" + pushPort());
    }

    /** Starts the stand-in once; a stand-in already serving the port (e.g. from another class loader) is fine. */
    public static synchronized void start() {
        if (running != null) return;
        StandinServer s = new StandinServer();
        try {
            s.open();
            running = s;
        } catch (BindException e) {
            s.close();
            if (!alive()) throw new IllegalStateException("port " + port() + " or " + pushPort() + " is used by another program", e);
        } catch (IOException e) {
            s.close();
            throw new IllegalStateException(e);
        }
    }

    static int port() {
        return Integer.getInteger("standin.port", 8800);
    }

    static int pushPort() {
        return Integer.getInteger("standin.pushPort", 8801);
    }

    private static boolean alive() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + "/control/get?table=version").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200 && new String(read(c.getInputStream()), StandardCharsets.UTF_8).contains("\"code\":200");
        } catch (IOException e) {
            return false;
        }
    }

    private void open() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        pushServer = new ServerSocket(pushPort(), 50, local);
        http = HttpServer.create(new InetSocketAddress(local, port()), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        Thread accept = new Thread(() -> {
            while (!pushServer.isClosed()) {
                try {
                    Socket c = pushServer.accept();
                    clients.add(c);
                    listen(c);
                } catch (IOException ignored) {
                    // closed
                }
            }
        }, "standin-push");
        accept.setDaemon(true);
        accept.start();
    }

    private void close() {
        if (http != null) http.stop(0);
        try {
            if (pushServer != null) pushServer.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Reads the lines a push client sends: each names the driver it serves (blank: none). */
    private void listen(Socket c) {
        Thread t = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty()) drivers.remove(c);
                    else drivers.put(c, line.trim());
                }
            } catch (IOException ignored) {
                // closed
            }
            drivers.remove(c);
            clients.remove(c);
        }, "standin-push-client");
        t.setDaemon(true);
        t.start();
    }

    /** Sends one OrderSimpleData line to the push clients of a driver, or to every client when driver is null (an offer). */
    private void push(JsonObject message, Integer driver) {
        byte[] line = (message + "\n").getBytes(StandardCharsets.UTF_8);
        for (Socket c : clients) {
            if (driver != null && !String.valueOf(driver).equals(drivers.get(c))) continue;
            try {
                synchronized (c) {
                    OutputStream out = c.getOutputStream();
                    out.write(line);
                    out.flush();
                }
            } catch (IOException e) {
                clients.remove(c);
                try {
                    c.close();
                } catch (IOException ignored) {
                    // gone
                }
            }
        }
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            byte[] body = read(x.getRequestBody());
            if (path.startsWith("/api/")) {
                Map<String, String> p = form(x.getRequestURI().getRawQuery());
                String type = x.getRequestHeaders().getFirst("Content-Type");
                if (type == null || !type.startsWith("multipart/")) p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                answer(x, 200, backend.call(path.substring(5), p, x.getRequestHeaders().getFirst("token"), base).toString());
            } else if (path.startsWith("/control/")) {
                answer(x, 200, backend.control(path.substring(9), form(x.getRequestURI().getRawQuery()), base).toString());
            } else if (path.equals("/upload")) {
                String name = upload(x.getRequestHeaders().getFirst("Content-Type"), body);
                answer(x, 200, name == null ? "{\"code\":500,\"msg\":\"上传失败\",\"data\":null}"
                        : "{\"code\":200,\"msg\":\"ok\",\"data\":\"" + base + "/files/" + name + "\"}");
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                byte[] f = files.get(path.substring(7));
                x.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                x.sendResponseHeaders(200, f.length);
                x.getResponseBody().write(f);
            } else if (path.startsWith("/face/")) {
                answer(x, 200, "{\"code\":404,\"msg\":\"未识别到身份证信息\"}");
            } else {
                answer(x, 404, "{\"code\":404,\"msg\":\"not found\",\"data\":null}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(x, 500, "{\"code\":500,\"msg\":\"服务器错误\",\"data\":null}");
        } finally {
            x.close();
        }
    }

    private static void answer(HttpExchange x, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    /** Keeps the multipart part named "file"; returns its stored name. */
    private String upload(String type, byte[] body) {
        if (type == null || !type.contains("boundary=")) return null;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int at = find(body, boundary, 0); at >= 0; ) {
            int head = at + boundary.length, data = find(body, sep, head), next = find(body, boundary, head);
            if (data < 0 || next < 0) return null;
            String headers = new String(body, head, data - head, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                int fn = headers.indexOf("filename=\"");
                String file = fn < 0 ? "" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')) : "";
                if (!ext.matches("\\.[A-Za-z0-9]{1,5}")) ext = ".jpg";
                String name = "f" + fileCount.incrementAndGet() + ext;
                byte[] f = new byte[Math.max(0, next - 2 - (data + 4))];
                System.arraycopy(body, data + 4, f, 0, f.length);
                files.put(name, f);
                return name;
            }
            at = next;
        }
        return null;
    }

    private static int find(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
