package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvodex.DomainConfig;
import com.pelvodex.TimeUtil;
import com.pelvodex.paymentmain.business.bean.GameGiftDetailBean;
import com.pelvodex.paymentmain.business.bean.UserInfoBean;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号服务: 每个方法向服务器发一次请求, 服务器返回 {xsta: 1 成功, message, data},
 * 再把调用方要读的内容交给回调(主线程).
 */
public class AccountBiz extends AccountFactory {

	/** fail 的原因 */
	static final int NO_NETWORK = 0;
	static final int BAD_RESPONSE = 1;
	static final int REFUSED = 2;

	public static Context context;
	public static AccountBiz instance;

	public static AccountBiz getInstance(Context con) {
		context = con;
		if (instance == null) {
			instance = new AccountBiz();
		}
		return instance;
	}

	@Override
	public void updateStatistics(Context ctx, ResponseCallBack callBack) {
		context = ctx;
		post(PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, text(callBack), "a", "updatestatistics",
				"sdkversioncode", PaymentConstants.SDK_VERSIONCODE);
	}

	@Override
	public void getMayiCoint(String uid, ResponseCallBack callBack) {
		post(PaymentServerInterface.PELVODEX_PAY_MAYI_COIN_MAIN_URL, coin(callBack), "a", "balance", "uid", uid);
	}

	@Override
	public void mayiCardCharge(String uid, String cardPass, ResponseCallBack callBack) {
		post(PaymentServerInterface.PELVODEX_PAY_MAYI_COIN_MAIN_URL, coin(callBack), "a",
				PaymentServerInterface.PELVODEX_PAY_CARD_CHARGE, "uid", uid, "card_pass", cardPass);
	}

	@Override
	public void payMayiCoint(String uid, String coin, String payPass, String price, String productName,
			String productDesc, String orderId, ResponseCallBack callBack) {
		post(PaymentServerInterface.PELVODEX_PAY_MAYI_COIN_MAIN_URL, coin(callBack), "a", "pay", "uid", uid, "coin", coin,
				"pay_pass", payPass, "price", price, "product_name", productName, "product_desc", productDesc,
				"order_id", orderId);
	}

	@Override
	public void sendInfoToServer(String uid, String userName, String msg, ResponseCallBack callBack) {
		post(PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, text(callBack), "a", "feedback", "uid", uid,
				"uname", userName, "msg", msg);
	}

	@Override
	public void loginOut(String userName, final ResponseCallBack callBack) {
		post(user("/api/user/logout"), new Reply() {
			@Override
			void ok(JSONObject data, String message) {
				callBack.onSuccess(json("loginOutCode", "success", "loginOutMsg", message));
			}

			@Override
			void fail(String message, int reason) {
				if (reason == REFUSED) {
					callBack.onSuccess(json("loginOutCode", "fail", "loginOutMsg", message));
				} else {
					callBack.onFail(json("errCodeNum", reason, "loginOutMsg", message));
				}
			}
		}, "uname", userName, "uid", nowUid(), "session", nowSession());
	}

	@Override
	public void requestValidCode(String uid, String phone, ResponseCallBack callBack) {
		post(user("/api/user/phone_code"), text(callBack), "uid", uid, "phone", phone, "type", "bind");
	}

	@Override
	public void bindPhoneWithValidCode(String uid, String phone, String validCode, ResponseCallBack callBack) {
		post(user("/api/user/bind_phone"), text(callBack), "uid", uid, "phone", phone, "code", validCode);
	}

	@Override
	public void releasePhoneWithValidCode(String uid, String phone, String validCode, ResponseCallBack callBack) {
		post(user("/api/user/unbind_phone"), text(callBack), "uid", uid, "phone", phone, "code", validCode);
	}

	@Override
	public void isHide(final ResponseCallBack callBack) {
		post(user("/api/user/is_bind"), new Reply() {
			@Override
			void ok(JSONObject data, String message) {
				callBack.onSuccess(data.toString());
			}

			@Override
			void fail(String message, int reason) {
				callBack.onFail(message);
			}
		}, "uid", nowUid());
	}

	@Override
	public void getUserCenterUrl(final ResponseCallBack callBack) {
		post(user("/api/user/center_url"), new Reply() {
			@Override
			void ok(JSONObject data, String message) {
				callBack.onSuccess(data);
			}

			@Override
			void fail(String message, int reason) {
				callBack.onFail(message);
			}
		}, "uid", nowUid());
	}

