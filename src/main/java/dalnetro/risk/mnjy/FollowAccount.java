/*
 * Shows the one follow account whose TutorID matches the "tutor" extra. It looks the account up in
 * MnjyData's cached Accounts and shows it at once if found; otherwise it calls
 * MnjyData.getAccounts and retries the lookup in the callback. The position and micro-group
 * buttons need the found account. The reward and satisfaction buttons need only the tutor id and
 * return through onActivityResult, where RESULT_CODE clears MnjyData's timestamp and reloads.
 */
package dalnetro.risk.mnjy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.weibo.Weiqun;

// 我跟随某高手（extra "tutor"）的模拟账户：资产、期限、红包与满意度，进入持仓、发红包、设满意度、高手微群。
public class FollowAccount extends ActionBarActivity implements View.OnClickListener {
    // 红包、满意度设置成功后的结果码，本页据此刷新
    public static int RESULT_CODE = 0x4641;

    /**
     * Tutor id from the launch Intent. It is null if the extra is absent, and then find never
     * matches.
     */
    String mTutor;
    /**
     * Stays null until a matching account is found; show and the position and micro-group clicks
     * depend on it.
     */
    MnjyData.Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTutor = getIntent().getStringExtra("tutor");
        setContentView(R.layout.activity_followaccount);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        for (int id : new int[]{R.id.position, R.id.reward, R.id.satisfy, R.id.weiqun})
            findViewById(id).setOnClickListener(this);
        mAccount = find(mTutor);
        if (mAccount != null) show();
        else load();
    }

    // 取账户数据（未取过或已过期时请求服务器）后显示，没有跟随该高手的账户则提示并关闭
    void load() {
        MnjyData.getAccounts(new WaitDialog(this), new dalnetro.risk.tools.Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                MnjyData.Account a = find(mTutor);
                if (a != null) {
                    mAccount = a;
                    show();
                } else if (MnjyData.DataStatus >= 0) {
                    dalnetro.risk.tools.Util.alert(FollowAccount.this, "您没有跟随该高手的账户!", null, new dalnetro.risk.tools.Util.Callback() {
                        @Override
                        public Object onCallback(Object args) {
                            finish();
                            return null;
                        }
                    });
                }
                return null;
            }
        }, "", false);
    }

    /**
     * Scans MnjyData.Accounts starting at index 1, so element 0 is never compared, and returns the
     * first entry whose TutorID equals tutor.
     */
    static MnjyData.Account find(String tutor) {
        for (int i = 1; i < MnjyData.Accounts.length; i++)
            if (MnjyData.Accounts[i].TutorID.equals(tutor)) return MnjyData.Accounts[i];
        return null;
    }

    void show() {
        getSupportActionBar().setTitle("跟随 " + mAccount.TutorName);
        View v = findViewById(android.R.id.content);
        StockView.showText(R.id.cszj, G.TextColor, Mnjy.strMoney(mAccount.CapitalInit), v);
        StockView.showText(R.id.dqzc, G.TextColor, Mnjy.strMoney(mAccount.Asset), v);
        StockView.showRateEx(R.id.dqsy, mAccount.Asset, mAccount.CapitalInit, v);
        StockView.showText(R.id.ksrq, G.TextColor, mAccount.StartDate == 0 ? "未开始" : Mnjy.strDate(mAccount.StartDate), v);
        StockView.showText(R.id.jsrq, G.TextColor, mAccount.OverDate == 0 ? "---" : Mnjy.strDate(mAccount.OverDate), v);
        // The int cast truncates Reward toward zero; for example, 12.9 shows as 12.
        StockView.showText(R.id.coin, G.AmountColor, "" + (int) mAccount.Reward, v);
        // Only the sign of Satisfy matters: positive, negative and zero pick the three labels.
        StockView.showText(R.id.satisfy_text, G.TextColor, mAccount.Satisfy > 0 ? "满意" : mAccount.Satisfy < 0 ? "不满意" : "未设置", v);
    }

    @Override
    public void onClick(View v) {
        // Position and micro-group need the account's ids and names, so they are ignored until it
        // is loaded; reward and satisfy work from mTutor alone.
        if (mAccount == null && (v.getId() == R.id.position || v.getId() == R.id.weiqun)) return;
        switch (v.getId()) {
            case R.id.position:
                G.startActivity(this, UserAccount.class, new String[]{"title", mAccount.TutorName, "account", mAccount.ID, "secret", "0", "tid", mAccount.TutorID});
                break;
            case R.id.reward:
                G.startActivityForResult(this, Reward.class, new String[]{"tid", mTutor}, 1);
                break;
            case R.id.satisfy:
                G.startActivityForResult(this, Satisfy.class, new String[]{"tid", mTutor}, 2);
                break;
            case R.id.weiqun:
                G.startActivity(this, Weiqun.class, new String[]{"id", mAccount.TutorID, "name", mAccount.TutorName});
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a RESULT_CODE from either the reward page (request
        // 1) or the satisfy page (request 2) triggers the same reload.
        if (resultCode == RESULT_CODE) {
            // 重新取账户数据后刷新
            MnjyData.DataTimestamp = 0;
            load();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
