/*
 * Screen for listing a product: the user picks a cycle of 30 or 60 days, a target rate, a price
 * and a start date, then submits them. Layout setup requests the listing rules. The network
 * callback parses the response and hands it to a Handler, which builds the rate list and fills the
 * ListView. Picking a rate rebuilds the price choices from the same rules, and the price dialog
 * opens only once a rate is chosen. Submitting sends cycle, rate, price and start; on success it
 * posts two update events and closes.
 */
package dalnetro.risk.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.ChoiceListAdapter;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;

import me.drakeet.materialdialog.MaterialDialog;

public class NewTradersActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;//返回
    @Bind(R.id.textView47)
    TextView textView47;
    @Bind(R.id.tv_30)
    TextView tv30;
    @Bind(R.id.iv_30)
    ImageView iv30;
    @Bind(R.id.tv_60)
    TextView tv60;
    @Bind(R.id.iv_60)
    ImageView iv60;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.mylistview)
    ListView mylistview;
    @Bind(R.id.iv_price)
    ImageView ivPrice;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.layout_price)
    RelativeLayout layoutPrice;
    @Bind(R.id.iv_status)
    ImageView ivDate;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.layout_date)
    RelativeLayout layoutDate;
    @Bind(R.id.btn_submit)
    TextView btnSubmit;
    @Bind(R.id.datepicker)
    DatePicker datepicker;
    @Bind(R.id.layout_datepicker)
    RelativeLayout layoutDatepicker;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_confirm)
    TextView tvConfirm;


    /**
     * Set when the rules response arrives. buildPriceList reads it, and rates can only be tapped
     * after the rate list is built from it, so it is set by then.
     */
    IssueRulesModel issueRulesModel = null;
    String rate;//目标收益率
    /**
     * Both lists hold display strings: rates keeps target values as text, and prices holds labels
     * that are either "免费" or a coin count followed by "金币".
     */
    List<String> rates = new ArrayList<>();
    List<String> prices = new ArrayList<>();
    /**
     * Start date sent on submit. onDateChanged writes it as the last two digits of the year, then
     * a two-digit month and a two-digit day run together; for example, month index 8 and day 3
     * give "09" and "03".
     */
    String start;
    // 设置日期的时候需要此对象
    final Calendar mCalendar = Calendar.getInstance();
    // 开团周期：30天：30   60天：60
    String cycle = "30";
    /**
     * Coin amount as text, "0" until a price is picked, and sent as is on submit.
     */
    String price = "0";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_new_traders;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        tv30.setOnClickListener(this);
        tv60.setOnClickListener(this);
        layoutDate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        layoutPrice.setOnClickListener(this);


        // The request is asynchronous, so the rate list fills later through the handler while this
        // method carries on.
        getProductIssueRules();

        mCalendar.setTimeInMillis(System.currentTimeMillis());
        //设置datepicker初始时间
        start = String.valueOf(AppUtil.getYMD(System.currentTimeMillis()));
        datepicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                String mon;
                String dayy;
                // DatePicker months are zero-based, hence the +1 before padding to two digits.
                if (month + 1 >= 10) {
                    mon = (month + 1) + "";
                } else {
                    mon = "0" + (month + 1);
                }
                if (day >= 10) {
                    dayy = day + "";
                } else {
                    dayy = "0" + day;
                }
                //上架时间 年月日
                start = String.valueOf(year).substring(2, 4) + mon + dayy;
                // ++month changes only the local copy, making the shown month one-based but
                // without zero padding, unlike start.
                tvDate.setText(year + "-" + (++month) + "-" + day);
            }
        });
        // Shows today's date in the same unpadded year-month-day form the listener uses. start
        // keeps the value from AppUtil.getYMD until the user moves the picker.
        tvDate.setText(mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH));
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
            case R.id.tv_30:
                // The two icons act as a pair of radio buttons, and cycle holds the matching value
                // sent on submit.
                iv30.setImageDrawable(getResources().getDrawable(R.drawable.select));
                iv60.setImageDrawable(getResources().getDrawable(R.drawable.unselect));
                cycle = "30";
                break;
            case R.id.tv_60:
                iv30.setImageDrawable(getResources().getDrawable(R.drawable.unselect));
                iv60.setImageDrawable(getResources().getDrawable(R.drawable.select));
                cycle = "60";
                break;
            case R.id.layout_price:
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
                arrayAdapter.addAll(prices);
                ListView listView = new ListView(this);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                final float scale = getResources().getDisplayMetrics().density;
                // Converts 8 dp to pixels, rounding to the nearest: at density 2.0, 8 * 2.0 + 0.5
                // = 16.5, which the cast turns into 16.
                int dpAsPixels = (int) (8 * scale + 0.5f);
                listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
                listView.setDividerHeight(0);
                listView.setAdapter(arrayAdapter);
                final MaterialDialog alert = new MaterialDialog(this).setTitle("请选择").setContentView(listView);
                // prices is built from the chosen rate, so without one a toast asks for a target
                // first and the dialog is never shown.
                if (rate != null) {
                    alert.show();
                } else {
                    FrenchToast.with(mActivity).showText("请先选择目标收益指标");
                }

                // Attaching the listener after show still catches every tap, because taps arrive
                // later on the main thread.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvPrice.setText(prices.get(position));
                        // "免费" maps to price "0"; any other label has "金币" stripped, so "50金币"
                        // becomes "50".
                        if (prices.get(position).equals("免费")) {
                            price = "0";
                        } else {
                            price = prices.get(position).replace("金币", "");
                        }
                        alert.dismiss();
                    }
                });
                break;

            case R.id.layout_date:
                layoutDatepicker.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_submit:
                releaseProduct();
                break;
            case R.id.tv_cancel:
                layoutDatepicker.setVisibility(View.GONE);
                break;
            // Confirm and cancel both only hide the picker. start and tvDate already hold the date
            // from the last onDateChanged, so cancel does not restore an earlier date.
            case R.id.tv_confirm:
                layoutDatepicker.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取问股上架规则
     */
    public void getProductIssueRules() {

        // onSuccess decodes and parses the body, then passes the model in a message with what = 1
        // rather than touching views. A parse exception is only printed and no message is sent, so
        // the rate list stays empty.
        ApiUtils.getInstance().send(mActivity, 24612, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");

                    Message message = new Message();
                    message.what = 1;
                    message.obj = ApiUtils.getInstance().parserJsontoT(IssueRulesModel.class, result);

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
     * 问股上架接口
     */
    public void releaseProduct() {

        ApiUtils.getInstance().send(mActivity, 24613, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    ResultModel resultModel = ApiUtils.getInstance().parserJsontoT(ResultModel.class, result);
                    // A res of 0 posts ACTION_GET_USER_INFO and ACTION_UPDATE_GAOSHOULIST events
                    // and then closes the screen. Any other value shows the returned msg and keeps
                    // the form open.
                    if (resultModel.getRes() == 0) {
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_UPDATE_GAOSHOULIST, null, "UPDATE");
                        finish();
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, cycle, rate, price, start);
    }

    /**
     * Created along with the activity, this Handler processes messages on the thread that built
     * it, so the adapter setup below touches views there and not in the network callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    issueRulesModel = (IssueRulesModel) msg.obj;
                    // Both branches make the same call; buildRateList checks low and normal
                    // for null itself.
                    if (issueRulesModel.getRule().getLow() != null) {
                        buildRateList(issueRulesModel);
                    } else {
                        buildRateList(issueRulesModel);
                    }

                    ChoiceListAdapter adapter = new ChoiceListAdapter<String>(mActivity, R.layout.item_new_product, rates, R.id.checkedView) {
                        @Override
                        protected void holdView(ChoiceLayout view) {
                            view.hold(R.id.tv_rate);
                        }

                        @Override
                        protected void bindData(ChoiceLayout view, int position, String data) {

                            TextView text = (TextView) view.get(R.id.tv_rate);
                            // The target is held as a fraction and shown as a percentage: "0.5" is
                            // parsed to 0.5, and times 100 shows as "50.0%".
                            text.setText(Double.parseDouble(data) * 100 + "%");
                        }
                    };
                    mylistview.setAdapter(adapter);
                    mylistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Selecting a rate clears prices and rebuilds it, so the dialog lists
                            // prices only for the current rate.
                            rate = rates.get(position);
                            prices.clear();
                            buildPriceList(rate);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 根据上架规则重新组合目标收益
     */

    public void buildRateList(IssueRulesModel issueRulesModel) {
        // Rates are gathered in tier order zero, low, normal, and rates is appended to, not
        // cleared first. The zero tier is always read, while low and normal are read only when
        // non-null. A target already present as text is skipped, so a target found in several
        // tiers appears once, at the position of its first tier.
        for (IssueRulesModel.Rule.Zero zero : issueRulesModel.getRule().getZero()) {
            rates.add(zero.getTarget() + "");
        }
        if (issueRulesModel.getRule().getLow() != null) {
            for (IssueRulesModel.Rule.Low low : issueRulesModel.getRule().getLow()) {
                boolean contain = false;
                for (String rate : rates) {
                    if (TextUtils.equals(rate, low.getTarget() + "")) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    rates.add(low.getTarget() + "");
                }
            }
        }

        if (issueRulesModel.getRule().getNormal() != null) {
            for (IssueRulesModel.Rule.Normal normal : issueRulesModel.getRule().getNormal()) {
                boolean contain = false;
                for (String rate : rates) {
                    if (TextUtils.equals(rate, normal.getTarget() + "")) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    rates.add(normal.getTarget() + "");
                }
            }
        }
    }

    /**
     * 根据上架规则重新组合价格
     */
    public void buildPriceList(String target) {
        // Adds at most one label per tier for the given target: the first zero entry with that
        // target, then the first low and the first normal entry whose target matches and whose
        // label is not yet listed. A coin of 0 becomes "免费"; otherwise the count is followed by
        // "金币", so 20 gives "20金币".
        for (IssueRulesModel.Rule.Zero zero : issueRulesModel.getRule().getZero()) {
            if (TextUtils.equals(target, zero.getTarget() + "")) {
                prices.add(zero.getCoin() == 0 ? "免费" : zero.getCoin() + "金币");
                break;
            }
        }
        if (issueRulesModel.getRule().getLow() != null) {
            for (IssueRulesModel.Rule.Low low : issueRulesModel.getRule().getLow()) {
                String label = low.getCoin() == 0 ? "免费" : low.getCoin() + "金币";
                // A matching entry whose label is already listed is passed over, and the search
                // goes on to later entries with the same target.
                if (TextUtils.equals(target, low.getTarget() + "") && !prices.contains(label)) {
                    prices.add(label);
                    break;
                }
            }
        }
        if (issueRulesModel.getRule().getNormal() != null) {
            for (IssueRulesModel.Rule.Normal normal : issueRulesModel.getRule().getNormal()) {
                String label = normal.getCoin() == 0 ? "免费" : normal.getCoin() + "金币";
                if (TextUtils.equals(target, normal.getTarget() + "") && !prices.contains(label)) {
                    prices.add(label);
                    break;
                }
            }
        }

    }

}
