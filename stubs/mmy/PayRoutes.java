package mmy;

import static mmy.MmyService.obj;
import static mmy.MmyService.refuse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the MMY pay service's pay side (part of mmy.MmyService): the pay types on offer, an order per pay
 * type (Alipay with its signing data, WeChat with a code address, Mo9, MaYi coins, vouchers, first-charge codes,
 * coupons) and each order's status. Orders are MmyService.orders and stay unpaid unless a test's own call marks
 * them paid (MmyService.markPaid) or the user pays them with coins, vouchers, a code or a coupon he holds here.
 * Answers are {status: "1" | "0", message, ...} as the pay screens read them.
 */
public class PayRoutes {

	public static class Voucher {
		public String number;
		public int price, startPrice;
		public LocalDate expires;
		/** when it was used, or null */
		public LocalDate used;
	}

	public static class Coupon {
		public String uid, title, endTime, status = "0";
		public double amount;
	}

	/** the pay type codes on offer, e.g. "0,10,6"; empty: none */
	public static volatile String payChannels = "0,10,43,6,14,15";
	/** the share of the price an Alipay order costs (1 = no discount) */
	public static volatile double alipayDiscount = 1;
	/** uid -> pay password, for the users who set one */
	public static final Map<String, String> payPasses = new ConcurrentHashMap<>();
	/** uid -> first-charge code -> price */
	public static final Map<String, Map<String, Double>> firstCodes = new ConcurrentHashMap<>();
	/** uid -> the user's MaYi vouchers */
	public static final Map<String, List<Voucher>> vouchers = new ConcurrentHashMap<>();
	/** coupon id -> coupon */
	public static final Map<String, Coupon> coupons = new ConcurrentHashMap<>();
	/** the keys of the client's Alipay order signing and of the first-charge request cipher */
	public static KeyPair alipayKeys, coinKeys;

