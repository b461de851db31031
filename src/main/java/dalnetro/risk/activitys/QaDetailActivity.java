/*
 * Shows one question-and-answer item, passed in the launching Intent, as the list header, with a
 * paged comment list below it and a bar for posting comments and liking. initLayout reads the
 * item, sets id and type, and wires the header, footer, pull-to-refresh and load-more. initLogic
 * then fills the header through initUI and requests the first rows. getViewCommentsData parses
 * each reply in the network callback and hands the list to handler, which replaces the adapter for
 * the first rows, appends later rows and resets the spinners. A tap on a referenced question opens
 * another instance of this screen for that question.
 */
package dalnetro.risk.activitys;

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
import android.widget.LinearLayout;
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

import dalnetro.risk.Interface.CommonInterface;
import dalnetro.risk.R;
import dalnetro.risk.adapters.ViewCommentAdapter;
import dalnetro.risk.models.QaModel;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.ViewCommentModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.SelectFace;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.CircleImageView;

public class QaDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Item id sent with comment loads, posts and likes. It stays null when the item type is not 0,
     * 1 or 2.
     */
    String id;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;
    int flag;
    int from = 1;
    /**
     * Row count asked for by every comment request.
     */
    int count = 10;
    /**
     * The header shows the item itself. The footer holds the progress bar, which is made visible
     * only while a later batch is loading.
     */
    View headLayout, footerLayout;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    private LinearLayout layoutTab;
    @Bind(R.id.line)
    ImageView line;
    private LinearLayout mLayout_item;
    private CircleImageView ivAvatar;
    private TextView name,tv_reply,tv_up;
    private ImageView ansState;
    private TextView text;
    private LinearLayout lyAn;
    private TextView ansText;
    private TextView time;
    private ImageView mIv_zan;
    private TextView tvZan;
    private ImageView ivComment;
    private TextView tvComment;
    @Bind(R.id.my_listView)
    ListView myListView;
    @Bind(R.id.linebottom)
    View linebottom;
    @Bind(R.id.iv_action_zan)
    ImageView ivActionZan;
    @Bind(R.id.edit_view)
    EditText editView;
    @Bind(R.id.iv_emoji)
    ImageView ivEmoji;
    @Bind(R.id.btn_send)
    Button btnSend;
    /**
     * Comment kind sent with comment loads and passed to the adapter: "1" for type 1, "0" for
     * types 0 and 2.
     */
    String type;
    QaModel qaModel;
    /**
     * Last list delivered to handler. It is overwritten on every message, so it is null after a
     * failure message.
     */
    List<ViewCommentModel>     viewCommentModels;
    /**
     * Created anew on every first-rows result, even an empty one. The load listener reads its row
     * count to find the next start row.
     */
    ViewCommentAdapter viewCommentAdapter;
    ProgressBar progressBar;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_qadetail;
    }

    @Override
    protected void initLayout() {
        //基本参数
        ivBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        ivActionZan.setOnClickListener(this);


        // getSerializableExtra returns null when the extra "qaModel" is absent, and then the
        // getType call throws.
        qaModel = (QaModel) getIntent().getSerializableExtra("qaModel");
        // Each of the types 0, 1 and 2 sets its own title. Only type 1 hides the like button.
        if(qaModel.getType()==0){
            id = qaModel.getId();
            type = "0";
            tvTitle.setText("观点详情");
        }else   if(qaModel.getType()==1){
            id = qaModel.getId();
            type = "1";
            tvTitle.setText("问题详情");
            ivActionZan.setVisibility(View.GONE);
        }else if(qaModel.getType()==2){
            id = qaModel.getId();
            type = "0";
            tvTitle.setText("回答详情");
        }

        headLayout = mActivity.getLayoutInflater().inflate(R.layout.item_common_qa, null);
        footerLayout =mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout,null);
        progressBar=(ProgressBar)footerLayout.findViewById(R.id.load_progress_bar);
        // Header and footer are added before any adapter is set, which older ListView versions
        // require.
        myListView.addHeaderView(headLayout);
        myListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListView);

        // 设置下拉刷新
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        // Pull-to-refresh always reloads from row 1, which handler treats as a first-rows result
        // that replaces the adapter.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getViewCommentsData(1, count);
            }
        });
        // 设置加载更多
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                // The next start row is the loaded row count plus one, e.g. 10 rows loaded gives
                // from 11. Until the first load has set viewCommentAdapter, the loading state is
                // reset instead.
                if (viewCommentAdapter == null) {
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    return;
                }
                getViewCommentsData(viewCommentAdapter.getCount() + 1, count);

            }
        });
    }


    @Override
    protected void initLogic() {
        initUI();
        getViewCommentsData(1,count);

    }


    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }
    public void initUI(){
        layoutTab  = (LinearLayout)findViewById(R.id.layout_tab);
        tv_reply = (TextView)findViewById(R.id.tv_reply);
        tv_up = (TextView)findViewById(R.id.tv_up);
        mLayout_item = (LinearLayout)findViewById(R.id.layout_item);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        name = (TextView)findViewById(R.id.name);
        ansState = (ImageView)findViewById(R.id.ans_state);
        text = (TextView)findViewById(R.id.text);
        lyAn = (LinearLayout)findViewById(R.id.ly_an);
        ansText = (TextView)findViewById(R.id.ans_text);
        time = (TextView)findViewById(R.id.time);
        mIv_zan = (ImageView)findViewById(R.id.iv_zan);
        tvZan = (TextView)findViewById(R.id.tv_zan);
        ivComment = (ImageView)findViewById(R.id.iv_comment);
        tvComment = (TextView)findViewById(R.id.tv_comment);

        AppUtil.CustomShowUserName(mActivity,name,qaModel.getUname(),qaModel.getUser(),true);

        AppUtil.ClickUserIcon(mActivity, qaModel.getUser(), ivAvatar, true);
        // getTime() is divided by 1000 and truncated to int before formatting; for example, 1500
        // becomes 1.
        time.setText(AppUtil.beforeTime((int) (qaModel.getTime()/1000)));

        // The item layout's own like and comment icons are hidden, and the tab row shows the
        // counters instead.
        layoutTab.setVisibility(View.VISIBLE);
        mIv_zan.setVisibility(View.GONE);
        tvZan.setVisibility(View.GONE);
        ivComment.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
        switch (qaModel.getType()){
            case 0:
                tv_reply.setText("评论 " + qaModel.getReply());
                tv_up.setText("赞 " + qaModel.getUp());
                lyAn.setVisibility(View.GONE);
                ansState.setImageResource(R.drawable.guan);
                if (!TextUtils.isEmpty(qaModel.getStock())) {
                    // Each inserted stock value is HTML-escaped, while the body text is appended
                    // as is and so is read as HTML. The label drops the first two characters of
                    // the stock string, so "ab1234" shows "1234", and the string needs at least
                    // two characters.
                    String stockString = "<a href=\"stock://" + htmlText(qaModel.getStock()) + "#" + htmlText(qaModel.getSname()) + "\"> " + htmlText(qaModel.getStock().substring(2) + " " + qaModel.getSname()) + "，</a>" + qaModel.getText();
                    AppUtil.CustomshowHtml(text, stockString, true, 2);
                } else {
                    AppUtil.CustomshowHtml(text, qaModel.getText(), true, 2);
                }
                break;
            case 1:
                // Questions show only the reply counter; tv_up keeps whatever text the layout
                // gives it.
                tv_reply.setText("回答 " + qaModel.getReply());
                lyAn.setVisibility(View.GONE);
                ansState.setImageResource(R.drawable.wen);
                // With a reference, an @mention link is built from the first element that
                // parseUserName returns for the referenced name. That link comes before the
                // optional stock link.
                if (qaModel.getRef() != null) {
                    // As in type 0, a null or empty stock string builds no stock link.
                    if (!TextUtils.isEmpty(qaModel.getStock())) {
                        String stockString = "<a href=\"tutor://" + htmlText(qaModel.getRef().getUser()) + "#" + htmlText(AppUtil.parseUserName(qaModel.getRef().getName())[0]) + "\"> @" + htmlText(AppUtil.parseUserName(qaModel.getRef().getName())[0]) + "，</a><a href=\"stock://" + htmlText(qaModel.getStock()) + "#" + htmlText(qaModel.getSname()) + "\"> " + htmlText(qaModel.getStock().substring(2) + " " + qaModel.getSname()) + "，</a>" + qaModel.getText();
                        AppUtil.CustomshowHtml(text, stockString, true, 2);
                    } else {
                        String stockString = "<a href=\"tutor://" + htmlText(qaModel.getRef().getUser()) + "#" + htmlText(AppUtil.parseUserName(qaModel.getRef().getName())[0]) + "\"> @" + htmlText(AppUtil.parseUserName(qaModel.getRef().getName())[0]) + "，</a>" + qaModel.getText();
                        AppUtil.CustomshowHtml(text, stockString, true, 2);
                    }
                } else {
                    if (!TextUtils.isEmpty(qaModel.getStock())) {
                        String stockString = "<a href=\"stock://" + htmlText(qaModel.getStock()) + "#" + htmlText(qaModel.getSname()) + "\"> " + htmlText(qaModel.getStock().substring(2) + " " + qaModel.getSname()) + "，</a>" + qaModel.getText();
                        AppUtil.CustomshowHtml(text, stockString, true, 2);
                    } else {
                        AppUtil.CustomshowHtml(text, qaModel.getText(), true, 2);
                    }
                }
                break;
            case 2:
                tv_reply.setText("评论 " + qaModel.getReply());
                tv_up.setText("赞 " + qaModel.getUp());
                lyAn.setVisibility(View.VISIBLE);
                ansState.setImageResource(R.drawable.da);
                // Builds a type-1 model from the referenced question, so tapping the question
                // panel or its text opens it in a new QaDetailActivity. Without a reference,
                // getRef() is null, the first setter call throws, the catch prints the trace and
                // no listener is set.
                try {
                    //将附加的问题格式成QaModel进行跳转详情
                    final QaModel model = new QaModel();
                    model.setId(qaModel.getRef().getId());
                    model.setReply(qaModel.getRef().getReply());
                    model.setTime(qaModel.getRef().getTime());
                    model.setText(qaModel.getRef().getText());
                    model.setType(1);
                    // Stock and stock name are copied only when the reference has a stock.
                    if (qaModel.getRef().getStock() != null) {
                        model.setStock(qaModel.getRef().getStock());
                        model.setSname(qaModel.getRef().getSname());
                    }
                    model.setUser(qaModel.getRef().getUser());
                    model.setUname(qaModel.getRef().getUname());
                    lyAn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenCommentIssueActivity(model);
                        }
                    });
                    ansText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenCommentIssueActivity(model);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a reference, the answer's own text goes to text, and the question, prefixed
                // by a link to its asker, goes to ansText. Without one, the answer is shown like a
                // type 0 item.
                if (qaModel.getRef() != null) {
                    AppUtil.CustomshowHtml(text, qaModel.getText(), true, 2);
                    if (!TextUtils.isEmpty(qaModel.getRef().getStock())) {
                        String stockString = "<a href=\"tutor://" + htmlText(qaModel.getRef().getUser()) + "#" + htmlText(qaModel.getRef().getUname()) + "\"> " + htmlText(qaModel.getRef().getUname()) + "</a> 问："  + "<a href=\"stock://" + htmlText(qaModel.getRef().getStock()) + "#" + htmlText(qaModel.getRef().getSname()) + "\"> " + htmlText(qaModel.getRef().getStock().substring(2) + " " + qaModel.getRef().getSname()) + "，</a>"+qaModel.getRef().getText();
                        AppUtil.CustomshowHtml(ansText, stockString, true, 2);
                    } else {
                        String stockString = "<a href=\"tutor://" + htmlText(qaModel.getRef().getUser()) + "#" + htmlText(qaModel.getRef().getUname()) + "\"> " + htmlText(qaModel.getRef().getUname()) + "</a> 问："+ qaModel.getRef().getText();
                        AppUtil.CustomshowHtml(ansText, stockString, true, 2);
                    }
                } else {
                    if (!TextUtils.isEmpty(qaModel.getStock())) {
                        String stockString = "<a href=\"stock://" + htmlText(qaModel.getStock()) + "#" + htmlText(qaModel.getSname()) + "\"> " + htmlText(qaModel.getStock().substring(2) + " " + qaModel.getSname()) + "，</a>" + qaModel.getText();
                        AppUtil.CustomshowHtml(text, stockString, true, 2);
                    } else {
                        AppUtil.CustomshowHtml(text, qaModel.getText(), true, 2);
                    }
                }
                break;
        }
    }

    /**
     * HTML-escapes any value for insertion into the built markup. A null becomes the text "null"
     * through String.valueOf.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_emoji:
                // The emoji picker gets the tapped view as anchor and editView as the field it
                // works on.
                new SelectFace(mActivity, v, 1, -1, editView);
                break;
            case R.id.btn_send:
                // Empty input shows a toast and sends nothing. Input made only of spaces is not
                // empty and is sent.
                if (!TextUtils.isEmpty(editView.getText().toString())) {
                    postViewComment();
                } else {
                    FrenchToast.with(mActivity).showText("内容不允许为空！");
                }
                break;
            case R.id.iv_action_zan:
                    AppUtil.zoomAnimation(ivActionZan);
                    // Sends a like for id. On res 0 the counter shows qaModel.getUp() plus one
                    // without changing qaModel, so with 7 likes every success shows 8.
                    ApiUtils.actionZan(id,mActivity, new CommonInterface.CommonCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // A response that fails to parse is only logged, and the counter
                                // stays as it was.
                                ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, response);
                                if (resultModel.getRes() == 0) {
                                    tv_up.setText("赞 " + (qaModel.getUp()+1));
                                } else {
                                    FrenchToast.with(mActivity).showText(resultModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            FrenchToast.with(mActivity).showText("出错了，稍后再试");
                        }
                    });
                break;
            default:
                break;
        }
    }
    /**
     * page is the start row, not a page index: 1 for the first rows, 11 after 10 rows are loaded.
     * type, id, start and size are sent as string parameters, and the reply is parsed as a JSON
     * list of ViewCommentModel.
     */
    public void getViewCommentsData(final int page, final int pageSize) {

        ApiUtils.getInstance().send(mActivity, 24593, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // On a decoding or parsing exception, only the stack trace is printed and no
                    // message reaches handler.
                    String jsonData =new String(bytes, "UTF-8");
                    Gson gson = new Gson();
                    Message message = new Message();

                    // The list is posted to handler rather than applied here, so the adapter and
                    // views change only in handleMessage. A start row of 1 is tagged what 1, and
                    // any other start row what 2.
                    message.obj = gson.fromJson(jsonData, new TypeToken<List<ViewCommentModel>>() {
                    }.getType());
                    if (page == 1) {
                        message.what = 1;
                    } else {

                        message.what = 2;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                // A failure sends what = -1 with no list; the handler then resets the spinners.
                handler.sendEmptyMessage(-1);
            }

        }, null, type, id, page+"", pageSize+"");

    }
    /**
     * Sends the edit text and id. The text is read when the request is built, so clearing the
     * field after success does not change what was sent. A failed request gets an empty callback
     * and shows nothing.
     */
    public void postViewComment() {
        ApiUtils.getInstance().send(mActivity, 24594, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String jsonData =new String(bytes, "UTF-8");;

                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class,jsonData);
                    // Only res 0 reloads the first rows, clears the input and hides the keyboard;
                    // any other result leaves the typed text in place.
                    if (resultModel.getRes() == 0) {
                        getViewCommentsData(1,count);
                        editView.setText("");
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        }, null, editView.getText().toString(), id);
    }
    /**
     * Starts a new instance of this activity for the given item, with no Intent flags, so the
     * current screen stays on the back stack.
     */
    public void OpenCommentIssueActivity(QaModel qaModel){
        Intent intent = new Intent(mActivity, QaDetailActivity.class);
        intent.putExtra("qaModel",qaModel);
        startActivity(intent);
    }
    /**
     * Created during activity construction, so its messages run on that thread's looper. what 1 is
     * a first-rows result, 2 a later batch and -1 a failed request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewCommentModels = null;
            viewCommentModels = (List<ViewCommentModel>)msg.obj;
            switch (msg.what) {
                case 1:// 下拉刷新

                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);
                    // A non-empty first batch gets a fresh adapter holding the rows. An empty one
                    // gets an empty adapter, and clearing the load listener switches load-more
                    // off.
                    if (viewCommentModels != null && viewCommentModels.size() > 0) {
                        viewCommentAdapter = new ViewCommentAdapter(mActivity, R.layout.activity_qadetail_head,type);
                        viewCommentAdapter.setDatas(viewCommentModels);
                        myListView.setAdapter(viewCommentAdapter);
                    }else{
                        viewCommentAdapter = new ViewCommentAdapter(mActivity, R.layout.activity_qadetail_head,type);
                        myListView.setAdapter(viewCommentAdapter);
                        mRefreshLayout.setOnLoadListener(null);
                    }

                    break;
                case 2:// 加载更多
                    // The load-more spinner and footer are reset before appending, whether rows
                    // came or not.
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    if (viewCommentModels != null && viewCommentModels.size() > 0) {
                        // viewCommentAdapter is set at this point, because onLoad returns early
                        // until the first result has created it.
                        viewCommentAdapter.addMoreDatas(viewCommentModels);
                    } else {
                        FrenchToast.with(mActivity).showText("没有更多数据！");
                    }
                    break;
                case -1:
                    // Failure resets both the refresh and the load-more state, since either
                    // request may have failed.
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoading(false);
                    footerLayout.setVisibility(View.GONE);
                    FrenchToast.with(mActivity).showText("服务器出错啦！");
                    break;
                default:
                    break;
            }
        }

        ;
    };
}
