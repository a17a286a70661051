/*
 * Starts a payment by showing a progress dialog, asking the server for the available pay channels,
 * optionally looking up the logged-in user's coin balance, and then launching MMYPayMain with the
 * product details and those results as intent extras. Control runs pay → getPayType →
 * requestAllPayType → getMayiCoin (when enabled) → startActivity. Each step reports back by
 * posting message codes to PayHandler, which owns the dialog and runs on the main looper. The
 * single shared instance keeps the context, dialog and handler from the latest pay call, and the
 * network callbacks use whatever those fields hold when they fire.
 */
package com.pelvodex.paymentmain.ui.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentpay.MMYPayMain;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 支付控制类
 */
public class MMYInstance {
    /**
     * Context of the latest pay call; PayHandler uses it to build the dialog and the error toast.
     */
    public Context context = null;

    /**
     * Progress dialog created on SHOW_DIALOG and set back to null by dismissDialog.
     */
    public ProgressDialog dialog = null;

    /**
     * Recreated on every pay call; the network callbacks below post through whichever handler this
     * field holds when they run.
     */
    public PayHandler mHandler = null;
    public static MMYInstance mayiPayInstance;
    /**
     * Message codes for PayHandler: it acts on SHOW_DIALOG, GET_PAY_TYPE_ERROR and CLOSE_DIALOG,
     * and any other code only reaches Handler.handleMessage.
     */
    public static final int GET_PAY_TYPE_SUCCESS = 201;
    public static final int GET_PAY_TYPE_ERROR = 202;
    public static final int GET_MAYI_COIN = 203;
    public static final int GO_TO_PAY = 204;
    public static final int PAY_RESULT_REQUEST = 100;
    public static final int PAY_RESULT_SUCCESS = 1;
    public static final int PAY_RESULT_FAILED = 0;
    public static final int SHOW_DIALOG = 199;

    public static final int CLOSE_DIALOG = 200;
    /**
     * Reset to false at the start of each pay call.
     */
    public static boolean payResult;

    /**
     * 获取支付相关类的实例
     */
    public static MMYInstance getMMYInstance() {
        // Created lazily on the first call; later calls return the same object together with its
        // fields.
        if (mayiPayInstance == null) {
            mayiPayInstance = new MMYInstance();
        }
        return mayiPayInstance;
    }

    /**
     * 支付实现方法
     *
     * @param context      上下文
     * @param productName  商品名
     * @param productPrice 价格
     * @param productDesc  描述
     */
    public void pay(Context context, String productName, String productPrice,
                    String productDesc) {
        this.context = context;
        // The handler must exist before any request starts because the callbacks post to it;
        // SHOW_DIALOG is queued, so the dialog appears when the main looper handles it.
        mHandler = new PayHandler(context);
        mHandler.sendEmptyMessage(SHOW_DIALOG);

        payResult = false;
        Intent intent = new Intent(context, MMYPayMain.class);
        intent.putExtra("productName", productName);
        intent.putExtra("productPrice", productPrice);
        intent.putExtra("productDesc", productDesc);
        // NEW_TASK lets startActivity work when the stored context is not an Activity, for example
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 获取支付方式
        getPayType(context, intent);
    }

    /**
     * 获取支付方式
     */
    private void getPayType(Context context, Intent intent) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Day of month, 1 to 31, which is saved under the isTodayFirst key once the channel
            // list arrives.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            PaymentSharedPerferenceUtil spUtil = PaymentSharedPerferenceUtil.getInstance(context);

