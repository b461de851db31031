/*
 * Shows a paged list of balance movement records for one account type, taken from the "type"
 * intent extra. Only cash, coin or score keep the screen open. The ScrollOverListView reports
 * header and footer states here: a header in STATE_DOING reloads from the first record, and a
 * footer in STATE_DOING fetches the next 20. Each response is parsed into mItems, the list
 * FlowAdapter reads from, and the adapter is then notified.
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
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.ScrollOverController;
import dalnetro.risk.tools.ScrollOverListView;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayFlow extends ActionBarActivity implements ScrollOverListView.OnScrollOverListener {

	LayoutInflater mInflater = null;
	ScrollOverListView mListView = null;
	ScrollOverController mListController = null;
	FlowAdapter mAdapter = null;
	WaitDialog mWaitDialog = null;
	/**
	 * Sent as the type parameter on every request. Any value other than cash, coin or score ends
	 * the activity in onCreate through the null label.
	 */
	String Type = null;
	
	/**
	 * Records loaded so far, in server order. loadData replaces or extends this list, and
	 * FlowAdapter reads it directly, so the row count always equals its size.
	 */
	ArrayList<Item> mItems = new ArrayList<Item>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listscroll);

		Bundle b = getIntent().getExtras();
		if( b!=null ){
			Type = b.getString("type");
		}
		// With no extras or no type there is nothing to query, so the screen closes at once. An
		// unrecognized type is handled the same way below.
		if( Type==null ){
			finish();
			return;
		}
		
		String Label = null;
		if( Type.equals("cash") ){
			Label = "现金";
		}else if( Type.equals("coin") ){
			Label = "金币";
		}else if( Type.equals("score") ){
			Label = "积分";
		}
		
		if( Label==null ){
			finish();
			return;
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle(Label+"账户变动流水");
		
		mInflater = getLayoutInflater();
		mListView = (ScrollOverListView) findViewById(R.id.listscroll);
		
		mListController = new ScrollOverController(mInflater, mListView, this, null);

		mAdapter = new FlowAdapter();
		mListView.setAdapter( mAdapter );
		
		mWaitDialog = new WaitDialog(this);
		
		// The list opens with its header shown in the loading state. Requests themselves are
		// issued from onHeaderState and onFooterState when the list reports STATE_DOING.
		mListView.showHeader(true);
		mListView.setHeaderState(ScrollOverListView.STATE_DOING);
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
	
	@Override
	public void onSizeChanged(){
	}
	
	@Override
	public void onHeaderState(int state){
		mListController.setHeaderState(state);
		if( state==ScrollOverListView.STATE_DOING ){
			loadData(false);
		}
	}
	
	@Override
	public void onFooterState(int state){
		mListController.setFooterState(state);
		if( state==ScrollOverListView.STATE_DOING ){
			loadData(true);
		}
	}

	/**
	 * more chooses the paging mode: false reloads from record 1, while true asks for the 20
	 * records after those already held.
	 */
	void loadData(final boolean more){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getFlow");
		params.put("session", G.UserSession);
		params.put("type", Type);
		// start is 1-based. With 40 records held, a footer load sends start 41 and count 20.
		params.put("start", more?(""+(mItems.size()+1)):"1");
		params.put("count", "20");
		
		DataRequest.callHttp("http://www.app-server.example/stockrisk/payment.jsp", params, new Util.Callback(){
			public Object onCallback(Object args) {
				mWaitDialog.callback(new Util.Callback(){
					public Object onCallback(Object args) {
						if( more )
						{
							mListView.setFooterState(ScrollOverListView.STATE_NORMAL);
							mListView.showFooter(false);
						}
						else
						{
							mListView.setHeaderState(ScrollOverListView.STATE_NORMAL);
							mListView.showHeader(false);
							
							// A refresh discards the old rows before parsing. If the response
							// fails to parse, only rows parsed before the error remain.
							mItems.clear();
						}

						try{
							JSONArray ja = new JSONArray((String)args);
							for( int i=0; i<ja.length(); i++ ){
								JSONObject j = ja.getJSONObject(i);
								
								Item item = new Item();
								// time and hold are required, because getLong and getDouble throw
								// when they are missing. That stops the loop, keeps the rows added
								// so far and shows the failure toast. move defaults to 0 and type
								// to null.
								item.Time = j.getLong("time");
								item.Move = (float)j.optDouble("move", 0);
								item.Hold = (float)j.getDouble("hold");
								item.Type = j.optString("type", null);
								
								mItems.add(item);
							}
						}catch(Exception e){
							Toast.makeText(PayFlow.this, "获取账户流水数据失败!", Toast.LENGTH_LONG).show();
						}
						// Runs after both success and failure, so the view always matches the
						// cleared or extended list.
						mAdapter.notifyDataSetChanged();
						return null;
					}
				}, args);
				return null;
			}
		});
	}
	
	SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA);
	/**
	 * t is in milliseconds since the epoch and is shown as month-day plus 24-hour time.
	 */
	String getTime(long t)
	{
		Date d = new Date();
		d.setTime(t);
		return mFormat.format(d);
	}
	
	class FlowAdapter extends BaseAdapter
	{
		public int getCount(){
			return mItems.size();
		}
		public Object getItem(int arg0){
			return mItems.get(arg0);
		}
		public long getItemId(int position){
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent){

			if( convertView==null ){
				// The click listener is attached only when a row is first inflated; recycled rows
				// keep it.
				convertView = mInflater.inflate(R.layout.item_payflow, null);
				convertView.setOnClickListener(ItemClickListener);
			}
			
			Item item = mItems.get(position);
			
			((TextView)convertView.findViewById(R.id.time)).setText(getTime(item.Time));
			((TextView)convertView.findViewById(R.id.tip)).setText(item.Type==null?"":item.Type);
			
			// A row with no type, or a move that notZero rejects, shows a placeholder. Otherwise
			// the amount is formatted to 2 decimals and trimmed, with a + prefix and the up color
			// only when it is positive.
			if( item.Type==null || !StockData.notZero(item.Move) )
			{
				((TextView)convertView.findViewById(R.id.move)).setText("---");
			}
			else
			{
				StockView.showText(R.id.move, item.Move>0?G.UpColor:G.DownColor, 
						(item.Move>0?"+":"")+StockData.formatPrice(item.Move, 2, 12).trim(), convertView);
			}
			
			((TextView)convertView.findViewById(R.id.hold)).setText(StockData.formatPrice(item.Hold, 2, 12).trim());
			
			return convertView;
		}
	}
	
	View.OnClickListener ItemClickListener = new View.OnClickListener(){
		public void onClick(View view){
			
		}
	};

	/**
	 * One parsed record: Time in epoch milliseconds, Move the change, Hold the held amount, and
	 * Type the optional label shown in the tip field.
	 */
	static class Item{
		long Time = 0;
		float Move = 0;
		float Hold = 0;
		String Type = null;
	}
}
