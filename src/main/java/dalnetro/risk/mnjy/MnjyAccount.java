/*
 * Shows the first account in MnjyData.Accounts as a page of money figures, a rate curve and one
 * row per held stock, with buttons that open buying, selling, orders and trade history. Call
 * onCreateView before refresh, since refresh does nothing while mView is null. refresh loads the
 * accounts, then redraws the totals and calls showPosition and hasSuspend. hasSuspend sends the
 * held codes to a server and stores a position limit, a day limit and a list of limited codes in
 * fields. It then rebuilds the rows, and rows over the limit swap their sell button for a
 * close-position button.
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
import dalnetro.risk.activitys.GensuiHistoryActivity;
import dalnetro.risk.home.RateCurve;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.stock.StockList;
import dalnetro.risk.stock.view.StockView;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MnjyAccount extends Fragment {
	View mView = null;
	WaitDialog mWaitDialog = null;

	/**
	 * Ratio of holding value to total asset at which a limited stock is flagged; together with
	 * mDaysLimit 0, the defaults flag nothing until hasSuspend fills these fields.
	 */
	double mPositionLimit = 1;
	/**
	 * Zero switches the flag check in showPosition off.
	 */
	int    mDaysLimit     = 0;
	/**
	 * Comma-joined codes from the server's "stock" array, searched with indexOf as a plain
	 * substring.
	 */
	String mStockLimit    = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.page_mnjy_account, container, false);

		mView.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null code and 1 open the buy side; the sell button passes a code and 0.
				Mnjy.openBuySell(getActivity(), null, 1);
			}
		});
		mView.findViewById(R.id.order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until accounts have loaded, the button does nothing.
				if (MnjyData.Accounts.length != 0) {
					G.startActivity(getActivity(), Today.class, new String[]{"account", MnjyData.Accounts[0].ID});
				}
			}
		});
		mView.findViewById(R.id.trade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MnjyData.Accounts.length != 0) {
					G.startActivity(getActivity(), GensuiHistoryActivity.class, new String[]{"userId", MnjyData.Accounts[0].ID});
				}
			}
		});

		return mView;
	}

	void refresh() {
		if (mView != null) {
			MnjyData.getAccounts(mWaitDialog, new Util.Callback() {
				@Override
				public Object onCallback(Object args) {
					// Only redraw when the account data is newer than the last redraw
					Long tickLast = (Long) mView.getTag();
					// The view tag holds the time of the last redraw, so the page redraws when
					// there is no tag yet or when MnjyData.DataTimestamp is not older than it.
					if (tickLast == null || tickLast <= MnjyData.DataTimestamp) {
						// The tag is set before the empty check, so an empty account list also
						// counts as drawn.
						mView.setTag(System.currentTimeMillis());
						if (MnjyData.Accounts.length == 0) {
							return null;
						}
						final MnjyData.Account account = MnjyData.Accounts[0];

						StockView.showText(R.id.zyzj, G.TextColor, Mnjy.strMoney(account.CapitalInit), mView);
						StockView.showRateEx(R.id.dqsy, account.Asset, account.CapitalInit, mView);
						StockView.showText(R.id.dqzc, G.TextColor, Mnjy.strMoney(account.Asset), mView);
						// Whole-percent share of asset held in the market, truncated: Market 25000
						// over Asset 100000 shows 25%.
						StockView.showText(R.id.dqcw, G.TextColor, (int) (account.Market / account.Asset * 100) + "%", mView);
						StockView.showText(R.id.kyzj, G.TextColor, Mnjy.strMoney(account.CapitalFree), mView);
						StockView.showText(R.id.djzj, G.TextColor, Mnjy.strMoney(account.CapitalFreeze), mView);
						((RateCurve) mView.findViewById(R.id.curve)).setData(account.Rates, account.RDay);
						StockView.showText(R.id.ccsz, G.TextColor, Mnjy.strMoney(account.Market), mView);

						// Rows are drawn at once with the current limits, then drawn again once
						// hasSuspend has the server's limits.
						showPosition(account);
						hasSuspend(account);
					}
					return null;
				}
			}, "", false);
		}
	}

	void showPosition(final MnjyData.Account account) {
		LinearLayout ll = (LinearLayout) mView.findViewById(R.id.stocks);
		// Clearing first stops the second call from hasSuspend from doubling the rows.
		ll.removeAllViews();
		View.OnClickListener listener_sell = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = (String) v.getTag();
				// The tag is a bare code for a normal sell, or a "$"-prefixed record built below
				// for a close.
				if (code.charAt(0) != '$') {
					Mnjy.openBuySell(getActivity(), code, 0);
				} else {
					// "$code,name,free,price" marks a position that has to be closed
					String[] stk = code.substring(1).split(",");
					// The limit is sent as mPositionLimit plus one, passed through
					// StockData.formatRate.
					G.startActivity(getActivity(), ClosePosition.class, new String[]{
							"pos", StockData.formatRate((float) (mPositionLimit + 1), 1, 6).trim(),
							"day", "" + mDaysLimit,
							"code", stk[0], "name", stk[1], "hold", stk[2], "price", stk[3]
					});
				}
			}
		};
		View.OnClickListener listener_open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MnjyData.HoldStock hs = (MnjyData.HoldStock) v.getTag();
				StockList.openStock(getActivity(), hs.Code, hs.Name);
			}
		};
		LayoutInflater inflater = LayoutInflater.from(mView.getContext());
		for (int i = 0; i < account.Stocks.length; i++) {
			MnjyData.HoldStock hs = account.Stocks[i];
			View layout = inflater.inflate(R.layout.item_mnjy_holdstock, null);
			layout.setTag(hs);
			layout.setOnClickListener(listener_open);
			// The first row hides its separator line.
			if (i == 0) {
				layout.findViewById(R.id.line).setVisibility(View.GONE);
			}

			// The code is shown without its first two characters.
			StockView.showText(R.id.stock, G.TextColor, hs.Name + " " + hs.Code.substring(2), layout);
			// Weight is price times all shares over asset: price 10 with 500 free shares and asset
			// 100000 shows 5%.
			StockView.showText(R.id.position, G.TextColor, (int) ((hs.Price * (hs.Free + hs.Freeze + hs.Income)) / account.Asset * 100) + "%", layout);

			TextView tv_sell = (TextView) layout.findViewById(R.id.sell);
			// With no free shares the button is hidden, but INVISIBLE keeps its space in the row.
			if (hs.Free == 0) {
				tv_sell.setVisibility(View.INVISIBLE);
			} else {
				boolean suspend = false;
				// Flagged only when a day limit is set, the code appears in mStockLimit and the
				// weight reaches the limit: weight 0.35 against limit 0.3 is flagged.
				if (mDaysLimit > 0 && mStockLimit.indexOf(hs.Code) >= 0) {
					suspend = (hs.Price * (hs.Free + hs.Freeze + hs.Income) / account.Asset) >= mPositionLimit;
				}
				tv_sell.setTextColor(suspend ? G.AmountColor : G.TextColor);
				tv_sell.setText(suspend ? "平仓" : "卖出");
				// Fields are comma-joined so the click handler can split them back into code,
				// name, free and price.
				tv_sell.setTag(suspend ? "$" + hs.Code + "," + hs.Name + "," + hs.Free + "," + StockData.formatPrice(hs.Price, 3, 8).trim() : hs.Code);
				tv_sell.setOnClickListener(listener_sell);
			}
			StockView.showText(R.id.kygf, G.TextColor, hs.Free + "", layout);
			StockView.showText(R.id.djzt, G.TextColor, hs.Freeze + "/" + hs.Income, layout);

			int amount = hs.Free + hs.Freeze + hs.Income;
			int color  = hs.Price > hs.Cost ? G.UpColor : (hs.Price < hs.Cost ? G.DownColor : G.TextColor);
			// With no shares left, cost and per-share values show "---" and the float column shows
			// the negated Cost.
			if (amount == 0) {
				StockView.showText(R.id.cbj, G.TextColor, "---", layout);
				StockView.showPrice(R.id.dqj, hs.Price, hs.Price, 2, layout);
				StockView.showText(R.id.mgyk, G.TextColor, "---", layout);
				StockView.showText(R.id.fdyk, color, Mnjy.strMoney(-hs.Cost), layout);
			} else {
				StockView.showPrice(R.id.cbj, hs.Cost, hs.Cost, 2, layout);
				StockView.showPrice(R.id.dqj, hs.Price, hs.Cost, 2, layout);
				StockView.showText(R.id.mgyk, color, StockData.formatPrice(hs.Price - hs.Cost, 2, 8).trim(), layout);
				StockView.showText(R.id.fdyk, color, Mnjy.strMoney((hs.Price - hs.Cost) * amount), layout);
			}

			ll.addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	void hasSuspend(final MnjyData.Account account) {
		String stocks = "";
		for (int i = 0; i < account.Stocks.length; i++) {
			MnjyData.HoldStock hs = account.Stocks[i];
			// Gives "" for an account with no stocks.
			stocks += ((i == 0 ? "" : ",") + hs.Code);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "hasSuspend");
		params.put("stock", stocks);
		// Posts action hasSuspend with the joined codes; the callback receives the response text.
		DataRequest.callHttp("http://www.stockhost.example/stockrisk/mnjy.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				try {
					JSONObject jo = new JSONObject((String) args);
					mPositionLimit = jo.getDouble("poslmt");
					mDaysLimit     = jo.getInt("day");
					JSONArray  ja  = jo.getJSONArray("stock");
					// Reset before rebuilding so codes from an earlier reply do not linger.
					mStockLimit = "";
					for (int i = 0; i < ja.length(); i++) {
						mStockLimit += ((i == 0 ? "" : ",") + ja.getString(i));
					}
					// Rows are rebuilt through mWaitDialog.callback so the new limits take effect.
					mWaitDialog.callback(new Util.Callback() {
						@Override
						public Object onCallback(Object args) {
							showPosition(account);
							return null;
						}
					}, null);
				} catch (Exception e) {}
				return null;
			}
		});
	}
}
