/*
 * Lets the user give coins to the tutor of a followed account. onCreate finds the account in
 * MnjyData.Accounts from index 1 by the "tid" extra and closes the screen if none matches.
 * loadData fetches the user's coin balance into Total. submit posts the reward and, on success,
 * updates the shared account, posts a group message and sets a result for the caller. Coin is
 * changed in steps of 10 by two buttons, or typed, and is checked against Total before submit is
 * called.
 */
package dalnetro.risk.mnjy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.activitys.CoinEmbodyActivity;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.weibo.Weiqun;

import org.json.JSONObject;

public class Reward extends ActionBarActivity {

    MnjyData.Account mAccount = null;
    WaitDialog mWaitDialog = null;
    /**
     * The balance from the server; it stays 0 until loadData succeeds, so any submit before that
     * is rejected.
     */
    int Total = 0;
    int Coin = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon);
        actionBar.setTitle("发红包");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tid = bundle.getString("tid");
            // Starts at index 1, the same range MnjySummary lists as followed accounts; a missing
            // or unmatched tid leaves mAccount null.
            for (int i = 1; i < MnjyData.Accounts.length; i++) {
                if (MnjyData.Accounts[i].TutorID.equals(tid)) {
                    mAccount = MnjyData.Accounts[i];
                    break;
                }
            }
        }

        if (mAccount == null) {
            finish();
            return;
        }

        ((TextView)findViewById(R.id.tip)).setText("给 \"" + mAccount.TutorName + "\" 发个红包");
        mWaitDialog = new WaitDialog(this);

        findViewById(R.id.coin_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Coin -= 10;
                // Clamped at zero: a Coin of 5 becomes -5 and then 0. The add button has no upper
                // limit; the balance check happens only on submit.
                if (Coin < 0) Coin = 0;
                ((EditText)findViewById(R.id.coin_num)).setText("" + Coin);
            }
        });
         findViewById(R.id.coin_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Coin += 10;
                ((EditText)findViewById(R.id.coin_num)).setText("" + Coin);
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the field because the user may have typed over the button value;
                // non-numeric text becomes 0 and then fails the check below.
                try {Coin = Integer.parseInt(((TextView)findViewById(R.id.coin_num)).getText().toString()); } catch (Exception e) { Coin = 0; }
                // With a Total of 30, a Coin of 40 or 0 is rejected and nothing is sent.
                if (Coin <= 0 || Coin > Total) {
                    Util.alert(Reward.this, "您红包中的金币数量有误!", null, null);
                    return;
                }
                submit();
            }
        });

        findViewById(R.id.coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.startActivity(Reward.this, CoinEmbodyActivity.class, null);
            }
        });

        loadData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    void loadData() {
        mWaitDialog.show("");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get");
        params.put("session", G.UserSession);

        // The wait dialog opened above is closed through mWaitDialog.callback on success, or
        // through close on a parse failure.
        DataRequest.callHttp("http://www.stockapp.example/stockrisk/payment.jsp", params, new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                try {
                    JSONObject jo = new JSONObject((String) args);
                    // A missing "coin" key gives 0, and the int cast truncates, so 12.9 becomes
                    // 12.
                    Total = (int)jo.optDouble("coin", 0);
                    // The field update is handed to the wait dialog together with the raw response
                    // rather than set directly.
                    mWaitDialog.callback(new Util.Callback() {
                        @Override
                        public Object onCallback(Object args) {
                            ((TextView)findViewById(R.id.total)).setText("" + Total);
                            return null;
                        }
                    }, args);
                } catch (Exception e) {
                    mWaitDialog.close("获取账户数据失败!", true);
                }
                return null;
            }
        });
    }


    void submit() {
        mWaitDialog.show("");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "reward");
        params.put("session", G.UserSession);
        params.put("tid", mAccount.TutorID);
        params.put("coin", "" + Coin);

        DataRequest.callHttp("http://www.stockapp.example/stockrisk/payment.jsp", params, new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                try {
                    String res = new JSONObject((String) args).optString("result");
                    if ("ok".equals(res)) {
                        // Mutates the account object shared through MnjyData.Accounts, so other
                        // screens see the added reward; a successful reward also sets Satisfy to
                        // 1.
                        mAccount.Reward += Coin;
                        mAccount.Satisfy = 1;
                        Weiqun.sendWeiqun(mAccount.TutorID, "给群主发了" + Coin + "个金币的大红包!",
                                          new String[] {"user", mAccount.TutorID, "type", "" + Coin}, null, null);
                        // Tells the launching activity that the account data changed.
                        setResult(FollowAccount.RESULT_CODE);
                        mWaitDialog.close("红包发放成功!", true);
                    } else {
                        // Any result other than "ok" is appended to the failure message; a missing
                        // key gives an empty string.
                        mWaitDialog.alert("发红包失败：" + res, null, null);
                    }
                } catch (Exception e) {
                    mWaitDialog.alert("发红包失败，请稍后重试!", null, null);
                }
                return null;
            }
        });
    }
}
