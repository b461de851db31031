/*
 * Shows one bought kit: a header with its stock, target and price figures and a progress bar for
 * its run, a paged list of comments under it, and a bar for posting a comment or a like.
 * initLayout reads the kit from the intent, adds the header and footer, and starts the first
 * comment request. Every reply from getKitComment becomes a Message for handler, which replaces or
 * extends the adapter and, on a replace, refills the header through initUIData. comment and upKit
 * post to the server and update the screen when the result code is zero.
 */
package dalnetro.risk.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.adapters.KitCommentAdapter;
import dalnetro.risk.models.KitCommentModel;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.SelectFace;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;

/**
 * 购买锦囊详细信息
 */
public class MyBuyKitDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_subtitle)
    TextView tvSubtitle;

    @Bind(R.id.iv_qa)
    ImageView ivQa;

    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;

    @Bind(R.id.mylistview)
    ListView mylistview;

    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;

    @Bind(R.id.linebottom)
    ImageView linebottom;

    @Bind(R.id.iv_action_zan)
    ImageView ivActionZan;

    @Bind(R.id.edit_view)
    EditText editView;

    @Bind(R.id.iv_emoji)
    ImageView ivEmoji;

    @Bind(R.id.btn_send)
    Button btnSend;

    @Bind(R.id.layout_comment)
    RelativeLayout layoutComment;

    /**
     * Header view holding the kit summary; initUIData searches its children for the views it
     * fills.
     */
    View headLayout;

    /**
     * Footer holding the load spinner; onLoad makes it visible and handler hides it again on what
     * 2 or -1.
     */
    View footerLayout;

    /**
     * Last list handed to handler: the full data set after a reset, or only the newly fetched page
     * after paging.
     */
    List<KitCommentModel> kitCommentModels;

    ProgressBar progressBar;

    KitCommentAdapter kitCommentAdapter;

    /**
     * Kit shown on this screen, read from the intent extra "model"; its id keys every request and
     * initUIData draws the header from it.
     */
    UserInfo.Plan.Use use;

    /**
     * Start value sent on pull-to-refresh; nothing here changes it, so a refresh always asks for
     * the first batch and takes the what-1 path.
     */
    int from = 1;

    private TextView tv_code, tv_name, tv_target_rate,
            tv_target_price, tv_current_price, tv_current_rate,
            tv_run_day, tv_count_day, tv_push_day, tv_tip,
            tv_comment, tv_zan, his1, his2;
    private CircleImageView iv_flag;
    private ProgressBar progressBar1;
    private ImageView iv_status;

    /**
     * Batch size sent as the last argument of every comment request.
     */
    int count = 15;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mybuykitdetail;
    }

    @Override
    protected void initLayout() {
        // The activity itself handles these four clicks in onClick, switching on the view id.
        ivEmoji.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        ivActionZan.setOnClickListener(this);


        // The launching intent must carry a UserInfo.Plan.Use under "model", because use is
        // dereferenced right after this line.
        use = (UserInfo.Plan.Use) getIntent().getSerializableExtra("model");

        // Queues an empty what-1 message; handler later receives a null list, sets an empty
        // adapter and draws the header before the network reply arrives.
        handler.sendEmptyMessage(1);
        getKitComment(use.getId(), 1);

        // initUIData looks up header views on headLayout, which is set here before the first
        // message runs.
        headLayout = mActivity.getLayoutInflater().inflate(R.layout.layout_my_buy_kit_head, null);
        // Header and footer are added here, before handler first calls setAdapter.
        mylistview.addHeaderView(headLayout);


        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        mylistview.addFooterView(footerLayout);

        //设置ListView的子布局
        mRefreshLayout.setChildView(mylistview);
        //设置顶部刷新的样式
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light
        );

        //设置下拉刷新监听器
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Sends from, which is 1, so the reply replaces the list instead of appending to
                // it.
                getKitComment(use.getId(), from);
            }

        });

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                footerLayout.setVisibility(View.VISIBLE);
                // The next start is one past the rows the adapter holds: with 15 comments loaded
                // it sends 16. With an empty adapter, 0 + 1 gives 1, which getKitComment treats as
                // a reset.
                getKitComment(use.getId(), kitCommentAdapter.getCount() + 1);
            }
        });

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
            case R.id.iv_emoji:
                // Opens SelectFace anchored on the tapped icon and passes it editView.
                new SelectFace(mActivity, v, 1, -1, editView);
                break;

            case R.id.btn_send:
                // Text is trimmed first, so whitespace-only input counts as empty and only shows a
                // toast.
                if (!TextUtils.isEmpty(editView.getText().toString().trim())) {

                    this.comment(editView.getText().toString().trim());

                } else {
                    FrenchToast.with(mActivity).showText("请先填写评论");
                }

                break;

            case R.id.iv_action_zan:

                // The animation plays at once on tap, whether or not the like request succeeds
                // later.
                zoomAnimation();
                upKit();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header from use and the intent extra "status". handler calls it on every what-1
     * message, so each refresh looks up the header views again and rewrites all of their texts.
     */
    public void initUIData() {
        tv_code = (TextView) headLayout.findViewById(R.id.tv_code);
        tv_name = (TextView) headLayout.findViewById(R.id.tv_name);
        tv_target_rate = (TextView) headLayout.findViewById(R.id.tv_target_rate);
        tv_target_price = (TextView) headLayout.findViewById(R.id.tv_target_price);
        tv_current_price = (TextView) headLayout.findViewById(R.id.tv_current_price);
        tv_current_rate = (TextView) headLayout.findViewById(R.id.tv_current_rate);
        iv_status = (ImageView) headLayout.findViewById(R.id.iv_status);
        iv_flag = (CircleImageView) headLayout.findViewById(R.id.iv_flag);
        his1 = (TextView) headLayout.findViewById(R.id.his1);
        his2 = (TextView) headLayout.findViewById(R.id.his2);
        progressBar1 = (ProgressBar) headLayout.findViewById(R.id.progressBar);
        tv_run_day = (TextView) headLayout.findViewById(R.id.tv_run_day);
        tv_count_day = (TextView) headLayout.findViewById(R.id.tv_count_day);
        tv_push_day = (TextView) headLayout.findViewById(R.id.tv_push_day);
        tv_tip = (TextView) headLayout.findViewById(R.id.tv_tip);
        tv_comment = (TextView) headLayout.findViewById(R.id.tv_comment);
        tv_zan = (TextView) headLayout.findViewById(R.id.tv_zan);
        TextView textView8 = (TextView) headLayout.findViewById(R.id.textView8);
        TextView textView13 = (TextView) headLayout.findViewById(R.id.textView13);


        String status = getIntent().getStringExtra("status");
        // A null or "0" status takes the else branch, which shows days left and the current price.
        // Any other value shows the finished layout, hides the comment bar and counts days between
        // time and time1.
        if (status != null && !TextUtils.equals(status, "0")) {
            layoutComment.setVisibility(View.GONE);
            textView8.setText("目标涨幅");
            textView13.setVisibility(View.GONE);
            tv_current_rate.setVisibility(View.GONE);
            tv_target_price.setVisibility(View.GONE);
            tv_current_price.setVisibility(View.GONE);
            his1.setVisibility(View.VISIBLE);
            // The return is (current - open) / open; for example, open 10 and current 11 give 0.1.
            AppUtil.setTextColor(mActivity, his1, (use.getCprice() - use.getOprice()) / use.getOprice());
            his2.setVisibility(View.VISIBLE);

            // Only "1", "2" and "-1" set an icon; any other finished status leaves iv_status as
            // the layout defines it.
            if (TextUtils.equals(status, "1")) {
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.success));
            } else if (TextUtils.equals(status, "2")) {
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.profit));
            } else if (TextUtils.equals(status, "-1")) {
                iv_status.setImageDrawable(getResources().getDrawable(R.drawable.failure));
            }

            // Takes characters 2 to 3 and 4 to 5 of getYMD's string form, joined by a dash; that
            // string must be at least six characters long or substring throws.
            tv_push_day.setText("操盘日期" + String.valueOf(AppUtil.getYMD(use.getTime())).substring(2, 4)
                    + "-" + String.valueOf(AppUtil.getYMD(use.getTime())).substring(4, 6));

            tv_count_day.setText("总天数" + use.getCycle() + "天");
            tv_run_day.setText("实际运行" + AppUtil.getDayDifferenceByLong(use.getTime(), use.getTime1()) + "天");

            //==注意==设置先后顺序
            progressBar1.setMax(use.getCycle());
            // With a cycle of 20 and 7 days run, the bar shows progress 7 and secondary progress
            // 13 out of a maximum of 20.
            progressBar1.setProgress(AppUtil.getDayDifferenceByLong(use.getTime(), use.getTime1()));
            progressBar1.setSecondaryProgress(use.getCycle() - AppUtil.getDayDifferenceByLong(use.getTime(), use.getTime1()));

        } else {

            tv_push_day.setText("操盘日期" + String.valueOf(AppUtil.getYMD(use.getTime())).substring(2, 4)
                    + "-" + String.valueOf(AppUtil.getYMD(use.getTime())).substring(4, 6));

            // Days left are the cycle minus the days since time; a cycle of 20 with 7 days gone
            // shows 13.
            tv_count_day.setText("还剩" + (use.getCycle() - AppUtil.getDayDifferenceByLong(use.getTime())) + "天");
            tv_run_day.setText("已运行" + AppUtil.getDayDifferenceByLong(use.getTime()) + "天");

            //==注意==设置先后顺序
            progressBar1.setMax(use.getCycle());
            progressBar1.setProgress(AppUtil.getDayDifferenceByLong(use.getTime()));
            progressBar1.setSecondaryProgress(use.getCycle() - AppUtil.getDayDifferenceByLong(use.getTime()));


            tv_current_price.setText("/" + use.getCprice());
            // Uses the same return formula as the finished branch, here applied to
            // tv_current_rate.
            AppUtil.setTextColor(mActivity, tv_current_rate, (use.getCprice() - use.getOprice()) / use.getOprice());
        }

        // substring(2) drops the first two characters of the stock id, so "ab1234" shows as
        // "1234"; an id shorter than two characters throws.
        tvTitle.setText(use.getSname() + use.getStock().substring(2));
        // The avatar is always the same drawable, whichever user owns the kit.
        iv_flag.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.avatar1));
        iv_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the owner's profile, passing the kit's uid as "userId" with flag 0.
                Intent intent = new Intent(mActivity, UserDeatilsActivity.class);
                intent.putExtra("userId", use.getUid());
                intent.putExtra("flag", 0);
                mActivity.startActivity(intent);
            }
        });

        tv_code.setText(use.getStock().substring(2));
        tv_name.setText(use.getSname());
        // Both the code and the name open the same stock detail.
        AppUtil.openStockDetail(mActivity, tv_code, use.getStock(), use.getSname());
        AppUtil.openStockDetail(mActivity, tv_name, use.getStock(), use.getSname());

        AppUtil.setTargetIncomeText(mActivity, tv_target_rate, use.getTarget());
        // The target price is open × (1 + target) with two decimals; for example, target 0.2 and
        // open 10 give "/12.00". String.format uses the default locale, so the decimal mark can
        // differ.
        tv_target_price.setText("/" + String.format("%.2f", (use.getTarget() + 1.0) * use.getOprice()));
        tv_tip.setText("看涨依据：" + use.getTip());
        tv_comment.setText("评论" + use.getReply());
        tv_zan.setText("赞" + use.getUp());

    }

    /**
     * what 1 replaces the list with a new adapter and rebuilds the header; what 2 appends one
     * page. Message -1 from a failed request stops both spinners and hides the footer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1：刷新，2：加载更多
            switch (msg.what) {
                case 1:
                    mRefreshLayout.setRefreshing(false);
                    kitCommentModels = (List<KitCommentModel>) msg.obj;
                    kitCommentAdapter = new KitCommentAdapter(mActivity, R.layout.item_kit_comment);
                    // msg.obj is null for the first empty message or when the body parses to null.
                    // Both branches build a new adapter and refill the header; they differ only in
                    // the data they set.
                    if (kitCommentModels == null || kitCommentModels.size() <= 0) {
                        kitCommentAdapter.setDatas(null);
                        mylistview.setAdapter(kitCommentAdapter);
                        initUIData();
                    } else {
                        kitCommentAdapter.setDatas(kitCommentModels);
                        mylistview.setAdapter(kitCommentAdapter);
                        initUIData();
                    }

                    break;
                case 2:
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    kitCommentModels = null;
                    kitCommentModels = (List<KitCommentModel>) msg.obj;
                    if (kitCommentModels == null || kitCommentModels.size() <= 0) {
                        // An empty or null page only shows a toast; the adapter keeps its current
                        // rows.
                        FrenchToast.with(mActivity).showText("没有更多数据了");
                    } else {
                        // Appends the new page to the rows already held rather than replacing
                        // them.
                        kitCommentAdapter.addMoreDatas(kitCommentModels);
                    }
                    break;
                case -1:
                    // A failure can come from either refresh or paging, so both indicators are
                    // cleared.
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Requests one batch of comments for kitid, starting at from with a batch size of count, and
     * hands the parsed list to handler. The arguments after the null are passed in the order
     * kitid, from, count.
     */
    public void getKitComment(String kitid, final int from) {
        ApiUtils.getInstance().send(mActivity, 24599, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();

                    // Only a start of 1 replaces the list (what 1); any other start appends (what
                    // 2).
                    if (from == 1) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }

                    // The TypeToken lets Gson build a List of KitCommentModel, because the element
                    // type cannot be read from List alone at run time.
                    message.obj = gson.fromJson(str, new TypeToken<List<KitCommentModel>>() {
                    }.getType());
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any HTTP failure sends -1, which stops the spinners without changing the list.
                handler.sendEmptyMessage(-1);
            }
        }, null, kitid, String.valueOf(from), String.valueOf(count));
    }

    /**
     * Posts text as a comment on the kit. Nothing happens on failure or on a non-zero result code.
     */
    public void comment(final String text) {

        ApiUtils.getInstance().send(mActivity, 24641, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String str = new String(responseBody, "utf-8");
                            ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, str);
                            // A result code of 0 means the comment was accepted.
                            if (resultModel.getRes() == 0) {
                                FrenchToast.with(mActivity).showText("评论成功");
                                // Reloads from the start so the new comment shows up, then clears
                                // the input and hides the keyboard.
                                getKitComment(use.getId(), 1);
                                editView.setText("");
                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(editView.getWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                }
                , null, use.getId(), text);
    }

    /**
     * Sends a like for the kit; success updates the count in the header, and a non-zero result
     * shows the server's message.
     */
    public void upKit() {
        ApiUtils.getInstance().send(mActivity, 24642, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String str = new String(responseBody, "utf-8");
                            ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, str);
                            if (resultModel.getRes() == 0) {
                                // The count is worked out from use.getUp(), which is not changed
                                // here, so repeated successes keep showing the same number, up +
                                // 1.
                                tv_zan.setText("赞" + (use.getUp() + 1));
                                tv_zan.postInvalidate();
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
                }
                , null, use.getId());
    }

    public void zoomAnimation() {
        // Scales the like icon from 1 to 2 and back to 1 on both axes at the same time over 500
        // ms.
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(500);

// 两个动画同时执行
        animSet.playTogether(
                ObjectAnimator.ofFloat(ivActionZan, "scaleX", 1f, 2f, 1f),
                ObjectAnimator.ofFloat(ivActionZan, "scaleY", 1f, 2f, 1f));
        animSet.start();

    }

}
