/*
 * Shows one user's product summary on a profile tab: the fund's count, win and rate values, a list
 * of products the user runs, and a list of other users' products the user joined. initLayout reads
 * userId and a serialized UserInfo from the arguments. Only when both the info and its fund are
 * present does it fill the header and both lists through initProduct. Each list row is built by an
 * inner adapter that wires taps to the login, order, detail or other-profile screens, with login
 * checked through the "isUser" flag in Remember. Event-bus notices of type ACTION_FlOW_SUCCESS
 * pass through a Handler to redraw the own-products list.
 */
package dalnetro.risk.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import dalnetro.risk.R;
import dalnetro.risk.activitys.CommonHistoryActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MyBuyCaoPanShouDetail;
import dalnetro.risk.activitys.OrderActivity;
import dalnetro.risk.activitys.StarOperatorActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.views.CircleImageView;

/**
 * 用户详情-操盘手或基金
 */
public class UserTab2Fragment extends BaseFragment implements View.OnClickListener{

    @Bind(R.id.textView31)
    TextView textView31;
    @Bind(R.id.tv_product_count)
    TextView tvProductCount;
    @Bind(R.id.textView32)
    TextView textView32;
    @Bind(R.id.tv_win_rate)
    TextView tvWinRate;
    @Bind(R.id.textView33)
    TextView textView33;
    @Bind(R.id.tv_nhsy)
    TextView tvNhsy;
    @Bind(R.id.my_listView1)
    ListView myListView1;
    @Bind(R.id.layout_nodata1)
    RelativeLayout layoutNodata1;
    @Bind(R.id.imageView12)
    ImageView imageView12;
    @Bind(R.id.layout_history2)
    RelativeLayout layoutHistory2;
    @Bind(R.id.layout_his1)
    RelativeLayout layoutHis1;
    @Bind(R.id.iv_arrows2)
    ImageView ivArrows2;
    @Bind(R.id.iv_search_caopanshou)
    TextView ivSearchCaopanshou;
    @Bind(R.id.my_listView2)
    ListView myListView2;
    @Bind(R.id.layout_nodata2)
    RelativeLayout layoutNodata2;
    @Bind(R.id.imageView2)
    ImageView imageView1;
    @Bind(R.id.layout_history)
    RelativeLayout layoutHistory;
    @Bind(R.id.layout_his2)
    RelativeLayout layoutHis2;
    @Bind(R.id.layout_1)
    RelativeLayout layout_1;
    @Bind(R.id.layout_2)
    ImageView layout_2;

    /**
     * Created in initProduct only when the user's own list is non-empty; otherwise it stays null.
     */
    OwnFundAdapter ownFundAdapter;
    String userId;//用户id

    /**
     * Deserialized from the "userInfo" argument. When it is null, no product data is filled in and
     * the layout keeps its defaults.
     */
    UserInfo userInfo;

    /**
     * Set by setJoinButton to the row helper of the last join button tapped.
     */
    BGAViewHolderHelper viewHolderHelper;

    /**
     * Attaches the given bundle as arguments. initLayout later reads "userId" and "userInfo" from
     * it through getArguments, so the bundle must not be null.
     */
    public static UserTab2Fragment getInstance(Bundle bundle){
        UserTab2Fragment userTab2Fragment = new UserTab2Fragment();
        userTab2Fragment.setArguments(bundle);
        return userTab2Fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_usertab2;
    }

    /**
     * Uses the bound views, so it depends on binding having already run. Registers this fragment
     * as the click listener for both history rows and the search view, then reads the arguments.
     * The product section is filled only when userInfo and its fund are both non-null.
     */
    @Override
    protected void initLayout() {
        layoutHis1.setOnClickListener(this);
        layoutHis2.setOnClickListener(this);
        ivSearchCaopanshou.setOnClickListener(this);

        userId = getArguments().getString("userId");
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");

        if (userInfo!=null){
            if (userInfo.fund!=null){
                initProduct();
            }

        }
    }


    @Override
    protected void initLogic() {

    }

