package mmy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the MMY account and pay service, a sign-in and billing service that cannot be had here.
 * A small HTTP server on 127.0.0.1 (the port of the app's setting assets/mmy_service.properties) that keeps
 * users, codes and orders in memory and answers from what it is sent: JSON {xsta: "1" ok | "0", message, data}.
 * Endpoints are a map of path -> Endpoint; add one with route(path, endpoint).
 * Orders stay unpaid and balances 0 unless a test's own call pays them (markPaid) or grants coins (addCoins).
 */
public class MmyService {

	public interface Endpoint {
		/** form: the POST form and query parameters; returns the answer text */
		String answer(Map<String, String> form) throws Exception;
	}

	public static class User {
		public String uid, name, pass, phone = "", email = "", session, token;
		/** real name and ID card number, once verified */
		public String cname = "", cidentity = "";
		public double coin;
	}

	public static class Order {
		public String id, uid, money, productName, payName = "蚂蚁币";
		/** a charge of coins, else a purchase */
		public boolean paid, charge;
		public final Calendar time = Calendar.getInstance();
	}

	private static MmyService running;

	public final String base;
	public final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
	public final Map<String, User> users = new ConcurrentHashMap<>();
	/** phone -> the last code sent to it */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	public final Map<String, Order> orders = new ConcurrentHashMap<>();
	/** card pass -> coins it charges */
	public final Map<String, Double> cards = new ConcurrentHashMap<>();
	/** what was reported: statistics, feedback, copied gift codes */
	public final List<String> reports = new CopyOnWriteArrayList<>();
	private final Random random = new Random();
	private int nextUid = 10001;

	/** Starts the service at the address of url (http://127.0.0.1:port...), once per JVM. */
	public static synchronized MmyService start(String url) throws Exception {
		if (running == null) {
			running = new MmyService(URI.create(url).getPort());
		}
		return running;
	}

	private MmyService(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + port;
		server.createContext("/", this::handle);
		accounts();
		coins();
		LoginRoutes.install(this);
		UserCenterRoutes.install(this);
		PayRoutes.install(this);
		FloatRoutes.install(this);
		server.start();
	}

	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	public void addCoins(String uid, double coins) {
		users.get(uid).coin += coins;
	}

	public void markPaid(String orderId) {
		orders.get(orderId).paid = true;
	}

	public User userNamed(String name) {
		for (User u : users.values()) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) {
		try {
			Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
			int status = 200;
			String answer;
			if (endpoint == null) {
				status = 404;
				answer = "no such endpoint";
			} else {
				Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
				form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				synchronized (this) {
					answer = endpoint.answer(form);
				}
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> parse(String text) throws Exception {
		Map<String, String> form = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				form.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	public static String ok(String message, Object data) throws Exception {
		return new JSONObject().put("xsta", "1").put("message", message).putOpt("data", data).toString();
	}

	public static String refuse(String message) throws Exception {
		return new JSONObject().put("xsta", "0").put("message", message).toString();
	}

	public static JSONObject obj(Object... pairs) throws Exception {
		JSONObject json = new JSONObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			json.put((String) pairs[i], pairs[i + 1]);
		}
		return json;
	}

	String token() {
		return Long.toHexString(random.nextLong());
	}

	User newUser(String name, String pass) {
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.name = name == null ? "mmy" + u.uid : name;
		u.pass = pass;
		u.session = token();
		u.token = token();
		users.put(u.uid, u);
		return u;
	}

	private JSONObject signedIn(User u) throws Exception {
		return obj("uid", u.uid, "uname", u.name, "token", u.token, "session", u.session);
	}

	/** sign-up, sign-out, phone codes and the account's data */
	private void accounts() {
		route("/api/other/sdkdomain", f -> ok("", obj("spare_sdkdomain_api", base + "/api/other/sdkdomain",
				"api_domain_info", obj("pay_domain", base, "payapi_domain", base, "u_domain", base, "m_domain", base))));
		route("/api/usercenter", f -> {
			reports.add(f.get("a") + ":" + f.get("msg"));
			return ok("ok", null);
		});
		route("/api/user/regist", f -> {
			String name = f.get("uname"), pass = f.get("pass");
			if (name == null || name.isEmpty() || userNamed(name) != null) {
				return refuse("用户名已存在");
			}
			return pass == null || pass.length() < 6 ? refuse("密码至少6位") : ok("注册成功", signedIn(newUser(name, pass)));
		});
		route("/api/user/auto_regist", f -> {
			User u = newUser(null, Integer.toString(100000 + random.nextInt(900000)));
			return ok("注册成功", signedIn(u).put("pass", u.pass));
		});
		route("/api/user/logout", f -> {
			User u = users.get(f.get("uid"));
			if (u == null || !u.name.equals(f.get("uname")) || u.session == null || !u.session.equals(f.get("session"))) {
				return refuse("用户未登录");
			}
			u.session = null;
			return ok("注销成功", null);
		});
		route("/api/user/phone_code", f -> {
			String phone = f.get("phone");
			if (!users.containsKey(f.get("uid")) || phone == null || !phone.matches("1\\d{10}")) {
				return refuse("手机号不正确");
			}
			codes.put(phone, Integer.toString(100000 + random.nextInt(900000)));
			return ok("验证码已发送", null);
		});
		route("/api/user/bind_phone", f -> {
			User u = users.get(f.get("uid"));
			if (u == null || !String.valueOf(f.get("code")).equals(codes.get(f.get("phone")))) {
				return refuse("验证码错误");
			}
			u.phone = f.get("phone");
			codes.remove(u.phone);
			return ok("绑定成功", null);
		});
		route("/api/user/unbind_phone", f -> {
			User u = users.get(f.get("uid"));
			if (u == null || !u.phone.equals(f.get("phone")) || !String.valueOf(f.get("code")).equals(codes.get(u.phone))) {
				return refuse("验证码错误");
			}
			codes.remove(u.phone);
			u.phone = "";
			return ok("解绑成功", null);
		});
		route("/api/user/check_code", f -> {
			User u = users.get(f.get("uid"));
			return u != null && String.valueOf(f.get("code")).equals(codes.get(u.phone)) ? ok("验证成功", null) : refuse("验证码错误");
		});
		route("/api/user/is_bind", f -> {
			User u = users.get(f.get("uid"));
			return u == null ? refuse("用户不存在") : ok("", obj("isbind", u.phone.isEmpty() ? "0" : "1"));
		});
		route("/api/user/center_url", f -> ok("", obj("pay", base + "/charge", "wapUserCenter", base + "/ucenter")));
		route("/api/user/info", f -> {
			User u = users.get(f.get("uid"));
			return u == null ? refuse("用户不存在")
					: ok("", obj("uid", u.uid, "username", u.name, "phone", u.phone, "email", u.email,
							"isAuthenticated", String.valueOf(!u.cname.isEmpty()), "cname", u.cname, "cidentity", u.cidentity));
		});
		route("/api/user/modify_pass", f -> {
			User u = users.get(f.get("uid"));
			if (u == null || !u.pass.equals(f.get("oldpass"))) {
				return refuse("原密码错误");
			}
			u.pass = f.get("newpass");
			return ok("密码修改成功", null);
		});
		route("/api/user/complete", f -> {
			User u = users.get(f.get("uid"));
			User other = userNamed(f.get("uname"));
			if (u == null || !u.pass.equals(f.get("oldpass")) || (other != null && other != u)) {
				return refuse(u == null ? "用户不存在" : other != null && other != u ? "用户名已存在" : "原密码错误");
			}
			u.name = f.get("uname");
			u.pass = f.get("newpass");
			return ok("完善资料成功", signedIn(u));
		});
	}

	/** MMY coins and the records of what was paid */
	private void coins() {
		route("/api/pay/mayicoin", f -> {
			User u = users.get(f.get("uid"));
			if (u == null) {
				return refuse("用户不存在");
			}
			String a = String.valueOf(f.get("a"));
			if (a.equals("cardcharge")) {
				Double coins = cards.remove(String.valueOf(f.get("card_pass")));
				if (coins == null) {
					return refuse("充值卡无效");
				}
				u.coin += coins;
				Order charge = new Order();
				charge.id = token();
				charge.uid = u.uid;
				charge.money = String.valueOf(coins);
				charge.payName = "充值卡";
				charge.paid = charge.charge = true;
				orders.put(charge.id, charge);
			} else if (a.equals("pay")) {
				Order order = orders.get(String.valueOf(f.get("order_id")));
				double price = Double.parseDouble(f.get("coin"));
				if (order == null || order.paid || !u.uid.equals(order.uid)) {
					return refuse("订单不存在");
				}
				if (u.coin < price) {
					return refuse("蚂蚁币余额不足");
				}
				u.coin -= price;
				order.paid = true;
			} else if (!a.equals("balance")) {
				return refuse("未知操作");
			}
			return ok("", obj("coin", u.coin));
		});
		route("/api/record/charge", f -> records(f, true));
		route("/api/record/pay", f -> records(f, false));
	}

	/** the paid orders of uid of this week (type 1) or month, newest first: charges (payname) or purchases (mobileinfo) */
	private String records(Map<String, String> f, boolean charges) throws Exception {
		JSONArray result = new JSONArray();
		List<Order> list = new ArrayList<>();
		Calendar since = Calendar.getInstance();
		since.add(Calendar.DAY_OF_MONTH, "1".equals(f.get("type")) ? -7 : -30);
		for (Order o : orders.values()) {
			if (o.paid && o.charge == charges && o.uid.equals(f.get("uid")) && o.time.after(since)) {
				list.add(o);
			}
		}
		list.sort((x, y) -> y.time.compareTo(x.time));
		int from = Integer.parseInt(f.get("index")), size = Integer.parseInt(f.get("size"));
		for (Order o : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))) {
			Calendar t = o.time;
			JSONObject item = obj("YEAR", String.valueOf(t.get(Calendar.YEAR)), "MONTH", String.valueOf(t.get(Calendar.MONTH) + 1),
					"DAY", String.valueOf(t.get(Calendar.DAY_OF_MONTH)),
					"TIME", String.format("%02d:%02d", t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE)), "orderid", o.id);
			if (charges) {
				item.put("money", o.money).put("payname", o.payName);
			} else {
				item.put("mobileinfo", obj("money", o.money, "productName", o.productName));
			}
			result.put(item);
		}
		return ok("", obj("result", result));
	}
}
