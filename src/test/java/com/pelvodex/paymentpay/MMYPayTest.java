package com.pelvodex.paymentpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvodex.paymentmain.business.InitCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentPayContro;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

import java.util.List;

import mmy.MmyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MMYPayTest extends PayScreenTest {

    @Test
    public void initialTakesTheDomainsFromTheServiceSettingAndReportsSuccess() throws Exception {
        final String[] init = new String[1];
        PaymentCenterInstance center = PaymentCenterInstance.getInstance(app);
        center.setInitCallBack(new InitCallBack() {
            public void initSuccess(String msg) { init[0] = msg; }
            public void initFail(String msg) { init[0] = "fail " + msg; }
        });
        PaymentSharedPerferenceUtil prefs = PaymentSharedPerferenceUtil.getInstance(app);
        MmyService.Endpoint update = service.routes.remove("/api/sdk/update"); // the update check fails: the SDK looks its domains up
        try {
            center.initial("appkey-1", "game");
            assertEquals("初始化成功", init[0]);
            idleUntil(() -> prefs.getString("pay_domain", null) != null);
        } finally {
            service.route("/api/sdk/update", update);
        }
        assertEquals(service.base, prefs.getString("pay_domain", null));
        assertEquals(service.base + "/api/other/sdkdomain", prefs.getString("spare_sdkdomain_api_one", null));
    }

    @Test
    public void payAsksForThePayTypesAndOpensThePayScreenWithTheProduct() throws Exception {
        login();
        MMYPayMain main = pay("0,43,6", "6").get();
        Intent started = main.getIntent();
        assertEquals("0,43,6", started.getStringExtra("payType"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("60金币", PaymentConstants.PRODUCT_NAME);
        assertEquals("6", PaymentConstants.PRODUCT_PRICE);
        assertEquals("-1", PaymentConstants.COUPOU_STATUS);
        assertEquals(List.of("支付宝", "蚂蚁券", "蚂蚁币"), main.payTypeAdapter.items);
        assertTrue(main.contentLayout.getChildAt(0) instanceof com.pelvodex.paymentpay.ui.AlipayLayout);
    }

    @Test
    public void payIsRefusedWithoutNetworkOrPayTypesAndWithoutAProduct() throws Exception {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo active = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        PaymentPayContro.getInstance().pay(app, "60金币", "6", "60 金币");
        assertEquals("当前网络不可用，请设置网络。", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(active);

        mmy.PayRoutes.payChannels = "";
        PaymentPayContro.getInstance().pay(app, "60金币", "6", "60 金币");
        idleUntil(() -> "获取支付插件错误，请检查网络并稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取支付插件错误，请检查网络并稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        try {
            PaymentPayContro.getInstance().pay(app, " ", "6", "60 金币");
            fail("a product needs a name");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void payResultsReachTheGamesTradeCallbackAndOnlySuccessClosesThePayScreen() throws Exception {
        Intent intent = new Intent(app, MMYPayMain.class).putExtra("productName", "60金币").putExtra("productPrice", "6")
                .putExtra("productDesc", "60 金币").putExtra("payType", "6");
        ActivityController<MMYPayMain> controller = org.robolectric.Robolectric.buildActivity(MMYPayMain.class, intent).setup();
        app.sendBroadcast(new Intent("com.pelvodex.payment.pay.alipay").putExtra("orderId", "A1")
                .putExtra("payState", "failed").putExtra("payFailedMsg", "订单支付失败，请稍后再试"));
        app.sendBroadcast(new Intent("com.pelvodex.payment.roll").putExtra("orderId", "A2")
                .putExtra("payState", "failed").putExtra("isCancelPay", true));
        idleUntil(() -> trades.size() == 2);
        assertEquals(List.of("fail A1 订单支付失败，请稍后再试", "cancel A2"), trades);
        assertFalse(controller.get().isFinishing());

        app.sendBroadcast(new Intent("com.pelvodex.payment.pay.junnet").putExtra("orderId", "A3").putExtra("payState", "success"));
        idleUntil(() -> trades.size() == 3);
        assertEquals("success A3 60金币 6", trades.get(2));
        assertTrue(controller.get().isFinishing());
    }
}
