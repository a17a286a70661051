/*
 * Shows a pay button that, when tapped while verification is not enabled, asks the server for an
 * order, launches the payment flow with the returned URL, and then polls the server for the
 * order's final status. Network callbacks hand their results to MessageHandler as numbered
 * messages. Message 1 launches payment, 2 reports an order failure, 3 broadcasts success, 4
 * broadcasts failure and 5 runs one status query. The order id, pay type and product fields live
 * in static PaymentConstants, shared with other payment code. mo9Url and retryCount are
 * per-instance state carried from the order step into the polling step.
 */
package com.pelvodex.paymentpay.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.AppInitializer;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentuserinfo.VerificationActivity;
import com.pelvodex.JsonResultCallback;

import org.json.JSONObject;

/**
 * @Descripation:Mo9支付控件
 */
public class Mo9PayLayout extends FrameLayout {

    /**
     * Host activity, used as the context for the progress dialog, the server requests, the payment
     * launch and the result broadcasts.
     */
    public Activity activity = null;
    public RelativeLayout contentLayout = null;
    public Button payButton = null;
    /**
     * Opened when the order request starts and kept open through the payment step; messages 2, 3
     * and 4 close it through dismissProgressDialog.
     */
    public ProgressDialog progressDialog = null;
    public MessageHandler handler = null;

    /**
     * Payment URL from a successful order response; it stays null until then, and message 1 passes
     * it to the payment launch.
     */
    public String mo9Url = null;
    /**
     * Number of status polls that ended without success. It scales the polling delay as 5000 *
     * (retryCount + 1) ms, and queryPayStatus gives up once it reaches 5.
     */
    public int retryCount = 0;

    /**
     * Receives the result of the launched payment flow and starts polling by posting message 5.
     * When STATUS is 110008 the first query waits 5000 * (retryCount + 1) ms, which is 5000 ms
     * while retryCount is 0. Any other result, including null, queries at once. If STATUS is
     * missing or not an int, getInt throws, the exception is only logged and no query is posted.
     */
    public JsonResultCallback payResultCallback = new JsonResultCallback() {
        @Override
        public void onResult(JSONObject resultJSON) {
            try {
                if (resultJSON != null && resultJSON.getInt("STATUS") == 110008) {
                    handler.sendEmptyMessageDelayed(5, 5000 * (retryCount + 1));
                } else {
                    handler.sendEmptyMessage(5);
                }
            } catch (Exception e) {
                PaymentLog.getInstance().E("Mo9PayLyaout", e);
            }
        }
    };

