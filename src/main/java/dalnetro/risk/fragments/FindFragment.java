/*
 * Drives a screen made of a rotating ad banner, a pager of trade entries, two lists of entries and
 * a row of shortcuts to other activities. initLayout wires the click handlers and pull-to-refresh,
 * builds the banner from configuration JSON cached under the key getConfigurationParam, and starts
 * the page request through getFindTop. Network callbacks and the banner Timer never touch views
 * themselves; they post to the shared handler. The handler stops the refresh spinner, then either
 * fills the pager and lists from a FindTopModel (what 1) or advances the banner (what 2).
 * onDestroyView cancels the timer and pending banner messages before the views go away.
 */
package dalnetro.risk.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dalnetro.risk.R;
import dalnetro.risk.activitys.GenSuiGaoshouActivity;
import dalnetro.risk.activitys.SearchUserActivity;
import dalnetro.risk.activitys.StarOperatorActivity;
import dalnetro.risk.activitys.StockexpertActivity;
import dalnetro.risk.adapters.ImageViewPagerAdapter;
import dalnetro.risk.adapters.StarTradeAdapter;
import dalnetro.risk.models.AppParamsModel;
import dalnetro.risk.models.FindTopModel;
import dalnetro.risk.models.StarTradeModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleIndicator;
import dalnetro.risk.views.MultiViewPager;