	private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis());

	static void install(MmyService s) {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			alipayKeys = generator.generateKeyPair();
			coinKeys = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.route("/api/pay/paytype", f -> payChannels.isEmpty() ? refuse("暂无可用的支付方式")
				: obj("pay_channel", payChannels, "status", "0", "coin_pri_key", key(coinKeys.getPrivate().getEncoded())).toString());
		s.route("/payment/alipay_xxtt/get_order_v2.php", f -> order(s, f, "支付宝", (o, a) -> a.put("salemoney", sale(o))
				.put("pay_channel_info", obj("appid", "2021000000000001", "notifyurl", s.base + "/payment/alipay/notify.php",
						"RSAClientPrivate", key(alipayKeys.getPrivate().getEncoded())))));
		s.route("/payment/alipay/get_order.php", f -> order(s, f, "支付宝", (o, a) -> a.put("salemoney", sale(o))
				.put("subsidy", alipayDiscount < 1 ? new BigDecimal(alipayDiscount * 10).setScale(1, RoundingMode.HALF_UP)
						.stripTrailingZeros().toPlainString() : "")
				.put("pay_channel_info", obj("alixPartner", "2088000000000001", "alixSeller", "pay@mmy.example",
						"RSAClientPrivate", pem(alipayKeys.getPrivate().getEncoded(), "PRIVATE KEY"),
						"RSAClientPublic", pem(alipayKeys.getPublic().getEncoded(), "PUBLIC KEY")))));
		s.route("/payment/wechat/get_order.php",
				f -> order(s, f, "微信支付", (o, a) -> a.put("code_url", "weixin://wxpay/bizpayurl?pr=" + o.id)));
		s.route("/payment/mo9/get_order.php",
				f -> order(s, f, "先玩后付", (o, a) -> a.put("mo9_url", s.base + "/mo9/pay?order=" + o.id)));
		s.route("/payment/wechat/pay_status.php", f -> status(s, f));
		s.route("/payment/mo9/pay_status.php", f -> status(s, f));
		MmyService.Endpoint coins = s.routes.get("/api/pay/mayicoin");
		s.route("/api/pay/mayicoin", f -> {
			String a = String.valueOf((f.containsKey("a") ? f : (f = decrypt(f))).get("a"));
			if (a.equals("getorder")) {
				return order(s, f, "蚂蚁币", (o, ans) -> ans.put("pay_pass_is_set", payPasses.containsKey(o.uid) ? "1" : "0"));
			} else if (a.equals("payresult")) {
				MmyService.Order o = s.orders.get(info(f).optString("orderid"));
				MmyService.User u = o == null ? null : s.users.get(o.uid);
				return u == null ? answer("0", "订单不存在").toString() : answer(o.paid ? "1" : "0", o.paid ? "支付成功" : "订单未支付").put("coin", u.coin).toString();
			} else if (a.equals("pay") && payPasses.containsKey(f.get("uid")) && !payPasses.get(f.get("uid")).equals(f.get("pay_pass"))) {
				return refuse("支付密码错误");
			} else if (a.equals("cardcharge") && "15".equals(f.get("paytype"))) {
				Map<String, Double> codes = firstCodes.get(String.valueOf(f.get("uid")));
				Double price = codes == null ? null : codes.remove(String.valueOf(f.get("card_pass")));
				if (price == null) {
					return answer("0", "首充码无效或已使用").toString();
				}
				paid(s, f.get("uid"), price, "首充码");
				return answer("1", "首充码充值成功").put("paytype", "15").toString();
			}
			return coins.answer(f);
		});
		s.route("/api/pay/code_list", f -> {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Double> code : firstCodes.getOrDefault(String.valueOf(f.get("uid")), Map.of()).entrySet()) {
				list.put(obj("code", code.getKey(), "price", code.getValue()));
			}
			return answer("1", "").put("codes", list).toString();
		});
		vouchers(s);
		s.route("/payment/promote/couponlist", f -> {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Coupon> c : new TreeMap<>(coupons).entrySet()) {
				if (c.getValue().uid.equals(f.get("uid"))) {
					list.put(obj("id", c.getKey(), "title", c.getValue().title, "amount", String.valueOf(c.getValue().amount),
							"endTime", c.getValue().endTime, "status", c.getValue().status));
				}
			}
			return MmyService.ok("", obj("list", list));
		});
		s.route("/payment/promote/usecoupon", f -> {
			JSONObject info = info(f);
			Coupon c = coupons.get(String.valueOf(f.get("couponid")));
			if (c == null || !c.uid.equals(info.optString("xuid")) || !c.status.equals("0")) {
				return refuse("优惠券不可用");
			} else if (c.amount < Double.parseDouble(info.optString("money", "0"))) {
				return refuse("优惠券金额不足以支付该订单");
			}
			c.status = "1";
			paid(s, c.uid, c.amount, "优惠券");
			return MmyService.ok("优惠券支付成功", null);
		});
	}

	/** a voucher worth price for orders of at least startPrice, usable for days more */
	public static Voucher addVoucher(String uid, int price, int startPrice, int days) {
		Voucher v = new Voucher();
		v.number = "Q" + nextOrder.incrementAndGet();
		v.price = price;
		v.startPrice = startPrice;
		v.expires = LocalDate.now().plusDays(days);
		vouchers.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(v);
		return v;
	}

	/** balance and note, the list and its use records, and paying an order with the oldest fitting vouchers */
	private static void vouchers(MmyService s) {
		s.route("/api/voucher/balance", f -> {
			if (!s.users.containsKey(f.get("uid"))) {
				return answer("0", "用户不存在").toString();
			}
			int sum = 0;
			boolean soon = false;
			for (Voucher v : usable(f.get("uid"), 0)) {
				sum += v.price;
				soon |= !v.expires.isAfter(LocalDate.now().plusDays(15));
			}
			return answer("1", "").put("data", obj("voucher_amount", String.valueOf(sum),
					"noet", soon ? "您有蚂蚁券将在15天后过期，请尽快消耗！" : "")).toString();
		});
		s.route("/api/voucher/list", f -> {
			JSONArray list = new JSONArray();
			for (Voucher v : vouchers.getOrDefault(String.valueOf(f.get("uid")), List.of())) {
				if (v.used == null) {
					list.put(obj("price", String.valueOf(v.price), "startPrice", String.valueOf(v.startPrice), "number", v.number,
							"expirationTime", v.expires.toString(),
							"remainingDays", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), v.expires)))));
				}
			}
			return s.users.containsKey(f.get("uid")) ? answer("1", "").put("data", list).toString() : answer("0", "用户不存在").toString();
		});
		s.route("/api/voucher/record", f -> {
			JSONArray list = new JSONArray();
			for (Voucher v : vouchers.getOrDefault(String.valueOf(f.get("uid")), List.of())) {
				if (v.used != null) {
					list.put(obj("rollPrice", String.valueOf(v.price), "startPrice", String.valueOf(v.startPrice),
							"rollNumber", v.number, "useTime", v.used.toString()));
				}
			}
			return s.users.containsKey(f.get("uid")) ? answer("1", "").put("data", list).toString() : answer("0", "用户不存在").toString();
		});
		s.route("/api/voucher/pay", f -> {
			JSONObject info = info(f);
			double money = Double.parseDouble(info.optString("money", "0"));
			List<Voucher> use = new ArrayList<>();
			int sum = 0;
			for (Voucher v : usable(info.optString("xuid"), money)) {
				if (sum < money) {
					use.add(v);
					sum += v.price;
				}
			}
			if (sum < money || money <= 0) {
				return answer("0", "蚂蚁券余额不足").toString();
			}
			for (Voucher v : use) {
				v.used = LocalDate.now();
			}
			paid(s, info.optString("xuid"), money, "蚂蚁券");
			return answer("1", "蚂蚁券支付成功").toString();
		});
	}

	/** the unused, unexpired vouchers of uid for an order of money, soonest expiring first */
	private static List<Voucher> usable(String uid, double money) {
		List<Voucher> list = new ArrayList<>();
		for (Voucher v : vouchers.getOrDefault(String.valueOf(uid), List.of())) {
			if (v.used == null && !v.expires.isBefore(LocalDate.now()) && (money == 0 || v.startPrice <= money)) {
				list.add(v);
			}
		}
		list.sort((x, y) -> x.expires.compareTo(y.expires));
		return list;
	}

	private interface Fill {
		void fill(MmyService.Order order, JSONObject answer) throws Exception;
	}

	/** a new unpaid order from the form's mobileinfo, answered with its id and what fill adds */
	private static String order(MmyService s, Map<String, String> f, String payName, Fill fill) throws Exception {
		JSONObject info = info(f);
		if (info.optString("money").isEmpty() || !s.users.containsKey(info.optString("xuid"))) {
			return answer("0", info.length() == 0 ? "订单信息错误" : "请先登录").toString();
		}
		MmyService.Order o = new MmyService.Order();
		o.id = String.valueOf(nextOrder.incrementAndGet());
		o.uid = info.optString("xuid");
		o.money = info.optString("money");
		o.productName = info.optString("productName");
		o.payName = payName;
		s.orders.put(o.id, o);
		JSONObject answer = answer("1", "").put("order_id", o.id);
		fill.fill(o, answer);
		return answer.toString();
	}

	private static String status(MmyService s, Map<String, String> f) throws Exception {
		MmyService.Order o = s.orders.get(info(f).optString("orderid"));
		return o == null ? answer("0", "订单不存在").toString() : answer(o.paid ? "1" : "0", o.paid ? "支付成功" : "订单未支付").toString();
	}

	/** a purchase of uid paid at once */
	private static void paid(MmyService s, String uid, double money, String payName) {
		MmyService.Order o = new MmyService.Order();
		o.id = String.valueOf(nextOrder.incrementAndGet());
		o.uid = uid;
		o.money = BigDecimal.valueOf(money).stripTrailingZeros().toPlainString();
		o.payName = payName;
		o.paid = true;
		s.orders.put(o.id, o);
	}

	private static String sale(MmyService.Order o) {
		return new BigDecimal(o.money).multiply(BigDecimal.valueOf(alipayDiscount)).setScale(2, RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString();
	}

	private static JSONObject info(Map<String, String> f) {
		try {
			return new JSONObject(String.valueOf(f.get("mobileinfo")));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static JSONObject answer(String status, String message) throws Exception {
		return obj("status", status, "message", message);
	}

	/** the form with each name and value deciphered with the public half of the client's cipher key */
	private static Map<String, String> decrypt(Map<String, String> f) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, coinKeys.getPublic());
		Map<String, String> plain = new HashMap<>();
		for (Map.Entry<String, String> e : f.entrySet()) {
			plain.put(new String(cipher.doFinal(Base64.getMimeDecoder().decode(e.getKey())), "UTF-8"),
					new String(cipher.doFinal(Base64.getMimeDecoder().decode(e.getValue())), "UTF-8"));
		}
		return plain;
	}

	private static String key(byte[] encoded) {
		return Base64.getEncoder().encodeToString(encoded);
	}

	/** a key as the service sends it to the older Alipay screen: PEM, in lines */
	private static String pem(byte[] encoded, String kind) {
		return "-----BEGIN " + kind + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(encoded)
				+ "\n-----END " + kind + "-----";
	}
}
