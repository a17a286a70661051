/*
 * Shows a payment panel where the logged-in user picks one of their first-charge codes and spends
 * it. The constructor builds the panel and a code-picking dialog, then requests the user's codes.
 * The reply reaches PayResultHandler as message 7, which fills the dialog's grid or shows the
 * no-code notice. Tapping a grid item stores selectedCode and price, confirming the dialog shows
 * that price, and the pay button sends an encrypted charge request through pay(). One
 * PayClickListener serves every clickable view, and pay() detaches it from the pay button until
 * the request finishes.
 */
package com.pelvodex.paymentpay.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvodex.ApiUrls;
import com.pelvodex.CodeAdapter;
import com.pelvodex.PreferenceHelper;
import com.pelvodex.RequestCipher;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentpay.vo.CodeBean;
import com.pelvodex.paymentuserinfo.VerificationActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首充码支付
 */
public class FristMaYiCoinPayLayout extends FrameLayout {
    public RelativeLayout codeListLayout;
    public TextView priceText;
    public Context context = null;
    public RelativeLayout rootLayout = null;
    public Button payButton = null;
    public ProgressDialog progressDialog = null;
    /**
     * Created in the constructor before any request is made, so getData's callback always has a
     * handler to post to.
     */
    public PayResultHandler messageHandler = null;
    /**
     * One listener serves the pay button, the code row and both dialog buttons, and tells them
     * apart by view id. As a field initializer it exists before the constructor body runs, so
     * bindListeners and initDialog can attach it.
     */
    public OnClickListener clickListener = new PayClickListener();
    public RelativeLayout codeLayout;
    /**
     * Belongs to continueDialog's view, not to rootLayout, and is assigned by initDialog.
     */
    public GridView codeGrid;
    public CodeAdapter codeAdapter;
    public AlertDialog continueDialog;
    /**
     * Face value of the code last tapped in the grid. It stays at the default 0.0 until a tap sets
     * it.
     */
    public double price;
    /**
     * Code last tapped in the grid. The pay button treats null or empty as nothing chosen.
     */
    public String selectedCode;
    public TextView countText;
    public TextView noUseText;

    public FristMaYiCoinPayLayout(Context context) {
        super(context);
        this.context = context;
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // messages sent from network callbacks are handled on that thread.
        messageHandler = new PayResultHandler();
        // 初始化
        initView(context);
        // initDialog must run before getData so that codeGrid is set when the code list arrives.
        // bindListeners has already run inside initView.
        initDialog();
        getData();
    }

