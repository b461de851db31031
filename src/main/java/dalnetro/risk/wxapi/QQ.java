/*
 * Starts third-party login through the Umeng SDK. login picks the QQ platform, and oauth first
 * checks that the app is installed. It then runs the authorization and, when that returns both
 * openid and access_token, shows the wait dialog and hands both values to Account.auth2 under the
 * type name.
 */
package dalnetro.risk.wxapi;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import dalnetro.risk.home.Account;
import dalnetro.risk.tools.WaitDialog;

// 旧版第三方登录：经友盟授权取得openid与access_token后，由Account.auth2到服务器登录（同LoginActivity.ThirdLogin）。
public class QQ {
    public static void login(WaitDialog wd) {
        oauth(wd, SHARE_MEDIA.QQ, "QQ");
    }

    static void oauth(final WaitDialog wd, SHARE_MEDIA platform, final String type) {
        UMShareAPI api = UMShareAPI.get(wd.getActivity());
        if (!api.isInstall(wd.getActivity(), platform)) {
            wd.alert("您未安装该应用！", type + "登录", null);
            return;
        }
        api.doOauthVerify(wd.getActivity(), platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA p, int action, Map<String, String> data) {
                String id = data.get("openid"), at = data.get("access_token");
                // If either value is missing the result is dropped without any message, just as a
                // cancel is.
                if (id != null && at != null) {
                    wd.show("");
                    Account.auth2(type, id, at, wd);
                }
            }

            @Override
            public void onError(SHARE_MEDIA p, int action, Throwable t) {
                // The type name is used as the alert's title, e.g. "QQ登录".
                wd.alert("授权失败!", type + "登录", null);
            }

            @Override
            public void onCancel(SHARE_MEDIA p, int action) {
            }
        });
    }
}