    /**
     * Forwards the event to handler, with the event type as msg.what and the model as obj. The
     * handling therefore runs on the handler's thread rather than the caller's, which matters
     * because it touches the list adapter.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the fragment. Only ACTION_FlOW_SUCCESS is handled; other message types fall
     * through and are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case EventBusTag.ACTION_FlOW_SUCCESS:
                    // ownFundAdapter stays null when the user owns no products, so the refresh is
                    // skipped in that case.
                    if (ownFundAdapter!=null){
                        ownFundAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Both history rows send a logged-out user to LoginActivity. Otherwise they open
     * CommonHistoryActivity for userId, and differ only in the "from" extra ("gofund" or
     * "gufund"). The search view opens StarOperatorActivity without any login check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_his1://操盘手历史
                if (!Remember.getBoolean("isUser",false)){
                    startActivity(new Intent(mActivity,LoginActivity.class));
                }else{
                    Intent intent = new Intent(mActivity, CommonHistoryActivity.class);
                    intent.putExtra("from","gofund");
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
                break;
            case R.id.layout_his2://基金历史
                if (!Remember.getBoolean("isUser",false)){
                    startActivity(new Intent(mActivity,LoginActivity.class));
                }else{
                    Intent intent = new Intent(mActivity, CommonHistoryActivity.class);
                    intent.putExtra("from","gufund");
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }

                break;
            case R.id.iv_search_caopanshou:
                startActivity(new Intent(mActivity, StarOperatorActivity.class));
                break;
        }
    }

    /**
     * Requires userInfo and its fund to be non-null, as initLayout checks. The count is shown as
     * plain text, while win and rate go through AppUtil.setTextColor. Each list is given its
     * adapter and then sized to its rows through AppUtil.setListViewHeightBasedOnChildren; a null
     * or empty list is hidden instead.
     */
    public void initProduct(){
        tvProductCount.setText(""+userInfo.getFund().getCount());
        AppUtil.setTextColor(mActivity,tvWinRate,userInfo.getFund().getWin());
        AppUtil.setTextColor(mActivity,tvNhsy,userInfo.getFund().getRate());

        //该用户操盘手操作
        if (userInfo.fund.getOwn()!=null&&userInfo.fund.getOwn().size()>0){
            ownFundAdapter = new OwnFundAdapter(mActivity,R.layout.item_operatorproduct);
            ownFundAdapter.setDatas(userInfo.getFund().getOwn());
            myListView1.setAdapter(ownFundAdapter);
            AppUtil.setListViewHeightBasedOnChildren(myListView1);
        }else{
            myListView1.setVisibility(View.GONE);
        }

        //该用户参与其他操盘手
        if (userInfo.fund.getUse()!=null&&userInfo.fund.getUse().size()>0){
            UsedFundAdapter usedFundAdapter = new UsedFundAdapter(mActivity,R.layout.item_operatorproduct1);
            usedFundAdapter.setDatas(userInfo.getFund().getUse());
            myListView2.setAdapter(usedFundAdapter);
            AppUtil.setListViewHeightBasedOnChildren(myListView2);
        }else{
            // With no joined products, layout_1 and layout_2 are hidden along with the list.
            layout_1.setVisibility(View.GONE);
            layout_2.setVisibility(View.GONE);
            myListView2.setVisibility(View.GONE);
        }

    }

    /**
     * Rows for products the profile user runs. Every row shows that profile user's name and
     * avatar, taken from userInfo and userId, not from a per-product owner.
     */
    public class OwnFundAdapter extends BGAAdapterViewAdapter<UserInfo.Fund.Own>{
        public OwnFundAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(final BGAViewHolderHelper viewHolderHelper, final int position,final UserInfo.Fund.Own model) {
            if (model!=null){
                final int status = model.getStatus();

                AppUtil.CustomShowUserName(mContext, (TextView)viewHolderHelper.getView(R.id.tv_code),userInfo.getName(),userId,true);
                AppUtil.ClickUserIcon(mContext,userId, (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar),true);
                // A null target or rate is shown as 0.
                AppUtil.setTargetIncomeText(mContext, (TextView) viewHolderHelper.getView(R.id.iv_target_income),model.getTarget()!=null?(double)model.getTarget():0);
                AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.iv_current_income),model.getRate()!=null?(double)model.getRate():0);

                // The name must parse as an int, or parseInt throws. Values below 10 get a leading
                // zero, so "3" shows as 03期 and "12" as 12期.
                viewHolderHelper.setText(R.id.btn_number,Integer.parseInt(model.getName())<10?"0"+model.getName()+"期":model.getName()+"期");

