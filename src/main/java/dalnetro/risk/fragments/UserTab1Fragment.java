/*
 * Shows one trader's trading record inside a tab: the start date, monthly and overall rate, a
 * follow button, a 60-day rate curve with a comparison label, and the list of traders this one
 * follows. initLayout reads the trader id and a serialized UserInfo from the fragment arguments,
 * and it fills the views through initData only when that info has trade data. Taps go through
 * onClick, which sends users whose stored "isUser" flag is false to login and otherwise opens the
 * order, style or history screens with this trader's data. isfollow checks the user data cached
 * under "getUserData" to see whether the current user already follows the trader, and
 * onActivityResult switches the button to the followed state after a result from the order screen.
 */
package dalnetro.risk.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import dalnetro.risk.R;
import dalnetro.risk.activitys.GenSuiGaoshouActivity;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.OrderActivity;
import dalnetro.risk.activitys.TradeStyleActivity;
import dalnetro.risk.activitys.UserDeatilsActivity;
import dalnetro.risk.activitys.UserTradeDetailActivity;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.RateCurveView;

public class UserTab1Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Trader data taken from the arguments. It is also forwarded as an extra to the order and
     * history screens.
     */
    UserInfo userInfo;
    /**
     * Id of the trader shown. isfollow compares it with each follow's tid, and it is forwarded to
     * the order and history screens.
     */
    String userId;
    String res;
    @Bind(R.id.view)
    View view;
    @Bind(R.id.textView45)
    TextView textView45;
    @Bind(R.id.layout_my)
    RelativeLayout layoutMy;
    @Bind(R.id.linetop)
    View linetop;
    @Bind(R.id.tv_starttime)
    TextView tvStarttime;
    @Bind(R.id.textView59)
    TextView textView59;
    @Bind(R.id.tv_month_rate)
    TextView tvMonthRate;
    @Bind(R.id.textView60)
    TextView textView60;
    @Bind(R.id.tv_count_rate)
    TextView tvCountRate;
    @Bind(R.id.btn_flow)
    Button btnFlow;
    @Bind(R.id.layout_flow)
    RelativeLayout layoutFlow;
    @Bind(R.id.layout_header)
    LinearLayout layoutHeader;
    @Bind(R.id.ratecurve)
    RateCurveView ratecurve;
    @Bind(R.id.tv_vs)
    TextView tvVs;
    @Bind(R.id.btn_style)
    Button btnStyle;
    @Bind(R.id.btn_history)
    Button btnHistory;
    @Bind(R.id.line111)
    View line111;
    @Bind(R.id.iv_arrows1)
    ImageView ivArrows1;
    @Bind(R.id.iv_search_gaoshou)
    TextView ivSearchGaoshou;
    @Bind(R.id.my_listView1)
    ListView myListView1;
    @Bind(R.id.layout_nodata1)
    RelativeLayout layoutNodata1;
    @Bind(R.id.layout_flow_account)
    LinearLayout layoutFlowAccount;


    /**
     * args must carry "userId" and "userInfo". It must not be null, because initLayout reads
     * getArguments() without a check.
     */
    public static UserTab1Fragment getInstance(Bundle args) {
        UserTab1Fragment fragment = new UserTab1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        // The layout must contain every id the view binder looks up, or binding fails.
        return R.layout.fragment_usertab1;
    }

    @Override
    protected void initLayout() {

        userId = getArguments().getString("userId");
        DebugLog.e("userId" + userId);
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        // Without trade data the views keep their layout defaults and btnFlow gets no click
        // listener.
        if (userInfo != null && userInfo.getTrade() != null) {
            this.initData();
        }
        // btnFlow is not registered here; initData adds its listener only when the trader can be
        // followed.
        btnHistory.setOnClickListener(this);
        btnStyle.setOnClickListener(this);
        ivSearchGaoshou.setOnClickListener(this);

        // HTML font tags give the three parts of the label separate colours, and Html.fromHtml
        // turns them into styled text.
        String contentText1 = "<font color='#ff4b52'>近60日收益</font>" +
                "<font color='#999999'>vs</font>" +
                "<font color='#3f9ff1'>沪深300</font>";
        tvVs.setText(Html.fromHtml(contentText1));
    }

    @Override
    protected void initLogic() {
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    public void initData() {
        // The trade time is a long that AppUtil.getDataByLong formats as a date.
        tvStarttime.setText("开始交易日期 " + AppUtil.getDataByLong(userInfo.getTrade().getTime()));
        // A null monthly or overall rate is shown as 0, because unboxing the null would throw.
        AppUtil.setTextColor(mActivity, tvMonthRate, userInfo.getTrade().getMrate() != null ? userInfo.getTrade().getMrate() : 0);
        AppUtil.setTextColor(mActivity, tvCountRate, userInfo.getTrade().getRate() != null ? userInfo.getTrade().getRate() : 0);
        // An existing follow wins over the trade type: the button shows the followed label and,
        // having no listener, ignores taps.
        if(isfollow()){
            btnFlow.setText("已跟随");
        }else {
            // type: -1 隐藏跟随, 0 已跟满, 1 可跟随
            if (userInfo.getTrade().getType() == -1) {
                // Type -1 hides the whole follow area. A type other than -1, 0 or 1 leaves the
                // button as the layout defines it.
                layoutFlow.setVisibility(View.GONE);
            } else if (userInfo.getTrade().getType() == 0) {
                btnFlow.setText("已跟满");
            } else if (userInfo.getTrade().getType() == 1) {
                btnFlow.setText("跟随");
                btnFlow.setOnClickListener(this);
            }
        }
        //60日收益曲线
        if (userInfo.getTrade().getRates() != null) {
            // Each rate is cast to float for RateCurveView.setData, which also receives getRday().
            // With no rates the curve is left unset.
            float[] f = new float[userInfo.getTrade().getRates().length];
            for (int i = 0; i < userInfo.getTrade().getRates().length; i++) {
                f[i] = (float) userInfo.getTrade().getRates()[i];
            }
            ratecurve.setData(f, userInfo.getTrade().getRday());
        }
        //跟随列表
        if (userInfo != null && userInfo.getTrade() != null && userInfo.getTrade().getFollow() != null
                && userInfo.getTrade().getFollow().size() > 0) {
            MyGensuiGaoShouAdapter myGensuiGaoShouAdapter = new MyGensuiGaoShouAdapter(mActivity, R.layout.item_mygensuigaoshou);
            myGensuiGaoShouAdapter.setDatas(userInfo.getTrade().getFollow());
            myListView1.setAdapter(myGensuiGaoShouAdapter);
            AppUtil.setListViewHeightBasedOnChildren(myListView1);
        } else {
            // With no follows, both the separator and the follow section are hidden.
            line111.setVisibility(View.GONE);
            layoutFlowAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_gaoshou://找高手
                startActivity(new Intent(mActivity, GenSuiGaoshouActivity.class));
                break;
            case R.id.btn_flow://跟单
                // Every action except the search opens LoginActivity instead while the stored
                // "isUser" flag is false or absent.
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(mActivity, OrderActivity.class);
                    intent.putExtra("userInfo", userInfo);
                    intent.putExtra("userId", userId);
                    intent.putExtra("type", "跟随交易");
                    // Request code 1 is the code onActivityResult checks before marking the button
                    // followed.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.btn_style://风格
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else if (userInfo != null && userInfo.getTrade() != null) {
                    Intent intent1 = new Intent(mActivity, TradeStyleActivity.class);
                    // Runs only when userInfo and its trade are present; otherwise the tap does
                    // nothing.
                    intent1.putExtra("act", userInfo.getTrade().getId());
                    DebugLog.e("act" + userInfo.getTrade().getId());
                    startActivity(intent1);
                }
                break;
            case R.id.btn_history://战果
                // The intent is built before the login check and is dropped when the user is sent
                // to login.
                Intent intent2 = new Intent(mActivity, UserTradeDetailActivity.class);
                intent2.putExtra("userInfo", userInfo);
                intent2.putExtra("id", userId);
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    // The "isfollow" extra is true when the user already follows this trader.
                    // Otherwise it is true only when no price entry has a coin value above 0, or
                    // when the trade or its price list is null. A single entry with coin > 0 makes
                    // it false.
                    boolean isfollow = isfollow();
                    if (isfollow) {
                        intent2.putExtra("isfollow", isfollow);
                    } else {
                        boolean flage = true;
                        if (userInfo != null && userInfo.getTrade() != null && userInfo.getTrade().getPrice() != null) {
                            for (int i = 0; i < userInfo.getTrade().getPrice().size(); i++) {
                                if (userInfo.getTrade().getPrice().get(i).getCoin() > 0) {
                                    flage = false;
                                    break;
                                }
                            }
                            intent2.putExtra("isfollow", flage);
                        } else {
                            intent2.putExtra("isfollow", true);
                        }
                    }
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Returns true only when the cached current-user data lists a follow whose tid equals userId.
     * The local userInfo shadows the field: it is the logged-in user parsed from the "getUserData"
     * preference, not the trader shown. Any exception while parsing or comparing is printed and
     * leaves the result false, as does data that parses to null or lacks a follow list.
     */
    public boolean isfollow() {
        boolean flage = false;
        try {
            // The returned instance is discarded; parserJsontoT is called on the class.
            ApiUtils.getInstance();
            UserInfo userInfo = ApiUtils.parserJsontoT(UserInfo.class, Remember.getString("getUserData", ""));
            if (userInfo != null && userInfo.getTrade() != null && userInfo.getTrade().getFollow() != null) {
                for (UserInfo.Trade.Follow follow : userInfo.getTrade().getFollow()) {
                    if (follow.getTid().equals(userId)) {
                        flage = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flage;
    }


    //跟仓高手的的adapter
    public class MyGensuiGaoShouAdapter extends BGAAdapterViewAdapter<UserInfo.Trade.Follow> {

        /**
         * Kept so the row click listener can start UserDeatilsActivity from this context.
         */
        Context context;

        public MyGensuiGaoShouAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
            this.context = context;
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserInfo.Trade.Follow model) {
            // A null model leaves the row's views as they are.
            if (model != null) {
                AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_income), model.getRate());
                // Names longer than five characters are cut to the first five, so "abcdefg" shows
                // as "abcde".
                AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_code), model.getTname().length() > 5 ? model.getTname().substring(0, 5) : model.getTname(), model.getTid(), false);
                // The cast applies before the division, so the amount is truncated to an int and
                // then integer-divided. For example, 125000 gives 12 and 9999 gives 0, each shown
                // with the 万 suffix.
                viewHolderHelper.setText(R.id.tv_start_money, (int) model.getInit() / 10000 + "万")
                        .setText(R.id.tv_day, AppUtil.getDataByLong(model.getTime()))
                        .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UserDeatilsActivity.class);
                                intent.putExtra("userId", model.getTid());
                                // The row's tid is passed as userId along with flag 0.
                                intent.putExtra("flag", 0);
                                context.startActivity(intent);
                            }
                        });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Only result code 2 for request 1 from the order screen counts. The listener is removed
         // so that the followed button, like the one set in initData, no longer reacts to taps.
         if(requestCode==1&&resultCode==2){
             btnFlow.setOnClickListener(null);
             btnFlow.setText("已跟随");
         }
    }
}
