/*
 * Starts a single Alipay payment on a background thread, because PayTask blocks until the user
 * finishes, and hands the result back as a Message through the caller's Handler. The paying flag
 * makes a second call fail without starting anything.
 */
package com.pelvodex;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pelvodex.paymentmain.util.PaymentLog;

import java.util.Map;

public class SecurePayer {
    /**
     * Set by the first pay call; while it is true, pay returns false and starts no thread.
     */
    public boolean paying = false;

    public Activity activity = null;

    /** true 时结果是 PayTask.pay 的 String (AlipayPayHelper)，否则是 payV2 的 Map */
    public boolean stringResult = false;

    /**
     * Returns true only when a payment thread was started; the result arrives as msg.obj with
     * msg.what equal to what, on the thread the handler belongs to.
     */
    public boolean pay(final String orderInfo, final Handler handler, final int what, Activity activity) {
        if (paying) {
            return false;
        }
        paying = true;
        // Stored so the payment thread builds PayTask with the activity from this call.
        this.activity = activity;
        PaymentLog.getInstance().i("MobileSecurePayer-->pay()-->orderInfo:" + orderInfo);
        Thread payThread = new Thread() {
            public void run() {
                PayTask alipay = new PayTask(SecurePayer.this.activity);

                // 调用payV2发起支付并获取结果
                Object returnData = stringResult ? alipay.pay(orderInfo, true) : alipay.payV2(orderInfo, true);
                // returnData is a String when stringResult is set and otherwise the Map from
                // payV2, so the receiver must cast accordingly.
                PaymentLog.getInstance().i("MobileSecurePayer-->pay()-->returnData:" + returnData);
                Message msg = new Message();
                msg.what = what;
                msg.obj = returnData;
                // Sending this message is the only way the result leaves the thread; handler must
                // not be null.
                handler.sendMessage(msg);
            }
        };
        payThread.start();
        return true;
    }
}
