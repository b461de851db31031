/*
 * An Android screen for placing a buy or sell order for one exchange-listed stock, with the mode
 * chosen by the launching intent's "action" extra. Choosing a code, either by typing it in buy
 * mode or picking a holding in sell mode, goes to reset, which blanks the form, requests a quote
 * and, when the reply still matches the current stock, fills the quote ladder and quantity limits
 * through mCallback. Button handlers read the shared _Stock, _Mnjy and SellStock state to fill in
 * a price, derive lot-rounded quantities and check the order against a daily price band.
 * Submission asks for confirmation, posts the trade over HTTP and reports the result through the
 * wait dialog.
 */
package dalnetro.risk.mnjy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuySell extends ActionBarActivity
{
    /**
     * Fixed once in onCreate; it switches the labels, how the code is entered, how the available
     * quantity is computed and the "dir" value sent with the order.
     */
    private boolean SellMode = false;
    /**
     * The holding being sold; reset sets it only when the requested code matches one of the
     * account's holdings, and its Free count is the sell-mode quantity ceiling.
     */
    private MnjyData.HoldStock SellStock = null;
    /**
     * Quote for the selected security, or null when none is selected; reset replaces it with a new
     * object each time, and quote replies compare it by identity to detect that they are stale.
     */
    private StockData _Stock = null;

    private WaitDialog mWaitDialog = null;
    /**
     * The first entry of MnjyData.Accounts, set by initMnjyAccount; its CapitalFree bounds buy
     * quantities and its Stocks array lists the sell candidates.
     */
    private MnjyData.Account _Mnjy = null;

    /**
     * Argument 0 blanks the form for a pending load; any other value fills it from a quote that
     * has arrived, and that path does nothing while _Stock is null.
     */
    private Util.Callback mCallback = new Util.Callback()
    {
        @Override
        public Object onCallback(Object args)
        {
            int what = (Integer)args;

            if (what == 0)
            {
                ((TextView)findViewById(R.id.code)).setText(_Stock == null ? "" : _Stock.Code.substring(2));
                ((TextView)findViewById(R.id.name)).setText(_Stock == null ? "" : _Stock.Name);
                ((TextView)findViewById(R.id.price)).setText("");
                ((TextView)findViewById(R.id.money)).setText(SellMode ? "" : StockData.formatPrice(_Mnjy.CapitalFree, 2, 12).trim());
                ((TextView)findViewById(R.id.total)).setText("");
                ((TextView)findViewById(R.id.amount)).setText("");

                // Every quote cell (five ask and five bid price/volume pairs, the last price and
                // change, and the band limits) is set back to a placeholder in the neutral colour.
                int[] ids = new int[]{ R.id.sp5, R.id.sa5, R.id.sp4, R.id.sa4, R.id.sp3, R.id.sa3, R.id.sp2, R.id.sa2, R.id.sp1, R.id.sa1,
                                       R.id.bp5, R.id.ba5, R.id.bp4, R.id.ba4, R.id.bp3, R.id.ba3, R.id.bp2, R.id.ba2, R.id.bp1, R.id.ba1,
                                       R.id.cp, R.id.cr, R.id.high, R.id.crh, R.id.low, R.id.crl };

                for (int i=0; i<ids.length; i++)
                {
                    TextView t = (TextView)findViewById(ids[i]);
                    t.setTextColor(G.TextColor);
                    t.setText("-----");
                }
            }
            else if (_Stock != null)
            {
                // Focus moves to the price field so the user can type a limit price as soon as the
                // quote has loaded.
                findViewById(R.id.price).requestFocus();
                ((TextView)findViewById(R.id.code)).setText(_Stock.Code.substring(2));
                ((TextView)findViewById(R.id.name)).setText(_Stock.Name);
                ((TextView)findViewById(R.id.price)).setText("");

                if (SellMode)
                {
                    TextView t = (TextView)findViewById(R.id.money);

                    // In sell mode the money field shows the holding's cost instead of the free
                    // capital that buy mode shows.
                    if (SellStock == null)
                        t.setText("");
                    else
                        StockView.showPriceEx(R.id.money, G.TextColor, SellStock.Cost, _Stock.Dot, t.getRootView());
                }

                // Refreshes the displayed maximum quantity before the ladder is drawn.
                getTotal(true);
                showQuotes();
            }

            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buysell);

        String code = null;
        String action = null;

        final Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null)
        {
            code = bundle.getString("code");
            action = bundle.getString("action");
        }

        // Only the exact string "SELL" turns on sell mode; a missing bundle or any other action
        // opens the buy screen.
        SellMode = "SELL".equals(action);
        // Must be created before initMnjyAccount, because reset calls mWaitDialog.callback
        // straight away, and SellMode must already be set because reset branches on it.
        mWaitDialog = new WaitDialog(this);

        initMnjyAccount(code);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon);
        actionBar.setTitle(SellMode ? "卖出" : "买入");

        if (SellMode)
        {
            // In sell mode the code cannot be typed; tapping it opens a list of holdings instead.
            final TextView t = (TextView)findViewById(R.id.code);
            t.setFocusable(false);
            t.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    final ArrayList<MnjyData.HoldStock> stocks = new ArrayList<MnjyData.HoldStock>();

                    // Only holdings with a positive Free count are offered, so an empty result
                    // means nothing can be sold right now.
                    for (int i=0; i<_Mnjy.Stocks.length; i++)
                        if (_Mnjy.Stocks[i].Free > 0)
                            stocks.add(_Mnjy.Stocks[i]);

                    if (stocks.size() == 0)
                        Util.alert(BuySell.this, "没有可以卖出的股票!", null, null);
                    else
                    {
                        String[] array = new String[stocks.size()];

                        for (int i=0; i<array.length; i++)
                        {
                            MnjyData.HoldStock sd = stocks.get(i);
                            array[i] = sd.Code.substring(2) + " " + sd.Name;
                        }

                        Util.select(BuySell.this, array, "卖出股票", new Util.Callback()
                        {
                            @Override
                            public Object onCallback(Object args)
                            {
                                // The selected index points into the filtered list, whose order
                                // matches the label array built above.
                                MnjyData.HoldStock sd = stocks.get((Integer)args);

                                // Picking the holding already shown is ignored (identity
                                // comparison), so the quote and inputs are kept.
                                if (sd != SellStock)
                                    reset(sd.Code);

                                return null;
                            }
                        });
                    }
                }
            });

            ((TextView)findViewById(R.id.price_text)).setText("卖出价格: ");
            ((TextView)findViewById(R.id.money_text)).setText("持仓价格: ");
            ((TextView)findViewById(R.id.total_text)).setText("可卖数量: ");
            ((TextView)findViewById(R.id.amount_text)).setText("卖出数量: ");
            ((Button)findViewById(R.id.submit)).setText("卖出下单");
        }
        else
        {
            // In buy mode the typed code is handled when the field loses focus: empty clears the
            // form, an invalid code alerts and takes focus back, and a new valid code loads its
            // quote.
            findViewById(R.id.code).setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        String code = ((TextView)findViewById(R.id.code)).getText().toString();

                        if (code == null || code.length() == 0)
                            reset(null);
                        else
                        {
                            // validStock returns null for a rejected code; otherwise the result is
                            // compared with _Stock.Code, the full form whose first two characters
                            // are hidden in the display, so retyping the same stock causes no
                            // reload.
                            code = MnjyData.validStock(code);

                            if (code == null)
                                Util.alert(BuySell.this, "请输入合法的沪深A股代码!", null, new Util.Callback()
                                {
                                    @Override
                                    public Object onCallback(Object args)
                                    {
                                        findViewById(R.id.code).requestFocus();
                                        return null;
                                    }
                                });
                            else if (_Stock == null || !code.equals(_Stock.Code))
                                reset(code);
                        }
                    }
                }
            });
        }

        findViewById(R.id.price).setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                // Only buy mode recalculates here, because the sell-mode maximum depends on the
                // holding and not on the price.
                if (!hasFocus && !SellMode && _Stock != null)
                    getTotal(true);
            }
        });

        findViewById(R.id.price_buy).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (_Stock != null)
                {
                    // Buy[0] is the best bid price; below 0.001 the last price is used instead,
                    // and if that is also below 0.001 the field is cleared, which submit treats as
                    // a market order.
                    float price = _Stock.Buy[0] >= 0.001 ? _Stock.Buy[0] : _Stock.Price;

                    if (price < 0.001)
                        ((TextView)findViewById(R.id.price)).setText("");
                    else
                        ((TextView)findViewById(R.id.price)).setText(StockData.formatPrice(price, _Stock.Dot, 8).trim());

                    if (!SellMode)
                        getTotal(true);
                }
            }
        });

        findViewById(R.id.price_sell).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (_Stock != null)
                {
                    // Same as the bid button but takes the best ask, Sell[0], falling back to the
                    // last price.
                    float price = _Stock.Sell[0] >= 0.001 ? _Stock.Sell[0] : _Stock.Price;

                    if (price < 0.001)
                        ((TextView)findViewById(R.id.price)).setText("");
                    else
                        ((TextView)findViewById(R.id.price)).setText(StockData.formatPrice(price, _Stock.Dot, 8).trim());

                    if (!SellMode)
                        getTotal(true);
                }
            }
        });

        // Fills in the full available quantity; buy mode rounds it down to whole lots of 100,
        // while sell mode keeps the exact holding so an odd remainder can be sold.
        findViewById(R.id.amount_1).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (_Stock != null)
                {
                    int total = getTotal(false);

                    if (!SellMode)
                        total = total / 100 * 100;

                    ((TextView)findViewById(R.id.amount)).setText("" + total);
                }
            }
        });

        findViewById(R.id.amount_2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (_Stock != null)
                {
                    int total = getTotal(false);

                    // Half the available quantity rounded down to lots, in both modes: 1234 gives
                    // 617, then 600.
                    total = total / 2 / 100 * 100;
                    ((TextView)findViewById(R.id.amount)).setText("" + total);
                }
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reloads the current code, which also clears the typed price and amount.
                if (_Stock != null)
                    reset(_Stock.Code);
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (_Stock != null)
                {
                    // The band is the previous close plus or minus 10%, or 5% when the name
                    // contains "ST", rounded to the stock's price precision.
                    float high = getHighPrice(_Stock);
                    float low = getLowPrice(_Stock);

                    // For names starting with "N", or when the last price already lies outside the
                    // computed band, the check is relaxed to 0.001–99999 so that any positive
                    // price passes.
                    if (_Stock.Name.startsWith("N") || _Stock.Price > high || _Stock.Price < low)
                    {
                        high = 99999.0f;
                        low = 0.001f;
                    }

                    final float price = getPrice();

                    // An empty or unparseable price yields 0; the field is cleared and the order
                    // goes ahead as a market order with no price parameter.
                    if (price < 0.001)
                        ((TextView)findViewById(R.id.price)).setText("");
                    else if (price > high || price < low)
                    {
                        Util.alert(BuySell.this, "无效的交易价格!", null, null);
                        findViewById(R.id.price).requestFocus();
                        return;
                    }

                    int amount = 0;

                    try
                    {
                        // A blank or non-numeric amount stays 0 and is rejected below.
                        amount = Integer.parseInt(((TextView)findViewById(R.id.amount)).getText().toString());
                    }
                    catch (Exception e)
                    {
                    }

                    int total = getTotal(false);

                    // The amount may not exceed getTotal; apart from that it must be a multiple of
                    // 100, except that in sell mode the whole free quantity is allowed: with 150
                    // free, 150 passes but 50 and 200 fail.
                    if (amount > total)
                        amount = 0;
                    else if (amount % 100 != 0 && (!SellMode || amount != total))
                        amount = 0;

                    if (amount <= 0)
                    {
                        Util.alert(BuySell.this, "无效的交易数量，应该为100的整数倍!", null, null);
                        findViewById(R.id.amount).requestFocus();
                    }
                    else
                    {
                        // A null p marks a market order; it is shown as such in the confirmation
                        // and left out of the request.
                        final String p = price < 0.001 ? null : StockData.formatPrice(price, _Stock.Dot, 8).trim();
                        final String n = "" + amount;
                        String showPrice = "证券：" + _Stock.Code.substring(2) + " " + _Stock.Name + "\n";
                        showPrice += ("价格：" + (p == null ? "市价委托" : p) + "\n");
                        showPrice += ("数量：" + n + "\n\n是否确定" + (SellMode ? "卖出?" : "买入?"));

                        Util.confirm(BuySell.this, showPrice, SellMode ? "卖出下单" : "买入下单", new Util.Callback()
                        {
                            @Override
                            public Object onCallback(Object args)
                            {
                                // The confirm callback receives true only when the user accepts;
                                // declining sends nothing.
                                if ((Boolean)args)
                                {
                                    mWaitDialog.show("正在提交委托 ...");

                                    HashMap<String, String> params = new HashMap<String, String>();

                                    params.put("action", "trade");
                                    params.put("session", G.UserSession);
                                    params.put("stock", _Stock.Code);
                                    // Sell orders send "0" and buy orders send "1".
                                    params.put("dir", SellMode ? "0" : "1");

                                    if (p != null)
                                        params.put("price", p);

                                    params.put("amount", n);

                                    DataRequest.callHttp("https://www.stocktrader.example/stockrisk/mnjy.jsp", params, new Util.Callback()
                                    {
                                        @Override
                                        public Object onCallback(Object args)
                                        {
                                            // Stays as the communication-error text if the reply
                                            // is not JSON or has no "result" string, so it reaches
                                            // the failure message.
                                            String result = "通讯错误!";

                                            try
                                            {
                                                result = new JSONObject((String)args).getString("result");
                                            }
                                            catch (Exception e)
                                            {
                                            }

                                            // Results "0" and "1" both count as success and zero
                                            // MnjyData.DataTimestamp; any other value is shown to
                                            // the user as the failure reason.
                                            if ("0".equals(result))
                                            {
                                                MnjyData.DataTimestamp = 0L;
                                                mWaitDialog.close("下单成功!", true);
                                            }
                                            else if ("1".equals(result))
                                            {
                                                MnjyData.DataTimestamp = 0L;
                                                mWaitDialog.close("预委托，下单成功!", true);
                                            }
                                            else
                                                mWaitDialog.close("下单失败：" + result, false);

                                            return null;
                                        }
                                    });
                                }

                                return null;
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        switch (item.getItemId())
        {
            // The action-bar up button just closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void initMnjyAccount(String code)
    {
        // With no accounts the user is alerted and the screen closes; _Mnjy stays null and no
        // reset runs.
        if (MnjyData.Accounts.length == 0)
            Util.alert(this, "交易账户数据无效!", null, new Util.Callback()
            {
                @Override
                public Object onCallback(Object args)
                {
                    finish();
                    return null;
                }
            });
        else
        {
            _Mnjy = MnjyData.Accounts[0];
            reset(code);
        }
    }

    private void reset(String code)
    {
        // Cleared first so the form is blank when the code is null or, in sell mode, not among the
        // holdings.
        _Stock = null;

        if (code != null)
        {
            if (SellMode)
            {
                // When the code matches no holding, _Stock stays null and SellStock keeps its
                // previous value.
                for (int i=0; i<_Mnjy.Stocks.length; i++)
                    if (code.equals(_Mnjy.Stocks[i].Code))
                    {
                        SellStock = _Mnjy.Stocks[i];
                        _Stock = new StockData(code, "");
                        break;
                    }
            }
            else
                _Stock = new StockData(code, "");
        }

        // Blanks the form right away, before the quote request is sent.
        mWaitDialog.callback(mCallback, 0);

        // Captured so the reply can tell whether a later reset has since replaced _Stock.
        final StockData stock = _Stock;

        // The quote reply is applied to _Stock only if no newer reset has replaced it before the
        // reply arrives. Parsing errors are swallowed, so on failure the form simply
        // stays blank.
        if (code != null)
            DataRequest.callHQ("getPriceListEx", new Object[]{ code, 1 }, new Util.Callback()
            {
                @Override
                public Object onCallback(Object args)
                {
                    if (stock != _Stock)
                        return null;

                    try
                    {
                        // The first row of the reply: index 0 is the code, 1 the previous close, 3
                        // the last price, 6 and 7 the bid and ask arrays, and 13 the name.
                        JSONArray jarr = new JSONArray((String)args).getJSONArray(0);

                        _Stock.Code = jarr.getString(0);
                        _Stock.Name = jarr.getString(13);
                        _Stock.Price = (float)jarr.getDouble(3);
                        _Stock.Close = (float)jarr.getDouble(1);

                        JSONArray j1 = jarr.getJSONArray(6);

                        // Copying stops at the shorter of the reply array and the local array, so
                        // a short reply leaves the remaining entries unchanged.
                        for (int k=0; k<j1.length() && k<_Stock.Buy.length; k++)
                           _Stock.Buy[k] = (float)j1.getDouble(k);

                        j1 = jarr.getJSONArray(7);

                        for (int k=0; k<j1.length() && k<_Stock.Sell.length; k++)
                            _Stock.Sell[k] = (float)j1.getDouble(k);

                        // Reached only when every field parsed, so a partial failure never
                        // triggers the fill.
                        mWaitDialog.callback(mCallback, 1);
                    }
                    catch (Exception e)
                    {
                    }

                    return null;
                }
            });
    }

    /**
     * Returns the maximum tradable quantity and, when show is true, writes it into the total
     * field; sell mode reads SellStock.Free, and buy mode divides free capital by a price.
     */
    private int getTotal(boolean show)
    {
        int total = 0;

        if (SellMode)
        {
            total = SellStock.Free;

            if (show)
                ((TextView)findViewById(R.id.total)).setText("" + total);
        }
        else
        {
            // With no usable typed price, buy mode falls back to the best ask and then to the last
            // price.
            float price = getPrice();

            if (price < 0.001)
            {
                if (show)
                    ((TextView)findViewById(R.id.total)).setText("");

                if (_Stock.Sell[0] > 0.001)
                    price = _Stock.Sell[0];
                else
                    price = _Stock.Price;
            }

            // Rounded down to whole shares: 10000 of free capital at 12.34 gives 810.37, so 810.
            total = (int)Math.floor(_Mnjy.CapitalFree / price);

            if (show)
                ((TextView)findViewById(R.id.total)).setText("" + total);
        }

        return total;
    }

    private float getHighPrice(StockData stock)
    {
        // 10% band, or 5% for names containing "ST"; prices are rounded to 2 decimals when Dot is
        // 2 and to 3 otherwise. Example: close 12.34 with "ST" gives 12.957, then 1295.7, rounded
        // to 1296, so 12.96.
        float rate = _Stock.Name.indexOf("ST") < 0 ? 0.1f : 0.05f;
        float value = _Stock.Close * (1 + rate);
        int mul = _Stock.Dot == 2 ? 100 : 1000;
        float result = (float)Math.round(value * mul) / mul;
        return result;
    }

    private float getLowPrice(StockData stock)
    {
        // Same rounding on the downside: close 12.34 with "ST" gives 11.723, then 1172.3, rounded
        // to 1172, so 11.72.
        float rate = _Stock.Name.indexOf("ST") < 0 ? 0.1f : 0.05f;
        float value = _Stock.Close * (1 - rate);
        int mul = _Stock.Dot == 2 ? 100 : 1000;
        float result = (float)Math.round(value * mul) / mul;
        return result;
    }

    private float getPrice()
    {
        // Returns 0 when the price text is empty or not a number, which callers treat as "no
        // price".
        float price = 0;

        try
        {
            price = Float.parseFloat(((TextView)findViewById(R.id.price)).getText().toString());
        }
        catch (Exception e)
        {
        }

        return price;
    }

    private void showQuotes()
    {
        View view = findViewById(R.id.refresh).getRootView();
        int[] sps = new int[]{ R.id.sp1, R.id.sp2, R.id.sp3, R.id.sp4, R.id.sp5 };
        int[] sas = new int[]{ R.id.sa1, R.id.sa2, R.id.sa3, R.id.sa4, R.id.sa5 };
        int[] bps = new int[]{ R.id.bp1, R.id.bp2, R.id.bp3, R.id.bp4, R.id.bp5 };
        int[] bas = new int[]{ R.id.ba1, R.id.ba2, R.id.ba3, R.id.ba4, R.id.ba5 };

        for (int i=0; i<5; i++)
        {
            // Buy and Sell hold interleaved pairs, with the price at even indexes and the volume
            // at the next odd index; level i+1 uses indexes i*2 and i*2+1.
            StockView.showPrice(sps[i], _Stock.Sell[i * 2], _Stock.Close, _Stock.Dot, view);
            // Volumes are shown as whole numbers, and a placeholder is shown when notZero rejects
            // the value.
            StockView.showText(sas[i], G.AmountColor, StockData.notZero(_Stock.Sell[i * 2 + 1]) ? "" + (int)_Stock.Sell[i * 2 + 1] : "-----", view);
            StockView.showPrice(bps[i], _Stock.Buy[i * 2], _Stock.Close, _Stock.Dot, view);
            StockView.showText(bas[i], G.AmountColor, StockData.notZero(_Stock.Buy[i * 2 + 1]) ? "" + (int)_Stock.Buy[i * 2 + 1] : "-----", view);
        }

        StockView.showPrice(R.id.cp, _Stock.Price, _Stock.Close, _Stock.Dot, view);
        StockView.showRate(R.id.cr, _Stock.Price, _Stock.Close, view);

        float high = getHighPrice(_Stock);
        float low = getLowPrice(_Stock);

        // For "N" names or a last price outside the computed band, the limit cells show
        // placeholders, which matches the relaxed check in submit.
        if (_Stock.Name.charAt(0) == 'N' || _Stock.Price > high || _Stock.Price < low)
        {
            StockView.showText(R.id.high, G.UpColor, "-----", view);
            StockView.showText(R.id.crh, G.UpColor, "-----", view);
            StockView.showText(R.id.low, G.DownColor, "-----", view);
            StockView.showText(R.id.crl, G.DownColor, "-----", view);
        }
        else
        {
            StockView.showPrice(R.id.high, high, _Stock.Close, _Stock.Dot, view);
            StockView.showRate(R.id.crh, high, _Stock.Close, view);
            StockView.showPrice(R.id.low, low, _Stock.Close, _Stock.Dot, view);
            StockView.showRate(R.id.crl, low, _Stock.Close, view);
        }
    }
}
