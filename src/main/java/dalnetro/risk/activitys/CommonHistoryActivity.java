/*
 * Shows one of three paged history lists on a single screen; the "from" intent extra chooses the
 * list, the query key (uid or oid) and where the user id comes from. initLayout sets the labels,
 * wires pull-to-refresh and load-more, and sends the first request. Each of the three get methods
 * sends a request through ApiUtils, parses the JSON reply with Gson and posts a Message to
 * handler. The message's what code marks a first page (1, 2, 3), a further page (11, 21, 31) or a
 * failure (-1). The handler then replaces or extends the adapter and resets the spinner and
 * footer, using the flag, adapter and list fields shared with the listeners.
 */
package dalnetro.risk.activitys;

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

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.MyCaoPanShouHistoryAdapter;
import dalnetro.risk.adapters.MyGaoshouHistoryAdapter;
import dalnetro.risk.adapters.MyKitHistoryAdapter;
import dalnetro.risk.models.CaoPanShouModel;
import dalnetro.risk.models.GenSuiHistoryModel;
import dalnetro.risk.models.KitHistoryModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class CommonHistoryActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.tv_code)
    TextView tvName;
    @Bind(R.id.tv_target_gains)
    TextView tvTargetGains;
    @Bind(R.id.layout_target_gains)
    RelativeLayout layoutTargetGains;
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
    @Bind(R.id.tv_subtitle)
    TextView tvSubtitle;
    @Bind(R.id.iv_qa)
    ImageView ivQa;

    /**
     * Nine values are handled: h1, h2, ofund, gofund, gufund, h3, oplan, goplan and guplan. Any
     * other value sets no labels and sends no request, and load-more ends at once because no
     * adapter is ever set.
     */
    String flag;//区别从哪个页面进入的

    /**
     * Only the adapter matching flag is ever created. It is rebuilt on each first-page result and
     * appended to on each later page.
     */
    MyGaoshouHistoryAdapter myGaoshouHistoryAdapter;
    MyCaoPanShouHistoryAdapter myCaoPanShouHistoryAdapter;
    MyKitHistoryAdapter myKitHistoryAdapter;
    /**
     * These hold only the most recent page received, not the whole list shown. The adapters keep
     * the accumulated rows.
     */
    List<GenSuiHistoryModel> genSuiHistoryModels;
    List<CaoPanShouModel> caoPanShouModels;
    List<KitHistoryModel> kitHistoryModels;

    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    /**
     * The footer holds a progress bar. It is shown while a further page loads and hidden when that
     * load ends.
     */
    ProgressBar progressBar;
    View footerLayout;

    int start = 1;
    /**
     * Page size sent with every request. A further page starts just after the rows already shown.
     */
    int count = 10;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.common_list_activity;
    }

    /**
     * flag must be read before the listeners can fire, because both listeners and the final switch
     * branch on it.
     */
    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        flag = getIntent().getStringExtra("from");
        footerLayout = mActivity.getLayoutInflater().inflate(
                R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout
                .findViewById(R.id.load_progress_bar);
        // The footer is added before any setAdapter call in the handler, which older ListView
        // versions require.
        myListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListView);

        mRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_red_dark);

        // A pull reloads page 1 with the same query as the first load. Because start is 1, the
        // reply gets a first-page code, so the handler builds a fresh adapter and drops any
        // appended pages. The "h", "o" and "oplan"/"ofund" flags use the stored userId (default
        // empty). The "go" and "gu" flags use the userId intent extra instead.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                switch (flag) {
                    case "h1":
                        getGenSuiHistory(1);
                        break;
                    case "h2":
                        getCaoPanShouHistory("uid", Remember.getString("userId", ""), 1);
                        break;
                    case "ofund":
                        getCaoPanShouHistory("oid", Remember.getString("userId", ""), 1);
                        break;
                    case "gofund":
                        getCaoPanShouHistory("oid", getIntent().getStringExtra("userId"), 1);
                        break;
                    case "gufund":
                        getCaoPanShouHistory("uid", getIntent().getStringExtra("userId"), 1);
                        break;
                    case "h3":
                        getKitHistory("uid", Remember.getString("userId", ""), 1);
                        break;
                    case "oplan":
                        getKitHistory("oid", Remember.getString("userId", ""), 1);
                        break;
                    case "goplan":
                        getKitHistory("oid", getIntent().getStringExtra("userId"), 1);
                        break;
                    case "guplan":
                        getKitHistory("uid", getIntent().getStringExtra("userId"), 1);
                        break;
                }
            }
        });

        // Runs when the list is scrolled to its end. It shows the footer, maps flag to an index,
        // and asks for the page that follows the rows the current adapter holds.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Stays -1 for an unknown flag; no list is loaded then, so the check below ends
                // the load.
                int who = -1;
                footerLayout.setVisibility(View.VISIBLE);
                switch (flag) {
                    case "h1":
                        who = 0;
                        break;
                    case "h2":
                        who = 1;
                        break;
                    case "ofund":
                        who = 2;
                        break;
                    case "gofund":
                        who = 3;
                        break;
                    case "gufund":
                        who = 4;
                        break;
                    case "h3":
                        who = 5;
                        break;
                    case "oplan":
                        who = 6;
                        break;
                    case "goplan":
                        who = 7;
                        break;
                    case "guplan":
                        who = 8;
                        break;
                }
                // No adapter means no first page was ever shown, either because it was empty or
                // because it has not arrived yet. The load is ended here rather than reading a
                // count from a null adapter.
                if (myListView.getAdapter() == null) {
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    return;
                }
                // Each case repeats the query of the matching onRefresh case. Only the start index
                // differs, giving a further-page code (11, 21, 31) in the reply.
                switch (who) {
                    case 0:
                        // The next start index is the number of rows already shown plus one, e.g.
                        // 10 rows gives start 11. If the first load came back empty no adapter
                        // is set and the check above ends the load.
                        getGenSuiHistory(myGaoshouHistoryAdapter.getCount() + 1);
                        break;
                    case 1:
                        getCaoPanShouHistory("uid", Remember.getString("userId", ""), myCaoPanShouHistoryAdapter.getCount() + 1);
                        break;
                    case 2:
                        getCaoPanShouHistory("oid", Remember.getString("userId", ""), myCaoPanShouHistoryAdapter.getCount() + 1);
                        break;
                    case 3:
                        getCaoPanShouHistory("oid", getIntent().getStringExtra("userId"), myCaoPanShouHistoryAdapter.getCount() + 1);
                        break;
                    case 4:
                        getCaoPanShouHistory("uid", getIntent().getStringExtra("userId"), myCaoPanShouHistoryAdapter.getCount() + 1);
                        break;
                    case 5:
                        getKitHistory("uid", Remember.getString("userId", ""), myKitHistoryAdapter.getCount() + 1);
                        break;
                    case 6:
                        getKitHistory("oid", Remember.getString("userId", ""), myKitHistoryAdapter.getCount() + 1);
                        break;
                    case 7:
                        getKitHistory("oid", getIntent().getStringExtra("userId"), myKitHistoryAdapter.getCount() + 1);
                        break;
                    case 8:
                        getKitHistory("uid", getIntent().getStringExtra("userId"), myKitHistoryAdapter.getCount() + 1);
                        break;

                }
            }
        });

        // Sets the labels for the chosen list and sends the first request with start 1. For h1 and
        // the fund flags the target-gains column is hidden. For the plan flags the name and
        // actual-income headers are relabelled. gofund and gufund leave the cycle header as the
        // layout sets it.
        switch (flag) {
            case "h1":
                tvTitle.setText("历史跟随");
                layoutTargetGains.setVisibility(View.GONE);
                tvCycle.setText("运行周期");
                getGenSuiHistory(1);
                break;
            case "h2":
                layoutTargetGains.setVisibility(View.GONE);
                tvTitle.setText("历史操盘手");
                tvCycle.setText("运行周期");
                getCaoPanShouHistory("uid", Remember.getString("userId", ""), 1);
                break;
            case "ofund":
                layoutTargetGains.setVisibility(View.GONE);
                tvTitle.setText("历史操盘手");
                tvCycle.setText("运行周期");
                getCaoPanShouHistory("oid", Remember.getString("userId", ""), 1);
                break;
            case "gofund":
                layoutTargetGains.setVisibility(View.GONE);
                tvTitle.setText("历史操盘手");
                getCaoPanShouHistory("oid", getIntent().getStringExtra("userId"), 1);
                break;
            case "gufund":
                layoutTargetGains.setVisibility(View.GONE);
                tvTitle.setText("历史操盘手");
                getCaoPanShouHistory("uid", getIntent().getStringExtra("userId"), 1);
                break;
            case "h3":
                tvTitle.setText("历史锦囊");
                tvName.setText("名称/代码");
                tvActualIncome.setText("实际涨幅");
                tvCycle.setText("运行周期");
                getKitHistory("uid", Remember.getString("userId", ""), 1);
                break;
            case "oplan":
                tvTitle.setText("历史锦囊");
                tvName.setText("名称/代码");
                tvActualIncome.setText("实际涨幅");
                tvCycle.setText("运行周期");
                getKitHistory("oid", Remember.getString("userId", ""), 1);
                break;
            case "goplan":
                tvTitle.setText("历史锦囊");
                tvName.setText("名称/代码");
                tvActualIncome.setText("实际涨幅");
                tvCycle.setText("运行周期");
                getKitHistory("oid", getIntent().getStringExtra("userId"), 1);
                break;
            case "guplan":
                tvTitle.setText("历史锦囊");
                tvName.setText("名称/代码");
                tvActualIncome.setText("实际涨幅");
                tvCycle.setText("运行周期");
                getKitHistory("uid", getIntent().getStringExtra("userId"), 1);
                break;
        }
    }


    //1、2、3为首页数据，11、21、31为加载更多的数据
    Handler handler = new Handler() {
        // The handler runs on the thread that created it, the activity's main thread, so it may
        // touch views. Every message, failures included, first stops the pull-to-refresh spinner.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case 1:
                    genSuiHistoryModels = null;
                    // Unchecked cast: msg.obj is the list Gson built in getGenSuiHistory. It is
                    // null when the reply body parses to nothing, so both null and empty lead to
                    // the no-data text.
                    genSuiHistoryModels = (List<GenSuiHistoryModel>) msg.obj;
                    if (genSuiHistoryModels != null && genSuiHistoryModels.size() > 0) {
                        layoutTop.setVisibility(View.VISIBLE);
                        // A new adapter is created on each first-page result, so a refresh
                        // replaces the previous rows rather than adding to them.
                        myGaoshouHistoryAdapter = new MyGaoshouHistoryAdapter(mActivity, R.layout.item_myhistory);
                        myGaoshouHistoryAdapter.setDatas(genSuiHistoryModels);
                        myListView.setAdapter(myGaoshouHistoryAdapter);
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    caoPanShouModels = null;
                    // Same pattern as case 1, with the list and adapter that getCaoPanShouHistory
                    // feeds.
                    caoPanShouModels = (List<CaoPanShouModel>) msg.obj;
                    if (caoPanShouModels != null && caoPanShouModels.size() > 0) {
                        layoutTop.setVisibility(View.VISIBLE);
                        myCaoPanShouHistoryAdapter = new MyCaoPanShouHistoryAdapter(mActivity, R.layout.item_myhistory);
                        myCaoPanShouHistoryAdapter.setDatas(caoPanShouModels);
                        myListView.setAdapter(myCaoPanShouHistoryAdapter);
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                    }

                    break;
                case 3:
                    kitHistoryModels = null;
                    // Same pattern as case 1, with the list and adapter that getKitHistory feeds.
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    if (kitHistoryModels != null && kitHistoryModels.size() > 0) {
                        layoutTop.setVisibility(View.VISIBLE);
                        myKitHistoryAdapter = new MyKitHistoryAdapter(mActivity, R.layout.item_myhistory);
                        myKitHistoryAdapter.setDatas(kitHistoryModels);
                        myListView.setAdapter(myKitHistoryAdapter);
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    break;
                case 11:
                    genSuiHistoryModels = null;
                    genSuiHistoryModels = (List<GenSuiHistoryModel>) msg.obj;
                    // Loading is cleared here, in the other load-more cases and on a -1 failure
                    // message.
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    // This appends to the adapter created by the first page. That adapter exists
                    // because onLoad only requests further pages once an adapter is set. An empty
                    // or null page keeps the rows and shows a toast that there is no more data.
                    if (genSuiHistoryModels != null && genSuiHistoryModels.size() > 0) {
                        myGaoshouHistoryAdapter.addMoreDatas(genSuiHistoryModels);
                    } else {
                        FrenchToast.with(mActivity).showText("没有更多数据啦！");
                    }
                    break;
                case 21:
                    caoPanShouModels = null;
                    // Same pattern as case 11 for the getCaoPanShouHistory list. It appends to the
                    // adapter built by case 2.
                    caoPanShouModels = (List<CaoPanShouModel>) msg.obj;
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (caoPanShouModels != null && caoPanShouModels.size() > 0) {
                        myCaoPanShouHistoryAdapter.addMoreDatas(caoPanShouModels);
                    } else {
                        FrenchToast.with(mActivity).showText("没有更多数据啦！");
                    }

                    break;
                case 31:
                    kitHistoryModels = null;
                    // Same pattern as case 11 for the getKitHistory list. It appends to the
                    // adapter built by case 3.
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (kitHistoryModels != null && kitHistoryModels.size() > 0) {
                        myKitHistoryAdapter.addMoreDatas(kitHistoryModels);
                    } else {
                        FrenchToast.with(mActivity).showText("没有更多数据啦！");
                    }
                    break;
                // Sent by every onFailure. It ends a load-more and hides the footer, leaving the
                // list and the no-data text as they were.
                case -1:
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Left empty; all setup happens in initLayout.
     */
    @Override
    protected void initLogic() {

    }

    /**
     * Left empty; this screen does nothing with event-bus events.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * Only the back arrow registers this listener, and a click on it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Requests one page of this history for the start index given. That index and count are passed
     * as strings after the null argument. start 1 is reported as code 1 and any other start as
     * code 11, so onRefresh and the first load replace the list while onLoad appends to it. If
     * decoding or parsing throws, the exception is printed and no message is posted, so the
     * handler never sees that reply.
     */
    public void getGenSuiHistory(final int start) {
        ApiUtils.getInstance().send(mActivity, 24632, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message msg = new Message();
                    if (start == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 11;
                    }
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<GenSuiHistoryModel>, so Gson builds a typed list instead of raw maps.
                    msg.obj = gson.fromJson(str, new TypeToken<List<GenSuiHistoryModel>>() {
                    }.getType());
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // -1 stops the refresh spinner and ends any load-more in progress.
                handler.sendEmptyMessage(-1);
            }
        }, null, start + "", count + "");
    }


    /**
     * The flag parameter is the query key, "uid" or "oid", and it hides the activity's field of
     * the same name inside this method. Arguments go to ApiUtils in this order: key, "-1", start,
     * count, userId. Replies are reported as code 2 for start 1, otherwise 21, and a failure posts
     * -1.
     */
    public void getCaoPanShouHistory(String flag, String userId, final int start) {
        ApiUtils.getInstance().send(mActivity, 24633, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message msg = new Message();
                    if (start == 1) {
                        msg.what = 2;
                    } else {
                        msg.what = 21;
                    }
                    // Typed list parse as in getGenSuiHistory. A null result reaches the handler
                    // as null and counts as an empty page.
                    msg.obj = gson.fromJson(str, new TypeToken<List<CaoPanShouModel>>() {
                    }.getType());
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                handler.sendEmptyMessage(-1);
            }
        }, null, flag, "-1", start + "", count + "", userId);
    }

    /**
     * Same flow as getCaoPanShouHistory with codes 3 and 31, but the arguments are ordered key,
     * userId, "1", start, count. That order must be kept as it is for this request.
     */
    public void getKitHistory(String flag, String userId, final int start) {
        ApiUtils.getInstance().send(mActivity, 24640, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message msg = new Message();
                    if (start == 1) {
                        msg.what = 3;
                    } else {
                        msg.what = 31;
                    }
                    // Typed list parse for KitHistoryModel, posted with the code chosen above.
                    msg.obj = gson.fromJson(str, new TypeToken<List<KitHistoryModel>>() {
                    }.getType());
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                handler.sendEmptyMessage(-1);
            }
        }, null, flag, userId, "1", String.valueOf(start), count + "");
    }

}
