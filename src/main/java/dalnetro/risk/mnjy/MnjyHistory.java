/*
 * A fragment that lists an account's trade history from the server in pages of 20 and shows one
 * row per stock code, with that stock's trades grouped together. A header pull reloads from the
 * first record and replaces the groups. A footer pull asks for the records after the number of
 * trades already held. Each reply passes through mWaitDialog.callback, is parsed into Trade
 * objects and merged into mTrades, which HistoryAdapter reads directly. When the buys and sells in
 * a group net to zero shares, the row shows the realized gain. While mSecret is set, codes and
 * prices stay hidden unless that group is closed.
 */
package dalnetro.risk.mnjy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.stock.StockList;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.ScrollOverController;
import dalnetro.risk.tools.ScrollOverListView;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MnjyHistory extends Fragment implements ScrollOverListView.OnScrollOverListener
{
	public WaitDialog mWaitDialog = null;
	/**
	 * Sent as the account parameter of every getTrade request.
	 */
	public String mAccount = null;
	/**
	 * When true, rows mask stock codes, prices and dates, except for groups whose net share count
	 * is zero.
	 */
	public boolean mSecret = false;

	LayoutInflater mInflater = null;
	ScrollOverListView mListView = null;
	ScrollOverController mListController = null;
	HistoryAdapter mAdapter = null;
	/**
	 * Set by the first refresh so that later refresh calls don't start another header load.
	 */
	boolean mLoaded = false;
	/**
	 * One inner list per stock code, in the order each code first arrived. Every inner list holds
	 * at least one Trade, which the grouping loop and getView rely on through get(0).
	 */
	ArrayList<ArrayList<Trade>> mTrades = new ArrayList<ArrayList<Trade>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = this.getLayoutInflater(savedInstanceState);
		View view = mInflater.inflate(R.layout.common_listscroll, container, false);
		
		mListView = (ScrollOverListView)view.findViewById(R.id.listscroll);
		mListView.setDivider(null);
		mListController = new ScrollOverController(mInflater, mListView, this, null);

		// Reused when the view is recreated, so the existing groups stay bound to the new list
		// view.
		if(mAdapter == null)
			mAdapter = new HistoryAdapter();
		mListView.setAdapter(mAdapter);
		
		return view;
	}
	
	@Override
	public void onHeaderState(int state)
	{
		mListController.setHeaderState(state);
		if(state == ScrollOverListView.STATE_DOING)
			loadData(false);
	}

	@Override
	public void onFooterState(int state)
	{
		mListController.setFooterState(state);
		if(state == ScrollOverListView.STATE_DOING)
			loadData(true);
	}
	
	@Override
	public void onSizeChanged() {
	}
	
	/**
	 * Runs at most once per fragment instance, and only after onCreateView has created the list
	 * view; later calls do nothing.
	 */
	public void refresh()
	{
		if(mListView != null && !mLoaded) {
			mListView.showHeader(true);
			mListView.setHeaderState(ScrollOverListView.STATE_DOING);
			mLoaded = true;
		}
	}
	
	void loadData(final boolean more)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getTrade");
		params.put("account", mAccount);
		// The start index is 1-based. A fresh load asks from record 1; if groups of 3 and 5 trades
		// are already held, a "more" load asks from record 9.
		int start = 1;
		if(more)
			for(int i=0;i < mTrades.size();i++)
				start += mTrades.get(i).size();
		params.put("start", ""+start);
		// Matches the length check on the reply, which decides whether more pages are expected.
		params.put("count", "20");
		DataRequest.callHttp("http://www.app-host.example/stockrisk/mnjy.jsp", params, new Util.Callback(){
			@Override
			public Object onCallback(Object args0)
			{
				mWaitDialog.callback(new Util.Callback(){
					@Override
					public Object onCallback(Object args)
					{
						if(more) {
							mListView.setFooterState(ScrollOverListView.STATE_NORMAL);
							mListView.showFooter(false);
						}
						else {
							mListView.setHeaderState(ScrollOverListView.STATE_NORMAL);
							mListView.showHeader(false);
							// The old groups are cleared only once the reply arrives, so the
							// previous rows stay on screen while the reload is pending.
							mTrades.clear();
						}

						try {
							JSONArray ja = new JSONArray((String)args);
							// A full page of 20 means more records may exist, so auto-loading
							// stays on; a shorter page turns it off.
							mListView.setAutoMore(ja.length() >= 20);
							for(int i=0;i < ja.length();i++) {
								JSONObject j = ja.getJSONObject(i);
								Trade trade = new Trade();
								trade.Code = j.getString("code");
								trade.Name = j.getString("name");
								trade.Dir = j.getInt("dir");
								trade.Day = j.getInt("day");
								trade.Time1 = j.getInt("time1");
								// Price1 may be absent and defaults to 0. Any other missing key
								// throws, which shows the toast, but trades parsed before the
								// failure stay in mTrades.
								trade.Price1 = (float)j.optDouble("price1", 0);
								trade.Amount = j.getInt("amount");
								trade.Time2 = j.getInt("time2");
								trade.Price2 = (float)j.getDouble("price2");
								
								// 同一只股票为同一组
								ArrayList<Trade> trds = null;
								// Linear search for an existing group with the same code. trds is
								// reset to null after each miss, so it is non-null only on a
								// match.
								for(int x=0;x < mTrades.size();x++) {
									trds = mTrades.get(x);
									Trade trd = trds.get(0);
									if(trd.Code.equals(trade.Code))
										break;
									trds = null;
								}
								if(trds == null) {
									trds = new ArrayList<Trade>();
									mTrades.add(trds);
								}
								trds.add(trade);
							}
						}
						catch(Exception e) {
							Toast.makeText(mWaitDialog.getActivity(), "获取历史成交数据失败!", Toast.LENGTH_LONG).show();
						}
						
						// Runs after both success and failure so the list reflects whatever was
						// merged.
						mAdapter.notifyDataSetChanged();
						return null;
					}
				}, args0);
				
				return null;
			}
		});
	}
	
	
	class HistoryAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return mTrades.size();
		}
		@Override
		public Object getItem(int position) {
			return mTrades.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mnjy_history, null);
				// The listener is attached only when a row is first inflated; recycled rows keep
				// it.
				convertView.setOnClickListener(ItemClickListener);
			}
			
			// 历史
			ArrayList<Trade> trds = mTrades.get(position);
			boolean secret = mSecret;
			float min = 0, mout = 0;
			int amount = 0;
			for(int i=0;i < trds.size();i++) {
				Trade trd = trds.get(i);
				// Dir above 0 (buy) adds cost and shares. Dir 0 (sell) adds proceeds and removes
				// shares. Below 0 (ex-rights) adds Price1 as cash compensation without changing
				// shares. Example: buy 100 at 10, then sell 100 at 11, gives min 1000, mout 1100,
				// amount 0 and a gain of +100.
				if(trd.Dir > 0) {
					min += trd.Price2 * trd.Amount;
					amount += trd.Amount;
				}
				else if(trd.Dir == 0) {
					mout += trd.Price2 * trd.Amount;
					amount -= trd.Amount;
				}
				else {
					mout += trd.Price1;
				}
			}
			// A closed group with real cost is shown in full even in secret mode.
			if(amount == 0 && min > 0.01)
				secret = false;
			
			// 股票
			Trade trd = trds.get(0);
			// A null tag makes ItemClickListener ignore the click. The label drops the first two
			// characters of the code; masked labels keep characters 2 to 4 plus "xxx", which needs
			// a code of at least five characters.
			convertView.setTag(secret? null : trd);
			((TextView)convertView.findViewById(R.id.stock)).setText(
				secret ? trd.Code.substring(2, 5) + "xxx":
				trd.Name + " " + trd.Code.substring(2));
			
			// 盈亏
			if(amount == 0)
			{
				// Gain is shown only when net shares are zero: up colour with "+" when proceeds
				// reach cost, otherwise down colour with "-".
				convertView.findViewById(R.id.gain).setVisibility(View.VISIBLE);
				int color;
				if(mout >= min)
					color = G.UpColor;
				else
					color = G.DownColor;
				String text = Mnjy.strMoney(Math.abs(mout - min));
				if(mout >= min)
					text = "+" + text;
				else
					text = "-" + text;
				StockView.showText(R.id.gain, color, text, convertView);
			}
			else
				convertView.findViewById(R.id.gain).setVisibility(View.INVISIBLE);

			// 交易历史
			String str = "";
			// One line per trade. Ex-rights lines hide only the date in secret mode and always
			// show the compensation amount.
			for(int i=0;i < trds.size();i++) {
				trd = trds.get(i);
				str += (i==0? "" : "\n");
				if(trd.Dir >= 0) {
					str += Mnjy.strMonthDay(trd.Day) + " " + Mnjy.strTime(trd.Time2) + ", ";
					str += (trd.Dir == 0? "卖出" : "买入") + " " + trd.Amount + " 股";
					if(!secret)
						str += ", 价格 " + StockData.formatPrice(trd.Price2, 2, 8).trim();
				}
				else {
					str += (secret? "xx-xx" : Mnjy.strMonthDay(trd.Day)) + " " + Mnjy.strTime(trd.Time2) + ", ";
					str += "除权 " + trd.Amount + " 股, 补偿 " + StockData.formatPrice(trd.Price1, 2, 8).trim() + " 元";
				}
			}
			((TextView)convertView.findViewById(R.id.history)).setText(str);

			return convertView;
		}
	}

	/**
	 * Opens the stock only for rows whose tag was set, that is, rows that are not masked.
	 */
	View.OnClickListener ItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			Trade trd = (Trade)v.getTag();
			if(trd != null)
				StockList.openStock(MnjyHistory.this.getActivity(), trd.Code, trd.Name);
		}
	};

	static class Trade
	{
		String Code = null;
		String Name = null;
		int Dir = 0; // 交易方向 >0:买入 0:卖出 <0:除权
		int Day = 0; // 日期
		int Time1 = 0;
		float Price1 = 0;
		int Amount = 0; // 成交数量
		int Time2 = 0; // 成交时间
		float Price2 = 0; // 成交价格
	}
}
