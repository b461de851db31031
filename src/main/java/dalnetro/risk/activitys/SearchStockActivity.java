/*
 * Screen that searches stocks as the user types on a custom keyboard, then returns the chosen
 * stock's quote to the caller. Each edit sends a `queryStock` request. The reply is parsed as flat
 * code/name pairs into `QueryResult`, which the adapter reads directly, and a handler message
 * refreshes the list. Tapping a row requests `getPriceListEx` for that code and fills a
 * `StockData` from the reply. The activity then sets result code 2 with the stock under extra
 * `"_stock"` and finishes.
 */
package dalnetro.risk.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import frenchtoast.FrenchToast;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.KeyboardUtil;
import dalnetro.risk.utils.eventbus.EventBusModel;

import okhttp3.Call;

import org.json.JSONArray;

/**
 * 查询股票
 */
public class SearchStockActivity extends BaseActivity {
    /**
     * The generated ViewBinder assigns these fields directly, so they must stay non-private.
     */
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.edt_search)
    EditText edtSearch;
    @Bind(R.id.mListview)
    ListView mListview;
    @Bind(R.id.keyboard_view)
    KeyboardView keyboardView;

    /**
     * Created in `initLayout` for `edtSearch`. It is shown once at start and again on every touch
     * of the field.
     */
    KeyboardUtil keyboardUtil;
    private Context ctx;
    private Activity act;
    private QueryResultAdapter queryResultAdapter;
    /**
     * Rows of {code, name}. It starts empty, so the list shows nothing before the first reply, and
     * each parsed reply replaces the whole array.
     */
    private String[][] QueryResult = new String[0][0];

    /**
     * Set in `initLayout` and used by `QueryResultAdapter.getView` to inflate rows.
     */
    private LayoutInflater mInflater;

    @Override
    protected int getContentViewLayoutId() {

        return R.layout.activity_addstock;
    }

    /**
     * Uses the bound views right away, so it relies on binding having already run.
     */
    @Override
    protected void initLayout() {
        ctx = this;
        act = this;
        mInflater = mActivity.getLayoutInflater();
        tvTitle.setText("股票查询");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // `TYPE_NULL` stops the system soft keyboard from opening. Input then comes only through
        // the custom keyboard shown by `keyboardUtil`.
        edtSearch.setInputType(InputType.TYPE_NULL);
        keyboardUtil = new KeyboardUtil(act, ctx, edtSearch);
        keyboardUtil.showKeyboard();
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardUtil.showKeyboard();
                // Returning false lets the `EditText` still handle the touch itself after the
                // custom keyboard is shown.
                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit sends its own request, and whichever reply is handled last sets the list.
            // Empty text sends nothing, so clearing the field leaves the last results on screen.
            @Override
            public void afterTextChanged(Editable s) {
                if (edtSearch.getText().toString() != null && edtSearch.getText().toString().length() > 0) {
                    searchStock(edtSearch.getText().toString());
                }
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes `QueryResult` directly. `substring(2)` drops the first two
                // characters of the code, e.g. `"ab123456"` becomes `"123456"`; a code shorter
                // than two characters throws here.
                String[] item = QueryResult[position];
                getData(item[0].substring(2));
            }
        });
        queryResultAdapter = new QueryResultAdapter();
        mListview.setAdapter(queryResultAdapter);
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * `msg.what` is ignored: both 0 from `searchStock` and 1 from `getData` just refresh the list
     * from the current `QueryResult`.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            queryResultAdapter.notifyDataSetChanged();
        }
    };

    public void searchStock(String str) {
        String xml;
        String url = BaseApp.BASE_HQ_URL;
        try {
            // The trimmed term and 15 are encoded by `ApiUtils`, wrapped in a ubsi element naming
            // the service and method, and sent as query parameter `j` to `BaseApp.BASE_HQ_URL`.
            xml = ApiUtils.encodeObject(new Object[]{str.toString().trim(), 15});
            xml = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"queryStock\">" + xml + "</ubsi>";
            OkHttpUtils.get().url(url).addParams("j", xml).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failed request is only logged, and the list keeps its previous rows.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    String[][] res;
                    if (response != null) {
                        try {
                            // the response is a flat array of code/name pairs
                            JSONArray ja = new JSONArray(response);
                            // Integer division pairs consecutive entries. Five entries give 2 rows
                            // built from indices 0 to 3, and the fifth is dropped.
                            res = new String[ja.length() / 2][2];
                            for (int i = 0; i < res.length; ++i) {
                                res[i][0] = ja.getString(i * 2);
                                res[i][1] = ja.getString(i * 2 + 1);
                            }
                            // Assigned only after the whole array parses. A parse error is
                            // swallowed, which leaves the old rows, and the refresh below still
                            // runs.
                            QueryResult = res;
                        } catch (Exception e) {
                        }
                        mHandler.sendEmptyMessage(0);
                    } else {
                        // A null reply shows a "no stock data found" toast instead of refreshing
                        // the list.
                        FrenchToast.with(mActivity).showText("查无股票数据");
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Recreated by each `getData` call with the given code and an empty name, then filled from the
     * quote reply.
     */
    private StockData _Stock;

    /**
     * Sends the code and 1 to the fixed quote URL with method `getPriceListEx`. The reply handler
     * always returns `_Stock` to the caller and closes the screen.
     */
    private void getData(String code) {
        _Stock = new StockData(code, "");
        try {
            String url = "http://www.quote-server.example/ubsiServlet";
            String xml = StockData.encodeObject(new Object[]{code, 1});
            xml = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"getPriceListEx\">" + xml + "</ubsi>";
            OkHttpUtils.get().url(url).addParams("j", xml).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    DebugLog.e(e.toString());
                }

                @Override
                public void onResponse(String response) {
                    DebugLog.e("tag0316" + response);

                    try {
                        // Reads the first element of the reply as the quote array. The layout it
                        // uses: 0 code, 1 close, 2 open, 3 price, 4 high, 5 low, 6 buy array, 7
                        // sell array, 13 name.
                        JSONArray jarr = new JSONArray(response).getJSONArray(0);
                        _Stock.Code = jarr.getString(0);
                        _Stock.Name = jarr.getString(13);
                        _Stock.Price = (float) jarr.getDouble(3);
                        _Stock.High = (float) jarr.getDouble(4);
                        _Stock.Low = (float) jarr.getDouble(5);
                        _Stock.Open = (float) jarr.getDouble(2);
                        _Stock.Close = (float) jarr.getDouble(1);
                        JSONArray buy = jarr.getJSONArray(6);
                        // Copies at most `min(buy.length(), Buy.length)` values. Extra values are
                        // dropped, and unfilled slots keep what `StockData` already held.
                        for (int j = 0; j < buy.length() && j < _Stock.Buy.length; ++j) {
                            _Stock.Buy[j] = (float) buy.getDouble(j);
                        }

                        JSONArray sell = jarr.getJSONArray(7);
                        for (int j = 0; j < sell.length() && j < _Stock.Sell.length; ++j) {
                            _Stock.Sell[j] = (float) sell.getDouble(j);
                        }

                        // This message only refreshes the list, just before the activity finishes.
                        mHandler.sendEmptyMessage(1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing threw part-way. The caller then gets `_Stock` with
                    // only the fields set before the failure.
                    Intent intent = getIntent();
                    intent.putExtra("_stock", _Stock);
                    setResult(2, intent);
                    finish();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads `QueryResult` on every call, so replacing that array and calling
     * `notifyDataSetChanged` is enough to update the list.
     */
    private class QueryResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return QueryResult.length;
        }

        @Override
        public Object getItem(int position) {
            return QueryResult[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view. The `ViewHolder` kept in the tag
            // saves repeated `findViewById` lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_add_stock, null);
                holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTv_code = (TextView) convertView.findViewById(R.id.tv_code);
                holder.btn_add = (ImageView) convertView.findViewById(R.id.btn_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String[] item = QueryResult[position];
            holder.mTv_name.setText(item[1]);
            // Shows the code with the same two-character cut used when a row is tapped.
            holder.mTv_code.setText(item[0].substring(2));
            // Hidden because tapping the row itself picks the stock.
            holder.btn_add.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Holds the three row views cached in each row's tag.
     */
    class ViewHolder {
        private TextView mTv_name;
        private TextView mTv_code;
        private ImageView btn_add;
    }
}
