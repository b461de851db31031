// Stand-in for the WeChat SDK (sign-in/share/pay, not rebuilt): a request to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
