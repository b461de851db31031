/*
 * Shows one of the user's own plans: a list header with stock, target and progress details, a
 * paged comment list, and a bottom bar for commenting and liking. initLayout reads the plan from
 * the "model" intent extra, requests the first comment page and attaches header and footer views
 * to the list. Request callbacks post Messages to handler, which replaces the list on a first page
 * (what 1), appends on later pages (what 2), or stops the spinners (what -1). Each first-page
 * result also runs initUIData, which fills the header from the plan. Comment, like and the
 * header's stop action all send the plan's id.
 */
package dalnetro.risk.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;

/**
 * 我发布的
 */
public class MyReleaseKitDetailActivity extends BaseActivity implements View.OnClickListener {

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
    /**
     * Inflated and added as the list header in initLayout; initUIData looks up its child views.
     */
    View headLayout;

    /**
     * Every header view below is assigned only in initUIData, so each stays null until the first
     * page-1 result has been handled.
     */
    private TextView tvCode;
    private TextView tvName;
    private TextView tvTargetRate;
    private TextView tvCurrentRate;
    private ProgressBar progressBar1;
    private TextView tvRunDay;
    private TextView tvCountDay;
    private TextView tvPushDay;
    private TextView tvJoinPeople;
    private TextView tvIncome;
    private ImageView iv_income;
    private TextView tvTip;
    private TextView tvComment;
    private TextView tvZan;
    private ImageView ivStatus; private ImageView iv_flag; private ImageView iv_stop;
    /**
     * Shown when a load-more starts and hidden again by handler on what 2 or -1.
     */
    View footerLayout;
    /**
     * The plan read once in initLayout; every request uses its id, and initUIData builds the
     * header from its values.
     */
    UserInfo.Plan.Own use;
    ProgressBar progressBar;


