/*
 * A fragment that shows one account's summary and one row per held stock: start date, initial
 * capital, assets, position ratio and return. onResume calls refresh, which fetches the account
 * through getOneAccount only once. The reply passes through mWaitDialog.callback and fills the
 * capital fields and mHoldStock, after which showData rebuilds the views. While mSecret is set,
 * codes, costs and prices are masked and a notice may offer early activation of the tutor-follow
 * order. activeOrder sends that request and, on "ok", calls mUserAccount.setSecret(false) and
 * redraws. showData dereferences mUserAccount without a check, so it must be set before data
 * arrives.
 */
package dalnetro.risk.mnjy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.stock.StockList;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MnjyPosition extends Fragment
{
	public UserAccount mUserAccount = null;
	public WaitDialog mWaitDialog = null;
	public String mAccount = "";
	public boolean mSecret = false;

	View mView = null;
	/**
	 * Initial capital from the reply's "init" field.
	 */
	float mCapitalInit = 0;
	long mCreateTime = 0;
	/**
	 * Starts as the reply's "capital" and then grows by each holding's market value.
	 */
	float mAsset = 0;
	/**
	 * Sum of Price × Amount over all holdings.
	 */
	float mMarket = 0;
	/**
	 * Null means no request has been made yet. An empty array marks a request in flight, or one
	 * that returned no stocks or failed.
	 */
	HoldStock[] mHoldStock = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.page_mnjy_position, container, false);
		// 激活订单
		mView.findViewById(R.id.secret_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// activeOrder runs only when the user confirms (args is true).
				Util.confirm(mUserAccount, "激活订单会导致订单从今天开始计时，是否继续?", "提前激活订单",
					new Util.Callback(){
						@Override
						public Object onCallback(Object args)
						{
							if((Boolean)args)
								activeOrder();
							return null;
						}
					});
			}
		});
		// 关闭提示
		mView.findViewById(R.id.secret_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.findViewById(R.id.secret).setVisibility(View.GONE);
			}
		});
		return mView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}
	
	void activeOrder()
	{
		// Without a tutor account nothing happens, and no dialog is shown.
		final MnjyData.Account follow = mUserAccount.getTutorAccount();
		if(follow != null)
		{
			mWaitDialog.show("");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("action", "activeOrder");
			params.put("session", G.UserSession);
			params.put("order", follow.OrderID);
			DataRequest.callHttp("http://www.app-host.example/stockrisk/tutor.jsp", params, new Util.Callback(){
				@Override
				public Object onCallback(Object args0)
				{
					mWaitDialog.callback(new Util.Callback(){
						@Override
						public Object onCallback(Object args)
						{
							try {
								JSONObject jo = new JSONObject((String)args);
								String res = jo.getString("result");
								if("ok".equals(res))
								{
									// The server's start value replaces the order's StartDate
									// before the view is redrawn.
									follow.StartDate = jo.getInt("start");
									mUserAccount.setSecret(false);
									showData();
								}
								else
									Util.alert(mUserAccount, "激活订单失败："+res, null, null);
							}
							catch(Exception e) {
								Util.alert(mUserAccount, "网络或服务故障，请稍后重试!", null, null);
							}
							return null;
						}
					}, args0);
					return null;
				}
			});
		}
	}
	
	void refresh()
	{
		// mHoldStock is set before the request, so repeated onResume calls don't refetch; after a
		// failure it stays empty and refresh never retries.
		if(mView != null && mHoldStock == null)
		{
			mHoldStock = new HoldStock[0];
			mWaitDialog.show("");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("action", "getOneAccount");
			params.put("account", mAccount);
			DataRequest.callHttp("http://www.app-host.example/stockrisk/mnjy.jsp", params, new Util.Callback(){
				@Override
				public Object onCallback(Object args0)
				{
					mWaitDialog.callback(new Util.Callback(){
						@Override
						public Object onCallback(Object args)
						{
							try {
								JSONObject jo = new JSONObject((String)args);
								mCapitalInit = (float)jo.getDouble("init");
								mCreateTime = jo.getLong("time");
								mAsset = (float)jo.getDouble("capital");
								// "stocks" is optional; without it the account shows cash only.
								JSONArray ja = jo.optJSONArray("stocks");
								if(ja != null) {
									mHoldStock = new HoldStock[ja.length()];
									for (int i=0; i < ja.length(); i++) {
										JSONObject o = ja.getJSONObject(i);
										HoldStock hs = new HoldStock();
										hs.Code = o.getString("code");
										hs.Name = o.getString("name");
										hs.Amount = o.getInt("amount");
										hs.Cost = (float)o.getDouble("cost");
										hs.Price = (float)o.getDouble("price");
										mHoldStock[i] = hs;
										// Example: capital 5000 plus 100 shares at 20 gives
										// mMarket 2000 and mAsset 7000, so the position ratio
										// displays as 28% (truncated from 28.57).
										mMarket += (hs.Price * hs.Amount);
										mAsset += (hs.Price * hs.Amount);
									}
								}
								showData();
							}
							catch(Exception e) {
								mWaitDialog.close("数据加载失败!", true);
							}
							return null;
						}
					}, args0);
					return null;
				}
			});
		}
	}
	
	void showData()
	{
		if(mSecret)
		{
			mView.findViewById(R.id.secret).setVisibility(View.VISIBLE);
			TextView tv = (TextView)mView.findViewById(R.id.secret_tip);
			// A negative result means the viewer doesn't follow this account. Any other value
			// means the follow order has not started yet, so the activate button is shown.
			int secret = mUserAccount.checkSecret();
			if(secret < 0)
				tv.setText("特别提示：您未跟随这个高手，所以正在查看的交易账户的持仓股票代码会被隐藏，请注意!");
			else {
				tv.setText("特别提示：您的高手跟随订单还未开始计时，所以正在查看的交易账户的持仓股票代码会被隐藏，您可以选择提前激活订单，以便查看全部数据!");
				mView.findViewById(R.id.secret_order).setVisibility(View.VISIBLE);
			}
		}
		else
			mView.findViewById(R.id.secret).setVisibility(View.GONE);
		
		((TextView)mView.findViewById(R.id.ksrq)).setText(Mnjy.strDate(Util.getYMD(mCreateTime)));
		((TextView)mView.findViewById(R.id.cszj)).setText(Mnjy.strMoney(mCapitalInit));
		((TextView)mView.findViewById(R.id.dqzc)).setText(Mnjy.strMoney(mAsset));
		((TextView)mView.findViewById(R.id.dqcw)).setText(((int)(mMarket/mAsset*100))+"%");
		// The return is derived from current assets against initial capital.
		StockView.showRateEx(R.id.dqsy, mAsset, mCapitalInit, mView);
		
		LinearLayout stocks = (LinearLayout)mView.findViewById(R.id.stocks);
		// Rows are rebuilt from scratch, so a redraw after activeOrder doesn't duplicate them.
		stocks.removeAllViews();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// mSecret is read at click time, so masked rows never open a stock.
				if(!mSecret) {
					HoldStock hs = (HoldStock)v.getTag();
					StockList.openStock(mUserAccount, hs.Code, hs.Name);
				}
			}
		};
		LayoutInflater inflater = mUserAccount.getLayoutInflater();
		for(int i=0;i < mHoldStock.length;i++)
		{
			View view = inflater.inflate(R.layout.item_mnjy_holdstock1, null);
			HoldStock hs = mHoldStock[i];
			view.setTag(hs);
			view.setOnClickListener(listener);
			((TextView)view.findViewById(R.id.stock)).setText(mSecret ?
					hs.Code.substring(2, 5) + "xxx" :
					hs.Name + " " + hs.Code.substring(2));
			if(mSecret)
				view.findViewById(R.id.position).setVisibility(View.INVISIBLE);
			else
				((TextView)view.findViewById(R.id.position)).setText(((int)(hs.Price*hs.Amount/mAsset*100))+"%");
			((TextView)view.findViewById(R.id.ccsl)).setText(""+hs.Amount);
			// With no shares left, floating P/L is the negated Cost value. Otherwise it is (Price
			// − Cost) × Amount; for example, cost 10, price 12 and 100 shares give +200.
			float yk = 0;
			if(hs.Amount == 0)
				yk = hs.Cost * -1;
			else
				yk = (hs.Price - hs.Cost) * hs.Amount;
			StockView.showText(R.id.fdyk,
					yk > 0? G.UpColor :
					(yk < 0? G.DownColor :
					G.TextColor), Mnjy.strMoney(yk), view);
			// The per-share rate is shown only for positive holdings whose cost is above 1;
			// otherwise "---" is shown.
			if(mSecret)
				((TextView)view.findViewById(R.id.mgsy)).setText("xxx");
			else if(hs.Cost > 1 && hs.Amount > 0)
				StockView.showRateEx(R.id.mgsy, hs.Price, hs.Cost, view);
			else
				((TextView)view.findViewById(R.id.mgsy)).setText("---");
			if(hs.Amount > 0)
				StockView.showText(R.id.mgyk, hs.Price > hs.Cost?
					G.UpColor : (hs.Price < hs.Cost?
					G.DownColor : G.TextColor),
					StockData.formatPrice(hs.Price-hs.Cost, 2, 8).trim(), view);
			else
				((TextView)view.findViewById(R.id.mgyk)).setText("---");
			if(mSecret) {
				((TextView)view.findViewById(R.id.cbj)).setText("xxx");
				((TextView)view.findViewById(R.id.dqj)).setText("xxx");
			}
			else {
				StockView.showText(R.id.cbj, G.TextColor,
					hs.Amount > 0? StockData.formatPrice(hs.Cost, 2, 8).trim() : "---", view);
				// Holdings with shares are coloured against cost; without shares the price is
				// compared with itself.
				StockView.showPrice(R.id.dqj, hs.Price, hs.Amount > 0? hs.Cost : hs.Price, 2, view);
			}
			stocks.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	static class HoldStock
	{
		String Code = "";
		String Name = "";
		int Amount = 0; // 持仓数
		float Cost = 0; // 成本价
		float Price = 0; // 当前价格
	}
}
