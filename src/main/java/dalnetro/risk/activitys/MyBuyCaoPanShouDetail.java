/*
 * Shows one subscribed fund entry, a UserInfo.Fund.Use passed in the intent under "model": the
 * owner's name and avatar, target and current income, day progress, a rate curve and the current
 * stock positions. initLogic reads the entry and starts two requests. getUserData posts message 1,
 * and the handler then runs initData and starts getTradeAccount, whose message 2 fills the
 * position list. getTradeReport feeds the curve straight from its own callback. Because initData
 * is reached only through message 1 after a null check, userInfo is set whenever it runs; message
 * -1 or a null user closes the screen with an error toast.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.adapters.CurrentPositionAdapter;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;
import dalnetro.risk.views.CpsHistoryRateCurveView;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:订阅操盘手详情
 */

public class MyBuyCaoPanShouDetail extends BaseActivity implements View.OnClickListener {
        @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_number)
    TextView tvNumber;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.iv_target_income)
    TextView ivTargetIncome;
    @Bind(R.id.textView18)
    TextView textView18;
    @Bind(R.id.iv_current_income)
    TextView ivCurrentIncome;
    @Bind(R.id.textView19)
    TextView textView19;
    @Bind(R.id.btn_status)
    ImageView btnStatus;
    @Bind(R.id.layout_cancel)
    RelativeLayout layoutCancel;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.tv_run_day)
    TextView tvRunDay;
    @Bind(R.id.tv_count_day)
    TextView tvCountDay;
    @Bind(R.id.tv_push_day)
    TextView tvPushDay;
    @Bind(R.id.view5)
    CpsHistoryRateCurveView ratecurve;
    @Bind(R.id.tv_vs)
    TextView tvVs;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.view)
    View view;
    @Bind(R.id.textView45)
    TextView textView45;
    @Bind(R.id.layout_chicang)
    RelativeLayout layoutChicang;
    @Bind(R.id.layout_list)
    View layoutList;
    @Bind(R.id.my_scrollview)
    ScrollView scrollView;
    @Bind(R.id.mylistview_1)
    ListView mylistview1;
    @Bind(R.id.tv_tab1)
    TextView tvTab1;
    @Bind(R.id.tv_tab2)
    TextView tvTab2;
    @Bind(R.id.iv_flag)
    ImageView ivFlag;
    @Bind(R.id.tv_postion)
    TextView tvPostion;
    /**
     * The entry read in initLogic; every request and every display step reads it, so it must be
     * set before any request starts.
     */
    UserInfo.Fund.Use use;
    String userId;
    SimulatedTradeModel simulatedTradeModel;
    /**
     * Free plus frozen cash plus the total market value of all stocks; it is the denominator of
     * every position share.
     */
    double countMoney;
    /**
     * Running sums filled by the first loop of initCurrentPosition.
     */
    double countmarketValue=0;
    double currentGainLoss=0;
    UserInfo userInfo;
    /**
     * Static, so the value is shared by all instances and outlives any one activity.
     */
    public static float[] HS300Data = null;
    /**
     * Rate series and the day value of the last element, both parsed in getTradeReport and passed
     * to ratecurve.
     */
    float[] floats;
    int day=0;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mybuycaopanshoudetail;
    }

    @Override
    protected void initLayout() {
        // All three clicks go to onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);

        tvTitle.setText("操盘手详情");
        // Html.fromHtml turns the font tags into colored spans, so three differently colored words
        // share one TextView.
        String str = "<font color='#ff4b52'>产品收益</font><font color='#999999'>vs</font><font color='#3f9ff1'>沪深300</font>";
        tvVs.setText(Html.fromHtml(str));
    }

    @Override
    protected void initLogic() {
        // The caller must put a UserInfo.Fund.Use under "model", because both requests below read
        // it.
        use = (UserInfo.Fund.Use) getIntent().getSerializableExtra("model");
        // These two requests run independently of each other; getTradeAccount is not started here
        // but only after the user data arrives.
        getUserData();
        getTradeReport();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }
    @Override
    public void onClick(View view) {
        Intent intent;
        // Both tabs pass use.getAccount() to the next screen, under the key "act" for
        // EntrustQueryActivity and "userId" for GensuiHistoryActivity.
        switch (view.getId()) {
            case R.id.tv_tab1:
                intent = new Intent(mActivity, EntrustQueryActivity.class);
                intent.putExtra("act", use.getAccount());
                startActivity(intent);
                break;
            case R.id.tv_tab2:
                intent=new Intent(mActivity, GensuiHistoryActivity.class);
                intent.putExtra("userId",use.getAccount());
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Status -1 takes the first branch and status 1 the second. Any other status skips both, and
     * only the name, avatar, number and income lines at the end are set.
     */
    public void initData() {
        if(use.getStatus()==-1){
            textView19.setText("实际涨幅");
            tvTab1.setVisibility(View.GONE);
            ivFlag.setImageDrawable(getResources().getDrawable(R.drawable.end));
            layoutCancel.setVisibility(View.VISIBLE);
            // The badge comes from rate against target. For example, with target 10, a rate of 4
            // selects profit, a rate of 10 selects success, and a rate of 0 or less selects
            // failure.
            if(use.getRate()<=0){
                btnStatus.setImageDrawable(getResources().getDrawable(R.drawable.failure));
            }
            else if(use.getRate()>0&&use.getRate()<use.getTarget()){
                btnStatus.setImageDrawable(getResources().getDrawable(R.drawable.profit));
            }
            else if(use.getRate()>=use.getTarget()){
                btnStatus.setImageDrawable(getResources().getDrawable(R.drawable.success));
            }
            // Here the day difference is measured between start and use.getTime(), and the
            // secondary progress is the cycle minus that difference. For example, cycle 20 and a
            // difference of 12 give progress 12 and secondary 8.
            progressBar.setMax(use.getCycle());
            progressBar.setProgress(AppUtil.getDayDifferenceByLong(AppUtil.getLong(use.getStart()), use.getTime()));
            progressBar.setSecondaryProgress(use.getCycle() - AppUtil.getDayDifferenceByLong(AppUtil.getLong(use.getStart()), use.getTime()));
            // Characters 2–4 and 4–6 of the start value's string form are joined with a dash; for
            // 12345678 this shows 34-56. The string must have at least six characters or substring
            // throws.
            tvPushDay.setText("操盘日期" + String.valueOf(use.getStart()).substring(2, 4) + "-" + String.valueOf(use.getStart()).substring(4, 6));
            tvCountDay.setText("总天数" + use.getCycle() + "天");
            tvRunDay.setText("实际运行" + AppUtil.getDayDifferenceByLong(AppUtil.getLong(use.getStart()), use.getTime()) + "天");
        }
        else if(use.getStatus()==1){
            ivFlag.setImageDrawable(getResources().getDrawable(R.drawable.caopan));
            // In this branch the difference comes from start alone. The text shows the days
            // remaining as the cycle minus that difference, and the days run as the difference
            // itself.
            progressBar.setMax(use.getCycle());
            progressBar.setProgress(AppUtil.getDayDifference( use.getStart()));
            progressBar.setSecondaryProgress(use.getCycle() - AppUtil.getDayDifference( use.getStart()));
            tvPushDay.setText("操盘日期" + String.valueOf(use.getStart()).substring(2, 4) + "-" + String.valueOf(use.getStart()).substring(4, 6));
            tvCountDay.setText("还剩" + (use.getCycle() - AppUtil.getDayDifference(use.getStart())) + "天");
            tvRunDay.setText("已运行" + AppUtil.getDayDifference( use.getStart()) + "天");
        }
        AppUtil.CustomShowUserName(mActivity, tvName, userInfo.getName(), use.getUid(), true);
        AppUtil.ClickUserIcon(mActivity, use.getUid(), ivAvatar,true);
        // The period number is padded to two digits: a name of 7 shows as 07 and 12 stays 12. The
        // name must parse as an integer, or parseInt throws.
        tvNumber.setText(Integer.parseInt(use.getName()) < 10 ? "0" + use.getName() + "期" : use.getName() + "期");
        AppUtil.setTargetIncomeText(mActivity, ivTargetIncome, use.getTarget());
        // A null rate is shown as 0.
        AppUtil.setTextColor(mActivity, ivCurrentIncome, use.getRate() != null ? use.getRate() : 0);
    }

    /**
     * Sends request 24601 with use.getUid(). On success the UTF-8 body is parsed to UserInfo and
     * posted as message 1; on failure message -1 is posted. An exception while parsing is only
     * printed, so no message is sent and the screen stays as it is.
     */
    public void getUserData() {
        ApiUtils.getInstance().send(mActivity, 24601, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String content = new String(bytes, "utf-8");
                    Message message = new Message();
                    message.obj = ApiUtils.getInstance().parserJsontoT(UserInfo.class, content);
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                DebugLog.e(throwable.toString());
                handler.sendEmptyMessage(-1);
            }
        }, null, use.getUid());

    }

    /**
     * Sends request 24610 with the account and posts the parsed SimulatedTradeModel as message 2.
     * A failure is only logged, so the position section keeps its layout state.
     */
    public void getTradeAccount() {
        ApiUtils.getInstance().send(mActivity, 24610, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String content = new String(bytes, "UTF-8");
                    Message message = new Message();
                    message.what = 2;
                    message.obj = ApiUtils.getInstance().parserJsontoT(SimulatedTradeModel.class, content);
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    String content = new String(bytes, "UTF-8");
                    DebugLog.e(content + throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, null, "account", use.getAccount());
    }
    /**
     * A stock's count is free + freeze + income. The first pass sums market value and
     * price-minus-cost gain over all stocks, and countMoney adds free and frozen cash to that sum.
     * The second pass adds up each stock's share of countMoney. For example, with 5000 cash and
     * one stock at price 10 and count 500, the market value is 5000, countMoney is 10000 and the
     * ratio is 0.5.
     */
    public void initCurrentPosition(List<SimulatedTradeModel.StocksEntity> dataList){
        for(SimulatedTradeModel.StocksEntity stocks:simulatedTradeModel.getStocks()){
            int count=stocks.getFree()+stocks.getFreeze()+stocks.getIncome();
            countmarketValue+=stocks.getPrice()*count;
            currentGainLoss+=(stocks.getPrice()-stocks.getCost())*count;
        }
        countMoney=simulatedTradeModel.getFree()+simulatedTradeModel.getFreeze()+countmarketValue;
        double totalPositionRatio=0;
        for(SimulatedTradeModel.StocksEntity stocks:dataList){
            int count=stocks.getFree()+stocks.getFreeze()+stocks.getIncome();
            double marketValue=stocks.getPrice()*count;
            totalPositionRatio+=(marketValue/countMoney);
        }
        // The cast truncates, so a ratio of 0.499 shows as 49%.
        tvPostion.setText("仓位"+(int)(totalPositionRatio*100)+"%");
        CurrentPositionAdapter currentPositionAdapter=new CurrentPositionAdapter(mActivity, R.layout.item_currentposition,countMoney);
        currentPositionAdapter.setDatas(dataList);
        mylistview1.setAdapter(currentPositionAdapter);
        // The list sits inside a ScrollView, so its height is set from its children; the scroll
        // view then returns to the top after the list has grown.
        AppUtil.setListViewHeightBasedOnChildren(mylistview1);
        scrollView.smoothScrollTo(0,0);
    }
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity. The network
     * callbacks hand their results to it as messages, and those messages update the views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    FrenchToast.with(mActivity).showText("数据出错啦");
                    finish();
                    break;
                case 1:
                    userInfo = (UserInfo) msg.obj;
                    if (userInfo != null) {
                        initData();
                        getTradeAccount();
                    } else {
                        FrenchToast.with(mActivity).showText("数据出错啦");
                        finish();
                    }
                    break;
                case 2:
                    simulatedTradeModel=(SimulatedTradeModel) msg.obj;
                    // A null model or a null stock list hides both the list container and the
                    // list.
                    if(simulatedTradeModel!=null&&simulatedTradeModel.getStocks()!=null){
                        initCurrentPosition(simulatedTradeModel.getStocks());
                    }else{
                        layoutList.setVisibility(View.GONE);
                        mylistview1.setVisibility(View.GONE);
                    }


                    break;
            }
        }

        ;
    };
    /**
     * Sends request 24688 with the account, start and cycle. The body is read as a JSON array of
     * objects holding "rate" and "day", and day is taken only from the last element. A failure
     * does nothing.
     */
    public void getTradeReport() {
        ApiUtils.getInstance().send(mActivity, 24688, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String content = new String(bytes, "utf-8");
                    JSONArray jsonArray = new JSONArray(content);
                  floats=new float[jsonArray.length()];
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        if(j==jsonArray.length()-1){
                        day=jsonObject.getInt("day");
                        }
                        floats[j]=(float)jsonObject.getDouble("rate");

                       if( floats.length<=2) {
                           floats=new float[2];
                           floats[0] = 0;
                           floats[1]=0;
                       }

                        // Status -1 passes false as the last argument of setData, and any other
                        // status passes true.
                        if(use.getStatus()==-1) {
                            ratecurve.setData(floats,day, false);
                        }else{
                            ratecurve.setData(floats,day, true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        }, null, use.getAccount(), String.valueOf(use.getStart()), String.valueOf(use.getCycle()));
    }
    void getHistory(int cycle) {

        cycle = cycle <= 2 ? 2 : cycle;
        Object[] obj = new Object[]{0, "10000300", 0, -1, -cycle};
        String json = null;
        try {
            json = StockData.encodeObject(obj);
            json = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"getHistory\">" + json + "</ubsi>";

            OkHttpUtils.get().url(BaseApp.BASE_HQ_URL).addParams("j", json).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e) {
                    DebugLog.e(e.toString());
                }

                @Override
                public void onResponse(String response) {

                    if (response == null || "".equals(response))
                        return;

                    try {
                        JSONArray ja = new JSONArray(response);
                        float[] hs300 = new float[ja.length()];
                        for (int j = 0; j < ja.length(); j += 8) {
                            hs300[j] = (float) ja.getDouble(j + 2);
                            DebugLog.e("HS300Data:"+hs300[j]);
                        }

                        //获取到相应的沪深300数据

                        HS300Data = hs300;

                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
