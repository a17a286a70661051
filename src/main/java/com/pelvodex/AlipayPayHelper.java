package com.pelvodex;

/**
 * GoAlipayActivity 对 SecurePayer 的叫法：结果是 PayTask.pay 的 String
 */
public class AlipayPayHelper extends SecurePayer {

    public AlipayPayHelper() {
        stringResult = true;
    }
}
