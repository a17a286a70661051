package com.pelvodex;

/**
 * GoAlipayActivity 用的 SecurePayer：结果是 PayTask.pay 的 String
 */
public class AlipayPayHelper extends SecurePayer {

    public AlipayPayHelper() {
        stringResult = true;
    }
}
