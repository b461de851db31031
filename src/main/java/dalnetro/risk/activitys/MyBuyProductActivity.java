/*
 * Shows the user's bought products as three lists, all filled from a user record cached as JSON
 * under the key getUserData. initLogic and a pull on the refresh layout both post message 1 to the
 * handler. The handler parses the cache into userInfo and, when userInfo is not null, runs
 * initGaoShou, initCaoPanshou and initKit in turn. Each of these either gives its ListView an
 * adapter or hides the list and shows its no-data layout. Clicks open search screens or a history
 * screen that is handed userInfo, and a matching activity result removes one row from the first
 * list.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.adapters.MyBuyKitAdapter;
import dalnetro.risk.adapters.MyGensuiGaoShouAdapter;
import dalnetro.risk.adapters.MyJoinCaoPanshouAdapter;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class MyBuyProductActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.iv_arrows1)
    ImageView ivArrows1;
    @Bind(R.id.iv_search_gaoshou)
    TextView ivSearchGaoshou;
    @Bind(R.id.my_listView1)
    ListView myListView1;
    @Bind(R.id.layout_nodata1)
    RelativeLayout layoutNodata1;
    @Bind(R.id.textView16)
    TextView textView16;
    @Bind(R.id.imageView11)
    ImageView imageView11;
    @Bind(R.id.layout_history1)
    RelativeLayout layoutHistory1;
    @Bind(R.id.layout_his1)
    RelativeLayout layoutHis1;
    @Bind(R.id.iv_arrows2)
    ImageView ivArrows2;
    @Bind(R.id.iv_search_caopanshou)
    TextView ivSearchCaopanshou;
    @Bind(R.id.my_listView2)
    ListView myListView2;
    @Bind(R.id.layout_nodata2)
    RelativeLayout layoutNodata2;
    @Bind(R.id.imageView12)
    ImageView imageView12;
    @Bind(R.id.layout_history2)
    RelativeLayout layoutHistory2;
    @Bind(R.id.layout_his2)
    RelativeLayout layoutHis2;
    @Bind(R.id.iv_arrows3)
    ImageView ivArrows3;
    @Bind(R.id.iv_search_ggzj)
    TextView ivSearchGgzj;
    @Bind(R.id.my_listView3)
    ListView myListView3;
    @Bind(R.id.layout_nodata3)
    RelativeLayout layoutNodata3;
    @Bind(R.id.imageView13)
    ImageView imageView13;
    @Bind(R.id.layout_history3)
    RelativeLayout layoutHistory3;
    @Bind(R.id.layout_his3)
    RelativeLayout layoutHis3;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;

    /**
     * Kept as a field, unlike the other two adapters, because onActivityResult removes rows
     * through it. It stays null until initGaoShou finds at least one followed entry.
     */
    MyGensuiGaoShouAdapter myGensuiGaoShouAdapter;
    /**
     * Parsed user record shared by the handler, the three init methods and the history clicks; it
     * is null until a parse yields a value.
     */
    UserInfo userInfo;

    /**
     * Handler() with no Looper attaches to the thread that builds the activity, so the list
     * methods run on that thread and may touch views. Posting a message instead of calling
     * directly defers the reload to a later turn of the message queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; any other message falls through and is ignored.
            switch (msg.what) {
                case 1:
                    // reload the cached user data and refill the three lists
                    try {
                        // If parsing fails, userInfo keeps its previous value; while it is still
                        // null, as on the first load, the three lists are left unfilled.
                        userInfo = ApiUtils.getInstance().parserJsontoT(UserInfo.class, Remember.getString("getUserData", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (userInfo == null) {
                        break;
                    }
                    // initKit runs last, so its scroll to the top happens after all three lists
                    // have their rows.
                    initGaoShou();
                    initCaoPanshou();
                    initKit();
                    break;
            }
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mybuyproduct;
    }

    @Override
    protected void initLayout() {
        tvTitle.setText("我购买的产品");
        ivBack.setOnClickListener(this);
        layoutHistory1.setOnClickListener(this);
        layoutHistory2.setOnClickListener(this);
        layoutHistory3.setOnClickListener(this);
        ivSearchGaoshou.setOnClickListener(this);
        ivSearchCaopanshou.setOnClickListener(this);
        ivSearchGgzj.setOnClickListener(this);

        // Only the first list is handed to the refresh layout as its child view; the other two are
        // not registered with it.
        mRefreshLayout.setChildView(myListView1);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(1);
                // The spinner is switched off right after the reload is queued, so it disappears
                // before the handler has parsed the cache and refilled the lists.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initLogic() {
        // Queues the first load; it runs after initLogic returns, once the handler's queue reaches
        // the message.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search_gaoshou:
                startActivity(new Intent(mActivity, GenSuiGaoshouActivity.class));
                break;
            case R.id.iv_search_caopanshou:
                startActivity(new Intent(mActivity, StarOperatorActivity.class));
                break;
            case R.id.iv_search_ggzj:
                startActivity(new Intent(mActivity, StockexpertActivity.class));
                break;
            // The three history rows open the same screen and differ only in the from extra, h1,
            // h2 or h3, which matches the row's list number. userInfo is passed as it stands, and
            // it is still null if no cache has been parsed.
            case R.id.layout_history1:
                Intent intent1 = new Intent(mActivity, CommonHistoryActivity.class);
                intent1.putExtra("userinfo", userInfo);
                intent1.putExtra("from", "h1");
                startActivity(intent1);
                break;
            case R.id.layout_history2:
                Intent intent = new Intent(mActivity, CommonHistoryActivity.class);
                intent.putExtra("userinfo", userInfo);
                intent.putExtra("from", "h2");
                startActivity(intent);
                break;
            case R.id.layout_history3:
                Intent intent3 = new Intent(mActivity, CommonHistoryActivity.class);
                intent3.putExtra("userinfo", userInfo);
                intent3.putExtra("from", "h3");
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            FrenchToast.with(mActivity).showText("取消跟随成功！");
            myGensuiGaoShouAdapter.removeItem(data.getIntExtra("position", 0));
            // Runs the same AppUtil height step that initGaoShou runs after setting the rows, now
            // that the row count has changed.
            AppUtil.setListViewHeightBasedOnChildren(myListView1);
        }
    }

    //跟随高手列表
    public void initGaoShou() {
        // Example: with two followed entries the adapter gets both and the list is sized for them.
        // With zero entries, myListView1 is set to GONE and layoutNodata1 is shown.
        if (userInfo.getTrade().getFollow().size() > 0) {
            myGensuiGaoShouAdapter = new MyGensuiGaoShouAdapter(mActivity, R.layout.item_mygensuigaoshou);
            myGensuiGaoShouAdapter.setDatas(userInfo.getTrade().getFollow());
            myListView1.setAdapter(myGensuiGaoShouAdapter);
            AppUtil.setListViewHeightBasedOnChildren(myListView1);
        } else {
            myListView1.setVisibility(View.GONE);
            layoutNodata1.setVisibility(View.VISIBLE);
        }
    }

    //我加入的操盘手
    public void initCaoPanshou() {
        if (userInfo.getFund().getUse().size() > 0) {
            // This adapter is also given the ListView itself, which the other two adapters are
            // not.
            MyJoinCaoPanshouAdapter myJoinCaoPanshouAdapter = new MyJoinCaoPanshouAdapter(mActivity, R.layout.item_mybuyoperatorproduct, myListView2);
            myJoinCaoPanshouAdapter.setDatas(userInfo.getFund().getUse());
            myListView2.setAdapter(myJoinCaoPanshouAdapter);
            AppUtil.setListViewHeightBasedOnChildren(myListView2);
        } else {
            myListView2.setVisibility(View.GONE);
            layoutNodata2.setVisibility(View.VISIBLE);
        }
    }

    //投资计划
    public void initKit() {
        if (userInfo.plan.getUse().size() > 0) {
            MyBuyKitAdapter myBuyKitAdapter = new MyBuyKitAdapter(mActivity, R.layout.item_history_kit);
            myBuyKitAdapter.setDatas(userInfo.plan.getUse());
            myListView3.setAdapter(myBuyKitAdapter);
            AppUtil.setListViewHeightBasedOnChildren(myListView3);
            // Scrolls the outer ScrollView back to the top once the last list has its rows; when
            // the plan list is empty this step is skipped.
            scrollView.smoothScrollTo(0, 0);
        } else {
            myListView3.setVisibility(View.GONE);
            layoutNodata3.setVisibility(View.VISIBLE);
        }
    }
}
