/*
 * Screen that collects the inputs for a new kit and submits them: a stock, a 15, 30 or 60 cycle, a
 * target rate, a price and a text reason. The stock comes either from intent extras at start-up or
 * from SearchStockActivity via onActivityResult, and it sets stock and sell. initLayout requests
 * the issue rules; the response is parsed on the network callback and handed to handler, which
 * builds the rate list and its adapter. Tapping a rate fills prices and the target price, and
 * SelectionPrice shows prices in a dialog. The fields rate, price and cycle stay null until
 * chosen, and onClick checks them before pushKit sends everything.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.models.IssueRulesModel;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.ChoiceListAdapter;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.ClearableEditText;

import me.drakeet.materialdialog.MaterialDialog;

public class NewkitActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.edit_name)
    ClearableEditText editName;
    @Bind(R.id.tv_1)
    TextView tv1;
    @Bind(R.id.tv_new)
    TextView tvNew;
    @Bind(R.id.tv_3)
    TextView tv3;
    @Bind(R.id.tv_target_price)
    TextView tvTargetPrice;
    @Bind(R.id.tv_15)
    TextView tv15;
    @Bind(R.id.iv_15)
    ImageView iv15;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.tv_30)
    TextView tv30;
    @Bind(R.id.iv_30)
    ImageView iv30;
    @Bind(R.id.line2)
    View line2;
    @Bind(R.id.tv_60)
    TextView tv60;
    @Bind(R.id.iv_60)
    ImageView iv60;
    @Bind(R.id.mylistview)
    ListView mylistview;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.iv_price)
    ImageView ivPrice;
    @Bind(R.id.layout_tab3)
    RelativeLayout layoutTab3;
    @Bind(R.id.edit_yiju)
    ClearableEditText editYiju;
    @Bind(R.id.tv_change_rate)
    TextView tvChangeRate;
    @Bind(R.id.btn_submit)
    TextView btnSubmit;
    @Bind(R.id.my_scrollview)
    ScrollView myScrollview;
    private StockData _Stock;
    /**
     * Full stock code as sent to the server; the name field shows it with its first two characters
     * removed by substring(2).
     */
    private String stock;
    /**
     * First sell price of the chosen stock; it is the base for the target price computed when a
     * rate is tapped.
     */
    private float sell;
    private Calendar cal = Calendar.getInstance();
    /**
     * These values are read once when the activity object is constructed and are not refreshed
     * afterwards.
     */
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    int minuteOfDay = hour * 60 + minute;
    final int start = 9 * 60;// 540
    final int end = 16 * 60;// 960
    /**
     * Starts as an empty model and is replaced by the handler when the rules response arrives;
     * buildPriceList reads the replaced instance.
     */
    IssueRulesModel issueRulesModel = new IssueRulesModel();


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_newkit;
    }

    @Override
    protected void initLayout() {
        // TYPE_NULL keeps the soft keyboard from opening, so a tap on the name field only triggers
        // onClick, which opens the stock search.
        editName.setInputType(android.text.InputType.TYPE_NULL);
        ivBack.setOnClickListener(this);
        layoutTab3.setOnClickListener(this);
        editName.setOnClickListener(this);
        tv15.setOnClickListener(this);
        tv30.setOnClickListener(this);
        tv60.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // A stockCode extra means the caller already chose a stock: sell drives the shown price,
        // Close picks its colour, and Price with Close gives the change rate.
        if (getIntent().getStringExtra("stockCode") != null) {
            showPrice(tvNew, getIntent().getFloatExtra("sell", 0), getIntent().getFloatExtra("Close", 0));
            tvChangeRate.setText("(" + StockData.formatRateEx(getIntent().getFloatExtra("Price", 0), getIntent().getFloatExtra("Close", 0), 6) + ")");
            editName.setText(getIntent().getStringExtra("stockName") + getIntent().getStringExtra("stockCode").substring(2));
            editName.setText(getIntent().getStringExtra("stockName") + " " + getIntent().getStringExtra("stockCode").substring(2));
            stock = getIntent().getStringExtra("stockCode");
            sell = getIntent().getFloatExtra("sell", 0);
        }
        // Rules are requested on every start, whether or not a stock was passed in.
        getKitIssueRules();
    }

    @Override
    protected void initLogic() {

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
            case R.id.edit_name:
                // Request code 1 pairs with the check in onActivityResult, which also requires
                // result code 2.
                startActivityForResult(new Intent(mActivity, SearchStockActivity.class), 1);
                break;
            case R.id.layout_tab3:
                SelectionPrice();
                break;
            case R.id.tv_15:
                // A cycle can be chosen only after a stock is set. Each branch updates all three
                // indicators, so exactly one shows as selected.
                if (TextUtils.isEmpty(editName.getText())) {
                    FrenchToast.with(mActivity).showText("请先输入股票名称或代码");
                } else {
                    iv15.setImageDrawable(getResources().getDrawable(R.drawable.select));
                    iv30.setImageDrawable(getResources().getDrawable(R.drawable.unselect));
                    iv60.setImageDrawable(getResources().getDrawable(R.drawable.unselect));
                    cycle = "15";
                }
                break;
            case R.id.tv_30:
                if (TextUtils.isEmpty(editName.getText())) {
                    FrenchToast.with(mActivity).showText("请先输入股票名称或代码");
                } else {
                    iv15.setImageDrawable(getResources().getDrawable(R.drawable.unselect));
                    iv30.setImageDrawable(getResources().getDrawable(R.drawable.select));
                    iv60.setImageDrawable(getResources().getDrawable(R.drawable.unselect));
                    cycle = "30";
                }
                break;
            case R.id.tv_60:
                if (TextUtils.isEmpty(editName.getText())) {
                    FrenchToast.with(mActivity).showText("请先输入股票名称或代码");
                } else {
                    iv15.setImageDrawable(getResources().getDrawable(R.drawable.unselect));
                    iv30.setImageDrawable(getResources().getDrawable(R.drawable.unselect));
                    iv60.setImageDrawable(getResources().getDrawable(R.drawable.select));
                    cycle = "60";
                }
                break;
            // Checks run in a fixed order: stock, cycle, rate, price, reason. The first missing
            // value shows its prompt and ends the click, so pushKit runs only when all five are
            // present.
            case R.id.btn_submit:
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    FrenchToast.with(mActivity).showText("请输入股票名称或代码");
                    break;
                }
                if (cycle == null) {
                    FrenchToast.with(mActivity).showText("请选择选择天数");
                    break;
                }
                if (rate == null) {
                    FrenchToast.with(mActivity).showText("请选择涨幅");
                    break;
                }
                if (price == null) {
                    FrenchToast.with(mActivity).showText("请选择定价");
                    break;
                }
                if (TextUtils.isEmpty(editYiju.getText().toString())) {
                    FrenchToast.with(mActivity).showText("请输入看涨依据");
                    break;
                }
                pushKit();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the price list for the currently chosen rate. The list is filled in buildPriceList
     * when a rate is tapped, so the dialog opens only once a rate exists.
     */
    public void SelectionPrice() {
        // A new adapter is filled from prices on every call, so the dialog always reflects the
        // rate tapped last.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        arrayAdapter.addAll(prices);
        //添加数据

        ListView listView = new ListView(this);

        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels with rounding; at density 2.0 this is 8 * 2 + 0.5 = 16.5,
        // truncated to 16.
        int padding = (int) (8 * scale + 0.5f);
        listView.setPadding(0, padding, 0, padding);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);

        final MaterialDialog alert = new MaterialDialog(this)
                .setTitle("请选择")
                .setContentView(listView);

        if (rate != null) {
            alert.show();
        } else {
            FrenchToast.with(mActivity).showText("请先选择目标涨幅");
        }

        //监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tvPrice.setText(prices.get(position));
                // The zero-coin label maps to price "0"; any other label has its coin suffix
                // removed, leaving the number, so a 50-coin label gives "50".
                if (prices.get(position).equals("免费"))
                    price = "0";
                else
                    price = prices.get(position).replace("金币", "");
                alert.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stock is read from the "_stock" extra only for this request and result code pair;
        // any other result leaves the current stock unchanged.
        if (requestCode == 1 && resultCode == 2) {
            _Stock = (StockData) data.getSerializableExtra("_stock");
            showPrice(tvNew, _Stock.Sell[0], _Stock.Close);
            tvChangeRate.setText("(" + StockData.formatRateEx(_Stock.Price, _Stock.Close, 6) + ")");
            editName.setText(_Stock.Name + _Stock.Code.substring(2));
            stock = _Stock.Code;
            sell = _Stock.Sell[0];
        }
    }

    /**
     * rate, price and cycle are null until the user picks them; onClick tests them for null before
     * submitting.
     */
    String rate;
    String price;
    String cycle;

    /**
     * get Kit Issue Rules.
     */
    public void getKitIssueRules() {
        // The response is decoded as UTF-8 and parsed on the network callback. It is then posted
        // to handler as what 1, so the list and adapter work runs there.
        ApiUtils.getInstance().send(mActivity, 24645, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String s = new String(responseBody, "UTF-8");
                    Message message = new Message();
                    message.what = 1;
                    message.obj = ApiUtils.getInstance().parserJsontoT(IssueRulesModel.class, s);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null);
    }

    /**
     * rates holds target values as strings in the order buildRateList adds them; prices is cleared
     * and rebuilt on each rate tap.
     */
    List<String> rates = new ArrayList<String>();
    List<String> prices = new ArrayList<String>();//定价

    public void pushKit() {
        // Sends stock, cycle, rate, price and the reason text in that order. A result code of 0
        // posts the user-info and kit-success events before showing the confirmation. Either
        // outcome shows a dialog, then dismisses it and closes the screen after 1500 ms.
        ApiUtils.getInstance().send(mActivity, 24596, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String s = new String(responseBody, "utf-8");
                    final ResultModel mResultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class, s);
                    if (mResultModel.getRes() == 0) {
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_NEW_KIT_SUCCESS, null, "SUCCESS");
                        final MaterialDialog mMaterialDialog = new MaterialDialog(mActivity)
                                .setMessage("锦囊创建成功!");
                        mMaterialDialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMaterialDialog.dismiss();
                                finish();
                            }
                        }, 1500);
                    } else {
                        final MaterialDialog mMaterialDialog = new MaterialDialog(mActivity)
                                .setMessage(mResultModel.getMsg());
                        mMaterialDialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMaterialDialog.dismiss();
                                finish();
                            }
                        }, 1500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DebugLog.e(error.toString());
            }
        }, null, stock, cycle, rate, price, editYiju.getText().toString());
    }

    /**
     * Created with no Looper argument, so it delivers on the thread that constructs the activity,
     * which is where the bound views are used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // buildRateList dereferences getRule(), so it is only called when a rule
                    // is present. Without one, the rate list stays empty.
                    issueRulesModel = (IssueRulesModel) msg.obj;
                    DebugLog.e("issueRulesModel" + issueRulesModel.toString());
                    if (issueRulesModel.getRule() != null) {
                        buildRateList(issueRulesModel);
                    } else {
                        DebugLog.e("issueRulesModel rule is null");
                    }
                    // The adapter is built even when no rule came back; it then shows an empty
                    // rates list.
                    ChoiceListAdapter mListAdapter = new ChoiceListAdapter<String>(mActivity, R.layout.item_new_product, rates, R.id.checkedView) {

                        @Override
                        protected void holdView(ChoiceListAdapter.ChoiceLayout view) {
                            view.hold(R.id.tv_rate);
                        }

                        @Override
                        protected void bindData(ChoiceListAdapter.ChoiceLayout view, int position, String data) {
                            TextView tv_rate = (TextView) view.get(R.id.tv_rate);
                            // Rates are stored as fractions and shown as percentages; "0.1"
                            // becomes 0.1 * 100 = 10.0, shown as "10.0%".
                            tv_rate.setText(Double.parseDouble(data) * 100 + "%");
                        }
                    };
                    mylistview.setAdapter(mListAdapter);
                    AppUtil.setListViewHeightBasedOnChildren(mylistview);
                    mylistview.setFocusable(false);
                    // Single choice mode keeps one rate row checked at a time.
                    mylistview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The rate is stored first because SelectionPrice later checks it.
                            // Prices are cleared before rebuilding because buildPriceList only
                            // appends.
                            rate = rates.get(position);
                            prices.clear();
                            buildPriceList(rate);
                            // Target price is sell * (1 + rate); a sell of 10 and rate "0.1" give
                            // about 11, then formatted with two decimals.
                            tvTargetPrice.setText(StockData.formatPrice(sell * (Float.parseFloat(rates.get(position)) + 1), 2, 12).trim());
                        }
                    });
                default:
                    break;
            }
        }
    };

    /**
     * 股价显示，按涨跌显示颜色
     *
     * @param tv
     * @param price
     * @param close
     */
    public void showPrice(TextView tv, float price, float close) {
        int color = R.color.TextColor;
        String s = "--.--";
        if (StockData.notZero(price)
                && StockData.notZero(close)) {
            if (price > close) color = R.color.UpColor;
            else if (price < close) color = R.color.DownColor;
            DebugLog.e("yjq0316" + price);
            s = StockData.formatPrice(price, 2, 12).trim();
        }
        showText(tv, getResources().getColor(color), s);
    }

    public void showText(TextView tv, int color, String s) {
        tv.setTextColor(color);
        tv.setText(s);
    }

    /**
     * Appends every zero-tier target, then only those low and normal targets whose string form is
     * not yet in rates. For example, zero [0.1, 0.2] and low [0.2, 0.3] give [0.1, 0.2, 0.3].
     * Matching is on the text from "" + target, so it is exact string equality.
     */
    public void buildRateList(IssueRulesModel issueRulesModel) {
        for (IssueRulesModel.Rule.Zero zero : issueRulesModel.getRule().getZero()) {
            rates.add("" + zero.getTarget());
        }
        //目标去重
        boolean have = false;
        if (issueRulesModel.getRule().getLow() != null) {
            for (IssueRulesModel.Rule.Low low : issueRulesModel.getRule().getLow()) {
                have = false;
                for (String aRate : rates) {
                    if (TextUtils.equals(aRate, "" + low.getTarget())) {
                        have = true;
                        break;
                    }
                }
                if (!have)
                    rates.add("" + low.getTarget());
            }
        }
        if (issueRulesModel.getRule().getNormal() != null) {
            for (IssueRulesModel.Rule.Normal normal : issueRulesModel.getRule().getNormal()) {
                have = false;
                for (String aRate : rates) {
                    if (TextUtils.equals(aRate, "" + normal.getTarget())) {
                        have = true;
                        break;
                    }
                }
                if (!have)
                    rates.add("" + normal.getTarget());
            }
        }
    }

    /**
     * Adds at most one label per tier, so there are at most three. Zero takes its first entry with
     * a matching target. Low and normal skip matches whose label is already listed. For example,
     * rate "0.1" with zero coin 0 and low entries (0.1, 0 coins) then (0.1, 20 coins) gives the
     * free label, then the 20-coin label. The caller clears prices before each call.
     */
    public void buildPriceList(String rate) {
        for (IssueRulesModel.Rule.Zero zero : issueRulesModel.getRule().getZero()) {
            if (TextUtils.equals(rate, "" + zero.getTarget())) {
                prices.add(zero.getCoin() == 0 ? "免费" : (zero.getCoin() + "金币"));
                break;
            }
        }
        // 每组取第一个目标相同且价格未出现过的
        if (issueRulesModel.getRule().getLow() != null) {
            for (IssueRulesModel.Rule.Low low : issueRulesModel.getRule().getLow()) {
                String label = low.getCoin() == 0 ? "免费" : (low.getCoin() + "金币");
                if (TextUtils.equals(rate, "" + low.getTarget()) && !prices.contains(label)) {
                    prices.add(label);
                    break;
                }
            }
        }
        if (issueRulesModel.getRule().getNormal() != null) {
            for (IssueRulesModel.Rule.Normal normal : issueRulesModel.getRule().getNormal()) {
                String label = normal.getCoin() == 0 ? "免费" : (normal.getCoin() + "金币");
                if (TextUtils.equals(rate, "" + normal.getTarget()) && !prices.contains(label)) {
                    prices.add(label);
                    break;
                }
            }
        }
    }
}
