// Stand-in for the WeChat SDK (sign-in/share/pay, not rebuilt): the link to the WeChat client.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    // false: the request was not sent
    boolean sendReq(BaseReq req);

    // false: the intent carries no answer from WeChat
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
