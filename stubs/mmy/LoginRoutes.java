package mmy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static mmy.MmyService.obj;
import static mmy.MmyService.ok;
import static mmy.MmyService.refuse;

/**
 * Stand-in for the MMY sign-in service's login side (part of mmy.MmyService): SMS codes, login by phone and code,
 * by name and password (xpassmd, MD5), by uid, the accounts bound to a phone, the force-real-name flag, the
 * real-name check (kept on the user: cname, cidentity), the service notice, the agreement links and pages, the FAQ
 * page and the SDK update (the newest SDK it holds, and its package). Registration and the user-centre URLs are
 * MmyService's own (regist, auto_regist, center_url). Answers come from the request and the users in memory.
 */
public class LoginRoutes {

	/** appkey -> the notice of a stopped game (the service answers xsta 33); a test's call puts it */
	public static final Map<String, String> stopped = new ConcurrentHashMap<>();
	/** appkeys whose players must give their real name */
	public static final Set<String> forceRealName = ConcurrentHashMap.newKeySet();
	/** the newest SDK the service holds: its version code and the package it serves; a test's call puts a newer one */
	public static int sdkVersion = 152;
	public static String sdkPackage = "";
	/** uid -> time of the last login */
	public static final Map<String, String> lastLogin = new ConcurrentHashMap<>();

	private static final Random random = new Random();

	static void install(final MmyService s) {
		s.route("/api/user/sms_code", f -> {
			String phone = f.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return refuse("手机号不正确");
			}
			s.codes.put(phone, Integer.toString(100000 + random.nextInt(900000)));
			return ok("验证码已发送", null);
		});
		s.route("/api/user/phone_login", f -> {
			String phone = f.get("xphone");
			if (phone == null || !String.valueOf(f.get("xcode")).equals(s.codes.get(phone))) {
				return refuse("验证码错误");
			}
			s.codes.remove(phone);
			List<MmyService.User> bound = bound(s, phone);
			if (bound.size() > 1) {
				return new JSONObject().put("xsta", "2").put("message", "该手机号绑定了多个帐号").toString();
			}
			MmyService.User u = bound.isEmpty() ? s.newUser(null, s.token()) : bound.get(0);
			u.phone = phone;
			return login(s, u);
		});
		s.route("/api/user/login", f -> {
			MmyService.User u = s.userNamed(String.valueOf(f.get("xname")));
			return u == null || !md5(u.pass).equals(f.get("xpassmd")) ? refuse("用户名或密码错误") : login(s, u);
		});
		s.route("/api/user/uid_login", f -> {
			MmyService.User u = s.users.get(String.valueOf(f.get("xuid")));
			return u == null ? refuse("用户不存在") : login(s, u);
		});
		s.route("/api/user/phone_accounts", f -> {
			JSONArray logged = new JSONArray(), other = new JSONArray();
			for (MmyService.User u : bound(s, String.valueOf(f.get("xphone")))) {
				String time = lastLogin.get(u.uid);
				if (time == null) {
					other.put(obj("uid", u.uid, "username", u.name));
				} else {
					logged.put(obj("uid", u.uid, "username", u.name, "lastlogintime", time));
				}
			}
			return new JSONObject().put("xsta", "1")
					.put("xinfo", obj("logged_account", logged, "other_account", other)).toString();
		});
		s.route("/api/user/force_check", f -> s.users.containsKey(f.get("uid"))
				? ok("", obj("force", forceRealName.contains(String.valueOf(f.get("xappkey"))) ? "1" : "0"))
				: refuse("用户不存在"));
		s.route("/api/user/real_name", f -> {
			MmyService.User u = s.users.get(String.valueOf(f.get("uid")));
			String name = decode(f.get("realname")), id = decode(f.get("idcard"));
			if (u == null || !u.name.equals(f.get("username"))) {
				return refuse("用户不存在");
			}
			if (name.isEmpty() || id.length() != 18) {
				return refuse("身份证号码不正确");
			}
			u.cname = name;
			u.cidentity = id;
			return ok("实名认证成功", null);
		});
		s.route("/api/sdk/game_status", f -> {
			String notice = stopped.get(String.valueOf(f.get("xappkey")));
			return notice == null ? ok("", null)
					: new JSONObject().put("xsta", "33").put("title", "停服公告").put("message", notice).toString();
		});
		s.route("/api/sdk/update", f -> Integer.parseInt(f.get("sdkversioncode")) < sdkVersion
				? ok("", obj("is_update", "1", "url", s.base + "/sdk/mmy_sdk.apk",
						"apksize", sdkPackage.getBytes(StandardCharsets.UTF_8).length))
				: ok("", obj("is_update", "0")));
		s.route("/sdk/mmy_sdk.apk", f -> sdkPackage);
		for (String[] page : new String[][] {{"/agreement/user", "用户协议"}, {"/agreement/privacy", "隐私政策"}, {"/faq", "常见问题"}}) {
			s.route(page[0], f -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
					+ "</title></head><body><h1>" + page[1] + "</h1></body></html>");
		}
		s.route("/api/user/agreement", f -> ok("", obj("xieyi_url", s.base + "/agreement/user",
				"privacy_url", s.base + "/agreement/privacy")));
	}

	/** a test's own call: an account named name with pass, bound to phone ("" for none) */
	public static MmyService.User addUser(MmyService s, String name, String pass, String phone) {
		synchronized (s) {
			MmyService.User u = s.newUser(name, pass);
			u.phone = phone;
			return u;
		}
	}

	/** the users bound to phone, oldest first */
	private static List<MmyService.User> bound(MmyService s, String phone) {
		List<MmyService.User> list = new ArrayList<>();
		for (MmyService.User u : s.users.values()) {
			if (u.phone.equals(phone)) {
				list.add(u);
			}
		}
		list.sort((a, b) -> Integer.compare(Integer.parseInt(a.uid), Integer.parseInt(b.uid)));
		return list;
	}

	/** u signs in: a new session, and the answer {xsta 1, xinfo} the login screens read */
	private static String login(MmyService s, MmyService.User u) throws Exception {
		u.session = s.token();
		lastLogin.put(u.uid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		boolean real = !u.cname.isEmpty();
		JSONObject info = obj("xuid", u.uid, "xname", u.name, "xsession", u.session, "xavatar", "", "xtoken", u.token,
				"xphone", u.phone, "isAuthenticated", real, "real_name", u.cname,
				"id_card", u.cidentity, "birthday", real ? u.cidentity.substring(6, 14) : "",
				"is_tourist", false, "pi", "", "auth_state", real ? "1" : "0", "xuser_type", "normal",
				"coin", u.coin, "xmodify_pass", "0", "voucher_balance", 0);
		return new JSONObject().put("xsta", "1").put("message", "登录成功").put("xinfo", info).toString();
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String decode(String base64) {
		return base64 == null ? "" : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8).trim();
	}
}
