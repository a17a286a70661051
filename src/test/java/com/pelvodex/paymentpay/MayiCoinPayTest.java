package com.pelvodex.paymentpay;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.ui.FristMaYiCoinPayLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mmy.MmyService;
import mmy.PayRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MayiCoinPayTest extends PayScreenTest {

    @Test
    public void coinsPayAfterACardChargeWithThePayPasswordTheServiceAsksFor() throws Exception {
        MmyService.User user = login();
        service.cards.put("CARD" + user.uid, 10.0);
        PayRoutes.payPasses.put(user.uid, "pass123");
        MMYPayMain main = pay("6", "6").get();
        View coin = choose(main, "蚂蚁币");
        TextView balance = view(coin, "tv_mayicoin_balance");
        assertEquals("0", balance.getText().toString());

        view(coin, "tv_mayicoin_charge").performClick();
        assertEquals(View.VISIBLE, view(coin, "la_mayi_card").getVisibility());
        ((EditText) view(coin, "et_mayicoin_card_charge")).setText("CARD" + user.uid);
        view(coin, "btn_mayicoin_card_charge_sibmit").performClick();
        idleUntil(() -> balance.getText().toString().equals("10.0"));
        assertEquals("10.0", balance.getText().toString());

        view(coin, "btn_goto_pay_mayicoin").performClick();
        Dialog password = passwordDialog();
        ((EditText) view(password.getWindow().getDecorView(), "et_paycenter_dialog")).setText("pass123");
        view(password.getWindow().getDecorView(), "btn_paycenter_dialog_button_2").performClick();
        idleUntil(() -> "4.0".equals(PaymentConstants.NOW_LOGIN_USER.getMaYiCoin()));
        later(2);
        idleUntil(() -> !trades.isEmpty());
        assertEquals("success " + PaymentConstants.ORDER_ID + " 60金币 6", trades.get(0));
        assertEquals("4.0", balance.getText().toString());
        assertTrue(service.orders.get(PaymentConstants.ORDER_ID).paid);
    }

    @Test
    public void aShortBalanceOrAWrongPayPasswordIsRefused() throws Exception {
        MmyService.User user = login();
        service.addCoins(user.uid, 5);
        View coin = choose(pay("6", "6").get(), "蚂蚁币");
        view(coin, "btn_goto_pay_mayicoin").performClick();
        idleUntil(() -> !trades.isEmpty());
        assertTrue(trades.get(0), trades.get(0).endsWith(" 支付失败,请稍候再试,失败原因:蚂蚁币余额不足"));

        service.addCoins(user.uid, 5);
        PayRoutes.payPasses.put(user.uid, "pass123");
        view(coin, "btn_goto_pay_mayicoin").performClick();
        Dialog password = passwordDialog();
        ((EditText) view(password.getWindow().getDecorView(), "et_paycenter_dialog")).setText("wrong12");
        view(password.getWindow().getDecorView(), "btn_paycenter_dialog_button_2").performClick();
        idleUntil(() -> trades.size() == 2);
        assertTrue(trades.get(1), trades.get(1).endsWith(" 支付失败,请稍候再试,失败原因:支付密码错误"));
        assertEquals(10, user.coin, 0);
    }

    /** the pay password dialog the coin view shows once the service asks for the password */
    private static Dialog passwordDialog() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.pelvodex.ResourceUtil.getId("et_paycenter_dialog")) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPickedFirstChargeCodePaysOnceAfterACancelledAlipayOrderWithoutItsId() throws Exception {
        MmyService.User user = login();
        ActivityController<MMYPayMain> left = pay("0", "6");
        view(choose(left.get(), "支付宝"), "btn_goto_pay_alipay").performClick();
        idleUntil(() -> !trades.isEmpty());
        left.pause().stop().destroy();
        Map<String, Double> codes = new ConcurrentHashMap<>(Map.of("SC" + user.uid, 6.0));
        PayRoutes.firstCodes.put(user.uid, codes);
        FristMaYiCoinPayLayout first = (FristMaYiCoinPayLayout) choose(pay("15", "6").get(), "首充码");
        idleUntil(() -> first.codeAdapter != null);
        assertEquals("1张", first.countText.getText().toString());
        view(first, "btn_goto_pay_frist_mayicoin").performClick();
        assertEquals("您还未选择续充码", ShadowToast.getTextOfLatestToast());

        view(first, "rl_first_code").performClick();
        assertTrue(first.continueDialog.isShowing());
        GridView grid = first.codeGrid;
        grid.getAdapter().getView(0, null, grid).performClick();
        view(first.continueDialog.getWindow().getDecorView(), "bt_continue_code_ok_dialog").performClick();
        assertEquals("6.0元", first.priceText.getText().toString());
        view(first, "btn_goto_pay_frist_mayicoin").performClick();
        idleUntil(() -> trades.size() == 2);
        assertEquals("success  60金币 6", trades.get(1));
        assertTrue(codes.isEmpty());

        view(first, "btn_goto_pay_frist_mayicoin").performClick();
        idleUntil(() -> "首充码无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("首充码无效或已使用", ShadowToast.getTextOfLatestToast());
        assertEquals(2, trades.size());
    }
}
