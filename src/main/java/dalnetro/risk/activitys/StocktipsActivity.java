/*
 * Shows a paged, pull-to-refresh list of KitHistoryModel entries for the stock code passed in the
 * launching intent. initLayout wires the back, refresh and load-more controls, initLogic asks for
 * the first page, and getKitList sends each request and queues the parsed list on handler. The
 * handler either replaces the adapter for the first page or appends to it for later pages.
 */
package dalnetro.risk.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.KitProductListAdapter;
import dalnetro.risk.models.KitHistoryModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.eventbus.EventBusModel;

/**
 * 个股锦囊列表
 */
public class StocktipsActivity extends BaseActivity {


    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.iv_back)
    ImageView ivBack;

    KitProductListAdapter kitProductListAdapter;

    List<KitHistoryModel> kitHistoryModels;
    int from = 1;
    /**
     * Page size sent with every request.
     */
    int count = 20;
    /**
     * Read from the "stockCode" intent extra and sent unchanged with each request; it is null if
     * the extra is absent.
     */
    String stockCode;

    View footerLayout;
    ProgressBar progressBar;


    @Override
    protected int getContentViewLayoutId() { return R.layout.activity_stocktips;  }

    @Override
    protected void initLayout() {
        tvTitle.setText("个股锦囊");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stockCode = getIntent().getStringExtra("stockCode");

        //footerLayout
        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        myListView.addFooterView(footerLayout);

        //RefreshLayout
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Position 1 marks a first-page response, so handler rebuilds the adapter; the
                // spinner is cleared right away rather than when data arrives.
                getKitList(1);
                mRefreshLayout.setRefreshing(false);
            }
        });
        //加载更多
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                // Asks for the item after the last loaded one: with 20 rows it sends 21. Requires
                // kitProductListAdapter, which only a non-empty first-page response creates.
                getKitList(kitProductListAdapter.getCount() + 1);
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
     * Requests KitHistoryModel entries from API 24661 starting at position from, with stockCode
     * and count. Success parses the UTF-8 body with Gson and queues it through sendMessage, with
     * code 1 for position 1 and code 2 otherwise, so handler runs it later on its own looper.
     */
    public void getKitList(final int from) {
        ApiUtils.getInstance().send(mActivity, 24661, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Gson gson = new Gson();
                    Message message=new Message();
                    if(from==1){
                        message.what=1;
                    }else{
                        message.what=2;
                    }
                    message.obj=gson.fromJson(new String(responseBody, "utf-8"), new TypeToken<List<KitHistoryModel>>() {
                    }.getType());
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only a load-more failure resets the footer and shows a toast; a failed first
                // page leaves the screen unchanged.
                if (from != 1) {
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    FrenchToast.with(mActivity).showText("加载失败");
                }
            }
        }, null, stockCode, String.valueOf(from), String.valueOf(count));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields once the base class's onCreate has finished.
        ButterKnife.bind(this);
    }

    /**
     * Bound to the looper of the thread that builds the activity, since no Looper is passed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    kitHistoryModels=null;
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    if (kitHistoryModels != null && kitHistoryModels.size()>0) {
                        kitProductListAdapter = new KitProductListAdapter(StocktipsActivity.this.mActivity, R.layout.item_stock_kit);
                        kitProductListAdapter.setDatas(kitHistoryModels);
                        myListView.setAdapter(kitProductListAdapter);
                    } else {
                        // A null or empty first page hides the whole refresh container, list
                        // included, instead of showing an empty list.
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    kitHistoryModels=null;
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    // Loading state and footer are reset before the result is checked, so they
                    // clear whether rows were added or not.
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if(kitHistoryModels!=null && kitHistoryModels.size()>0){
                        kitProductListAdapter.addMoreDatas(kitHistoryModels);
                    }else {
                        FrenchToast.with(mActivity).showText("没有更多数据啦");
                    }
                    break;
            }
        }
    };
}
