/*
 * Shows the signed-in user's follow clients in a pull-to-refresh list that loads 20 entries at a
 * time from the server. onCreate builds the list, its adapter and a wait dialog, then sets the
 * header to the refreshing state. onHeaderState and onFooterState pass the scroll state to
 * mListController and call loadData when a refresh or load-more starts. loadData fills mFollows,
 * the one list that FollowAdapter draws. Tapping a row opens the User screen for that client.
 */
package dalnetro.risk.home;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.mnjy.Mnjy;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.ScrollOverController;
import dalnetro.risk.tools.ScrollOverListView;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.user.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFollow extends ActionBarActivity implements ScrollOverListView.OnScrollOverListener {

	LayoutInflater mInflater = null;
	ScrollOverListView mListView = null;
	ScrollOverController mListController = null;
	FollowAdapter mAdapter = null;
	WaitDialog mWaitDialog = null;
	
	/**
	 * One parsed row of the server reply; dates are ints handed to Mnjy.strDate, and 0 means the
	 * date is not set.
	 */
	static class Follow {
		String ID = "";
		String Name = "";
		float Capital = 0.0f;
		float Rate = 0.0f;
		int StartDate = 0;
		int OverDate = 0;
		int Reward = 0;
		int Satisfy = 0;
	}
	
	/**
	 * The list behind FollowAdapter; loadData clears it on refresh and appends to it on load-more.
	 */
	ArrayList<Follow> mFollows = new ArrayList<Follow>();
	/**
	 * Each row's tag is set to its current Follow in getView, so a reused row view always opens
	 * the client it now shows.
	 */
	View.OnClickListener ItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Follow follow = (Follow)v.getTag();
			G.startActivity(MyFollow.this, User.class, new String[] {"id", follow.ID, "name", follow.Name});
		} };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_listscroll);
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setIcon(R.drawable.icon);
		ab.setTitle("我的跟随客户");
		
		mInflater = this.getLayoutInflater();
		mListView = (ScrollOverListView)this.findViewById(R.id.listscroll);
		mListView.setDivider(null);
		mListController = new ScrollOverController(mInflater, mListView, this, null);
		
		mAdapter = new FollowAdapter();
		mListView.setAdapter(mAdapter);
		mWaitDialog = new WaitDialog(this);
		
		// 自动刷新
		mListView.showHeader(true);
		// Starting in the refreshing header state runs the first load through the same path as a
		// user pull, not through a direct loadData call here.
		mListView.setHeaderState(ScrollOverListView.STATE_DOING); }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRes = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			bRes = true;
			break;
		default:
			bRes = super.onOptionsItemSelected(item); }
		return bRes; }

	@Override
	public void onHeaderState(int state) {
		mListController.setHeaderState(state);
		// Only the start of a refresh fetches data; other header states just update the
		// controller.
		if (state == ScrollOverListView.STATE_DOING)
			loadData(false); }
	
	@Override
	public void onFooterState(int state) {
		mListController.setFooterState(state);
		if (state == ScrollOverListView.STATE_DOING)
			loadData(true); }

	@Override
	public void onSizeChanged() {}

	/**
	 * more=true appends the next page after the rows already held; more=false reloads from the
	 * first row and replaces the list.
	 */
	void loadData(final boolean more) {
		HashMap<String, String> params = new HashMap<String, String> ();
		params.put("action", "getFollows");
		params.put("session", G.UserSession);
		// The start index counts from 1, so with 20 rows loaded a load-more asks for start 21 and
		// a refresh always asks for 1.
		params.put("start", more? ("" + (mFollows.size() + 1)): "1");
		params.put("count", "20");
		// The reply goes through mWaitDialog.callback, and the inner callback gets the response
		// string as args.
		DataRequest.callHttp("http://www.riskservice.example/stockrisk/tutor.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				mWaitDialog.callback(new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						// The header or footer is reset before parsing, so the list leaves its
						// loading state even if the reply turns out to be bad.
						if (more) {
							mListView.setFooterState(ScrollOverListView.STATE_NORMAL);
							mListView.showFooter(false);
						} else {
							mListView.setHeaderState(ScrollOverListView.STATE_NORMAL);
							mListView.showHeader(false);
							mFollows.clear(); }
						// 处理数据
						try {
						JSONArray ja = new JSONArray((String)args);
						// A full page of 20 means more may follow; a shorter page turns
						// auto-loading off.
						mListView.setAutoMore(ja.length() >= 20);
						for (int i = 0; i < ja.length(); ++i) {
							JSONObject j = ja.getJSONObject(i);
							Follow f = new Follow();
							f.ID = j.getString("id");
							f.Name = j.getString("name");
							f.Capital = (float)j.getDouble("capital");
							f.Rate = (float)j.getDouble("rate");
							f.StartDate = j.optInt("start");
							f.OverDate = j.optInt("over");
							f.Reward = (int)j.optDouble("reward", 0);
							f.Satisfy = j.optInt("satisfy");
							mFollows.add(f); }
						// On a short (last) page, Type is rounded down to a multiple of 10000
						// under integer division and the total count is added, so 30012 with 7
						// follows becomes 30007.
						if (ja.length() < 20)
							MnjyData.Type = MnjyData.Type / 10000 * 10000 + mFollows.size();
						} catch (Exception e) {
							// A parse error part way through keeps the rows already appended, and
							// the adapter is still told to redraw below.
							Toast.makeText(MyFollow.this, "获取跟随用户数据失败!", Toast.LENGTH_LONG).show(); }
						mAdapter.notifyDataSetChanged();
						return null; }
				}, args);
				return null;
			}
		}); }
	
	class FollowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFollows.size(); }

		@Override
		public Object getItem(int position) {
			return mFollows.get(position); }

		@Override
		public long getItemId(int position) {
			return position; }

		@Override
		public View getView(int position, View v, ViewGroup vg) {
			// The click listener is attached only when a row view is first inflated, because
			// recycled views keep it.
			if (v == null) {
				v = mInflater.inflate(R.layout.item_myfollow, null);
				v.setOnClickListener(ItemClickListener); }
			Follow f = mFollows.get(position);
			v.setTag(f);
			ImageLoader.loadImage(G.getIcon(f.ID, false), (ImageView)v.findViewById(R.id.icon));
			StockView.showText(R.id.name, G.TextColor, f.Name, v);
			// The sign of Satisfy picks the face: negative face_03, positive face_01, and zero
			// clears the image so a recycled row shows no stale face.
			if (f.Satisfy < 0)
				((ImageView)v.findViewById(R.id.face)).setImageResource(R.drawable.face_03);
			else if (f.Satisfy > 0)
				((ImageView)v.findViewById(R.id.face)).setImageResource(R.drawable.face_01);
			else
				((ImageView)v.findViewById(R.id.face)).setImageBitmap(null);
			((TextView)v.findViewById(R.id.reward)).setText("" + (f.Reward == 0? "": f.Reward));
			// A Reward of 0 is shown as an empty string instead of "0".
			StockView.showText(R.id.gszj, G.TextColor, Mnjy.strMoney(f.Capital), v);
			// The rate is passed as Rate + 1, so a Rate of 0.05 is handed over as 1.05.
			StockView.showRateEx(R.id.dqsy, f.Rate + 1, 1, v);
			// A start date of 0 shows the "未开始" text instead of a formatted date.
			StockView.showText(R.id.ksrq, G.TextColor, f.StartDate==0? "未开始": Mnjy.strDate(f.StartDate), v);
			StockView.showText(R.id.jsrq, G.TextColor, f.OverDate==0? "---": Mnjy.strDate(f.OverDate), v);
			return v; }
	}
}
