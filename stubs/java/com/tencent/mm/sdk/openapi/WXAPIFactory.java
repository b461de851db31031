// Stand-in for the WeChat SDK (sign-in/share/pay, not rebuilt): the WeChat client is not installed here,
// so the API it makes sends nothing. Only a test's own call (setNextAnswer) puts a client on the phone for one
// request: it answers that request by starting the app's callback screen (<package>.wxapi.WXPayEntryActivity for a
// payment, <package>.wxapi.WXEntryActivity otherwise) with the answer in the intent, which handleIntent reads back.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {

    static final String TYPE = "wxstandin.type", ERR_CODE = "wxstandin.errCode", ERR_STR = "wxstandin.errStr";

    private static Integer sNextAnswer;

    private WXAPIFactory() {
    }

    // For tests only: a WeChat client is present for the next request and answers it with this errCode
    // (BaseResp.ErrCode: 0 done/paid, -2 cancelled); null takes the client away again.
    public static synchronized void setNextAnswer(Integer errCode) {
        sNextAnswer = errCode;
    }

    static synchronized boolean present() {
        return sNextAnswer != null;
    }

    static synchronized Integer takeAnswer() {
        Integer a = sNextAnswer;
        sNextAnswer = null;
        return a;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * Ignores appId and checkSignature; the real factory binds the API to that app id.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return present();
            }

            @Override
            public boolean isWXAppInstalled() {
                return present();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Integer answer = takeAnswer();
                if (answer == null) return false;
                String pkg = context.getPackageName();
                Intent i = new Intent();
                i.setClassName(pkg, pkg + (req.getType() == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                i.putExtra(TYPE, req.getType());
                i.putExtra(ERR_CODE, answer.intValue());
                i.putExtra(ERR_STR, answer == BaseResp.ErrCode.ERR_OK ? "" : "用户取消");
                if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) return false;
                final int type = intent.getIntExtra(TYPE, 0);
                // Share and pay answers get a bare BaseResp, where the real SDK uses
                // SendMessageToWX.Resp and PayResp.
                BaseResp resp = type == 1 ? new SendAuth.Resp() : new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.errStr = intent.getStringExtra(ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
