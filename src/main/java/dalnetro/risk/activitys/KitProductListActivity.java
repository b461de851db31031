/*
 * Shows a pull-to-refresh, load-more list of kit products fetched from the server, and lets the
 * user open, read or buy each one. getKitProductList sends a request with a start offset and the
 * page size held in count; its response handler parses the JSON into a KitHistoryModel list and
 * posts it to handler, which either replaces the adapter (start "1") or appends a page. Event-bus
 * events go through the same handler, where a buy-success event uses the row helper that
 * setButtonStatus stored on the last buy tap. KitProductListAdapter binds each row and picks the
 * buy button's label and listeners by whether the kit is the user's own, already bought, free or
 * paid.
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
import dalnetro.risk.models.KitHistoryModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;

import me.drakeet.materialdialog.MaterialDialog;

public class KitProductListActivity extends BaseActivity implements View.OnClickListener {

    KitProductListAdapter kitProductListAdapter;
    @Bind(R.id.layout_target_gains)
    RelativeLayout layoutTargetGains;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_subtitle)
    TextView tvSubtitle;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.tv_code)
    TextView tvCode;
    @Bind(R.id.tv_target_gains)
    TextView tvTargetGains;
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
    @Bind(R.id.tv_nodata)
    TextView tvNodata;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    /**
     * Page size sent as a string with every request, alongside the start offset.
     */
    String count = "15";
    List<KitHistoryModel> kitHistoryModels;
    /**
     * Footer row with a progress bar, shown only while a further page is being fetched.
     */
    View footerLayout;
    ProgressBar progressBar;
    /**
     * Row helper saved by the last successful buy tap, read when a buy-success event arrives.
     */
    BGAViewHolderHelper viewHolderHelper;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void initLayout() {
        tvTitle.setText("锦囊产品列表");
        ivBack.setOnClickListener(this);
        // The footer is inflated with no parent and added to the list here in initLayout, before
        // any adapter is set, which older ListView versions require for footer views.
        footerLayout = mActivity.getLayoutInflater().inflate(
                R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        myListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        // Pulling down always reloads from the first item, so the handler treats the result as a
        // fresh list.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getKitProductList("1");
            }
        });
        // Load-more starts after what the adapter already holds: with 15 rows loaded the request
        // starts at "16", and the handler appends the result.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                getKitProductList(String.valueOf(kitProductListAdapter.getCount() + 1));
            }
        });
        // Sets the gap between rows in pixels.
        myListView.setDividerHeight(15);
    }

    @Override
    protected void initLogic() {
        getKitProductList("1");
    }

    /**
     * Events can arrive off the main thread, so the event is posted to handler with its type as
     * the message code and handled there.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Requests one page of kit products starting at the 1-based position in from, with count as
     * the page size. Results reach the UI only through handler messages: code 1 when from is "1",
     * code 2 otherwise.
     */
    public void getKitProductList(final String from) {
        ApiUtils.getInstance().send(mActivity, 24691, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 and parsed as a JSON array of KitHistoryModel.
                    // Any exception, for example malformed JSON, is printed and no message is
                    // sent.
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message msg = new Message();
                    // Only a start of exactly 1 counts as a refresh, so "01" would also give code
                    // 1, while any other number, such as "16", gives code 2 (append).
                    if (Integer.parseInt(from) == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                    msg.obj = gson.fromJson(str, new TypeToken<List<KitHistoryModel>>() {
                    }.getType());
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the refresh spinner and load footer are stopped.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                footerLayout.setVisibility(View.GONE);
                FrenchToast.with(mActivity).showText("网络请求失败");
            }
        }, null, from, count);
    }

    /**
     * Created when the activity is constructed, so messages are handled on the activity's thread.
     * It takes code 1 (replace), code 2 (append) and the kit-buy-success event; any other event
     * type is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    kitHistoryModels = null;
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    // A refresh is reset only if the spinner is showing, since the first load from
                    // initLogic does not start one.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // A non-empty first page gets a brand-new adapter, which drops any pages
                    // appended before. An empty or null result leaves the current adapter and rows
                    // as they were.
                    if (kitHistoryModels != null && kitHistoryModels.size() > 0) {
                        kitProductListAdapter = new KitProductListAdapter(mActivity, R.layout.item_user_kit);
                        kitProductListAdapter.setDatas(kitHistoryModels);
                        myListView.setAdapter(kitProductListAdapter);
                    }
                    break;
                case 2:
                    kitHistoryModels = null;
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    // Loading state and footer are reset before the emptiness check, so both end
                    // whether or not rows were added.
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (kitHistoryModels != null && kitHistoryModels.size() > 0) {
                        kitProductListAdapter.addMoreDatas(kitHistoryModels);
                    } else {
                        FrenchToast.with(mActivity).showText("没有更多数据啦");
                    }
                    break;

                // Clears the buy listener on the row that started the purchase, then redraws the
                // list so the bound rows are rebuilt.
                case EventBusTag.ACTION_KIT_BUY_SUCCESS:
                    viewHolderHelper.setOnClickListener(R.id.btn_buy, null);
                    kitProductListAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * Called from a buy tap so that a later buy-success event can find that row's helper.
     */
    public void setButtonStatus(BGAViewHolderHelper viewHolderHelper) {
        this.viewHolderHelper = viewHolderHelper;
    }

    /**
     * Copies a kit's fields into a UserInfo.Plan.Use for the detail screen, renaming them on the
     * way: time1 to time, price1 to oprice, high to target, price to cprice and text to tip. The
     * result is passed under the "model" extra.
     */
    public void openKitDetail(KitHistoryModel model) {
        UserInfo.Plan.Use use = new UserInfo.Plan.Use();
        use.setId(model.getId());
        use.setUid(model.getUser());
        use.setTime(model.getTime1());
        use.setStock(model.getStock());
        use.setSname(model.getSname());
        use.setTip(model.getText());
        use.setOprice(model.getPrice1());
        use.setCycle(model.getCycle());
        use.setTarget(model.getHigh());
        use.setCprice(model.getPrice());
        use.setUp(model.getUp());
        use.setReply(model.getReply());
        Intent intent = new Intent(mActivity, MyBuyKitDetailActivity.class);
        intent.putExtra("model", use);
        startActivity(intent);
    }

    /**
     * Shows text in a dialog whose single button dismisses it.
     */
    public void showTip(String text) {
        final MaterialDialog materialDialog = new MaterialDialog(mActivity);
        materialDialog.setMessage(text)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Binds KitHistoryModel rows to R.layout.item_user_kit, routing clicks back to the activity's
     * openKitDetail, showTip and setButtonStatus.
     */
    public class KitProductListAdapter extends BGAAdapterViewAdapter<KitHistoryModel> {

        public KitProductListAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        /**
         * Because row views are reused, every listener and label that any branch sets is set or
         * cleared on every call; otherwise a recycled row would keep the previous kit's handlers.
         */
        @Override
        protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final KitHistoryModel model) {
            // The rate is (current - opening) / opening. For example, a price of 10 with price1 of
            // 8 gives 0.25. An opening price of 0 yields Infinity or NaN from float division.
            AppUtil.setTextColor(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_current_rate)),
                    (model.getPrice() - model.getPrice1()) / model.getPrice1());
            // Tapping the name or code opens the stock's detail; the paid, not-bought branch later
            // removes both listeners.
            AppUtil.openStockDetail(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_name)), model.getStock(), model.getSname());
            AppUtil.openStockDetail(mContext, ((TextView) viewHolderHelper.getView(R.id.tv_code)), model.getStock(), model.getSname());
            // The code shown drops the first two characters of the stock value, so "ab123456"
            // shows as "123456". The target is high times 100 cut to an int, so 0.25 shows "25%".
            // Days left is cycle minus days run, so a 30-day cycle after 12 days shows 12 run and
            // 18 left. The publish label joins characters 2–3 and 4–5 of the getYMD value with a
            // dash.
            viewHolderHelper.setVisibility(R.id.iv_avatar, View.VISIBLE)
                    .setText(R.id.tv_code, model.getStock().substring(2))
                    .setText(R.id.tv_name, model.getSname())
                    .setText(R.id.tv_zan, model.getUp() + "")
                    .setText(R.id.tv_huifu, model.getReply() + "")
                    .setText(R.id.tv_target_rate, (int) (model.getHigh() * 100) + "%")
                    .setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifferenceByLong(model.getTime1()) + "天")
                    .setText(R.id.tv_count_day, "还剩" + (model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime1())) + "天")
                    .setText(R.id.tv_push_day, "发布日期" +
                            String.valueOf(AppUtil.getYMD(model.getTime1())).substring(2, 4) + "-" +
                            String.valueOf(AppUtil.getYMD(model.getTime1())).substring(4, 6))
                    .setOnClickListener(R.id.layout_tab2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setOnClickListener(R.id.layout_tab3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the poster's profile, passing their id and flag 2.
                            Intent intent = new Intent(mContext, UserDeatilsActivity.class);
                            intent.putExtra("userId", model.getUser());
                            intent.putExtra("flag", 2);
                            mContext.startActivity(intent);
                        }
                    });


            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifferenceByLong(model.getTime1()));
            ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime1()));

            //判断是不是自己发的锦囊
            viewHolderHelper.setOnClickListener(R.id.btn_buy, null);
            // The buy button starts inert; only the branch for kits that are neither the user's
            // own nor bought attaches a listener to it again.
            viewHolderHelper.getView(R.id.btn_buy).setClickable(false);
            // Own and bought kits get the same unjoin style, differ only in label, and both open
            // the detail view on an item tap and the tip on a tab1 tap.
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
                                showTip(model.getText());
                            }
                        });
            }
            //购买过该锦囊
            else if (AppUtil.checkIsBuy(model.getId())) {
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
                                showTip(model.getText());
                            }
                        });
            } else {

                // A coin price of 0 is labelled free; both free and paid kits clear the item and
                // tab1 listeners so a reused row cannot open a detail that was not bought.
                if (model.getCoin() == 0) {
                    viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_join)
                            .setText(R.id.btn_buy, "免费购")
                            .setOnClickListener(R.id.layout_item, null)
                            .setOnClickListener(R.id.layout_tab1, null);

                } else {
                    // Paid, not-bought rows hide the name and keep only characters 2–4 of the
                    // stock value, so "ab123456" shows "123XXX", with the stock-detail taps
                    // removed.
                    viewHolderHelper.setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_join)
                            .setText(R.id.btn_buy, "付费购")
                            .setOnClickListener(R.id.layout_item, null)
                            .setOnClickListener(R.id.layout_tab1, null);
                    //未购买的首次显示
                    viewHolderHelper.setText(R.id.tv_code, model.getStock().substring(2, 5) + "XXX")
                            .setOnClickListener(R.id.tv_code, null)
                            .setText(R.id.tv_name, "XXX")
                            .setOnClickListener(R.id.tv_name, null);
                }
                // Setting a click listener also makes the button clickable again, undoing the
                // earlier setClickable(false).
                viewHolderHelper.setOnClickListener(R.id.btn_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing "isUser" flag counts as logged out and leads to the login
                        // screen instead of payment.
                        if (!Remember.getBoolean("isUser", false)) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            //付款
                            Intent intent = new Intent(mActivity, OrderActivity.class);
                            // Builds a UserInfo holding one plan entry carrying this kit's id,
                            // coin price, target and cycle, and passes it to the order screen with
                            // the poster's id.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setName(model.getUname());
                            List<UserInfo.Plan.Own> owns = new ArrayList<UserInfo.Plan.Own>();
                            UserInfo.Plan plan = new UserInfo.Plan();
                            UserInfo.Plan.Own own = new UserInfo.Plan.Own();
                            own.setId(model.getId());
                            own.setPrice(model.getCoin());
                            own.setTarget(model.getHigh());
                            own.setCycle(model.getCycle());
                            owns.add(own);
                            plan.setOwn(owns);
                            userInfo.setPlan(plan);
                            intent.putExtra("userInfo", userInfo);
                            intent.putExtra("userId", model.getUser());
                            intent.putExtra("type", "个股锦囊");
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            // Records this row only once the order screen has been started, so a
                            // later buy-success event updates the row that was tapped last.
                            setButtonStatus(viewHolderHelper);
                        }
                    }
                });
            }
        }
    }
}
