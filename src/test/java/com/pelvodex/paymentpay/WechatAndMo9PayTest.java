package com.pelvodex.paymentpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvodex.AppInitializer;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.ui.Mo9PayLayout;

import java.util.List;

import mmy.MmyService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatAndMo9PayTest extends PayScreenTest {

    @After
    public void leftThePage() {
        AppInitializer.answer = null;
    }

    @Test
    public void wechatOrdersCodeIsDrawnAndItsStatusIsCheckedOnReturn() throws Exception {
        login();
        ActivityController<MMYPayMain> controller = pay("10", "6");
        MMYPayMain main = controller.get();
        view(choose(main, "微信支付"), "btn_goto_pay_alipay").performClick();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        String unpaid = PaymentConstants.ORDER_ID;
        assertEquals("weixin://wxpay/bizpayurl?pr=" + unpaid, decode(started[0]));

        controller.pause().resume();
        idleUntil(() -> !trades.isEmpty());
        assertEquals(List.of("fail " + unpaid + " 订单未支付"), trades);

        view(main.payLayouts.get("微信支付"), "btn_goto_pay_alipay").performClick();
        idleUntil(() -> shadowOf(main).getNextStartedActivity() != null);
        service.markPaid(PaymentConstants.ORDER_ID);
        controller.pause().resume();
        idleUntil(() -> trades.size() == 2);
        assertEquals("success " + PaymentConstants.ORDER_ID + " 60金币 6", trades.get(1));
        assertTrue(main.isFinishing());
    }

    /** the text of the QR code QrCodeActivity draws for the started intent */
    private static String decode(Intent started) throws Exception {
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class, started).setup().get();
        Bitmap qr = ((BitmapDrawable) activity.qrImage.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void mo9PaysOnceTheServiceSaysTheOrderIsPaid() throws Exception {
        login();
        MMYPayMain main = pay("14", "6").get();
        Mo9PayLayout mo9 = (Mo9PayLayout) choose(main, "先玩后付");
        view(mo9, "btn_goto_pay_mo9").performClick();
        idleUntil(() -> mo9.mo9Url != null);
        assertTrue(mo9.mo9Url.endsWith("/mo9/pay?order=" + PaymentConstants.ORDER_ID));
        later(5);
        idleUntil(() -> mo9.retryCount == 1);
        assertTrue(trades.isEmpty());

        service.markPaid(PaymentConstants.ORDER_ID);
        later(10);
        idleUntil(() -> !trades.isEmpty());
        assertEquals(List.of("success " + PaymentConstants.ORDER_ID + " 60金币 6"), trades);
    }

    @Test
    public void mo9OrderNeverPaidClosesTheWaitAndFailsAfterFivePolls() throws Exception {
        login();
        Mo9PayLayout mo9 = (Mo9PayLayout) choose(pay("14", "6").get(), "先玩后付");
        view(mo9, "btn_goto_pay_mo9").performClick();
        idleUntil(() -> mo9.mo9Url != null);
        ProgressDialog wait = mo9.progressDialog;
        assertTrue(wait.isShowing());
        for (int poll = 1; poll <= 5; poll++) {
            later(5 * poll);
            int polled = poll;
            idleUntil(() -> mo9.retryCount == polled % 5);
        }
        idleUntil(() -> !trades.isEmpty());
        assertEquals(List.of("fail " + PaymentConstants.ORDER_ID + " mo9支付失败，请稍后再试"), trades);
        assertFalse(wait.isShowing());
    }

    @Test
    public void mo9OrderAnswerWithoutAnOrderClosesTheWaitAndIsTold() throws Exception {
        login();
        Mo9PayLayout mo9 = (Mo9PayLayout) choose(pay("14", "6").get(), "先玩后付");
        MmyService.Endpoint order = service.routes.get("/payment/mo9/get_order.php");
        try {
            for (String answer : List.of("", "{\"status\":\"1\",\"order_id\":\"\",\"mo9_url\":\"\"}")) {
                service.route("/payment/mo9/get_order.php", f -> answer);
                view(mo9, "btn_goto_pay_mo9").performClick();
                ProgressDialog wait = mo9.progressDialog;
                idleUntil(() -> !wait.isShowing());
                assertFalse(answer, wait.isShowing());
                assertEquals("获取订单失败，请稍后再试", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            service.route("/payment/mo9/get_order.php", order);
        }
    }

    @Test
    public void mo9StatusAnswerThatIsBlankFailsOnceAndEndsThePolls() throws Exception {
        login();
        Mo9PayLayout mo9 = (Mo9PayLayout) choose(pay("14", "6").get(), "先玩后付");
        MmyService.Endpoint status = service.routes.get("/payment/mo9/pay_status.php");
        service.route("/payment/mo9/pay_status.php", f -> "");
        try {
            view(mo9, "btn_goto_pay_mo9").performClick();
            idleUntil(() -> mo9.mo9Url != null);
            later(5);
            idleUntil(() -> !trades.isEmpty());
        } finally {
            service.route("/payment/mo9/pay_status.php", status);
        }
        assertEquals(List.of("fail " + PaymentConstants.ORDER_ID + " mo9支付失败，请稍后再试"), trades);
        assertFalse(mo9.handler.hasMessages(5));
    }

    @Test
    public void mo9ResultOtherThanLeftThePageIsCheckedWithTheServiceAtOnce() throws Exception {
        AppInitializer.answer = new JSONObject().put("STATUS", 0).put("MESSAGE", "cancelled");
        login();
        Mo9PayLayout mo9 = (Mo9PayLayout) choose(pay("14", "6").get(), "先玩后付");
        view(mo9, "btn_goto_pay_mo9").performClick();
        idleUntil(() -> mo9.retryCount == 1);
        assertEquals(1, mo9.retryCount);
        assertTrue(trades.isEmpty());
    }
}
