/*
 * Holds a process-wide singleton that a game uses to start and configure the payment SDK.
 * getInstance records the latest context, and initial stores the app key in shared constants,
 * caches the package MD5, starts the statistics report, the update check and the forum-info
 * request, and queues the channel file write. Callbacks passed to the setters are kept on the
 * instance for other code to fetch. When the update check fails or returns a non-success code,
 * initUrl requests a domain list, saves it to preferences and DomainConfig, and may retry once
 * against the spare address, tracked by isUrl.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvodex.ResourceUtil;
import com.pelvodex.UserCenterFloat;
import com.pelvodex.SpUtils;
import com.pelvodex.down.service.DownService;
import com.pelvodex.ChannelEncoder;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.FindUserDataListener;
import com.pelvodex.paymentmain.business.ILoginCallback;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.business.IVerificationCallback;
import com.pelvodex.paymentmain.business.InitCallBack;
import com.pelvodex.paymentmain.business.JurisdictionCallback;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.business.bean.SdkdomainBean;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.DownloadUtil;
import com.pelvodex.paymentmain.util.PatchUtils;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;
import com.pelvodex.paymentmain.vo.GameInfoVo;
import com.pelvodex.paymentuserinfo.JurisdictionActivity;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.ExternalFileHelper;
import com.pelvodex.DomainConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取接口列表,支付API
 */
public class PaymentCenterInstance {

	/**
	 * Null until the first getInstance call, which creates it; later calls return the same object.
	 */
	public static PaymentCenterInstance instance;
	public ILoginCallback loginCallBack = null;
	public JurisdictionCallback jurisdictionCallback = null;
	public ITradeCallback tradeCallback = null;
	public ILogoutCallback logoutCallback = null;
	public IVerificationCallback verificationCallback;
	public InitCallBack initCallBack;
	public Dialog permissonDialog;

	public String updateFileSize;
	public String update_url = null;
	/**
	 * Replaced by every getInstance call, and read by every method and response callback here, so
	 * the most recent context is the one used.
	 */
	public static Context context;
	/**
	 * Set true when the update check starts. It is cleared on failure, when there is no update, or
	 * when the update URL is empty, and it stays true once a download has been posted.
	 */
	public static boolean isCheckUpdate;
	public static boolean isCanUpdate;
	public JSONObject updateJson = null;
	public static DownService downService;
	public static PaymentSharedPerferenceUtil sharedUtil;
	public static MainHandler mHandler;
	public boolean isSucceed;
	/**
	 * False while the saved primary domain is in use. It is set true before retrying with the
	 * spare address, so that a second failure stops retries, and it is reset to false when a
	 * domain list is accepted.
	 */
	public boolean isUrl = false;