	@Override
	public void getChargeRecord(String uid, String type, String index, String size, ResponseCallBack callBack) {
		post(user("/api/record/charge"), records(callBack), "uid", uid, "type", type, "index", index, "size", size);
	}

	@Override
	public void getPayRecord(String uid, String type, String index, String size, ResponseCallBack callBack) {
		post(user("/api/record/pay"), records(callBack), "uid", uid, "type", type, "index", index, "size", size);
	}

	@Override
	public void completeInfo(String userName, String oldPassword, String newPassword, String boundPhone, String phone,
			ResponseCallBack callBack) {
		post(user("/api/user/complete"), coded(callBack, "completeCode", UserBean.USER_TYPE_NORMAL, newPassword), "uid", nowUid(), "uname", userName,
				"oldpass", oldPassword, "newpass", newPassword, "boundphone", boundPhone, "phone", phone);
	}

	@Override
	public void autoRegist(ResponseCallBack callBack) {
		post(user("/api/user/auto_regist"), coded(callBack, "autoRegistCode", UserBean.USER_TYPE_AUTO, null));
	}

	@Override
	public void updatePassword(String uid, String oldPassword, String newPassword, ResponseCallBack callBack) {
		post(user("/api/user/modify_pass"), text(callBack), "uid", uid, "oldpass", oldPassword, "newpass", newPassword);
	}

	@Override
	public void getGameGiftDetailsData(String gameId, final TypedResponseCallBack<GameGiftDetailBean> callBack) {
		post(DomainConfig.mDomain + "/api/gift/game_detail", new Reply() {
			@Override
			void ok(JSONObject data, String message) {
				callBack.onSuccess(new Gson().fromJson(data.toString(), GameGiftDetailBean.class));
			}

			@Override
			void fail(String message, int reason) {
				callBack.onFail(message);
			}
		}, "gameid", gameId, "uid", nowUid());
	}

	@Override
	public void regist(String userName, String password, String phone, ResponseCallBack callBack) {
		post(user("/api/user/regist"), coded(callBack, "registCode", UserBean.USER_TYPE_NORMAL, password), "uname", userName,
				"pass", password, "phone", phone);
	}

	/** 修改身份证信息前, 向绑定的手机发验证码 */
	public void sendVerifyCode(String uid, String phone, TypedResponseCallBack<String> callBack) {
		post(user("/api/user/phone_code"), typedText(callBack), "uid", uid, "phone", phone, "type", "verify");
	}

	public void checkVerifyCode(String uid, String code, TypedResponseCallBack<String> callBack) {
		post(user("/api/user/check_code"), typedText(callBack), "uid", uid, "code", code);
	}

	public void getUserInfo(String uid, final TypedResponseCallBack<UserInfoBean> callBack) {
		post(user("/api/user/info"), new Reply() {
			@Override
			void ok(JSONObject data, String message) {
				callBack.onSuccess(new UserInfoBean(data));
			}

			@Override
			void fail(String message, int reason) {
				callBack.onFail(message);
			}
		}, "uid", uid);
	}

	/** 记录礼包码已被复制 */
	public void reportGetGameGift(String gameId, String gbid, String codeId, TypedResponseCallBack<String> callBack) {
		post(DomainConfig.mDomain + "/api/gift/report", typedText(callBack), "gameid", gameId, "gbid", gbid, "code_id",
				codeId, "uid", nowUid());
	}

	/** 服务器的回答 */
	abstract static class Reply {
		abstract void ok(JSONObject data, String message) throws Exception;

		abstract void fail(String message, int reason);
	}

	/**
	 * 以表单 POST 请求 url, 参数为成对的 名, 值; 另带 xappkey
	 */
	void post(String url, final Reply reply, String... pairs) {
		String[] keys = new String[pairs.length / 2 + 1];
		String[] values = new String[keys.length];
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			keys[i / 2] = pairs[i];
			values[i / 2] = pairs[i + 1] == null ? "" : pairs[i + 1];
		}
		keys[keys.length - 1] = "xappkey";
		values[keys.length - 1] = PaymentConstants.MMY_APPKEY;
		RequestFactory.createRequestFactory().request(context, url, keys, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object result) {
				JSONObject json;
				try {
					json = new JSONObject((String) result);
				} catch (Exception e) {
					reply.fail("数据响应异常", BAD_RESPONSE);
					return;
				}
				String message = json.optString("message");
				if (!"1".equals(json.optString("xsta"))) {
					reply.fail(message, REFUSED);
					return;
				}
				JSONObject data = json.optJSONObject("data");
				try {
					reply.ok(data == null ? new JSONObject() : data, message);
				} catch (Exception e) {
					PaymentLog.getInstance().E("AccountBiz", e);
					reply.fail("数据响应异常", BAD_RESPONSE);
				}
			}

