package com.pelvodex.paymentpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelvodex.DomainConfig;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.business.InitCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentPayContro;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

import java.util.ArrayList;
import java.util.List;

import mmy.MmyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MMYPayTest {

    private Application app;
    private MmyService service;
    private final List<String> trades = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DomainConfig.init(app);
        service = MmyService.start(DomainConfig.spareSdkdomainApi);
        PaymentCenterInstance.getInstance(app).setTradeCallback(new ITradeCallback() {
            public void onTradeSuccess(String orderId, String productName, String productPrice) {
                trades.add("success " + orderId + " " + productName + " " + productPrice);
            }
            public void onTradeFail(String orderId, String message) {
                trades.add("fail " + orderId + " " + message);
            }
            public void onTradeCancel(String orderId) {
                trades.add("cancel " + orderId);
            }
        });
    }

    @After
    public void tearDown() {
        service.routes.remove("/api/pay/paytype");
        service.routes.remove(MMYPayMain.WECHAT_PAY_STATUS_PATH);
    }

    private static void idleFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idleFor(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void initialTakesTheDomainsFromTheServiceSettingAndReportsSuccess() throws Exception {
        final String[] init = new String[1];
        PaymentCenterInstance center = PaymentCenterInstance.getInstance(app);
        center.setInitCallBack(new InitCallBack() {
            public void initSuccess(String msg) { init[0] = msg; }
            public void initFail(String msg) { init[0] = "fail " + msg; }
        });
        center.initial("appkey-1", "game");
        assertEquals("初始化成功", init[0]);
        PaymentSharedPerferenceUtil prefs = PaymentSharedPerferenceUtil.getInstance(app);
        for (int i = 0; i < 500 && prefs.getString("pay_domain", null) == null; i++) {
            idleFor(10);
        }
        assertEquals(service.base, prefs.getString("pay_domain", null));
        assertEquals(service.base + "/api/other/sdkdomain", prefs.getString("spare_sdkdomain_api_one", null));
    }

    @Test
    public void payAsksForThePayTypesAndOpensThePayScreen() throws Exception {
        // a device names its networks; Robolectric's carry no type name
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        service.route("/api/pay/paytype", f -> new org.json.JSONObject().put("pay_channel", "0,10,6").toString());
        PaymentPayContro.getInstance().pay(app, "60金币", "6", "60 金币");
        Intent started = awaitStarted();
        assertEquals(MMYPayMain.class.getName(), started.getComponent().getClassName());
        assertEquals("0,10,6", started.getStringExtra("payType"));
        assertEquals("6", started.getStringExtra("productPrice"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        service.route("/api/pay/paytype", f -> "");
        PaymentPayContro.getInstance().pay(app, "60金币", "6", "60 金币");
        idleFor(500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("获取支付插件错误，请检查网络并稍后重试", ShadowToast.getTextOfLatestToast());
        try {
            PaymentPayContro.getInstance().pay(app, " ", "6", "60 金币");
            fail("a product needs a name");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void payResultsReachTheGamesTradeCallbackAndSuccessClosesThePayScreen() throws Exception {
        Intent intent = new Intent(app, MMYPayMain.class).putExtra("productName", "60金币").putExtra("productPrice", "6")
                .putExtra("productDesc", "60 金币").putExtra("payType", "0,6");
        ActivityController<MMYPayMain> controller = Robolectric.buildActivity(MMYPayMain.class, intent).create().start().resume();
        assertEquals("60金币", PaymentConstants.PRODUCT_NAME);
        assertEquals("-1", PaymentConstants.COUPOU_STATUS);

        app.sendBroadcast(new Intent("com.pelvodex.payment.pay.alipay").putExtra("orderId", "A1")
                .putExtra("payState", "failed").putExtra("payFailedMsg", "订单支付失败，请稍后再试"));
        app.sendBroadcast(new Intent("com.pelvodex.payment.roll").putExtra("orderId", "A2")
                .putExtra("payState", "failed").putExtra("isCancelPay", true));
        idleFor(20);
        assertEquals(List.of("fail A1 订单支付失败，请稍后再试", "cancel A2"), trades);
        assertFalse(controller.get().isFinishing());

        final String[] asked = new String[1];
        service.route(MMYPayMain.WECHAT_PAY_STATUS_PATH, f -> {
            asked[0] = f.get("mobileinfo");
            return new org.json.JSONObject().put("status", "1").put("message", "").toString();
        });
        PaymentConstants.ORDER_ID = "W3";
        MMYPayMain.wechatChecking = true;
        controller.pause().resume();
        for (int i = 0; i < 500 && trades.size() < 3; i++) {
            idleFor(10);
        }
        assertNotNull(asked[0]);
        assertEquals("success W3 60金币 6", trades.get(2));
        assertTrue(controller.get().isFinishing());
    }
}
