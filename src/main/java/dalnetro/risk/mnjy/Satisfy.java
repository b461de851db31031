/*
 * Lets the user rate the tutor of a followed account as satisfied, neutral or not satisfied, and
 * optionally attach a message. The account is found by the "tid" extra among MnjyData.Accounts
 * from index 1, and the screen closes when none matches. The radio buttons start from the sign of
 * the account's stored Satisfy value. submit sends the choice to the server, and only after an
 * "ok" result stores it on the shared account, posts a group message when there is something to
 * say, and sets a result for the caller.
 */
package dalnetro.risk.mnjy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.utils.SelectFace;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.weibo.Weiqun;

import org.json.JSONObject;

public class Satisfy extends ActionBarActivity {

    MnjyData.Account mAccount = null;
    WaitDialog mWaitDialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfy);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon);
        actionBar.setTitle("设置满意度");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tid = bundle.getString("tid");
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

        ((TextView)findViewById(R.id.tip)).setText("@" + mAccount.TutorName);
        // Only the sign counts: any positive value checks yes, any negative value checks no, and
        // zero checks none.
        int radio = R.id.satisfy_none;
        if (mAccount.Satisfy > 0)
            radio = R.id.satisfy_yes;
        else if (mAccount.Satisfy < 0)
            radio = R.id.satisfy_no;

        ((RadioButton)findViewById(radio)).setChecked(true);
        mWaitDialog = new WaitDialog(this);

        findViewById(R.id.face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectFace(Satisfy.this, v, -1, 0, (EditText)findViewById(R.id.input));
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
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


    void submit() {
        // Radio ids map to 1, -1 or 0; no selection (-1) also falls to 0.
        int satisfy = ((RadioGroup) findViewById(R.id.satisfy)).getCheckedRadioButtonId();
        if (satisfy == R.id.satisfy_yes)
            satisfy = 1;
        else if (satisfy == R.id.satisfy_no)
            satisfy = -1;
        else satisfy = 0;

        // A final copy so the anonymous callback below can read the chosen value.
        final int use_satisfy = satisfy;

        mWaitDialog.show("");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "satisfy");
        params.put("session", G.UserSession);
        params.put("tid", mAccount.TutorID);
        params.put("satisfy", "" + satisfy);

        DataRequest.callHttp("http://www.stockapp.example/stockrisk/payment.jsp", params, new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                try {
                    String res = new JSONObject((String) args).optString("result");
                    if ("ok".equals(res)) {
                        // The local value changes only after the server accepts, so a failure
                        // leaves the shown rating unchanged.
                        mAccount.Satisfy = use_satisfy;

                        String text = ((TextView) findViewById(R.id.input)).getText().toString().trim();
                        // A neutral rating with empty text posts nothing; any non-zero rating
                        // always posts, with default text if none was typed.
                        if (text.length() > 0 || use_satisfy != 0) {
                            // This String array shadows the request map of the same name inside
                            // the callback.
                            String[] params = null;
                            if (use_satisfy == 0) {
                                params = new String[] {"user", mAccount.TutorID};
                            } else {
                                // The type is "0" for satisfied and "-1" for not satisfied; a
                                // neutral message carries no type.
                                params = new String[] {"user", mAccount.TutorID, "type", use_satisfy > 0 ? "0" : "-1"};
                                if (text.length() == 0)
                                    text = "对群主表示" + (use_satisfy > 0 ? "" : "不") + "满意!";
                            }
                            Weiqun.sendWeiqun(mAccount.TutorID, text, params, null, null);
                        }

                        // Tells the launching activity that the account's rating changed.
                        setResult(FollowAccount.RESULT_CODE);
                        mWaitDialog.close("满意度设置成功!", true);
                    } else {
                        mWaitDialog.alert("满意度设置失败：" + res, null, null);
                    }
                } catch (Exception e) {
                    mWaitDialog.alert("满意度设置失败，请稍后重试!", null, null);
                }
                return null;
            }
        });
    }
}
