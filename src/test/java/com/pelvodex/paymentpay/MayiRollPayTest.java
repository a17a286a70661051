package com.pelvodex.paymentpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.RollRecordAdapter;
import com.pelvodex.VoucherAdapter;
import com.pelvodex.paymentpay.ui.MayiRollDetatilActivity;

import mmy.MmyService;
import mmy.PayRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MayiRollPayTest extends PayScreenTest {

    @Test
    public void vouchersShowTheirBalancePayAndAreListedWithTheirUse() throws Exception {
        MmyService.User user = login();
        PayRoutes.addVoucher(user.uid, 5, 0, 30);
        PayRoutes.addVoucher(user.uid, 3, 0, 10);
        PayRoutes.addVoucher(user.uid, 10, 50, 30);
        PayRoutes.addVoucher(user.uid, 2, 0, -1);
        MMYPayMain main = pay("43", "6").get();
        View roll = choose(main, "蚂蚁券");
        TextView balance = view(roll, "tv_mayiroll_balance");
        idleUntil(() -> balance.getText().length() > 0);
        assertEquals("18.0", balance.getText().toString());
        assertEquals("a voucher runs out within 15 days", 1, shadowOf((View) view(roll, "roll_marked_word_tv")).getAnimations().size());

        pay(roll);
        idleUntil(() -> !trades.isEmpty());
        assertTrue(trades.get(0), trades.get(0).startsWith("success ") && trades.get(0).endsWith(" 60金币 6"));

        view(roll, "tv_mayiroll_more").performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        MayiRollDetatilActivity detail = Robolectric.buildActivity(MayiRollDetatilActivity.class, more).setup().get();
        idleUntil(() -> detail.listView.getAdapter() != null);
        VoucherAdapter left = (VoucherAdapter) detail.listView.getAdapter();
        assertEquals(2, left.getCount());
        assertEquals("剩 30 天", text(left.getView(0, null, null), "detail_roll_residue_time_tv"));
        assertEquals("50蚂蚁券", text(left.getView(0, null, null), "start_price_tv"));
        assertEquals("已 过 期", text(left.getView(1, null, null), "detail_roll_residue_time_tv"));

        detail.recordTab.performClick();
        idleUntil(() -> detail.listView.getAdapter() instanceof RollRecordAdapter);
        RollRecordAdapter used = (RollRecordAdapter) detail.listView.getAdapter();
        assertEquals(2, used.getCount());
        assertEquals("5 3", text(used.getView(0, null, null), "record_roll_price") + " " + text(used.getView(1, null, null), "record_roll_price"));
        assertTrue(text(used.getView(1, null, null), "record_roll_number_tv").startsWith("蚂蚁券：Q"));
    }

    @Test
    public void vouchersThatDoNotCoverTheOrderAreRefused() throws Exception {
        MmyService.User user = login();
        PayRoutes.addVoucher(user.uid, 10, 50, 30);
        View roll = choose(pay("43", "6").get(), "蚂蚁券");
        pay(roll);
        idleUntil(() -> !trades.isEmpty());
        assertTrue(trades.get(0), trades.get(0).startsWith("fail ") && trades.get(0).endsWith(" 蚂蚁券余额不足"));
        assertEquals("蚂蚁券余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(PayRoutes.vouchers.get(user.uid).get(0).used);
    }

    /** the pay button, then 确定 in the confirmation */
    private static void pay(View roll) {
        view(roll, "btn_goto_pay_mayiroll").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认支付？", text(confirm.getWindow().getDecorView(), "tv_paycenter_dialog_content"));
        view(confirm.getWindow().getDecorView(), "btn_paycenter_dialog_button_2").performClick();
        assertFalse(confirm.isShowing());
    }

    private static String text(View parent, String id) {
        return ((TextView) view(parent, id)).getText().toString();
    }
}
