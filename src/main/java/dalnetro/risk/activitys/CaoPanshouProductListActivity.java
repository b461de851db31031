/*
 * Shows a paged, pull-to-refresh list of trader products fetched from the server, and lets the
 * user open a product's details or join it. A fetch from row 1 replaces the adapter, while a fetch
 * from a later row appends to it. Both kinds of result reach the UI through handler, which also
 * moves event-bus messages onto the thread the activity was created on. Each row shows the
 * trader's name and avatar, target and actual income, an issue number, and status-dependent dates,
 * day counts and progress. Joining opens an order screen for a result and keeps that row's holder,
 * so the result can mark its button as joined.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.models.CaoPanShouModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.views.CircleImageView;

/**
 * 操盘手产品列表.
 */
public class CaoPanshouProductListActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_subtitle)
    TextView tvSubtitle;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.tv_code)
    TextView tvCode;
    @Bind(R.id.tv_target_gains)
    TextView tvTargetGains;
    @Bind(R.id.layout_target_gains)
    RelativeLayout layoutTargetGains;
    @Bind(R.id.tv_actual_income)
    TextView tvActualIncome;
    @Bind(R.id.iv_flag)
    ImageView ivFlag;
    @Bind(R.id.tv_cycle)
    TextView tvCycle;
    @Bind(R.id.layout_top)
    LinearLayout layoutTop;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.tv_nodata)
    TextView tvNodata;

    /**
     * Created anew each time a non-empty first page arrives; load-more reads its row count and
     * appends to it, so it must exist before any load-more runs.
     */
    CaoPanshouProductListAdapter caoPanshouProductListAdapter;
    List<CaoPanShouModel> caoPanShouModels;
    View footerLayout;
    ProgressBar progressBar;

    /**
     * Page size sent as a string with every request.
     */
    String pagecount = "15";

    /**
     * Holder of the row whose join button was pressed last; it is set by setJoinButton and read in
     * onActivityResult.
     */
    BGAViewHolderHelper viewHolderHelper;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void initLayout() {
        tvTitle.setText("操盘手产品列表");
        ivBack.setOnClickListener(this);

        //ListView底部
        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer was inflated without a parent and is attached before any adapter is set. It
        // is shown while more rows load and hidden when they arrive or the request fails.
        myListView.addFooterView(footerLayout);

        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_dark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from row 1, so its result replaces the whole list.
                getCaoPanshouProductList("1");
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                // The next request starts one past the rows already shown, e.g. 15 rows loaded
                // gives from "16"; any value other than 1 is treated as an append.
                getCaoPanshouProductList(String.valueOf(caoPanshouProductListAdapter.getCount() + 1));
            }
        });


    }

    @Override
    protected void initLogic() {
        // The first load on entry is handled exactly like a refresh.
        getCaoPanshouProductList("1");
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {
        // The event type becomes the message code, so the event is handled in handleMessage on the
        // handler's thread rather than on the thread that delivered it.
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }

    /**
     * Created along with the activity, so it runs on the thread that built the activity. Codes 1
     * and 2 carry a page list in obj, and ACTION_FlOW_SUCCESS only redraws the rows already
     * present.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message){
            super.handleMessage(message);
            switch (message.what){
                case EventBusTag.ACTION_FlOW_SUCCESS:
                    caoPanshouProductListAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    caoPanShouModels = null;
                    caoPanShouModels = (List<CaoPanShouModel>) message.obj;
                    //取消刷新状态
                    if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // An empty or null first page leaves the current adapter and rows in place;
                    // otherwise a new adapter replaces the old one entirely.
                    if (caoPanShouModels != null && caoPanShouModels.size() > 0){
                        caoPanshouProductListAdapter = new CaoPanshouProductListAdapter(mActivity, R.layout.item_operatorproduct);
                        caoPanshouProductListAdapter.setDatas(caoPanShouModels);
                        myListView.setAdapter(caoPanshouProductListAdapter);
                    }
                    break;
                case 2:
                    caoPanShouModels = null;
                    caoPanShouModels = (List<CaoPanShouModel>) message.obj;
                    // The load spinner and footer are reset before the page is checked, so an
                    // empty page still ends loading and shows the no-more-data toast.
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (caoPanShouModels != null && caoPanShouModels.size() > 0){
                        caoPanshouProductListAdapter.addMoreDatas(caoPanShouModels);
                    }
                    else{
                        FrenchToast.with(mActivity).showText("没有更多数据啦");
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * 内部类 -- ListView的适配器.
     * 列表项布局文件item_operatorproduct.xml.
     */
    public class CaoPanshouProductListAdapter extends BGAAdapterViewAdapter<CaoPanShouModel> {

        public CaoPanshouProductListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        /**
         * Binds one row whose views may be recycled from another product, so click listeners are
         * reset before the branch for this product sets them again.
         */
        @Override
        protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final CaoPanShouModel model) {

            if (model != null){

                TextView nameView;    //文本视图
                ProgressBar cycleProgress;
                CircleImageView avatarView;
                ImageView flagView;

                /////////////////////////////////////////////
                //1.操盘手名称
                //2.头像及相关

                //操盘手名称
                nameView = viewHolderHelper.getView(R.id.tv_code);
                AppUtil.CustomShowUserName(mContext, nameView, model.getUname(), model.getUid(), true);
                //操盘手头像
                avatarView = viewHolderHelper.getView(R.id.iv_avatar);
                AppUtil.ClickUserIcon(mContext, model.getUid(), avatarView, true);

                /////////////////////////////////////////////
                //1.目标收益
                //2.实际收益（收益率）

                //目标收益
                TextView textTargetIncome = viewHolderHelper.getView(R.id.iv_target_income);
                AppUtil.setTargetIncomeText(mContext, textTargetIncome, model.getTarget());

                //实际收益
                TextView textActualIncome = viewHolderHelper.getView(R.id.iv_current_income);
                // Passes the rate unchanged, with 0 when the rate is zero, to the helper that
                // writes the income text and its colour.
                double actualIncome = 0;
                if (model.getRate() != 0){
                    actualIncome = model.getRate();
                }
                AppUtil.setTextColor(mContext, textActualIncome, actualIncome);
                // Issue numbers below 10 get a leading zero, e.g. name "7" shows "07期" and "12"
                // shows "12期"; the name must parse as an integer.
                viewHolderHelper.setText(R.id.btn_number, Integer.parseInt(model.getName()) < 10?"0" + model.getName() + "期":model.getName() + "期");

                /////////////////////////////////////////////
                //1.是我发布的
                //2.状态、按钮、时间文字

                //是我发布的则参与按钮为‘我发’
                viewHolderHelper.setOnClickListener(R.id.btn_status, null);
                // The listener left by a previous binding was cleared just above, and the button
                // is now also made non-clickable; only the not-joined branch gives it a listener
                // again.
                viewHolderHelper.getView(R.id.btn_status).setClickable(false);
                // Own products and joined products get the same disabled button style, and the
                // whole row opens the detail screen unless the status is 0.
                if (AppUtil.CheckIsMyPush(model.getId())){
                    viewHolderHelper.setBackgroundRes(R.id.btn_status, R.drawable.button_shape_unjoin)
                            .setText(R.id.btn_status, "我发");
                    viewHolderHelper.setOnClickListener(
                            R.id.layout_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //进入操盘手详情
                                    if (model.getStatus() != 0) {
                                        openCaoPanShouDetail(model);
                                    }
                                }
                            }
                    );
                }
                //判断是否已经参与
                else if (AppUtil.checkIsJoin(model.getId())){
                    viewHolderHelper.setBackgroundRes(R.id.btn_status, R.drawable.button_shape_unjoin)
                            .setText(R.id.btn_status, "已参与");
                    viewHolderHelper.setOnClickListener(
                            R.id.layout_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //进入操盘手详情
                                    if (model.getStatus() != 0) {
                                        openCaoPanShouDetail(model);
                                    }
                                }
                            }
                    );
                }
                //未参与
                else{
                    // For products the user has not joined, the row itself gets no click action;
                    // only the button responds.
                    viewHolderHelper.setOnClickListener(R.id.layout_item, null);
                    viewHolderHelper.setBackgroundRes(R.id.btn_status, R.drawable.button_shape_join)
                            .setText(R.id.btn_status, "参与");
                    viewHolderHelper.setOnClickListener(R.id.btn_status, new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            //未登录
                            if (!Remember.getBoolean("isUser", false)){
                                // Without the stored login flag the user is sent to log in, and
                                // nothing is ordered.
                                startActivity(new Intent(mActivity, LoginActivity.class));
                            }
                            //正常登录
                            else {
                                Intent intent = new Intent(mActivity, OrderActivity.class);
                                // Packs this product as the single owned fund of a UserInfo for
                                // the order screen, carrying the product id, price, target and
                                // cycle.
                                UserInfo userInfo = new UserInfo();
                                userInfo.setName(model.getUname());
                                List<UserInfo.Fund.Own> owns = new ArrayList<>();
                                UserInfo.Fund fund = new UserInfo.Fund();
                                UserInfo.Fund.Own own = new UserInfo.Fund.Own();
                                own.setId(model.getId());
                                own.setPrice(model.getPrice());
                                own.setTarget(model.getTarget());
                                own.setCycle(model.getCycle());
                                owns.add(own);
                                fund.setOwn(owns);
                                userInfo.setFund(fund);
                                intent.putExtra("userInfo", userInfo);
                                intent.putExtra("userId", model.getUid());
                                intent.putExtra("type", "操盘手产品");
                                intent.putExtra("position", 0);
                                // Request code 1 pairs with the check in onActivityResult; the
                                // holder is stored right after, so that result can restyle this
                                // row's button.
                                startActivityForResult(intent, 1);
                                setJoinButton(viewHolderHelper);
                            }
                        }
                    });
                }

                //TextView（状态文字、时间文字）
                //ImageView（状态图标）
                //ProgressBar（最大值、进度）
                switch (model.getStatus()){
                    // Status -1, and any status other than 0 or 1, leaves the flag, dates and
                    // progress as the recycled views last held them.
                    case -1:
                        break;
                    //待操盘
                    case 0:
                        flagView = viewHolderHelper.getView(R.id.iv_flag);
                        flagView.setImageDrawable(getResources().getDrawable(R.drawable.baoming));
                        // The date text is cut from the digits of start, e.g. start 12345678 gives
                        // "34-56"; start must have at least six digits.
                        viewHolderHelper.setText(R.id.tv_push_day, "预计操盘日期" + String.valueOf(model.getStart()).substring(2, 4) + "-" + String.valueOf(model.getStart()).substring(4, 6))
                                .setText(R.id.tv_count_day, "总天数" + model.getCycle())
                                .setText(R.id.tv_run_day, "待运行");
                        break;
                    //操盘中
                    case 1:
                        flagView = viewHolderHelper.getView(R.id.iv_flag);
                        flagView.setImageDrawable(getResources().getDrawable(R.drawable.caopan));
                        // Days come from the day difference since start, e.g. cycle 30 and a
                        // difference of 12 give 18 days left and 12 days run.
                        viewHolderHelper.setText(R.id.tv_push_day, "操盘日期" + String.valueOf(model.getStart()).substring(2, 4) + "-" + String.valueOf(model.getStart()).substring(4, 6))
                                .setText(R.id.tv_count_day, "还剩" + (model.getCycle() - AppUtil.getDayDifference(model.getStart())) + "天")
                                .setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifference(model.getStart()) + "天");
                        cycleProgress = viewHolderHelper.getView(R.id.progressBar);
                        // The bar uses the cycle as its maximum; with the same numbers the
                        // progress is 12 of 30 and the secondary progress is 18.
                        cycleProgress.setMax(model.getCycle());
                        cycleProgress.setProgress(AppUtil.getDayDifference(model.getStart()));
                        cycleProgress.setSecondaryProgress(model.getCycle() - AppUtil.getDayDifference(model.getStart()));
                        break;
                }
            }
        }
    }

    /**
     * 联网获取列表.
     */
    public void getCaoPanshouProductList(final String from){
        // Fetches one page starting at "from" with pagecount rows; failures stop the refresh or
        // load spinner.
        ApiUtils.getInstance().send(mActivity, 24690, new AsyncHttpResponseHandler() {

            // Decodes the body as UTF-8 JSON into a product list and sends it to handler with code
            // 1 when from is 1 and code 2 otherwise. A decode or parse error is only printed, and
            // no message is sent.
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    Gson gson = new Gson();
                    Message msg = new Message();
                    if (Integer.parseInt(from) ==1) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                    List<CaoPanShouModel> list = gson.fromJson(result, new TypeToken<List<CaoPanShouModel>>() {}.getType());
                    msg.obj = list;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoading(false);
                }
                // The footer is hidden as well, so a failed load-more leaves no progress row at
                // the end of the list.
                footerLayout.setVisibility(View.GONE);
                FrenchToast.with(mActivity).showText("网络请求失败");
            }
        }, null, from, pagecount);
    }


    /**
     * 打开操盘手详情
     * @param model
     */
    public void openCaoPanShouDetail(CaoPanShouModel model){
        // Copies the product's fields into a UserInfo.Fund.Use and passes it under the extra
        // "model"; no result is expected back from the detail screen.
        Intent intent = new Intent(mActivity, MyBuyCaoPanShouDetail.class);
        UserInfo.Fund.Use mOwn = new UserInfo.Fund.Use();
        mOwn.setId(model.getId());
        mOwn.setName(model.getName());
        mOwn.setUid(model.getUid());
        mOwn.setAccount(model.getAccount());
        mOwn.setStatus(model.getStatus());
        mOwn.setCycle(model.getCycle());
        mOwn.setTarget(model.getTarget());
        mOwn.setStart(model.getStart());
        mOwn.setRate(model.getRate());
        intent.putExtra("model", mOwn);
        startActivity(intent);
    }

    /**
     * 参与按钮回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the order screen opened with request 1 counts as joined; the
        // stored holder's button is then restyled and its listener removed.
        if (requestCode == 1 && resultCode == 1){
            viewHolderHelper.setBackgroundRes(R.id.btn_status, R.drawable.button_shape_unjoin)
                    .setText(R.id.btn_status, "已参与");
            viewHolderHelper.setOnClickListener(R.id.btn_status, null);
        }
    }

    /**
     * 获取参与按钮
     * @param viewHolderHelper
     */
    public void setJoinButton(BGAViewHolderHelper viewHolderHelper){
        // Keeps only the latest holder, so a second join started before the first result arrives
        // replaces the first one.
        this.viewHolderHelper = viewHolderHelper;
    }
}
