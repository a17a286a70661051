package com.pelvodex.paymentpay.ui;

import static mmy.MmyService.obj;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvodex.DomainConfig;
import com.pelvodex.VoucherAdapter;
import com.pelvodex.VoucherItem;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

import mmy.MmyService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MayiRollDetatilActivityTest {

    private MmyService service;

    @After
    public void tearDown() {
        service.routes.remove(MayiRollDetatilActivity.VOUCHER_LIST_PATH);
        service.routes.remove(MayiRollDetatilActivity.VOUCHER_RECORD_PATH);
        PaymentConstants.NOW_LOGIN_USER = null;
    }

    private static void await(MayiRollDetatilActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && activity.emptyText.getText().toString().startsWith("正在加载"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheUsersVouchersAndShowsWhyRecordsAreRefused() throws Exception {
        DomainConfig.init(RuntimeEnvironment.getApplication());
        service = MmyService.start(DomainConfig.spareSdkdomainApi);
        final String[] askedFor = new String[1];
        service.route(MayiRollDetatilActivity.VOUCHER_LIST_PATH, f -> {
            askedFor[0] = f.get("uid");
            return new org.json.JSONObject().put("status", "1").put("data", new JSONArray()
                    .put(obj("price", "5", "startPrice", "30", "number", "A1", "expirationTime", "2030-01-01", "remainingDays", "9"))
                    .put(obj("price", "2", "startPrice", "10", "number", "A2", "expirationTime", "2020-01-01", "remainingDays", "0")))
                    .toString();
        });
        service.route(MayiRollDetatilActivity.VOUCHER_RECORD_PATH,
                f -> new org.json.JSONObject().put("status", "0").put("message", "暂无使用记录").toString());
        UserBean user = new UserBean();
        user.setUid("10001");
        PaymentConstants.NOW_LOGIN_USER = user;

        MayiRollDetatilActivity activity = Robolectric.buildActivity(MayiRollDetatilActivity.class).create().get();
        await(activity);
        assertEquals("10001", askedFor[0]);
        VoucherAdapter vouchers = (VoucherAdapter) activity.listView.getAdapter();
        assertEquals(2, vouchers.getCount());
        assertEquals("0", ((VoucherItem) vouchers.getItem(1)).getRemainingDays());

        activity.recordTab.performClick();
        await(activity);
        assertNull(activity.listView.getAdapter());
        assertEquals("暂无使用记录", activity.emptyText.getText().toString());
    }
}
