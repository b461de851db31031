/*
 * Shows one trading product with its status, stake figures, run-day progress, return curve and
 * current stock holdings, and lets the user open related screens or terminate the product.
 * initLogic reads the product from the intent, starts the account request and queues message 1,
 * which fills the static fields from cached user data. The account response, event-bus refreshes
 * and pull-to-refresh all meet in the handler. There, message 2 sums the holdings into three
 * accumulator fields and then builds the position list and curve from them, so the accumulators
 * must be zeroed before each new request.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.CurrentPostionAdapter;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.AnimatedExpandableListView;
import dalnetro.risk.views.CircleImageView;
import dalnetro.risk.views.RateCurveView;

/**
 * Handles clicks for the back button, the three tab rows and the cancel row. The product model and
 * its account string are set in initLogic, and every later request and click uses them.
 */
public class MyOperationCPSDetailActivity extends BaseActivity implements View.OnClickListener{


    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.iv_flag)
    ImageView ivFlag;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_code)
    TextView tvName;
    @Bind(R.id.tv_number)
    TextView tvNumber;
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
    @Bind(R.id.layout_nav1)
    LinearLayout layoutNav1;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.tv_run_day)
    TextView tvRunDay;
    @Bind(R.id.tv_count_day)
    TextView tvCountDay;
    @Bind(R.id.tv_push_day)
    TextView tvPushDay;
    @Bind(R.id.tv_join_people)
    TextView tvJoinPeople;
    @Bind(R.id.tv_income)
    TextView tvIncome;
    @Bind(R.id.iv_income)
    ImageView ivIncome;
    @Bind(R.id.view5)
    RateCurveView ratecurve;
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


    /**
     * The product passed in the intent under "model"; initData, the clicks and both requests
     * dereference it, so none of them may run before initLogic sets it.
     */
    UserInfo.Fund.Own use;
    /**
     * Parsed from cached JSON when message 1 is handled; initData reads its name.
     */
    UserInfo userInfo;
    CurrentPostionAdapter currentPostionAdapter;
    /**
     * Account id of the product, passed to the position adapter and to the tab screens; the
     * entrust tab opens only while it is non-null.
     */
    String act;

    @Bind(R.id.mylistview_1)
    AnimatedExpandableListView mylistview1;
    @Bind(R.id.layout_tab1)
    RelativeLayout layoutTab1;
    @Bind(R.id.layout_tab2)
    RelativeLayout layoutTab2;
    @Bind(R.id.layout_tab3)
    RelativeLayout layoutTab3;
    @Bind(R.id.tv_postion)
    TextView tvPostion;
    @Bind(R.id.my_scrollview)
    ScrollView my_scrollview;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;

    @Override
    protected int getContentViewLayoutId() {
        return  R.layout.activity_myoperationcpsdetail;
    }

    @Override
    protected void initLayout() {
        // All five clickable views share this activity's onClick, which dispatches on view id.
        ivBack.setOnClickListener(this);
        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);
        layoutTab3.setOnClickListener(this);
        layoutCancel.setOnClickListener(this);
        tvTitle.setText("操盘手详情");

        // Tells the refresh layout which child to watch for scrolling, here the holdings list.
        mRefreshLayout.setChildView(mylistview1);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_dark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads after a one-second delay. The three accumulators are cleared first
                // because message 2 adds to them with +=; without the reset, each refresh would
                // stack the new holdings on top of the old totals.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countMoney = 0d;
                        countmarketValue = 0d;
                        currentGainLoss = 0d;
                        getTradeAccount();
                    }
                }, 1000);

            }
        });
        // Html.fromHtml renders the three parts of the legend in red, grey and blue.
        String str = "<font color='#ff4b52'>产品收益</font><font color='#999999'>vs</font><font color='#3f9ff1'>沪深300</font>";
        tvVs.setText(Html.fromHtml(str));
    }

    @Override
    protected void initLogic() {
        use = (UserInfo.Fund.Own)getIntent().getSerializableExtra("model");
        // act is copied from the model once, here. A missing "model" extra makes this line throw.
        act = use.getAccount();
        getTradeAccount();
        // Message 1 fills the static fields while getTradeAccount's asynchronous request is still
        // pending, so initData does not wait for account data.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {
        // Every event-bus event is forwarded with its own type as the message code and the event
        // as obj, so only types that match a handler case have any effect.
        handler.sendMessage(handler.obtainMessage(ebModel.getType(),ebModel));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_tab1:
                // The entrust screen opens only when act is set; the other tabs pass act or the
                // model's account without that check.
                if (act!=null){
                    Intent intent   = new Intent(mActivity,EntrustQueryActivity.class);
                    intent.putExtra("act",act);
                    startActivity(intent);
                }
                break;
            case R.id.layout_tab2:
                Intent intent  = new Intent(mActivity,GensuiHistoryActivity.class);
                // The account string travels under the key userId for this screen.
                intent.putExtra("userId",act);
                startActivity(intent);
                break;
            case R.id.layout_tab3:
                Intent intent1 = new Intent(mActivity,BuyAndSellStockActivity.class);
                // The trading screen receives from=nostock together with the account.
                intent1.putExtra("from","nostock");
                intent1.putExtra("act",use.getAccount());
                startActivity(intent1);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_cancel:
                // Status "0" requests termination; on success setProductStatus closes this screen.
                setProductStatus(use.getId(),"0");
                break;
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper.
     * Network callbacks and event-bus events reach the views only through these messages.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case EventBusTag.ACTION_REFUSH_ProprietaryDisc:
                    DebugLog.e("EventBusTag1");
                    if (currentPostionAdapter!=null){
                        // Clearing the adapter data empties the list at once while the new account
                        // data loads.
                        currentPostionAdapter.setData(null);
                    }
                    // Same reset as the pull-to-refresh path, needed before the next message 2
                    // adds to the totals.
                    countMoney = 0d;
                    countmarketValue = 0d;
                    currentGainLoss = 0d;
                    getTradeAccount();
                    DebugLog.e("EventBusTag2");
                    break;
                case 1:

                    try {
                        // A parse failure is only logged, and userInfo keeps its previous value
                        // when initData runs.
                        userInfo = ApiUtils.getInstance().parserJsontoT(UserInfo.class, Remember.getString("getUserData", ""));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    initData();

                    break;
                case 2:
                    simulatedTradeModel = (SimulatedTradeModel)msg.obj;
                    if (simulatedTradeModel!=null&&simulatedTradeModel.getStocks()!=null){
                        //变更持仓的值
                        for (SimulatedTradeModel.StocksEntity entity : simulatedTradeModel.getStocks()){
                            // Shares held counts the free, frozen and income quantities together.
                            // For example, 100 free, 0 frozen and 0 income at price 10 with cost 8
                            // adds 1000 to market value and 200 to gain or loss.
                            int currentCount = entity.getFree()+entity.getFreeze()+entity.getIncome();
                            countmarketValue += entity.getPrice()*currentCount;
                            currentGainLoss += (entity.getPrice()-entity.getCost())*currentCount;
                        }
                        // Total money is the account's free cash plus frozen cash plus the summed
                        // market value; with 500 free, 0 frozen and the holding above, it comes to
                        // 1500.
                        countMoney = simulatedTradeModel.getFree()+simulatedTradeModel.getFreeze()+countmarketValue;
                    }

                    if (simulatedTradeModel!=null&&simulatedTradeModel.getStocks()!=null){
                        // Runs after the sums because initCurrentPosition divides by countMoney
                        // and passes it to the adapter.
                        initCurrentPosition(simulatedTradeModel.getStocks());
                    }

                    // Stops the spinner whether or not the reload came from pull-to-refresh.
                    if (mRefreshLayout.isRefreshing()){
                        mRefreshLayout.setRefreshing(false);
                    }
                    if(simulatedTradeModel!=null&&simulatedTradeModel.getCurve()!=null){
                        float[] floats = new float[simulatedTradeModel.getCurve().getRates().length];
                        for (int i = 0; i < simulatedTradeModel.getCurve().getRates().length; i++) {
                            floats[i] = (float)simulatedTradeModel.getCurve().getRates()[i];
                            DebugLog.e("floats:"+floats[i]);
                        }
                        // A curve with fewer than two points is replaced by two zeros, so setData
                        // receives at least two points.
                        if(floats.length<2){
                            floats = new float[]{0,0};
                        }
                        ratecurve.setData(floats,simulatedTradeModel.getCurve().getRday());
                    }
                    break;
            }
        }
    };


    /**
     * 初始化页面数据
     */
    public void initData(){
        // Status -1 shows the end flag, the cancel row and a result badge chosen by comparing rate
        // with target. A rate of 0 or below gives failure, a rate above 0 and below target gives
        // success, and a rate above target gives profit.
        if(use.getStatus()==-1){
            ivFlag.setImageDrawable(getResources().getDrawable(R.drawable.end));
            layoutCancel.setVisibility(View.VISIBLE);
            if(use.getRate()<=0){
                btnStatus.setImageDrawable(getResources().getDrawable(R.drawable.failure));
            }else if(use.getRate()> 0 && use.getRate()<use.getTarget()){
                btnStatus.setImageDrawable(getResources().getDrawable(R.drawable.success));
            }else if(use.getRate()> use.getTarget()){
                btnStatus.setImageDrawable(getResources().getDrawable(R.drawable.profit));
            }
        }else if(use.getStatus()==1){
            layoutCancel.setVisibility(View.VISIBLE);
            ivFlag.setImageDrawable(getResources().getDrawable(R.drawable.caopan));
        }

        tvJoinPeople.setText("参与人数"+use.getApply());
        tvIncome.setText("预计收入(金币)"+use.getIncome());
        AppUtil.setTargetIncomeText(mActivity,ivTargetIncome,use.getTarget());
        // A null rate is shown as 0.
        AppUtil.setTextColor(mActivity,ivCurrentIncome,use.getRate()!=null?use.getRate():0d);

        // Needs userInfo from message 1; the user id comes from Remember under "userId".
        AppUtil.CustomShowUserName(mActivity,tvName,userInfo.getName(),Remember.getString("userId",""),true);
        AppUtil.ClickUserIcon(mActivity,Remember.getString("userId",""),ivAvatar,true);
        // Pads single-digit issue names with a leading zero, then appends 期: name 7 becomes 07 and
        // 12 stays 12. The name must parse as an integer.
        tvNumber.setText(Integer.parseInt(use.getName())<10?"0"+use.getName()+"期":use.getName()+"期");

        // With a cycle of 20 and 5 days since start, the bar's max is 20, its progress 5 and its
        // secondary progress 15. The texts then read 15 days left and 5 days run.
        progressBar.setMax(use.getCycle());
        progressBar.setProgress(AppUtil.getDayDifference(use.getStart()));
        progressBar.setSecondaryProgress(use.getCycle()-AppUtil.getDayDifference(use.getStart()));

        // Takes characters 2–3 and 4–5 of start's decimal form as the date text, so start must
        // have at least six digits.
        tvPushDay.setText("操盘日期"+String.valueOf(use.getStart()).substring(2,4)+"-"+String.valueOf(use.getStart()).substring(4,6));
        tvCountDay.setText("还剩"+(use.getCycle()-AppUtil.getDayDifference(use.getStart()))+"天");
        tvRunDay.setText("已运行"+AppUtil.getDayDifference(use.getStart())+"天");


    }

    /**持仓数字
     * 个股的市值之和
     */
    double countmarketValue = 0d;
    /**
     * 当前总金额
     */
    double countMoney = 0d;

    /**
     * 当前盈亏
     */
    double currentGainLoss = 0d;

    /**
     * Last account response; each message 2 replaces it.
     */
    SimulatedTradeModel simulatedTradeModel = null;

    /**
     * 获取交易账户的详情
     */
    public void getTradeAccount(){
        // Sends request code 24610 with the account as its argument. On success, the body is
        // decoded as UTF-8, parsed and posted as message 2, so all view work happens on the
        // handler.
        ApiUtils.getInstance().send(mActivity, 24610, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    String jsonStr = new String(responseBody,"UTF-8");
                    Message message = new Message();
                    message.what = 2;
                    message.obj = ApiUtils.getInstance().parserJsontoT(SimulatedTradeModel.class,jsonStr);
                    handler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Keeps a failed reload from leaving the spinner running. Decoding the error body
                // sits in a try because it can fail, and any failure is only logged.
                mRefreshLayout.setRefreshing(false);
                try{
                    String errorResponse = new String(responseBody,"UTF-8");
                    DebugLog.e(errorResponse+error);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },null,"account",use.getAccount());
    }

    /**
     * 初始化现在的仓位
     */
    public void initCurrentPosition(List<SimulatedTradeModel.StocksEntity> stockList){
        try {
            // The position ratio sums each holding's value over countMoney. In the example above,
            // 1000 / 1500 gives 0.666, shown as 66% after the int cast truncates it.
            double totalPositionRatio = 0d;
            for (SimulatedTradeModel.StocksEntity stocksEntity1 : stockList) {
                int countCurrent = stocksEntity1.getFree()+stocksEntity1.getFreeze()+stocksEntity1.getIncome();
                double countstockMoney = countCurrent*stocksEntity1.getPrice();
                totalPositionRatio = totalPositionRatio+countstockMoney/countMoney;
            }
            tvPostion.setText("仓位 "+(int)(totalPositionRatio*100)+"%");

            // A new adapter is built on each load with the current total money, replacing any
            // earlier one.
            currentPostionAdapter = new CurrentPostionAdapter(mActivity,countMoney,act);
             currentPostionAdapter.setData(stockList);
            mylistview1.setAdapter(currentPostionAdapter);
            // The height is set from all children, so the list sits at full length inside the
            // scroll view.
            AppUtil.setListViewHeightBasedOnChildren(mylistview1);
            // Removes the default expand arrow.
            mylistview1.setGroupIndicator(null);
            mylistview1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                    // Toggles the group with animation; returning true consumes the click, so the
                    // list's own expand handling does not also run.
                    if (mylistview1.isGroupExpanded(groupPosition)) {
                        mylistview1.collapseGroupWithAnimation(groupPosition);
                    } else {
                        mylistview1.expandGroupWithAnimation(groupPosition);
                    }
                    //如果最后一个,就滚到最底部
                    if(groupPosition==stockList.size()-1){
                        // Tapping the last group scrolls to y 1000 after 500 ms, giving the
                        // expansion time to lay out its children first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                my_scrollview.smoothScrollTo(0,1000);
                            }
                        },500);
                    }
                    return true;
                }
            });

            // Each load returns the scroll view to the top.
            my_scrollview.smoothScrollTo(0,0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 设置状态
     * @param productId
     * @param status  0是终止
     */
    public void setProductStatus(String productId,String status){
        // Sends request code 24643 with the product id and status; res 0 means success.
        ApiUtils.getInstance().send(mActivity, 24643, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    String jsonStr = new String(responseBody,"utf-8");
                    ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class,jsonStr);
                    if(resultModel.getRes()==0){
                        // Only status "0" has a success action here: a toast, events asking other
                        // screens to reload user info and their UI, then finish. A success for any
                        // other status does nothing visible.
                        if(TextUtils.equals(status,"0")){
                           FrenchToast.with(mActivity).showText("成功终止");
                            EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO,null,"UPDATE");
                            EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_UPDATE_GAOSHOUUI,null,"UPDATE");
                           finish();
                        }

                    }else{
                        // A nonzero res shows the server's message and keeps the screen open.
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        },null,productId,status);
    }


}
