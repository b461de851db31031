/*
 * Shows a paged list of questions and answers, optionally under an ad banner, and lets a signed-in
 * user post a new question. initLayout reads the from argument to choose the mode and wires
 * pull-to-refresh and load-more. Every load goes through getQaData, whose response is parsed from
 * JSON and handed to the handler as message 1 for a first page or message 2 for a further page.
 * The handler also receives forwarded EventBus events and the banner timer's 291 ticks. The last
 * item's time is the cursor for the next page, and an empty cursor restarts from the top.
 */
package dalnetro.risk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Timer;
import java.util.TimerTask;

import dalnetro.risk.R;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.QuestionsActivity;
import dalnetro.risk.adapters.ImageViewPagerAdapter;
import dalnetro.risk.adapters.QaAdapter;
import dalnetro.risk.models.AppParamsModel;
import dalnetro.risk.models.QaModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleIndicator;

public class QaFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.layout_nav)
    LinearLayout layoutNav;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    @Bind(R.id.my_listView)
    ListView myListView;
    /**
     * Page size passed with every request.
     */
    public int Pagecount = 10;
    @Bind(R.id.tv_nodata)
    TextView tvNodata;
    /**
     * from holds the cursor for the next load, and empty means the first page. userId "-1" is used
     * unless the userqa mode supplies one, and stockCode stays null outside the stockdetail mode.
     */
    String from = "", userId = "-1", stockCode;
    List<QaModel> qaModels;
    View footerLayout, headLayout;
    ProgressBar progressBar;
    QaAdapter qaadapter;
    ViewPager viewpager;
    CircleIndicator circleIndicator;
    List<AppParamsModel.AdEntity> topAds;
    AppParamsModel appParamsModel;
    Timer timer;

    public static QaFragment getInstance(Bundle args) {
        QaFragment mFragment = new QaFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_qa;
    }


    @Override
    protected void initLayout() {
        tvTitle.setText("问答");
        // Requires a from argument: with none, getString returns null and equals throws. The
        // stockdetail and userqa modes both hide the navigation bar.
        if (getArguments().getString("from").equals("stockdetail")) {
                layoutNav.setVisibility(View.GONE);
                userId = "-1";
                stockCode = getArguments().getString("stockCode");
            }
        if (getArguments().getString("from").equals("userqa")) {
            layoutNav.setVisibility(View.GONE);
            userId = getArguments().getString("userId");
        }

        // Only the mainactivity mode builds the banner, using the configuration JSON cached under
        // getConfigurationParam.
        if (getArguments().getString("from").equals("mainactivity")) {
            userId = "-1";
            try {
                // If parsing fails, appParamsModel stays null and the banner below is left
                // empty.
                appParamsModel = ApiUtils.getInstance().parserJsontoT(AppParamsModel.class, Remember.getString("getConfigurationParam", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            initBanner(appParamsModel != null ? appParamsModel.getAd() : null);
        }

        ivQa.setVisibility(View.VISIBLE);
        ivQa.setOnClickListener(this);
        // The footer holds the load-more progress bar. It is shown while a further page loads and
        // hidden when the result or a failure arrives.
        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        myListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListView);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the cursor, so the response arrives as message 1 and
                // replaces the whole list.
                from = "";
                getQaData(from);
            }
        });

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more needs at least one loaded item, because the next page is requested
                // from the last item's time. For example, with ten items the cursor is the time of
                // item 9.
                if (qaadapter != null && qaadapter.getCount() > 0) {
                    footerLayout.setVisibility(View.VISIBLE);
                    getQaData(String.valueOf(qaadapter.getItem(qaadapter.getCount() - 1).getTime()));
                }
            }
        });


    }

    @Override
    protected void initLogic() {
        getQaData(from);

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {
        // Forwards the event to the handler with its type as the message code, so events go
        // through the same switch as list results and run on the handler's thread.
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }


    /**
     * Created without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Handles a first page. A fresh adapter replaces the old one, so earlier pages are
                // dropped; a null result only shows the no-data text.
                case 1:
                    qaModels = null;
                    qaModels = (List<QaModel>) msg.obj;
                    if (qaModels == null) {
                        tvNodata.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    qaadapter = new QaAdapter(mActivity, R.layout.item_common_qa);
                    qaadapter.setDatas(qaModels);
                    myListView.setAdapter(qaadapter);
                    break;
                // banner auto-scroll tick
                case 291:
                    // Advances one page and wraps around. With three ads, item 2 + 1 is not below
                    // 3, so the banner goes back to item 0.
                    if (viewpager.getCurrentItem() + 1 < topAds.size()) {
                        viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
                    } else {
                        viewpager.setCurrentItem(0, true);
                    }
                    break;
                // Handles a further page. A null or empty result ends paging with a toast, and in
                // the stockdetail mode it also posts ACTION_SETTING_HEGIHT with the argument 500.
                // Otherwise the items are appended to the current adapter.
                case 2:
                    qaModels = null;
                    qaModels = (List<QaModel>) msg.obj;
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (qaModels == null || qaModels.size() <= 0) {
                        FrenchToast.with(mActivity).showText("没有更多数据！");

                        if (getArguments().getString("from").equals("stockdetail")) {
                            EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_SETTING_HEGIHT, null, "", 500);
                        }
                        return;
                    }
                    qaadapter.addMoreDatas(qaModels);
                    break;
                // This event reloads the list from the first page, as pull-to-refresh does.
                case EventBusTag.ACTION_RELEASE_PROBLUM_SUCCESS:
                    from = "";
                    getQaData(from);
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qa:
                // Users not flagged as isUser in Remember are sent to LoginActivity instead.
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(new Intent(mActivity, QuestionsActivity.class), 1);
                break;
        }
    }

    /**
     * The parameter from shadows the field. Load-more passes a cursor here without changing the
     * field, so the field stays empty.
     */
    public void getQaData(final String from) {
        ApiUtils.getInstance().send(mActivity, 24585, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String s = new String(bytes, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    // The cursor alone picks the message code: empty means replace the list, and
                    // anything else means append.
                    if (TextUtils.isEmpty(from)) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }
                    message.obj = gson.fromJson(s, new TypeToken<List<QaModel>>() {
                    }.getType());
                    // handleMessage is called directly, so the message runs at once on the thread
                    // that runs onSuccess instead of being queued.
                    handler.handleMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Both spinners and the footer are cleared first, so the list becomes usable again
                // even if decoding the body below throws.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                footerLayout.setVisibility(View.GONE);
                try {
                    // -1 falls to the default case; the refresh and loading state is cleared
                    // above.
                    handler.sendEmptyMessage(-1);
                    String s = new String(bytes, "utf-8");
                    DebugLog.e("getQaData:" + s + throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, "012", String.valueOf(Pagecount), userId, stockCode, from);
    }

    /**
     * Only ads whose at value is top are kept, and a null list gives an empty banner.
     */
    public void initBanner(List<AppParamsModel.AdEntity> mData) {
        headLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_qa_head, null);
        myListView.addHeaderView(headLayout);
        viewpager = (ViewPager) headLayout.findViewById(R.id.viewpager);
        circleIndicator = (CircleIndicator) headLayout.findViewById(R.id.indicator_default);

        topAds = new ArrayList<>();

        if (mData != null) {
            for (AppParamsModel.AdEntity entity : mData) {
                if (entity.getAt().equals("top")) {
                    topAds.add(entity);
                }
            }
        }

        if (topAds != null) {
            ImageViewPagerAdapter productPagerAdapter = new ImageViewPagerAdapter(mActivity,topAds,true);
            viewpager.setAdapter(productPagerAdapter);
            circleIndicator.setViewPager(viewpager);

            // A single ad needs no indicator or rotation. The timer starts after 1000 ms and
            // repeats every 5000 ms, and it is cancelled when the view is destroyed.
            if (topAds.size() < 2) {
                circleIndicator.setVisibility(View.GONE);
            } else {
                circleIndicator.setVisibility(View.VISIBLE);
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(291);
                    }
                }, 1000, 5000);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 reloads the first page, but only if a list has already been loaded.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    if (qaadapter != null) {
                        from = "";
                        getQaData(from);
                    }
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stopping the timer and removing queued 291 ticks keeps the handler from moving a
        // ViewPager whose view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(291);
        super.onDestroyView();
    }
}