            requestAllPayType(context, "isTodayFirst", "payType", day, spUtil, intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取所有支付方式
     */
    private void requestAllPayType(final Context context, final String dayKey,
                                   final String payTypeKey, final int day,
                                   final PaymentSharedPerferenceUtil spUtil, final Intent intent) {
        // The request carries one parameter whose key and value are both pay_channel.
        String[] values = new String[1];
        values[0] = "pay_channel";
        String[] keys = new String[1];
        keys[0] = "pay_channel";

        RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PELVODEX_ALL_PAYTYPE,
                keys, values, new ResponseCallBack() {

                    @Override
                    public void onFail(Object result) {
                        // A network failure shows the error toast and closes the dialog; no
                        // activity is started.
                        mHandler.sendEmptyMessage(GET_PAY_TYPE_ERROR);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            String data = (String) result;
                            PaymentLog.getInstance().d("pay_type:" + data);
                            // A null, empty or whitespace-only body counts as an error before
                            // anything is cached.
                            if (data == null || data.equals("")
                                    || data.trim().length() <= 0) {
                                mHandler.sendEmptyMessage(GET_PAY_TYPE_ERROR);
                                return;
                            }
                            // The raw body and the day are cached before parsing, so a body that
                            // later fails to parse is still stored.
                            spUtil.putInteger(dayKey, day);
                            spUtil.putString(payTypeKey, data);
                            JSONObject object = new JSONObject(data);
                            // optString gives a default when coin_pri_key is absent, but getString
                            // on the next line throws if pay_channel is missing, and the catch
                            // turns that into GET_PAY_TYPE_ERROR.
                            spUtil.putString("coin_pri_key", object.optString("coin_pri_key"));
                            String payType = object.getString("pay_channel");
                            intent.putExtra("payType", payType);
                            // When the flag is set, the dialog stays open and the launch waits for
                            // the coin balance; otherwise the activity starts immediately.
                            if (PaymentConstants.MMY_IS_UCENTER_PAY) {
                                getMayiCoin(context, intent);
                            } else {
                                mHandler.sendEmptyMessage(CLOSE_DIALOG);
                                context.startActivity(intent);
                            }

                        } catch (Exception e) {
                            PaymentLog.getInstance().E("MMYInstance", e);
                            mHandler.sendEmptyMessage(GET_PAY_TYPE_ERROR);

                        }
                    }
                });

    }

    /**
     * 获取蚂蚁币
     */
    private void getMayiCoin(final Context context, final Intent intent) {
        // Without a logged-in user id, no balance is requested and the activity opens with a
        // balance of 0.0.
        if (PaymentConstants.NOW_LOGIN_USER == null || PaymentConstants.NOW_LOGIN_USER.getUid() == null) {
            mHandler.sendEmptyMessage(CLOSE_DIALOG);
            intent.putExtra("mayi_coin", 0.0);
            context.startActivity(intent);
        } else {
            AccountFactory accountFactory = AccountFactory.createFactory(context);
            accountFactory.getMayiCoint(PaymentConstants.NOW_LOGIN_USER.getUid(), new ResponseCallBack() {

                @Override
                public void onSuccess(Object result) {
                    if (result != null) {
                        PaymentLog.getInstance().d("获取蚂蚁币:" + result);
                        // The result is expected to be a Double. A negative value is treated like
                        // a failed lookup, so -1.0 is sent as 0.0, while 12.5 is passed on and
                        // saved on the user as "12.5".
                        double mayi_coin = (Double) result;
                        if (mayi_coin >= 0) {
                            PaymentConstants.NOW_LOGIN_USER.setMaYiCoin(String.valueOf(mayi_coin));
                            intent.putExtra("mayi_coin", mayi_coin);
                            PaymentLog.getInstance().d("mayicoin:" + mayi_coin);
                        } else {
                            intent.putExtra("mayi_coin", 0.0);
                            PaymentLog.getInstance().d("获取蚂蚁币失败");
                        }
                    } else {
                        intent.putExtra("mayi_coin", 0.0);
                        PaymentLog.getInstance().d("获取蚂蚁币失败");
                    }
                    // Every branch, success or failure, closes the dialog and starts the payment
                    // activity, so a failed coin lookup never stops the payment screen from
                    // opening.
                    mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    context.startActivity(intent);
                }

                @Override
                public void onFail(Object object) {
                    PaymentLog.getInstance().d("获取蚂蚁币失败");
                    mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    intent.putExtra("mayi_coin", 0.0);
                    context.startActivity(intent);

                }
            });
        }

    }

    /**
     * 格式化金额
     *
     * @param total_fee 金额
     */
    private String formatAmount(String total_fee) {
        // Returns null for null or empty input; text that is not a number makes parseDouble throw.
        String amount = null;
        double order_amount = 0.0;
        if (!TextUtils.isEmpty(total_fee)) {
            order_amount = Double.parseDouble(total_fee);
            DecimalFormat df = new DecimalFormat();
            // The pattern gives nine zero-padded integer digits and two decimals in the default
            // locale. "12.5" becomes "000000012.50", and because DecimalFormat rounds half-even,
            // "0.125" becomes "000000000.12".
            String style = "000000000.00";// 定义要显示的模式
            df.applyPattern(style);
            amount = df.format(order_amount);
        }
        return amount;
    }

    /**
     * 支付Handler
     */
    public class PayHandler extends Handler {
        public PayHandler(Context context) {
            // Bound to the main looper, so the dialog and toast are created on the UI thread no
            // matter which thread posts the message.
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Exceptions thrown while showing or dismissing, for example from a context whose
            // window is gone, are logged by their message only.
            try {
                switch (msg.what) {
                    case SHOW_DIALOG:
                        dialog = new ProgressDialog(context);
                        dialog.setTitle("提示");
                        dialog.setMessage("正在加载支付插件..");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                    case GET_PAY_TYPE_ERROR:
                        Toast.makeText(context, "获取支付插件错误，请检查网络并稍后重试", Toast.LENGTH_SHORT).show();
                        dismissDialog();
                        break;
                    case MMYInstance.CLOSE_DIALOG:
                        dismissDialog();
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {

                PaymentLog.getInstance().d(e.getMessage());
            }

        }

        public final void dismissDialog() {
            // Dismisses the dialog only if it is showing but always clears the field, so repeated
            // CLOSE_DIALOG messages do nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
