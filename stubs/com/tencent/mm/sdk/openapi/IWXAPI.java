// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi); the old SDK package is not on
// Maven Central and the WeChat app is not on this machine.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);
}
