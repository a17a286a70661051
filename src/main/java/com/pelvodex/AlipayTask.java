package com.pelvodex;

/**
 * AlipayLayout 对 SecurePayer 的叫法：结果是 payV2 的 Map
 */
public class AlipayTask extends SecurePayer {
}