    /**
     * Start position for a full reload. Nothing here changes it, so refresh and post-comment
     * reloads always ask for position 1, which handler treats as a replace.
     */
    int from = 1;
    /**
     * Page size, sent as the last argument of each comment request.
     */
    int count = 15;
    /**
     * Rebuilt on each page-1 result. Its row count gives the next load-more position: after 15
     * comments the next request starts at 16.
     */
    KitCommentAdapter kitCommentAdapter;
    List<KitCommentModel> kitCommentModels;
    /**
     * Created with no Looper argument, so it runs messages on the thread that built the activity.
     * Network results therefore reach the views one at a time through this queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    mRefreshLayout.setRefreshing(false);
                    // msg.obj is the Gson result and may be null when the reply holds no list; the
                    // check below covers that case.
                    kitCommentModels = (List<KitCommentModel>) msg.obj;
                    // A new adapter per first page drops every row shown before.
                    kitCommentAdapter = new KitCommentAdapter(mActivity, R.layout.item_kit_comment);
                    if (kitCommentModels!=null&&kitCommentModels.size() > 0) {
                        kitCommentAdapter.setDatas(kitCommentModels);
                        mylistview.setAdapter(kitCommentAdapter);
                        initUIData();
                    } else {
                        // An empty first page still gets a fresh empty adapter, so old comments
                        // are cleared and the header is still filled.
                        kitCommentAdapter.setDatas(null);
                        mylistview.setAdapter(kitCommentAdapter);
                        initUIData();
                    }
                    break;
                case 2:
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    kitCommentModels = null;
                    kitCommentModels = (List<KitCommentModel>) msg.obj;
                    // On later pages, rows are appended to the current adapter. An empty page
                    // leaves the list unchanged and shows a "no more data" toast.
                    if (kitCommentModels!=null&&kitCommentModels.size() > 0) {
                        kitCommentAdapter.addMoreDatas(kitCommentModels);
                    } else {
                        FrenchToast.with(mActivity).showText("没有更多数据了");
                    }
                    break;
            }
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_myrelease_kit;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        ivActionZan.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        // Initial UI setup: registers click handlers, reads the plan, starts the first comment
        // request and attaches header and footer views.
        use = (UserInfo.Plan.Own) getIntent().getSerializableExtra("model");
        // The title joins the stock name with the code minus its first two characters; for
        // example, "ab123456" becomes "123456".
        tvTitle.setText(use.getSname() + use.getStock().substring(2));
        // This request can be sent before the header exists because its reply reaches initUIData
        // through handler's queue. That cannot run until this method has returned and headLayout
        // is assigned.
        getKitComment(use.getId(), from);
        //设置headview
        headLayout = mActivity.getLayoutInflater().inflate(R.layout.layout_my_release_kit_head, null);
        //将head view添加到listview里
        mylistview.addHeaderView(headLayout);
        footerLayout = mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        mylistview.addFooterView(footerLayout);
        mRefreshLayout.setChildView(mylistview);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from position 1, which replaces the list.
                getKitComment(use.getId(), from);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                // Asks for the position after the last loaded comment; from is not 1 there, so the
                // reply is appended.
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

    /**
     * Routes taps from the four views registered in initLayout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_emoji://表情
                new SelectFace(mActivity, v, 1, -1, editView);
                break;
            case R.id.btn_send:
                // The text is trimmed first, so input made only of spaces counts as empty and
                // shows the "please write a comment first" toast.
                if (!TextUtils.isEmpty(editView.getText().toString().trim())) {
                    comment(editView.getText().toString().trim());
                } else {
                    FrenchToast.with(mActivity).showText("请先填写评论");
                }
                break;
            case R.id.iv_action_zan:
                // The zoom plays at once, whatever the like request later returns.
                zoomAnimation();
                upKit();
                break;
        }
    }

    /**
     * Runs on every page-1 result. Each call looks up the header views again, attaches new click
     * listeners and rewrites all header text from the plan and the "status" extra. The values come
     * from the intent's copy of the plan, not from the comment reply.
     */
    public void initUIData() {
        String status = getIntent().getStringExtra("status");
        tvCode = (TextView) headLayout.findViewById(R.id.tv_code);
        tvName = (TextView)headLayout.findViewById(R.id.tv_name);
        tvTargetRate = (TextView)headLayout.findViewById(R.id.tv_target_rate);
        tvCurrentRate = (TextView) headLayout.findViewById(R.id.tv_current_rate);
        ivStatus = (ImageView) headLayout.findViewById(R.id.iv_status);
        iv_flag = (ImageView) headLayout.findViewById(R.id.iv_flag);
        iv_stop = (ImageView)headLayout.findViewById(R.id.iv_stop);
        progressBar1 = (ProgressBar)headLayout.findViewById(R.id.progressBar);
        tvRunDay = (TextView)headLayout.findViewById(R.id.tv_run_day);
        tvCountDay = (TextView) headLayout.findViewById(R.id.tv_count_day);
        tvPushDay = (TextView)headLayout.findViewById(R.id.tv_push_day);
        tvJoinPeople = (TextView)headLayout.findViewById(R.id.tv_join_people);
        tvIncome = (TextView)headLayout.findViewById(R.id.tv_income);
        iv_income = (ImageView) headLayout.findViewById(R.id.iv_income);
        tvTip = (TextView)headLayout.findViewById(R.id.tv_tip);
        tvComment = (TextView)headLayout.findViewById(R.id.tv_comment);
        tvZan = (TextView)headLayout.findViewById(R.id.tv_zan);

        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopKit(use.getId());
            }
        });

        tvJoinPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FollowPeopleActivity.class);
                intent.putExtra("flag","plan");
                intent.putExtra("id",use.getId());
                startActivity(intent);
            }
        });

        // Only "1", "2" and "-1" set a status image; any other value, or no extra, leaves the
        // image unchanged.
        if(status!=null) {
            if (TextUtils.equals(status, "1")) {
                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.success));
            } else if (TextUtils.equals(status, "2")) {
                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.profit));
            } else if (TextUtils.equals(status, "-1")) {
                ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.failure));
            }
        }

        tvJoinPeople.setText("参与人数" + use.getApply() + "人");
        tvIncome.setText("预计收入(金币)" + use.getIncome());

        tvCode.setText(use.getStock().substring(2));
        tvName.setText(use.getSname());
        AppUtil.openStockDetail(mActivity,tvCode,use.getStock(),use.getSname());
        AppUtil.openStockDetail(mActivity,tvName,use.getStock(),use.getSname());
        AppUtil.setTargetIncomeText(mActivity, tvTargetRate, use.getTarget());

        // Relative change from the plan's oprice to its cprice: with 10 and 11 this gives 0.1, and
        // AppUtil.setTextColor applies it to the view.
        double rate = (use.getCprice() - use.getOprice())/use.getOprice();
        AppUtil.setTextColor(mActivity,tvCurrentRate,rate);

        // Shows characters 2–3 and 4–5 of getYMD's string form joined by a dash, so that string
        // must have at least six characters.
        tvPushDay.setText("操盘日期" + String.valueOf(AppUtil.getYMD(use.getTime())).substring(2, 4) +"-"+String.valueOf(AppUtil.getYMD(use.getTime())).substring(4, 6));
        // Remaining days are the cycle minus days elapsed since the plan's time. With a cycle of
        // 30 and 12 elapsed days, this shows 18 left and 12 run.
        tvCountDay.setText("还剩" + (use.getCycle() - AppUtil.getDayDifferenceByLong(use.getTime())) + "天");
        tvRunDay.setText("已运行" + AppUtil.getDayDifferenceByLong(use.getTime()) + "天");

        // On a bar with a maximum equal to the cycle, elapsed days are the primary progress and
        // remaining days the secondary: 12 and 18 out of 30 in the example above.
        progressBar1.setMax(use.getCycle());
        progressBar1.setProgress(AppUtil.getDayDifferenceByLong(use.getTime()));
        progressBar1.setSecondaryProgress(use.getCycle() - AppUtil.getDayDifferenceByLong(use.getTime()));

        tvTip.setText("看涨依据：" + use.getTip());
        tvComment.setText("评论" + use.getReply());
        tvZan.setText("赞" + use.getUp());
    }

    //操盘评论
    public void getKitComment(String kitid, final int from) {
        // Loads one page of comments for kitid starting at position from, using page size count.
        // The parameter hides the field, so a load-more position is used here. Only from == 1
        // produces what 1, a replace; any other value appends.
        ApiUtils.getInstance().send(mActivity, 24599, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The reply is decoded as UTF-8 and parsed as a comment list. A decode or
                    // parse exception is only printed, and then no message is posted.
                    String str = new String(responseBody, "utf-8");
                    Gson gson = new Gson();
                    Message message = new Message();
                    if (from == 1) {
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }
                    message.obj = gson.fromJson(str, new TypeToken<List<KitCommentModel>>() {
                    }.getType());
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // What -1 stops the refresh spinner and hides the loading footer.
                handler.sendEmptyMessage(-1);
            }
        }, null, kitid, String.valueOf(from), String.valueOf(count));
    }

    // 评论
    public void comment(String coment) {
        // Posts the comment for the plan. On result code 0 it shows a toast, reloads from position
        // 1, clears the input and hides the keyboard. Other codes and failed requests change
        // nothing on screen.
        ApiUtils.getInstance().send(mActivity, 24641, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, str);
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("评论成功");
                        getKitComment(use.getId(), from);
                        editView.setText("");
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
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
        }, null, use.getId(), coment);
    }

    //点赞
    public void upKit() {
        // Sends a like for the plan. On code 0 the count shows the plan's original up count plus
        // one; the plan is not updated, so further successes show the same number. Other codes
        // toast the server's message.
        ApiUtils.getInstance().send(mActivity, 24642, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "utf-8");
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, str);
                    if (resultModel.getRes() == 0) {
                        tvZan.setText("赞" + (use.getUp() + 1));
                        tvZan.postInvalidate();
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
        }, null, use.getId());
    }

    //点赞动画
    public void zoomAnimation() {
        // Scales the like icon from 1 to 2 and back to 1 on both axes together over 500 ms.
        AnimatorSet zoomSet = new AnimatorSet();
        zoomSet.setDuration(500);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivActionZan, "scaleX", 1F, 2F, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivActionZan, "scaleY", 1F, 2F, 1F);
        zoomSet.playTogether(scaleX, scaleY);
        zoomSet.start();
    }

    //stop Kit
    public void stopKit(String kitId){
        // Asks the server to stop the plan. On code 0 it toasts, posts a user-info update and a
        // stop-success event on the event bus, then closes the screen after 1.5 s so the toast can
        // be seen. Other codes toast the server's message.
        ApiUtils.getInstance().send(mActivity, 24646, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes)
            {
                try
                {
                    String str = new String(bytes,"utf-8");
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class,str);
                    if(resultModel.getRes()==0){
                        FrenchToast.with(mActivity).showText("终止成功");
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_STOP_KIT_SUCCESS, null, "SUCCESS");

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    }else{
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
            {

            }
        },null,kitId);
    }
}
