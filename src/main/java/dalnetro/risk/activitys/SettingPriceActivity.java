/*
 * Shows the follow-price options for three price tiers and submits the chosen tier. initLogic
 * shows the loading layout and calls getPriceRule, whose HTTP callback parses an IssueRulesModel
 * and posts it to handler. handler selects the tab matching the server price, fills the list
 * through Adapter and hides the loading layout. Tab clicks in onClick rebuild the list from the
 * matching rule list and set the shared price string, which setFollowPrice sends on submit. A
 * server price of -1 shows a single placeholder row, hides submit and blocks tab switching.
 */
package dalnetro.risk.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import java.util.ArrayList;
import java.util.List;

import dalnetro.risk.R;
import dalnetro.risk.models.IssueRulesModel;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.utils.eventbus.EventBusModel;

/**
 * 设置跟随价格
 */
public class SettingPriceActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_nav)
    RelativeLayout layoutNav;
    @Bind(R.id.btn1)
    Button btn1;

    @Bind(R.id.layout_tab1)
    RelativeLayout layoutTab1;
    @Bind(R.id.btn2)
    Button btn2;
    @Bind(R.id.layout_tab2)
    RelativeLayout layoutTab2;
    @Bind(R.id.btn3)
    Button btn3;
    @Bind(R.id.layout_tab3)
    RelativeLayout layoutTab3;

    @Bind(R.id.my_listview)
    ListView myListview;
    @Bind(R.id.btn_submit)
    TextView tvSubmit;
    @Bind(R.id.layout_load)
    RelativeLayout layoutLoad;
    /**
     * Replaced by handler on every message. The tab cases in onClick call setDatas on it, and the
     * issueRulesModel null check there ensures a message has already arrived.
     */
    Adapter adapter;
    /**
     * Last rules received from the server. getPrice() gives the current tier (-1, 0, 1 and 2 are
     * handled), and its rule lists feed every tab.
     */
    IssueRulesModel issueRulesModel;
    /**
     * One holder per tab. Each gets a new Rule whose zero list is a copy of the server's zero, low
     * or normal list, and that copy is what the adapter shows.
     */
    IssueRulesModel issueRulesZero = new IssueRulesModel();
    IssueRulesModel issueRulesLow = new IssueRulesModel();
    IssueRulesModel issueRulesNormal = new IssueRulesModel();

    /**
     * Tier value sent by setFollowPrice, always set together with the selected tab. It stays "0"
     * until handler or a tab click changes it.
     */
    String price = "0";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_settingprice;
    }

    @Override
    protected void initLayout() {

        // Tabs, back and submit share one listener, and onClick tells them apart by view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvTitle.setText("设置跟随价格");

    }

    @Override
    protected void initLogic() {
        // The loading layout stays shown until handler runs, and a failed request reaches handler
        // through an empty message.
        layoutLoad.setVisibility(View.VISIBLE);
        getPriceRule();
    }

    /**
     * Created without a Looper argument while the activity is constructed, so handleMessage runs
     * on the main thread, where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // issueRulesModel stays null when msg.obj is null; the btn1, btn2 and btn3 click
            // handlers then ignore the click.
            issueRulesModel = (IssueRulesModel) msg.obj;
            // A fresh adapter is made for every message. After the empty failure message it gets
            // no data, so the list shows empty.
            adapter = new Adapter(mActivity, R.layout.item_order);

            //第一次进入
            if (issueRulesModel != null) {
                IssueRulesModel.Rule rule = new IssueRulesModel.Rule();
                List<IssueRulesModel.Rule.Zero> zeros = new ArrayList<>();
                // A price of -1 matches the tab toast saying no price qualification exists. It
                // gets one placeholder row with target 0.1 and coin 0, which Adapter shows as 免费,
                // and submit is hidden.
                if (issueRulesModel.getPrice() == -1) {
                    tvSubmit.setVisibility(View.GONE);
                    IssueRulesModel.Rule.Zero zero = new IssueRulesModel.Rule.Zero();
                    zero.setTarget(0.1);
                    zero.setCoin(0);
                    zeros.add(zero);
                    rule.setZero(zeros);
                    issueRulesZero.setRule(rule);
                    selcted(btn1);

                    adapter.setDatas(issueRulesZero.getRule().getZero());

                } else if (issueRulesModel.getPrice() == 0) {
                    selcted(btn1);
                    price = "0";
                    for (int i = 0; i < issueRulesModel.getRule().getZero().size(); i++) {
                        IssueRulesModel.Rule.Zero zero = new IssueRulesModel.Rule.Zero();
                        zero.setTarget(issueRulesModel.getRule().getZero().get(i).getTarget());
                        zero.setCoin(issueRulesModel.getRule().getZero().get(i).getCoin());
                        zeros.add(zero);
                    }
                    rule.setZero(zeros);
                    issueRulesZero.setRule(rule);

                    adapter.setDatas(issueRulesZero.getRule().getZero());

                } else if (issueRulesModel.getPrice() == 1) {
                    selcted(btn2);
                    price = "1";
                    for (int i = 0; i < issueRulesModel.getRule().getLow().size(); i++) {
                        IssueRulesModel.Rule.Zero zero = new IssueRulesModel.Rule.Zero();
                        zero.setTarget(issueRulesModel.getRule().getLow().get(i).getTarget());
                        zero.setCoin(issueRulesModel.getRule().getLow().get(i).getCoin());
                        zeros.add(zero);
                    }
                    rule.setZero(zeros);
                    issueRulesLow.setRule(rule);

                    adapter.setDatas(issueRulesLow.getRule().getZero());

                } else if (issueRulesModel.getPrice() == 2) {
                    selcted(btn3);
                    price = "2";
                    for (int i = 0; i < issueRulesModel.getRule().getNormal().size(); i++) {
                        IssueRulesModel.Rule.Zero zero = new IssueRulesModel.Rule.Zero();
                        zero.setTarget(issueRulesModel.getRule().getNormal().get(i).getTarget());
                        zero.setCoin(issueRulesModel.getRule().getNormal().get(i).getCoin());
                        zeros.add(zero);
                    }
                    rule.setZero(zeros);
                    issueRulesNormal.setRule(rule);
                    adapter.setDatas(issueRulesNormal.getRule().getZero());
                }
            }
            myListview.setAdapter(adapter);
            layoutLoad.setVisibility(View.GONE);
        }
    };

    /**
     * Renders one rule entry per item_order row. tv_rate gets the target formatted by
     * AppUtil.setTargetIncomeText, and tv_coin gets the coin cost.
     */
    public class Adapter extends BGAAdapterViewAdapter<IssueRulesModel.Rule.Zero> {

        public Adapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, IssueRulesModel.Rule.Zero model) {
            if (model != null) {
                AppUtil.setTargetIncomeText(mContext, (TextView) viewHolderHelper.getView(R.id.tv_rate), model.getTarget());
                // A coin of 0 reads 免费, and any other value is the number followed by 金币, so 5
                // gives "5金币".
                viewHolderHelper.setText(R.id.tv_coin, model.getCoin() != 0 ? model.getCoin() + "金币" : "免费");
            }
        }
    }

    /**
     * The event callback is overridden with an empty body, so events have no effect on this
     * screen.
     */
    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        // Only the three tabs are guarded, so back and submit work before the rules arrive.
        if (issueRulesModel == null && (v.getId() == R.id.btn1 || v.getId() == R.id.btn2 || v.getId() == R.id.btn3)) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                setFollowPrice();
                break;
            // The code after // is the price value this tab sends. Tab switching only changes the
            // local price and list; nothing is sent until submit. A click before the rules arrive
            // is ignored, because issueRulesModel is still null.
            case R.id.btn1://0
                // A server price of -1 blocks every tab with a toast and keeps the current
                // selection. Otherwise each tab copies its list as handler does, so every switch
                // rebuilds the copy from issueRulesModel.
                if (issueRulesModel.getPrice() != -1) {
                    selcted(v);
                    price = "0";
                    IssueRulesModel.Rule rule = new IssueRulesModel.Rule();
                    List<IssueRulesModel.Rule.Zero> zeros = new ArrayList<>();
                    for (int i = 0; i < issueRulesModel.getRule().getZero().size(); i++) {
                        IssueRulesModel.Rule.Zero zero = new IssueRulesModel.Rule.Zero();
                        zero.setTarget(issueRulesModel.getRule().getZero().get(i).getTarget());
                        zero.setCoin(issueRulesModel.getRule().getZero().get(i).getCoin());
                        zeros.add(zero);
                    }
                    rule.setZero(zeros);
                    issueRulesZero.setRule(rule);

                    adapter.setDatas(issueRulesZero.getRule().getZero());
                } else {
                    FrenchToast.with(mActivity).showText("对不起，您还没有设置价格资格！");
                }

                break;
            case R.id.btn2://1
                if (issueRulesModel.getPrice() != -1) {
                    selcted(v);
                    price = "1";
                    IssueRulesModel.Rule rule = new IssueRulesModel.Rule();
                    List<IssueRulesModel.Rule.Zero> zeros = new ArrayList<>();
                    for (int i = 0; i < issueRulesModel.getRule().getLow().size(); i++) {
                        IssueRulesModel.Rule.Zero zero = new IssueRulesModel.Rule.Zero();
                        zero.setTarget(issueRulesModel.getRule().getLow().get(i).getTarget());
                        zero.setCoin(issueRulesModel.getRule().getLow().get(i).getCoin());
                        zeros.add(zero);
                    }
                    // The low entries are stored in the zero field of issueRulesLow, and that list
                    // is what the adapter receives.
                    rule.setZero(zeros);
                    issueRulesLow.setRule(rule);
                    adapter.setDatas(issueRulesLow.getRule().getZero());
                } else {
                    FrenchToast.with(mActivity).showText("对不起，您还没有设置价格资格！");
                }
                break;
            case R.id.btn3://2
                if (issueRulesModel.getPrice() != -1) {
                    selcted(v);
                    price = "2";
                    IssueRulesModel.Rule rule = new IssueRulesModel.Rule();
                    List<IssueRulesModel.Rule.Zero> zeros = new ArrayList<>();
                    for (int i = 0; i < issueRulesModel.getRule().getNormal().size(); i++) {
                        IssueRulesModel.Rule.Zero zero = new IssueRulesModel.Rule.Zero();
                        zero.setTarget(issueRulesModel.getRule().getNormal().get(i).getTarget());
                        zero.setCoin(issueRulesModel.getRule().getNormal().get(i).getCoin());
                        zeros.add(zero);
                    }
                    rule.setZero(zeros);
                    issueRulesNormal.setRule(rule);
                    adapter.setDatas(issueRulesNormal.getRule().getZero());
                } else {
                    FrenchToast.with(mActivity).showText("对不起，您还没有设置价格资格！");
                }
                break;
        }
    }

    public void getPriceRule() {
        // The success callback decodes the body as UTF-8 and parses it into IssueRulesModel,
        // passed to handler as msg.obj. A parse or encoding exception is only printed, no message
        // is sent, and the loading layout stays visible.
        ApiUtils.getInstance().send(mActivity, 24657, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Message message = new Message();
                    message.obj = ApiUtils.parserJsontoT(IssueRulesModel.class, new String(responseBody, "utf-8"));
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Logs the error, tells the user and lets the handler hide the loading layout.
                DebugLog.e(error.toString());
                FrenchToast.with(mActivity).showText("获取价格规则失败");
                handler.sendEmptyMessage(0);
            }
        }, null);
    }

    /**
     * 选中状态
     *
     * @param v
     */
    public void selcted(View v) {
        // Only the button whose id matches v is selected and the other two are cleared. A view
        // that is none of the three clears all of them.
        btn1.setSelected(btn1.getId() == v.getId());
        btn2.setSelected(btn2.getId() == v.getId());
        btn3.setSelected(btn3.getId() == v.getId());
    }

    public void setFollowPrice() {
        // Sends the current price string as the last argument. On res 0 a success toast appears,
        // otherwise the server's msg, and both paths finish the activity. A parse exception or
        // HTTP failure leaves the screen open with no message.
        ApiUtils.getInstance().send(mActivity, 24658, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(responseBody, "utf-8"));
                    if (resultModel.getRes() == 0) {
                        FrenchToast.with(mActivity).showText("设置价格成功");
                        finish();
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                        finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        }, null, price);
    }
}
