/*
 * Starts in-app coin payments through the WeChat SDK and reports their results. pay() checks that
 * the client is installed, then asks the server for prepay parameters using the session and the
 * coin amount. It parses the JSON reply into a PayReq and sends it to the client. onCreate passes
 * its intent to the SDK, which calls onReq or onResp on this handler. onResp shows a toast only
 * for pay responses and always finishes the activity.
 */
package dalnetro.risk.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent dispatches the incoming intent to onReq or onResp, with this activity as
		// the handler.
		IWXAPI wx_api = WXAPIFactory.createWXAPI(this, WXShare.APP_ID, false);
		wx_api.handleIntent(getIntent(), this);
	}

	/**
	 * Incoming requests are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String msg = null;
		// Other response types show no toast, yet the activity still finishes below.
		if (resp.getType() == 5) { // ConstantsAPI.COMMAND_PAY_BY_WX
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				msg = "微信支付成功，完成金币充值后会给您发送消息通知!";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				msg = "您已经取消了微信支付!";
				break;
			default:
				msg = "微信支付失败：" + resp.errStr;
				break;
			}
		}
		if (msg != null)
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		// The activity lives only long enough to show the result toast.
		finish();
	}

	public static void pay(final WaitDialog wd, int coin) {
		// The API object is created without an app id and registered right after, before the
		// install check and sendReq use it.
		final IWXAPI wx_api = WXAPIFactory.createWXAPI(wd.getActivity(), null);
		wx_api.registerApp(WXShare.APP_ID);
		if (!wx_api.isWXAppInstalled()) {
			Util.alert(wd.getActivity(), "您未安装微信客户端!", null, null);
		} else {
			wd.show("正在启动微信支付...");
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("session", G.UserSession);
			// The coin count is sent as a decimal string: 100 becomes "100".
			param.put("coin", "" + coin);
			DataRequest.callHttp("http://www.stockserver.example/payment/weixin.jsp", param, new Util.Callback() {
				@Override
				public Object onCallback(final Object args) {
					// The server reply is parsed inside a callback given to the wait dialog. A
					// non-string or malformed reply, or any missing key, throws, and the alert
					// below replaces sendReq.
					wd.callback(new Util.Callback() {
						@Override
						public Object onCallback(Object args) {
							try {
								JSONObject jo = new JSONObject((String) args);
								PayReq req = new PayReq();
								// All seven keys must be present in the reply, because each
								// getString throws when its key is absent.
								req.appId = jo.getString("appid");
								req.partnerId = jo.getString("partnerid");
								req.prepayId = jo.getString("prepayid");
								req.packageValue = jo.getString("package");
								req.nonceStr = jo.getString("noncestr");
								req.timeStamp = jo.getString("timestamp");
								req.sign = jo.getString("sign");
								wx_api.sendReq(req);
							} catch (Exception e) {
								Util.alert(wd.getActivity(), "发起微信支付失败，请稍后重试!", null, null);
							}
							return null;
						}
					}, args);
					return null;
				}
			});
		}
	}
}
