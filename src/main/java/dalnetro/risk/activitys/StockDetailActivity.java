/*
 * Shows one stock's detail screen: a coloured quote header, three chart tabs backed by fragments,
 * a watch-list toggle, links to question, kit, F10 and search screens, and two short lists loaded
 * from the server. initLayout reads the stock code and name from the launching intent, fires both
 * list requests, publishes the stock as the static StockCur, and shows the first fragment.
 * initLogic paints the quote and registers a broadcast receiver whose "stock" event repaints it
 * together with the visible fragment. Network replies and event-bus events all end in one Handler
 * that fills the lists by message code. The statics StockCur and sCurOwner are shared by every
 * detail screen, and onRestart and onDestroy pass ownership between them.
 */
package dalnetro.risk.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.KitProductListAdapter;
import dalnetro.risk.adapters.QaAdapter;
import dalnetro.risk.fragments.IntersetFragment;
import dalnetro.risk.fragments.KLineFragment;
import dalnetro.risk.fragments.TimeSharingFragment;
import dalnetro.risk.models.KitHistoryModel;
import dalnetro.risk.models.QaModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.views.MyListView;

/**
 * Every click target is wired to this one listener in initLayout, and onClick tells them apart by
 * view id.
 */
public class StockDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvStockname;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.btn_f10)
    Button btnF10;
    @Bind(R.id.btn_gusou)
    Button btnGusou;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.layout_tab1)
    RelativeLayout layoutTab1;
    @Bind(R.id.line2)
    View line2;
    @Bind(R.id.layout_tab2)
    RelativeLayout layoutTab2;
    @Bind(R.id.line3)
    View line3;
    @Bind(R.id.layout_tab3)
    RelativeLayout layoutTab3;
    @Bind(R.id.frame_content)
    FrameLayout frameContent;
    @Bind(R.id.layout_tab6)
    TextView layoutTab6;
    @Bind(R.id.layout_tab7)
    TextView layoutTab7;
    @Bind(R.id.layout_tab8)
    TextView layoutTab8;
    @Bind(R.id.layout_tab9)
    TextView layoutTab9;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.layout_bg)
    LinearLayout layout_bg;
    @Bind(R.id.iv_arrows)
    ImageView ivArrows;
    @Bind(R.id.qa_more)
    TextView qaMore;
    @Bind(R.id.my_listView1)
    MyListView myListView1;
    @Bind(R.id.iv_arrows1)
    ImageView ivArrows1;
    @Bind(R.id.kit_more)
    TextView kitMore;
    @Bind(R.id.layout_no_qa)
    RelativeLayout layoutNoqa;
    @Bind(R.id.layout_no_kit)
    RelativeLayout layoutNokit;
    @Bind(R.id.my_listView2)
    ListView myListView2;

    /**
     * Index order matters: 0 is time-sharing, 1 is K-line, 2 is interest, matching the values
     * onClick stores in currentPage and the checks in refreshUI.
     */
    Fragment[] fragments;
    TimeSharingFragment timeSharingFragment;
    KLineFragment kLineFragment;
    IntersetFragment intersetFragment;
    String stockCode;//股票代码
    String stockName;//股票名称

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Index of the fragment on screen; refreshUI refreshes only pages 0 and 2, so the K-line page
     * is never refreshed from here.
     */
    private int currentPage = 0;
    /**
     * Shared current stock. It is set in initLayout and again in onRestart when another detail
     * screen took it, and cleared through StockData.setStockCur(null, null) in onDestroy of the
     * screen that set it last. showQuotation and the tab9 click dereference it without a null
     * check, so they must run between those points.
     */
    public static StockData StockCur=null;
    /**
     * The instance that last set StockCur; only it clears the shared stock in onDestroy, so
     * destroying an older detail screen underneath leaves the one in front intact.
     */
    private static StockDetailActivity sCurOwner = null;

    /**
     * All the ids bound above must exist in this layout, or binding fails.
     */
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_stock_detail;
    }

    /**
     * Wires all click targets, reads the stock from the intent, starts both list requests and sets
     * up the fragments and watch-list label.
     */
    @Override
    protected void initLayout() {

        ivSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivBack.setVisibility(View.VISIBLE);
        btnGusou.setOnClickListener(this);
        btnF10.setOnClickListener(this);
        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);
        layoutTab3.setOnClickListener(this);
        layoutTab6.setOnClickListener(this);
        layoutTab7.setOnClickListener(this);
        layoutTab8.setOnClickListener(this);
        layoutTab9.setOnClickListener(this);
        qaMore.setOnClickListener(this);
        kitMore.setOnClickListener(this);
        stockName = getIntent().getStringExtra("stockname");
        stockCode = getIntent().getStringExtra("stockCode");
        // Both requests send stockCode, so they must follow the intent reads above.
        getQaData();
        getKitList();

        // The intent must carry a stockCode of at least two characters; the title drops the first
        // two, so "xx600000" with name N shows as "N600000", and charAt(1) below needs the same
        // length.
        tvStockname.setText(stockName + stockCode.substring(2));
        Bundle bundle = new Bundle();
        bundle.putString("stockname", stockName);
        bundle.putString("stockCode", stockCode);
        // Keeps the object setStockCur returns in the static, so showQuotation and the tab9 click
        // read the same quote; recording this instance as owner lets onRestart tell when another
        // detail screen has replaced it.
        StockCur= StockData.setStockCur(stockCode,stockName);
        sCurOwner = this;
        timeSharingFragment = TimeSharingFragment.getInstance(bundle);
        kLineFragment = KLineFragment.getInstance(bundle);
        intersetFragment = IntersetFragment.getInstance(bundle);

        fragments = new Fragment[]{
                timeSharingFragment,
                kLineFragment,
                intersetFragment
        };
        // The first fragment is shown to match currentPage starting at 0; line1 is left as the
        // layout declares it.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragments[0], "timeSharingFragment").commit();
        // A null getStock means the code is not in the watch list, so the label offers adding
        // ("+"); otherwise it offers removing ("-"), the same rule the tab6 click uses when it
        // flips the label.
        if (StockData.getStock(stockCode) == null) {
            layoutTab6.setText("+自选");
        } else {
            layoutTab6.setText("-自选");
        }


        //代码第二位为'0'时隐藏F10和股搜按钮
        if(stockCode.charAt(1)=='0') {
            btnF10.setVisibility(View.GONE);
            btnGusou.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the quote from StockCur and listens for refresh broadcasts; the receiver is
     * unregistered in onDestroy.
     */
    @Override
    protected void initLogic() {

        showQuotation();

        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String string = intent.getStringExtra("event");
                // Comparing from the literal side avoids a NullPointerException when the intent
                // has no "event" extra.
                if ("stock".equals(string)) {
                    refreshUI();
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        // The action is the app's package name, so only broadcasts sent with exactly that action
        // reach the receiver.
        mFilter.addAction(this.getPackageName());
        registerReceiver(mBroadcastReceiver, mFilter);

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {
        // Forwards the event through the handler, with its type as the message code and the model
        // as the payload, so the work runs on the handler's looper thread; types the switch does
        // not list are ignored.
        handler.sendMessage(handler.obtainMessage(ebModel.getType(), ebModel));
    }

    /**
     * Tabs 1–3 move the underline, record currentPage and swap the fragment; the watch-list,
     * question, kit and my-QA actions first check the remembered "isUser" flag and send signed-out
     * users to login instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_search:
                startActivity(new Intent(this, AddStockActivity.class));
                break;
            case R.id.layout_tab1:
                // Underline visibility and currentPage must change together, or refreshUI would
                // refresh a fragment that is not shown.
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                currentPage = 0;
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragments[0], "timeSharingFragment").commit();
                break;
            case R.id.layout_tab2:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                currentPage = 1;
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragments[1], "kLineFragment").commit();
                break;
            case R.id.layout_tab3:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                currentPage = 2;
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragments[2], "intersetFragment").commit();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_tab6:
                // A missing flag defaults to false, so an unknown login state is treated as signed
                // out.
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    if (StockData.getStock(stockCode) == null) {
                        // Adding and removing change the label directly, keeping it in step with
                        // the watch-list state without reading it again.
                        StockData.addStock(mActivity, new StockData(stockCode, stockName));
                        layoutTab6.setText("-自选");
                    } else {
                        StockData.delStock(mActivity, StockData.getStock(stockCode));
                        layoutTab6.setText("+自选");
                    }
                }

                break;
            case R.id.layout_tab7:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Intent intent7 = new Intent(mActivity, QuestionsActivity.class);
                    intent7.putExtra("stockCode", stockCode);
                    intent7.putExtra("stockName", stockName);
                    // Tabs 7 and 8 open the same screen and differ only in this "type" extra, "1"
                    // here and "2" for tab8.
                    intent7.putExtra("type", "1");
                    startActivity(intent7);
                }
                break;
            case R.id.layout_tab9:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Intent intent9 = new Intent(mActivity, NewkitActivity.class);
                    intent9.putExtra("stockCode", stockCode);
                    intent9.putExtra("stockName", stockName);
                    // Reads the first Sell entry and the price fields from the shared quote, so
                    // StockCur must be set and Sell non-empty when this runs.
                    intent9.putExtra("sell", StockCur.Sell[0]);
                    intent9.putExtra("Close", StockCur.Close);
                    intent9.putExtra("Price", StockCur.Price);
                    startActivity(intent9);
                }
                break;
            case R.id.layout_tab8:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Intent intent8 = new Intent(mActivity, QuestionsActivity.class);
                    intent8.putExtra("stockCode", stockCode);
                    intent8.putExtra("stockName", stockName);
                    intent8.putExtra("type", "2");
                    startActivity(intent8);
                }

                break;
            case R.id.btn_f10:
                Intent intentf10=new Intent(this, F10Activity.class);
                // F10 and GuSou both receive the code without its two-character prefix, the same
                // cut the title uses.
                intentf10.putExtra("code",stockCode.substring(2));
                intentf10.putExtra("name",stockName);
                startActivity(intentf10);
                break;
            case R.id.btn_gusou:
                Intent intent=new Intent(this, GuSouActivity.class);
                intent.putExtra("code",stockCode.substring(2));
                startActivity(intent);
                break;
            case R.id.qa_more:
                if (!Remember.getBoolean("isUser", false)) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    Intent intent1 = new Intent(mActivity, MyQaActivity.class);
                    intent1.putExtra("stockCode", stockCode);
                    startActivity(intent1);
                }
                break;
            case R.id.kit_more:
                // Unlike qa_more, this link is not gated on the login flag.
                Intent intent2=new Intent(mActivity,StocktipsActivity.class);
                intent2.putExtra("stockCode",stockCode);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Repaints the quote header, then refreshes the visible fragment only when it is time-sharing
     * (0) or interest (2).
     */
    public void refreshUI() {
        showQuotation();
        if(currentPage == 0) {
            timeSharingFragment.refresh();
        }else if (currentPage == 2) {
            intersetFragment.refresh();
        }
    }

    /**
     * 显示行情详细信息
     */
    public void showQuotation() {

        //显示背景色
        if(StockCur.Price==(float)0)
        {
            // A zero price counts as no quote yet and gets the neutral TextColor whatever the
            // close is.
            layout_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.TextColor));
        }else
        {
            // Otherwise the colour follows price minus previous close: Price 10.5 against Close
            // 10.0 gives UpColor, 9.8 gives DownColor, and 10.0 gives TextColor.
            if (StockCur.Price >StockCur.Close)
            {
                layout_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.UpColor));
            }
            else if (StockCur.Price < StockCur.Close)
            {
                layout_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.DownColor));
            }
            else
            {
                layout_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.TextColor));
            }
        }

        //显示数字
        showPrice(R.id.tv_curent_price, StockCur.Price, StockCur.Close, StockCur.Dot);
        // Close is passed as its own reference, so it shows a number whenever it passes notZero
        // and the placeholder otherwise.
        showPrice(R.id.tv_close_price, StockCur.Close, StockCur.Close, StockCur.Dot);
        showRateEx(R.id.tv_change_rate, StockCur.Price, StockCur.Close);
        // tv_market_value receives StockCur.High and tv_profit_loss receives StockCur.Low,
        // formatted like the other prices.
        showPrice(R.id.tv_market_value, StockCur.High, StockCur.Close, StockCur.Dot);
        showPrice(R.id.tv_profit_loss, StockCur.Low, StockCur.Close, StockCur.Dot);
        // An Amount of exactly 0 shows "---"; any other value is formatted and trimmed.
        showText(R.id.tv_available, StockCur.Amount==0?"---":StockData.formatAmount(StockCur.Amount).trim());
        // notZero is applied to Money divided by 1000.0, not to Money itself; when it passes, the
        // full Money is rounded, formatted and trimmed.
        showText(R.id.tv_freeze, StockData.notZero((float)(StockCur.Money/1000.0))?StockData.formatAmount(Math.round(StockCur.Money)).trim():"---");



    }



    /**
     * Shows the "--.--" placeholder unless both value and close pass notZero; then the price is
     * formatted with digit, which callers take from StockCur.Dot, and trimmed.
     */
    public void showPrice(int ID, float value, float close, int digit)
    {
        String s = "--.--";
        if (StockData.notZero(value) && StockData.notZero(close))
            s = StockData.formatPrice(value, digit, 12).trim();
        showText(ID, s);
    }


    /**
     * Looks the view up by id on every call; ID must name a TextView in this layout or the cast
     * fails.
     */
    public void showText(int ID, String s)
    {
        TextView proverbView = (TextView) this.findViewById(ID);
        proverbView.setText(s);

    }

    /**
     * Shows the "-.--%" placeholder unless both value and close pass notZero; then the text comes
     * from formatRateEx of value against close, trimmed.
     */
    public void showRateEx(int ID, float value, float close)
    {
        int TextColor=getResources().getColor(R.color.TextColor);
        int color = TextColor;
        String s = "-.--%";
        if (StockData.notZero(value) && StockData.notZero(close))
        {
            if (value > close) // 以昨收比较，不以开盘比较
                color =getResources().getColor(R.color.UpColor);
            else if (value < close)
                color =getResources().getColor(R.color.DownColor);

            s = StockData.formatRateEx(value, close, 12).trim();
        }

        showText(ID, s);

    }


    /**
     * When another detail screen took ownership while this one was hidden, this stock is published
     * again and the header repainted; if this screen still owns StockCur nothing changes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (sCurOwner != this) {
            StockCur = StockData.setStockCur(stockCode, stockName);
            sCurOwner = this;
            showQuotation();
        }
    }

    /**
     * The null check covers a destroy that happens before initLogic created the receiver; the
     * shared stock is cleared only by its owner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        //将当前股票设置为空
        if (sCurOwner == this) {
            sCurOwner = null;
            StockData.setStockCur(null,null);
        }

    }

    /*<<**********************消息处理**********************>>*/

    Handler handler = new Handler() {

        // Codes 1 and 2 carry the parsed QA and kit lists from the network callbacks; the
        // event-bus codes trigger a reload of one list.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://站内问股列表

                    // Unchecked cast of the list Gson built in getQaData; a JSON "null" body
                    // arrives here as null.
                    qaModels = (List<QaModel>) msg.obj;

                    DebugLog.e("qaModels" + (qaModels == null ? 0 : qaModels.size()));

                    // A null or empty list hides the list, arrow and "more" link and shows the
                    // empty placeholder.
                    if (qaModels != null && qaModels.size() > 0) {
                        myListView1.setVisibility(View.VISIBLE);
                        layoutNoqa.setVisibility(View.GONE);

                        qaadapter = new QaAdapter(mActivity, R.layout.item_common_qa);

                        qaadapter.setDatas(qaModels);
                        myListView1.setAdapter(qaadapter);

                        // The "more" arrow and link are hidden when fewer than 3 items arrive;
                        // with 3 or more they keep their current visibility.
                        if(qaModels.size()<3)
                        {
                            ivArrows.setVisibility(View.GONE);
                            qaMore.setVisibility(View.GONE);
                        }
                    } else {

                        ivArrows.setVisibility(View.GONE);
                        qaMore.setVisibility(View.GONE);
                        myListView1.setVisibility(View.GONE);
                        layoutNoqa.setVisibility(View.VISIBLE);
                    }


                    break;

                case 2:
                    kitHistoryModels = (List<KitHistoryModel>) msg.obj;
                    if (kitHistoryModels != null && kitHistoryModels.size() > 0) {
                        myListView2.setVisibility(View.VISIBLE);
                        layoutNokit.setVisibility(View.GONE);
                        kitProductListAdapter = new KitProductListAdapter(mActivity, R.layout.item_stock_kit);
                        kitProductListAdapter.setDatas(kitHistoryModels);
                        myListView2.setAdapter(kitProductListAdapter);
                        // Only this list has its height set from its children after the adapter is
                        // attached.
                        AppUtil.setListViewHeightBasedOnChildren(myListView2);

                        if(kitHistoryModels.size()<3)
                        {
                            ivArrows1.setVisibility(View.GONE);
                            kitMore.setVisibility(View.GONE);
                        }
                    } else {

                        ivArrows1.setVisibility(View.GONE);
                        kitMore.setVisibility(View.GONE);
                        myListView2.setVisibility(View.GONE);
                        layoutNokit.setVisibility(View.VISIBLE);
                    }

                    // Only the first kit reply scrolls back to the top; later reloads keep the
                    // user's scroll position.
                    if (isfirst) {
                        scrollView.smoothScrollTo(0, 0);
                        isfirst = false;
                    }
                    break;

                case EventBusTag.ACTION_NEW_KIT_SUCCESS:
                    // Reloads the kit list after a new kit is created, which sends code 2 through
                    // this handler again.
                    getKitList();
                    break;
                case EventBusTag.ACTION_RELEASE_PROBLUM_SUCCESS:
                    // Reloads the QA list after a question is posted.
                    getQaData();
                    break;
            }
        }
    };

    /**
     * The latest list and a new adapter replace the old ones on every reply; nothing is merged.
     */
    List<QaModel> qaModels;
    QaAdapter qaadapter;

    /**
     * Cleared after the first kit reply so the scroll-to-top runs once.
     */
    boolean isfirst = true;
    List<KitHistoryModel> kitHistoryModels;
    KitProductListAdapter kitProductListAdapter;

    //获取问股列表
    public void getQaData() {

        // Request code 24585 carries stockCode among its fixed arguments; the reply body is parsed
        // as a JSON list of QaModel.
        ApiUtils.getInstance().send(mActivity, 24585, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String json = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    message.what = 1;

                    message.obj = gson.fromJson(json, new TypeToken<List<QaModel>>() {
                    }.getType());

                    // Calls handleMessage directly rather than queueing it, so the list update
                    // runs inside this callback on whatever thread delivers it, unlike getKitList.
                    handler.handleMessage(message);

                } catch (Exception e) {
                    // A bad encoding or unparseable JSON only prints a stack trace and leaves the
                    // list as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A null body makes the String constructor throw; the catch absorbs it, so a
                    // failure only prints a stack trace.
                    String json = new String(responseBody, "utf-8");
                    DebugLog.e("getQaData:" + json + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, "012", "3", "-1", stockCode, "");

    }

    //获取宝盒列表
    public void getKitList() {

        // Request code 24661 sends stockCode with two fixed arguments; an empty onFailure means a
        // failed request leaves the list and isfirst unchanged.
        ApiUtils.getInstance().send(mActivity, 24661, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    Gson gson = new Gson();
                    Message message = new Message();

                    message.obj = gson.fromJson(new String(responseBody, "utf-8"), new TypeToken<List<KitHistoryModel>>() {
                    }.getType());
                    message.what = 2;

                    // Queued through the handler, so the list update and the first-time scroll run
                    // on the handler's looper thread.
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, stockCode, "1", "3");
    }
}
