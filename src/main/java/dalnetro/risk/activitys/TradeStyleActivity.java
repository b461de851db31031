/*
 * Shows trade-style statistics as a five-by-three grid of figures over three periods, plus a short
 * written assessment. initLayout takes the key from the intent's "act" extra, or from the stored
 * "tradeId" when that extra is absent, and passes it to getTradeStatistical. On success, that
 * method parses the UTF-8 JSON reply into a TradeStatisticalModel and posts it to handler as
 * message 1. The handler fills the column for each period present, then builds the tip text from
 * the same model.
 */
package dalnetro.risk.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import dalnetro.risk.R;
import dalnetro.risk.models.TradeStatisticalModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class TradeStyleActivity extends BaseActivity {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_1_5)
    TextView tv15;
    @Bind(R.id.tv_1_20)
    TextView tv120;
    @Bind(R.id.tv_1_60)
    TextView tv160;

    @Bind(R.id.tv_2_5)
    TextView tv25;
    @Bind(R.id.tv_2_20)
    TextView tv220;
    @Bind(R.id.tv_2_60)
    TextView tv260;

    @Bind(R.id.tv_3_5)
    TextView tv35;
    @Bind(R.id.tv_3_20)
    TextView tv320;
    @Bind(R.id.tv_3_60)
    TextView tv360;

    @Bind(R.id.tv_4_5)
    TextView tv45;
    @Bind(R.id.tv_4_20)
    TextView tv420;
    @Bind(R.id.tv_4_60)
    TextView tv460;

    @Bind(R.id.tv_5_5)
    TextView tv55;
    @Bind(R.id.tv_5_20)
    TextView tv520;
    @Bind(R.id.tv_5_60)
    TextView tv560;

    @Bind(R.id.tv_tip)
    TextView tvTip;

    /**
     * Set only by the handler. The handler may also patch zero-valued S20 and S60 entries into it.
     */
    TradeStatisticalModel tradeStatisticalModel;

    String act;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_tradestyle;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText("交易风格分析");

        // Any non-null extra takes precedence. When the extra is absent, the stored "tradeId" is
        // used, with an empty default.
        act=getIntent().getStringExtra("act");

        if (act!=null) {
            getTradeStatistical(getIntent().getStringExtra("act"));
        }else {
            getTradeStatistical(Remember.getString("tradeId",""));
        }
    }

    @Override
    protected void initLogic() {

    }


    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    /**
     * The no-argument constructor ties this Handler to the looper of the thread that builds the
     * activity, so the reply posted from the HTTP callback is applied to the views on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Grid rows are metrics (1 rate, 2 high, 3 low, 4 capital, 5 order count) and
                    // columns are the S5, S20 and S60 periods. A null period leaves its column
                    // untouched.
                    tradeStatisticalModel=(TradeStatisticalModel) msg.obj;
                    if (tradeStatisticalModel!=null){
                        if (tradeStatisticalModel.getS5()!=null){
                            AppUtil.setTextColor(mActivity,tv15,tradeStatisticalModel.getS5().getRate());
                            AppUtil.setTextColor(mActivity,tv25,tradeStatisticalModel.getS5().getHigh());
                            AppUtil.setTextColor(mActivity,tv35,tradeStatisticalModel.getS5().getLow());
                            // Capital is shown with two decimals, e.g. 3.456 as "3.46". Only a
                            // value strictly above 0 gets UpColor, so 0 is shown in DownColor.
                            tv45.setText(String.format("%.2f",tradeStatisticalModel.getS5().getCapital()));
                            tv45.setTextColor(tradeStatisticalModel.getS5().getCapital()>0?mActivity.getResources().getColor(R.color.UpColor):mActivity.getResources().getColor(R.color.DownColor));
                            tv55.setText(tradeStatisticalModel.getS5().getOrder()+"");
                        }

                        if (tradeStatisticalModel.getS20()!=null){
                            AppUtil.setTextColor(mActivity,tv120,tradeStatisticalModel.getS20().getRate());
                            AppUtil.setTextColor(mActivity,tv220,tradeStatisticalModel.getS20().getHigh());
                            AppUtil.setTextColor(mActivity,tv320,tradeStatisticalModel.getS20().getLow());
                            tv420.setText(String.format("%.2f",tradeStatisticalModel.getS20().getCapital()));
                            tv420.setTextColor(tradeStatisticalModel.getS20().getCapital()>0?mActivity.getResources().getColor(R.color.UpColor):mActivity.getResources().getColor(R.color.DownColor));
                            tv520.setText(tradeStatisticalModel.getS20().getOrder() + "");
                        }

                        if (tradeStatisticalModel.getS60()!=null){
                            AppUtil.setTextColor(mActivity,tv160,tradeStatisticalModel.getS60().getRate());
                            AppUtil.setTextColor(mActivity,tv260,tradeStatisticalModel.getS60().getHigh());
                            AppUtil.setTextColor(mActivity,tv360,tradeStatisticalModel.getS60().getLow());
                            tv460.setText(String.format("%.2f",tradeStatisticalModel.getS60().getCapital()));
                            tv460.setTextColor(tradeStatisticalModel.getS60().getCapital()>0?mActivity.getResources().getColor(R.color.UpColor):mActivity.getResources().getColor(R.color.DownColor));
                            tv560.setText(tradeStatisticalModel.getS60().getOrder()+"");
                        }
                    }
                    // The tip needs the S5 entry. If S5 is null, the S20 or S60 columns can still
                    // be filled above, but the tip is not set.
                    if (tradeStatisticalModel!=null && tradeStatisticalModel.getS5()!=null){
                        // Missing periods count as zero so the tip can still be built
                        if (tradeStatisticalModel.getS20()==null){
                            // These zero entries are stored only after the grid is drawn. The
                            // missing columns stay blank, while the formulas below read zeros.
                            TradeStatisticalModel.S20Entity s20Entity=new TradeStatisticalModel.S20Entity();
                            s20Entity.setCapital(0);
                            s20Entity.setHigh(0);
                            s20Entity.setLow(0);
                            s20Entity.setOrder(0);
                            s20Entity.setRate(0);
                            tradeStatisticalModel.setS20(s20Entity);
                        }
                        if (tradeStatisticalModel.getS60()==null){
                            TradeStatisticalModel.S60Entity s60Entity=new TradeStatisticalModel.S60Entity();
                            s60Entity.setCapital(0);
                            s60Entity.setHigh(0);
                            s60Entity.setLow(0);
                            s60Entity.setOrder(0);
                            s60Entity.setRate(0);
                            tradeStatisticalModel.setS60(s60Entity);
                        }
                        try {
                            String tip = "近期表现：";
                            // A missing period counts as 0 here. For example, rates of 0.12, 0.09
                            // and 0.06 average 0.09, which takes the "leaning defensive" branch.
                            // Above 0.1 gives "aggressive", and below 0.05 gives "results
                            // fluctuate".
                            double avg = (tradeStatisticalModel.getS5().getRate() + tradeStatisticalModel.getS20().getRate() + tradeStatisticalModel.getS60().getRate()) / 3;
                            if (avg > 0.100){
                                tip = tip + "近期攻击性强 <br/></br>";
                            }else if (avg < 0.050){
                                tip = tip + "近期成绩起伏大 <br/></br>";
                            }else{
                                tip = tip + "近期偏向防守 <br/></br>";
                            }

                            tip = tip + "风险评估：";
                            // Lows are compared by magnitude, so a -0.25 in any period gives
                            // "fairly radical". Only when all three are under 0.1 is risk control
                            // rated good. Lows of -0.15, -0.05 and -0.05 fall between and are
                            // rated "steady". A zeroed period never triggers the first branch.
                            if (Math.abs(tradeStatisticalModel.getS5().getLow())>0.2
                                    || Math.abs(tradeStatisticalModel.getS20().getLow())>0.2
                                    || Math.abs(tradeStatisticalModel.getS60().getLow())>0.2){
                                tip = tip + "风格较为激进 <br/></br>";
                            }else if (Math.abs(tradeStatisticalModel.getS5().getLow())<0.1
                                    && Math.abs(tradeStatisticalModel.getS20().getLow())<0.1
                                    && Math.abs(tradeStatisticalModel.getS60().getLow())<0.1){
                                tip = tip + "风险控制很好 <br/></br>";
                            }else{
                                tip = tip + "风格比较稳健 <br/></br>";
                            }

                            tip = tip + "操作频度：";
                            // Only the S20 order count decides the frequency line. More than 10
                            // orders reads as frequent trading with short holds; anything else
                            // reads as infrequent trading.
                            if (tradeStatisticalModel.getS20().getOrder()>10){
                                tip = tip + "操作较为频繁，持仓时间较短 <br/></br>";
                            }else{
                                tip = tip + "操作频度较低，持仓时间较长 <br/></br>";
                            }

                            // The sections are separated with HTML break tags, so the text goes
                            // through Html.fromHtml instead of being set as plain text.
                            tvTip.setText(Html.fromHtml(tip));
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    };

    public void getTradeStatistical(String act){
        ApiUtils.getInstance().send(mActivity, 24656, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // A decode or parse exception is caught and printed, and then no message is
                    // sent, so the screen keeps what it showed before.
                    String json = new String(bytes, "utf-8");
                    // The handler acts only on what = 1. It also accepts a null obj and then
                    // leaves the grid and tip alone.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = ApiUtils.parserJsontoT(TradeStatisticalModel.class, json);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        }, null, act);
    }
}
