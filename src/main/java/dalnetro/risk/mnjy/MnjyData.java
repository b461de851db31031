/*
 * Keeps one set of static, process-wide data for simulated trading accounts and refreshes it from
 * a server. getAccounts posts the user session and passes the reply to the wait dialog's callback.
 * That callback parses the JSON into Account and HoldStock objects and then calls calcTotal, which
 * sums the totals and stamps DataTimestamp. DataStatus and DataTimestamp decide whether a call
 * reuses the cache, fetches all accounts, or refreshes only the first account after a trade.
 * enterActivity uses the time of day to either wipe the data through clearAccount or only mark it
 * stale.
 */
package dalnetro.risk.mnjy;

import java.util.Calendar;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MnjyData {

	/**
	 * Figures read by getSummary from one named JSON object with the keys rate, high, low, capital
	 * and order.
	 */
	public static class Summary {
		public float Rate = 0;
		public float High = 0;
		public float Low = 0;
		public float Capital = 0;
		public int Order = 0;
	}
	/**
	 * One held position, with share counts in three buckets; each parse prices all three buckets
	 * into the account's Market.
	 */
	public static class HoldStock {
		public String Code = "";
		public String Name = "";
		public int Free = 0;
		public int Freeze = 0;
		public int Income = 0;
		public float Cost = 0;
		public float Price = 0;
	}
	/**
	 * One account; a full fetch reuses the instance with the same ID, so fields missing from a
	 * reply keep their earlier values.
	 */
	public static class Account {
		public String ID = null;
		public String TutorID = null;
		public String TutorName = null;
		public float CapitalInit = 0;
		public float CapitalFree = 0;
		public float CapitalFreeze = 0;
		public float Market = 0;
		public float Asset = 0;
		public float[] Rates = null;
		public int RDay = 0;
		public HoldStock[] Stocks = null;
		public String OrderID = null;
		public int StartDate = 0;
		public int OverDate = 0;
		public float Reward = 0;
		public int Satisfy = 0;
	}
	
	/**
	 * Set to -1 just before a full request and back to 0 if parsing that reply throws, so the next
	 * call fetches again.
	 */
	public static int DataStatus = 0; //-1:正在获取数据 1: 已获取数据 0: 未获取数据
	/**
	 * Set by calcTotal after each successful parse; zero means the cached data must not be reused,
	 * and enterActivity zeroes it to force a refetch.
	 */
	public static long DataTimestamp = 0;
	/**
	 * Time of the last full reply that carried a "type" key; enterActivity compares it with the
	 * 15:30 mark.
	 */
	public static long DataAllTime = 0;
	/**
	 * For example, three accounts give -2; when a reply has one account, a negative value is reset
	 * to 0.
	 */
	public static int Type = 0; //多个账户时为 1-账户数
	public static int Style = 0;
	public static int CreateDate = 0;
	public static float ARM = 0;
	public static float[] Rates = null;
	public static int RDay = 0;
	public static Summary S5 = null;
	public static Summary S20 = null;
	public static Summary S60 = null;
	/**
	 * Never null: starts empty, and each full fetch replaces it with a new array.
	 */
	public static Account[] Accounts = new Account[0];
	public static float CapitalInit = 0;
	public static float Asset = 0;
	public static float Market = 0;
	public static int Risk = 0;
	public static int OrderReward = 0;
	public static int OrderBonus = 0;
	public static int OrderSatisfy = 0;
	public static float GainRatio = 0;
	public static float GainRate = 0;
	
	/**
	 * Returns null when the key is absent; if the object exists but lacks a field, the JSON getter
	 * throws instead.
	 */
	public static Summary getSummary(JSONObject jo, String name) throws Exception {
		Summary smy = null;
		if (jo.has(name)) {
			JSONObject s = jo.getJSONObject(name);
			smy = new Summary();
			smy.Rate = (float)s.getDouble("rate");
			smy.High = (float)s.getDouble("high");
			smy.Low = (float)s.getDouble("low");
			smy.Capital = (float)s.getDouble("capital");
			smy.Order = s.getInt("order");
		}
		return smy;
	}

	/**
	 * Returns null when there is no "rates" array; each entry is narrowed from double to float.
	 */
	public static float[] getRates(JSONObject jo) throws Exception {
		float[] Rates = null;
		if (jo.has("rates")) {
			JSONArray a = jo.getJSONArray("rates");
			Rates = new float[a.length()];
			for (int i = 0; i < Rates.length; i++) {
				Rates[i] = (float)a.getDouble(i);
			}
		}
		return Rates;
	}

	/**
	 * Returns 8-character codes with a listed prefix unchanged. A 6-character code gets the
	 * two-character prefix at the same index, so "600000" matches "60" and becomes "11600000", and
	 * "300001" becomes "21300001".
	 */
	public static String validStock(String code) {
		String[] prefix8 = {"1160","2100","2130"};
		String[] prefix6 = {"60","00","30"};
		String[] prefix2 = {"11","21","21"};
		if (code != null) {
			if (code.length() == 8) {
				for (int i = 0; i < prefix8.length; i++) {
					if (code.startsWith(prefix8[i])) {
						return code;
					}
				}
			}
			if (code.length() == 6) {
				for (int i = 0; i < prefix6.length; i++) {
					if (code.startsWith(prefix6[i])) {
						code = prefix2[i] + code;
						return code;
					}
				}
			}
			// Any other length or prefix ends here, so the result is null for those and for a null
			// input.
			code = null;
		}
		return code;
	}

	/**
	 * The lock covers only the checks and the request setup; the reply callbacks run later,
	 * outside it. A trade call made after data is loaded refreshes only the first account.
	 */
	public synchronized static void getAccounts(
			final WaitDialog wd, 
			final Util.Callback callback,
			final String tip,
			boolean trade) {

		// While a full request is in flight, callers are answered only if earlier data exists;
		// otherwise they return with no callback at all.
		if (DataStatus < 0) {
			if (DataTimestamp > 0) {
				callback.onCallback(null);
			}
			return;
		}
		// Loaded data with a live timestamp is reused for non-trade calls.
		if (DataStatus > 0 && DataTimestamp > 0 && !trade) {
			callback.onCallback(null);
			return;
		}
		if (tip != null) {
			wd.show(tip);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		if (trade && DataStatus > 0) {
			params.put("action", "getAccount");
			params.put("session", G.UserSession);
			DataRequest.callHttp(
					"https://www.server.example/stockrisk/mnjy.jsp", 
					params, 
					new Util.Callback() {
						@Override
						public Object onCallback(final Object args) {
							if (tip != null) {
								wd.close();
							}
							wd.callback(
									new Util.Callback() {
										@Override
										public Object onCallback(Object args) {
											try {
												JSONObject jo = new JSONObject((String)args);
												// Creates the first account if none has been loaded
												// yet, so the index below is valid.
												if (MnjyData.Accounts.length == 0) {
													MnjyData.Accounts = new Account[1];
													MnjyData.Accounts[0] = new Account();
												}
												Account account = MnjyData.Accounts[0];
												account.ID = jo.getString("id");
												account.CapitalInit = (float)jo.getDouble("init");
												account.CapitalFree = (float)jo.getDouble("free");
												account.CapitalFreeze = (float)jo.getDouble("freeze");
												JSONArray sa = jo.getJSONArray("stocks");
												account.Stocks = new HoldStock[sa.length()];
												account.Market = 0;
												for (int j = 0; j < account.Stocks.length; j++) {
													JSONObject so = sa.getJSONObject(j);
													account.Stocks[j] = new HoldStock();
													account.Stocks[j].Code = so.getString("code");
													account.Stocks[j].Name = so.getString("name");
													account.Stocks[j].Free = so.getInt("free");
													account.Stocks[j].Freeze = so.getInt("freeze");
													account.Stocks[j].Income = so.getInt("income");
													account.Stocks[j].Cost = (float)so.getDouble("cost");
													account.Stocks[j].Price = (float)so.getDouble("price");
													// For example, price 10.5 with 100 free, 0 frozen
													// and 200 income shares adds 3150 to Market.
													account.Market += account.Stocks[j].Price*
															(account.Stocks[j].Free+
															account.Stocks[j].Freeze+
															account.Stocks[j].Income);
												}
												account.Asset = account.Market+account.CapitalFree+account.CapitalFreeze;
												// Updates the totals and timestamp; DataStatus is
												// not changed on this path.
												MnjyData.calcTotal();
												
												callback.onCallback(null);
												
											} catch (Exception e) {
											}
											return null;
										}
									},
									args);
							return null;
						}
					});
		} else {
			// Reached on the first load (status 0) or when the timestamp was zeroed; only the
			// first load asks for type 1, which adds summaries and rates.
			final int type = (DataStatus == 0) ? 1 : 0;
			// Marks the request in flight so concurrent calls return early at the first check.
			DataStatus = -1;
			params.put("action", "getAccounts");
			params.put("session", G.UserSession);
			params.put("type", ""+type);
			DataRequest.callHttp(
					"https://www.server.example/stockrisk/mnjy.jsp", 
					params, 
					new Util.Callback() {
						@Override
						public Object onCallback(final Object args) {
							if (tip != null) {
								wd.close();
							}
							wd.callback(
									new Util.Callback() {
										@Override
										public Object onCallback(Object args) {
											try {
												JSONObject jo = new JSONObject((String)args);
												if (jo.has("type")) {
													MnjyData.Type = jo.getInt("type");
													MnjyData.DataAllTime = System.currentTimeMillis();
												}
												if (jo.has("style")) {
													MnjyData.Style = jo.getInt("style");
												}
												if (jo.has("date")) {
													MnjyData.CreateDate = jo.getInt("date");
												}
												if (jo.has("arm")) {
													MnjyData.ARM = (float) jo.getDouble("arm");
												}
												if (type == 1) {
													MnjyData.S5 = getSummary(jo, "s5");
													MnjyData.S20 = getSummary(jo, "s20");
													MnjyData.S60 = getSummary(jo, "s60");
													MnjyData.Rates = getRates(jo);
													MnjyData.RDay = jo.optInt("rday");
												}
												JSONArray a = jo.getJSONArray("accounts");
												Account[] accounts = new Account[a.length()];
												for (int i = 0; i < accounts.length; i++) {
													JSONObject o = a.getJSONObject(i);
													Account account = null;
													// Matches by ID against the current array so that
													// tutor fields, and rates on a type 0 reply, carry
													// over to the new array.
													for (int j = 0; j < Accounts.length; j++) {
														if (Accounts[j].ID.equals(o.getString("id"))) {
															account = Accounts[j];
															break;
														}
													}
													if (account == null) {
														account = new Account();
													}
													account.ID = o.getString("id");
													// Tutor and order fields are written only when the
													// account object has "tid".
													if (o.has("tid")) {
														account.TutorID = o.getString("tid");
														account.TutorName = o.optString("tname");
														account.OrderID = o.optString("order");
														account.StartDate = o.optInt("start");
														account.OverDate = o.optInt("over");
														account.Reward = (float)o.optDouble("reward", 0);
														account.Satisfy = o.optInt("satisfy");
													}
													if (type == 1) {
														account.Rates = getRates(o);
														account.RDay = o.optInt("rday");
													}
													account.CapitalInit = (float)o.getDouble("init");
													account.CapitalFree = (float)o.getDouble("free");
													account.CapitalFreeze = (float)o.getDouble("freeze");
													JSONArray sa = o.getJSONArray("stocks");
													account.Stocks = new HoldStock[sa.length()];
													account.Market = 0;
													for (int j = 0; j < account.Stocks.length; j++) {
														JSONObject so = sa.getJSONObject(j);
														account.Stocks[j] = new HoldStock();
														account.Stocks[j].Code = so.getString("code");
														account.Stocks[j].Name = so.getString("name");
														account.Stocks[j].Free = so.getInt("free");
														account.Stocks[j].Freeze = so.getInt("freeze");
														account.Stocks[j].Income = so.getInt("income");
														account.Stocks[j].Cost = (float)so.getDouble("cost");
														account.Stocks[j].Price = (float)so.getDouble("price");
														account.Market += account.Stocks[j].Price*
																(account.Stocks[j].Free+
																 account.Stocks[j].Freeze+
																 account.Stocks[j].Income);
													}
													account.Asset = account.Market+account.CapitalFree+account.CapitalFreeze;
													// A holding account without a start date gets
													// today's date as yyyymmdd; Calendar months start at
													// 0, hence the +1.
													if(account.Stocks.length > 0 && account.StartDate == 0) {
														Calendar c = Calendar.getInstance();
														int yy = c.get(Calendar.YEAR);
														int mm = c.get(Calendar.MONTH) + 1;
														int dd = c.get(Calendar.DATE);
														account.StartDate = yy * 10000 + mm * 100 + dd;
													}
													accounts[i] = account;
												}
												// Accounts missing from this reply are dropped.
												MnjyData.Accounts = accounts;
												if(accounts.length > 1) {
													MnjyData.Type = 1 - accounts.length;
												} else 	if (MnjyData.Type < 0) {
													MnjyData.Type = 0;
												}
												if (jo.has("attr")) {
													jo = jo.getJSONObject("attr");
													MnjyData.Risk = jo.optInt("risk");
													MnjyData.OrderReward = jo.optInt("reward");
													MnjyData.OrderSatisfy = jo.optInt("satisfy");
													MnjyData.OrderBonus = (int)jo.optDouble("bonus", 0);
													int gcount = jo.optInt("gcount", 0);
													int lcount = jo.optInt("lcount", 0);
													// For example, 3 gains and 1 loss give 0.75; with no
													// counts the ratio is 0 rather than a division by
													// zero.
													MnjyData.GainRatio = (gcount+lcount > 0) ? (float)gcount/(gcount+lcount) : 0;
													MnjyData.GainRate = (float) jo.optDouble("grate", 0);
												}
												MnjyData.calcTotal();
												// Set only after the whole reply parsed, just before
												// the caller is notified.
												MnjyData.DataStatus = 1;
												
												callback.onCallback(null);
												
											} catch (Exception e) {
												// The caller's callback is not invoked on a parse
												// failure.
												MnjyData.DataStatus = 0;
											}
											return null;
										}
									},
									args);
							return null;
						}
					});
		}
	}

	/**
	 * Asset is rebuilt from each account's parts instead of read from account.Asset; the formula
	 * is the same.
	 */
	static void calcTotal() {
		CapitalInit = 0;
		Asset = 0;
		Market = 0;
		for (int i = 0; i < Accounts.length; i++) {
			CapitalInit += Accounts[i].CapitalInit;
			Asset += Accounts[i].Market + Accounts[i].CapitalFree + Accounts[i].CapitalFreeze;
			Market += Accounts[i].Market;
		}
		DataTimestamp = System.currentTimeMillis();
	}
	
	/**
	 * Style, ARM, Risk, the Order and Gain fields and DataAllTime keep their values.
	 */
	public static void clearAccount() {
		DataStatus = 0;
		DataTimestamp = 0;
		Type = 0;
		CreateDate = 0;
		Rates = null;
		RDay = 0;
		S5 = null;
		S20 = null;
		S60 = null;
		Accounts = new Account[0];
		CapitalInit = 0;
		Asset = 0;
		Market = 0;
	}

	/**
	 * Acts only on loaded data: it either clears everything or zeroes DataTimestamp so the next
	 * getAccounts call refetches while the accounts stay in place.
	 */
	public static void enterActivity() {
		if (DataStatus > 0) {
			boolean clear = false;
			long t = System.currentTimeMillis();
			long t1530 = Util.getTimestamp(15, 30);
			long t9 = Util.getTimestamp(9, 0);
			if (t > t1530) {/*下午3点半已后*/
				if (DataAllTime > t1530) {
					return;/*下午3点半以后获取的数据不清除*/
				} else {
					clear = true;
				}
			} else if (DataAllTime <= t1530-86400000) {/*3点半已前，前一天15点半以前拉取的数据清除*/
				clear = true;
			} else if (t < t9) {/*九点以前 不处理*/
				return;
			}
			if (clear) {
				clearAccount();
			} else if (DataTimestamp < t9 || t-DataTimestamp > 1800000) {/*9点以前或30分钟以后可以再重新拉取数据*/
				DataTimestamp = 0;
			}
		}
	}
}
