/*
 * Coin recharge screen that shows the current coin balance and starts a payment by WeChat, Alipay
 * or bank card. `initLayout` wires the clicks, mirrors the typed amount into `tvMoney` and fills a
 * three-row payment list whose clicks set `index`. `initLogic` calls `getCoin`, whose network
 * callback posts a `what = 1` message to `handler` so the balance label is updated on the
 * handler's thread. Tapping pay reads `index`: WeChat fetches signed order fields and hands a
 * `PayReq` to the WeChat app; Alipay fetches an order string, runs `PayTask` on a worker thread
 * and posts the outcome as `what = 2`; bank card opens `WebActivity` with a built URL.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.models.Constans;
import dalnetro.risk.models.PayResult;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.ChoiceListAdapter;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.ClearableEditText;

import org.json.JSONObject;

/**
 * 金币充值页面，调用支付宝、微信支付
 */
public class CoinEmbodyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by the matching `ViewBinder.bind` and nulled again by its `unbind`.
     */
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_current_money)
    TextView currentMoney;
    @Bind(R.id.textView72)
    TextView textView72;
    @Bind(R.id.input_money)
    ClearableEditText inputMoney;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.tv1q)
    TextView tv1q;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.textView46)
    TextView textView46;
    @Bind(R.id.my_listView)
    ListView mylistview;
    @Bind(R.id.tv_pay)
    TextView tvPay;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_coinembody;
    }

    @Override
    protected void initLayout() {

        ivBack.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvTitle.setText("充值");
        // `onTextChanged` receives the whole current text, so typing "50" shows "50元" and clearing
        // the field shows just "元".
        inputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvMoney.setText(s + "元");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // No row is marked checked at start, yet `index` starts at 0, so paying without touching
        // the list uses WeChat.
        initPayList();
    }

    @Override
    protected void initLogic() {

        getCoin();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay:
                // Only an empty field is rejected; the text itself is passed unparsed to the
                // chosen payment path.
                if (!TextUtils.isEmpty(inputMoney.getText().toString())) {
                    // The cases follow the order of the strings in `initPayList`: 0 WeChat, 1
                    // Alipay, 2 bank card.
                    switch (index) {
                        case 0:
                            WinXinPay(inputMoney.getText().toString());
                            break;
                        case 1:
                            AliPay(inputMoney.getText().toString());
                            break;
                        case 2:
                            Intent intent = new Intent(mActivity, WebActivity.class);
                            intent.putExtra("title", "银行卡支付");
                            // The query holds the stored `sessionId` (empty if none was saved) and
                            // the raw input, e.g. an input of 100 ends the URL with "&coin=100".
                            String url = ApiUtils.getInstance().CardPay() + "?ss=" + Remember.getString("sessionId", "") + "&coin=" + inputMoney.getText().toString();
                            intent.putExtra("url", url);
                            startActivity(intent);
                            break;
                    }

                } else {
                    FrenchToast.with(mActivity).showText("您输入的金币数量有误");
                }
                break;
        }
    }

    /**
     * Holds the balance response parsed in `getCoin`; the handler treats `res == 0` as success and
     * reads `coin` only then.
     */
    public class ResultModel {

        public String msg;
        public int res;
        public double coin;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getRes() {
            return res;
        }

        public void setRes(int res) {
            this.res = res;
        }

        public double getCoin() {
            return coin;
        }

        public void setCoin(double coin) {
            this.coin = coin;
        }
    }

    /**
     * `coin` keeps the last balance accepted by the handler, `index` the tapped payment row, and
     * `resultModel` the last parsed balance response.
     */
    double coin;
    int index = 0;
    ResultModel resultModel;

    public void initPayList() {

        // The position of each label here is the value `onClick` switches on, so reordering them
        // changes which payment each row starts.
        String[] strings = {"微信支付", "支付宝支付", "银行卡支付"};
        // `holdView` registers the `tv_rate` text view of each row and `bindData` writes the label
        // into it; `R.id.checkedView` is passed as the row's checkable view.
        ChoiceListAdapter<String> adapter = new ChoiceListAdapter<String>(mActivity, R.layout.item_new_product, strings, R.id.checkedView) {
            @Override
            protected void holdView(ChoiceLayout view) {

                view.hold(R.id.tv_rate);
            }

            @Override
            protected void bindData(ChoiceLayout view, int position, String data) {
                TextView text = (TextView) view.get(R.id.tv_rate);
                text.setText(data);
            }
        };
        mylistview.setAdapter(adapter);
        mylistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored; nothing is paid until the pay button is tapped.
                index = position;
            }
        });

    }

    public void WinXinPay(String coin) {

        // The API is created without an app id and then registered with `Constans.APP_ID`, which
        // must happen before `sendReq`.
        final IWXAPI wx_api = WXAPIFactory.createWXAPI(mActivity, null);
        wx_api.registerApp(Constans.APP_ID);
        //还需要判断本手机是否安装微信客户端
        boolean installWX = wx_api.isWXAppInstalled();
        // The install check comes before the network request, so no order is requested when WeChat
        // is absent.
        if (!installWX) {
            FrenchToast.with(mActivity).showText("您未安装微信客户端!");
            return;
        }
        // Requests the signed order fields with code 24664, passing the amount string as the last
        // argument to `send`.
        ApiUtils.getInstance().send(mActivity, 24664, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    // Line breaks are stripped from the body before it is parsed as JSON.
                    final String payInfo = str.replaceAll("\r|\n", "");
                    DebugLog.e("WinXinPay:" + payInfo);
                    // 解析返回的数据
                    JSONObject jo = new JSONObject(payInfo);
                    PayReq req = new PayReq();
                    req.appId = jo.getString("appid");
                    Log.e("appid", req.appId + ":");

                    req.partnerId = jo.getString("partnerid");
                    Log.e("partnerid", req.partnerId + ":");

                    req.prepayId = jo.getString("prepayid");
                    Log.e("prepayid", req.prepayId + ":");

                    req.packageValue = jo.getString("package");
                    Log.e("package", req.packageValue + ":");

                    req.nonceStr = jo.getString("noncestr");
                    Log.e("noncestr", req.nonceStr + ":");

                    req.timeStamp = jo.getString("timestamp");
                    Log.e("timestamp", req.timeStamp + ":");

                    req.sign = jo.getString("sign");
                    Log.e("sign", req.sign + ":");

                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    wx_api.sendReq(req);

                } catch (Exception e) {
                    // Encoding, JSON or missing-key errors are only printed, ending the flow
                    // silently.
                    e.printStackTrace();
                }
            }

            // Logs the response body together with the error.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    String str = new String(responseBody, "utf-8");
                    DebugLog.e("AliPay:" + str + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, coin
        );
    }

    public void AliPay(String coin) {
        // Requests the Alipay order string with code 24663 and the amount; the body is passed to
        // `PayTask` as is, apart from line breaks.
        ApiUtils.getInstance().send(mActivity, 24663, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    final String payInfo = str.replaceAll("\r|\n", "");
                    // `PayTask.pay` blocks until the user finishes in Alipay, so it runs on a new
                    // thread and returns its result to the main thread as a `what = 2` message.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(mActivity);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, false);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    String str = new String(responseBody, "utf-8");
                    DebugLog.e("AliPay:" + str + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, coin
        );
    }

    /**
     * Created without a `Looper`, so it is bound to the thread that builds the activity, which
     * lets both cases touch views. Case 1 carries a `ResultModel`, case 2 an Alipay result string;
     * any other code, such as the -1 sent by `getCoin` on failure, falls to `default` and changes
     * nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // When `res` is 0, a coin of 12.5 is stored and shown as "当前金币：12.5金币"; any
                    // other `res` leaves the label as it was.
                    resultModel = (ResultModel) msg.obj;
                    if (resultModel.getRes() == 0) {
                        coin = resultModel.getCoin();
                        currentMoney.setText("当前金币：" + resultModel.getCoin() + "金币");
                    }
                    break;

                // 支付宝支付
                case 2:

                    // `PayResult` splits the raw string returned by `PayTask.pay` into its result
                    // and status parts.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);


                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    // The status is compared as a string, so "9000" and "8000" are matched by
                    // text, not as numbers.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(mActivity, "支付失败:" + resultStatus, Toast.LENGTH_SHORT).show();
                            // Only the failure branch writes the status to the debug log.
                            DebugLog.e("AliPay:" + resultStatus);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Fetches the balance with code 24626 and no extra arguments; the callback parses the body
     * into a `ResultModel` and hands it to `handler` as `what = 1`.
     */
    public void getCoin() {
        ApiUtils.getInstance().send(mActivity, 24626, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    Message message = new Message();
                    message.what = 1;
                    message.obj = ApiUtils.getInstance().parserJsontoT(ResultModel.class, str);
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the handler gets `what = -1`, which matches no case, so the balance
                // label keeps its previous text.
                handler.sendEmptyMessage(-1);
            }
        }, null);
    }

}
