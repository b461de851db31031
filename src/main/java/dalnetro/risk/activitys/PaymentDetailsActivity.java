/*
 * Lists the user's coin transactions in pages of pageCount entries, with swipe-to-refresh at the
 * top and load-more at the bottom. getPaymentDetails sends a time cursor: "0" asks for the first
 * page, and any other value is the time of the last row already shown. The network callback parses
 * the JSON into a list and posts it to a Handler. On what 1 the handler replaces the adapter, on
 * what 2 it appends to it, and in each case it stops the matching spinner or footer.
 * PaymentDetailsAdapter renders each row with an icon and colour chosen by the sign of its move.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class PaymentDetailsActivity extends BaseActivity {

//nav
    @Bind(R.id.tv_navagtion)
    TextView tvNavagtion;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;

    @Bind(R.id.layout_line)
    ImageView layoutLine;

    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;

    @Bind(R.id.tv_data)
    TextView tvData;

    /**
     * Created on the first non-empty first-page reply and null until then. onLoad checks for this
     * before paging.
     */
    PaymentDetailsAdapter paymentDetailsAdapter;
    List<PaymentDetailsModel> paymentDetailsModels;
    /**
     * Shown while a further page is loading, and hidden when that page arrives or the request
     * fails.
     */
    ProgressBar progressBar;
    View footerLayout;

    /**
     * 每次加载的条目数
     */
    int pageCount = 20;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The shared list is replaced by whatever the message carries, which may be null. Both
            // branches below check for null and for emptiness.
            paymentDetailsModels = null;
            paymentDetailsModels = (List<PaymentDetailsModel>) msg.obj;
            switch (msg.what) {
                case 1:
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // An empty or null first page keeps the old adapter and its rows on screen
                    // instead of clearing them.
                    if (paymentDetailsModels != null && paymentDetailsModels.size() > 0) {
                        paymentDetailsAdapter = new PaymentDetailsAdapter(mActivity, R.layout.item_paymentdetails);
                        paymentDetailsAdapter.setDatas(paymentDetailsModels);
                        myListView.setAdapter(paymentDetailsAdapter);
                    }
                    break;
                case 2:
                    // The loading state and the footer are reset before the result is checked, so
                    // an empty page still ends the load-more spinner.
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (paymentDetailsModels != null && paymentDetailsModels.size() > 0) {
                        paymentDetailsAdapter.addMoreDatas(paymentDetailsModels);
                    } else {
                        FrenchToast.with(mActivity).showText("没有更多数据啦！");
                    }
                    break;
            }
        }
    };


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentDetailsActivity.this.finish();
            }
        });
        tvNavagtion.setText("金币流水");

        // Inflated without a parent and added as a list footer here, before the handler ever calls
        // setAdapter.
        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        myListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts from cursor "0", which sends the reply to the
                // replace branch.
                getPaymentDetails("0");
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // With no rows there is no last time to page from, so the load is cancelled and
                // the footer hidden.
                if (paymentDetailsAdapter == null || paymentDetailsAdapter.getCount() == 0) {
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    return;
                }
                footerLayout.setVisibility(View.VISIBLE);
                // The cursor is the time of the last row. For example, if the final row's time is
                // 1500, the request sends "1500" and its reply goes to the append branch.
                getPaymentDetails(String.valueOf(paymentDetailsAdapter.getItem(paymentDetailsAdapter.getCount() - 1).getTime()));
            }
        });
    }

    public class PaymentDetailsAdapter extends BGAAdapterViewAdapter<PaymentDetailsModel> {
        public PaymentDetailsAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, PaymentDetailsModel model) {
            if (null != model) {
                // A negative move picks the icon_zhi drawable; zero or positive picks icon_shou.
                if (model.getMove() < 0) {
                    viewHolderHelper.setImageDrawable(R.id.iv_flag, getResources().getDrawable(R.drawable.icon_zhi));
                } else {
                    viewHolderHelper.setImageDrawable(R.id.iv_flag, getResources().getDrawable(R.drawable.icon_shou));
                }
                viewHolderHelper.setText(R.id.tv_title, model.getType())
                        .setText(R.id.tv_time, AppUtil.strTime(model.getTime(), true))
                        .setText(R.id.tv_balance, "余额：" + (int) model.getHold());
                // A positive move gets an explicit plus sign, e.g. 5.0 shows as +5.0 in UpColor. A
                // negative value already carries its minus sign and uses DownColor. A move of
                // exactly 0 matches neither branch.
                if (model.getMove() > 0) {
                    viewHolderHelper.setText(R.id.tv_type, "+" + model.getMove()).setTextColorRes(R.id.tv_type, R.color.UpColor);
                } else if (model.getMove() < 0) {
                    viewHolderHelper.setText(R.id.tv_type, model.getMove() + "").setTextColorRes(R.id.tv_type, R.color.DownColor);
                }
            }
        }
    }

    @Override
    protected void initLogic() {
        getPaymentDetails("0");
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * One row of the transactions reply, filled by Gson from the JSON. time is the row's timestamp
     * and the paging cursor, move is the signed change, hold is the balance shown on the row, and
     * type is the title text.
     */
    public class PaymentDetailsModel {

        private long time;
        private double move;
        private double hold;
        private String type;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public double getMove() {
            return move;
        }

        public void setMove(double move) {
            this.move = move;
        }

        public double getHold() {
            return hold;
        }

        public void setHold(double hold) {
            this.hold = hold;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    //获取金币流水
    public void getPaymentDetails(final String time) {
        ApiUtils.getInstance().send(mActivity, 24676, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Gson gson = new Gson();
                    Message message = new Message();
                    // The request's own cursor, not the reply, picks the handler branch: "0" means
                    // replace (what 1), and anything else means append (what 2).
                    if (TextUtils.equals(time, "0")) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }

                    // The anonymous TypeToken subclass keeps the generic List element type, so
                    // Gson builds PaymentDetailsModel objects for the list.
                    message.obj = gson.fromJson(new String(responseBody, "utf-8"), new TypeToken<List<PaymentDetailsModel>>() {
                    }.getType());

                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures stop the refresh spinner and hide the loading footer.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                footerLayout.setVisibility(View.GONE);
            }
        }, null, time, String.valueOf(pageCount));
    }
}
