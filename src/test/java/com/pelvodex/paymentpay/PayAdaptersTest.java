package com.pelvodex.paymentpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.CouponAdapter;
import com.pelvodex.PayBankAdapter;
import com.pelvodex.PayTypeAdapter;
import com.pelvodex.PrepaidChoiceAdapter;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.vo.CouponBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayAdaptersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ResourceUtil.init(app);
    }

    @After
    public void showWechat() {
        PaymentConstants.IS_SHOW_WECHAT_PAY = true;
    }

    @Test
    public void payTypeBankAndPrepaidRowsShowWhatTheyAreGivenAndReportThePick() {
        PaymentConstants.IS_SHOW_WECHAT_PAY = false;
        PayTypeAdapter types = new PayTypeAdapter(app, "0,10,43,14,15");
        assertEquals(List.of("支付宝", "蚂蚁券", "先玩后付", "首充码"), types.items);
        types.setSelectedIndex(1);
        assertEquals(Color.WHITE, ((TextView) types.getView(1, null, null)).getCurrentTextColor());
        assertEquals(Color.parseColor("#455061"), ((TextView) types.getView(0, null, null)).getCurrentTextColor());

        PayBankAdapter banks = new PayBankAdapter(app, new String[] {"工商银行", "建设银行"},
                new int[] {ResourceUtil.getDrawableId("coupon_btn_true"), ResourceUtil.getDrawableId("coupon_btn_false")});
        banks.selectIndex = 1;
        assertEquals("建设银行", ((TextView) banks.getView(1, null, null).findViewById(ResourceUtil.getId("tv_pay_bank"))).getText());
        assertEquals(View.GONE, banks.getView(0, null, null).findViewById(ResourceUtil.getId("ra_bank_select")).getVisibility());
        assertEquals(View.VISIBLE, banks.getView(1, null, null).findViewById(ResourceUtil.getId("ra_bank_select")).getVisibility());

        List<String> picked = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                picked.add(msg.what + " " + msg.arg1 + " " + msg.obj);
            }
        };
        PrepaidChoiceAdapter choices = new PrepaidChoiceAdapter(app, 104, List.of("30元", "50元"), handler);
        View row = choices.getView(1, null, null);
        assertEquals("50元", ((TextView) row.findViewById(ResourceUtil.getId("tv_prepaid_value"))).getText());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("104 1 50元"), picked);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("104 1 50元", "104 1 50元"), picked);
    }

    @Test
    public void payTypeCodesAreMatchedWholeNotInsideLongerCodes() {
        assertEquals(List.of("微信支付", "续充码"), new PayTypeAdapter(app, "10,16").items);
    }

    @Test
    public void couponRowsOfferOnlyUsableCouponsNoBiggerThanThePrice() {
        PaymentConstants.PRODUCT_PRICE = "6";
        List<CouponBean.DataBean.ListBean> chosen = new ArrayList<>();
        CouponAdapter coupons = new CouponAdapter(app, List.of(coupon("10", "0"), coupon("5", "0"), coupon("5", "1"), coupon("5", "2")));
        coupons.setListener(coupon -> chosen.add(coupon));
        TextView tooBig = button(coupons, 0);
        assertEquals("使用", tooBig.getText());
        tooBig.performClick();
        assertEquals("优惠券大于支付金额，无法使用", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen.isEmpty());

        button(coupons, 1).performClick();
        assertEquals(List.of(coupons.getItem(1)), chosen);
        assertTrue(chosen.get(0).isSelected());
        assertEquals("已使用", button(coupons, 2).getText());
        assertFalse(button(coupons, 2).hasOnClickListeners());
        assertEquals("已过期", button(coupons, 3).getText());
        assertEquals("有效期至：2030-01-01",
                ((TextView) coupons.getView(3, null, null).findViewById(ResourceUtil.getId("tv_time"))).getText());
    }

    @Test
    public void aCouponsButtonOffersToCancelOnceItIsPickedAndToUseOnceDropped() {
        PaymentConstants.PRODUCT_PRICE = "6";
        CouponAdapter coupons = new CouponAdapter(app, List.of(coupon("5", "0")));
        coupons.setListener(coupon -> { });
        TextView use = button(coupons, 0);
        use.performClick();
        assertEquals("取消使用", use.getText());
        use.performClick();
        assertEquals("使用", use.getText());
    }

    private static TextView button(CouponAdapter coupons, int position) {
        return coupons.getView(position, null, null).findViewById(ResourceUtil.getId("tv_btn"));
    }

    private static CouponBean.DataBean.ListBean coupon(String amount, String status) {
        CouponBean.DataBean.ListBean coupon = new CouponBean.DataBean.ListBean();
        coupon.title = amount + "元优惠券";
        coupon.amount = amount;
        coupon.endTime = "2030-01-01";
        coupon.status = status;
        return coupon;
    }
}
