package com.pelvodex.paymentmain.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.pelvodex.ApiUrls;
import com.pelvodex.DomainConfig;
import com.pelvodex.paymentmain.business.bean.SdkdomainBean;
import com.pelvodex.paymentmain.util.PaymentConstants;

import mmy.MmyService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountBizTest {

    private Context context;
    private MmyService service;

    /** What a callback got, and whether it ran on the main thread. */
    static class Got implements ResponseCallBack {
        Object success, fail;
        boolean done, onMain;

        public void onSuccess(Object result) { success = result; finish(); }
        public void onFail(Object result) { fail = result; finish(); }

        private void finish() {
            done = true;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        Got await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("answered on the main thread", done && onMain);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DomainConfig.init(context);
        service = MmyService.start(DomainConfig.spareSdkdomainApi);
    }

    @Test
    public void domainLookUpThenSignUpBindPhoneAndSignOut() throws Exception {
        Got lookUp = new Got();
        RequestFactory.createRequestFactory().request(context, DomainConfig.spareSdkdomainApi, new String[] {""}, new String[] {""}, lookUp);
        SdkdomainBean domains = new Gson().fromJson((String) lookUp.await().success, SdkdomainBean.class);
        assertEquals(1, domains.getXsta());
        DomainConfig.setUDomain(domains.getData().getApi_domain_info().getU_domain());
        assertEquals(service.base + "/api/user/agreement", ApiUrls.AGREEMENT_URL);

        AccountFactory accounts = AccountFactory.createFactory(context);
        Got regist = new Got();
        accounts.regist("tom_" + System.nanoTime() % 100000, "secret1", "", regist);
        JSONObject signedUp = (JSONObject) regist.await().success;
        assertEquals("success", signedUp.getString("registCode"));
        assertEquals(signedUp.getString("uid"), PaymentConstants.NOW_LOGIN_USER.getUid());
        assertEquals("secret1", PaymentConstants.NOW_LOGIN_USER.getPass());

        String uid = signedUp.getString("uid");
        Got code = new Got();
        accounts.requestValidCode(uid, "13800000000", code);
        code.await();
        Got bind = new Got();
        accounts.bindPhoneWithValidCode(uid, "13800000000", service.codes.get("13800000000"), bind);
        assertNull(bind.await().fail);
        Got bound = new Got();
        accounts.isHide(bound);
        assertEquals("1", new JSONObject(bound.await().success.toString()).getString("isbind"));

        Got out = new Got();
        accounts.loginOut(signedUp.getString("uname"), out);
        assertEquals("success", ((JSONObject) out.await().success).getString("loginOutCode"));
        Got again = new Got();
        accounts.loginOut(signedUp.getString("uname"), again);
        assertEquals("fail", ((JSONObject) again.await().success).getString("loginOutCode"));
    }

    @Test
    public void unreachableServiceFailsLogoutWithAJsonTheCallbacksRead() throws Exception {
        DomainConfig.setUDomain("http://127.0.0.1:1");
        Got out = new Got();
        AccountFactory.createFactory(context).loginOut("nobody", out);
        assertEquals(0, ((JSONObject) out.await().fail).getInt("errCodeNum"));
    }
}
