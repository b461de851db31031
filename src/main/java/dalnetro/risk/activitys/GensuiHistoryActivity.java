/*
 * Shows a user's trade history as a list grouped by stock, with pull-to-refresh and a load-more
 * button. getBargainHistory sends request 24625 for the user id taken from the intent, decodes the
 * JSON reply into stock entities and posts them to the main-thread handler. Message 1 replaces the
 * held list and message 2 appends to it, and in both cases the whole list is regrouped by
 * groupByStock and given to the adapter. The stockEntitys field is shared by the load-more offset,
 * the count label and the grouping.
 */
package dalnetro.risk.activitys;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.BargainHistoryAdapter;
import dalnetro.risk.models.BargainHistoryModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class GensuiHistoryActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_data)
    TextView tvNodata;
    @Bind(R.id.tv_navagtion)
    TextView tvNavagtion;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.tv_news)
    TextView tvNews;
    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.layout_top)
    RelativeLayout layoutTop;
    @Bind(R.id.layout_line)
    ImageView layout_line;

    /**
     * Offset of the first record for the initial load and for each pull-to-refresh; load-more
     * computes its own offset instead of using this field.
     */
    int start = 1;
    int count = 60;
    List<BargainHistoryModel.StockEntity> stockEntitys = new ArrayList<>();
    List<BargainHistoryModel> bargainHistoryModels;


    BargainHistoryAdapter bargainHistoryAdapter;
    String userId;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_comment;
    }


    @Override
    protected void initLayout() {
        tvMore.setOnClickListener(this);
        layout_line.setVisibility(View.GONE);
        layoutTop.setVisibility(View.VISIBLE);
        tvNavagtion.setText("历史成交");
        ivBack.setOnClickListener(this);
        userId = getIntent().getStringExtra("userId");
        getBargainHistory(start);


        //和listview进行关联
        mRefreshLayout.setChildView(myListView);

        //设置刷新时动画的颜色，可以设置多个
        //左上角圆圈颜色的循环，可以根据当前主题颜色进行设置，可以设置多个颜色
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        //设置刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from the first record, which makes the reply a type 1 message
                // that replaces the whole list.
                start = 1;
                getBargainHistory(start);
            }


        });


    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                // Load-more asks for the record after the last one held: with 60 entities loaded
                // it sends 61, and the handler treats that reply as an append because the offset
                // is not 1.
                getBargainHistory(stockEntitys == null ? 1 : stockEntitys.size() + 1);
                break;
        }

    }


    //获取历史成交列表
    public void getBargainHistory(int start) {
        // The arguments after the null are the user id, the start offset as text and a fixed batch
        // size of "60".
        ApiUtils.getInstance().send(mActivity, 24625, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message msg = new Message();
                    msg.what = 1;
                    // start here is this method's parameter, not the field, so a load-more call
                    // with 61 gives what 2 (append) and only an offset of 1 gives what 1
                    // (replace).
                    if (start == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }

                    // The body must be a JSON array of stock entities; a decoding error is only
                    // printed and posts no message to the handler.
                    msg.obj = gson.fromJson(str, new TypeToken<List<BargainHistoryModel.StockEntity>>() {
                    }.getType());
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures show a toast, and the handler stops a running refresh spinner.
                handler.sendEmptyMessage(-1);
            }
        }, null, userId, start + "", "60");
    }



    /**
     * Runs on the thread that created the activity, so all list and view updates happen there;
     * what -1 is a failure, 1 a first batch and 2 a further batch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    FrenchToast.with(mActivity).showText("数据出错啦！");
                    break;
                case 1:
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // The new list replaces the old one; a null or empty reply hides the list and
                    // shows the no-data text instead.
                    stockEntitys = null;
                    stockEntitys = (List<BargainHistoryModel.StockEntity>) msg.obj;
                    if (stockEntitys == null || stockEntitys.size() <= 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText("暂无历史成交记录");
                    } else {
                        //处理item
                        bargainHistoryModels = groupByStock(stockEntitys);
                        // A fresh adapter is built for every first batch, and tvNews shows the raw
                        // entity count, not the number of stock groups.
                        bargainHistoryAdapter = new BargainHistoryAdapter(mActivity, R.layout.item_bargainhistory);
                        tvNews.setText("最新" + stockEntitys.size() + "条");
                        bargainHistoryAdapter.setDatas(bargainHistoryModels);
                        myListView.setAdapter(bargainHistoryAdapter);

                    }
                    break;

                case 2:
                    List<BargainHistoryModel.StockEntity> stockEntityList = (List<BargainHistoryModel.StockEntity>) msg.obj;
                    if (stockEntityList == null || stockEntityList.size() <= 0) {
                        FrenchToast.with(mActivity).showText("没有更多数据！");

                    } else {
                        // New entities are appended and the whole combined list is regrouped, so a
                        // stock that appears in both batches ends up in one group; the existing
                        // adapter is reused with the new groups.
                        stockEntitys.addAll(stockEntityList);

                        tvNews.setText("最新" + stockEntitys.size() + "条");
                        bargainHistoryModels = null;
                        bargainHistoryModels = groupByStock(stockEntitys);
                        bargainHistoryAdapter.setDatas(bargainHistoryModels);

                    }


            }


        }
    };


    /**
     * 处理返回数据，分组
     */
    public List<BargainHistoryModel> groupByStock(List<BargainHistoryModel.StockEntity> datas) {
        // Groups entities by name, keeping the groups in the order each name first appears: for
        // names A, B, A it returns group A with entries 0 and 2, then group B with entry 1. Each
        // group takes its code from the first entity with that name. datas must hold at least one
        // element, which the handler checks before calling this.
        List<BargainHistoryModel> historyModels = new ArrayList<>();
        BargainHistoryModel historyModel = new BargainHistoryModel();
        historyModel.setName(datas.get(0).getName());
        historyModel.setCode(datas.get(0).getCode());
        historyModels.add(historyModel);
        for (int i = 0; i < datas.size(); i++) {
            if (hasStockIndex(historyModels, datas.get(i).getName()) == -1) {
                BargainHistoryModel new_historyModel = new BargainHistoryModel();
                new_historyModel.setName(datas.get(i).getName());
                new_historyModel.setCode(datas.get(i).getCode());
                historyModels.add(new_historyModel);
            }
        }

        //根据股票名称进行分组
        for (int i = 0; i < historyModels.size(); i++) {
            // Each group scans the whole input, so the cost is groups times entities;
            // TextUtils.equals treats two null names as equal, so entities without a name form a
            // single group.
            List<BargainHistoryModel.StockEntity> stockEntities = new ArrayList<>();
            for (int j = 0; j < datas.size(); j++) {
                if (TextUtils.equals(historyModels.get(i).getName(), datas.get(j).getName())) {
                    stockEntities.add(datas.get(j));
                }
            }
            historyModels.get(i).setEntities(stockEntities);
        }

        return historyModels;
    }


    //检查bargainHistoryModelList中是否有name的下标，没有则返回-1。如果存在则返回第一个下标
    public int hasStockIndex(List<BargainHistoryModel> bargainHistoryModelList, String name) {
        // Linear search that stops at the first matching name and returns -1 when none matches,
        // including for an empty list.
        int index = -1;
        for (int i = 0; i < bargainHistoryModelList.size(); i++) {
            if (TextUtils.equals(bargainHistoryModelList.get(i).getName(), name)) {
                index = i;
                break;
            }
        }

        return index;
    }

}
