// Stand-in for the game's own server, on 127.0.0.1: see the class comment below.
package gameserver;

import com.sum.wsdk.WsdkManger;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the game's own server (the _65 layer's login check, check_pay.php, create_order.php
 * and the role report), on 127.0.0.1. It checks the channel token with the channel key it is given,
 * gives each channel user a server id and token, lets only signed-in users pay, takes each order id
 * once for the user it names and keeps the roles reported.
 */
public class GameServer {

    private final HttpServer http;
    private final String channelKey;
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Map<String, String> roles = new HashMap<>();

    private GameServer(int port, String channelKey) throws IOException {
        this.channelKey = channelKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static GameServer start(int port, String channelKey) throws IOException {
        GameServer server = new GameServer(port, channelKey);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The server uid that an order was created for. */
    public synchronized String ownerOf(String orderId) {
        return orders.get(orderId);
    }

    /** The last role reported for a server uid: "serverid/servername/roleid/rolename/rolelevel". */
    public synchronized String roleOf(String uid) {
        return roles.get(uid);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            reply = path.endsWith("/login.php") ? login(form)
                    : path.endsWith("/check_pay.php") ? checkPay(form)
                    : path.endsWith("/create_order.php") ? createOrder(form)
                    : path.endsWith("/role.php") ? reportRole(form) : null;
        } catch (Exception e) {
            reply = refuse("-1", "bad request: " + e);
        }
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject login(Map<String, String> form) throws Exception {
        JSONObject data = new JSONObject(form.get("data"));
        String name = data.getString("uname");
        if (!WsdkManger.md5(name + data.getString("time") + channelKey).equals(data.getString("token"))) {
            return refuse("1", "channel token check failed");
        }
        String uid = uids.get(name);
        if (uid == null) {
            uid = String.valueOf(10001 + uids.size());
            uids.put(name, uid);
        }
        return new JSONObject().put("code", "0").put("msg", "ok").put("s_uid", uid).put("c_uid", name)
                .put("s_token", UUID.randomUUID().toString()).put("accessToken", data.getString("token"))
                .put("appchannel", form.get("ctype"));
    }

    private JSONObject checkPay(Map<String, String> form) throws Exception {
        if (!uids.containsValue(form.get("s_uid"))) {
            return refuse("1", "unknown user");
        }
        if (Integer.parseInt(form.get("price")) <= 0) {
            return refuse("2", "bad price");
        }
        return new JSONObject().put("code", "0");
    }

    private JSONObject createOrder(Map<String, String> form) throws Exception {
        JSONObject checked = checkPay(form);
        String orderId = form.get("orderId");
        if (!"0".equals(checked.getString("code"))) {
            return checked;
        }
        if (orderId == null || orderId.isEmpty() || orders.containsKey(orderId)) {
            return refuse("3", "order id missing or taken");
        }
        orders.put(orderId, form.get("s_uid"));
        return new JSONObject().put("code", "0").put("orderId", orderId);
    }

    private JSONObject reportRole(Map<String, String> form) throws Exception {
        String uid = form.get("s_uid");
        if (!uids.containsValue(uid)) {
            return refuse("1", "unknown user");
        }
        roles.put(uid, form.get("serverid") + "/" + form.get("servername") + "/" + form.get("roleid")
                + "/" + form.get("rolename") + "/" + form.get("rolelevel"));
        return new JSONObject().put("code", "0");
    }

    private static JSONObject refuse(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
