package com.pelvodex.paymentmain.ui;

import static mmy.MmyService.obj;
import static mmy.MmyService.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelvodex.DomainConfig;
import com.pelvodex.paymentmain.util.PaymentConstants;

import mmy.MmyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentUsercenterControTest {

    @Test
    public void forumInfoOpensTheForumAndLeavesFindPasswordAsTheServerSays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DomainConfig.init(context);
        MmyService service = MmyService.start(DomainConfig.spareSdkdomainApi);
        final String path = "/api/usercenter";
        final MmyService.Endpoint reports = service.routes.get(path);
        service.route(path, f -> "forum".equals(f.get("a"))
                ? ok("", obj("forum_url", service.base + "/bbs", "forum_open", "1", "findpass_open", "0"))
                : reports.answer(f));
        try {
            PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE = true;
            PaymentUsercenterContro.getInstance(context).getForumInfo();
            for (int i = 0; i < 500 && !PaymentConstants.MMY_FORUM_IS_CAN_USE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(PaymentConstants.MMY_FORUM_IS_CAN_USE);
            assertEquals(service.base + "/bbs", PaymentConstants.MMY_FORUM_URL);
            assertFalse(PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE);
        } finally {
            service.route(path, reports);
            PaymentConstants.MMY_FORUM_IS_CAN_USE = false;
            PaymentConstants.MMY_FORUM_URL = "";
        }
    }
}
