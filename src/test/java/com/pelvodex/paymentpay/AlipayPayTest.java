package com.pelvodex.paymentpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.ui.GoAlipayActivity;

import java.util.List;

import mmy.MmyService;
import mmy.PayRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest extends PayScreenTest {

    @After
    public void unpaid() {
        PayTask.answer = null;
    }

    @Test
    public void alipayOrderIsSignedAndTheWalletsCancelReachesTheGame() throws Exception {
        MmyService.User user = login();
        MMYPayMain main = pay("0", "6").get();
        view(choose(main, "支付宝"), "btn_goto_pay_alipay").performClick();
        idleUntil(() -> !trades.isEmpty());
        String orderId = PaymentConstants.ORDER_ID;
        assertEquals(List.of("cancel " + orderId), trades);
        MmyService.Order order = service.orders.get(orderId);
        assertEquals(user.uid, order.uid);
        assertEquals("6", order.money);
        assertFalse(order.paid);
        assertFalse(main.isFinishing());
    }

    @Test
    public void anOrderTheServiceRefusesIsToldAndNothingIsPaid() throws Exception {
        PaymentConstants.NOW_LOGIN_USER = null;
        MMYPayMain main = pay("0", "6").get();
        view(choose(main, "支付宝"), "btn_goto_pay_alipay").performClick();
        idleUntil(() -> ShadowToast.showedToast("获取订单失败，请稍后再试"));
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals("获取订单失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(trades.isEmpty());
    }

    @Test
    public void aCouponOnThePayScreenPaysThroughTheCouponPathOnlyIfItCoversThePrice() throws Exception {
        MmyService.User user = login();
        String small = coupon(user, 3), enough = coupon(user, 6);
        MMYPayMain main = pay("0", "6").get();
        View alipay = choose(main, "支付宝");
        idleUntil(() -> main.couponList.getAdapter().getCount() == 2);
        View row = main.couponList.getAdapter().getView(0, null, main.couponList);
        assertEquals("3.0元优惠券", ((TextView) view(row, "tv_title")).getText().toString());
        view(row, "tv_btn").performClick();
        view(alipay, "btn_goto_pay_alipay").performClick();
        idleUntil(() -> !trades.isEmpty());
        assertTrue(trades.get(0), trades.get(0).endsWith(" 优惠券金额不足以支付该订单"));

        view(row, "tv_btn").performClick();
        view(main.couponList.getAdapter().getView(1, null, main.couponList), "tv_btn").performClick();
        view(alipay, "btn_goto_pay_alipay").performClick();
        idleUntil(() -> trades.size() == 2);
        assertTrue(trades.get(1), trades.get(1).startsWith("success ") && trades.get(1).endsWith(" 60金币 6"));
        assertEquals("1", PayRoutes.coupons.get(enough).status);
        assertEquals("0", PayRoutes.coupons.get(small).status);
        assertTrue(main.isFinishing());
    }

    @Test
    public void olderAlipayScreenShowsTheDiscountAndChecksTheWalletsSignature() throws Exception {
        login();
        PayRoutes.alipayDiscount = 0.95;
        pay("0", "6");
        GoAlipayActivity alipay = Robolectric.buildActivity(GoAlipayActivity.class).setup().get();
        idleUntil(() -> alipay.realMoneyText.getText().length() > 0);
        assertEquals("9.5折", alipay.rebateText.getText().toString());
        assertEquals("5.7元", alipay.realMoneyText.getText().toString());

        alipay.payButton.performClick();
        idleUntil(() -> !trades.isEmpty());
        assertEquals(List.of("cancel " + PaymentConstants.ORDER_ID), trades);

        PayTask.answer = "9000";
        alipay.payButton.performClick();
        idleUntil(() -> "您的订单信息已被非法篡改。".equals(alert()));
        assertEquals("您的订单信息已被非法篡改。", alert());
        assertEquals(1, trades.size());
    }

    @Test
    public void anEmptyOrderAnswerIsAFailureOnBothScreensNotThePreviousOrderPaidAgain() throws Exception {
        login();
        View alipay = choose(pay("0", "6").get(), "支付宝");
        GoAlipayActivity older = Robolectric.buildActivity(GoAlipayActivity.class).setup().get();
        older.payButton.performClick();
        idleUntil(() -> !trades.isEmpty());
        view(alipay, "btn_goto_pay_alipay").performClick();
        idleUntil(() -> trades.size() == 2);
        MmyService.Endpoint olderOrder = service.routes.get("/payment/alipay/get_order.php");
        MmyService.Endpoint order = service.routes.get("/payment/alipay_xxtt/get_order_v2.php");
        service.route("/payment/alipay/get_order.php", f -> "");
        service.route("/payment/alipay_xxtt/get_order_v2.php", f -> "");
        int toasts = ShadowToast.shownToastCount();
        try {
            older.payButton.performClick();
            idleUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
            view(alipay, "btn_goto_pay_alipay").performClick();
            idleUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        } finally {
            service.route("/payment/alipay/get_order.php", olderOrder);
            service.route("/payment/alipay_xxtt/get_order_v2.php", order);
        }
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("获取订单失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(2, trades.size());
    }

    @Test
    public void aCouponPaymentThatFailsToBeSentIsToldAndCanBeTriedAgain() throws Exception {
        MmyService.User user = login();
        coupon(user, 6);
        MMYPayMain main = pay("0", "6").get();
        View alipay = choose(main, "支付宝");
        idleUntil(() -> main.couponList.getAdapter().getCount() == 1);
        view(main.couponList.getAdapter().getView(0, null, main.couponList), "tv_btn").performClick();
        MmyService.Endpoint use = service.routes.remove("/payment/promote/usecoupon");
        try {
            view(alipay, "btn_goto_pay_alipay").performClick();
            idleUntil(() -> ShadowToast.showedToast("获取订单失败，请检查网络连接状况"));
            service.route("/payment/promote/usecoupon", f -> "");
            view(alipay, "btn_goto_pay_alipay").performClick();
            idleUntil(() -> ShadowToast.showedToast("获取订单失败，请稍后再试"));
        } finally {
            service.route("/payment/promote/usecoupon", use);
        }
        assertTrue(ShadowToast.showedToast("获取订单失败，请检查网络连接状况"));
        view(alipay, "btn_goto_pay_alipay").performClick();
        idleUntil(() -> !trades.isEmpty());
        assertTrue(trades.get(0), trades.get(0).startsWith("success "));
    }

    private static String alert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** a coupon of amount the service holds for user; its id */
    private static String coupon(MmyService.User user, double amount) {
        PayRoutes.Coupon held = new PayRoutes.Coupon();
        held.uid = user.uid;
        held.amount = amount;
        held.title = amount + "元优惠券";
        held.endTime = "2030-01-01";
        String id = "C" + System.nanoTime();
        PayRoutes.coupons.put(id, held);
        return id;
    }
}
