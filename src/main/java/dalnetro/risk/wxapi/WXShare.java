/*
 * Shares an expert's page to the WeChat timeline. The &-separated text supplies the user id for
 * the page link and the parts of the title.
 */
package dalnetro.risk.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import dalnetro.risk.BaseApp;
import dalnetro.risk.models.Constans;

// 旧版微信分享：text为"tutor&id&name&days&rate"，分享该高手的主页。
public class WXShare {
    public static String APP_ID = Constans.APP_ID;

    public static void shareTo(Activity act, String text) {
        IWXAPI api = WXAPIFactory.createWXAPI(act, APP_ID, false);
        api.registerApp(APP_ID);
        // registerApp runs before the install check. Without WeChat only a toast is shown and
        // nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(act, "您还没有安装微信!", Toast.LENGTH_LONG).show();
            return;
        }
        String[] s = text.split("&");
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = BaseApp.BASE_URL + "/user.html?id=" + (s.length > 1 ? s[1] : "");
        WXMediaMessage msg = new WXMediaMessage(page);
        // The title needs at least five parts. "tutor&7&Li&30&12%" links to user 7 with the title
        // "Li：30天收益12%". Shorter text becomes the title as it is, and with no second part the id
        // parameter is left empty.
        msg.title = s.length > 4 ? s[2] + "：" + s[3] + "天收益" + s[4] : text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // A false return from sendReq is the only failure reported.
        if (!api.sendReq(req))
            Toast.makeText(act, "微信分享失败!", Toast.LENGTH_LONG).show();
    }
}
