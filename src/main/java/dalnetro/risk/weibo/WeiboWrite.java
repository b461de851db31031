/*
 * Screen for composing a new post or forwarding an existing one. onCreate reads the intent extras,
 * sets the title and prefills the text, and the submit button validates the text and calls send.
 * send posts the action, session, content and optional forward id as HTTP parameters, shows a wait
 * dialog, and reads the result field of the JSON reply in its callback.
 */
package dalnetro.risk.weibo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

// 写微博：extras "user"/"uname" 时对该用户说（正文以@名字开头），"forward" 时转发该条微博。
public class WeiboWrite extends ActionBarActivity {
    WaitDialog mWaitDialog = new WaitDialog(this);
    String mForward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibowrite);
        mForward = getIntent().getStringExtra("forward");
        String uname = getIntent().getStringExtra("uname");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A forward id switches the title to the forwarding one.
        getSupportActionBar().setTitle(mForward != null ? "转发微博" : "写微博");
        final EditText et = (EditText) findViewById(R.id.text);
        if (uname != null) et.setText("@" + uname + " ");
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et.getText().toString().trim();
                // Empty text is rejected only for a new post; a forward may be sent with no text.
                if (text.length() == 0 && mForward == null) {
                    Util.alert(WeiboWrite.this, "请输入微博内容!", null, null);
                    return;
                }
                send(text);
            }
        });
    }

    void send(String text) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "putWeibo");
        params.put("session", G.UserSession);
        // An empty forward is sent with a fixed default content string.
        params.put("content", text.length() == 0 ? "转发微博" : text);
        if (mForward != null) params.put("forward", mForward);
        mWaitDialog.show("");
        DataRequest.callHttp("http://www.stockserver.example/stockrisk/weibo.jsp", params, new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                String res = "网络或服务故障";
                try {
                    // Any failure to parse the reply or read its result leaves the generic network
                    // error message in res.
                    res = new JSONObject((String) args).getString("result");
                } catch (Exception e) { /* 网络或服务故障 */ }
                // Only the exact result "ok" counts as success; any other result text is shown
                // after the failure prefix.
                if ("ok".equals(res)) mWaitDialog.close("微博发布成功!", true);
                else mWaitDialog.alert("发布失败：" + res, null, null);
                return null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
