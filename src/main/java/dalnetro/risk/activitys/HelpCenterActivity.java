/*
 * Loads a two-level help list and opens a web page for a tapped entry. getHelp sends request
 * 24665, decodes the reply into help sections and passes them to the main-thread handler, which
 * fills the list only when at least one section arrived. Each section row builds its own inner
 * adapter for the section's items. Tapping an item starts WebActivity with the item's url and
 * text.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.models.HelpModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class HelpCenterActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.my_list)
    ListView myList;
    List<HelpModel> helpModelList;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_helpcenter;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initLogic() {

        getHelp();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is treated as a help list, since getHelp posts only that; a null or
            // empty list leaves the list view without an adapter.
            helpModelList = (List<HelpModel>) msg.obj;
            if (helpModelList != null && helpModelList.size() > 0) {
                Adapter adapter = new Adapter(mActivity, R.layout.item_help1);
                adapter.setDatas(helpModelList);
                myList.setAdapter(adapter);

            }
        }
    };


    public void getHelp() {
        // Request 24665 takes no arguments beyond the null; failures are ignored and a decoding
        // error is only printed, so in both cases the screen stays empty.
        ApiUtils.getInstance().send(mActivity, 24665, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    Message message = new Message();
                    Gson gson = new Gson();
                    // The body must be a JSON array of help sections; Message.what is left at 0
                    // because the handler does not check it.
                    message.obj = gson.fromJson(str, new TypeToken<List<HelpModel>>() {
                    }.getType());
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

    //一级
    public class Adapter extends BGAAdapterViewAdapter<HelpModel> {

        public Adapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        /**
         * A new inner adapter is created each time a row is bound, including recycled rows, and
         * the inner ListView gets that adapter before AppUtil.setListViewHeightBasedOnChildren is
         * called on it.
         */
        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, HelpModel model) {
            if (model != null) {
                viewHolderHelper.setText(R.id.tv_title, model.getTitle());
                HelpItemAdapter helpItemAdapter = new HelpItemAdapter(mActivity, R.layout.item_help2);
                helpItemAdapter.setDatas(model.getItems());
                ((ListView) viewHolderHelper.getView(R.id.my_listview)).setAdapter(helpItemAdapter);
                AppUtil.setListViewHeightBasedOnChildren(((ListView) viewHolderHelper.getView(R.id.my_listview)));
            }
        }
    }


    //二级
    public class HelpItemAdapter extends BGAAdapterViewAdapter<HelpModel.Items> {

        public HelpItemAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        /**
         * model is final so the click listener can capture it; the listener goes on the
         * layout_item view, making the whole row clickable, and the item text is sent as the page
         * title.
         */
        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final HelpModel.Items model) {

            viewHolderHelper.setText(R.id.tv_item, model.getText())
                    .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, WebActivity.class);
                            intent.putExtra("url", model.getUrl());
                            intent.putExtra("title", model.getText());
                            startActivity(intent);
                        }
                    });
        }
    }
}