    /**
     * 获取未使用的首充码列表数据
     */
    private void getData() {
        // The three keys pair with the values below by index, and card_type is fixed at "1".
        String[] keys = {"uid", "appkey", "card_type"};
        String[] values = {PaymentConstants.NOW_LOGIN_USER.getUid(), PaymentConstants.MMY_APPKEY, "1"};
        RequestFactory.createRequestFactory().request(context, ApiUrls.CODE_LIST_URL, keys, values, new ResponseCallBack() {
            @Override
            public void onSuccess(Object response) {
                String result = (String) response;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // 反馈状态码（1-成功）
                        int status = jsonObject.getInt("status");
                        // Any other status, an empty body, a JSON error or onFail makes no state
                        // change, so neither the list nor the no-code notice is shown.
                        if (status == 1) {
                            CodeBean codeBean = new Gson().fromJson(result, CodeBean.class);
                            // Handing the bean to the handler moves all view updates onto the
                            // handler's thread instead of the callback's.
                            sendMessage(7, codeBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Object errorMsg) {
            }
        });

    }

    // 页面初始化
    public final void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layoutView = layoutInflater.inflate(ResourceUtil.getLayoutId("paycenter_layout__frist_mayicoin"), null);
        this.rootLayout = (RelativeLayout) layoutView;
        // The inflated root fills this FrameLayout in both directions.
        addView(this.rootLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 支付按钮
        payButton = (Button) rootLayout.findViewById(ResourceUtil.getId("btn_goto_pay_frist_mayicoin"));
        countText = (TextView) rootLayout.findViewById(ResourceUtil.getId("tv_count_first_code"));
        priceText = (TextView) rootLayout.findViewById(ResourceUtil.getId("tv_price_first_code"));
        codeListLayout = (RelativeLayout) rootLayout.findViewById(ResourceUtil.getId("relative_first_code"));
        codeLayout = (RelativeLayout) rootLayout.findViewById(ResourceUtil.getId("rl_first_code"));
        noUseText = (TextView) rootLayout.findViewById(ResourceUtil.getId("tv_no_use_first_code"));

        //渠道号、SDK版本号显示
        TextView channelVersion = (TextView) rootLayout.findViewById(ResourceUtil.getId("tv_channel_version_frist_mayicoin"));
        String cid = PaymentDevice.getChanelFromXml(context);
        String currentChannel = PreferenceHelper.getInstance(context).getString("paycid", null);
        StringBuilder builder = new StringBuilder();

        // The label reads like "v4.1.5  A - B" for channel A from the package XML and B stored
        // under paycid. StringBuilder writes a missing paycid as "null".
        builder.append("v"+"4.1.5");
        builder.append("  ").append(cid).append(" - ").append(currentChannel);
        channelVersion.setText(builder.toString());

        // bindListeners needs payButton and codeLayout, so it must come after the lookups above.
        bindListeners();
    }


    /**
     * 首充码支付
     *
     * @param pass 首充码
     */
    public final void pay(String pass) {
        // Removing the listener blocks repeat taps while the request is in flight. Both callbacks
        // put clickListener back.
        payButton.setOnClickListener(null);
        progressDialog = ProgressDialog.show(context, "请稍候", "正在使用首充码...");
        String privateKey = PaymentSharedPerferenceUtil.getInstance(context).getString("coin_pri_key", "");
        // The parameter names and the values are both encrypted with the key stored under
        // coin_pri_key.
        RequestCipher cipher = new RequestCipher(privateKey);
        String[] keys = null;
        String[] values = null;
        try {

            // Order matters: the names here and the values below are paired by position as a, uid,
            // card_pass and paytype.
            keys = new String[]{
                    cipher.encrypt("a"),// 服务号
                    cipher.encrypt("uid"),// 用户ID
                    cipher.encrypt("card_pass"),// 首充码
                    cipher.encrypt("paytype"),//支付类型
            };
            System.out.println(PaymentServerInterface.PELVODEX_PAY_CARD_CHARGE + "," + PaymentConstants.NOW_LOGIN_USER.getUid());
            values = new String[]{
                    cipher.encrypt(PaymentServerInterface.PELVODEX_PAY_CARD_CHARGE),//服务号
                    cipher.encrypt(PaymentConstants.NOW_LOGIN_USER.getUid()),//用户ID
                    cipher.encrypt(pass),//首充码
                    cipher.encrypt(15+""),//paytype
            };

        } catch (Exception e) {
            PaymentLog.getInstance().E("AccountBiz", e);
        }
        RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PELVODEX_PAY_MAYI_COIN_MAIN_URL, keys,
                values, new ResponseCallBack() {

                    @Override
                    public void onSuccess(final Object response) {
                        // Posting to payButton runs the reply handling on the UI thread, where
                        // toasts, the progress dialog and the listener can be touched.
                        payButton.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast toast = null;
                                try {

                                    String str = null;
                                    if (response != null) {
                                        str = response.toString();
                                        JSONObject result = new JSONObject(str);
                                        String status = result.getString("status");
                                        String payType = null;
                                        if (result.has("paytype")) {
                                            payType = result.getString("paytype");
                                        }
                                        // Success needs status "1" and paytype "15" together. For
                                        // example, status "1" with paytype "3", or with no paytype
                                        // at all, falls through to the server-message toast.
                                        if (status != null && status.equals("1") && "15".equals(payType)) {
                                            toast = Toast.makeText(context, "首充码充值成功", Toast.LENGTH_SHORT);
                                            toast.show();
                                            Intent intent = new Intent();
                                            intent.setAction("com.pelvodex.payment.pay.mayicoin");
                                            // setPackage limits the broadcast to receivers in this
                                            // app's package. The intent carries the order fields
                                            // and payState success.
                                            intent.setPackage(context.getPackageName());
                                            intent.putExtra("orderId", PaymentConstants.ORDER_ID);
                                            intent.putExtra("productPrice", PaymentConstants.PRODUCT_PRICE);
                                            intent.putExtra("productDesc", PaymentConstants.PRODUCT_DESC);
                                            intent.putExtra("productName", PaymentConstants.PRODUCT_NAME);
                                            intent.putExtra("payState", "success");
                                            context.sendBroadcast(intent);
                                            return;
                                        }
                                        // getString throws a JSONException if the reply has no
                                        // message field, and the catch below logs it.
                                        toast = Toast.makeText(context, result.getString("message"), Toast.LENGTH_SHORT);
                                        toast.show();
                                        return;
                                    }
                                    // Reached only when the response object is null.
                                    toast = Toast.makeText(context, "首充码充值失败", Toast.LENGTH_SHORT);
                                    toast.show();
                                } catch (Exception e) {
                                    System.out.println("首充码充值失败：" + e);
                                    PaymentLog.getInstance().E("AccountBiz", e);
                                } finally {
                                    // The finally block also runs after the returns above and
                                    // after parse errors, so every reply path dismisses the
                                    // progress dialog and restores the button.
                                    dismissProgress();
                                    // recover the listener
                                    payButton.setOnClickListener(clickListener);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(Object errorMsg) {
                        // On network failure the button is restored the same way, but no broadcast
                        // is sent.
                        Toast.makeText(context, "首充码充值失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        payButton.setOnClickListener(clickListener);
                    }
                });
    }

    public final void dismissProgress() {
        try {
            // Nulling the field after dismissing makes repeated calls do nothing. Exceptions from
            // dismiss are logged, not rethrown.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("AlipayLayout", e);
        }
    }

    /**
     * State 1 shows the code list, state 2 the no-code notice, and any other value the chosen
     * price. Afterwards exactly one of the three views is visible.
     */
    public final void showState(int state) {
        if (state == 1) {//显示首充码列表
            codeListLayout.setVisibility(VISIBLE);
            priceText.setVisibility(GONE);
            noUseText.setVisibility(GONE);

        } else if (state == 2) {//显示没有首充码
            codeListLayout.setVisibility(GONE);
            noUseText.setVisibility(VISIBLE);
            priceText.setVisibility(GONE);
        } else {//显示首充码面值
            codeListLayout.setVisibility(GONE);
            noUseText.setVisibility(GONE);
            priceText.setVisibility(VISIBLE);
        }
    }

    public final void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    public class PayResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The intent is filled with the order fields for every message, but only cases 2
                // and 3 send it.
                Intent intent = new Intent();
                intent.setAction("com.pelvodex.payment.pay.mayicoin");
                intent.setPackage(context.getPackageName());
                intent.putExtra("orderId",
                        PaymentConstants.ORDER_ID);
                intent.putExtra("productPrice",
                        PaymentConstants.PRODUCT_PRICE);
                intent.putExtra("productDesc",
                        PaymentConstants.PRODUCT_DESC);
                intent.putExtra("productName",
                        PaymentConstants.PRODUCT_NAME);
                switch (msg.what) {
                    case 0:// 获取订单失败
                        dismissProgress();
                        Toast.makeText(context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        PaymentLog.getInstance().d(msg.what + "获取订单失败");
                        break;

                    case 2:// 支付成功
                        dismissProgress();
                        PaymentLog.getInstance().d("蚂蚁币支付成功");
                        intent.putExtra("payState", "success");
                        context.sendBroadcast(intent);
                        break;
                    case 3:// 支付失败
                        dismissProgress();
                        String failedTip = "支付失败，请稍后再试";
                        // Without obj, the default tip is still broadcast as payFailedMsg, but no
                        // toast appears.
                        if (msg.obj != null) {
                            failedTip = msg.obj.toString();
                            Toast.makeText(context, failedTip,
                                    Toast.LENGTH_SHORT).show();
                        }
                        intent.putExtra("payFailedMsg", failedTip);
                        intent.putExtra("payState", "failed");
                        context.sendBroadcast(intent);
                        break;
                    case 5:// 蚂蚁币充值成功
                        Toast.makeText(context, "蚂蚁币充值成功", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        break;
                    case 6:// 充值失败
                        if (msg.obj != null) {
                            String tip = msg.obj.toString();
                            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgress();
                        break;
                    case 7:
                        final CodeBean codeBean = (CodeBean) msg.obj;
                        // A null or empty list shows the no-code notice and detaches the code
                        // row's listener, so the picker dialog can no longer be opened.
                        if (codeBean.getCodes() != null && codeBean.getCodes().size() > 0) {
                            showState(1);
                            // The count label shows the number of codes, so three codes give "3张".
                            countText.setText(codeBean.getCodes().size() + "张");
                            codeAdapter = new CodeAdapter(context, codeBean.getCodes());
                            // codeGrid was set by initDialog in the constructor, so the adapter is
                            // attached whenever the list is non-empty.
                            if (codeGrid != null && codeAdapter != null) {
                                codeAdapter.setOnItemClickListener(new CodeAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        // Only the tapped position ends up selected. For example,
                                        // tapping position 1 of three codes marks item 1, clears
                                        // items 0 and 2, and copies item 1's code and price into
                                        // the fields.
                                        for (int i = 0; i < codeAdapter.getCount(); i++) {
                                            if (position == i) {
                                                codeBean.getCodes().get(i).setSelected(true);
                                                selectedCode = codeBean.getCodes().get(i).getCode();
                                                price = codeBean.getCodes().get(i).getPrice();
                                            } else {
                                                codeBean.getCodes().get(i).setSelected(false);
                                            }
                                        }
                                        // Redraws the grid so the selection marks follow the flags
                                        // just set.
                                        codeAdapter.notifyDataSetChanged();

                                    }
                                });
                                codeGrid.setAdapter(codeAdapter);
                            }
                        } else {
                            codeLayout.setOnClickListener(null);
                            showState(2);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                PaymentLog.getInstance().E("AlipayLayout", e);
            }
        }

    }

    public class PayClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == ResourceUtil.getId("btn_goto_pay_frist_mayicoin")) {
                // When verification is enabled, a tap on the pay button does nothing in this
                // listener.
                if (!VerificationActivity.isVerificationEnabled(getContext())) {
                    if (!TextUtils.isEmpty(selectedCode)) {
                        pay(selectedCode);
                    } else {
                        Toast.makeText(context, "您还未选择续充码", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (id == ResourceUtil.getId("rl_first_code")) {
                // Opens the picker only if it is not already showing, so a double tap does not
                // show it again.
                if (continueDialog != null && !continueDialog.isShowing()) {
                    continueDialog.show();
                }
            } else if (id == ResourceUtil.getId("bt_continue_code_ok_dialog")) {
                if (continueDialog != null && continueDialog.isShowing()) {
                    continueDialog.dismiss();
                }
                // The NaN check passes for any real price. With a 30 code chosen, the dialog
                // closes and the text becomes "30.0元".
                if (!Double.isNaN(price)) {
                    showState(3);
                    priceText.setText(price + "元");
                }
            } else if (id == ResourceUtil.getId("bt_continue_code_cancel_dialog")) {
                if (continueDialog != null && continueDialog.isShowing()) {
                    continueDialog.dismiss();
                }
            }
        }

    }

    public final void initDialog() {

        // The dialog is styled with the Theme_Transparent resource, and its content comes from
        // continue_code_dialog_layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId("Theme_Transparent"));
        View view = View.inflate(context, ResourceUtil.getLayoutId("continue_code_dialog_layout"), null);
        builder.setView(view);
        codeGrid = (GridView) view.findViewById(ResourceUtil.getId("gv_continue_code_dialog"));
        Button bt_continue_code_ok = (Button) view.findViewById(ResourceUtil.getId("bt_continue_code_ok_dialog"));
        Button bt_continue_code_cancel = (Button) view.findViewById(ResourceUtil.getId("bt_continue_code_cancel_dialog"));
        TextView tv_code = (TextView) view.findViewById(ResourceUtil.getId("tv_code"));
        // Sets the shared dialog layout's label to this code type.
        tv_code.setText("首充码");
        bt_continue_code_ok.setOnClickListener(clickListener);
        bt_continue_code_cancel.setOnClickListener(clickListener);
        // The dialog is built once and reused. Its two buttons route back through clickListener by
        // id.
        continueDialog = builder.create();
    }

    public final void bindListeners() {
        this.payButton.setOnClickListener(clickListener);
        // The code row opens the picker dialog. Message 7 detaches this listener when the user has
        // no codes.
        this.codeLayout.setOnClickListener(clickListener);
    }

}
