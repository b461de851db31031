/*
 * Shows one expert's group chat. On every resume it asks the server for the group's posts and
 * fills a list, keeping each post's id in mIds at the same index as its row. Tapping a row opens
 * WeiqunWrite to reply to that post, and the write button opens it for a new post. Both pass the
 * group id from the "id" extra. The static sendWeiqun posts a message to the same endpoint and
 * reports the outcome through an optional WaitDialog.
 */
package dalnetro.risk.weibo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

// 高手微群（extras "id" 群主用户id、"name"）：群内发言列表，点一条回复它，"发言"进入WeiqunWrite。
public class Weiqun extends ActionBarActivity {
    static final String URL = "http://www.app-server.example/stockrisk/weiqun.jsp";

    String mID;
    WaitDialog mWaitDialog = new WaitDialog(this);
    /**
     * Post ids run parallel to the adapter's rows: index i here is the id of row i, and
     * onItemClick relies on that when it looks up the post to reply to.
     */
    final ArrayList<String> mIds = new ArrayList<String>();
    ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mID = getIntent().getStringExtra("id");
        // Without a group id nothing can be loaded. Finishing inside onCreate skips onResume, so
        // load never runs with a null id.
        if (mID == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_weiqun);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name") + " 的微群");
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView lv = (ListView) findViewById(R.id.listview);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                G.startActivity(Weiqun.this, WeiqunWrite.class, new String[]{"id", mID, "forward", mIds.get(position)});
            }
        });
        findViewById(R.id.write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.startActivity(Weiqun.this, WeiqunWrite.class, new String[]{"id", mID});
            }
        });
    }

    /**
     * Reloading on each resume refreshes the list after the user comes back from WeiqunWrite.
     */
    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    void load() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "getWeiqun");
        params.put("session", G.UserSession);
        params.put("id", mID);
        mWaitDialog.show("");
        DataRequest.callHttp(URL, params, new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                mWaitDialog.callback(new Util.Callback() {
                    @Override
                    public Object onCallback(Object args) {
                        try {
                            JSONObject jo = new JSONObject((String) args);
                            // A result other than "ok", unparsable JSON or a missing field all
                            // fall to the catch, which shows one alert.
                            if (!"ok".equals(jo.getString("result"))) throw new Exception();
                            JSONArray ja = jo.getJSONArray("list");
                            // Both lists are cleared before refilling, so a reload replaces the
                            // rows rather than appending to them.
                            mIds.clear();
                            mAdapter.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject o = ja.getJSONObject(i);
                                mIds.add(o.getString("id"));
                                // A row is the name, "：", the post, then " //" and the ref text
                                // when ref is non-empty, then two spaces and the relative time.
                                // For example, uname A, text hi and an empty ref give "A：hi  "
                                // followed by Util.beforeTime of the time field.
                                mAdapter.add(o.getString("uname") + "：" + o.getString("text")
                                        + (o.optString("ref").length() > 0 ? " //" + o.getString("ref") : "")
                                        + "  " + Util.beforeTime(o.getInt("time")));
                            }
                            // The empty view shows only when the server returned zero posts.
                            findViewById(R.id.empty).setVisibility(ja.length() == 0 ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            Util.alert(Weiqun.this, "微群数据加载失败!", null, null);
                        }
                        return null;
                    }
                }, args);
                return null;
            }
        });
    }

    // 在群groupId中发言；params为附加的键值对，wd不为null时显示等待并在成功后关闭页面，forwardId为所回复的发言
    public static void sendWeiqun(String groupId, String text, String[] params, final WaitDialog wd, String forwardId) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("action", "putWeiqun");
        p.put("session", G.UserSession);
        p.put("id", groupId);
        p.put("content", text);
        if (forwardId != null) p.put("forward", forwardId);
        // Pairs are read two at a time after the fixed keys, so a pair can replace action,
        // session, id, content or forward. An odd trailing key is dropped: {"a","1","b"} sends
        // only a=1.
        for (int i = 0; params != null && i + 1 < params.length; i += 2) p.put(params[i], params[i + 1]);
        if (wd != null) wd.show("");
        DataRequest.callHttp(URL, p, new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                // Without a dialog the server's reply is ignored entirely.
                if (wd == null) return null;
                // This default is shown when the reply cannot be parsed or lacks result. Otherwise
                // the server's own result text follows 发言失败：.
                String res = "网络或服务故障";
                try {
                    JSONObject jo = new JSONObject((String) args);
                    res = jo.getString("result");
                } catch (Exception e) { /* 网络或服务故障 */ }
                if ("ok".equals(res)) wd.close("发言成功!", true);
                else wd.alert("发言失败：" + res, null, null);
                return null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
