/*
 * Shows the current day's orders and trades for the account passed in the "account" extra, as a
 * pull-to-refresh list. loadData posts a "getOrder" request, parses the JSON array into Order
 * objects and swaps them into mOrders, which TodayAdapter reads to bind each row. Tapping a row
 * opens that stock, and tapping the button on an order with Status 1 posts "dropOrder" and reloads
 * the list on success. loadData runs only when the list header reports STATE_DOING or after a
 * successful cancel.
 */
package dalnetro.risk.mnjy;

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

public class Today extends ActionBarActivity implements ScrollOverListView.OnScrollOverListener {
	String mAccount = null;
	LayoutInflater mInflater = null;
	
	ScrollOverListView mListView = null;
	ScrollOverController mListController = null;
	TodayAdapter mAdapter = null;
	
	WaitDialog mWaitDialog = null;
	
	/**
	 * Starts as an empty array so the adapter reports zero rows before the first load. It is
	 * replaced whole only after a full successful parse.
	 */
	Order[] mOrders = new Order[0];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_listscroll);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) mAccount = bundle.getString("account");
		
		// An account is required for every request, so the screen closes at once without one.
		if (mAccount == null) {
			finish();
			return ;
		}

		//获得ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon);
        actionBar.setTitle("当日委托/成交");

		mInflater = getLayoutInflater();
		
		mListView = (ScrollOverListView) findViewById(R.id.listscroll);
		mListView.setDivider(null);
		mListController = new ScrollOverController(mInflater, mListView, this);
		
		//ListView -> Adapter
		mAdapter = new TodayAdapter();
		mListView.setAdapter(mAdapter);
		
		mWaitDialog = new WaitDialog(this);

		// Opens the header in its loading state; loading itself starts in onHeaderState when the
		// list reports STATE_DOING.
		mListView.showHeader(true);
        mListView.setHeaderState(mListView.STATE_DOING);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean bRet = true;
    	
        switch (item.getItemId()) {
	        case android.R.id.home: //App icon
	        	finish();
	        	break;
        default:
        	bRet = super.onOptionsItemSelected(item);
        	break;
        }
        return bRet;
	}
	
	@Override
	public void onHeaderState(int state) {
		mListController.setHeaderState(state);
		
		// Only STATE_DOING starts a request; other header states just update the controller.
		if (state == mListView.STATE_DOING) loadData();
	}

	@Override
	public void onFooterState(int state) {
	}
	
	@Override
	public void onSizeChanged() {
	}
	
	//内部类
	class TodayAdapter extends BaseAdapter {
		public TodayAdapter() {
		}
		
		@Override
		public int getCount() {
			return mOrders.length;
		}
		
		@Override
		public Object getItem(int position) {
			return mOrders[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Listeners are attached once per inflated row; recycled rows keep them and read the
	        // current Order from the tags set below.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.item_mnjy_today, null);
	            convertView.setOnClickListener(ItemClickListener);
	            convertView.findViewById(R.id.drop).setOnClickListener(DropClickListener);
	        }
	        
	        Order order = mOrders[position];
	        // The row's tag is reset on every bind so ItemClickListener opens the stock now shown
	        // in that row, not the one it first showed.
	        convertView.setTag(order);
	        
	        // Drops the first two characters of the code before showing it after the name.
	        StockView.showText(R.id.stock, G.TextColor, order.Name + " " + order.Code.substring(2), convertView);
	        
	        TextView drop = (TextView)convertView.findViewById(R.id.drop);
	        drop.setText((order.Status == 0) ? "成交" : ((order.Status == 1) ? "撤销" : "已撤"));
	        // Only Status 1 rows carry the order ID, so DropClickListener returns early for all
	        // others even if a click gets through.
	        drop.setTag((order.Status == 1) ? order.ID : null);
	        if (order.Status == 1) {
	        	drop.setBackgroundResource(R.drawable.background_selector);
	        	drop.setClickable(true);
	        } else {
	        	drop.setBackgroundColor(G.BGColor2);
	        	drop.setClickable(false);
	        }

	        StockView.showText(R.id.mmfx, G.TextColor, (order.Dir == 0) ? "卖出" : "买入", convertView);
	        StockView.showText(R.id.wtsl, G.TextColor, "" + order.Amount, convertView);
	        // A price below 0.001, including the 0 default when "price1" is missing, shows the
	        // market-price label instead of a number.
	        StockView.showText(R.id.wtjg, G.TextColor, (order.Price1 < 0.001) ? "市价" : StockData.formatPrice(order.Price1, 2, 8).trim(), convertView);
	        StockView.showText(R.id.wtsj, G.TextColor, Mnjy.strTime(order.Time1), convertView);
	        // Execution price and time exist only for Status 0, so other rows show "---".
	        StockView.showText(R.id.cjjg, G.TextColor,
    			(order.Status == 0) ? StockData.formatPrice(order.Price2, 2, 8).trim() : "---", convertView);
	        StockView.showText(R.id.cjsj, G.TextColor,
    			(order.Status == 0) ? Mnjy.strTime(order.Time2) : "---", convertView);

	        return convertView;
	    }
	}
	
	View.OnClickListener ItemClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		Order order = (Order) v.getTag();

    		StockList.openStock(v.getContext(), order.Code, order.Name);
    	}
	};
	
	View.OnClickListener DropClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		String orderID = (String) v.getTag();
    		
    		// Rows not in Status 1 have a null tag.
    		if (orderID == null) return;

    		mWaitDialog.show("");
    		
        	HashMap<String, String> params = new HashMap<String, String>();
        	params.put("action", "dropOrder");
        	params.put("session", G.UserSession);
        	params.put("order", orderID);
        	DataRequest.callHttp("http://www.mnjy-server.example/stockrisk/mnjy.jsp", params, new Util.Callback() {
    			@Override
    			public Object onCallback(Object data) {
                	try {
                    	JSONObject json = new JSONObject((String) data);
                    	String ret = json.getString("result");
                    	
                    	// Any result other than exactly "ok" shows the returned text in an alert
                    	// and keeps the list as it is.
                    	if (!"ok".equals(ret)) {
                    		mWaitDialog.alert("撤单失败: " + ret, null, null);
                    		return null;
                    	}
                    	
                    	MnjyData.DataTimestamp = 0; //立刻刷新持仓和委托
                    	// Reloads the list so the cancelled order appears with its new status.
                    	loadData();
                	} catch (Exception e) {
                		// Reached when the response is not JSON or has no "result" field.
                		mWaitDialog.alert("撤单请求处理失败!", null, null);
                	}

    				return null;
    			}
        	});
    	}
	};
	
	/**
	 * One order row from the "getOrder" response. Time2 and Price2 are filled only when Status is
	 * 0 and keep their defaults otherwise.
	 */
	static class Order {
		String ID = null;
		String Code = null;String Name = null;
		int Dir = 0;
		
		int Time1 = 0;
		float Price1 = 0f;
		int Amount = 0;
		
		int Time2 = 0;
		float Price2 = 0f;
		
		int Status = 0; //0=成交 1=委托 2=撤单
		
		Order() {
		}
	}
	
	/**
	 * Sends the account to the server and passes the response through mWaitDialog.callback to the
	 * inner callback, which does the parsing.
	 */
	void loadData() {
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("action", "getOrder");
    	params.put("account", mAccount);
    	DataRequest.callHttp("http://www.mnjy-server.example/stockrisk/mnjy.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object data) {
				mWaitDialog.callback(new Util.Callback() {
					@Override
					public Object onCallback(Object data) {
		                // The header is closed before parsing so it is not left in its loading
		                // state when parsing fails.
		                mListView.setHeaderState(mListView.STATE_NORMAL);
		                mListView.showHeader(false);
		                
		            	try {
		                	JSONArray ja = new JSONArray((String) data);
		                	Order[] orders = new Order[ja.length()];
		                	for (int i = 0; i < orders.length; i++) {
		                		orders[i] = new Order();
		        
		                		JSONObject json = ja.getJSONObject(i);
		                		orders[i].ID = json.getString("id");
		                		orders[i].Code = json.getString("code");
		                		orders[i].Name = json.getString("name");
		                		orders[i].Dir = json.getInt("dir");
		                		orders[i].Time1 = json.getInt("time1");
		                		// "price1" is optional and defaults to 0, which getView shows as
		                		// the market-price label; the other fields must be present or the
		                		// whole load fails.
		                		orders[i].Price1 = (float) json.optDouble("price1", 0);
		                		orders[i].Amount = json.getInt("amount");
		                		
		                		orders[i].Status = json.getInt("status");
		                		// "time2" and "price2" are read only for Status 0, so other orders
		                		// may omit them.
		                		if (orders[i].Status == 0) {
			                		orders[i].Time2 = json.getInt("time2");
			                		orders[i].Price2 = (float) json.getDouble("price2");
		                		}
		                	}
		                	
		                	// Assigned only after every element parses, so one bad element leaves
		                	// the previous list on screen.
		                	mOrders = orders;
		                	mAdapter.notifyDataSetChanged();

		            	} catch (Exception e) {
		            		// Any parse error lands here; mOrders keeps its old contents.
		            		Toast.makeText(Today.this, "获取当日成交数据失败!", Toast.LENGTH_LONG).show();
		            	}
						return null;
					}
				}, data);
				return null;
			}
    	});
	}
}
