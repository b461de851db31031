/*
 * Shows a paged list of traders fetched from the server, with pull-to-refresh and load-more, and
 * lets a signed-in user follow a trader. getRichestData sends the request, parses the JSON reply
 * into RichestModel items and posts them to handler. It uses what=1 for a first page, 2 for a
 * later page and -1 for a failure. handler builds a fresh adapter for a first page and appends to
 * the existing one for later pages. Follow state for each row comes from the saved login record;
 * attention changes the row's icon and posts a login event when the server accepts the follow.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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

import frenchtoast.FrenchToast;

import java.util.List;

import dalnetro.risk.Interface.CommonInterface;
import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.RichestModel;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.CircleImageView;
import dalnetro.risk.views.RateCurveView1;

public class GenSuiGaoshouActivity extends BaseActivity {
    /**
     * Holds the list parsed from the latest response that reached handler; each message replaces
     * it.
     */
    List<RichestModel> richestModelList;
    @Bind(R.id.iv_three_spot)
    ImageView IvThreeSpot;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    /**
     * Created anew on every first-page response. onLoad reads its row count to build the next
     * paging argument.
     */
    StarOperatorAdapter starOperatorAdapter;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    View footerLayout;
    /**
     * Paging argument for the first load and for pull-to-refresh. The value 1 is what routes a
     * response to the replace path.
     */
    int start = 1;
    /**
     * Page size sent with every request.
     */
    int count = 15;
    @Bind(R.id.my_listView)
    ListView myListView;
    ProgressBar progressBar;
    @Bind(R.id.swipe_container)
    RefreshLayout mRefreshLayout;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_staroperator;
    }

    @Override
    protected void initLayout() {
        IvThreeSpot.setVisibility(View.GONE);
        tvTitle.setText("实力高手");
        footerLayout=mActivity.getLayoutInflater().inflate(R.layout.activity_footerlayout,null);
        progressBar=(ProgressBar)footerLayout.findViewById(R.id.load_progress_bar);
        // The footer is added here, before setAdapter is first called in handler, which older
        // ListView versions require.
        myListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(myListView);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);

        // 实现下拉刷新执行的方法
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second before reloading. The spinner is cleared right after the
                // request is sent, and case 1 in handler clears it again if it is still showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting start to 1 makes the reply arrive as what=1, so the adapter is
                        // rebuilt rather than appended to.
                        start=1;
                        getRichestData("trade", ""+start, "" + count);
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // 实现上拉加载执行的方法
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                footerLayout.setVisibility(View.VISIBLE);
                // The paging argument is the number of rows already shown plus one; with 15 rows
                // loaded it sends "16". Any value other than 1 sends the reply down the append
                // path.
                getRichestData("trade", ""+(starOperatorAdapter.getCount()+1), "" + count);
                start++;

            }
        });
    }

    @Override
    protected void initLogic() {
        checkIfShowGuide();
        // start is 1 here, so the reply builds the first adapter.
        getRichestData("trade","" + start,""+count);
    }


    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * 获取实力高手的数据
     *
     * @param datatype
     */
    public void getRichestData(String datatype, final String pages, String pagesize) {
        // pages only decides how the reply is routed. datatype, pages and pagesize follow the null
        // as the request's arguments.
        ApiUtils.getInstance().send(mActivity, 24595, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {

                    String rules = new String(bytes, "utf-8");
                    Gson gson = new Gson();
                    Message message=new Message();
                    // For example, pages "1" gives what=1 (replace the list) and "16" gives what=2
                    // (append). A non-numeric pages throws here, the exception is caught, and no
                    // message is sent.
                    if(Integer.parseInt(pages)==1) message.what=1;
                    else message.what=2;
                    // TypeToken keeps the generic element type, so Gson builds RichestModel
                    // objects instead of plain maps.
                    message.obj = gson.fromJson(rules, new TypeToken<List<RichestModel>>() {
                    }.getType());
                    // handler does all list and adapter updates from here on.
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    // These two steps come before the body is logged. A null body makes new String
                    // throw, and logging first would then skip hiding the footer and ending the
                    // loading state.
                    footerLayout.setVisibility(View.GONE);
                    handler.sendEmptyMessage(-1);
                    DebugLog.e(new String(bytes, "utf-8") + throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, datatype, pages, pagesize);
    }


    /**
     * 关注
     *
     * @param zhiyes
     * @param shilis
     */

    public void attention(String zhiyes, final String shilis, final BGAViewHolderHelper viewHolderHelper) {
        // Sends the follow request with zhiyes and shilis as arguments; the row's click handler
        // passes "1" and the trader id. Failures are ignored, so the icon stays as it was.
        ApiUtils.getInstance().send(mActivity, 24615, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(bytes, "utf-8"));
                    // A res of 0 takes the success path: the row switches to the followed icon and
                    // an ACTION_LOGIN event is posted. Any other res shows the server's msg as a
                    // toast.
                    if (resultModel.getRes() == 0) {
                        viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention2);
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_LOGIN, null, "LOGIN");
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        }, null, zhiyes, shilis);
    }


    /**
     * Fills one row per RichestModel with name, avatar, monthly and total rate, fan count, rate
     * curve and follow button. Tapping the row opens that user's detail page with flag 0.
     */
    public class StarOperatorAdapter extends BGAAdapterViewAdapter<RichestModel> {

        public StarOperatorAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final RichestModel model) {
            if (model != null) {
                AppUtil.CustomShowUserName(mContext,(TextView) viewHolderHelper.getView(R.id.tv_name), model.getName(),model.getId(),true);
                AppUtil.ClickUserIcon(mContext,model.getId(), (CircleImageView) viewHolderHelper.getView(R.id.iv_avatar), true);
                // Rates are fractions shown as percentages with two decimals; for example, 0.1234
                // times 100 is formatted as "12.34%".
                viewHolderHelper.setText(R.id.tv_month, String.format("%.2f", model.getMrate() * 100) + "%")
                        .setText(R.id.tv_count, String.format("%.2f", model.getRate() * 100) + "%")
                        .setText(R.id.tv_fans, "粉丝数 " + model.getFans())
                        .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, UserDeatilsActivity.class);
                                intent.putExtra("userId", model.getId());
                                intent.putExtra("flag",0);
                                mActivity.startActivity(intent);
                            }
                        });
                RateCurveView1 rateCurveView = (RateCurveView1) viewHolderHelper.getView(R.id.dayearn);
                // When rates is null the curve view is not given new data.
                if (model.getRates() != null) {
                    DebugLog.e("" +  model.getRates().length);
                    // Narrows each rate to float for the curve view, index by index; for example,
                    // {0.5, 1.25} becomes {0.5f, 1.25f}.
                    float[] floats = new float[model.getRates().length];
                    for (int i = 0; i < model.getRates().length; i++) {
                        floats[i] = (float) model.getRates()[i];
                    }
                    rateCurveView.setData(floats, model.getRday());
                }
                // Followed ids come from the login JSON saved under "userlogin". If it is missing
                // or cannot be parsed, the exception is caught, attentions stays null, and the
                // follow icon is left untouched.
                String[] attentions = null;
                try {
                    attentions = ApiUtils.parserJsontoT(UserLoginModel.class, Remember.getString("userlogin", "")).getAttention();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (attentions != null) {
                    // Already followed: the row shows the followed icon and its click handler is
                    // removed, so the same trader cannot be followed again from this row.
                    if (isAttention(attentions, model.getId())) {
                        viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention2);
                        viewHolderHelper.getView(R.id.iv_attention).setOnClickListener(null);
                        viewHolderHelper.getView(R.id.iv_attention).setClickable(false);

                    } else {
                        viewHolderHelper.setImageResource(R.id.iv_attention, R.drawable.attention1)
                                .setOnClickListener(R.id.iv_attention, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // When no user is signed in, the login screen opens
                                        // instead of a follow request being sent.
                                        if (!Remember.getBoolean("isUser", false)) {
                                            startActivity(new Intent(mActivity, LoginActivity.class));

                                        } else {
                                            attention("1", model.getId(), viewHolderHelper);
                                        }
                                    }
                                });
                    }
                }

            }
        }

        /**
         * Compares each id with equals, stops at the first match, and returns false for an empty
         * array.
         */
        public boolean isAttention(String[] attentions, String atttention) {
            boolean flag = false;
            for (String str : attentions) {
                if (str.equals(atttention)) {
                    flag = true;
                    break;
                }
            }
            return flag;
        }
    }

    /**
     * Created with the activity, so its messages run on the activity's thread, where all list
     * changes happen. A what=-1 message only ends the loading state: its obj is null, so the
     * switch is skipped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) mRefreshLayout.setLoading(false);
            richestModelList=null;
            richestModelList = (List<RichestModel>) msg.obj;
            if (richestModelList != null) {
                switch (msg.what) {
                    case 1:
                        if(mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                        // A new adapter for each first page discards the rows from earlier loads;
                        // this is how refresh replaces the list.
                        starOperatorAdapter = new StarOperatorAdapter(mActivity, R.layout.item_gensuigaoshou);
                        starOperatorAdapter.setDatas(richestModelList);
                        myListView.setAdapter(starOperatorAdapter);
                        break;
                    case -1:

                        break;

                    case 2:
                        mRefreshLayout.setLoading(false);
                        footerLayout.setVisibility(View.GONE);
                        // An empty page means there is nothing more to load and shows a toast. A
                        // non-empty page is appended and the list is redrawn.
                        if(richestModelList!=null && richestModelList.size()>0)
                        {
                            starOperatorAdapter.addMoreDatas(richestModelList);
                            starOperatorAdapter.notifyDataSetChanged();
                        }
                        else  FrenchToast.with(mActivity).showText("没有更多数据！");
                        break;
                }
            }

        }
    };

    public void checkIfShowGuide() {
        // Defaults to true, so the guide shows on the first visit. The flag is then saved as
        // false, so it does not show again.
        boolean is_first_attention = Remember.getBoolean("is_first_attention", true);
        if (is_first_attention) {
            AppUtil.showGuideInfo(mActivity, 0, new CommonInterface.CommonCallback() {
                @Override
                public void onSuccess(String json) {
                }

                @Override
                public void onFailure() {

                }
            });
            Remember.putBoolean("is_first_attention", false);
        }
    }

}
