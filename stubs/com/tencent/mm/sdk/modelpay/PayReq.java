// Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk.modelpay.PayReq); only created, never sent.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
}
