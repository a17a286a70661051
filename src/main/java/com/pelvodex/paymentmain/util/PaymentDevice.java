/*
 * Builds a JSON report of the device, the app and one payment order. Each getMMYDeviceInfo
 * overload gathers package data, channel, network type, device ids, carrier, a filtered list of
 * installed packages and the logged-in user id through the helpers below, then turns null values
 * into "" before writing the JSON. The static packageName is filled from the context on the first
 * call to either overload or to getChanelFromXmlNew; getVersionCode and getVersionName read it
 * without setting it, so they rely on one of those running first. The last two helpers read
 * channel codes from another installed app's meta-data or from files on external storage.
 */
package com.pelvodex.paymentmain.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.pelvodex.ChannelEncoder;
import com.pelvodex.ChannelUtil;
import com.pelvodex.ExternalFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaymentDevice {
	/**
	 * Package name cached on first use and shared by every lookup in this class that queries
	 * PackageManager by name.
	 */
	public static String packageName = null;
	public static String channelId = "";
	/**
	 * Marker string that several helpers return when a value cannot be read, kept apart from "",
	 * which some helpers return for other cases.
	 */
	public static String error = "error";

	/**
	 * Returns the report as a JSON string, or the literal "jsonerror" if any step throws, for
	 * example when PackageManager cannot find packageName. The result is logged in both cases
	 * before it is returned.
	 */
	public static String getMMYDeviceInfo(Context _context, String orderid, String paytype, String payname, String amount, String subject, String xmlStr) {
		if (packageName == null)
			packageName = _context.getPackageName();
		JSONObject json = new JSONObject();
		String data;
		try {
			PackageManager manager = _context.getPackageManager();
			// 获取PackageInfo
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			String appName = info.applicationInfo.loadLabel(_context.getPackageManager()).toString();//App的名字appname
			String _packageName = info.packageName;//包名packagename
			String versionname = info.versionName;//版本名称
			int versioncode = info.versionCode;//版本号
			// This local shadows the static channelId field, so the field keeps its value and only
			// the local goes into the JSON.
			String channelId = getChanelFromXml(_context);
			String nettype = getNetType(_context);//网络类型
			String imei = getImei(_context);//手机串号
			String macaddress = getWlanMacAddress(_context);//mac地址
			String os = Build.VERSION.SDK;//操作系统版本
			String operator = getSimOperator(_context);//手机运营商
			String packagelist = getPackageList(_context);//安装包列表
			String  xuid = "";
			// The user id is sent only when it has non-blank text; a uid of "  " leaves xuid as
			// "".
			if(PaymentConstants.NOW_LOGIN_USER != null && PaymentConstants.NOW_LOGIN_USER.getUid() != null && PaymentConstants.NOW_LOGIN_USER.getUid().trim().length() > 0){
				xuid = PaymentConstants.NOW_LOGIN_USER.getUid();
			}
			PaymentLog.getInstance().d(PaymentConstants.MMY_APPKEY + "\t" + channelId);
			if (channelId == null)
				channelId = "";
			if (payname == null)
				payname = "";
			if (subject == null)
				subject = "";
			if (nettype == null)
				nettype = "";
			if (appName == null)
				appName = "";
			if (_packageName == null)
				_packageName = "";
			if (versionname == null)
				versionname = "";
			if (imei == null)
				imei = "";
			if (macaddress == null)
				macaddress = "";
			if (os == null)
				os = "";
			if (operator == null)
				operator = "";
			if (packagelist == null)
				packagelist = "";
			if (orderid == null)//订单号
				orderid = "";
			if (paytype == null)//支付类型
				paytype = "";
			if (amount == null)//金额
				amount = "";

			json.put("channelId", channelId);//渠道编号
			json.put("productName", payname);//商品名
			json.put("productDesc", subject);//商品简介
			json.put("nettype", nettype);//网络类型
			json.put("appname", appName);//App的名字
			json.put("packagename", _packageName);//包名
			json.put("versionname", versionname);//版本名称
			// A version code of -1 is written as an empty string instead of a number.
			json.put("versioncode", (versioncode != -1) ? versioncode : "");//版本号
			json.put("imei", imei);//手机串号
			json.put("mac", macaddress);//mac地址
			json.put("os", os);//操作系统版本
			json.put("operator", operator);//手机运营商
			json.put("phonemodels", "HM NOTE");//手机型号
			json.put("packagelist", packagelist);//安装包列表
			json.put("sdkversion", PaymentConstants.SDK_VERSIONNAME == null ? "" : PaymentConstants.SDK_VERSIONNAME);//sdk版本号
			json.put("appkey", PaymentConstants.MMY_APPKEY == null ? "" : PaymentConstants.MMY_GAME_APPKEY);//appkey
			json.put("paystatus", "success");//支付状态
			json.put("orderid", orderid);//支付订单号
			json.put("paytype", paytype);//支付类型
			json.put("money", amount);//金额
			json.put("xuid", xuid);
			// The raw XML string goes into the report only for paytype "5"; for any other type the
			// key is absent.
			if(paytype != null && paytype.equals("5"))
			json.put("xmlstr", xmlStr);

			data = json.toString();
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
			data = "jsonerror";
		}
		PaymentLog.getInstance().i("deviceInfo:" + data);
		return data;
	}

	/**
	 * Same as the overload above but also writes couponid. couponId gets no null check, and
	 * org.json's put removes the key on a null value, so a null coupon leaves couponid out of the
	 * JSON instead of writing "".
	 */
	public static String getMMYDeviceInfo(Context _context, String orderid, String paytype, String payname, String amount, String subject, String xmlStr,String couponId) {
		if (packageName == null)
			packageName = _context.getPackageName();
		JSONObject json = new JSONObject();
		String data;
		try {
			PackageManager manager = _context.getPackageManager();
			// 获取PackageInfo
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			String appName = info.applicationInfo.loadLabel(_context.getPackageManager()).toString();//App的名字appname
			String _packageName = info.packageName;//包名packagename
			String versionname = info.versionName;//版本名称
			int versioncode = info.versionCode;//版本号
			String channelId = getChanelFromXml(_context);
			String nettype = getNetType(_context);//网络类型
			String imei = getImei(_context);//手机串号
			String macaddress = getWlanMacAddress(_context);//mac地址
			String os = Build.VERSION.SDK;//操作系统版本
			String operator = getSimOperator(_context);//手机运营商
			String packagelist = getPackageList(_context);//安装包列表
			String xuid = "";
			if(PaymentConstants.NOW_LOGIN_USER != null && PaymentConstants.NOW_LOGIN_USER.getUid() != null && PaymentConstants.NOW_LOGIN_USER.getUid().trim().length() > 0){
				xuid = PaymentConstants.NOW_LOGIN_USER.getUid();
			}
			PaymentLog.getInstance().d(PaymentConstants.MMY_APPKEY + "\t" + channelId);
			if (channelId == null)
				channelId = "";
			if (payname == null)
				payname = "";
			if (subject == null)
				subject = "";
			if (nettype == null)
				nettype = "";
			if (appName == null)
				appName = "";
			if (_packageName == null)
				_packageName = "";
			if (versionname == null)
				versionname = "";
			if (imei == null)
				imei = "";
			if (macaddress == null)
				macaddress = "";
			if (os == null)
				os = "";
			if (operator == null)
				operator = "";
			if (packagelist == null)
				packagelist = "";
			if (orderid == null)//订单号
				orderid = "";
			if (paytype == null)//支付类型
				paytype = "";
			if (amount == null)//金额
				amount = "";

			json.put("channelId", channelId);//渠道编号
			json.put("productName", payname);//商品名
			json.put("productDesc", subject);//商品简介
			json.put("nettype", nettype);//网络类型
			json.put("appname", appName);//App的名字
			json.put("packagename", _packageName);//包名
			json.put("versionname", versionname);//版本名称
			json.put("versioncode", (versioncode != -1) ? versioncode : "");//版本号
			json.put("imei", imei);//手机串号
			json.put("mac", macaddress);//mac地址
			json.put("os", os);//操作系统版本
			json.put("operator", operator);//手机运营商
			json.put("phonemodels", "HM NOTE");//手机型号
			json.put("packagelist", packagelist);//安装包列表
			json.put("sdkversion", PaymentConstants.SDK_VERSIONNAME == null ? "" : PaymentConstants.SDK_VERSIONNAME);//sdk版本号
			json.put("appkey", PaymentConstants.MMY_APPKEY == null ? "" : PaymentConstants.MMY_GAME_APPKEY);//appkey
			json.put("paystatus", "success");//支付状态
			json.put("orderid", orderid);//支付订单号
			json.put("paytype", paytype);//支付类型
			json.put("money", amount);//金额
			json.put("xuid", xuid);
			json.put("couponid", couponId);//优惠券ID
			if(paytype != null && paytype.equals("5"))
				json.put("xmlstr", xmlStr);

			data = json.toString();
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
			data = "jsonerror";
		}
		PaymentLog.getInstance().i("deviceInfo:" + data);
		return data;
	}

	/**
	 * app渠道号
	 */
    public static String getChanelFromXml(Context context){
		// Hands off to ChannelUtil; what it reads is not decided here.
		return ChannelUtil.getChannel(context);
	}

	/**
	 * 直接从manifest里面获取的
	 */
	public static String getChanelFromXmlNew(Context context) {
		// Reads the "MMY-PID" meta-data of packageName. If the key is absent, String.valueOf turns
		// the null into the text "null". If the app has no meta-data bundle, the lookup throws,
		// the exception is logged and "" is returned. A null context also gives "".
		if (packageName == null && context != null)
			packageName = context.getPackageName();
		String s = "";
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				if (info != null) {
					s = String.valueOf(info.metaData.get("MMY-PID"));
				}
			} catch (Exception e) {
				PaymentLog.getInstance().E("PaymentDevice", e);
			}
		} else {
			PaymentLog.getInstance().d("getUserIDXml--PleaseInitializeGEDeviceClass");
		}
		return s;
	}

	/**
	 * 网络状态(Mobile Network)
	 */
	public static String getNetType(Context context) {
		// Starts from the error marker, which is kept when there is no active network or its type
		// is neither Wi-Fi nor mobile. For mobile it names only GPRS, EDGE and UMTS. Any other
		// radio falls to the default branch, which returns the numeric subtype from NetworkInfo as
		// text, for example "13" on LTE.
		String nettype = error;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				nettype = "WIFI";
			} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int subType = telephonyManager.getNetworkType();
				switch (subType) {
					case TelephonyManager.NETWORK_TYPE_GPRS: {
						nettype = "SIM-GPRS";
						break;
					}
					case TelephonyManager.NETWORK_TYPE_EDGE: {
						nettype = "SIM-EDGE";
						break;
					}
					case TelephonyManager.NETWORK_TYPE_UMTS: {
						nettype = "USIM-WCDMA";
						break;
					}
					default:
						nettype = "" + mNetworkInfo.getSubtype();
				}
			}
		}
		PaymentLog.getInstance().d("netType=" + nettype);
		return nettype;
	}

	/**
	 * 手机串号
	 */
	@SuppressLint("HardwareIds")
	public static String getImei(Context context) {
		String imei = "";
		// Above Android P it returns "" at once, and it returns "" again when READ_PHONE_STATE is
		// not granted. Those cases differ from the error marker, which covers a null context or an
		// unusable id.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
			return imei;
		}
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
					return imei;
				}
			}
			// getDeviceId is called again for each check and once more to store the value. An id
			// that is null, empty or the all-zero value maps to the error marker.
			if (telephonyManager.getDeviceId() == null) {
				return error;
			} else if (telephonyManager.getDeviceId().length() == 0) {
				return error;
			} else if (telephonyManager.getDeviceId().toLowerCase().equals("000000000000000")) {
				return error;
			} else {
				imei = telephonyManager.getDeviceId();
			}
		} else {
			imei = error;
		}
		return imei;
	}

	@SuppressLint("HardwareIds")
	public static String getWlanMacAddress(Context context) {
		// Uses the application context to get the Wi-Fi service. A null or empty MAC from
		// WifiInfo, or a null context, gives the error marker.
		String macaddress = "";
		if (context != null) {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo.getMacAddress() == null) {
				macaddress = error;
			} else if (wifiInfo.getMacAddress().length() == 0) {
				macaddress = error;
			} else {
				macaddress = wifiInfo.getMacAddress();
			}
		} else {
			macaddress = error;
		}
		return macaddress;
	}


	/**
	 * 手机运营商
	 */
	public static String getSimOperator(Context context) {
		// URL-encodes the network operator name as UTF-8, so "China Mobile" becomes
		// "China+Mobile". If encoding throws, for example on a null name, the error is logged and
		// null is returned, which the report later writes as "".
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = null;
		String operatorInfo = telephonyManager.getNetworkOperatorName();
		try {
			operator = java.net.URLEncoder.encode(operatorInfo, "UTF-8");
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
		}
		return operator;
	}

	/**
	 * 获取版本号
	 */
	public static String getVersionCode(Context context) {
		// Returns the version code as text, or the error marker if the lookup fails, for example
		// when packageName has not been set yet.
		String versioncode = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versioncode = String.valueOf(packageInfo.versionCode);
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
			versioncode = error;
		}
		return versioncode;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		// Unlike getVersionCode, a failure here returns null, not the error marker. A null
		// versionName becomes the text "null" through String.valueOf.
		String versionname = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionname = String.valueOf(packageInfo.versionName);
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
		}
		return versionname;
	}

	/**
	 * Keeps only non-system packages whose names contain "pelvodex" or "mmy" and joins them with a
	 * trailing comma, for example "com.pelvodex.a,com.mmy.b,". If there is no match it returns "",
	 * and on an exception it returns null.
	 */
	public static String getPackageList(Context context) {
		String packageList = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> packinfos = packageManager.getInstalledPackages(0);
			StringBuilder stringBuilder = new StringBuilder();
			for (PackageInfo packageInfo : packinfos) {
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					if (packageInfo.packageName.contains("pelvodex") || packageInfo.packageName.contains("mmy")) {
						stringBuilder.append(packageInfo.packageName).append(",");
					}
				}
			}
			packageList = stringBuilder.toString();
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
		}
		return packageList;
	}

	/**
	 * First looks among non-system installed packages for com.pelvodex.market.ui and reads its
	 * PELVODEX_CHANNELCODE meta-data. If that leaves the channel null or blank, it falls back to a
	 * file on external storage. Any exception along the way gives null.
	 */
	public static String getMarketChannel(Context mContext) {
		String mChannel = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			List<PackageInfo> list = mContext.getPackageManager().getInstalledPackages(0);
			List<String> newList = new ArrayList<>();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					PackageInfo pi = list.get(i);
					if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						newList.add(pi.packageName);
					}
				}
			}

			for (int i = 0, ilen = newList.size(); i < ilen; i++) {
				if (newList.get(i).equals("com.pelvodex.market.ui")) {
					ApplicationInfo marketInfo = pm.getPackageInfo("com.pelvodex.market.ui", PackageManager.GET_META_DATA).applicationInfo;
					mChannel = marketInfo.metaData.getString("PELVODEX_CHANNELCODE");
				}

			}
			if (mChannel == null || mChannel.trim().length() <= 0) {
				// Fallback source: a file under the external storage root whose text is passed
				// through ChannelEncoder.decode. Nothing is read if the file does not exist.
				String filePath = Environment.getExternalStorageDirectory().toString() + "/system/android/mt/my.dat";
				File file = new File(filePath);
				if (file.exists()) {
					byte[] bytes = ExternalFileHelper.getInstance().readFile(file);
					// Bytes become a String using the platform default charset before decoding.
					String str = new String(bytes);
					mChannel = ChannelEncoder.decode(str);
				}
			}

		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
			mChannel = null;
		}
		return mChannel;
	}

	/**
	 * Same file-and-decode scheme as the fallback in getMarketChannel, but with the ad path. It
	 * returns "" when the file is missing or reading fails. The context parameter is not read.
	 */
	public static String getAdChannel(Context mContext) {
		String str = "";
		try {
			String filePath = Environment.getExternalStorageDirectory().toString() + "/system/android/ad/ad.dat";
			File file = new File(filePath);
			if (file.exists()) {
				byte[] bytes = ExternalFileHelper.getInstance().readFile(file);
				str = new String(bytes);
				str = ChannelEncoder.decode(str);
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
		}
		return str;
	}
}
