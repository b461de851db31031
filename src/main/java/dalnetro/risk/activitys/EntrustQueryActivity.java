/*
 * Shows the day's order list ("当日委托") fetched from the server for the "act" value given in the
 * launching intent. initLogic reads that extra and starts the request. The response callbacks
 * parse JSON into EntrustQueryModel objects and post a message to handler. handler then either
 * installs an adapter on the list view, reveals a "暂无委托" (no orders) text, or shows a server-error
 * toast.
 */
package dalnetro.risk.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.EntrustQueryAdapter;
import dalnetro.risk.models.EntrustQueryModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class EntrustQueryActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.tv_navagtion)
    TextView tvNavagtion;//导航
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.tv_data)
    TextView tvData;
    List<EntrustQueryModel> entrustQueryModels = new ArrayList<>();
    EntrustQueryAdapter entrustQueryAdapter;
    /**
     * Read in initLogic from the "act" intent extra and null if the launcher did not supply it; it
     * is passed both to the request and to the adapter.
     */
    String act;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_entrustquery;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        tvNavagtion.setText("当日委托");

    }

    @Override
    protected void initLogic() {
        act = getIntent().getStringExtra("act");
        entrustQuery(act);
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
        }

    }

    /**
     * Created on the thread that builds the activity, normally the main thread, so the list and
     * text updates run there. what 1 carries the parsed list in obj; what -1 signals a failed
     * request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    entrustQueryModels = (List<EntrustQueryModel>) msg.obj;
                    // A null parse result, as from a JSON "null" body, and an empty array both
                    // take the else branch.
                    if (entrustQueryModels != null&&entrustQueryModels.size()>0) {
                        entrustQueryAdapter = new EntrustQueryAdapter(mActivity, R.layout.item_entrustquery,act);
                        entrustQueryAdapter.setDatas(entrustQueryModels);
                        myListView.setAdapter(entrustQueryAdapter);

                    } else {
                        tvData.setVisibility(View.VISIBLE);
                        tvData.setText("暂无委托");
                    }
                    break;
                case -1:
                    FrenchToast.with(mActivity).showText("服务器出错了");
                    break;

            }
        }
    };

    /**
     * 当日委托查询
     */
    public void entrustQuery(String act) {
        ApiUtils.getInstance().send(mActivity, 24611, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    // If decoding or parsing throws, the exception is only printed and no message
                    // is sent, so neither the list nor the empty text appears.
                    entrustQueryModels = gson.fromJson(result, new TypeToken<List<EntrustQueryModel>>() {
                    }.getType());
                    message.obj = entrustQueryModels;
                    message.what=1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure can arrive without a body, hence the null check before decoding.
                    String result = responseBody == null ? "" : new String(responseBody, "UTF-8");
                    DebugLog.e(result + error);
                    handler.sendEmptyMessage(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, "order",act);
    }

}
