/*
 * Shows a list of accounts fetched for the product whose id arrives in the "productId" intent
 * extra. initLogic starts one request with that id and the paging values start and count. The HTTP
 * callback decodes the UTF-8 JSON body into a list of FollowAccountModel with Gson and posts it to
 * handler as what 1. The handler either fills myListview through a FollowAccountAdapter or, when
 * the list is null or empty, shows tvNodata. Each row loads an avatar, shows the name and opens
 * that user's details when tapped.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;
import dalnetro.risk.models.FollowAccountModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;

public class JoinPeopleActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.line1)
    ImageView line1;
    @Bind(R.id.my_listview)
    ListView myListview;
    @Bind(R.id.tv_nodata)
    TextView tvNodata;
    FollowAccountAdapter followAccountAdapter;
    List<FollowAccountModel> followAccountModels;
    /**
     * start 1 and count 50 are sent as the strings "1" and "50". Nothing in this class changes
     * them, so only this single page is ever requested.
     */
    int start = 1;
    int count = 50;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_joinpeople;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        tvTitle.setText("参与人数列表");
    }

    @Override
    protected void initLogic() {
        // Is null when the launching intent has no such extra, and it is passed on to the request
        // unchanged.
        String productId = getIntent().getStringExtra("productId");
        getJoinProple(productId);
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

    public void getJoinProple(String productId) {
        // The trailing arguments after the handler (null, productId, start, count) are the request
        // parameters handed to ApiUtils.send.
        ApiUtils.getInstance().send(mActivity, 24659, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The decoded list is passed through handler rather than used to update the
                    // views directly in this callback.
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    // TypeToken keeps the generic List<FollowAccountModel> type, so Gson builds
                    // model objects rather than maps. Malformed JSON throws, and the catch only
                    // logs it, so no message is sent and the screen stays as it was.
                    message.obj = gson.fromJson(str, new TypeToken<List<FollowAccountModel>>() {
                    }.getType());
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, productId, start + "", count + "");
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on that
     * thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    followAccountModels = (List<FollowAccountModel>) msg.obj;
                    // A null result and an empty list both fall through to the no-data text. Gson
                    // returns null for an empty body, which is one way to get a null result.
                    if (followAccountModels != null && followAccountModels.size() > 0) {
                        // A fresh adapter is built for each delivered list instead of updating an
                        // existing one.
                        followAccountAdapter = new FollowAccountAdapter(mActivity, R.layout.item_followaccount);
                        followAccountAdapter.setDatas(followAccountModels);
                        myListview.setAdapter(followAccountAdapter);
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Static nested class, so it keeps the context it is given instead of an implicit reference to
     * the activity instance.
     */
    public static class FollowAccountAdapter extends BGAAdapterViewAdapter<FollowAccountModel> {
        Context context;

        public FollowAccountAdapter(Context context, int layoutRid) {
            super(context, layoutRid);
            this.context = context;
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final FollowAccountModel model) {
            if (model != null) {
                // The avatar URL is BaseApp.UserAvatar with the row's user id appended.
                ImageLoader.getInstance().displayImage(BaseApp.UserAvatar + model.getId(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar));
                AppUtil.CustomShowUserName(mContext, (TextView) viewHolderHelper.getView(R.id.tv_code), model.getName(), model.getId(), false);
                viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens UserDeatilsActivity with the row's id as "userId" and "flag" set
                        // to 0. model is final, so each listener keeps the model of its own row.
                        Intent intent = new Intent(context, UserDeatilsActivity.class);
                        intent.putExtra("userId", model.getId());
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
