/*
 * Shows a stock search screen: text typed into the search box through a custom on-screen keyboard
 * is sent as a query to a quote service, and the returned code and name pairs fill a list. Only
 * one query runs at a time; edits made while one is running set a pending flag. Whichever path
 * ends the request (error, null body, or the handler after a reply) clears the busy flag and
 * reruns the search with the box's current text. Tapping a row opens StockDetailActivity for that
 * stock, and each row's button adds the stock through StockData.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import frenchtoast.FrenchToast;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.KeyboardUtil;
import dalnetro.risk.utils.eventbus.EventBusModel;

import okhttp3.Call;

import org.json.JSONArray;

public class AddStockActivity extends BaseActivity {


    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.iv_search)
    ImageView ivSearch;

    @Bind(R.id.edt_search)
    EditText edtSearch;

    @Bind(R.id.mListview)
    ListView mListview;

    @Bind(R.id.layout_tabbar)
    RelativeLayout layoutTabbar;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.keyboard_view)
    KeyboardView keyboardView;


    /**
     * Drives the custom keyboard bound to edtSearch; created in initLayout and shown again on each
     * touch of the search box.
     */
    KeyboardUtil keyboardUtil;
    private Context ctx;
    private Activity act;
    private QueryResultAdapter queryResultAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_addstock;
    }

    @Override
    protected void initLayout() {
        ctx = this;
        act = this;
        // getView inflates rows with mInflater, so it is set here before the adapter is attached
        // below.
        mInflater = mActivity.getLayoutInflater();
        tvTitle.setText("股票查询");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // TYPE_NULL keeps the system input method from opening a text keyboard for the box, so
        // input comes from the KeyboardUtil keyboard instead.
        edtSearch.setInputType(InputType.TYPE_NULL);
        keyboardUtil = new KeyboardUtil(act, ctx, edtSearch);
        keyboardUtil.showKeyboard();
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardUtil.showKeyboard();
                // Returning false lets the EditText still handle the touch itself after the
                // keyboard is shown.
                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a request is in flight the change is only recorded; runPendingSearch later
                // reads the box again, so several quick edits collapse into one search with the
                // latest text.
                if (!isSearch) {
                    // An empty box starts no request, so the previous results stay in the list.
                    if (edtSearch.getText().toString() != null && edtSearch.getText().toString().length() > 0) {
                        searchStock(edtSearch.getText().toString());
                    }
                } else {
                    searchPending = true;
                }

            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is {code, name}, with the code first and the name second, as filled in
                // searchStock.
                String[] item = QueryResult[position];
                StockData.setStockCur(item[0], item[1]);
                Intent intent = new Intent(AddStockActivity.this, StockDetailActivity.class);
                intent.putExtra("stockname", item[1]);
                intent.putExtra("stockCode", item[0]);

                startActivity(intent);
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
     * isSearch is true from the start of searchStock until its request ends; searchPending records
     * edits made meanwhile. Both are shared between the text watcher, the request callbacks and
     * mHandler.
     */
    boolean isSearch = false;
    boolean searchPending = false;

    /**
     * Runs at the end of each request. It clears the flag first so a search started here can set
     * it again, and skips the search if the box is now empty.
     */
    private void runPendingSearch() {
        if (searchPending) {
            searchPending = false;
            String text = edtSearch.getText().toString();
            if (text.length() > 0) {
                searchStock(text);
            }
        }
    }

    public void searchStock(String keyword) {
        // Marks a request as in flight before sending it; each exit path of the callback below
        // resets it.
        isSearch = true;
        try {
            // The trimmed keyword and the number 15 are encoded by ApiUtils and wrapped in a ubsi
            // element naming the service and method, then sent as the j query parameter of a GET
            // to BaseApp.BASE_HQ_URL.
            String xml = ApiUtils.encodeObject(new Object[]{keyword.toString().trim(), 15});
            xml = "<ubsi service=\"rewin.ecsn.stock.HQData\" method=\"queryStock\">" + xml + "</ubsi>";
            OkHttpUtils.get().url(BaseApp.BASE_HQ_URL)
                    .addParams("j", xml).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    e.printStackTrace();
                    isSearch = false;
                    runPendingSearch();
                }

                @Override
                public void onResponse(final String response) {
                    if (response != null) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            // The reply is a flat array alternating code and name, so row i takes
                            // elements 2i and 2i+1; with 5 elements, 5 / 2 = 2 rows are built and
                            // the last element is ignored.
                            String[][] res = new String[ja.length() / 2][2];
                            for (int i = 0; i < res.length; i++) {
                                res[i][0] = ja.getString(2 * i);
                                res[i][1] = ja.getString(2 * i + 1);

                            }
                            // Assigned only after every row parsed, so a malformed reply leaves
                            // the previous results in place; the handler message below is still
                            // sent either way, and that message is what resets isSearch.
                            QueryResult = res;
                        } catch (Exception e) {
                        }
                        mHandler.sendEmptyMessage(0);
                    } else {
                        isSearch = false;
                        FrenchToast.with(mActivity).showText("查无股票数据");
                        runPendingSearch();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles the message sent after a non-null reply: it refreshes the list from QueryResult,
     * then ends the request and runs any pending search. A no-argument Handler uses the looper of
     * the thread that creates it, here the one constructing the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            queryResultAdapter.notifyDataSetChanged();
            isSearch = false;
            runPendingSearch();
        }
    };


    /**
     * Caches the three row views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView mTv_name;
        private TextView mTv_code;
        private ImageView iv_add;
    }


    /**
     * Starts empty so the list shows no rows before the first reply; each successful parse
     * replaces it whole.
     */
    private String QueryResult[][] = new String[0][0];
    private LayoutInflater mInflater = null;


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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_add_stock, null);
                holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTv_code = (TextView) convertView.findViewById(R.id.tv_code);
                holder.iv_add = (ImageView) convertView.findViewById(R.id.btn_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String[] item = QueryResult[position];
            holder.mTv_name.setText(item[1]);
            // The code shown drops its first two characters, e.g. a code "xy600000" is shown as
            // "600000".
            holder.mTv_code.setText(item[0].substring(2));

            // A stock not yet held by StockData gets the add icon and a click handler that adds it
            // and switches the icon. A held stock gets the added icon and no handler, which also
            // removes a handler a recycled row may still carry from an earlier position.
            if (StockData.getStock(item[0]) == null) {
                holder.iv_add.setImageDrawable(getResources().getDrawable(R.drawable.add));
                final ViewHolder holderRef = holder;
                holder.iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockData.addStock(mActivity, new StockData(item[0], item[1]));
                        holderRef.iv_add.setImageDrawable(getResources().getDrawable(R.drawable.hasadd));
                    }
                });
            } else {
                holder.iv_add.setImageDrawable(getResources().getDrawable(R.drawable.hasadd));
                holder.iv_add.setOnClickListener(null);
            }
            return convertView;
        }

    }

}
