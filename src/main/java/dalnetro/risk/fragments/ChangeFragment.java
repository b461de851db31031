/*
 * Shows a paged list of stocks that the user can reverse in order by tapping a text view, reload
 * by pulling, and extend by loading more at the end. Every load goes through getStockSort, which
 * chains two ApiUtils calls: a price page request, then a name request for the codes in that page.
 * The page then either replaces the list ("Refresh") or is appended to it ("Load"). PriceUpSort
 * holds the current direction and is read by the tap, pull and load handlers. stockModelListall
 * mirrors the adapter's rows so that duplicates across pages can be removed from both.
 */
package dalnetro.risk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.activitys.StockDetailActivity;
import dalnetro.risk.adapters.ChangeAdapter;
import dalnetro.risk.models.StockModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;

import org.json.JSONArray;

public class ChangeFragment extends BaseFragment {
    /**
     * Page size, sent as the last argument of each price page request.
     */
    private int PageCount = 15;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.tv_change)
    TextView tvChange;
    @Bind(R.id.iv_up)
    ImageView ivUp;
    @Bind(R.id.iv_down)
    ImageView ivdown;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.my_progressBar)
    ProgressBar myProgressBar;
    View footerLayout;
    List<StockModel> stockModelList;
    ChangeAdapter changeAdapter;
    ProgressBar progressBar;
    /**
     * Every row currently shown, in adapter order. It is kept in step with the adapter so that an
     * index returned by removeDuplicateWithOrder also identifies the adapter row.
     */
    List<StockModel> stockModelListall = new ArrayList<>();

    public static ChangeFragment getInstance(Bundle bundle) {
        ChangeFragment changeFragment = new ChangeFragment();
        changeFragment.setArguments(bundle);
        return changeFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_change;
    }

    @Override
    protected void initLayout() {
        // A tap flips the direction and refetches from offset 0, clearing the rows and showing the
        // progress bar until the name request ends. Example: after initLogic PriceUpSort is true
        // (descending), so a tap sets it false, asks for asc=true and shows the down arrow; the
        // next tap asks for asc=false with the up arrow.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockModelList != null) {
                    stockModelList.clear();
                }
                if (changeAdapter != null) {
                    changeAdapter.setDatas(null);
                }
                myProgressBar.setVisibility(View.VISIBLE);
                if (PriceUpSort) {//升序
                    PriceUpSort = false;
                    getStockSort(true, 0, "Refresh");
                    ivUp.setVisibility(View.GONE);
                    ivdown.setVisibility(View.VISIBLE);
                } else {
                    PriceUpSort = true;
                    getStockSort(false, 0, "Refresh");
                    ivUp.setVisibility(View.VISIBLE);
                    ivdown.setVisibility(View.GONE);
                }

            }
        });
        // The footer is added here, before the refresh callback sets any adapter, which older
        // ListView versions require for footer views.
        footerLayout = mActivity.getLayoutInflater().inflate
                (R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        myListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        // Pull to refresh keeps the current direction. PriceUpSort true means the last request
        // used asc=false, so the same order is asked for again from offset 0.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (PriceUpSort) {
                    getStockSort(false, 0, "Refresh");
                } else {
                    getStockSort(true, 0, "Refresh");
                }
            }
        });
        // Uses the adapter's row count as the start offset; for example, 15 rows shown asks for
        // rows from 15. It needs changeAdapter, which only a successful refresh creates.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                if (PriceUpSort) {
                    getStockSort(false, changeAdapter.getCount(), "Load");
                } else {
                    getStockSort(true, changeAdapter.getCount(), "Load");
                }
            }
        });
        // Passes the tapped row's name and code to the detail screen under "stockname" and
        // "stockCode".
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StockDetailActivity.class);
                intent.putExtra("stockname", changeAdapter.getItem(position).getName());
                intent.putExtra("stockCode", changeAdapter.getItem(position).getCode());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initLogic() {
        // The first load is descending. PriceUpSort is set to true to record that, since the
        // handlers use it as the inverse of asc.
        getStockSort(false, 0, "Refresh");
        PriceUpSort = true;
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }
    /**
     * Always the opposite of the asc value last requested: false goes with an ascending list.
     */
    private boolean PriceUpSort = false;//false 升序,start从0开始
    /**
     * Fetches PageCount rows from startNo in the given direction, then their names. It applies
     * them by status, which should be "Refresh" or "Load"; any other value updates neither the
     * list nor the indicators.
     */
    public void getStockSort(final boolean asc, final int startNo, final String status) {
        ApiUtils.getInstance().send(mActivity, 24580, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {

                    String codes = "";
                    final List<StockModel> pageList = new ArrayList<>();
                    String str = new String(bytes, "utf-8");
                    DebugLog.e("getStockSort:" + str);
                    try {
                        // Each element holds ten values: code, close, open, price, high, low, buy,
                        // sell, an integer amount and money. Codes are joined for the name
                        // request, e.g. rows A, B, C give "A,B,C". A parse error silently ends the
                        // loop but keeps the rows already read.
                        JSONArray ja = new JSONArray(str);
                        stockModelList = pageList;
                        synchronized (pageList) {
                            for (int j = 0; j < ja.length(); j++) {
                                StockModel stockModel = new StockModel();
                                JSONArray arr = ja.getJSONArray(j);
                                stockModel.setCode(arr.getString(0));
                                stockModel.setClose((float) arr.getDouble(1));
                                stockModel.setOpen((float) arr.getDouble(2));
                                stockModel.setPrice((float) arr.getDouble(3));
                                stockModel.setHigh((float) arr.getDouble(4));
                                stockModel.setLow((float) arr.getDouble(5));
                                stockModel.setBuy((float) arr.getDouble(6));
                                stockModel.setSell((float) arr.getDouble(7));
                                stockModel.setAmount(arr.getInt(8));
                                stockModel.setMoney(arr.getDouble(9));
                                pageList.add(stockModel);
                                codes += (j == 0 ? "" : ",") + stockModel.getCode();
                            }

                        }
                    } catch (Exception e) {

                    }
                    // Names come back as an array matched to pageList by position, so they must
                    // arrive in the order of the codes sent.
                    ApiUtils.getInstance().send(mActivity, 24581, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            myProgressBar.setVisibility(View.GONE);
                            try {
                                String str = new String(bytes, "utf-8");
                                JSONArray jsonArray = new JSONArray(str);
                                for (int j = 0; j < pageList.size(); j++) {
                                    pageList.get(j).setName(jsonArray.getString(j));
                                }
                                // A refresh replaces both the mirror list and the adapter with
                                // this page, then stops the pull spinner.
                                if (status.equals("Refresh")) {
                                    stockModelListall.clear();
                                    stockModelListall.addAll(pageList);
                                    changeAdapter = new ChangeAdapter(mActivity, R.layout.item_opshare);
                                    changeAdapter.setDatas(pageList);
                                    myListView.setAdapter(changeAdapter);

                                    mRefreshLayout.setRefreshing(false);
                                } else if (status.equals("Load")) {
                                    // Appends to both lists, then removes one duplicate per pass.
                                    // Example: A,B,C plus page C,D gives A,B,C,C,D. The first pass
                                    // drops the earlier C at index 2 from both, leaving A,B,C,D,
                                    // and the next pass returns -1.
                                    stockModelListall.addAll(pageList);
                                    changeAdapter.addMoreDatas(pageList);
                                    //移除相同的item
                                    int index;
                                    while ((index = removeDuplicateWithOrder(stockModelListall)) != -1)
                                    changeAdapter.removeItem(index);
                                    mRefreshLayout.setLoading(false);
                                    footerLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            myProgressBar.setVisibility(View.GONE);
                            if (status.equals("Refresh")) {
                                mRefreshLayout.setRefreshing(false);
                            } else if (status.equals("Load")) {
                                mRefreshLayout.setLoading(false);
                                footerLayout.setVisibility(View.GONE);
                            }
                        }
                    }, new Object[]{codes}, "getStockName");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                myProgressBar.setVisibility(View.GONE);

                try {
                    // The response body may be null, so an empty string is logged in its place.
                    String str = bytes == null ? "" : new String(bytes, "utf-8");
                    DebugLog.e("getStockSort:" + str + throwable);
                    if (status.equals("Refresh")) {
                        mRefreshLayout.setRefreshing(false);
                    } else if (status.equals("Load")) {
                        mRefreshLayout.setLoading(false);
                        footerLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Object[]{".A", "rate", asc, startNo, PageCount}, "getPriceListPage");
    }
    //处理重复数据的merge方案
    public int removeDuplicateWithOrder(List<StockModel> resultsList) {
        // Stays -1 when no code repeats.
        int index=-1;
        // Removes the first row whose code reappears later and returns its former index, or -1
        // when every code is distinct. Each call removes at most one row and compares all pairs,
        // which is O(n²).
        for (int i = 0; i < resultsList.size(); i++) {
            for (int j = i + 1; j < resultsList.size(); j++) {
                if (resultsList.get(i).getCode().equals(resultsList.get(j).getCode())) {
                    resultsList.remove(i);
               return i;
                }
            }
        }

        return  index;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the activated state, not visibility.
        if (myProgressBar.isActivated()) {
            myProgressBar.setVisibility(View.GONE);
        }
    }
}
