package com.pelvodex.down.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the download engine's servers (com.pelvodex.down): the file hosts, the MD5 service
 * (POST /md5.php) and the anti-hijack IP list (GET /v18/iplist_for_hijacking.txt), on 127.0.0.1.
 * Files come from a folder: /files/NAME with Range support, /norange/NAME without, /slow/NAME with
 * Range support at a throttled rate, /damaged/NAME with Range support and its last byte altered.
 * The MD5 service answers the MD5 of the folder's file NAME that the posted url names.
 */
public class DownServer {
    public final HttpServer server;
    public final File dir;
    /** "METHOD path range" of each request, in order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public DownServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(ex.getRequestMethod() + " " + path + " " + range);
        try {
            if (path.equals("/v18/iplist_for_hijacking.txt")) {
                InetSocketAddress a = server.getAddress();
                send(ex, 200, ("{\"iplist\":[\"" + a.getHostString() + ":" + a.getPort() + "\"]}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/md5.php")) {
                String url = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("url");
                File f = url == null ? null : file(URI.create(url).getPath());
                String body = f == null ? "{\"status\":0}" : "{\"status\":1,\"data\":{\"md5\":\"" + md5(Files.readAllBytes(f.toPath())) + "\"}}";
                send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
            } else if (file(path) != null) {
                sendFile(ex, path.split("/")[1], Files.readAllBytes(file(path).toPath()), range);
            } else {
                send(ex, 404, new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    /** the folder's file that /ROUTE/NAME names, or null */
    private File file(String path) {
        String[] parts = path.split("/");
        File f = parts.length == 3 ? new File(dir, parts[2]) : null;
        return f != null && f.isFile() ? f : null;
    }

    private void sendFile(HttpExchange ex, String route, byte[] data, String range) throws IOException {
        if (route.equals("damaged")) {
            data[data.length - 1] ^= 0x5a;
        }
        boolean ranges = !route.equals("norange");
        int from = 0, to = data.length - 1;
        if (ranges) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        if (ranges && range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-");
            from = Integer.parseInt(fromTo[0]);
            if (fromTo.length > 1) {
                to = Math.min(to, Integer.parseInt(fromTo[1]));
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range != null && ranges ? 206 : 200, to - from + 1);
        OutputStream out = ex.getResponseBody();
        int step = route.equals("slow") ? 4096 : 64 * 1024;
        for (int i = from; i <= to; i += step) {
            out.write(data, i, Math.min(step, to + 1 - i));
            out.flush();
            if (route.equals("slow")) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
