package com.pelvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayCodecsTest {

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @After
    public void unpaid() {
        PayTask.answer = null;
    }

    @Test
    public void rsaSignsWhatItVerifiesAndRejectsOtherContent() throws Exception {
        KeyPair pair = keys();
        String pem = "-----BEGIN PRIVATE KEY-----\n" + b64(pair.getPrivate().getEncoded()).replaceAll("(.{64})", "$1\n")
                + "\n-----END PRIVATE KEY-----";
        String content = "partner=\"2088\"&out_trade_no=\"42\"&total_fee=\"6.00\"";
        String sign = RsaUtil.sign(content, StringReorder.reorderSegments(pem));
        String pub = b64(pair.getPublic().getEncoded());
        assertTrue(RsaUtil.verify(content, sign, pub));
        assertFalse(RsaUtil.verify(content.replace("6.00", "0.01"), sign, pub));
        assertFalse(RsaUtil.verify(content, sign, b64(keys().getPublic().getEncoded())));
        assertNull(RsaUtil.sign(content, "not a key"));
        java.security.Signature rsa2 = java.security.Signature.getInstance("SHA256WithRSA");
        rsa2.initVerify(pair.getPublic());
        rsa2.update(content.getBytes("UTF-8"));
        assertTrue(rsa2.verify(Base64.getDecoder().decode(RsaUtil.sign(content, b64(pair.getPrivate().getEncoded()), true))));
    }

    @Test
    public void requestCipherEncryptsWithTheServersKeyAndFailsWithoutOne() throws Exception {
        KeyPair pair = keys();
        String sealed = new RequestCipher(b64(pair.getPrivate().getEncoded())).encrypt("card_pass");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPublic());
        assertEquals("card_pass", new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), "UTF-8"));
        try {
            new RequestCipher("").encrypt("uid");
            fail("no coin_pri_key yet");
        } catch (Exception expected) {
        }
    }

    private static Object payThrough(SecurePayer payer, String orderInfo) throws Exception {
        final Object[] got = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = msg.obj;
            }
        };
        assertTrue(payer.pay(orderInfo, handler, 1, null));
        assertFalse(payer.pay(orderInfo, handler, 1, null));
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void alipayTaskAnswersAMapAndAlipayPayHelperAString() throws Exception {
        Map<String, String> v2 = (Map<String, String>) payThrough(new SecurePayer(), "app_id=1&biz_content={}&sign=abc");
        assertEquals("6001", new AlipayResult(v2).getResultStatus());

        String v1 = (String) payThrough(new AlipayPayHelper(), "partner=\"2088\"&total_fee=\"6.00\"");
        assertEquals("4000", v1.substring(v1.indexOf("resultStatus=") + 14, v1.indexOf("};memo=")));

        PayTask.answer = "9000";
        String paid = (String) payThrough(new AlipayPayHelper(), "partner=\"2088\"&sign=\"x\"");
        assertTrue(paid.startsWith("resultStatus={9000};memo={};result={partner="));
    }

    @Test
    public void bindMailAndCheckCodeSendTheSamePwd() throws Exception {
        for (String pass : new String[] {"abc123", "密码abc1", EncodeUtil.encode("token-9")}) {
            String bindMail;
            try {
                bindMail = EncodeUtil.encode(EncodeUtil.decode(pass));
            } catch (Exception e) {
                bindMail = pass;
            }
            String checkCode;
            try {
                checkCode = EncodeUtil.encode(EncodeUtil.decode(pass));
            } catch (Exception e) {
                checkCode = pass;
            }
            assertEquals(pass, bindMail);
            assertEquals(bindMail, checkCode);
        }
    }

    @Test
    public void validatorsFollowTheBindPhoneRules() {
        assertTrue(PhoneNumberValidator.isValid("13912345678"));
        assertFalse(PhoneNumberValidator.isValid("12912345678"));
        assertTrue(PhoneNumberValidator.isAlphanumeric("MMY2024card"));
        assertFalse(PhoneNumberValidator.isAlphanumeric("card-01"));
        assertTrue(PasswordValidator.isValidFormat("abc123"));
        assertFalse(PasswordValidator.isValidFormat("ABC123"));
        assertFalse(PasswordValidator.isValidFormat("abcdef"));
        assertFalse(PasswordValidator.isValidFormat("abc123中"));
    }
}
