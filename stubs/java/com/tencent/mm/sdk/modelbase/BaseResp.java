// Stand-in for the WeChat SDK (sign-in/share/pay, not rebuilt): the WeChat client's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    // 1 sign-in, 2 share, 5 pay (as the app's handlers read it)
    public abstract int getType();
}
