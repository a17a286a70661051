package com.pelvodex;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器下发的私钥（coin_pri_key，Base64 PKCS8）加密请求的参数名和值，结果为 Base64
 */
public class RequestCipher {

	public String privateKey;

	public RequestCipher(String privateKey) {
		this.privateKey = privateKey;
	}

	public String encrypt(String data) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
