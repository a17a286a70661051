package com.pelvodex.paymentpay.util.unionpay.objects;

/**
 * 银联商户报文对象的基类
 */
public class MerchantObject {
}