	/**
	 * Bound to the main looper, so runnables posted through it, such as the download start in
	 * checkUpdate, run on the UI thread. Message 1 is accepted but does nothing.
	 */
	public class MainHandler extends Handler {
		public MainHandler(Context context) {
			super(context.getMainLooper());
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:

					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

	/**
	 * mHandler is static and is replaced on each construction. sharedUtil is built from the static
	 * context, which getInstance assigns before it calls this constructor.
	 */
	public PaymentCenterInstance(Context ctx) {
		mHandler = new MainHandler(ctx);
		sharedUtil = PaymentSharedPerferenceUtil.getInstance(context);
	}

	/**
	 * 完成初始化及其他一系列与服务器后台交互的相关工作
	 *
	 * @param ctx
	 * @return 返回PaymentCenterInstance的单例对象
	 */
	public static PaymentCenterInstance getInstance(final Context ctx) {
		// Runs on every call, not only the first, so later callers replace the context that the
		// existing singleton uses.
		ResourceUtil.init(ctx);
		context = ctx;
		if (instance == null) {
			instance = new PaymentCenterInstance(ctx);
		}
		return instance;
	}

	/**
	 * 初始化一系列数据
	 *
	 * @param mmy_game_appkey
	 * @param app_name
	 */
	public void initial(String mmy_game_appkey, String app_name) {
		// Set initCallBack before calling this, or the outcome is not reported. initSuccess means
		// only that none of these steps threw. Any exception goes to initFail as its toString and
		// is logged.
		try {
			PaymentConstants.MMY_APPKEY = mmy_game_appkey;
			PaymentConstants.MMY_GAME_APPKEY = mmy_game_appkey;
			PaymentConstants.MMY_APP_NAME = app_name;
			// 缓存安装包的MD5
			PaymentConstants.FILE_MD5 = PaymentSharedPerferenceUtil.getInstance(context).getString("FILE_MD5", null);
			// The hash is computed only when nothing is stored under FILE_MD5; later launches read
			// the stored value instead of hashing the package again.
			if (PaymentConstants.FILE_MD5 == null) {
				PaymentConstants.FILE_MD5 = getMd5(context);
				PaymentSharedPerferenceUtil.getInstance(context).putString("FILE_MD5", PaymentConstants.FILE_MD5);
			}
			// 初始化请求
			initHttpPost(context);

			// 写入支付渠道
			writePayChannel();
			sharedUtil.putString("isAppkey", mmy_game_appkey);
			if (initCallBack != null) {
				initCallBack.initSuccess("初始化成功");
			}
		} catch (Exception e) {
			if (initCallBack != null) {
				initCallBack.initFail(e.toString());
			}
			PaymentLog.getInstance().E("PaymentCenterInstance", e);
		}

	}

	/**
	 * 获取安装包的MD5
	 *
	 * @param ctx
	 * @return
	 */
	private String getMd5(Context ctx) {
		// getPackageResourcePath is the path of the installed APK, so the hash covers the whole
		// package file.
		String path = ctx.getPackageResourcePath();
		return PatchUtils.getInstance(ctx).getFileMd5(path);
	}

	/**
	 * 获取支付API
	 *
	 * @return
	 */
	private PaymentPayContro getPayApi() {

		return PaymentPayContro.getInstance();

	}

	/**
	 * 获取UsercenterAPI
	 *
	 * @return
	 */
	public PaymentUsercenterContro getUsercenterApi(Context c) {
		// Each call also requests the announcement, not only the first.
		PaymentUsercenterContro centerApi = PaymentUsercenterContro.getInstance(c);
		centerApi.getAnnouncement();
		return centerApi;
	}

	/**
	 * 设置验证回调
	 *
	 * @param callBack
	 */
	public void setVerificationCallback(IVerificationCallback callBack) {

		this.verificationCallback = callBack;

	}

	/**
	 * 获取验证回调者对象
	 *
	 * @return
	 */
	public IVerificationCallback getVerificationCallback() {
		return this.verificationCallback;

	}

	/**
	 * 设置登陆回调
	 *
	 * @param callBack
	 */
	public void setLoginCallBack(ILoginCallback callBack) {
		// The login, jurisdiction, trade and logout setters reject null with
		// IllegalArgumentException, while the verification and init setters accept null.
		if (callBack != null) {
			loginCallBack = callBack;
		} else {
			throw new IllegalArgumentException("ILoginCallback can not be null");
		}

	}

	/**
	 * 初始化回调
	 *
	 * @param callBack
	 */
	public void setInitCallBack(InitCallBack callBack) {
		this.initCallBack = callBack;

	}

	/**
	 * 获取登陆回调者对象
	 *
	 * @return
	 */
	public ILoginCallback getLoginCallBack() {
		return loginCallBack;
	}

	/**
	 * 设置权限确认回调
	 *
	 * @param callBack
	 */
	public void setJurisdictionCallback(JurisdictionCallback callBack) {
		if (callBack != null) {
			jurisdictionCallback = callBack;
		} else {
			throw new IllegalArgumentException("JurisdictionCallback can not be null");
		}

	}

	/**
	 * 获取权限确认回调对象
	 *
	 * @return
	 */
	public JurisdictionCallback getJurisdictionCallback() {
		// Returns null when no callback has been registered.
		if (jurisdictionCallback != null) {
			return jurisdictionCallback;
		}
		return null;

	}

	/**
	 * 设置支付回调
	 *
	 * @param callBack
	 */
	public void setTradeCallback(ITradeCallback callBack) {
		if (callBack != null) {
			this.tradeCallback = callBack;
		} else {
			throw new IllegalArgumentException("ITradeCallback can not be null");
		}

	}

	/**
	 * 获取支付回调者对象
	 *
	 * @return
	 */
	public ITradeCallback getTradeCallback() {
		return tradeCallback;
	}

	/**
	 * 设置注销回调
	 *
	 * @param callBack
	 */
	public void setLogoutCallback(ILogoutCallback callBack) {
		if (callBack != null) {
			this.logoutCallback = callBack;
		} else {
			throw new IllegalArgumentException("ILogoutCallback can not be null");
		}

	}

	/**
	 * 获取注销回调者对象
	 *
	 * @return
	 */
	public ILogoutCallback getLogoutCallback() {
		return logoutCallback;
	}

	/**
	 * 通知服务器玩家的游戏进度等级
	 *
	 * @param iLevel
	 */
	public void setUserLevel(int iLevel) {
		PaymentConstants.MMY_USER_LEVEL = iLevel;
		// The level is stored as text, so 12 is saved as "12" under "is_user_level".
		sharedUtil.putString("is_user_level", iLevel + "");
	}

	/**
	 * 设置用户昵称
	 *
	 * @param UserName
	 */
	public void setUserName(String UserName) {
		PaymentConstants.MMY_USER_NAME = UserName;
		sharedUtil.putString("is_user_name", UserName);
	}

	/**
	 * 通知服务器玩家的游戏区或服
	 *
	 * @param iArea
	 */
	public void setUserArea(String iArea) {
		PaymentConstants.MMY_USER_AREA = iArea;
		sharedUtil.putString("is_user_area", iArea);
	}

	public void setShowAliPay(boolean arg) {
		PaymentConstants.IS_SHOW_ALIPAY = arg;
	}

	public void setShowWeChatPay(boolean arg) {
		PaymentConstants.IS_SHOW_WECHAT_PAY = arg;
	}

	/**
	 * 启动悬浮球
	 *
	 * @return
	 */
	public PaymentFloatInteface createFloat() {
		// Builds a new float object on every call; callers should keep the returned reference.
		return new UserCenterFloat(context);
	}

	/**
	 * 设置是否为测试模式
	 *
	 * @param arg
	 */
	public void setTestMode(boolean arg) {
		PaymentConstants.MMY_TESTMODE = arg;
	}

	/**
	 * 设置切换账号时是否需要重新登陆
	 *
	 * @param arg
	 */
	public void setChangeAccountAutoToLogin(boolean arg) {
		PaymentConstants.isAuto2Login = arg;
	}

	/**
	 * DomainConfig is initialised first so that the requests started next use the configured
	 * domains.
	 */
	private void initHttpPost(final Context ctx) {
		DomainConfig.init(ctx);
		updateStatistics();
		checkUpdate();
		PaymentUsercenterContro.getInstance(ctx).getForumInfo();
	}

	/**
	 * Sends a single empty name/value pair to the given URL. A response with xsta 1 and a non-null
	 * api_domain_info is saved to preferences and pushed into DomainConfig.
	 */
	private void initUrl(String url) {
		String[] name = {""};
		String[] value = {""};
		RequestFactory.createRequestFactory().request(context, url, name, value, new ResponseCallBack() {
			@Override
			public void onSuccess(Object result) {
				try {
					String response = (String) result;
					if (!TextUtils.isEmpty(response)) {
						SdkdomainBean domains = new Gson().fromJson(response, SdkdomainBean.class);
						int state = domains.getXsta();
						if (state == 1) {
							if (domains != null)
								if (domains.getData() != null)
									if (domains.getData().getApi_domain_info() != null) {
										SdkdomainBean.DataBean.ApiDomainInfoBean apiDomainInfo = domains.getData()
												.getApi_domain_info();
										isUrl = false;
										// The URL that worked is saved as the primary, so later
										// fallbacks in checkUpdate start from it.
										PaymentSharedPerferenceUtil.getInstance(context).putString("spare_sdkdomain_api_one", url);
										PaymentSharedPerferenceUtil.getInstance(context).putString("spare_sdkdomain_api", "" + domains.getData().getSpare_sdkdomain_api());
										PaymentSharedPerferenceUtil.getInstance(context).putString("pay_domain", "" + apiDomainInfo.getPay_domain());
										PaymentSharedPerferenceUtil.getInstance(context).putString("payapi_domain", "" + apiDomainInfo.getPayapi_domain());
										PaymentSharedPerferenceUtil.getInstance(context).putString("u_domain", "" + apiDomainInfo.getU_domain());
										PaymentSharedPerferenceUtil.getInstance(context).putString("m_domain", "" + apiDomainInfo.getM_domain());

										// DomainConfig is re-initialised before the setters, so
										// the new values override whatever init loaded.
										DomainConfig.init(context);
										DomainConfig.setSpareSdkdomainApi("" + domains.getData().getSpare_sdkdomain_api());
										DomainConfig.setPayDomain("" + apiDomainInfo.getPay_domain());
										DomainConfig.setPayapiDomain("" + apiDomainInfo.getPayapi_domain());
										DomainConfig.setUDomain("" + apiDomainInfo.getU_domain());
										DomainConfig.setMDomain("" + apiDomainInfo.getM_domain());
									}
						} else if (!isUrl) { // 备用地址也不成功: 不再重试
							isUrl = true;
							initUrl(sharedUtil.getString("spare_sdkdomain_api", DomainConfig.spareSdkdomainApi));
						}
					}
				} catch (Exception e) {
					PaymentLog.getInstance().E("MMYInstance", e);
				}
			}

			@Override
			public void onFail(Object result) {
				if (isUrl) return; // 备用地址也失败: 不再重试
				isUrl = true;
				// The spare address comes from preferences, falling back to
				// DomainConfig.spareSdkdomainApi when nothing has been saved yet.
				initUrl(sharedUtil.getString("spare_sdkdomain_api", DomainConfig.spareSdkdomainApi));
			}
		});

	}


	/**
	 * 检测升级
	 */
	private void checkUpdate() {
		// Sends a=increment with the SDK version code, version name and channel. When xsta is "1",
		// data is kept in updateJson for getJsonObject, and coin_rate, when present, sets the
		// exchange rate.
		isCheckUpdate = true;
		String channelId = PaymentDevice.getChanelFromXml(context);
		String[] param = {"a", "sdkversioncode", "sdkversionname",
				"channelId"};
		String[] value = {"increment", PaymentConstants.SDK_VERSIONCODE,
				PaymentConstants.SDK_VERSIONNAME, channelId};
		PaymentLog.getInstance().d("检测升级");
		RequestFactory.createRequestFactory().request(
				context,
				PaymentServerInterface.PELVODEX_PAY_UPDATE,
				param, value, new ResponseCallBack() {
					@Override
					public void onSuccess(Object result) {
						try {

							String response = (String) result;
							PaymentLog.getInstance().d("检测升级：" + response);

							JSONObject json = new JSONObject(response);
							// getString throws when xsta is absent; the catch below then clears
							// both flags without trying another domain.
							String xstaCode = json.getString("xsta");

							if (xstaCode.equals("1")) {
								JSONObject data = json.optJSONObject("data");
								updateJson = data;

								if (data.has("coin_rate")) {

									PaymentConstants.PELVODEX_PAY_EXCHANGE_RATE = data.getDouble("coin_rate");
								}

								String isToUpdate = data.getString("is_update");
								if (isToUpdate.equals("1")) {
									isCanUpdate = true;
									// apksize is in bytes; for example "5242880" becomes "5.00".
									updateFileSize = byteToM(data.getString("apksize"));
								}
								checkUpdate(data, isToUpdate);
							} else {

								isCheckUpdate = false;
								isCanUpdate = false;
								// Any code other than "1" refreshes the domain list from the saved
								// primary address.
								initUrl(sharedUtil.getString("spare_sdkdomain_api_one", DomainConfig.spareSdkdomainApi));
							}

						} catch (Exception e) {
							PaymentLog.getInstance().E(
									"PaymentCenterInstance", e);
							isCheckUpdate = false;
							isCanUpdate = false;
						}
					}

					@Override
					public void onFail(Object result) {
						isCheckUpdate = false;
						isCanUpdate = false;
						// After a switch to the spare address, the spare is used again; otherwise
						// the saved primary is used.
						if (isUrl) {
							initUrl(sharedUtil.getString("spare_sdkdomain_api", DomainConfig.spareSdkdomainApi));
						} else {
							initUrl(sharedUtil.getString("spare_sdkdomain_api_one", DomainConfig.spareSdkdomainApi));
						}
					}
				});
	}

	/**
	 * When is_update is "1" and the trimmed URL is longer than one character, the download start
	 * is posted to the main thread and the method returns with both flags still true. An empty URL
	 * clears both flags. With no update, activation is counted and both flags are cleared.
	 */
	private void checkUpdate(final JSONObject data, String isToUpdate) {
		try {
			if (isToUpdate != null && isToUpdate.equals("1")) {
				isCanUpdate = true;
				update_url = data.getString("url");

				if (update_url != null && update_url.trim().length() > 1) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							PaymentCenterDownLoadService.getInstance(context).startDownload();
						}
					});
					return;
				} else {
					isCheckUpdate = false;
				}

			} else {
				PaymentLog.getInstance().d("不升级" + data.toString());
				countActivating();
				isCheckUpdate = false;
			}
			isCanUpdate = false;
		} catch (Exception e) {
			Log.e("检验更新", "  22    " + e);
			PaymentLog.getInstance().E("PaymentCenterInstance", e);
		}

	}

	/**
	 * Returns "0" for null or empty input; otherwise it divides by 1048576 and keeps two decimals,
	 * so "1572864" gives "1.50". A non-numeric size throws NumberFormatException to the caller.
	 * The format uses the default locale, so the decimal mark can be a comma.
	 */
	private String byteToM(String size) {
		float n;
		if (size != null && !size.equals("")) {
			n = Float.parseFloat(size) / (1024 * 1024);
		} else {
			return "0";
		}

		return String.format("%.2f", n);
	}

	/**
	 * Both outcomes are only logged; nothing here depends on the result.
	 */
	private void updateStatistics() {
		AccountFactory.createFactory(context).updateStatistics(context, new ResponseCallBack() {

			@Override
			public void onSuccess(Object result) {

				if (result != null) {
					PaymentLog.getInstance().i(
							"统计升级成功率:" + result.toString());
				}
			}

			@Override
			public void onFail(Object result) {
				if (result != null) {
					PaymentLog.getInstance().i(
							"统计升级成功率:" + result.toString());
				}
			}
		});

	}

	/**
	 * Cancels all downloads, then clears and nulls the shared install and notification
	 * collections, so code that runs afterwards must handle them as null.
	 */
	public void finish() {
		if (downService != null) {
			downService.cancelDownAll();
			downService = null;
		}
		if (PaymentConstants.SOFT_INSTALLING != null) {
			PaymentConstants.SOFT_INSTALLING.clear();
			PaymentConstants.SOFT_INSTALLING = null;
		}
		if (PaymentConstants.NOTIFY_ID_LIST != null) {
			PaymentConstants.NOTIFY_ID_LIST.clear();
			PaymentConstants.NOTIFY_ID_LIST = null;
		}
		if (PaymentConstants.SOFT_INSTALLED_MAP != null) {
			PaymentConstants.SOFT_INSTALLED_MAP.clear();
			PaymentConstants.SOFT_INSTALLED_MAP = null;
		}
		DownloadUtil.removeDownLoad();

	}

	@Deprecated
	public void exit() {

		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Once the lookup reports completion, the login screen opens only when no user is logged in.
	 */
	public void findUserInfo() {
		findUserData(new FindUserDataListener() {

			@Override
			public void findUserDataComplete() {
				if (PaymentConstants.NOW_LOGIN_USER == null) {
					go2Login(context);
				}
			}
		});
	}

	/**
	 * Exceptions thrown while starting the lookup are logged and not rethrown.
	 */
	private void findUserData(FindUserDataListener findUserDataListener) {

		try {
			UserDataFactory.createDataControllerFactory(context).findUserData(findUserDataListener);
		} catch (Exception e) {

			PaymentLog.getInstance().E("PaymentCenterInstance", e);
		}
	}

	/**
	 * Runs on the thread pool. The channel from the app's XML is encoded and written to p.dat
	 * under the external storage directory, but only when prepareFile reports the file ready.
	 * Failures are logged.
	 */
	private void writePayChannel() {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				File file;
				try {
					ExternalFileHelper helper = ExternalFileHelper.getInstance();
					String dirPath = Environment.getExternalStorageDirectory().toString() + "/system/android/option";
					file = new File(dirPath);
					File fileChannel;
					fileChannel = new File(file, "p.dat");
					boolean hasFile = helper.prepareFile(dirPath, "p.dat");
					if (hasFile) {
						String s = PaymentDevice.getChanelFromXml(context);
						s = ChannelEncoder.encode(s);
						helper.writeFile(s.getBytes(), fileChannel);
					}
				} catch (Exception e) {
					PaymentLog.getInstance().E("PaymentCenterInstacne", e);
				}

			}

		};
		PaymentThreadPoolManager.getInstance().addTask(task);

	}

	/**
	 * 跳转去登录
	 *
	 * @param context
	 */
	public boolean go2Login(Context context) {
		boolean isSucceed = false;
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, PaymentCenterCodeLogin.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			isSucceed = true;
		}
		return isSucceed;
	}

	public JSONObject getJsonObject() {
		return updateJson;
	}

	public void checkFloatPermission() {
		// isFirst defaults to FALSE, and this branch stores FALSE again, so the permission screen
		// opens on every call until other code stores TRUE. Otherwise the registered jurisdiction
		// callback is told that consent has been given.
		boolean isFirst = (Boolean) SpUtils.getPreference(context, "isFirst", Boolean.FALSE);
		if (!isFirst) {
			SpUtils.putPreference(context, "isFirst", Boolean.FALSE);
			showPermissionDialog();

		} else {
			PaymentCenterInstance center = PaymentCenterInstance.getInstance(context);
			if (center.getJurisdictionCallback() != null) {
				center.getJurisdictionCallback().onAfterConsent();
				return;
			}
		}

	}

	/**
	 * 权限dialog
	 */
	private void showPermissionDialog() {
		// Starts JurisdictionActivity rather than building a dialog here. Returns quietly when no
		// context has been recorded.
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, JurisdictionActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private boolean commonROMPermissionCheck(Context context) {
		// Returns true below Android M, or when the reflective call to Settings.canDrawOverlays
		// throws; otherwise it returns that call's answer.
		Boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class clazz = Settings.class;
				Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
				result = (Boolean) canDrawOverlays.invoke(null, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Public way to report activation and clear both update flags without running the update
	 * check.
	 */
	public void countActivation() {
		countActivating();
		isCheckUpdate = false;
		isCanUpdate = false;

	}

	public String getUpdateFileSize() {
		return updateFileSize;
	}

	/**
	 * Sends a=statistical to the user-center URL and only logs the reply.
	 */
	private void countActivating() {
		String[] param = {"a"};
		String[] value = {"statistical"};
		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, param, value,
				new ResponseCallBack() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							String response = (String) result;
							PaymentLog.getInstance().d("activating result : " + response);
							System.out.println("统计返回的数据 : " + response);
						} else {
							PaymentLog.getInstance().d("activating result : " + null);
						}
					}

					@Override
					public void onFail(Object result) {
						PaymentLog.getInstance().d("activating result : " + result.toString());
					}
				});

	}

	public String getUpdateUrl() {
		return update_url;
	}

}
