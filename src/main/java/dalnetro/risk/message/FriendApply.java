/*
 * Lists the pending friend applications held in G.UserApply. Tapping one opens that user's
 * profile. A long press offers accept or reject, sends the request and updates the shared lists at
 * once. It then broadcasts a "friend" event. A receiver registered in onCreate and removed in
 * onDestroy refreshes the list whenever such an event arrives, including the one this screen
 * sends.
 */
package dalnetro.risk.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.util.Collections;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.Util;
import dalnetro.risk.user.User;

public class FriendApply extends ActionBarActivity {

	/**
	 * The adapter keeps no copy of its data. It reads G.UserApply on every call.
	 */
	FriendAdapter		mAdapter			= new FriendAdapter();
	BroadcastReceiver	mBroadcastReceiver	= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle("新的朋友");

		ListView lv = (ListView) findViewById(R.id.listview);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight into G.UserApply, because this list has no header row.
				G.UserBrief ub = G.UserApply.get(position);
				G.startActivity(FriendApply.this, User.class, new String[] { "id", ub.ID, "name", ub.Name });
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final G.UserBrief ub = G.UserApply.get(position);
				String[] items = new String[] { "添加", "拒绝" };
				Util.select(FriendApply.this, items, ub.Name, new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						// n is the chosen item's index: 0 accepts, and any other value rejects.
						int n = (int) args;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("action", n == 0 ? "add" : "reject");
						params.put("session", G.UserSession);
						params.put("user", ub.ID);
						// The request is sent without a callback, so local lists change whatever
						// the server answers.
						DataRequest.callHttp("http://www.server.example/stockrisk/friend.jsp", params, null);
						G.UserApply.remove(ub);
						// An accepted applicant moves into G.UserFriend, which is re-sorted with
						// G.UserComp to keep its order.
						if (n == 0) {
							G.UserFriend.add(ub);
							Collections.sort(G.UserFriend, G.UserComp);
						}
						// The adapter is not notified here. The refresh arrives through the
						// receiver below.
						G.sendBroadcast(FriendApply.this, "friend");
						return null;
					}
				});
				return true;
			}
		});
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String event = intent.getStringExtra("event");
				// Broadcasts carrying any other event value are ignored.
				if ("friend".equals(event)) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		// The filter matches broadcasts whose action is the package name.
		filter.addAction(getPackageName());
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check keeps teardown from unregistering a receiver that was never created.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// There is one row per pending application, and no placeholder when the list is empty.
			return G.UserApply.size();
		}

		@Override
		public Object getItem(int position) {
			return G.UserApply.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated with the activity's own inflater, and recycled views are reused as
			// they are.
			LayoutInflater inflater = getLayoutInflater();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_friendlist, null);
			}
			G.UserBrief ub = G.UserApply.get(position);
			ImageLoader.loadImage(G.getIcon(ub.ID, false), (ImageView) convertView.findViewById(R.id.icon));
			((TextView) convertView.findViewById(R.id.name)).setText(ub.Name);
			((TextView) convertView.findViewById(R.id.tip)).setText(ub.Tip);
			return convertView;
		}
	}
}