			@Override
			public void onFail(Object result) {
				reply.fail(String.valueOf(result), NO_NETWORK);
			}
		});
	}

	/** 回调得到服务器说明 */
	static Reply text(final ResponseCallBack callBack) {
		return new Reply() {
			@Override
			void ok(JSONObject data, String message) {
				callBack.onSuccess(message);
			}

			@Override
			void fail(String message, int reason) {
				callBack.onFail(message);
			}
		};
	}

	static Reply typedText(final TypedResponseCallBack<String> callBack) {
		return new Reply() {
			@Override
			void ok(JSONObject data, String message) {
				callBack.onSuccess(message);
			}

			@Override
			void fail(String message, int reason) {
				callBack.onFail(message);
			}
		};
	}

	/** 回调得到 Double 蚂蚁币余额 data.coin */
	static Reply coin(final ResponseCallBack callBack) {
		return new Reply() {
			@Override
			void ok(JSONObject data, String message) throws JSONException {
				callBack.onSuccess(Double.valueOf(data.getDouble("coin")));
			}

			@Override
			void fail(String message, int reason) {
				callBack.onFail(message);
			}
		};
	}

	/** 回调得到 data {result:[...]}, 没有记录时为 null */
	static Reply records(final ResponseCallBack callBack) {
		return new Reply() {
			@Override
			void ok(JSONObject data, String message) {
				JSONArray result = data.optJSONArray("result");
				callBack.onSuccess(result == null || result.length() == 0 ? null : data);
			}

			@Override
			void fail(String message, int reason) {
				callBack.onFail(message);
			}
		};
	}

	/**
	 * 回调得到 data 并带上 code: success, 或 {code: fail, message};
	 * userType 不为 null 时(注册, 完善资料)成功即登录为该用户, 密码为 pass, 一键注册时由服务器给出
	 */
	static Reply coded(final ResponseCallBack callBack, final String code, final String userType, final String pass) {
		return new Reply() {
			@Override
			void ok(JSONObject data, String message) throws JSONException {
				if (userType != null) {
					login(data, userType, pass == null ? data.optString("pass") : pass);
				}
				callBack.onSuccess(data.put(code, "success").put("message", message));
			}

			@Override
			void fail(String message, int reason) {
				if (reason == REFUSED) {
					callBack.onSuccess(json(code, "fail", "message", message));
				} else {
					callBack.onFail(message);
				}
			}
		};
	}

	/** 注册或完善资料成功的用户成为当前用户, 存入本地账号(内存和SD卡)并排在已登录账号列表最前 */
	static void login(JSONObject data, String userType, String pass) {
		UserBean user = new UserBean();
		user.setUid(data.optString("uid"));
		user.setName(data.optString("uname"));
		user.setPass(pass);
		user.setToken(data.optString("token"));
		user.setSession(data.optString("session"));
		user.setUserType(userType);
		user.setLoginType("loginin");
		user.setLoginTime(TimeUtil.getCurrentTime());
		PaymentConstants.NOW_LOGIN_USER = user;
		PaymentConstants.SESSIONID = user.getSession();
		List<UserBean> list = new ArrayList<UserBean>();
		list.add(user);
		IUserDataDao store = UserDataFactory.createDataControllerFactory(context);
		store.deleteUser(user, 6);
		store.insertUser(list, 6);
		for (int i = PaymentConstants.ALL_LOGIN_ACCOUNT.size() - 1; i >= 0; i--) {
			if (user.getUid().equals(PaymentConstants.ALL_LOGIN_ACCOUNT.get(i).getUid())) {
				PaymentConstants.ALL_LOGIN_ACCOUNT.remove(i);
			}
		}
		PaymentConstants.ALL_LOGIN_ACCOUNT.add(0, user);
	}

	static JSONObject json(Object... pairs) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				json.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			PaymentLog.getInstance().E("AccountBiz", e);
		}
		return json;
	}

	static String user(String path) {
		return DomainConfig.uDomain + path;
	}

	static String nowUid() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		return user == null ? "" : user.getUid();
	}

	static String nowSession() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		return user == null ? "" : user.getSession();
	}
}
