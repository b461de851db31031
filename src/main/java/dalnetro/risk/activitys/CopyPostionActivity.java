/*
 * Shows the stocks held in a trading account as a checkable list and submits the chosen stock
 * codes in one request to copy those holdings. initLogic reads account and tradeId from the
 * launching intent and calls getTradeAccount, whose parsed response is passed to handler; handler
 * totals market value and assets and builds the adapter. Row checkboxes, the header select-all
 * checkbox and the buy button all act on shared selection state (count, count_postion, stocklist),
 * which setValue renders. BuyPotion sends stocklist and closes the screen when the server reports
 * success.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;

public class CopyPostionActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.layout_line)
    ImageView layoutLine;
    @Bind(R.id.tv_navagtion)
    TextView tvNavagtion;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.tv_data)
    TextView tvData;
    @Bind(R.id.btn_buy)
    Button btnBuy;
    @Bind(R.id.tv_count)
    TextView tvCount;
    CopyPostionAdapter copyPostionAdapter;
    SimulatedTradeModel simulatedTradeModel;
    String account;
    String tradeId;
    /**
     * This and currentGainLoss start at zero and are only added to in handleMessage, never reset,
     * so they hold the totals of a single response because getTradeAccount runs once from
     * initLogic.
     */
    double countmarketValue = 0;//账户最新市值总和
    double currentGainLoss = 0;//累积盈亏
    /**
     * Total assets, used as the denominator of every position ratio: account free plus freeze plus
     * countmarketValue. It stays 0 until the response has been handled.
     */
    double countMoney;
    @Bind(R.id.checkedView)
    CheckBox checkedView;
    /**
     * Row holders registered by fillData so select-all can tick every row checkbox. fillData
     * appends on every call, so the same holder can be listed more than once.
     */
    List<BGAViewHolderHelper> checkBoxList = new ArrayList<>();
    List<String>stocklist = new ArrayList<>();
    private boolean check_all = false;
    /**
     * count is the number of selected stocks shown on the buy button. count_postion is the sum of
     * their position ratios as fractions of countMoney; for example, 0.2 + 0.15 = 0.35 is shown as
     * 35%.
     */
    int count = 0;
    double count_postion = 0;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_copypostion;
    }

    @Override
    protected void initLayout() {
        tvNavagtion.setText("跟随持仓拷贝");
        ivBack.setOnClickListener(this);
        checkedView.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        // Pull-to-refresh and load-more both only clear the refreshing indicator after 1000 ms;
        // neither reloads the account data.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);

            }
        });

    }


    @Override
    protected void initLogic() {
        // Missing extras give null. tradeId goes into the holdings request and account into the
        // copy request.
        account = getIntent().getStringExtra("account");
        tradeId = getIntent().getStringExtra("tradeId");
        getTradeAccount();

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
            case R.id.btn_buy:
                // The buy request is sent only when at least one stock is selected. count is kept
                // in step with stocklist by updateValue and by the select-all branch.
                if (count > 0) {
                    BuyPotion();
                } else {
                    FrenchToast.with(mActivity).showText("请先选择");
                }

                break;
            case R.id.checkedView:
                // Select-all switches on check_all, not on the header checkbox's own checked
                // state. Both branches set their state inside the loop over checkBoxList, so with
                // no rows registered only the labels are redrawn by setValue.
                if (check_all) {
                    for (BGAViewHolderHelper viewHolderHelper : checkBoxList) {
                        ((CheckBox) viewHolderHelper.getView(R.id.checkedView)).setChecked(false);
                        check_all = false;
                        count = 0;
                        count_postion = 0;
                        stocklist.clear();
                    }

                } else {
                    for (final BGAViewHolderHelper viewHolderHelper : checkBoxList) {
                        ((CheckBox) viewHolderHelper.getView(R.id.checkedView)).setChecked(true);
                        check_all = true;
                        // The selection is rebuilt from every stock in the model rather than from
                        // the visible rows. count_postion is reset first so the ratios are not
                        // added twice. For two holdings with ratios 0.2 and 0.3, count becomes 2
                        // and count_postion becomes 0.5.
                        count = simulatedTradeModel.getStocks().size();
                        count_postion = 0;
                        stocklist.clear();
                        for (SimulatedTradeModel.StocksEntity model : simulatedTradeModel.getStocks()) {
                            int count = model.getFree() + model.getFreeze() + model.getIncome();
                            double marketValue = model.getPrice() * count;
                            count_postion += (marketValue / countMoney);
                            stocklist.add(model.getCode());
                        }


                    }

                }
                setValue();
                break;
        }
    }

    /**
     * 持仓列表
     */
    public class CopyPostionAdapter extends BGAAdapterViewAdapter<SimulatedTradeModel.StocksEntity> {

        public CopyPostionAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final SimulatedTradeModel.StocksEntity model) {
            int count = model.getFree() + model.getFreeze() + model.getIncome();//持仓数量
            double marketValue = model.getPrice() * count;//市值
            final double positionRatio = marketValue / countMoney;//仓位比例
            String GainLoss = String.format("%.2f", (model.getPrice() - model.getCost()) * count / 10000) + "万";
            String GainLossRate = String.format("%.2f", ((model.getPrice() - model.getCost()) / model.getCost()) * 100) + "%";
            addView(viewHolderHelper);
            ((CheckBox) viewHolderHelper.getView(R.id.checkedView)).setChecked(stocklist.contains(model.getCode()));
            // substring(2) drops the first two characters of the code, so every code must be at
            // least two characters long.
            viewHolderHelper.setText(R.id.tv_code, model.getCode().substring(2) + " " + model.getName())
                    .setText(R.id.tv1, (int) (positionRatio * 100) + "%")
                    .setText(R.id.tv2, "持仓数量：" + String.valueOf(count))
                    .setText(R.id.tv3, "浮动盈亏：" + GainLoss)
                    .setText(R.id.tv4, "每股收益：" + GainLossRate)
                    .setText(R.id.tv5, "每股盈亏：" + String.format("%.2f", model.getPrice() - model.getCost()))
                    .setText(R.id.tv6, "成本价： " + String.format("%.2f", model.getCost()))
                    .setText(R.id.tv7, "当前价： " + String.format("%.2f", model.getPrice()))


                    .setOnClickListener(R.id.checkedView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox has already toggled when this listener runs, so an
                            // unchecked box means the user just deselected the stock and its ratio
                            // is subtracted.
                            if (!((CheckBox) viewHolderHelper.getView(R.id.checkedView)).isChecked()) {
                                updateValue("-", positionRatio, model.getCode());
                            } else {
                                updateValue("+", positionRatio, model.getCode());
                            }
                        }
                    });
        }
    }

    public void getTradeAccount() {
        // Requests the holdings with tradeId as an argument. The parsed model is sent to handler
        // with what set to 1, but handleMessage does not check what. Exceptions raised while
        // decoding or parsing are only printed.
        ApiUtils.getInstance().send(mActivity, 24610, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "UTF-8");
                    Message message = new Message();
                    message.what = 1;
                    message.obj = ApiUtils.getInstance().parserJsontoT(SimulatedTradeModel.class, json);

                    handler.sendMessage(message);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A null responseBody makes the String constructor throw; the exception is
                    // caught and printed, and nothing is logged through DebugLog.
                    String json = new String(responseBody, "UTF-8");
                    DebugLog.e(json + error);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, null, "account", tradeId);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg1) {
            super.handleMessage(msg1);

            // A null model, or one without a stock list, hides the list and shows the tvData view
            // instead.
            simulatedTradeModel = (SimulatedTradeModel) msg1.obj;
            if (simulatedTradeModel != null && simulatedTradeModel.getStocks() != null) {
                for (SimulatedTradeModel.StocksEntity stocksEntity : simulatedTradeModel.getStocks()) {
                    // Example: free 100, freeze 50 and income 10 at price 12 and cost 10 add
                    // 160*12 = 1920 to countmarketValue and (12-10)*160 = 320 to currentGainLoss.
                    int count = stocksEntity.getFree() + stocksEntity.getFreeze() + stocksEntity.getIncome();//持仓数量=可用+冻结+收益
                    countmarketValue += stocksEntity.getPrice() * count;//账户最新市值总和
                    currentGainLoss += (stocksEntity.getPrice() - stocksEntity.getCost()) * count;//累积盈亏
                }
                // countMoney must be set before setAdapter, because fillData divides by it to get
                // each row's ratio.
                countMoney = simulatedTradeModel.getFree() + simulatedTradeModel.getFreeze() + countmarketValue;//账户总资产=可用+冻结+股票市值
                copyPostionAdapter = new CopyPostionAdapter(mActivity, R.layout.item_copypostion);
                copyPostionAdapter.setDatas(simulatedTradeModel.getStocks());
                myListView.setAdapter(copyPostionAdapter);
            } else {
                mRefreshLayout.setVisibility(View.GONE);
                tvData.setVisibility(View.VISIBLE);
            }
        }
    };

    public void addView(BGAViewHolderHelper helper) {
        checkBoxList.add(helper);
    }

    public void setValue() {
        btnBuy.setText("买入(" + count + ")");
        // Example: count 3 and count_postion 0.456 show 买入(3) and 合计持仓45%. The int cast truncates
        // rather than rounds.
        tvCount.setText("合计持仓" + (int) (count_postion * 100) + "%");
    }

    /**
     * The flag "-" removes one selection and any other flag adds one. count, count_postion and
     * stocklist change together, so the button and the total stay consistent. remove drops only
     * the first matching code.
     */
    public void updateValue(String flag, double poston, String code) {
        if (TextUtils.equals(flag, "-")) {
            count--;
            count_postion = count_postion - poston;
            stocklist.remove(code);
            setValue();
        } else {
            count++;
            count_postion = count_postion + poston;
            stocklist.add(code);
            setValue();
        }
    }

    public void BuyPotion() {
        // Each code is followed by a comma, so two selected codes a and b give "a,b,".
        String codes = "";
        for (String s : stocklist) {
            codes = codes + s + ",";
        }
        // Sends account and the joined codes. When res is 0, it posts the ACTION_COPY_POSTION
        // event so other screens can refresh, then closes this one; otherwise it shows the server
        // message. Network failures produce no feedback.
        ApiUtils.getInstance().send(mActivity, 24681, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "utf-8");
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, json);
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("拷贝持仓成功！");
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_COPY_POSTION, null, "refush");
                        DebugLog.e("拷贝持仓成功");
                        finish();
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, account, codes);

    }
}
