/*
 * Provides a lazily created singleton whose pay method checks the network, warns when Wi-Fi is not
 * active, rejects a blank product name, amount or extra info, clears the user-center pay flag, and
 * then hands the order to MMYInstance.
 */
package com.pelvodex.paymentmain.ui;

import android.content.Context;
import android.widget.Toast;

import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.NetworkUtil;

/**
 * 支付入口
 */
public class PaymentPayContro {
	public static PaymentPayContro instance;

	public static PaymentPayContro getInstance() {
		if (instance == null) {
			instance = new PaymentPayContro();
		}
		return instance;
	}

	/**
	 * Synchronized on the singleton, so concurrent payments run one at a time. With no network it
	 * shows a toast and returns before validation, so bad arguments do not throw in that case. The
	 * messages say productDesc and productPrice for extendInfo and amount.
	 */
	public synchronized void pay(Context context, String productName,
			String amount, String extendInfo) {

		PaymentLog.getInstance().d("准备支付");

		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前网络不可用，请设置网络。", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtil.isWifiActive(context)) {
			Toast.makeText(context, "您当前使用的不是wifi网络，建议使用wifi网络。", Toast.LENGTH_SHORT)
					.show();
		}

		if (extendInfo == null || extendInfo.trim().length() <= 0) {
			throw new IllegalArgumentException(
					"productDesc can not be null");
		}
		if (amount == null || amount.trim().length() <= 0) {
			throw new IllegalArgumentException(
					"productPrice can not be null");
		}

		if (productName == null || productName.trim().length() <= 0) {
			throw new IllegalArgumentException(
					"productName can not be null");
		}
		// Cleared so that the payment is treated as started from the game rather than the user
		// center.
		PaymentConstants.MMY_IS_UCENTER_PAY = false;
		MMYInstance.getMMYInstance().pay(context, productName, amount,
				extendInfo);
	}

}