/**
 * Handles its own clicks: initLayout registers this fragment as the listener on four shortcut
 * layouts and four icons.
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.iv1)
    ImageView iv1;
    @Bind(R.id.layout1)
    RelativeLayout layout1;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.layout2)
    RelativeLayout layout2;
    @Bind(R.id.iv3)
    ImageView iv3;
    @Bind(R.id.layout3)
    RelativeLayout layout3;
    @Bind(R.id.iv4)
    ImageView iv4;
    @Bind(R.id.layout4)
    RelativeLayout layout4;
    @Bind(R.id.multiViewPager)
    MultiViewPager multiViewPager;
    @Bind(R.id.iv_gaoshoumore)
    ImageView ivGaoshoumore;
    @Bind(R.id.iv_cpsmore)
    ImageView ivCpsmore;
    @Bind(R.id.lv_cps)
    ListView lvCps;
    @Bind(R.id.iv_ggzjmore)
    ImageView ivGgzjmore;
    @Bind(R.id.lv_ggzjs)
    ListView lvGgzjs;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.indicator_default)
    CircleIndicator circleIndicator;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    /**
     * Stays null if parsing the cached configuration throws, in which case the banner gets no ads.
     */
    AppParamsModel appParamsModel;
    /**
     * Holds only the ads whose at value is "top". It is rebuilt on each initBanner call, and the
     * what 2 branch of handler reads its size to know when to wrap.
     */
    List<AppParamsModel.AdEntity> topAds;
    /**
     * Reassigned twice per response, so after a refresh it refers to the fund list.
     */
    List<StarTradeModel> starTradeModelList;
    /**
     * Set only in the what 1 branch of handler, to the last model delivered there.
     */
    FindTopModel findTopModel;
    /**
     * Non-null only while two or more top ads are shown; it is cancelled in initBanner and in
     * onDestroyView.
     */
    Timer timer;
    /**
     * Attaches bundle as the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static FindFragment getInstance(Bundle bundle) {
        FindFragment findFragment = new FindFragment();
        findFragment.setArguments(bundle);
        return findFragment;
    }

    @Override
    protected int getContentView() {
        // The ids in this layout must match the @Bind fields above.
        return R.layout.fragment_find;
    }

    @Override
    protected void initLayout() {
        ivSearch.setVisibility(View.VISIBLE);
        tvTitle.setText("发现");
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        ivGaoshoumore.setOnClickListener(this);
        ivCpsmore.setOnClickListener(this);
        ivGgzjmore.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        // A parse failure is only printed and leaves appParamsModel null.
        try {
            appParamsModel = ApiUtils.getInstance().parserJsontoT(AppParamsModel.class, Remember.getString("getConfigurationParam", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //刷新设置
        mRefreshLayout.setChildView(lvCps);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Each pull-to-refresh repeats the same request. The spinner is stopped when handler
        // receives any message.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFindTop();
            }
        });
        // Passes null when no configuration was parsed, and initBanner turns that into an empty
        // banner.
        initBanner(appParamsModel != null ? appParamsModel.getAd() : null);
        // Loads the page contents once when the layout is set up, without waiting for a
        // pull-to-refresh.
        getFindTop();
    }
    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled first so no new ticks arrive. Removing queued what 2 messages
        // then keeps handleMessage from paging a view that is being released.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(2);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Pairs of ids lead to the same screen: layout1 and iv_gaoshoumore open
        // GenSuiGaoshouActivity, layout2 and iv_cpsmore open StarOperatorActivity, and layout3 and
        // iv_ggzjmore open StockexpertActivity. layout4 shows a dialog instead, and any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(mActivity, SearchUserActivity.class));
                break;
            case R.id.layout2:
                startActivity(new Intent(mActivity, StarOperatorActivity.class));
                break;
            case R.id.layout1:
                startActivity(new Intent(mActivity, GenSuiGaoshouActivity.class));
                break;
            case R.id.layout3:
                startActivity(new Intent(mActivity, StockexpertActivity.class));
                break;
            case R.id.layout4:
                showPopAd();
                break;
            case R.id.iv_gaoshoumore:
                startActivity(new Intent(mActivity, GenSuiGaoshouActivity.class));
                break;
            case R.id.iv_cpsmore:
                startActivity(new Intent(mActivity, StarOperatorActivity.class));
                break;
            case R.id.iv_ggzjmore:
                startActivity(new Intent(mActivity, StockexpertActivity.class));
                break;

        }
    }

    /**
     * Replaces the pager's adapter with one page per trade entry, using the child fragment manager
     * so the pages belong to this fragment. getCount and getItem both read the tradeEntities list
     * held by the closure.
     */
    public void initMultiViewPager(final List<FindTopModel.TradeEntity> tradeEntities) {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tradeEntities.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each page gets its index and its own entry as arguments. The cast requires the
                // entity class to implement Serializable, or it throws ClassCastException here.
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putSerializable("tradeEntities", (Serializable) tradeEntities.get(position));
                return GaoshouFragment.getInstance(bundle);
            }
        };
        multiViewPager.setAdapter(adapter);
        multiViewPager.setCurrentItem(0);
    }

    /**
     * Can be called again: the previous timer is cancelled before the banner is rebuilt, so at
     * most one timer is left running.
     */
    public void initBanner(List<AppParamsModel.AdEntity> ads) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        topAds = new ArrayList<>();
        if (ads != null) {
            for (AppParamsModel.AdEntity ad : ads) {
                // An entry is kept only when getAt() equals "top". With ads null, or with no such
                // entry, the banner gets an empty list.
                if (ad.getAt().equals("top")) {
                    topAds.add(ad);
                }
            }
        }
        if (topAds != null) {
            // A new adapter is set on every call, so the banner always reflects the latest topAds.
            ImageViewPagerAdapter productPagerAdapter = new ImageViewPagerAdapter(mActivity, topAds, true);
            viewpager.setAdapter(productPagerAdapter);
            circleIndicator.setViewPager(viewpager);
            // With zero or one ad there is nothing to rotate: the indicator is hidden and no timer
            // starts, so no what 2 messages arise.
            if (topAds.size() < 2) {
                circleIndicator.setVisibility(View.GONE);
            } else {
                circleIndicator.setVisibility(View.VISIBLE);
                // Each call with two or more ads starts a new timer, replacing any earlier one; the
                // first tick fires after 1 s and then every 5 s.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(2);
                    }
                }, 1000, 5000);
            }
        }
    }

    public void showPopAd() {
        final Dialog dialog;
        // A new dialog is built on every tap of layout4.
        dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(R.layout.layout_ad_pop);
        ImageView touch_image = (ImageView) dialog.findViewById(R.id.touch_image);
        FrameLayout dialog_layout = (FrameLayout) dialog.findViewById(R.id.dialog_layout);
        touch_image.setImageDrawable(getResources().getDrawable(R.drawable.expect_bg));
        // Centred and stretched to fill the whole window.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dialog.show();
        // dialog is final so this listener can reach it; a tap anywhere on dialog_layout closes
        // the dialog.
        dialog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //获取发现首页
    public void getFindTop() {
        // Sends request code 24689 with the trailing argument "4" through ApiUtils. The response
        // is handed to handler rather than applied here.
        ApiUtils.getInstance().send(mActivity, 24689, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8, parsed into a FindTopModel and posted as what
                    // 1. If decoding or parsing throws, the error is printed and nothing is
                    // posted.
                    String json = new String(responseBody, "utf-8");
                    Message msg = new Message();
                    msg.obj = ApiUtils.parserJsontoT(FindTopModel.class, json);
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // responseBody can be null on a failed request; the resulting exception is
                    // caught and only printed.
                    DebugLog.e(new String(responseBody, "utf-8") + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // what 0 matches no case in handleMessage, but it still clears the refresh spinner
                // there.
                handler.sendEmptyMessage(0);
            }
        }, null, "4");
    }

    /**
     * Message codes: 0 means the request failed, 1 carries a parsed FindTopModel in obj, and 2 is
     * a banner tick from the timer. Every message first turns off the refresh indicator, whatever
     * its code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case 1:
                    findTopModel = (FindTopModel) msg.obj;
                    DebugLog.e("starTradeModelList" + findTopModel);
                    // A null model leaves the pager and lists unchanged.
                    if (findTopModel != null) {
                        if (findTopModel.getTrade() != null) {
                            initMultiViewPager(findTopModel.getTrade());
                        }
                        // Plan entries fill lvGgzjs through an adapter built with 2; the fund
                        // entries below fill lvCps through one built with 1. The id, fans, name
                        // and win of each entry are copied into a new StarTradeModel.
                        StarTradeAdapter starTradeAdapter = new StarTradeAdapter(mActivity, R.layout.item_main_startoperator, 2);
                        starTradeModelList = new ArrayList<>();
                        if (findTopModel.getPlan() != null) {
                            // A null plan list still sets an empty adapter, so earlier rows are
                            // replaced rather than kept.
                            for (int i = 0; i < findTopModel.getPlan().size(); i++) {
                                StarTradeModel starTradeModel = new StarTradeModel();
                                starTradeModel.setId(findTopModel.getPlan().get(i).getId());
                                starTradeModel.setFans(findTopModel.getPlan().get(i).getFans());
                                starTradeModel.setName(findTopModel.getPlan().get(i).getName());
                                starTradeModel.setWin(findTopModel.getPlan().get(i).getWin());
                                starTradeModelList.add(starTradeModel);
                            }
                        }
                        starTradeAdapter.setDatas(starTradeModelList);
                        lvGgzjs.setAdapter(starTradeAdapter);
                        // Runs after setAdapter, so it works from the new rows.
                        // setFocusable(false) then keeps the list from taking focus.
                        AppUtil.setListViewHeightBasedOnChildren(lvGgzjs);
                        lvGgzjs.setFocusable(false);

                        // Repeats the copy loop for getFund into lvCps. starTradeModelList is
                        // reassigned first, so this list is separate from the one given to the
                        // plan adapter.
                        StarTradeAdapter starTradeAdapter1 = new StarTradeAdapter(mActivity, R.layout.item_main_startoperator, 1);
                        starTradeModelList = new ArrayList<>();
                        if (findTopModel.getFund() != null) {
                            for (int i = 0; i < findTopModel.getFund().size(); i++) {
                                StarTradeModel starTradeModel = new StarTradeModel();
                                starTradeModel.setId(findTopModel.getFund().get(i).getId());
                                starTradeModel.setFans(findTopModel.getFund().get(i).getFans());
                                starTradeModel.setName(findTopModel.getFund().get(i).getName());
                                starTradeModel.setWin(findTopModel.getFund().get(i).getWin());
                                starTradeModelList.add(starTradeModel);
                            }
                        }
                        starTradeAdapter1.setDatas(starTradeModelList);
                        lvCps.setAdapter(starTradeAdapter1);
                        AppUtil.setListViewHeightBasedOnChildren(lvCps);
                        lvCps.setFocusable(false);

                        // Returns the scroll view to its top once both lists are refilled.
                        scrollView.smoothScrollTo(0, 0);
                    }

                    break;
                case 2:
                    // Advances one page and wraps, animated. With 3 ads the pages go 0, 1, 2; at
                    // page 2 the test 3 < 3 fails, so it jumps back to 0.
                    if ((viewpager.getCurrentItem() + 1) < topAds.size()) {
                        viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
                    } else {
                        viewpager.setCurrentItem(0, true);
                    }
                    break;
            }
        }
    };
}
