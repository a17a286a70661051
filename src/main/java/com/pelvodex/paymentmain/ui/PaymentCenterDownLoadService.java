package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.text.TextUtils;

import com.pelvodex.paymentmain.util.DownloadUtil;
import com.pelvodex.paymentmain.util.PaymentLog;

/**
 * SDK 升级: 下载检测升级给出的安装包, 下载完成后由 DownloadUtil 调起安装
 */
public class PaymentCenterDownLoadService {

	/** 安装包保存在外部存储下的目录 */
	public static final String SAVE_PATH = "/pelvodex/update";

	public static PaymentCenterDownLoadService instance;
	public Context context;

	public static PaymentCenterDownLoadService getInstance(Context ctx) {
		if (instance == null) {
			instance = new PaymentCenterDownLoadService();
		}
		instance.context = ctx;
		return instance;
	}

	public void startDownload() {
		String url = PaymentCenterInstance.instance == null ? null : PaymentCenterInstance.instance.getUpdateUrl();
		if (TextUtils.isEmpty(url)) {
			PaymentLog.getInstance().d("没有升级地址");
			return;
		}
		try {
			DownloadUtil.DownloadFile(context, url, SAVE_PATH);
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenterDownLoadService", e);
		}
	}
}
