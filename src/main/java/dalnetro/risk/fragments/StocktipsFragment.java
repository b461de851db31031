/*
 * Shows one stock's list of tip records in a pull-to-load-more list, fetched page by page.
 * initLogic requests page 1, and each later load asks from the adapter's size plus one. getKitList
 * parses the JSON response into KitHistoryModel lists and posts them to handler. The handler
 * either builds a new adapter (first page) or appends to it, then posts the list's full height on
 * the event bus. KitProductListAdapter fills each row from its status and purchase state, sending
 * taps to openKitDetail, showTip, the login screen or the order screen.
 */
package dalnetro.risk.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MyBuyKitDetailActivity;
import dalnetro.risk.activitys.OrderActivity;
import dalnetro.risk.models.KitHistoryModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;

import me.drakeet.materialdialog.MaterialDialog;

public class StocktipsFragment extends BaseFragment {
    @Bind(R.id.my_listView)
    ListView myListView;
    /**
     * Created only in the handler when the first page has rows; onLoad and the 0x0002 and 0x1003
     * cases all use it and assume it already exists.
     */
    KitProductListAdapter kitProductListAdapter;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.tv_nodata)
    TextView tvNodata;
    List<KitHistoryModel> kitHistoryModels;
    String stockCode;
    /**
     * Footer row holding the load-more progress bar; shown when a load starts and hidden on any
     * reply.
     */
    View footerLayout;
    ProgressBar progressBar;
    int from = 1;
    /**
     * Page size sent with every request, so each load-more asks for up to 20 records.
     */
    int count = 20;


    /**
     * Runs the UI work for replies that getKitList posts from its HTTP callback: 0x0001 for the
     * first page, 0x0002 for later pages, 0x1003 to redraw rows already shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0x0001:
                    // The first page always replaces the adapter, so rows from a previous
                    // first-page load are not kept.
                    kitHistoryModels = null;
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    if (kitHistoryModels != null && kitHistoryModels.size() > 0) {
                        kitProductListAdapter = new KitProductListAdapter(mActivity, R.layout.item_user_kit);
                        kitProductListAdapter.setDatas(kitHistoryModels);
                        myListView.setAdapter(kitProductListAdapter);
                        // Posts the height the list needs for all its rows under
                        // ACTION_SETTING_HEGIHT1, so a listener can size the container around this
                        // non-scrolling list.
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_SETTING_HEGIHT1, null, "", AppUtil.getListViewHeightBasedOnChildren(myListView));
                    } else {
                        // With no records, a fixed height of 500 is posted, and the no-data text
                        // replaces the whole refresh layout, so no further load-more can start.
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_SETTING_HEGIHT1, null, "", 500);
                        mRefreshLayout.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    break;

                case 0x0002:
                    kitHistoryModels = null;
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    // The loading flag and footer are reset before looking at the data, so an
                    // empty page still ends the load.
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (kitHistoryModels != null && kitHistoryModels.size() > 0) {
                        // Appends to the existing adapter. This requires that a non-empty first
                        // page was loaded, since only that creates kitProductListAdapter.
                        kitProductListAdapter.addMoreDatas(kitHistoryModels);
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_SETTING_HEGIHT1, null, "", AppUtil.getListViewHeightBasedOnChildren(myListView));
                    } else {
                        FrenchToast.with(mActivity).showText("没有更多数据啦");
                    }
                    break;

                case 0x1003:
                    kitProductListAdapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    /**
     * args must hold a "stockCode" string; initLayout reads it through getArguments without a null
     * check.
     */
    public static StocktipsFragment getInstance(Bundle args) {
        StocktipsFragment fragment = new StocktipsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_stocktips;
    }

    @Override
    protected void initLayout() {
        stockCode = getArguments().getString("stockCode");

        // The footer is attached to the list here, before the handler ever calls setAdapter.
        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        myListView.addFooterView(footerLayout);

        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        //  bottom
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                // The next page starts one past the rows held. For example, after one full page of
                // 20 rows, getKitList(21) is requested.
                int kitCount = kitProductListAdapter.getCount();
                int fm = kitCount + 1;
                getKitList(fm);
            }
        });
    }

    @Override
    protected void initLogic() {
        getKitList(1);
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * from picks the reply type: exactly 1 means a first load, and any other value means an
     * append. stockCode, from and count go as string parameters of request 24661.
     */
    public void getKitList(final int from) {
        ApiUtils.getInstance().send(mActivity, 24661, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    Gson gson = new Gson();
                    Message message = new Message();
                    // The HTTP callback only parses and hands off; all view changes happen when
                    // handler processes the message.
                    if (from == 1) {
                        message.what = 0x0001;
                    } else {
                        message.what = 0x0002;
                    }
                    message.obj = gson.fromJson(new String(responseBody, "utf-8"), new TypeToken<List<KitHistoryModel>>() {
                    }.getType());
                    handler.sendMessage(message);

                } catch (Exception e) {
                    // A parse or decoding error only prints the stack trace, so no message reaches
                    // the handler.
                    e.printStackTrace();
                }

            }

            // Failures end loading, hide the footer and tell the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mRefreshLayout.setLoading(false);
                footerLayout.setVisibility(View.GONE);
                FrenchToast.with(mActivity).showText("加载失败");
            }
        }, null, stockCode, String.valueOf(from), String.valueOf(count));
    }

    public class KitProductListAdapter extends BGAAdapterViewAdapter<KitHistoryModel> {

        public KitProductListAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final KitHistoryModel model) {
            // substring(2) drops the first two characters of the stock code; "ab123456" would show
            // as "123456". The target rate is high times 100, truncated to an int, so 0.157 shows
            // as "15%".
            viewHolderHelper
                    .setText(R.id.tv_code, model.getStock().substring(2))
                    .setText(R.id.tv_name, model.getSname())
                    .setText(R.id.tv_zan, model.getUp() + "")
                    .setText(R.id.tv_huifu, model.getReply() + "")
                    .setText(R.id.tv_target_rate, (int) (model.getHigh() * 100) + "%")
                    .setOnClickListener(R.id.layout_tab2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setOnClickListener(R.id.layout_tab3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            // Any non-zero status is treated as finished, with the change measured from price1 to
            // price2; zero is treated as running, with the change measured from price1 to the
            // current price.
            if (model.getStatus() != 0) {//已结束
                // The rate passed for colouring is relative: price1 10 and price2 11 give (11 -
                // 10) / 10 = 0.1.
                AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_current_rate), (model.getPrice2() - model.getPrice1()) / model.getPrice1());
                viewHolderHelper
                        .setText(R.id.tv_run_day, "实际运行" + AppUtil.getDayDifferenceByLong(model.getTime1(), model.getTime2()) + "天")
                        .setText(R.id.tv_count_day, "总天数" + model.getCycle() + "天")
                        .setText(R.id.tv_push_day, "发布日期" + String.valueOf(AppUtil.getYMD(model.getTime1())).substring(2, 4) + "-" + String.valueOf(AppUtil.getYMD(model.getTime1())).substring(4, 6));
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifferenceByLong(model.getTime1(), model.getTime2()));
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(AppUtil.getDayDifferenceByLong(model.getTime1(), model.getTime2()));
                viewHolderHelper.setVisibility(R.id.btn_buy, View.GONE);
                viewHolderHelper.setVisibility(R.id.flag, View.VISIBLE);
                viewHolderHelper
                        .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//底层详情
                                openKitDetail(model);
                            }
                        })
                        .setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTip(model.getText());
                            }
                        });
                // Only statuses -1, 1 and 2 set a flag image; any other non-zero status keeps
                // whatever background the recycled flag view had.
                switch (model.getStatus()) {
                    case -1:
                        viewHolderHelper.setBackgroundRes(R.id.flag, R.drawable.failure);
                        break;
                    case 1:
                        viewHolderHelper.setBackgroundRes(R.id.flag, R.drawable.success);
                        break;
                    case 2:
                        viewHolderHelper.setBackgroundRes(R.id.flag, R.drawable.profit);
                        break;
                }

            } else {//进行中
                AppUtil.setTextColor(mContext, (TextView) viewHolderHelper.getView(R.id.tv_current_rate), (model.getPrice() - model.getPrice1()) / model.getPrice1());
                viewHolderHelper
                        .setText(R.id.tv_run_day, "已运行" + AppUtil.getDayDifferenceByLong(model.getTime1()) + "天")
                        .setText(R.id.tv_count_day, "还剩" + (model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime1())) + "天")
                        .setText(R.id.tv_push_day, "发布日期" + String.valueOf(AppUtil.getYMD(model.getTime1())).substring(2, 4) + "-" + String.valueOf(AppUtil.getYMD(model.getTime1())).substring(4, 6));
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setMax(model.getCycle());
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setProgress(AppUtil.getDayDifferenceByLong(model.getTime1()));
                ((ProgressBar) viewHolderHelper.getView(R.id.progressBar)).setSecondaryProgress(model.getCycle() - AppUtil.getDayDifferenceByLong(model.getTime1()));
                viewHolderHelper.setVisibility(R.id.flag, View.GONE);
                viewHolderHelper.setVisibility(R.id.btn_buy, View.VISIBLE);
                // The buy button's listener is cleared and the button made unclickable first, so
                // rows the user published or bought do not keep a buy handler from a recycled row.
                // Setting a listener again in the last branch makes the button clickable once
                // more.
                viewHolderHelper.setOnClickListener(R.id.btn_buy, null);
                viewHolderHelper.getView(R.id.btn_buy).setClickable(false);
                // Published by the user or already bought: the button is styled as inactive, and
                // the row and first tab open the detail screen and the tip text.
                if (AppUtil.CheckKitIsMyPush(model.getId())) {
                    viewHolderHelper
                            .setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_unjoin)
                            .setText(R.id.btn_buy, "我发")
                            .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//底层详情
                                    openKitDetail(model);
                                }
                            })
                            .setOnClickListener(R.id.layout_tab1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTip(model.getText());
                                }
                            });
                } else if (AppUtil.checkIsBuy(model.getId())) {
                    viewHolderHelper
                            .setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_unjoin)
                            .setText(R.id.btn_buy, "已购")
                            .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//底层详情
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
                    // Not yet bought: the row and first tab get no listeners, so neither the
                    // detail nor the tip is reachable. Coin 0 is labelled as free and any other
                    // amount as paid.
                    if (model.getCoin() == 0) {
                        viewHolderHelper
                                .setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_join)
                                .setText(R.id.btn_buy, "免费购")
                                .setOnClickListener(R.id.layout_item, null)
                                .setOnClickListener(R.id.layout_tab1, null);
                    } else {
                        viewHolderHelper
                                .setBackgroundRes(R.id.btn_buy, R.drawable.button_shape_join)
                                .setText(R.id.btn_buy, "付费购")
                                .setOnClickListener(R.id.layout_item, null)
                                .setOnClickListener(R.id.layout_tab1, null);
                        // Paid tips hide the stock: only characters 2–4 of the code are kept, so
                        // "ab123456" shows "123XXX", and the name is replaced by "XXX".
                        viewHolderHelper
                                .setText(R.id.tv_code, model.getStock().substring(2, 5) + "XXX")
                                .setText(R.id.tv_name, "XXX");
                    }

                    viewHolderHelper.setOnClickListener(R.id.btn_buy, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//购买代码

                            // Without the "isUser" flag (false by default), the tap only opens the
                            // login screen; nothing is ordered.
                            if (!Remember.getBoolean("isUser", false)) {
                                startActivity(new Intent(mActivity, LoginActivity.class));
                            } else {
                                Intent intent = new Intent(mActivity, OrderActivity.class);
                                // Builds a UserInfo holding one plan with a single Own entry for
                                // this tip (id, coin price, target and cycle) as the order
                                // screen's input, with position 0 pointing at that entry.
                                UserInfo info = new UserInfo();
                                info.setName(model.getUname());
                                List<UserInfo.Plan.Own> ownList = new ArrayList<>();
                                UserInfo.Plan plan = new UserInfo.Plan();
                                UserInfo.Plan.Own own = new UserInfo.Plan.Own();
                                own.setId(model.getId());
                                own.setPrice(model.getCoin());
                                own.setTarget(model.getHigh());
                                own.setCycle(model.getCycle());
                                ownList.add(own);
                                plan.setOwn(ownList);
                                info.setPlan(plan);
                                intent.putExtra("userInfo", info);
                                intent.putExtra("userId", model.getUser());
                                intent.putExtra("type", "个股锦囊");
                                intent.putExtra("position", 0);
                                startActivity(intent);
                            }


                        }
                    });

                }
            }

        }
    }


    /**
     * Copies the tip's fields into a Plan.Use and passes it to the detail screen as the "model"
     * extra. This is reached only from rows that are finished, published by the user or already
     * bought.
     */
    public void openKitDetail(KitHistoryModel model) {
        UserInfo.Plan.Use use = new UserInfo.Plan.Use();
        use.setId(model.getId());//锦囊id
        use.setUid(model.getUser());//用户ID
        use.setTime(model.getTime1());//开始投资时间
        use.setStock(model.getStock());//代码
        use.setSname(model.getSname());//名称
        use.setTip(model.getText());//诊断文字
        use.setOprice(model.getPrice1());//开始时价格
        use.setCycle(model.getCycle());//周期
        use.setTarget(model.getHigh());//目标涨幅
        use.setCprice(model.getPrice());//现价
        use.setUp(model.getUp());
        use.setReply(model.getReply());
        Intent intent = new Intent(mActivity, MyBuyKitDetailActivity.class);
        intent.putExtra("model", use);
        startActivity(intent);
    }

    /**
     * Shows the tip text in a dialog whose only button closes it.
     */
    public void showTip(String tip) {
        final MaterialDialog materialDialog = new MaterialDialog(mActivity);
        materialDialog
                .setMessage(tip)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }


}
