/*
 * Shows a list of brokers fetched from the server and lets the user pick one either for trading or
 * for opening an account. The mode comes from the "type" extra: "open" selects account opening,
 * and any other value or no extras selects trading. loadData fills mSecrets from a JSON array, and
 * SecretAdapter draws each entry with its icon, name and tip text. Tapping a row stores the broker
 * in mSecret and then either launches its installed app and runs mCallback, or offers to download
 * the app and hands mCallback to the download.
 */
package dalnetro.risk.trade;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.DownloadInstall;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectSecret extends ActionBarActivity {
	
	LayoutInflater mInflater = null;
	SecretAdapter mAdapter = null;
	WaitDialog mWaitDialog = null;
	boolean mTrade = true;
	/**
	 * Broker of the most recently tapped row; mCallback reads its fields, so it must be set before
	 * that callback runs.
	 */
	Secret mSecret = null;
	
	/**
	 * Shared completion step. In trade mode it saves the broker as the user's trade choice with
	 * auto-enter off, then reports "trade" or "open" for the broker and closes the screen.
	 */
	Util.Callback mCallback = new Util.Callback() {
		@Override
		public Object onCallback(Object args) {
			if ( mTrade )
				TradeFragment.saveTradeConfig(SelectSecret.this, mSecret.ID, mSecret.Name, mSecret.TPkg, false);
			TradeFragment.record(mSecret.ID, mTrade ? "trade" : "open");
			finish();
			return null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);

        mWaitDialog = new WaitDialog(this);

        Bundle bundle = getIntent().getExtras();
        // With no extras mTrade keeps its default of true; a missing or unrecognised type also
        // leaves trade mode on.
        if ( bundle != null )
        	mTrade = !"open".equals(bundle.getString("type"));
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon);
        actionBar.setTitle(mTrade ? "选择交易券商" : "选择开户券商");
        
        mInflater = getLayoutInflater();
        mAdapter = new SecretAdapter();
        ListView lv = (ListView) findViewById(R.id.listview);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows carry their Secret as the view tag, set in getView, so the tapped broker is
				// read from the view rather than looked up by position.
				mSecret = (Secret) view.getTag();
				
				String pkg = mTrade ? mSecret.TPkg : mSecret.OPkg;
				// A null launcher class is treated as "package not installed", which leads to the
				// install prompt.
				String cls = Util.getPackageLauncher(SelectSecret.this, pkg);
				if ( cls == null ) {
					Util.confirm(SelectSecret.this, 
							"您还没有安装 " + mSecret.Name + " 的" + (mTrade ? "交易" : "开户") + "软件，是否现在就下载安装?",
							"安装提示", new Util.Callback() {
								@Override
								public Object onCallback(Object args) {
									// args is the dialog's answer, and only a true answer starts
									// the download; the APK URL and the local file name
									// "secret.apk" follow the current mode.
									if ( (Boolean)args ) {
										String title = mSecret.Name + " " + (mTrade ? "交易软件" : "开户软件");
										DownloadInstall di = new DownloadInstall(SelectSecret.this, mWaitDialog);
										di.download(title, mTrade ? mSecret.TApk : mSecret.OApk, "secret.apk", mCallback);
									}
									return null;
								}
							});
				} else {
					Util.startPackage(SelectSecret.this, pkg, cls);
					// The argument is null because mCallback never reads it.
					mCallback.onCallback(null);
				}
			}
		});
        
        mWaitDialog = new WaitDialog(this);
        
        loadData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	static class Secret {
		/**
		 * Every field starts as an empty string, so a Secret never holds null text before loadData
		 * fills it.
		 */
		String ID = "", Name = "", Text = "";
		String TPkg = "", TApk = "";
		String OPkg = "", OApk = "";
	}
	/**
	 * Appended to by loadData and read directly by SecretAdapter.
	 */
	ArrayList<Secret> mSecrets = new ArrayList<Secret>();
	
	/**
	 * Shows the wait dialog, requests the broker list with action "listEx", and parses the
	 * response text as a JSON array.
	 */
	void loadData() {
		mWaitDialog.show("");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "listEx");
		DataRequest.callHttp("http://www.riskserver.example/stockrisk/trade.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				try {
					JSONArray ja = new JSONArray((String)args);
					for ( int i = 0;  i < ja.length();  i ++ ) {
						JSONObject jo = ja.getJSONObject(i);
						Secret secret = new Secret();
						// getString throws when a key is missing, which sends the whole parse to
						// the catch block; entries added before that point stay in mSecrets.
						secret.ID = jo.getString("id");
						secret.Name = jo.getString("name");
						secret.Text = jo.getString("text");
						secret.TPkg = jo.getString("tpkg");
						secret.TApk = jo.getString("tapk");
						secret.OPkg = jo.getString("opkg");
						secret.OApk = jo.getString("oapk");
						// Entries without a download URL for the current mode are skipped. For
						// example, in trade mode an entry with tapk "" is dropped even if it has
						// opkg and oapk.
						if ( (mTrade && secret.TApk.length() > 0) || (!mTrade && secret.OApk.length() > 0) )
							mSecrets.add(secret);
					}
					// The list refresh runs through the wait dialog, which receives both the
					// refresh callback and the raw response.
					mWaitDialog.callback(new Util.Callback() {
						@Override
						public Object onCallback(Object args) {
							mAdapter.notifyDataSetChanged();
							return null;
						}
					}, args);
				} catch (Exception e) {
					// Any parse failure closes the dialog with an error message, and the list is
					// not refreshed.
					mWaitDialog.close("券商数据加载失败!", true);
				}
				return null;
			}
		});
	}

	class SecretAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSecrets.size();
		}

		@Override
		public Object getItem(int position) {
			return mSecrets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and only new ones are inflated.
			if ( convertView == null ) {
				convertView = mInflater.inflate(R.layout.item_secret, null);
			}
			Secret secret = mSecrets.get(position);
			// The tag is reset on every call because a recycled view may still carry a different
			// broker, which the click handler would then read.
			convertView.setTag(secret);
			
			// Each broker's icon URL is built from its ID plus ".png".
			ImageLoader.loadImage("http://www.riskserver.example/stockrisk/icon/secret/" + secret.ID + ".png", 
					(ImageView) convertView.findViewById(R.id.icon));
			((TextView)convertView.findViewById(R.id.name)).setText(secret.Name);
			((TextView)convertView.findViewById(R.id.tip)).setText(secret.Text);

			return convertView;
		}
	}
}
