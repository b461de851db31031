/*
 * Shows one user's kit summary and two kit lists, all read from the UserInfo in the fragment
 * arguments. initLayout registers the click handlers, stores userId and userInfo, and calls
 * initData only when a plan exists. initData fills the summary and builds OwnPlanAdapter for
 * running kits and UsedPlanAdapter for finished ones; paid finished kits are kept only when
 * checkIsBuyKit finds them in the cached profile. Row taps open the detail, tip, order or login
 * screens, and the like area posts through upKit. onEventAsync forwards events to mHandler, which
 * refreshes the running list after a purchase using the row helper saved by setButtonStatus.
 */
package dalnetro.risk.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.activitys.CommonHistoryActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MyBuyKitDetailActivity;
import dalnetro.risk.activitys.OrderActivity;
import dalnetro.risk.activitys.StockexpertActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;

import me.drakeet.materialdialog.MaterialDialog;

public class UserTab3Fragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.textView311)
    TextView textView311;
    @Bind(R.id.tv_kit_count)
    TextView tvKitCount;
    @Bind(R.id.textView322)
    TextView textView322;
    @Bind(R.id.tv_kitwin_rate)
    TextView tvKitwinRate;
    @Bind(R.id.textView333)
    TextView textView333;
    @Bind(R.id.tv_average_rise)
    TextView tvAverageRise;
    @Bind(R.id.my_listView1)
    ListView myListView1;
    @Bind(R.id.layout_nodata1)
    RelativeLayout layoutNodata1;
    @Bind(R.id.imageView13)
    ImageView imageView13;
    @Bind(R.id.layout_history3)
    RelativeLayout layoutHistory3;
    @Bind(R.id.layout_his1)
    RelativeLayout layoutHis1;
    /**
     * Read from the "userId" argument in initLayout, then passed along in the history, order and
     * detail intents.
     */
    String userId;
    @Bind(R.id.iv_arrows3)
    ImageView ivArrows3;
    @Bind(R.id.iv_search_ggzj)
    TextView ivSearchGgzj;
    @Bind(R.id.my_listView2)
    ListView myListView2;
    @Bind(R.id.layout_nodata2)
    RelativeLayout layoutNodata2;
    @Bind(R.id.imageView2)
    ImageView imageView1;
    @Bind(R.id.layout_history2)
    RelativeLayout layoutHistory2;
    @Bind(R.id.layout_his2)
    RelativeLayout layoutHis2;
    /**
     * Profile read from the "userInfo" argument. If it or its plan is null, none of the lists or
     * summary views are filled.
     */
    UserInfo userInfo;
    /**
     * Set only by initData when there are running kits; mHandler calls notifyDataSetChanged on it.
     */
    OwnPlanAdapter ownPlanAdapter;
    int num;
    /**
     * viewHolderHelper holds the row whose buy button was last tapped, stored through
     * setButtonStatus and read by mHandler.
     */
    BGAViewHolderHelper viewHolderHelper, viewHolderHelper1;
    @Bind(R.id.layout_1)
    RelativeLayout layout_1;
    @Bind(R.id.layout_2)
    ImageView layout_2;

    /**
     * args must carry a "userId" string and a serializable "userInfo". initLayout calls
     * getArguments() with no null check, so args must not be null.
     */
    public static UserTab3Fragment getInstance(Bundle args) {
        UserTab3Fragment fragment = new UserTab3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Names the layout whose ids the ViewBinder looks up, so the two must stay in step.
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_usertab3;
    }

    /**
     * Calls setOnClickListener on bound fields, so views must already be bound when this runs.
     */
    @Override
    protected void initLayout() {
        layoutHis1.setOnClickListener(this);
        layoutHis2.setOnClickListener(this);
        ivSearchGgzj.setOnClickListener(this);
        userId = getArguments().getString("userId");
        DebugLog.e("userId:" + userId);
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        // With no userInfo or no plan, initData is skipped and the views keep their layout
        // defaults.
        if (userInfo != null) {
            if (userInfo.getPlan() != null) {
                initData();
            }
        }

    }

    @Override
    protected void initLogic() {

    }

    /**
     * The event type becomes the Message's what and the model becomes its obj, so handleMessage
     * can switch on the type.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {
        mHandler.sendMessage(mHandler.obtainMessage(ebModel.getType(), ebModel));
    }

    /**
     * Both history rows need the stored "isUser" flag to be true and then open
     * CommonHistoryActivity with "goplan" or "guplan" as "from". Otherwise they open the login
     * screen. The search view opens StockexpertActivity without any login check.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.layout_his1://进入交易计划查看历史页面
                if (Remember.getBoolean("isUser", false)) {
                    intent = new Intent(mActivity, CommonHistoryActivity.class);
                    intent.putExtra("from", "goplan");
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_his2://进入个股锦囊查看历史页面
                if (Remember.getBoolean("isUser", false)) {
                    intent = new Intent(mActivity, CommonHistoryActivity.class);
                    intent.putExtra("from", "guplan");
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_search_ggzj://进入个股锦囊查询
                intent = new Intent(mActivity, StockexpertActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 填充数据
     */
    public void initData() {
        /**交易锦囊汇总**/
        tvKitCount.setText("" + userInfo.getPlan().getCount());
        // Win rate and average rise go through AppUtil.setTextColor, while tvKitCount is the only
        // summary view set with plain setText.
        AppUtil.setTextColor(mActivity, tvKitwinRate, userInfo.getPlan().getWin());
        AppUtil.setTextColor(mActivity, tvAverageRise, userInfo.getPlan().getRate());
        /**计划中的锦囊**/
        if (userInfo.getPlan().getOwn() != null && userInfo.getPlan().getOwn().size() > 0) {
            // The adapter is kept in a field so mHandler can refresh it later. The list's height
            // is set after setAdapter because the height helper measures the adapter's rows.
            ownPlanAdapter = new OwnPlanAdapter(mActivity, R.layout.item_user_kit);
            ownPlanAdapter.setDatas(userInfo.getPlan().getOwn());
            myListView1.setAdapter(ownPlanAdapter);
            AppUtil.setListViewHeightBasedOnChildren(myListView1);
        } else {
            // Only the list itself is hidden here; layoutNodata1 and the other views keep their
            // layout visibility.
            myListView1.setVisibility(View.GONE);
        }

        /**完成状态的锦囊**/
        if (userInfo.getPlan().getUse() != null && userInfo.getPlan().getUse().size() > 0) {
            //加载收费已购锦囊
            List<UserInfo.Plan.Use> use = new ArrayList<>();
            // Filtering runs on a copy, so the loop can index the original list without indexes
            // shifting. remove(Object) drops the matching element from the copy. Example: [free A,
            // paid B not bought, paid C bought] becomes [A, C].
            use.addAll(userInfo.getPlan().getUse());
            for (int i = 0; i < userInfo.getPlan().getUse().size(); i++) {
                // Kits priced 0.0 or less are always kept. Paid ones stay only when their id
                // appears in the cached profile's finished kits.
                if (userInfo.getPlan().getUse().get(i).getPrice() > 0.0) {
                    if (checkIsBuyKit(userInfo.getPlan().getUse().get(i).getId())) {

                    } else {
                        use.remove(userInfo.getPlan().getUse().get(i));
                    }
                }
            }
            UsedPlanAdapter usedPlanAdapter = new UsedPlanAdapter(mActivity, R.layout.item_user_buy_kit);
            usedPlanAdapter.setDatas(use);
            myListView2.setAdapter(usedPlanAdapter);
            AppUtil.setListViewHeightBasedOnChildren(myListView2);
        } else {
            // With no finished kits, both header views and the list are hidden together.
            layout_1.setVisibility(View.GONE);
            layout_2.setVisibility(View.GONE);
            myListView2.setVisibility(View.GONE);

        }
        // Returns the scroll view to the top once both list heights are set.
        scrollView.smoothScrollTo(0, 0);
    }

    //计划中的锦囊
    public class OwnPlanAdapter extends BGAAdapterViewAdapter<UserInfo.Plan.Own> {
        public OwnPlanAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        /**
         * Fills one running-kit row. Rows can be reused for other positions, so the buy button's
         * listener and clickability are reset before the three purchase-state branches set their
         * own.
         */
        @Override
        protected void
        fillData(final BGAViewHolderHelper viewHolderHelper, final int position, final UserInfo.Plan.Own model) {
            if (model != null) {
                // A null target is shown as 0.0.
                AppUtil.setTargetIncomeText(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_target_rate)), model.getTarget() != null ? model.getTarget() : 0.0);
                // The current return is (cprice - oprice) / oprice; for example, oprice 10.0 and
                // cprice 11.5 give 0.15.
                AppUtil.setTextColor(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_current_rate)), (model.getCprice() - model.getOprice()) / model.getOprice());
                AppUtil.openStockDetail(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_name)), model.getStock(), model.getSname());
                AppUtil.openStockDetail(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_code)), model.getStock(), model.getSname());
                // The code drops its first two characters, so "ab123456" shows "123456". Run and
                // remaining days both come from days since time; for example, cycle 30 with 12
                // days elapsed shows 已运行12天 and 还剩18天. The publish date joins characters 2–3 and
                // 4–5 of String.valueOf(getYMD(time)) with a hyphen.
                viewHolderHelper.setText(R.id.tv_code, model.getStock().substring(2))
                        .setText(R.id.tv_name, model.getSname())
                        .setText(R.id.tv_zan, "" + model.getUp())
                        .setText(R.id.tv_huifu, "" + model.getReply())
                        .setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifferenceByLong(model.getTime()) + "天")
                        .setText(R.id.tv_count_day, "还剩" + (model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime())) + "天")
                        .setText(R.id.tv_push_day, "发布日期" + String.valueOf(AppUtil.getYMD(model.getTime())).substring(2, 4) + "-" + String.valueOf(AppUtil.getYMD(model.getTime())).substring(4, 6))
                        .setOnClickListener(R.id.layout_tab2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes this row's tv_zan so upKit can update the count shown in
                                // the same row.
                                upKit(model, (TextView) viewHolderHelper.getView(R.id.tv_zan));
                            }
                        })
                        .setOnClickListener(R.id.layout_tab3, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifferenceByLong(model.getTime()));
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime()));
                // Cleared first because the reused row may still carry a buy listener from another
                // position.
                viewHolderHelper.setOnClickListener(R.id.btn_buy, null);
                viewHolderHelper.getView(R.id.btn_buy).setClickable(false);
                // There are three cases: the kit is the user's own (我发), already bought (已购), or
                // neither. Only the first two wire the row to openKitDetail and the tip area to
                // openTip.
                if (AppUtil.CheckKitIsMyPush(model.getId())) {
                    viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_unjoin)
                            .setText(R.id.btn_buy, "我发")
                            .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openKitDetail(model);
                                }
                            })
                            .setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openTip(model.getTip());
                                }
                            });
                } else if (AppUtil.checkIsBuy(model.getId())) {
                    //代表当前用户已经购买过件的
                    viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_unjoin)
                            .setText(R.id.btn_buy, "已购")
                            .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openKitDetail(model);
                                }
                            })
                            .setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openTip(model.getTip());
                                }
                            });
                } else {
                    // A price of 0 shows 免费购. A paid kit shows 付费购, masks the code to characters
                    // 2–4 plus "XXX" (so "ab123456" becomes "123XXX"), shows the name as "XXX",
                    // and removes both click handlers.
                    if (userInfo.getPlan().getOwn().get(position).getPrice() == 0) {
                        viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_join)
                                .setText(R.id.btn_buy, "免费购")
                                .setOnClickListener(R.id.layout_tab1, null);
                    } else {
                        viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_join)
                                .setText(R.id.btn_buy, "付费购")
                                .setOnClickListener(R.id.layout_tab1, null);
                        viewHolderHelper.setText(R.id.tv_code, model.getStock().substring(2, 5) + "XXX").setOnClickListener(R.id.tv_code, null);
                        viewHolderHelper.setText(R.id.tv_name, "XXX").setOnClickListener(R.id.tv_name, null);
                    }
                    // A logged-in user goes to OrderActivity with the full userInfo, userId and
                    // this row's position. This row's helper is then stored so mHandler can clear
                    // its buy listener when the purchase event arrives. Anyone else is sent to
                    // login.
                    viewHolderHelper.setOnClickListener(R.id.btn_buy, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            if (Remember.getBoolean("isUser", false)) {
                                intent = new Intent(mActivity, OrderActivity.class);
                                intent.putExtra("userInfo", userInfo);
                                intent.putExtra("userId", userId);
                                intent.putExtra("type", "个股锦囊");
                                intent.putExtra("position", position);
                                startActivity(intent);
                                setButtonStatus(viewHolderHelper);
                            } else {
                                intent = new Intent(mActivity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                }
            }
        }
    }

    //使用过的锦囊
    public class UsedPlanAdapter extends BGAAdapterViewAdapter<UserInfo.Plan.Use> {
        public UsedPlanAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        /**
         * Fills one finished-kit row with target, current return (the same formula as running
         * rows), code and name. Tapping the row opens UserDeatilsActivity for the kit's uid with
         * flag 2.
         */
        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserInfo.Plan.Use model) {
            if (model != null) {
                AppUtil.setTargetIncomeText(mContext,  ((TextView) viewHolderHelper.getView(R.id.tv_target_income)), model.getTarget());
                AppUtil.setTextColor(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_current_income)), (model.getCprice() - model.getOprice()) / model.getOprice());
                AppUtil.openStockDetail(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_name)), model.getStock(), model.getSname());
                AppUtil.openStockDetail(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_code)), model.getStock(), model.getSname());
                // As in running rows, the first two characters of the stock string are dropped.
                viewHolderHelper.setText(R.id.tv_code, model.getStock().substring(2))
                        .setText(R.id.tv_name, model.getSname());
                viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, UserDeatilsActivity.class);
                        intent.putExtra("userId", model.getUid());
                        intent.putExtra("flag", 2);
                        mActivity.startActivity(intent);
                    }
                });

            }
        }
    }

    /**
     * Handles the events forwarded by onEventAsync. Only ACTION_KIT_BUY_SUCCESS is acted on, and
     * every other type falls through.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 4099 is the event type, delivered through onEventAsync, that refreshes the list
                // after a purchase. Both ownPlanAdapter and viewHolderHelper must already be set.
                // If not, this throws a NullPointerException, for example when there are no running
                // kits or no buy button has been clicked.
                case EventBusTag.ACTION_KIT_BUY_SUCCESS:
                    //刷新锦囊列表并清除购买按钮的点击事件
                    ownPlanAdapter.notifyDataSetChanged();
                    // Clears only the buy listener of the row last stored by setButtonStatus.
                    viewHolderHelper.setOnClickListener(R.id.btn_buy, null);

                    break;
            }
        }
    };

    /**
     * Only records the helper and leaves the button itself unchanged.
     */
    public void setButtonStatus(BGAViewHolderHelper viewHolderHelper) {
        this.viewHolderHelper = viewHolderHelper;
    }

    /**
     * 点赞
     */
    public void upKit(final UserInfo.Plan.Own model, final TextView textView) {
        // Sends request type 24642 with the kit id as the final argument. On res 0 the count shows
        // model.getUp() + 1 and pops by scaling to double size and back over 500 ms. model itself
        // is not changed here.
        ApiUtils.getInstance().send(mActivity, 24642, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String resultJson = new String(responseBody, "utf-8");
                    ResultModel resultMode = ApiUtils.parserJsontoT(ResultModel.class, resultJson);
                    if(resultMode.getRes() == 0){
                        textView.setText(String.valueOf(model.getUp() + 1));
                        AnimatorSet animSet = new AnimatorSet();
                        animSet.setDuration(500);
                        animSet.playTogether(
                                ObjectAnimator.ofFloat(textView, "scaleX", 1, 2, 1),
                                ObjectAnimator.ofFloat(textView, "scaleY", 1, 2, 1));
                        animSet.start();
                    }else{
                        // Any other res shows the server's message as a toast.
                        FrenchToast.with(mActivity).showText(resultMode.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, model.getId());

    }

    /**
     * 打开锦囊详情
     */
    public void openKitDetail(UserInfo.Plan.Own model) {
        // Copies the running kit's fields into a Use, with uid set to this fragment's userId, so
        // the kit can travel under the "model" extra to MyBuyKitDetailActivity.
        UserInfo.Plan.Use use = new UserInfo.Plan.Use();
        use.setId(model.getId());
        use.setUid(userId);
        use.setTime(model.getTime());
        use.setStock(model.getStock());
        use.setSname(model.getSname());
        use.setTip(model.getTip());
        use.setOprice(model.getOprice());
        use.setCycle(model.getCycle());
        use.setTarget(model.getTarget());
        use.setCprice(model.getCprice());
        use.setUp(model.getUp());
        use.setReply(model.getReply());
        Intent intent = new Intent(mActivity, MyBuyKitDetailActivity.class);
        intent.putExtra("model", use);
        startActivity(intent);
    }

    //弹出锦囊内容对话框
    public void openTip(String tip) {
        // The dialog's only button dismisses it.
        final MaterialDialog materialDialog = new MaterialDialog(mActivity);
        materialDialog
                .setMessage(tip)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }).show();
    }


    /**
     * 判断当前用户是否购买过该当前锦囊
     * return true 购买过
     * return false 没有购买过
     */
    public boolean checkIsBuyKit(String id) {
        try {
            // Compares id with the finished kits of the profile cached as JSON under
            // "getUserData", not with this fragment's userInfo. A missing cache, a parse error, a
            // null plan or a null kit id all lead to false.
            UserInfo userInfo = ApiUtils.getInstance().parserJsontoT(UserInfo.class, Remember.getString("getUserData", ""));
            if (userInfo != null) {
                if (userInfo.getPlan() != null && userInfo.getPlan().getUse() != null) {
                    for (UserInfo.Plan.Use kit : userInfo.getPlan().getUse()) {
                        // Returns at the first kit whose id matches, so duplicate ids make no
                        // difference.
                        if (kit.getId().equals(id)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
