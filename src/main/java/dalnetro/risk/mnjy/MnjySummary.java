/*
 * Shows a summary page of the simulated trading data held in the static fields of MnjyData. It
 * builds its view once, then asks MnjyData.getAccounts to load the accounts and fill the page from
 * a callback. The callback fills the main account figures, the rate curve and three period
 * summaries. It then shows either one row per entry of MnjyData.Accounts from index 1, or a tutor
 * panel when there are no such entries. The root view's tag holds the time of the last redraw,
 * which prevents drawing stale data over newer output.
 */
package dalnetro.risk.mnjy;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.home.RateCurve;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.user.TutorList;
import dalnetro.risk.user.User;
import dalnetro.risk.weibo.Weiqun;

public class MnjySummary extends Fragment {

    /**
     * Null until onCreateView inflates the layout; refresh does nothing while it is null, so
     * calling it earlier is harmless.
     */
    View mView = null;
    WaitDialog mWaitDialog = null;

    public MnjySummary() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.page_mnjy_summary, container, false);

        refresh();
        return mView;
    }

    /**
     * Can be called again after the first load; each run re-reads every value from MnjyData, so
     * the whole page reflects the latest data.
     */
    void refresh() {
        if (mView == null)
            return;

        MnjyData.getAccounts(mWaitDialog, new Util.Callback() {
            @Override
            public Object onCallback(Object args) {

                // Skip redrawing when the view is already newer than the loaded data
                Long timestamp = (Long)mView.getTag();
                // The check is strictly greater-than: with a tag of 1000 and DataTimestamp 900 the
                // redraw is skipped, while equal values or a DataTimestamp of 1200 redraw.
                if (timestamp != null && timestamp > MnjyData.DataTimestamp)
                    return null;
                // The tag is stamped before drawing, so a later callback with the same older data
                // is skipped by the check above.
                mView.setTag(System.currentTimeMillis());

                StockView.showText(R.id.cszj, G.TextColor, Mnjy.strMoney(MnjyData.CapitalInit), mView);
                StockView.showText(R.id.cjrq, G.TextColor, Mnjy.strDate(MnjyData.CreateDate), mView);
                StockView.showText(R.id.zzc, G.TextColor, Mnjy.strMoney(MnjyData.Asset), mView);
                // Passes the ratio of current assets to starting capital against a base of 1.0; an
                // asset of 110000 on 100000 capital gives 1.1 against 1.0.
                StockView.showRateEx(R.id.zsy, MnjyData.Asset / MnjyData.CapitalInit, 1.0f, mView);
                // The int cast truncates the percentage: a Market of 45678 with an Asset of 100000
                // gives 45.678 and is shown as 45%.
                StockView.showText(R.id.zcw, G.TextColor, "" + (int)(MnjyData.Market * 100 / MnjyData.Asset) + "%", mView);

                // ARM is stored as an offset from zero, so adding 1.0 puts it on the same
                // ratio-versus-1.0 scale; 0.05 becomes 1.05.
                StockView.showRateEx(R.id.arm, MnjyData.ARM + 1.0f, 1.0f, mView);

                RateCurve curve = (RateCurve)mView.findViewById(R.id.curve);
                curve.setData(MnjyData.Rates, MnjyData.RDay);

                // The second argument selects the row of widget ids inside showSummary, so 0, 1
                // and 2 must stay paired with S5, S20 and S60.
                showSummary(MnjyData.S5, 0, mView);
                showSummary(MnjyData.S20, 1, mView);
                showSummary(MnjyData.S60, 2, mView);

                // Index 0 is never listed; only entries from index 1 get a row. The list is
                // cleared first, so repeated refreshes do not add duplicate rows.
                if (MnjyData.Accounts.length > 1) {
                    LinearLayout follows = (LinearLayout) mView.findViewById(R.id.follows);
                    follows.removeAllViews();

                    // Shared by every row. The tutor name's tag holds the whole Account, while the
                    // row's tag holds only the TutorID string, so each listener casts its tag
                    // differently.
                    final View.OnClickListener listenerTutor = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MnjyData.Account account = (MnjyData.Account)v.getTag();
                            G.startActivity(getActivity(), User.class, new String[]{"id", account.TutorID, "name", account.TutorName});
                        }
                    };
                    final View.OnClickListener listenerOpen = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            G.startActivity(getActivity(), FollowAccount.class, new String[]{"tutor", (String)v.getTag()});
                        }
                    };

                    LayoutInflater inflater = LayoutInflater.from(mView.getContext());
                    for (int i = 1; i < MnjyData.Accounts.length; i++) {
                        MnjyData.Account account = MnjyData.Accounts[i];

                        // Inflated without a parent; the layout params are supplied when the row
                        // is added below.
                        View view = inflater.inflate(R.layout.item_mnjy_follow, null);
                        view.setTag(account.TutorID);
                        view.setOnClickListener(listenerOpen);

                        // Only the first row hides its line view.
                        if (i == 1)
                            view.findViewById(R.id.line).setVisibility(View.GONE);

                        TextView tutor = (TextView) view.findViewById(R.id.tutor);
                        tutor.setText(account.TutorName);
                        tutor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tutor.getPaint().setAntiAlias(true);
                        tutor.setTag(account);
                        tutor.setOnClickListener(listenerTutor);

                        ((TextView) view.findViewById(R.id.money)).setText("：" + Mnjy.strMoney(account.CapitalInit));
                        // Here the raw asset and capital are passed rather than a precomputed
                        // ratio as on the main account.
                        StockView.showRateEx(R.id.dqsy, account.Asset, account.CapitalInit, view);
                        StockView.showText(R.id.dqzc, G.TextColor, Mnjy.strMoney(account.Asset), view);

                        // A StartDate of 0 means the follow has not begun, so placeholder text
                        // replaces the date.
                        StockView.showText(R.id.ksrq, G.TextColor, account.StartDate == 0 ? "未开始" : Mnjy.strDate(account.StartDate), view);
                        // Divides before scaling, unlike the main account line: 0.456 times 100
                        // truncates to 45%.
                        StockView.showText(R.id.dqcw, G.TextColor, "" + (int)(account.Market / account.Asset * 100) + "%", view);

                        StockView.showText(R.id.jsrq, G.TextColor, account.OverDate == 0 ? "---" : Mnjy.strDate(account.OverDate), view);

                        follows.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                } else {
                    // With no followed accounts the follow section is hidden; a Type of 10000 or
                    // more also reveals the tutor panel.
                    mView.findViewById(R.id.follow).setVisibility(View.GONE);
                    if (MnjyData.Type >= 10000) {
                        mView.findViewById(R.id.tutor_data).setVisibility(View.VISIBLE);
                        ((TextView) mView.findViewById(R.id.amount)).setText("跟随人数：" + (MnjyData.Type % 10000));
                        StockView.showRate(R.id.gratio, MnjyData.GainRatio + 1.0f, 1.0f, mView);
                        StockView.showRate(R.id.grate, MnjyData.GainRate + 1.0f, 1.0f, mView);
                        // A positive Style gets one label and zero another; any negative value
                        // shows "---".
                        StockView.showText(R.id.style, G.TextColor, MnjyData.Style > 0 ? "短线" : (MnjyData.Style == 0 ? "中线" : "---"), mView);
                        StockView.showText(R.id.level, G.AmountColor, TutorList.getStarString(MnjyData.Type), mView);
                        StockView.showText(R.id.satisfy, G.AmountColor, "" + MnjyData.OrderSatisfy, mView);
                        StockView.showText(R.id.risk, G.TextColor, TutorList.getRiskString(MnjyData.Risk), mView);
                        StockView.showText(R.id.reward, G.AmountColor, "" + MnjyData.OrderReward, mView);
                        StockView.showText(R.id.bonus, G.AmountColor, "" + MnjyData.OrderBonus, mView);
                        mView.findViewById(R.id.weiqun).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                G.startActivity(getActivity(), Weiqun.class, new String[]{"id", G.UserID, "name", G.UserName});
                            }
                        });
                    }
                }

                return null;
            }
        }, "", false);
    }


    /**
     * Fills one of three rows of five summary fields in view: rate, high, low, capital and order
     * count. which must be 0, 1 or 2 or the ids lookup throws; a null summary puts "--" in all
     * five fields. Rate, high and low are offsets shifted by 1.0 to compare against a base of 1.0.
     */
    public static void showSummary(MnjyData.Summary smy, int which, View view) {

        final int ids[][] = {{R.id.syl5,  R.id.zgsy5,  R.id.zdhc5,  R.id.zjzz5,  R.id.wtcs5},
                             {R.id.syl20, R.id.zgsy20, R.id.zdhc20, R.id.zjzz20, R.id.wtcs20},
                             {R.id.syl60, R.id.zgsy60, R.id.zdhc60, R.id.zjzz60, R.id.wtcs60}};

        if (smy != null) {
            StockView.showRateEx(ids[which][0], smy.Rate + 1.0f, 1.0f, view);
            StockView.showRateEx(ids[which][1], smy.High + 1.0f, 1.0f, view);
            StockView.showRateEx(ids[which][2], smy.Low + 1.0f, 1.0f, view);
            StockView.showPriceEx(ids[which][3], G.TextColor, smy.Capital, 2, view);
            StockView.showText(ids[which][4], G.TextColor, "" + smy.Order, view);
        } else {
            StockView.showText(ids[which][0], G.TextColor, "--", view);
            StockView.showText(ids[which][1], G.TextColor, "--", view);
            StockView.showText(ids[which][2], G.TextColor, "--", view);
            StockView.showText(ids[which][3], G.TextColor, "--", view);
            StockView.showText(ids[which][4], G.TextColor, "--", view);
        }
    }
}
