/*
 * Handles results that WeChat sends back to this app, showing a toast for payment, login and share
 * outcomes and then closing. A successful login is not closed at once: its authorization code is
 * exchanged over HTTP for a token reply, whose raw JSON is posted on the event bus under
 * ACTION_WEIXIN_AUTH before the activity finishes.
 */
package dalnetro.risk.wxapi;

import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dalnetro.risk.models.Constans;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;

import okhttp3.Call;

public class WXEntryActivity extends WXCallbackActivity {

    // 旧版Register的微信登录
    public static void login(dalnetro.risk.tools.WaitDialog wd) {
        // Hands the wait dialog, the WEIXIN platform and the "WeiXin" label to QQ.oauth.
        QQ.oauth(wd, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, "WeiXin");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String str = null;
        // Type 5 is handled as a payment result, 1 as login and 2 as share, going by the messages
        // each branch shows; any other type leaves str null.
        if (baseResp.getType() == 5) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    str = "微信支付成功，完成金币充值后会给您发送消息通知!";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    str = "您已经取消了微信支付!";
                    break;
                default:
                    str = "微信支付失败：" + baseResp.errStr;
                    break;
            }
        } else if (baseResp.getType() == 1) {
            // The cast relies on type 1 responses being SendAuth.Resp, which carries the
            // authorization code.
            SendAuth.Resp res = (SendAuth.Resp) baseResp;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    getWeiXinToken(res.code);
                    // Returning here skips finish, so the activity stays open until the token
                    // request's callback closes it.
                    return;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    str = "您取消了微信登录!";
                    break;
                default:
                    str = "微信登录失败：" + baseResp.errStr;
                    break;
            }
        } else if (baseResp.getType() == 2) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    str = "谢谢您的分享!";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    str = "您取消了微信分享!";
                    break;
                default:
                    str = "微信分享失败：" + baseResp.errStr;
                    break;
            }
        }
        // When str is null, as for an unmatched type, no toast is shown but the activity still
        // finishes.
        if (str != null) {
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    public void getWeiXinToken(String code) {
        // A code of abc gives a URL ending in &code=abc&grant_type=authorization_code.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + Constans.APP_ID + "&secret=" + Constans.APP_KEY + "&code="
                + code + "&grant_type=authorization_code";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(WXEntryActivity.this, "微信登录失败!",
                        Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onResponse(String result) {
                try {
                    // The parsed model is used only to log openid; the posted event carries the
                    // unparsed result string.
                    ResulrModel resulrModel = ApiUtils.parserJsontoT(
                            ResulrModel.class, result);
                    DebugLog.e("openid:" + resulrModel.openid);
                    EventBusUtils.getInstance().postEventBus(
                            EventBusTag.ACTION_WEIXIN_AUTH, null, result);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Holds the two fields taken from the token reply.
     */
    public class ResulrModel {
        String openid;
        String access_token;
    }

}
