/*
 * Activity that lists another account's holdings, lets the user tick some of them and asks the
 * server to copy the ticked ones. onCreate reads the account id and display name, then getPosition
 * fetches the account, fills mHoldStock and totals mAsset. showData builds one row per holding,
 * and each checkbox change updates that holding's Select flag and the buy button label through
 * getSelect. The buy button asks for confirmation, then buyPosition sends the selected codes.
 * Percentages in showData and getSelect divide by mAsset, so they depend on getPosition having
 * filled it first.
 */
package dalnetro.risk.mnjy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class CopyPosition extends ActionBarActivity {

	String mTutor = null;
	/**
	 * Total assets: the "capital" value plus Price times Amount of every holding, used as the
	 * denominator for all percentages.
	 */
	double mAsset = 0;
	/**
	 * Starts as an empty array so getSelect loops zero times before any data arrives.
	 */
	HoldStock[] mHoldStock = new HoldStock[] {};
	WaitDialog mWaitDialog = null;
	TextView mTip = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copyposition);

		Bundle param = this.getIntent().getExtras();
		String tutorName = null;
		if (param != null) {
			mTutor = param.getString("id");
			tutorName = param.getString("name");
		}
		if (mTutor == null || tutorName == null) {
			finish();
			return;
		}
		mWaitDialog = new WaitDialog(this);
		mTip = (TextView) findViewById(R.id.tip);
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.icon);
		actionBar.setTitle(tutorName);
		findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Util.confirm(CopyPosition.this,
						"复制高手持仓必须在闭市以后才能操作，是否继续?", "提示信息",
						new Util.Callback() {
							@Override
							public Object onCallback(Object args) {
								// The purchase goes ahead only when the confirm callback receives
								// true.
								if ((Boolean) args)
									buyPosition();
								return null;
							}
						});
			}
		});

		this.getPosition();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	void buyPosition() {
		// Passing false builds the code list without changing the button label; an empty selection
		// returns before any dialog or request.
		String sel = this.getSelect(false);
		if (sel.length() == 0) {
			return;
		}
		mWaitDialog.show("正在买入...");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "copyPosition");
		params.put("session", G.UserSession);
		params.put("tutor", mTutor);
		params.put("stock", sel);
		DataRequest.callHttp("http://www.stock-service.example/stockrisk/mnjy.jsp", params, new Util.Callback() {

			@Override
			public Object onCallback(Object args) {

				String result = "通讯错误!";
				try {
					JSONObject jo = new JSONObject((String) args);
					result = jo.getString("result");
				} catch (Exception ex) {
				}

				if ("ok".equals(result)) {
					MnjyData.DataTimestamp = 0;
					mWaitDialog.close("买入持仓成功!", true);
				} else {
					mWaitDialog.close("买入持仓失败：" + result, false);
				}
				return null;
			}
		});
	}

	void getPosition() {
		mTip.setText("正在读取持仓数据...");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getOneAccount");
		params.put("account", "@" + mTutor);
		DataRequest.callHttp("http://www.stock-service.example/stockrisk/mnjy.jsp", params, new Util.Callback() {

			@Override
			public Object onCallback(Object args) {
				// Parsing runs in the inner callback handed to mWaitDialog.callback together with
				// the raw reply.
				mWaitDialog.callback(new Util.Callback() {

					@Override
					public Object onCallback(Object args) {
						try {
							JSONObject jo = new JSONObject((String) args);
							// mAsset starts from capital and each holding adds its value below,
							// e.g. capital 10000 plus 200 shares at 12.5 gives 12500.
							mAsset = jo.getDouble("capital");
							// optJSONArray gives null when "stocks" is absent, which keeps the
							// empty array and leads to the no-holdings tip.
							JSONArray ja = jo.optJSONArray("stocks");
							if (ja != null) {
								mHoldStock = new HoldStock[ja.length()];
								for (int i = 0; i < ja.length(); i++) {
									JSONObject joh = ja.getJSONObject(i);
									HoldStock hs = new HoldStock();
									hs.Code = joh.getString("code");
									hs.Name = joh.getString("name");
									hs.Amount = joh.getInt("amount");
									hs.Cost = (float) joh.getDouble("cost");
									hs.Price = (float) joh.getDouble("price");
									mHoldStock[i] = hs;
									mAsset += hs.Price * hs.Amount;
								}
							}
							if (mHoldStock.length > 0) {
								mTip.setText("　");
								showData();
							} else {
								mTip.setText("这个高手当前没有持仓!");
							}
						} catch (Exception ex) {
							mTip.setText("持仓数据获取失败!");
						}
						return null;
					}
				}, args);
				return null;
			}
		});
	}

	void showData() {

		final LinearLayout stocks = (LinearLayout) findViewById(R.id.stocks);

		View.OnClickListener itemListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row is tagged with its HoldStock so one shared listener serves all rows.
				HoldStock hs = (HoldStock) v.getTag();
				StockList.openStock(CopyPosition.this, hs.Code, hs.Name);
			}
		};
		CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The checkbox carries the same HoldStock tag as its row, so toggling sets Select
				// and then recomputes the button label.
				HoldStock hs = (HoldStock) buttonView.getTag();
				hs.Select = isChecked;
				CopyPosition.this.getSelect(true);
			}
		};
		
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Walking from the last holding to the first and inserting each row at index 0 leaves the
		// rows in array order.
		for (int i = mHoldStock.length-1; i >= 0; i--) {

			View hv = inflater.inflate(R.layout.item_mnjy_holdstock2, null);
			HoldStock hs = mHoldStock[i];
			hv.setTag(hs);
			hv.setOnClickListener(itemListener);

			// 股票名称
			((TextView) hv.findViewById(R.id.stock)).setText(hs.Name + " " + hs.Code.substring(2));
			// 持仓比例
			int pos = (int) (hs.Price * hs.Amount * 100 / mAsset);
			// The checkbox label is the holding's share of assets, truncated, e.g. 12.5 times 200
			// times 100 over 12500 gives 20%.
			CheckBox b = (CheckBox)hv.findViewById(R.id.check);
			b.setText(pos + "%");
			b.setTag(hs);
			b.setOnCheckedChangeListener(changeListener);
			// 持仓数量
			((TextView) hv.findViewById(R.id.ccsl)).setText("" + hs.Amount);

			// 浮动盈亏
			float money;
			// With no shares left, the profit or loss shown is the negative of the cost.
			if (hs.Amount == 0)
				money = -1f * hs.Cost;
			else
				money = (hs.Price - hs.Cost) * hs.Amount;
			StockView.showText(R.id.fdyk,
					(money > 0 ? G.UpColor : (money < 0 ? G.DownColor : G.TextColor)),
					Mnjy.strMoney(money), hv);

			// 每股收益
			if (hs.Cost > 1 && hs.Amount > 0)
				StockView.showRateEx(R.id.mgsy, hs.Price, hs.Cost, hv);
			else
				((TextView) hv.findViewById(R.id.mgsy)).setText("---");

			// 每股盈亏
			if (hs.Amount > 0)
				StockView.showText(
						R.id.mgyk,
						(hs.Price > hs.Cost ? G.UpColor : (hs.Price < hs.Cost ? G.DownColor : G.TextColor)),
						StockData.formatPrice(hs.Price - hs.Cost, 2, 8).trim(), hv);
			else ((TextView)hv.findViewById(R.id.mgyk)).setText("---");

			// 成本价、当前价
			StockView.showText(
					R.id.cbj,
					G.TextColor,
					(hs.Amount > 0 ? StockData.formatPrice(hs.Cost, 2, 8).trim() : "---"), hv);
			// The current price is coloured by comparing it with the cost, even when the amount is
			// zero.
			StockView.showText(R.id.dqj,
					(hs.Price > hs.Cost ? G.UpColor : (hs.Price < hs.Cost ? G.DownColor : G.TextColor)),
							StockData.formatPrice(hs.Price, 2, 8).trim(), hv);

			stocks.addView(hv, 0, lp);
		}
	}

	String getSelect(boolean show)
	{
		// Selected codes are joined with commas in array order, e.g. "A,B" with no trailing comma.
		String x = "";
		int count = 0;
		double market = 0;
		for (int i = 0; i < mHoldStock.length; i++)
			if (mHoldStock[i].Select) {
				x += (x.length() == 0 ? "" : ",") + mHoldStock[i].Code;
				count ++;
				// The value is summed in double to limit float rounding over many holdings.
				market += (double) mHoldStock[i].Price * mHoldStock[i].Amount;
			}
		if (show) {
			// The share is truncated, e.g. 3750 of market value over 12500 assets shows 30%.
			int pos = (int)(market * 100 / mAsset);
			((TextView)findViewById(R.id.buy)).setText("买入选中的持仓：" + count + " 支，" + pos + "%");
		}
		return x;
	}
	
	/**
	 * Per-holding record filled from the server reply; after parsing, only Select changes, through
	 * the checkbox listener.
	 */
	static class HoldStock {
		String Code = "";
		String Name = "";
		int Amount = 0;
		float Cost = 0;
		float Price = 0;
		boolean Select = false;
	}

}