    /**
     * Handler() binds to the Looper of the thread running this constructor, so every message case,
     * including the dialog and toast work, runs on that thread.
     */
    public Mo9PayLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        handler = new MessageHandler();
        initView(activity);
    }

    /**
     * 请求MO9订单信息
     */
    private void getMo9Order() {
        // Sets the shared pay type before the device info is built; queryPayStatus later reads the
        // same static value.
        PaymentConstants.MMY_PAY_TYPE = "14";
        // The dialog is shown before the request so it covers the whole order and payment wait.
        progressDialog = ProgressDialog.show(this.activity, "请稍候", "正在请求订单号...");
        String mobileInfo = PaymentDevice.getMMYDeviceInfo(this.activity, PaymentConstants.ORDER_ID, PaymentConstants.MMY_PAY_TYPE,
                PaymentConstants.PRODUCT_NAME, PaymentConstants.PRODUCT_PRICE,
                PaymentConstants.PRODUCT_DESC, null);
        // The request sends a single mobileinfo parameter; keys and values are paired by index.
        String[] keys = new String[]{"mobileinfo"};
        String[] values = new String[]{mobileInfo};
        RequestFactory orderRequest = RequestFactory
                .createRequestFactory();
        orderRequest
                .request(
                        this.activity,
                        PaymentServerInterface.PELVODEX_REQUEST_ORDER_NEW_MO9,
                        keys, values,
                        new ResponseCallBack() {

                            @Override
                            public void onFail(Object object) {
                                // A transport failure marks the shared payment result false and
                                // posts message 2 with no reason, which gives the generic toast.
                                MMYInstance.payResult = false;
                                sendMessage(2);
                            }

                            @Override
                            public void onSuccess(Object object) {
                                String result = (String) object;
                                if (result != null && !result.equals("")) {
                                    PaymentLog.getInstance().d("mo9订单信息:" + result);
                                    try {
                                        JSONObject resultJSON = new JSONObject(result);
                                        // Only status "1" goes on. getString throws if status,
                                        // order_id or mo9_url is absent, and that lands in the
                                        // catch below and posts message 2.
                                        if (resultJSON.getString("status").equals("1")) {
                                            // The server's order id overwrites the shared ORDER_ID
                                            // before it is checked, so later status queries and
                                            // broadcasts use this value.
                                            PaymentConstants.ORDER_ID = resultJSON.getString("order_id");
                                            mo9Url = resultJSON.getString("mo9_url");
                                            // Both values are needed to launch payment; an empty
                                            // order id or a null URL falls back to message 2.
                                            if (PaymentConstants.ORDER_ID != null
                                                    && PaymentConstants.ORDER_ID.length() > 0
                                                    && mo9Url != null
                                                ) {
                                                sendMessage(1);
                                            } else {
                                                sendMessage(2);
                                            }
                                        } else {
                                            // Any other status passes the server's message text as
                                            // the failure reason, which message 2 appends to its
                                            // toast.
                                            String msg = resultJSON.getString("message");
                                            PaymentLog.getInstance().d("获取MO9订单失败:" + resultJSON.toString());
                                            sendMessageWithObj(2, msg);
                                        }
                                    } catch (Exception e) {
                                        PaymentLog.getInstance().E("NewMo9Pay", e);
                                        sendMessage(2);
                                    }
                                } else {
                                    sendMessage(2);
                                }
                            }
                        });
    }

    /**
     * 关闭对话框
     */
    public final void dismissProgressDialog() {
        // Setting the field to null after dismissal makes repeated calls fail the null check and
        // do nothing; any exception from dismissal is logged and swallowed.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            PaymentLog
                    .getInstance()
                    .E("AlipayLayout", e);
        }
    }

    /**
     * 发送消息 MessageHandler
     *
     * @param what 消息队列中引用的Message的id
     */
    public final void sendMessage(int what) {
        // Posts a message with no payload, so the result of a network callback is handled on the
        // handler's thread; for case 2 a null obj means the generic toast.
        Message msg = new Message();
        msg.what = what;
        this.handler.sendMessage(msg);
    }

    /**
     * 发送消息 MessageHandler
     *
     * @param what 消息队列中引用的Message的id
     * @param obj  Message的obj对象
     */
    public final void sendMessageWithObj(int what, String obj) {
        // Like sendMessage, but carries a reason string in obj, which case 2 shows when it is not
        // blank.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        this.handler.sendMessage(msg);
    }

    /**
     * 初始化Android 控件
     *
     * @param context 上下文
     */
    public final void initView(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        // The layout and view ids are looked up by name through ResourceUtil; the inflated layout
        // fills this FrameLayout.
        contentLayout = (RelativeLayout) inflate.inflate(ResourceUtil.getLayoutId("paycenter_layout_mo9"), null);
        this.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        payButton = (Button) contentLayout.findViewById(ResourceUtil
                .getId("btn_goto_pay_mo9"));
        // payButton has to be found before this call, since the listener is set on it.
        bindClickListener();
    }

    /**
     * 处理支付流程中的消息
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Order ready: the open progress dialog switches to its confirming text and
                    // the payment flow starts with mo9Url. Its result arrives in
                    // payResultCallback, which begins polling.
                    case 1:
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.setMessage("正在确认支付结果");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("function_code", "mo9_pay");
                        // An empty token and is_screen_horizontal false are passed along with the
                        // order URL.
                        intent.putExtra("token", "");
                        intent.putExtra("is_screen_horizontal", false);
                        intent.putExtra("MO9OPENSDK_PAYORDER", mo9Url);

                        AppInitializer.launch(activity, intent, payResultCallback);

                        break;
                    // Order failure: obj is null when posted by sendMessage, or holds the server
                    // message from sendMessageWithObj. A null or blank reason gives the generic
                    // toast.
                    case 2:
                        dismissProgressDialog();
                        String failReason = (String) msg.obj;
                        if (failReason != null && failReason.trim().length() > 0) {
                            Toast.makeText(getContext(),
                                    "获取订单失败，请稍后再试,失败原因：" + failReason,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "获取订单失败，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Payment confirmed: broadcasts payState success with the order id, product
                    // fields and useMayiCoin false to receivers registered for this action.
                    case 3:
                        dismissProgressDialog();

                        Intent successIntent = new Intent();
                        successIntent.setAction("com.pelvodex.payment.pay.prepaid");
                        successIntent.putExtra("payState", "success");
                        successIntent.putExtra("orderId", PaymentConstants.ORDER_ID);
                        successIntent.putExtra("productPrice", PaymentConstants.PRODUCT_PRICE);
                        successIntent.putExtra("productDesc", PaymentConstants.PRODUCT_DESC);
                        successIntent.putExtra("productName", PaymentConstants.PRODUCT_NAME);
                        successIntent.putExtra("useMayiCoin", false);
                        activity.sendBroadcast(successIntent);
                        break;
                    // Payment failed after polling: broadcasts the order id and the reason.
                    // msg.obj must be non-null here, and both places in queryPayStatus that post
                    // message 4 set it.
                    case 4:
                        dismissProgressDialog();

                        Intent failIntent = new Intent();
                        failIntent.setAction("com.pelvodex.payment.pay.junnet");
                        failIntent.putExtra("orderId",
                                PaymentConstants.ORDER_ID);
                        failIntent.putExtra("payState",
                                "failed");
                        failIntent.putExtra("payFailedMsg", msg.obj.toString());
                        activity.sendBroadcast(failIntent);
                        PaymentLog.getInstance().d(
                                msg.what + "支付失败，失败原因：" + msg.obj);
                        break;
                    // Runs one status query; the default break that follows ends the switch.
                    case 5:
                        queryPayStatus();
                    default:
                        break;
                }
            } catch (Exception e) {
                // An exception from any case is logged so that one failing message does not break
                // the handler.
                PaymentLog.getInstance().E("NewMo9Pay", e);
            }
        }
    }

    /**
     * Runs one poll of the order status; each poll that does not succeed schedules the next one
     * through message 5. After the 1st to 4th unsuccessful poll, retryCount is 1 to 4 and the
     * waits are 10000, 15000, 20000 and 25000 ms. After the 5th, retryCount is 5 and message 5 is
     * posted at once, which takes the else branch, resets the count and reports failure.
     */
    public final void queryPayStatus() {
        if (retryCount < 5) {
            PaymentLog.getInstance().d("请求mo9Layout index:" + retryCount);
            // Device info is rebuilt from the order id that getMo9Order stored and from the
            // current pay type.
            String mobileInfo = PaymentDevice.getMMYDeviceInfo(activity,
                    PaymentConstants.ORDER_ID, PaymentConstants.MMY_PAY_TYPE,
                    PaymentConstants.PRODUCT_NAME,
                    PaymentConstants.PRODUCT_PRICE,
                    PaymentConstants.PRODUCT_DESC, "");
            String[] keys = new String[]{"mobileinfo"};
            String[] values = new String[]{mobileInfo};
            RequestFactory payResultRequest = RequestFactory
                    .createRequestFactory();
            payResultRequest
                    .request(
                            activity,
                            PaymentServerInterface.PELVODEX_REQUEST_MO9_NEW_PAY_STATUS,
                            keys, values, new ResponseCallBack() {
                                @Override
                                public void onFail(Object object) {
                                    // A transport failure counts as an unsuccessful poll and uses
                                    // the same back-off as a non-success status.
                                    retryCount++;
                                    handler.sendEmptyMessageDelayed(5, retryCount < 5 ? 5000 * (retryCount + 1) : 0);
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    boolean isSuccess = false;
                                    try {
                                        String payResult = (String) object;
                                        PaymentLog
                                                .getInstance()
                                                .d("服务器返回这笔订单的最终支付情况 ------" + payResult);
                                        if (payResult != null
                                                && !payResult.equals("")
                                                && payResult.trim().length() > 0) {
                                            JSONObject resultJSON = new JSONObject(payResult);
                                            String status = resultJSON.getString("status");
                                            // Only status "1" is success and posts message 3; any
                                            // other status, with or without a message field,
                                            // leaves isSuccess false and is retried below.
                                            if (status.equals("1")) {
                                                isSuccess = true;
                                                PaymentLog
                                                        .getInstance()
                                                        .d("支付方式"
                                                                + PaymentConstants.MMY_PAY_TYPE
                                                                + ",订单号："
                                                                + PaymentConstants.ORDER_ID
                                                                + "支付成功"
                                                                + " status:" + status);
                                                Message msgComplete = Message
                                                        .obtain();
                                                msgComplete.what = 3;
                                                handler.sendMessage(msgComplete);
                                            } else if (resultJSON.has("message")) {
                                                String message = resultJSON.getString("message");
                                                PaymentLog.getInstance()
                                                        .d("支付方式"
                                                                + PaymentConstants.MMY_PAY_TYPE
                                                                + ",订单号："
                                                                + PaymentConstants.ORDER_ID
                                                                + "支付失败 原因:" + message);
                                            }
                                        } else {
                                            // A null, empty or blank body is thrown into the catch
                                            // below, so it ends polling at once instead of
                                            // retrying.
                                            throw new Exception("服务器返回数据 payResult:" + payResult);
                                        }
                                    } catch (Exception e) {
                                        PaymentLog.getInstance().E("mo9Layout", e);
                                        PaymentLog.getInstance().d("mo9实际支付失败");
                                        // A parse error or empty body posts message 4 at once and
                                        // resets retryCount; the return skips the retry scheduling
                                        // below.
                                        Message msg = Message.obtain();
                                        msg.what = 4;
                                        msg.obj = "mo9支付失败，请稍后再试";
                                        handler.sendMessage(msg);
                                        isSuccess = false;
                                        retryCount = 0;
                                        return;
                                    }
                                    // Reached only after a parsed, non-success status; the counter
                                    // grows and the next delay follows the schedule described
                                    // above.
                                    if (!isSuccess) {
                                        retryCount++;
                                        handler.sendEmptyMessageDelayed(5, retryCount < 5 ? 5000 * (retryCount + 1) : 0);
                                    }
                                }
                            });
        } else {
            // Five unsuccessful polls reached: the counter is reset so a new cycle can start
            // later, and failure is reported through message 4.
            retryCount = 0;
            PaymentLog.getInstance().d("mo9实际支付失败");
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = "mo9支付失败，请稍后再试";
            this.handler.sendMessage(msg);
        }
    }


    /**
     * 控件事件处理
     */
    public final void bindClickListener() {
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An order is requested only when VerificationActivity reports that verification
                // is not enabled; otherwise the tap does nothing here.
                if (!VerificationActivity.isVerificationEnabled(getContext())) {
                    getMo9Order();
                }
            }

        });
    }
}
