/*
 * A payment panel that shows a merchant's contact rows and, when its button is tapped, asks the
 * server for a WeChat order and opens a QR code screen for it. A tap runs getWechatOrder, which
 * detaches the button's listener, shows a progress dialog and posts device info. The response
 * callback writes the order id into the shared PaymentConstants.ORDER_ID, keeps code_url in
 * codeUrl and reports status 4 or 5 to OrderHandler, which restores the listener and closes the
 * dialog. On success the callback also registers the app, starts QrCodeActivity and sets
 * MMYPayMain.wechatChecking. setData_wechat fills the contact rows separately from a string map.
 */
package com.pelvodex.paymentpay.ui;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ApiUrls;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentpay.MMYPayMain;
import com.pelvodex.paymentpay.QrCodeActivity;
import com.pelvodex.paymentpay.view.CircleImageView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatQRPayLayout extends FrameLayout {
    private Context context = null;
    private LinearLayout rootLayout = null;
    private TextView qqText = null;
    private TextView weixinText = null;
    private TextView phoneText = null;
    private TextView customerNameText = null;
    private CircleImageView avatarImage;
    private RelativeLayout headLayout = null;
    private LinearLayout hideLayout = null;
    private LinearLayout weixinLayout = null;
    private LinearLayout qqLayout = null;
    private Button payButton = null;
    private ProgressDialog progressDialog = null;
    /**
     * Created in the constructor, so its messages are handled on the looper of the thread that
     * built this view.
     */
    private OrderHandler handler = null;
    /**
     * Set from the order response's code_url and passed to QrCodeActivity; it keeps the last
     * order's value until a later response replaces it.
     */
    private String codeUrl;
    private  String qqNumber;

    /**
     * Created and registered in initWechatApi at construction; registerApp is called on it again
     * after each successful order.
     */
    private IWXAPI wxApi = null;

    /**
     * Field initializers, including payTypeIcons and clickListener, run before this body, so
     * initViews can attach a non-null clickListener; the handler is created first so later status
     * messages have a target.
     */
    public WechatQRPayLayout(Context context) {
        super(context);
        this.context = context;
        handler = new OrderHandler();
        this.initViews(context);
        this.initWechatApi();

    }

    /**
     * Avatar drawables picked by bindData with bid % 14, matching the 14 entries; for example bid
     * 31 gives 31 % 14 = 3, the fourth icon.
     */
    private int[] payTypeIcons = {ResourceUtil.getDrawableId("pay_type_alipay_alalei"), ResourceUtil.getDrawableId("pay_type_alipay_boxing"),
            ResourceUtil.getDrawableId("pay_type_alipay_holleykity"), ResourceUtil.getDrawableId("pay_type_alipay_jiqimao"),
            ResourceUtil.getDrawableId("pay_type_alipay_jlcs"), ResourceUtil.getDrawableId("pay_type_alipay_kenan"),
            ResourceUtil.getDrawableId("pay_type_alipay_longzhu"), ResourceUtil.getDrawableId("pay_type_alipay_lufei"),
            ResourceUtil.getDrawableId("pay_type_alipay_maiko"), ResourceUtil.getDrawableId("pay_type_alipay_qiaoba"),
            ResourceUtil.getDrawableId("pay_type_alipay_shidiqi"), ResourceUtil.getDrawableId("pay_type_alipay_xuanwo"),
            ResourceUtil.getDrawableId("pay_type_alipay_yingmu"), ResourceUtil.getDrawableId("pay_type_alipay_yinshi")};

    /**
     * One shared listener instance, attached at start-up and reattached by OrderHandler after each
     * order request ends.
     */
    private OnClickListener clickListener = new PayClickListener();


    class PayClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
            getWechatOrder();
        }

    }

    // 向服务器请求微信支付订单号
    private void getWechatOrder() {


        // Writes the shared pay type before the device info below is built from it.
        PaymentConstants.MMY_PAY_TYPE = "10";
        // Detaches the listener so further taps do nothing until OrderHandler reattaches it on
        // status 4, 5 or 404, which keeps a second request from starting while one is pending.
        payButton.setOnClickListener(null);
        progressDialog = ProgressDialog.show(context, "请稍候", "正在请求订单号...");
        // Device info is built from the current shared order id and product fields and sent as
        // mobileinfo, with isClient fixed at 1.
        String deviceInfo = PaymentDevice.getMMYDeviceInfo(context, PaymentConstants.ORDER_ID,
                PaymentConstants.MMY_PAY_TYPE, PaymentConstants.PRODUCT_NAME,
                PaymentConstants.PRODUCT_PRICE, PaymentConstants.PRODUCT_DESC, null);
        PaymentLog.getInstance().i("deviceInfo:" + deviceInfo);
        System.out.println("deviceInfo >>>>>>>" +deviceInfo);
        String[] paramName={"mobileinfo","isClient"};
        String[] paramValue={deviceInfo,"1"};

        RequestFactory.createRequestFactory().request(context, ApiUrls.WECHAT_ORDER_URL,paramName,
                paramValue, new ResponseCallBack() {
                    @Override
                    public void onFail(Object obj) {
                        // Records a failed result in the shared MMYInstance flag before the
                        // failure status reaches the handler.
                        MMYInstance.payResult = false;
                        sendStatus(5);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        String rsp = (String) obj;
                        System.out.println("result:"+rsp);
                        // An empty or null body counts as a failure and sends status 5, the same
                        // as a network error.
                        if (!TextUtils.isEmpty(rsp)) {
                            try {
                                JSONObject mainObj = new JSONObject(rsp);
                                // order_id is read before code_url, so if code_url is missing the
                                // shared order id is already replaced while the JSONException path
                                // still reports status 5.
                                PaymentConstants.ORDER_ID = mainObj.getString("order_id");
                                codeUrl = mainObj.getString("code_url");
                                // Status 4 only restores the button and closes the dialog; the QR
                                // screen is started directly below.
                                sendStatus(4);
                                System.out.println("PaymentConstants.ORDER_ID:" + PaymentConstants.ORDER_ID);
                                registerApp();
                                openQrCodeActivity();
                                // Set only on the success path, after the QR activity has been
                                // started.
                                MMYPayMain.wechatChecking = true;
                            } catch (JSONException e) {
                                sendStatus(5);
                                e.printStackTrace();
                            }
                        } else {
                            sendStatus(5);
                        }
                    }
                });

    }

    private void registerApp() {
        // Registers the app id again on the wxApi created at construction, once per successful
        // order.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }



    /**
     * Nulls the field after dismissing so a second call does nothing, and logs rather than throws
     * if dismiss fails.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("AlipayLayout", e);
        }
    }

    /**
     * Routes a status code through OrderHandler so button and dialog changes run on the handler's
     * thread whatever thread the response callback uses.
     */
    private void sendStatus(int status) {
        Message msg = new Message();
        msg.what = status;
        handler.sendMessage(msg);
    }

    /**
     * Inflates without a parent, then adds the result to fill this frame; each child is found by
     * resource name through ResourceUtil, and the pay button is wired last.
     */
    private void initViews(Context context) {

        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("paycenter_layout_wechatpay"), null);

        this.addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        payButton = (Button) rootLayout.findViewById(ResourceUtil.getId("btn_goto_pay_alipay"));
        qqText = (TextView) rootLayout.findViewById(ResourceUtil.getId("ll_tv_qq"));
        weixinText = (TextView) rootLayout.findViewById(ResourceUtil.getId("ll_tv_weixin"));
        phoneText = (TextView) rootLayout.findViewById(ResourceUtil.getId("ll_tv_phone"));
        customerNameText = (TextView) rootLayout.findViewById(ResourceUtil.getId("tv_customer_name_wechat"));
        avatarImage = (CircleImageView) rootLayout.findViewById(ResourceUtil.getId("iv_customer2"));
        headLayout = (RelativeLayout) rootLayout.findViewById(ResourceUtil.getId("rl_head_wechat"));
        hideLayout = (LinearLayout) rootLayout.findViewById(ResourceUtil.getId("ll_hidelayout"));
        weixinLayout = (LinearLayout) rootLayout.findViewById(ResourceUtil.getId("ll_weixin"));
        qqLayout = (LinearLayout) rootLayout.findViewById(ResourceUtil.getId("ll_qq"));
        bindClickListener();

    }

    /**
     * Expects the keys status, money, product_money, bname, qq, phone, wechat and bid. Status 0
     * hides the head and all contact rows. Otherwise each row shows only when its value is
     * non-empty and money differs from product_money; for example money 9.00 with product_money
     * 9.00 hides every row and leaves the avatar unchanged.
     */
    private void bindData(Map<String, String> map) {
        String statusCode = map.get("status");
        if (Integer.parseInt(statusCode) == 0) {
            headLayout.setVisibility(GONE);
            qqLayout.setVisibility(GONE);
            weixinLayout.setVisibility(GONE);
            hideLayout.setVisibility(GONE);
            invalidate();
        } else {
            String money = map.get("money");
            String product_money = map.get("product_money");
            String bname = map.get("bname");
            qqNumber = map.get("qq");
            String phone = map.get("phone");
            String wechat = map.get("wechat");
            System.out.println(">>>>>>>>>>>>>>>>>");

            // Rows are only ever set to GONE in this method, so a later call cannot show a row
            // that an earlier call hid.
            if (qqNumber != null && !qqNumber.equals("") && !money.equals(product_money)) {
                qqText.setText(qqNumber);
                System.out.println("<<<<<<<<<<<<");
            } else {
                qqLayout.setVisibility(GONE);
            }

            if (wechat != null && !wechat.equals("") && !money.equals(product_money)) {
                weixinText.setText(wechat);
            } else {
                weixinLayout.setVisibility(GONE);
            }
            // The phone value controls hideLayout rather than a row of its own.
            if (phone != null && !phone.equals("") && !money.equals(product_money)) {
                phoneText.setText(phone);
            } else {
                hideLayout.setVisibility(GONE);
            }
            if (bname != null && !bname.equals("") && !money.equals(product_money)) {
                System.out.println("bname有值吧大哥" + bname);
                customerNameText.setText(bname);
            } else {
                headLayout.setVisibility(GONE);
            }
            // 按商家编号选取头像图标
            if (!money.equals(product_money)) {
                avatarImage.setImageDrawable(context.getResources().getDrawable(payTypeIcons[Integer.valueOf(map.get("bid")
                ) % 14]));
            }
        }
        invalidate();
    }

    /**
     * codeUrl travels under the extra key weChatPay; the success callback sets it before calling
     * this.
     */
    private void openQrCodeActivity() {
        Intent intent = new Intent(getContext(), QrCodeActivity.class);
        intent.putExtra("weChatPay", codeUrl);
        getContext().startActivity(intent);
    }

    private void bindClickListener() {
        payButton.setOnClickListener(clickListener);
    }

    /**
     * Creates the IWXAPI once, at construction, and registers the app id on it.
     */
    protected void initWechatApi() {
        wxApi = WXAPIFactory.createWXAPI(getContext(), null);
        PayReq request = new PayReq();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");


    }

    /**
     * Returns a fixed text pair, sign_type with the quoted value RSA.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Public entry for the contact data; bindData holds the expected keys and the hiding rules.
     */
    public void setData_wechat(Map<String, String> map) {
        bindData(map);
    }

    /**
     * Maps status codes to UI steps: 4 is success, 5 a failed or unparseable response, 404 a
     * failure with a retry message; each of the three reattaches the pay listener and closes the
     * dialog.
     */
    class OrderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Exceptions from toasts or dialog handling are logged here, so a failed UI step does
            // not escape into the message loop.
            try {
                switch (msg.what) {
                    case 4:
                        payButton.setOnClickListener(clickListener);
                        dismissProgressDialog();
                        PaymentLog.getInstance().d("成功获取订单");
                        break;
                    case 5:
                        payButton.setOnClickListener(clickListener);
                        dismissProgressDialog();
                        Toast.makeText(getContext(), "获取订单失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
                        PaymentLog.getInstance().d(msg.what + "获取订单失败");
                        break;
                    case 404:
                        payButton.setOnClickListener(clickListener);
                        Toast.makeText(getContext(), "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        PaymentLog.getInstance().d(msg.what + "获取订单失败");
                        break;
                    default:

                        break;
                }
            } catch (Exception e) {
                PaymentLog.getInstance().E("AlipayLayout", e);
            }
        }
    }

}