                if (AppUtil.CheckIsMyPush(model.getId())){
                    viewHolderHelper
                            .setBackgroundRes(R.id.btn_status, R.drawable.button_shape_unjoin)
                            .setText(R.id.btn_status, "我发");
                    viewHolderHelper.setOnClickListener(R.id.layout_item,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.getStatus()!=0)
                                openCaoPanshouDetail(model);
                        }
                    });
                }else{
                    if (AppUtil.checkIsJoin(model.getId())){
                        viewHolderHelper
                                .setBackgroundRes(R.id.btn_status, R.drawable.button_shape_unjoin)
                                .setText(R.id.btn_status, "已参与");
                        viewHolderHelper.setOnClickListener(R.id.layout_item,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (model.getStatus()!=0)
                                    openCaoPanshouDetail(model);
                            }
                        });
                    }else{
                        viewHolderHelper
                                .setBackgroundRes(R.id.btn_status, R.drawable.button_shape_join)
                                .setText(R.id.btn_status, "参与");

                        viewHolderHelper.setOnClickListener(R.id.btn_status, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Remember.getBoolean("isUser",false)){
                                    startActivity(new Intent(mActivity,LoginActivity.class));
                                }else{
                                    Intent intent = new Intent(mActivity, OrderActivity.class);
                                    intent.putExtra("userInfo",userInfo);
                                    intent.putExtra("userId",userId);
                                    intent.putExtra("type","操盘手产品");
                                    intent.putExtra("position", position);
                                    startActivityForResult(intent,1);
                                    // Records this row's helper after the order screen has been
                                    // launched.
                                    setJoinButton(viewHolderHelper);
                                }
                            }
                        });
                    }
                }

                // Status -1, and any value other than 0 or 1, leaves the flag, date texts and
                // progress bar untouched.
                switch (status){
                    case -1: //-1全部
                        break;
                    case 0: //0报名
                        ((ImageView) viewHolderHelper.getView(R.id.iv_flag)).setImageDrawable(getResources().getDrawable(R.drawable.baoming));
                        // The date shows characters 2–3 and 4–5 of the decimal string of start, so
                        // start needs at least six digits; a start of 12345678 shows 34-56.
                        viewHolderHelper.setText(R.id.tv_push_day, "预计操盘日期" + String.valueOf(model.getStart()).substring(2, 4) + "-" + String.valueOf(model.getStart()).substring(4, 6))
                                .setText(R.id.tv_count_day,"总天数"+model.getCycle())
                                .setText(R.id.tv_run_day, "待运行");
                        break;
                    case 1: //1操盘
                        ((ImageView) viewHolderHelper.getView(R.id.iv_flag)).setImageDrawable(getResources().getDrawable(R.drawable.caopan));

                        // With cycle 20 and AppUtil.getDayDifference(start) returning 5, the row
                        // reads 还剩15天 and 已运行5天. The bar then gets max 20, progress 5 and
                        // secondary progress 15.
                        viewHolderHelper.setText(R.id.tv_push_day,"操盘日期"+String.valueOf(model.getStart()).substring(2, 4) + "-" + String.valueOf(model.getStart()).substring(4, 6))
                                .setText(R.id.tv_count_day,"还剩"+(model.getCycle()-AppUtil.getDayDifference(model.getStart()))+"天")
                                .setText(R.id.tv_run_day,"已运行"+AppUtil.getDayDifference(model.getStart())+"天");

                        ((ProgressBar)viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
                        ((ProgressBar)viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifference(model.getStart()));
                        ((ProgressBar)viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle()-AppUtil.getDayDifference(model.getStart()));
                        break;
                }
            }
        }
    }

    /**
     * Rows for other users' products that this user joined. Name, avatar and the row tap all use
     * the product's own uid, and the tap opens UserDeatilsActivity with flag 1 for that user,
     * without a login check.
     */
    public class UsedFundAdapter extends BGAAdapterViewAdapter<UserInfo.Fund.Use> {

        public UsedFundAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserInfo.Fund.Use model) {
            if (model!=null){
                AppUtil.CustomShowUserName(mContext, (TextView)viewHolderHelper.getView(R.id.tv_name), model.getUname(), model.getUid(), true);
                AppUtil.ClickUserIcon(mContext, model.getUid(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar), true);
                // A null target or rate is shown as 0, as in OwnFundAdapter.
                AppUtil.setTargetIncomeText(mContext, (TextView) viewHolderHelper.getView(R.id.tv_target_income), model.getTarget()!=null?model.getTarget():0);
                AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_current_income), model.getRate()!=null?model.getRate():0);

                viewHolderHelper.setText(R.id.btn_number,model.getName()+"期")
                        .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserDeatilsActivity.class);
                        intent.putExtra("userId",model.getUid());
                        intent.putExtra("flag", 1);
                        mContext.startActivity(intent);
                    }
                });

                // Only statuses 0 and 1 set the flag image; any other value keeps whatever image
                // the row already had.
                switch (model.getStatus()){
                    case 0:
                        ((ImageView)viewHolderHelper.getView(R.id.iv_flag)).setImageResource(R.drawable.baoming);//报名中
                        break;
                    case 1:
                        ((ImageView)viewHolderHelper.getView(R.id.iv_flag)).setImageResource(R.drawable.caopan);//已操盘
                        break;
                }
            }

        }
    }

    /**
     * Replaces any helper stored earlier.
     */
    public void setJoinButton(BGAViewHolderHelper viewHolderHelper){
        this.viewHolderHelper = viewHolderHelper;
    }

    /**
     * Copies the own product's fields into a new Use, with uid set to this profile's userId, and
     * passes it as the "model" extra. MyBuyCaoPanShouDetail therefore receives the same type that
     * joined products carry.
     */
    public void openCaoPanshouDetail(UserInfo.Fund.Own model){
        Intent intent = new Intent(mActivity, MyBuyCaoPanShouDetail.class);
        UserInfo.Fund.Use use = new UserInfo.Fund.Use();
        use.setId(model.getId());
        use.setName(model.getName());
        use.setUid(userId);
        use.setAccount(model.getAccount());
        use.setStatus(model.getStatus());
        use.setCycle(model.getCycle());
        use.setTarget(model.getTarget());
        use.setStart(model.getStart());
        use.setRate(model.getRate());
        intent.putExtra("model",use);
        startActivity(intent);
    }
}
