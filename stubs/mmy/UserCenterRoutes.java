package mmy;

import java.util.Random;

import org.json.JSONObject;

/**
 * Part of the MMY service stand-in (see MmyService): what the user centre asks that the account routes don't
 * answer: the e-mail codes, bind and unbind of e-mail and the check of a bound phone or
 * e-mail that these screens post as forms and read as {status: 1 ok | 0, info}. Codes sent to an e-mail address
 * are kept in MmyService.codes under the address, as phone codes are under the number.
 */
public class UserCenterRoutes {

	private static final Random random = new Random();

	static void install(MmyService s) {
		s.route("/api/user/bind_code", f -> {
			MmyService.User u = s.users.get(f.get("uid"));
			String address = String.valueOf(f.get("dirt"));
			if (u == null || !address.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) {
				return status(0, "邮箱不正确");
			}
			if ("2".equals(f.get("bindtype")) && !address.equals(u.email)) {
				return status(0, "该邮箱未绑定");
			}
			s.codes.put(address, Integer.toString(100000 + random.nextInt(900000)));
			return status(1, "验证码已发送");
		});
		s.route("/api/user/bind_email", f -> {
			MmyService.User u = s.users.get(f.get("uid"));
			if (u == null || !codeFits(s, f.get("email"), f.get("vercode"))) {
				return status(0, "验证码错误");
			}
			u.email = f.get("email");
			return status(1, "邮箱绑定成功");
		});
		s.route("/api/user/unbind_email", f -> {
			MmyService.User u = s.users.get(f.get("uid"));
			if (u == null || u.email.isEmpty() || !u.email.equals(f.get("email")) || !codeFits(s, u.email, f.get("vercode"))) {
				return status(0, "验证码错误");
			}
			u.email = "";
			return status(1, "邮箱解绑成功");
		});
		s.route("/api/user/bind_entry", f -> {
			MmyService.User u = s.users.get(f.get("uid"));
			String bound = u == null ? "" : "email".equals(f.get("field")) ? u.email : u.phone;
			return !bound.isEmpty() && bound.equals(f.get("value")) && codeFits(s, bound, f.get("vercode"))
					? status(1, "验证成功") : status(0, "验证码错误");
		});
	}

	/** whether code is the last one sent to address; a code serves once */
	private static boolean codeFits(MmyService s, String address, String code) {
		return address != null && code != null && code.equals(s.codes.get(address)) && s.codes.remove(address) != null;
	}

	private static String status(int status, String info) throws Exception {
		return new JSONObject().put("status", status).put("info", info).toString();
	}
}
