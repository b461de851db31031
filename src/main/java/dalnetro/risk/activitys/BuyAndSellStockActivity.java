/*
 * Lets the user place a simulated buy or sell order for one stock. initLayout reads the mode,
 * stock and account from the intent, labels the screen, and requests the trade account. The
 * account reply arrives as handler message 2, which sets the sell-mode maximum and starts the
 * quote request. The quote reply arrives as message 1, which draws the five-level order book and
 * computes the buy-mode maximum. The steppers and quick buttons edit the price and quantity within
 * countBuy, and the trade button validates the inputs, confirms in a dialog and calls
 * entrustOrder.
 */
package dalnetro.risk.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.Calendar;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.SimulatedTradeModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.ClearableEditText;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import org.json.JSONArray;

/**
 * One onClick switch serves every control that initLayout registers. BaseActivity supplies the
 * layout id and calls initLayout.
 */
public class BuyAndSellStockActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_refush)
    ImageView ivRefush;
    @Bind(R.id.edit_name)
    ClearableEditText editName;
    @Bind(R.id.tv_1)
    TextView tv1;
    @Bind(R.id.tv_new)
    TextView tvNew;
    @Bind(R.id.tv_2)
    TextView tv2;
    @Bind(R.id.tv_zhangting)
    TextView tvZhangting;
    @Bind(R.id.tv_3)
    TextView tv3;
    @Bind(R.id.tv_dieting)
    TextView tvDieting;
    @Bind(R.id.mai_out_yi)
    TextView maiOutYi;
    @Bind(R.id.sp1)
    TextView sp1;
    @Bind(R.id.sa1)
    TextView sa1;
    @Bind(R.id.mai_out_er)
    TextView maiOutEr;
    @Bind(R.id.sp2)
    TextView sp2;
    @Bind(R.id.sa2)
    TextView sa2;
    @Bind(R.id.mai_out_san)
    TextView maiOutSan;
    @Bind(R.id.sp3)
    TextView sp3;
    @Bind(R.id.sa3)
    TextView sa3;
    @Bind(R.id.mai_out_si)
    TextView maiOutSi;
    @Bind(R.id.sp4)
    TextView sp4;
    @Bind(R.id.sa4)
    TextView sa4;
    @Bind(R.id.mai_out_wu)
    TextView maiOutWu;
    @Bind(R.id.sp5)
    TextView sp5;
    @Bind(R.id.sa5)
    TextView sa5;
    @Bind(R.id.mai_in_yi)
    TextView maiInYi;
    @Bind(R.id.bp1)
    TextView bp1;
    @Bind(R.id.ba1)
    TextView ba1;
    @Bind(R.id.mai_in_2)
    TextView maiIn2;
    @Bind(R.id.bp2)
    TextView bp2;
    @Bind(R.id.ba2)
    TextView ba2;
    @Bind(R.id.mai_in_3)
    TextView maiIn3;
    @Bind(R.id.bp3)
    TextView bp3;
    @Bind(R.id.ba3)
    TextView ba3;
    @Bind(R.id.mai_in_4)
    TextView maiIn4;
    @Bind(R.id.bp4)
    TextView bp4;
    @Bind(R.id.ba4)
    TextView ba4;
    @Bind(R.id.mai_in_5)
    TextView maiIn5;
    @Bind(R.id.bp5)
    TextView bp5;
    @Bind(R.id.ba5)
    TextView ba5;
    @Bind(R.id.iv_add_price)
    ImageView ivAddPrice;
    @Bind(R.id.iv_subtract_price)
    ImageView ivSubtractPrice;
    @Bind(R.id.edit_price)
    ClearableEditText editPrice;
    @Bind(R.id.iv_add_number)
    ImageView ivAddNumber;
    @Bind(R.id.iv_subtract_number)
    ImageView ivSubtractNumber;
    @Bind(R.id.edit_number)
    ClearableEditText editNumber;
    @Bind(R.id.btn_all)
    Button btnAll;
    @Bind(R.id.btn_21)
    Button btn21;
    @Bind(R.id.btn_31)
    Button btn31;
    @Bind(R.id.tv_4)
    TextView tv4;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_number)
    TextView tvNumber;
    @Bind(R.id.tv5)
    TextView tv5;
    @Bind(R.id.btn_trade)
    Button btnTrade;
    @Bind(R.id.p_loading)
    ProgressBar pLoading;
    @Bind(R.id.tv_change)
    TextView tvChange;
    /**
     * Starts as the stock last stored in StockDetailActivity.StockCur. resetData and
     * onActivityResult replace it, and the handler draws whatever it holds when message 1 arrives.
     */
    private StockData _Stock = StockDetailActivity.StockCur;
    private boolean SellMode = false;
    private double price_p = 0;
    /**
     * One of "buy", "sell" or "nostock", taken from the "from" extra. "buy" and "nostock" take the
     * same path in every branch of this class.
     */
    String flag;
    /**
     * The full stock code. The stock box shows it without its first two characters.
     */
    String code;
    String stock;
    /**
     * Account id sent with both the account request and the order.
     */
    String act;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_buyandsell;
    }

    /**
     * The "from" extra must be present, because flag.equals is called on it with no null check. A
     * value other than the three handled leaves the layout's own labels in place.
     */
    @Override
    protected void initLayout() {
        flag = getIntent().getStringExtra("from");
        code = getIntent().getStringExtra("code");
        stock = getIntent().getStringExtra("name");
        // Falls back to the saved "tradeId" value, or "" if none is saved, when the caller passes
        // no account.
        if (getIntent().getStringExtra("act") == null)
            act = Remember.getString("tradeId", "");
        else {
            act = getIntent().getStringExtra("act");
        }
        if (flag.equals("buy")) {
            tvTitle.setText("买入");
            btnTrade.setText("买入");
            tv4.setText("可用资金");
            tv5.setText("最多可买");
        } else if (flag.equals("sell")) {
            tvTitle.setText("卖出");
            btnTrade.setText("卖出");
            tv4.setText("持仓价格");
            tv5.setText("最多可卖");
            // Position of the holding in the account's stock list. Handler message 2 uses it to
            // show that holding's cost and free quantity.
            index = getIntent().getIntExtra("stock", 0);
        } else if (flag.equals("nostock")) {
            tvTitle.setText("买入");
            btnTrade.setText("买入");
            tv4.setText("可用资金");
            tv5.setText("最多可买");
        }
        // Starts the request chain: account reply, then message 2, then resetData, then the quote
        // reply, then message 1. No quote is requested before the account answers.
        getTradeAccount();
        // Shows the code without its first two characters, followed by the name. For example,
        // "xx123456" with name "N" displays as "123456 N".
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(stock))
            editName.setText(code.substring(2) + " " + stock);
        ivBack.setOnClickListener(this);
        ivRefush.setOnClickListener(this);
        btn31.setOnClickListener(this);
        btn21.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnTrade.setOnClickListener(this);
        ivAddPrice.setOnClickListener(this);
        ivSubtractPrice.setOnClickListener(this);
        ivAddNumber.setOnClickListener(this);
        ivSubtractNumber.setOnClickListener(this);
        editName.setOnClickListener(this);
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
            case R.id.iv_refush:
                // A null from validStock means the code is rejected. The dialog only closes, and
                // no quote is requested.
                if (MnjyData.validStock(code) == null) {
                    final MaterialDialog materialDialog = new MaterialDialog(this);
                    materialDialog.setMessage("请输入合法的沪深A股代码");
                    materialDialog
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    materialDialog.dismiss();
                                }
                            }).show();
                } else
                    resetData(code);
                break;
            case R.id.edit_name: {
                // Opens the search screen with request code 1. The chosen stock comes back through
                // onActivityResult.
                Intent intent = new Intent(mActivity, SearchStockActivity.class);
                intent.putExtra("flag", "QuestionsActivity");
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.iv_add_price:
                // Steps the price by one cent and shows two decimals, so 10.50 becomes "10.51".
                // showBuyAndSell resets entrust_price to the latest price each time a quote is
                // drawn.
                entrust_price += 0.01;
                editPrice.setText(String.format("%.2f", entrust_price));
                break;
            case R.id.iv_subtract_price:
                // Skips stepping when the price is exactly zero.
                if (entrust_price != 0) {
                    entrust_price -= 0.01;
                    editPrice.setText(String.format("%.2f", entrust_price));
                }
                break;
            case R.id.iv_add_number:
                // Adds a lot of 100 only while the total stays within countBuy. For example, with
                // countBuy 900, 800 becomes 900, and the next press shows the limit toast for the
                // current mode instead.
                if (entrust_number + 100 <= countBuy) {
                    entrust_number += 100;
                    editNumber.setText(entrust_number + "");
                } else if (TextUtils.equals(flag, "buy") || TextUtils.equals(flag, "nostock")) {
                    FrenchToast.with(mActivity).showText("数量不能超过最多可买数量");
                } else if (TextUtils.equals(flag, "sell")) {
                    FrenchToast.with(mActivity).showText("数量不能超过最多可卖数量");
                }

                break;
            case R.id.iv_subtract_number:
                if (entrust_number > 0) {
                    // Clamped at zero, so 50 becomes 0 rather than -50.
                    entrust_number = Math.max(0, entrust_number - 100);
                    editNumber.setText(entrust_number + "");
                }
                break;
            case R.id.btn_all:
                // The quick quantities use integer division of countBuy with no rounding to lots.
                // For countBuy 1000, the three buttons give 1000, 500 and 333.
                entrust_number = countBuy;
                editNumber.setText(entrust_number + "");
                break;
            case R.id.btn_21:
                entrust_number = countBuy / 2;
                editNumber.setText(entrust_number + "");
                break;
            case R.id.btn_31:
                entrust_number = countBuy / 3;
                editNumber.setText(entrust_number + "");
                break;
            case R.id.btn_trade: {
                // The checks run in this order and stop at the first failure: no stock chosen,
                // empty quantity, zero quantity, then a quantity above countBuy. The quantity is
                // read from the edit box, not from entrust_number, so typed values are checked as
                // well. While countBuy is zero, every quantity fails here.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    FrenchToast.with(mActivity).showText("请先选择股票代码");
                } else if (TextUtils.isEmpty(editNumber.getText().toString())) {
                    FrenchToast.with(mActivity).showText("数量不能低于100股");
                } else if (Integer.parseInt(editNumber.getText().toString().trim()) == 0) {
                    FrenchToast.with(mActivity).showText("数量不能低于100股");
                } else if (Integer.parseInt(editNumber.getText().toString().trim()) > countBuy) {
                    if (TextUtils.equals(flag, "buy") || TextUtils.equals(flag, "nostock")) {
                        FrenchToast.with(mActivity).showText("数量不能超过最多可买数量");
                    } else if (TextUtils.equals(flag, "sell")) {
                        FrenchToast.with(mActivity).showText("数量不能超过最多可卖数量");
                    }

                } else {
                    // In buy modes the quantity is rounded down to a multiple of 100, with a
                    // minimum of 100. For example, 250 becomes 200 and 50 becomes 100. The dialog
                    // below reads the box after this step, so it shows and sends the rounded
                    // value. Sell quantities are sent as typed.
                    if (TextUtils.equals(flag, "buy") || TextUtils.equals(flag, "nostock")) {
                        if ((int) (Double.parseDouble(editNumber.getText().toString().trim()) / 100) == 0)
                            editNumber.setText("100");
                        else
                            editNumber.setText((int) (Double.parseDouble(editNumber.getText().toString().trim()) / 100) * 100 + "");
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    if (TextUtils.equals(flag, "buy") || TextUtils.equals(flag, "nostock")) {
                        // Not cancelable, so only the two buttons close the dialog. An empty price
                        // box is shown with the market-order label and passed to entrustOrder as
                        // an empty string.
                        builder.setTitle("下单提示")
                                .setCancelable(false)
                                .setMessage(
                                        "证券：" + editName.getText().toString() + "\n" +
                                                "价格：" + (TextUtils.isEmpty(editPrice.getText().toString().trim())
                                                ? "市价委托" : editPrice.getText().toString().trim()) + "\n" +
                                                "数量：" + editNumber.getText().toString().trim() + "\n"
                                )
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Direction "1" marks a buy. The sell dialog below sends
                                        // "0" instead.
                                        entrustOrder("1", editPrice.getText().toString().trim(), editNumber.getText().toString().trim());
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    } else if (TextUtils.equals(flag, "sell")) {
                        builder.setTitle("下单提示")
                                .setCancelable(false)
                                .setMessage(
                                        "证券：" + editName.getText().toString() + "\n" +
                                                "价格：" + (TextUtils.isEmpty(editPrice.getText().toString().trim())
                                                ? "市价委托" : editPrice.getText().toString().trim()) + "\n" +
                                                "数量：" + editNumber.getText().toString().trim() + "\n"
                                )
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        entrustOrder("0", editPrice.getText().toString().trim(), editNumber.getText().toString().trim());
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 1 with result code 2, whose data carries the chosen StockData
        // under "_stock". The new code replaces code, and a fresh quote is requested for it.
        if (requestCode == 1 && resultCode == 2) {
            _Stock = (StockData) data.getSerializableExtra("_stock");
            editName.setText(_Stock.Code.substring(2) + " " + _Stock.Name);
            code = _Stock.Code;
            resetData(code);
        }

    }

    /**
     * Runs on message 1. Sell and Buy store five levels interleaved as price then amount, so level
     * i reads index i*2 for its price and i*2+1 for its amount, using indices 0 through 9. Amounts
     * are truncated to int, and a zero amount shows "-----".
     */
    public void showBuyAndSell() {
        TextView[] sps = {sp1, sp2, sp3, sp4, sp5};
        TextView[] sas = {sa1, sa2, sa3, sa4, sa5};
        TextView[] bps = {bp1, bp2, bp3, bp4, bp5};
        TextView[] bas = {ba1, ba2, ba3, ba4, ba5};
        showPrice(tvNew, _Stock.Price, _Stock.Close);
        if (_Stock.Price > _Stock.Close) {
            tvChange.setTextColor(mActivity.getResources().getColor(R.color.UpColor));
        } else if (_Stock.Price < _Stock.Close) {
            tvChange.setTextColor(mActivity.getResources().getColor(R.color.DownColor));
        } else {
            tvChange.setTextColor(mActivity.getResources().getColor(R.color.main_text_color));
        }
        // Percent change from Close. For example, a price of 10.50 against a close of 10.00 gives
        // "(5.00%)".
        tvChange.setText("(" + String.format("%.2f", (_Stock.Price - _Stock.Close) / _Stock.Close * 100) + "%)");
        // Rebases the price stepper on the latest price each time a quote is drawn, so earlier +/-
        // presses are dropped.
        entrust_price = _Stock.Price;
        for (int i = 0; i < 5; i++) {
            showPrice(sps[i], _Stock.Sell[i * 2], _Stock.Close);
            showPrice(bps[i], _Stock.Buy[i * 2], _Stock.Close);
            showText(sas[i], R.color.AmountColor, StockData.notZero(_Stock.Sell[i * 2 + 1]) ? ((int) _Stock.Sell[i * 2 + 1]) + "" : "-----");
            showText(bas[i], R.color.AmountColor, StockData.notZero(_Stock.Buy[i * 2 + 1]) ? ((int) _Stock.Buy[i * 2 + 1]) + "" : "-----");
        }
        float high = getHighPrice(_Stock);
        float low = getLowPrice(_Stock);
        // The limit prices show only when all three conditions hold. The activity must have been
        // created between 9:00 and 16:00 inclusive, since minuteOfDay is fixed at construction.
        // The name must not start with 'N'. The current price must lie within the computed limits.
        // Otherwise both limit labels show dashes.
        if (minuteOfDay >= start && minuteOfDay <= end && _Stock.Name.charAt(0) != 'N' && _Stock.Price <= high &&
                _Stock.Price >= low) {
            showPrice(tvZhangting, high, _Stock.Close);
            showPrice(tvDieting, low, _Stock.Close);
        } else {
            showText(tvZhangting, R.color.UpColor, "-----");
            showText(tvDieting, R.color.DownColor, "-----");
        }
    }

    /**
     * Colours the price by comparison with close: UpColor above, DownColor below, TextColor when
     * equal. When either value counts as zero per StockData.notZero, it shows "--.--" in
     * TextColor. For example, 10.20 against 10.00 shows the formatted, trimmed price in UpColor.
     */
    public void showPrice(TextView tv, float price, float close) {
        int color = R.color.TextColor;
        String text = "--.--";
        if (StockData.notZero(price) && StockData.notZero(close)) {
            if (price > close) {
                color = R.color.UpColor;
            } else if (price < close) {
                color = R.color.DownColor;
            }
            DebugLog.e("dbg0316" + price);
            text = StockData.formatPrice(price, 2, 12).trim();
        }
        showText(tv, color, text);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the activity's
     * resources.
     */
    public void showText(TextView tv, int color, String text) {
        tv.setTextColor(mActivity.getResources().getColor(color));
        tv.setText(text);
    }

    /**
     * Replaces _Stock with a fresh StockData for the code before the request is sent, or with null
     * when the code is null. The request is a GET to BASE_HQ_URL, whose "j" parameter carries the
     * encoded arguments (code, 1) inside a ubsi element that names the service and method.
     */
    private void resetData(String code) {
        _Stock = null;
        if (code != null) {
            if (!SellMode)
                _Stock = new StockData(code, "");
            else
                _Stock = new StockData(code, "");
        }
        try {
            String xml = StockData.encodeObject(new Object[]{code, 1});
            xml = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"getPriceListEx\">" + xml + "</ubsi>";
            OkHttpUtils.get().url(BaseApp.BASE_HQ_URL).addParams("j", xml).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    DebugLog.e(e.toString());
                }

                @Override
                public void onResponse(String response) {
                    DebugLog.e("dbg0603" + response);
                    try {
                        // Reads the reply's first element as an array, by position: 0 Code, 1
                        // Close, 2 Open, 3 Price, 4 High, 5 Low, 6 buy levels, 7 sell levels, 13
                        // Name.
                        JSONArray jarr = new JSONArray(response).getJSONArray(0);
                        _Stock.Code = jarr.getString(0);
                        _Stock.Name = jarr.getString(13);
                        _Stock.Price = (float) jarr.getDouble(3);
                        _Stock.High = (float) jarr.getDouble(4);
                        _Stock.Low = (float) jarr.getDouble(5);
                        _Stock.Open = (float) jarr.getDouble(2);
                        _Stock.Close = (float) jarr.getDouble(1);
                        JSONArray buy = jarr.getJSONArray(6);
                        int j = 0;
                        // Copies up to the shorter of the reply array and _Stock's array, so a
                        // short reply leaves the remaining entries as the new StockData had them.
                        for (; j < buy.length() && j < _Stock.Buy.length; j++)
                            _Stock.Buy[j] = (float) buy.getDouble(j);
                        JSONArray sell = jarr.getJSONArray(7);
                        for (j = 0; j < sell.length() && j < _Stock.Sell.length; j++)
                            _Stock.Sell[j] = (float) sell.getDouble(j);
                        // Drawing is handed to mHandler as message 1 instead of done here. If
                        // parsing throws, the error is printed, no message is sent, and the
                        // progress bar stays visible.
                        mHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the upper limit from Close: up 10%, or up 5% when the name contains "ST" anywhere,
     * then rounded to cents. A close of 10.00 gives 11.00, or 10.50 for an "ST" name.
     */
    private float getHighPrice(StockData stock) {
        float f = _Stock.Name.indexOf("ST") < 0 ? 0.1f : 0.05f;
        float high = _Stock.Close * (1 + f);
        int n = 100;
        return (float) (Math.round(n * high)) / n;
    }

    /**
     * Computes the lower limit the same way. A close of 10.00 gives 9.00, or 9.50 for an "ST"
     * name.
     */
    private float getLowPrice(StockData stock) {
        float f = _Stock.Name.indexOf("ST") < 0 ? 0.1f : 0.05f;
        float low = _Stock.Close * (1 - f);
        int n = 100;
        return (float) (Math.round(n * low)) / n;
    }

    /**
     * These fields are initialised once, when the activity is constructed, so minuteOfDay holds
     * the creation time, not the current time. start and end are 540 and 960 minutes, that is 9:00
     * and 16:00.
     */
    Calendar cal = Calendar.getInstance();
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    int minuteOfDay = hour * 60 + minute;
    final int start = 9 * 60 + 0, end = 16 * 60 + 0;
    /**
     * Stepper state. entrust_number changes only through the buttons, so a quantity typed into the
     * box does not update it.
     */
    private double entrust_price;
    private int entrust_number = 0;
    /**
     * The maximum quantity: free shares of the chosen holding in sell mode, or affordable lots in
     * buy modes. It stays zero until a reply sets it.
     */
    int countBuy;
    /**
     * The account from the last message 2. It is null until that message arrives.
     */
    SimulatedTradeModel simulatedTradeModel;
    int index;
    /**
     * Created during construction, so the handler runs its messages on the looper of the thread
     * that built the activity, where the views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pLoading.setVisibility(View.GONE);
                    showBuyAndSell();
                    if (simulatedTradeModel != null && (TextUtils.equals(flag, "buy") || TextUtils.equals(flag, "nostock"))) {
                        // Counts the shares affordable at the price plus 0.3%, rounded down to
                        // lots of 100. For example, free funds of 10000 at a price of 10.00 give
                        // 10000 / 10.03, about 997, which becomes 900. This is skipped while the
                        // account is missing.
                        countBuy = (int) (simulatedTradeModel.getFree() / (_Stock.Price * 1.003)) / 100 * 100;
                        tvNumber.setText(countBuy + "");
                    }

                    break;
                case 2:
                    // Starts the quote request and then stores the model. The quote reply comes
                    // later through message 1, which uses the model stored here.
                    resetData(code);
                    simulatedTradeModel = (SimulatedTradeModel) msg.obj;
                    if (TextUtils.equals(flag, "buy") || TextUtils.equals(flag, "nostock")) {
                        tvPrice.setText(String.format("%.2f", simulatedTradeModel.getFree()));
                    } else if (TextUtils.equals(flag, "sell")) {
                        // In sell mode, shows the holding at index: its cost, and its free
                        // quantity, which also becomes countBuy.
                        tvPrice.setText(String.format("%.2f", simulatedTradeModel.getStocks().get(index).getCost()));
                        tvNumber.setText(simulatedTradeModel.getStocks().get(index).getFree() + "");
                        countBuy = simulatedTradeModel.getStocks().get(index).getFree();
                    }
                    break;
            }
        }
    };

    /**
     * Sends request 24610 with the "account" parameter set to act. A successful reply is decoded
     * as UTF-8, parsed into SimulatedTradeModel and passed to the handler as message 2. A parse
     * error or a failure is only logged, which leaves countBuy at zero.
     */
    public void getTradeAccount() {
        ApiUtils.getInstance().send(mActivity, 24610, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    Class<SimulatedTradeModel> c = SimulatedTradeModel.class;
                    String str = new String(bytes, "UTF-8");
                    Message message = new Message();
                    message.obj = ApiUtils.getInstance().parserJsontoT(c, str);
                    message.what = 2;
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    String str = new String(bytes, "UTF-8");
                    DebugLog.e(str + throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, "account", act);
    }

    /**
     * Submits the order. The arguments after the handler are code, direction, price, quantity and
     * account. On res 0 it broadcasts event 4115 "Refush". Both outcomes close the screen after
     * the dialog. Network failures show a toast.
     */
    public void entrustOrder(String dir, String price, String number) {
        // Sends request 24649. The reply is decoded as UTF-8 and parsed into ResultModel, and the
        // outcome is chosen by its res value.
        ApiUtils.getInstance().send(mActivity, 24649, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    Class<ResultModel> c = ResultModel.class;
                    String str = new String(bytes, "utf-8");
                    final ResultModel resultModel = ApiUtils.parserJsontoT(c, str);
                    if (resultModel.getRes() == 0) {
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_REFUSH_ProprietaryDisc, null, "Refush");
                        new AlertDialog.Builder(mActivity)
                                .setTitle("提示信息")
                                .setMessage("委托下单成功!")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        // Any res other than 0 shows the server's message text in the same
                        // non-cancelable dialog.
                        new AlertDialog.Builder(mActivity)
                                .setTitle("提示信息")
                                .setMessage(resultModel.getMsg())
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        finish();
                                    }
                                })
                                .show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Unlike the two dialogs, this toast leaves the screen open, so the user can
                // retry.
                FrenchToast.with(mActivity).showText("委托下单失败");
            }
        }, null, code, dir, price, number, act);
    }
}
