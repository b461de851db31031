/*
 * Lists the user's follow orders and lets them cancel orders, pay for them or view the tutor
 * behind them. loadData fetches all orders in one request and swaps them into mOrders only after
 * the whole reply parses. OrderAdapter draws each order from mOrders, and a row tap chooses an
 * action from the order's Status. cancelOrder and a confirmed payment both set
 * MnjyData.DataTimestamp to 0 and then call loadData again, so the list reflects the server's new
 * state.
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
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.mnjy.Mnjy;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;
import dalnetro.risk.user.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrder extends ActionBarActivity {

	LayoutInflater mInflater = null;
	ListView mListView = null;
	OrderAdapter mAdapter = null;
	WaitDialog mWaitDialog = null;
	
	/**
	 * Status runs from -2 to 2 and indexes the status labels in getView; PID and PName name the
	 * person followed, not the order.
	 */
	static class Order {
		String ID = "";
		String PID = "";
		String PName = "";
		long CreateTime = 0;
		int Status = 0;
		int Volume = 0;
		int Coin = 0;
		int Score = 0;
		float Capital = 0.0f;
		int StartDate = 0;
		int OverDate = 0;
		int Reward = 0;
		int Satisfy = 0;
	}
	
	ArrayList<Order> mOrders = new ArrayList<Order>();
	/**
	 * The action depends on Status: -2 opens the followed user's page; 0 or 1 asks to confirm a
	 * cancel; any other value offers to continue or cancel payment.
	 */
	View.OnClickListener ItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Order order = (Order)v.getTag();
			// Status -2 maps to "已终止" in getView, so this branch only browses the user.
			if (order.Status == -2)
				G.startActivity(MyOrder.this, User.class, new String[] {"id", order.PID, "name", order.PName});
			else if (order.Status == 0 || order.Status == 1)
				Util.confirm(MyOrder.this, "是否确认要取消订单?", null, new Util.Callback() { @Override public Object onCallback(Object args) {
					if ((Boolean)args)
						cancelOrder(order.ID);
					return null; } });
			else
				Util.select(MyOrder.this, new String[] {"继续支付", "取消支付"}, order.PName, new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						// Choice 0 is "继续支付": payment opens in a browser, then the user is asked
						// whether they finished; any other choice cancels the order.
						if ((Integer)args == 0) {
							Util.openBrowser(MyOrder.this, "http://www.riskservice.example/stockrisk/netpay.jsp?oid=" + order.ID, "手机支付");
							// Only a yes answer resets DataTimestamp and reloads, because the app
							// cannot see the browser payment finish.
							Util.confirm(MyOrder.this, "您是否已经完成了支付?", null, new Util.Callback() { @Override public Object onCallback(Object args) {
								if ((Boolean)args) {
									MnjyData.DataTimestamp = 0;
									loadData(); }
								return null; } }); }
						else
							cancelOrder(order.ID);
					return null; } }); } };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_listview);
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setIcon(R.drawable.icon);
		ab.setTitle("我的跟随订单");
		
		mInflater = this.getLayoutInflater();
		mListView = (ListView)this.findViewById(R.id.listview);
		mListView.setDivider(null);
		
		mAdapter = new OrderAdapter();
		mListView.setAdapter(mAdapter);
		mWaitDialog = new WaitDialog(this);
		
		// Unlike the scroll list, this screen has no pull-to-refresh, so the single load starts at
		// creation.
		loadData(); }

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

	/**
	 * The wait dialog is shown first and is closed through either mWaitDialog.callback on success
	 * or mWaitDialog.close on failure.
	 */
	void loadData() {
		mWaitDialog.show("");
		HashMap<String, String> params = new HashMap<String, String> ();
		params.put("action", "getOrders");
		params.put("session", G.UserSession);
		DataRequest.callHttp("http://www.riskservice.example/stockrisk/payment.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				try {
					JSONArray ja = new JSONArray((String)args);
					// Rows are parsed into a local list, so a bad reply leaves mOrders and the
					// screen unchanged.
					final ArrayList<Order> orders = new ArrayList<Order>();
					for (int i = 0; i < ja.length(); ++i) {
						JSONObject j = ja.getJSONObject(i);
						Order o = new Order();
						o.ID = j.getString("id");
						o.PID = j.getString("pid");
						o.PName = j.getString("pname");
						o.Status = j.getInt("status");
						o.CreateTime = j.getLong("time");
						o.Volume = j.getInt("volume");
						JSONObject p = j.getJSONObject("price");
						o.Coin = p.optInt("coin");
						o.Score = p.optInt("score");
						o.Capital = (float)j.getDouble("capital");
						o.StartDate = j.optInt("start");
						o.OverDate = j.optInt("over");
						o.Reward = (int)j.optDouble("reward", 0);
						o.Satisfy = j.optInt("satisfy");
						orders.add(o); }
					// The swap into mOrders and the redraw run inside mWaitDialog.callback, the
					// same channel the follow list uses for its updates.
					mWaitDialog.callback(new Util.Callback() { @Override public Object onCallback(Object args) {
						mOrders.clear();
						mOrders.addAll(orders);
						mAdapter.notifyDataSetChanged();
						return null; } }, args);
				} catch (Exception e) {
					// Any parse failure, including a missing required key such as "price", ends
					// here with a message instead of a partial list.
					mWaitDialog.close("获取订单数据失败!", true); }
				return null; } }); }
	
	/**
	 * The server answers with a JSON object whose "result" is "ok" on success or else a message
	 * shown to the user.
	 */
	void cancelOrder(String oid) {
		mWaitDialog.show("");
		HashMap<String, String> params = new HashMap<String, String> ();
		params.put("action", "cancel");
		params.put("session", G.UserSession);
		params.put("oid", oid);
		DataRequest.callHttp("http://www.riskservice.example/stockrisk/tutor.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				try {
					JSONObject j = new JSONObject((String)args);
					String res = j.getString("result");
					// On success the list reloads only after the user dismisses the alert.
					if ("ok".equals(res)) {
						MnjyData.DataTimestamp = 0;
						mWaitDialog.alert("订单操作成功!", null, new Util.Callback() { @Override public Object onCallback(Object args) {
							loadData();
							return null; } }); }
					else
						mWaitDialog.alert(res + "\n\n注：订单生效首日不能取消!", "操作失败", null);
				} catch (Exception e) {
					// A reply that is not JSON or lacks "result" is reported as a network or
					// service fault.
					mWaitDialog.alert("网络或服务故障!", "操作失败", null); }
				return null; } }); }
	
	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOrders.size(); }

		@Override
		public Object getItem(int position) {
			return mOrders.get(position); }

		@Override
		public long getItemId(int position) {
			return position; }

		@Override
		public View getView(int position, View v, ViewGroup vg) {
			// Recycled row views already carry the click listener; the tag is reset on every bind
			// so the click handler reads the current order.
			if (v == null) {
				v = mInflater.inflate(R.layout.item_myorder, null);
				v.setOnClickListener(ItemClickListener); }
			Order o = mOrders.get(position);
			v.setTag(o);
			ImageLoader.loadImage(G.getIcon(o.PID, false), (ImageView)v.findViewById(R.id.icon));
			StockView.showText(R.id.name, G.TextColor, o.PName, v);
			if (o.Satisfy < 0)
				((ImageView)v.findViewById(R.id.face)).setImageResource(R.drawable.face_03);
			else if (o.Satisfy > 0)
				((ImageView)v.findViewById(R.id.face)).setImageResource(R.drawable.face_01);
			else
				((ImageView)v.findViewById(R.id.face)).setImageBitmap(null);
			// The labels follow Status + 2, so -2 → "已终止" and 2 → "续费中"; a Status outside -2..2
			// would index past the array and throw.
			final String sStatus[] = new String[] {"已终止", "支付中", "正常", "未开始", "续费中"};
			StockView.showText(R.id.status, G.AmountColor, sStatus[o.Status + 2], v);
			StockView.showText(R.id.gszj, G.TextColor, Mnjy.strMoney(o.Capital), v);
			StockView.showText(R.id.reward, G.AmountColor, "" + o.Reward, v);
			StockView.showText(R.id.cjrq, G.TextColor, Mnjy.strDate(Util.getYMD(o.CreateTime)), v);
			StockView.showText(R.id.ksrq, G.TextColor, o.StartDate==0? "---": Mnjy.strDate(o.StartDate), v);
			StockView.showText(R.id.jsrq, G.TextColor, o.OverDate==0? "---": Mnjy.strDate(o.OverDate), v);
			// A coin price wins over a score price; with neither, the field is cleared so a
			// recycled row shows no old price.
			if (o.Coin > 0)
				StockView.showText(R.id.price, G.AmountColor, o.Coin + "金币", v);
			else if (o.Score > 0)
				StockView.showText(R.id.price, G.TextColor, o.Score + "积分", v);
			else
				StockView.showText(R.id.price, G.TextColor, "", v);
			return v; }
	}
}
