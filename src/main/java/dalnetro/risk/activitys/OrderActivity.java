/*
 * Order screen for three kinds of purchase, chosen by the "type" intent extra: 跟随交易 (follow
 * trading), 操盘手产品 (trader product) and 个股锦囊 (stock kit). initLayout reads the user, the user id
 * and the type from the intent, sets up the views for that type along with its refund-rule text,
 * and requests the coin balance, which the handler later shows. Tapping the pay view dispatches on
 * the same type to AddFollow, to JoinProduct after a confirm dialog, or to BuyKit. Each of these
 * sends an ApiUtils request with a numeric code and positional string arguments, parses the reply,
 * and closes the screen on success or on a server error. rate and price come from the follow price
 * list, while productId and kitId are set by the init methods from position. The request methods
 * read these fields when they run.
 */
package dalnetro.risk.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.Interface.CommonInterface;
import dalnetro.risk.R;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.ChoiceListAdapter;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;

//下单界面
public class OrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ButterKnife fields that OrderActivity$$ViewBinder assigns directly by resource id. Renaming
     * one means changing it in the binder as well.
     */
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.imageView18)
    ImageView imageView18;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    /**
     * The view with id tv_code shows the user's name, set in initLayout through
     * AppUtil.CustomShowUserName.
     */
    @Bind(R.id.tv_code)
    TextView tvName;
    @Bind(R.id.tv_type)
    TextView tvType;


    @Bind(R.id.textView62)
    TextView textView62;
    @Bind(R.id.my_listview)
    ListView myListview;
    @Bind(R.id.view)
    View view;
    @Bind(R.id.textView69)
    TextView textView69;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.view31)
    View view31;
    @Bind(R.id.textView70)
    TextView textView70;
    @Bind(R.id.tv_max_rate)
    TextView tvMaxRate;
    @Bind(R.id.view32)
    View view32;
    @Bind(R.id.textView71)
    TextView textView71;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.layout2)
    RelativeLayout layout2;
    @Bind(R.id.textView63)
    TextView textView63;
    @Bind(R.id.textView64)
    TextView textView64;
    @Bind(R.id.tv_coin)
    TextView tvCoin;
    @Bind(R.id.btn_cz)
    Button btnCz;
    @Bind(R.id.line_bottom)
    View lineBottom;
    /**
     * Amount input box. Follow and product orders read its raw text at the moment the user pays,
     * while kit orders hide it.
     */
    @Bind(R.id.edit_money)
    EditText inputMoney;
    @Bind(R.id.textView65)
    TextView textView65;
    @Bind(R.id.textView66)
    TextView textView66;
    @Bind(R.id.textView67)
    TextView textView67;
    @Bind(R.id.tv_pay)
    TextView tvPay;
    @Bind(R.id.layout_cps_tip)
    RelativeLayout layoutCpsTip;
    private int money = 0;//金币
    /**
     * Target return of the chosen follow price, stored as a fraction such as 0.15 for 15%. It
     * stays 0 until a row is picked or the single row is auto-selected, and pay refuses to
     * continue while it is 0.
     */
    private double rate;//收益率
    /**
     * Coin cost of the chosen follow price. It is sent alongside rate by AddFollow.
     */
    private int price;//价格
    /**
     * Id of the kit at position in the plan list. It is set only by initPlanProduct and sent by
     * BuyKit.
     */
    private String kitId;
    UserInfo userInfo;
    String userId;//用户ID
    /**
     * Id of the fund product at position. It is set only by initFundProduct and sent by
     * JoinProduct.
     */
    private String productId;//产品ID
    /**
     * Sent as the action argument of JoinProduct. Nothing in this class changes it from "1".
     */
    private String actionType = "1";//1：参与
    /**
     * Product amount, copied from the input box when the confirm dialog opens. It keeps "0" until
     * then.
     */
    private String virtualmoney = "0";
    /**
     * Index into the user's own fund list or plan list, taken from the intent. It defaults to 0
     * when the extra is absent.
     */
    private int position;
    /**
     * Mode string that both initLayout and onClick compare against the three Chinese labels. An
     * unmatched value runs no init branch and leaves the refund text empty.
     */
    String type;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order;
    }

    /**
     * The userInfo extra must be present, because the follow branch, the product branches and the
     * header calls all dereference it.
     */
    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        btnCz.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getStringExtra("type");
        // This rule text stays empty when type matches none of the three labels.
        String cpsRule="";
        // Follow mode hides the refund-tip layout and shows the price list with its label, then
        // fills the list in initFollowPrices.
        if (TextUtils.equals(type,"跟随交易")) {
            layoutCpsTip.setVisibility(View.GONE);
            myListview.setVisibility(View.VISIBLE);
            textView62.setVisibility(View.VISIBLE);
            initFollowPrices();
            cpsRule="退金币规则：<br/>普通跟随高手后，用户主动终止跟随，跟随账户收益为负，平台退还全部金币。";
        } else if (TextUtils.equals(type,"操盘手产品")) {
            // position is read only in the two product modes, since follow mode works from
            // userInfo.getTrade() instead of a list index.
            position = getIntent().getIntExtra("position", 0);
            initFundProduct();
            cpsRule="退金币规则：<br/>产品还未进入操盘期，用户主动终止，退出该期操盘手，平台退还全全部金币。<br/>产品到期结束，未达到目标收益，平台退还全部金币。<br/>产品未到期，触及止损线 -10%，平台退还全部金币。";
        } else if (TextUtils.equals(type,"个股锦囊")) {
            position = getIntent().getIntExtra("position", 0);
            initPlanProduct();
            cpsRule="退金币规则：<br/>锦囊到期，未达到目标涨幅，平台退还全部金币。<br/>锦囊未到期，触及止损线 -10%，平台退还全部金币。";
        }
        // The text goes through Html.fromHtml so that each <br/> in the rule strings becomes a
        // line break.
        textView67.setText(Html.fromHtml(cpsRule));
        // The balance request is asynchronous, so tvCoin is filled in later by handler and not at
        // this point.
        getCoin();
        AppUtil.CustomShowUserName(mActivity, tvName, userInfo.getName(), userId, false);
        AppUtil.ClickUserIcon(mActivity, userId, ivAvatar, false);
        tvType.setText(type);
    }

    @Override
    protected void initLogic() {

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
                switch (type) {//交易下单
                    case "跟随交易":
                        // break here leaves only the inner switch, and the outer break below then
                        // ends onClick without sending anything.
                        if (rate == 0) {
                            FrenchToast.with(mActivity).showText("请选择服务价格");
                            break;
                        }
                        if (!TextUtils.isEmpty(inputMoney.getText().toString())) {
                            // Text that is not an integer, or is out of int range, is treated as
                            // out of range and shows the range message. Accepted range is 1..100
                            // inclusive; the message calls this 1-1,000,000, so the unit is ten
                            // thousand.
                            int amount;
                            try {
                                amount = Integer.parseInt(inputMoney.getText().toString());
                            } catch (NumberFormatException e) {
                                amount = 0;
                            }
                            if (amount >= 1 && amount <= 100) {
                                // AddFollow sends the input box text again, not the parsed amount.
                                // For example, "050" passes the check as 50 but is sent as "050".
                                AddFollow();
                            } else {
                                FrenchToast.with(mActivity).showText("跟随资金需在1-100万之间，请重新输入");
                            }
                        } else {
                            FrenchToast.with(mActivity).showText("请先输入跟随资金");
                        }
                        break;
                    case "操盘手产品":
                        // Product orders only require the box to be non-empty. Unlike follow
                        // orders, they apply no numeric range check.
                        if (!TextUtils.isEmpty(inputMoney.getText().toString())) {
                            // The amount is captured before the dialog is shown, so any edits made
                            // while the dialog is open are not sent.
                            virtualmoney = inputMoney.getText().toString();
                            new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("确认参与？").
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            JoinProduct();
                                            dialog.dismiss();
                                        }
                                    }).
                                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else {
                            FrenchToast.with(mActivity).showText("请先输入跟随资金");
                        }
                        break;
                    case "个股锦囊":
                        // Kits need no amount because their input box is hidden in initPlanProduct,
                        // so purchase starts with no confirmation dialog.
                        BuyKit();
                        break;
                }
                break;
            case R.id.btn_cz:
                // The recharge button opens CoinEmbodyActivity and leaves this screen open.
                startActivity(new Intent(mActivity, CoinEmbodyActivity.class));
                break;
        }
    }

    /**
     * 初始化跟随交易的价格列表
     */
    public void initFollowPrices() {
        // The list is built only when the user has at least one trade price. Otherwise it stays
        // empty, rate stays 0, and pay is refused. getTrade() itself must be non-null.
        if (userInfo.getTrade().getPrice() != null && userInfo.getTrade().getPrice().size() > 0) {
            ChoiceListAdapter<UserInfo.Trade.Price> adapter = new ChoiceListAdapter<UserInfo.Trade.Price>(mActivity, R.layout.item_new_product, userInfo.getTrade().getPrice(), R.id.checkedView) {
                @Override
                protected void holdView(ChoiceLayout view) {
                    view.hold(R.id.tv_rate);
                    view.hold(R.id.tv_coin);
                }

                @Override
                protected void bindData(ChoiceLayout view, int position, UserInfo.Trade.Price data) {
                    //初始化选择的数据
                    if (position == 0 && userInfo.getTrade().getPrice().size() == 1) {
                        view.setForceChecked(true);
                        rate = userInfo.getTrade().getPrice().get(position).getTarget();
                        price = userInfo.getTrade().getPrice().get(position).getCoin();
                    }
                    TextView text = (TextView) view.get(R.id.tv_rate);
                    // The fraction is multiplied by 100 and truncated to an int, so a target of
                    // 0.155 shows as 收益率15%.
                    text.setText("收益率" + (int) (data.getTarget() * 100) + "%");
                    TextView coin = (TextView) view.get(R.id.tv_coin);
                    // A coin price of 0 shows 免费 (free); otherwise it shows, for example, 100金币.
                    coin.setText(data.getCoin() == 0 ? "免费" : data.getCoin() + "金币");
                }
            };
            myListview.setAdapter(adapter);
            AppUtil.setListViewHeightBasedOnChildren(myListview);
            myListview.setFocusable(false);
            // Single-choice mode keeps at most one price row checked at a time.
            myListview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            //点击列表的选中项确定价格
            myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes the same price list that the adapter was built
                    // from, so rate and price always come from the row the user tapped.
                    rate = userInfo.getTrade().getPrice().get(position).getTarget();
                    price = userInfo.getTrade().getPrice().get(position).getCoin();
                }
            });
        }
    }

    /**
     * Fills the product summary from the user's own fund at position, and stores its id for
     * JoinProduct. A price of 0 shows 免费, and a target of 0.125 shows as 12.50%. The cycle is
     * shown with the unit 天 (days).
     */
    public void initFundProduct() {
        productId = userInfo.getFund().getOwn().get(position).getId();
        tvPrice.setText(userInfo.getFund().getOwn().get(position).getPrice() != 0 ? userInfo.getFund().getOwn().get(position).getPrice() + "金币" : "免费");
        tvMaxRate.setText(String.format("%.2f", userInfo.getFund().getOwn().get(position).getTarget() * 100) + "%");
        tvTime.setText(userInfo.getFund().getOwn().get(position).getCycle() + "天");
    }

    /**
     * Stock kits are bought without an amount, so the amount box and its label textView65 are
     * hidden. Unlike a fund, a price of 0 still shows as 0金币, and the cycle has no unit appended.
     */
    public void initPlanProduct() {
        kitId = userInfo.getPlan().getOwn().get(position).getId();
        textView65.setVisibility(View.GONE);
        inputMoney.setVisibility(View.GONE);
        tvPrice.setText(userInfo.getPlan().getOwn().get(position).getPrice() + "金币");
        tvMaxRate.setText(String.format("%.2f", userInfo.getPlan().getOwn().get(position).getTarget() * 100) + "%");
        tvTime.setText(userInfo.getPlan().getOwn().get(position).getCycle() + "");
    }

    /**
     * 获取金币信息
     */
    public void getCoin() {
        // Balance request. A successful reply is decoded as UTF-8, parsed into the inner
        // ResultModel, and posted to handler as message 1. A parse exception is printed and
        // nothing is posted.
        ApiUtils.getInstance().send(mActivity, 24626, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = ApiUtils.getInstance().parserJsontoT(ResultModel.class, result);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request posts -1, which handler has no case for, so tvCoin keeps its
                // previous text.
                handler.sendEmptyMessage(-1);
            }
        }, null);
    }

    /**
     * Most recent balance reply that handler received. It is null until the first reply arrives.
     */
    ResultModel resultModel;

    //请求网络后结果处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    resultModel = (ResultModel) msg.obj;
                    if (resultModel != null) {
                        // A res of 0 means success. coin is a double, so 12 coins shows as 12.0金币.
                        // Any other res leaves the text unchanged.
                        if (resultModel.getRes() == 0) {
                            tvCoin.setText(resultModel.getCoin() + "金币");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 添加跟随
     */
    public void AddFollow() {
        // Follow request. The arguments are userId, then rate and price turned into strings, then
        // the amount text. For example, rate 0.15, price 100 and input "50" are sent as "0.15",
        // "100" and "50".
        ApiUtils.getInstance().send(mActivity, 24628, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    // This uses the ResultModel from the models package, written out in full
                    // because the inner ResultModel class has the same simple name.
                    dalnetro.risk.models.ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(dalnetro.risk.models.ResultModel.class, result);
                    DebugLog.e("resultModel" + resultModel.toString());
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("跟随成功");
                        Intent intent = getIntent();
                        // Returns result code 2 to the caller, along with the intent that started
                        // this screen.
                        setResult(2, intent);
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                        // After a successful follow, the screen opens CopyPostionActivity with the
                        // trade id and the account from the reply, then finishes.
                        Intent intent2 = new Intent(mActivity, CopyPostionActivity.class);
                        intent2.putExtra("tradeId", userInfo.getTrade().getId());
                        intent2.putExtra("account", resultModel.getAccount());
                        startActivity(intent2);
                        finish();
                    } else {
                        // A server-side refusal shows the server's message and closes the screen.
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        }, null, userId, rate + "", price + "", inputMoney.getText().toString());
    }

    /**
     * 参与产品
     */
    public void JoinProduct() {
        // Join request, sending productId, actionType and virtualmoney in that order.
        ApiUtils.getInstance().send(mActivity, 24629, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    dalnetro.risk.models.ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(dalnetro.risk.models.ResultModel.class, result);
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("参与成功");
                        // On success, user data is reloaded first. FlOW_SUCCESS is posted only if
                        // that reload succeeds, but the screen finishes in either case.
                        MainActivity.getUserData(new CommonInterface.CommonCallback() {
                            @Override
                            public void onSuccess(String result) {
                                EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_FlOW_SUCCESS, null, "FlOW_SUCCESS");
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                finish();
                            }
                        });
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                        finish();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        }, null, productId, actionType, virtualmoney);
    }

    /**
     * 购买锦囊
     */
    public void BuyKit() {
        // Kit purchase request, which sends only kitId.
        ApiUtils.getInstance().send(mActivity, 24630, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    dalnetro.risk.models.ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(dalnetro.risk.models.ResultModel.class, result);
                    if (resultModel.getRes() == 0) {
                        // The user-info update is posted as soon as the purchase succeeds. The kit
                        // success event and the finish wait until the user taps 确定 in the dialog.
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("订单提示");
                        builder.setMessage("恭喜你,购买锦囊成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_KIT_BUY_SUCCESS, null, "SUCCESS");
                                dialog.dismiss();
                                finish();
                            }
                        }).show();


                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike the other two requests, a network failure here shows 购买失败 (purchase
                // failed) and closes the screen.
                FrenchToast.with(mActivity).showText("购买失败");
                finish();
            }
        }, null, kitId);
    }

    /**
     * Adapter for follow price rows. It shows the raw target with two decimals, so 0.15 shows as
     * 0.15 and not as a percentage, followed by the coin cost with 金币. A null model leaves the row
     * as it was.
     */
    public class OrderAdapter extends BGAAdapterViewAdapter<UserInfo.Trade.Price> {


        public OrderAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override

        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, UserInfo.Trade.Price model) {
            if (model != null) {
                viewHolderHelper.setText(R.id.tv_rate, String.format("%.2f", model.getTarget())).setText(R.id.tv_coin, model.getCoin() + "金币");
            }
        }

    }

    /**
     * Shape of the balance reply. res is 0 on success, and coin is the balance as a double.
     */
    public class ResultModel {
        public double coin;
        public int res;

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

}
