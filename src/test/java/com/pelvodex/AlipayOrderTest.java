package com.pelvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayOrderTest {

    @After
    public void unpaid() {
        PayTask.answer = null;
    }

    @Test
    public void orderParamsAreSentEncodedAndSignedRawWithRsa2() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Map<String, String> params = AlipayOrderHelper.buildParamMap("2021001", "6.00", "金币", "60 金币 & 礼包", "42",
                "http://127.0.0.1/notify");
        JSONObject biz = new JSONObject(params.get("biz_content"));
        assertEquals("6.00", biz.getString("total_amount"));
        assertEquals("42", biz.getString("out_trade_no"));
        assertEquals("RSA2", params.get("sign_type"));

        Map<String, String> sent = new HashMap<>();
        for (String pair2 : AlipayOrderHelper.buildParamString(params).split("&")) {
            String[] kv = pair2.split("=", 2);
            sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals(params, sent);

        String sign = AlipayOrderHelper.sign(params, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        assertTrue(sign.startsWith("sign="));
        StringBuilder raw = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(params).entrySet()) {
            raw.append(raw.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        Signature rsa2 = Signature.getInstance("SHA256WithRSA");
        rsa2.initVerify(pair.getPublic());
        rsa2.update(raw.toString().getBytes("UTF-8"));
        assertTrue(rsa2.verify(Base64.getDecoder().decode(URLDecoder.decode(sign.substring(5), "UTF-8"))));
    }

    @Test
    public void paidResultWithAForgedSignFailsTheCheckAndGarbageIsAParseError() throws Exception {
        PayTask.answer = "9000";
        final Object[] got = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.obj;
            }
        };
        new AlipayPayHelper().pay("partner=\"2088\"&out_trade_no=\"42\"&sign_type=\"RSA\"&sign=\"Zm9yZ2Vk\"", handler, 1, null);
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, new PayResultVerifier((String) got[0]).checkPaySign());
        assertEquals(0, new PayResultVerifier("resultStatus={6001};memo={操作已经取消。}").checkPaySign());
    }
}
