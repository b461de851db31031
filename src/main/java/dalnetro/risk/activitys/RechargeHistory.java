/*
 * Shows the withdrawal history. When the screen starts, it requests one page of records, from 1
 * with count 10. The response is parsed as a JSON array of RechargeHistoryModel and sent to a
 * Handler. If the list is non-empty, the Handler builds a RechargeAdapter and sets it on the
 * ListView. The adapter turns each record's status code into a label and shows the coin amount and
 * the formatted time1. Pull-to-refresh only hides the spinner after a second; it does not reload
 * data.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapterChat;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;

/**
 * 提现流水
 */
public class RechargeHistory extends BaseActivity {
    //返回按钮
    @Bind(R.id.iv_back)
    ImageView ivBack;
    //导航标题
    @Bind(R.id.tv_navagtion)
    TextView tvNavagtion;
    //导航栏
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    //线
    @Bind(R.id.layout_line)
    ImageView layoutLine;
    //流水列表
    @Bind(R.id.my_listView)
    ListView myListView;
    //刷新界面
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    //暂无数据
    @Bind(R.id.tv_data)
    TextView tvData;
    //传递的数据
    List<RechargeHistoryModel> rechargeHistoryModelList;

    //适配器
    RechargeAdapter rechargeAdapter;

    //起始值
    int from = 1;
    //数量
    int count = 10;

    @Override
    protected int getContentViewLayoutId() {
        // The layout is shared under the name activity_comment. The binder requires it to contain
        // every id bound above.
        return R.layout.activity_comment;
    }

    @Override
    protected void initLayout() {

        tvNavagtion.setText("提现流水");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //添加刷新控件
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_dark);
        // A refresh sends no request. It only clears the indicator 1000 ms later, so the list
        // keeps whatever was loaded first.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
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
        // Exactly one history request is made per screen start.
        getRechargeHistory();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.what is not checked, so the obj of every message is cast to the list. This is an
            // unchecked generic cast.
            rechargeHistoryModelList = (List<RechargeHistoryModel>) msg.obj;
            // A null or empty list leaves the ListView with no adapter. tvData is not changed
            // here.
            if (rechargeHistoryModelList != null && rechargeHistoryModelList.size() > 0) {
                // Each delivered list gets a new adapter, which replaces any earlier one instead
                // of appending to it.
                rechargeAdapter = new RechargeAdapter(mActivity, R.layout.item_rechargehistory);
                rechargeAdapter.setDatas(rechargeHistoryModelList);
                myListView.setAdapter(rechargeAdapter);
            }
        }

    };

    /**
     * 提现明细适配器
     */
    public class RechargeAdapter extends BGAAdapterViewAdapterChat<RechargeHistoryModel> {

        public RechargeAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, RechargeHistoryModel model) {
            // The label defaults to empty text for codes other than 0, -1, 1 and 2. Those codes
            // map to applied, cancelled, processing and completed.
            String status = "";
            if (model.getStatus() == 0) {
                status = "申请";
            } else if (model.getStatus() == -1) {
                status = "已取消";
            } else if (model.getStatus() == 1) {
                status = "处理中";
            } else if (model.getStatus() == 2) {
                status = "已完成";
            }
            // The pay and time2 fields are not shown. time1 is formatted by AppUtil.getDataByLong.
            viewHolderHelper
                    .setText(R.id.tv_money, model.getCoin() + "")
                    .setText(R.id.tv_status, status)
                    .setText(R.id.tv_time, AppUtil.getDataByLong(model.getTime1()));
        }

    }

    //查询提现流水
    public void getRechargeHistory() {

        // from and count go out as "1" and "10". Neither value changes anywhere, so only this
        // first page is ever requested.
        ApiUtils.getInstance().send(mActivity, 24680,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            Gson gson = new Gson();
                            Message message = new Message();
                            // The TypeToken keeps the generic element type, so Gson builds
                            // RechargeHistoryModel objects rather than generic maps. The body must
                            // be a top-level JSON array.
                            message.obj = gson.fromJson(new String(responseBody, "utf-8"), new TypeToken<List<RechargeHistoryModel>>() {
                            }.getType());
                            handler.sendMessage(message);

                        } catch (Exception e) {
                            // Parse errors are only printed and no message is sent, so the list
                            // stays empty.
                            e.printStackTrace();
                        }

                    }

                    // Request failures are ignored without user feedback.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                }, null, String.valueOf(from), String.valueOf(count));
    }


    /**
     * Gson fills these fields by matching JSON keys to the field names. time1 is formatted for
     * display, and status is mapped to a label in the adapter.
     */
    public class RechargeHistoryModel {

        private long time1;
        private int coin;//金币数
        private double pay;//现金num
        private int status;//状态
        private long time2;

        public long getTime1() {
            return time1;
        }

        public void setTime1(long time1) {
            this.time1 = time1;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public double getPay() {
            return pay;
        }

        public void setPay(double pay) {
            this.pay = pay;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTime2() {
            return time2;
        }

        public void setTime2(long time2) {
            this.time2 = time2;
        }

    }

}
