/*
 * Shows one HistoryKitModel, passed in the "HistoryKitModel" intent extra, as a list header with
 * its comments listed below. initLayout reads the extra, inflates the header, adds it to
 * myListView, fills it through initHeadView and then calls getCommentList. That request sends the
 * model's id, page "1" and pagerCount. The callback decodes the JSON with Gson into a list of
 * KitCommentModel and posts it to handler, which installs a KitCommentAdapter over that list.
 * initHeadView reads both historyKitModel and the header views, so it must run after the extra is
 * read and after bindViews.
 */
package dalnetro.risk.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.KitCommentAdapter;
import dalnetro.risk.models.HistoryKitModel;
import dalnetro.risk.models.KitCommentModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;

/**
 * 我的锦囊的评论
 */

public class KitCommentActivity extends BaseActivity {

    @Bind(R.id.tv_navagtion)
    TextView tvNavagtion;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.swipe_container)
    RefreshLayout swipeContainer;

    /**
     * Set from the intent in initLayout, and dereferenced by both getCommentList and initHeadView,
     * so the extra must be present.
     */
    HistoryKitModel historyKitModel;
    KitCommentAdapter kitCommentAdapter;
    /**
     * The page size is sent as a string together with page "1", so only the first page of comments
     * is loaded.
     */
    String pagerCount = "20";
    /**
     * Starts empty but is replaced by whatever list the handler receives, including null.
     */
    List<KitCommentModel> kitCommentModels = new ArrayList<>();
    View headView;
    private TextView mTv_run_day;
    private TextView mTv_zan;
    private TextView mTv_count_day;
    private TextView mTv_push_day;
    private CircleImageView mIv_avatar;
    private ImageView mIv_g;
    private ImageView mIv_v;
    private ProgressBar mProgressBar;
    private View mTextView17;
    private TextView mTv_name;
    private TextView mTv_content;
    private TextView mTv_comment;
    private TextView mTv_target_rate;
    private TextView mTv_current_price;
    private TextView mTv_target_price;
    private TextView mTv_current_rate;
    private View mLinearLayout;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initLayout() {
        historyKitModel = (HistoryKitModel) getIntent().getSerializableExtra("HistoryKitModel");

        headView = mActivity.getLayoutInflater().inflate(R.layout.activity_head_kitcomment, null);
        // The header is added before any adapter is set, which older ListView versions require for
        // addHeaderView.
        myListView.addHeaderView(headView);
        initHeadView();
        // The request is started here because initLogic is left empty.
        getCommentList();
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    public void getCommentList() {
        // The model's id selects whose comments are requested.
        String SuggestId = historyKitModel.getId();
        String page = "1";
        ApiUtils.getInstance().send(mActivity, 24599, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String s = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    // Gson yields null for an empty body. Malformed JSON is caught and only
                    // logged, so in that case no message reaches the handler.
                    message.obj = gson.fromJson(s, new TypeToken<List<KitCommentModel>>() {
                    }.getType());
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        }, null, SuggestId, page, pagerCount);
    }

    /**
     * Runs on the main thread that created it, and it treats every message the same way without
     * checking msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        kitCommentModels = (List<KitCommentModel>) msg.obj;
            // Only null is skipped. An empty list still installs an adapter, so the header shows
            // above no comment rows.
            if (kitCommentModels != null) {
                kitCommentAdapter = new KitCommentAdapter(mActivity, R.layout.item_kit_comment);
                kitCommentAdapter.setDatas(kitCommentModels);
                myListView.setAdapter(kitCommentAdapter);
            }
        }
    };
    /**
     * Fills the header from historyKitModel, which needs bindViews to run first or these fields
     * are null. Of the views bindViews finds, only name, content, comment and zan receive text
     * here.
     */
    public void initHeadView() {
        bindViews();
        mTv_name.setText(historyKitModel.getUname());
        mTv_content.setText(historyKitModel.getText());
        mTv_comment.setText(historyKitModel.getReply());
        mTv_zan.setText(historyKitModel.getUp());
    }

    // The header is not attached to the window yet, so its views are looked up on headView itself
    private void bindViews() {

        mIv_avatar = (CircleImageView) headView.findViewById(R.id.iv_avatar);
        mTv_name = (TextView) headView.findViewById(R.id.tv_code);
        mTv_target_rate = (TextView) headView.findViewById(R.id.tv_target_rate);
        mTv_target_price = (TextView) headView.findViewById(R.id.tv_target_price);
        mTv_current_price = (TextView) headView.findViewById(R.id.tv_current_price);
        mTv_current_rate = (TextView) headView.findViewById(R.id.tv_current_rate);
        mProgressBar = (ProgressBar) headView.findViewById(R.id.progressBar);
        mTv_run_day = (TextView) headView.findViewById(R.id.tv_run_day);
        mTv_count_day = (TextView) headView.findViewById(R.id.tv_count_day);
        mTv_push_day = (TextView) headView.findViewById(R.id.tv_push_day);
        mLinearLayout = headView.findViewById(R.id.linearLayout);
        mIv_g = (ImageView) headView.findViewById(R.id.tv_g);
        mIv_v = (ImageView) headView.findViewById(R.id.tv_v);
        mTv_content = (TextView) headView.findViewById(R.id.tv_content);
        mTextView17 = headView.findViewById(R.id.textView17);
        mTv_comment = (TextView) headView.findViewById(R.id.tv_comment);
        mTv_zan = (TextView) headView.findViewById(R.id.tv_zan);
    }
}
