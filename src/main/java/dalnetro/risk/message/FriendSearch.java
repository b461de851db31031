/*
 * Searches users by the name typed into a text field and lists up to 50 matches. Tapping a match
 * opens that user's profile. searchUser runs once in onCreate and again on each press of the query
 * button, and it does nothing for blank input. The reply is parsed into a new list, which reaches
 * the main list through mWaitDialog.callback. That callback swaps mResult and notifies the
 * adapter.
 */
package dalnetro.risk.message;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.user.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendSearch extends ActionBarActivity {

	ResultAdapter				mAdapter	= new ResultAdapter();
	WaitDialog					mWaitDialog	= new WaitDialog(this);
	/**
	 * mResult is replaced whole by each search, so the adapter and click listener read the field
	 * on every call and never hold the list.
	 */
	ArrayList<G.UserBrief>	mResult		= new ArrayList<G.UserBrief>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendsearch);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle("查找用户");

		ListView lv = (ListView) findViewById(R.id.listview);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final G.UserBrief ub = mResult.get(position);
				G.startActivity(FriendSearch.this, User.class, new String[] { "id", ub.ID, "name", ub.Name });
			}
		});
		findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchUser();
			}
		});

		// An immediate search runs with whatever the name field holds. If it is blank, nothing is
		// sent.
		searchUser();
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

	class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mResult.size();
		}

		@Override
		public Object getItem(int position) {
			return mResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_friendlist, null);
			}
			G.UserBrief ub = mResult.get(position);
			ImageLoader.loadImage(G.getIcon(ub.ID, false), (ImageView) convertView.findViewById(R.id.icon));
			((TextView) convertView.findViewById(R.id.name)).setText(ub.Name);
			((TextView) convertView.findViewById(R.id.tip)).setText(ub.Tip);
			return convertView;
		}
	}

	void searchUser() {
		// Input is trimmed, so text of only spaces counts as empty and is skipped.
		final String name = ((EditText) findViewById(R.id.name)).getText().toString().trim();
		if (name.length() != 0) {
			// Old results are cleared and shown as cleared before the request, so stale matches
			// vanish while waiting.
			mResult.clear();
			mAdapter.notifyDataSetChanged();
			mWaitDialog.show(null);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("action", "search");
			params.put("name", name);
			// The server is asked for at most 50 matches.
			params.put("count", "50");
			DataRequest.callHttp("http://www.server.example/stockrisk/profile.jsp", params, new Util.Callback() {
				@Override
				public Object onCallback(Object args) {
					mWaitDialog.close();
					ArrayList<G.UserBrief> res = new ArrayList<G.UserBrief>();
					try {
						JSONArray ja = new JSONArray((String) args);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							G.UserBrief ub = new G.UserBrief();
							// id and name use getString, which throws when a key is missing, while
							// tip uses optString and falls back to an empty string.
							ub.ID = jo.getString("id");
							ub.Name = jo.getString("name");
							ub.Tip = jo.optString("tip");
							res.add(ub);
						}
					} catch (Exception e) {
					}
					// res is passed as the callback argument and cast back to become the new
					// mResult.
					mWaitDialog.callback(new Util.Callback() {
						@Override
						public Object onCallback(Object args) {
							mResult = (ArrayList<G.UserBrief>) args;
							mAdapter.notifyDataSetChanged();
							return null;
						}
					}, res);
					return null;
				}
			});
		}
	}
}
