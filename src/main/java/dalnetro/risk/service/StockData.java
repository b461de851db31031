/*
 * Keeps a watch list of quote records, stored as a JSON array in the app's shared preferences,
 * plus one current record that may sit outside that list, and refreshes their prices by polling a
 * quote service. loadData must run before the list is used. addStock, delStock and resetStockList
 * change the list and save it; add and delete also send the code list to a profile endpoint.
 * loadPrice is meant to be called again and again: it throttles itself with static timestamps and
 * an adaptive interval, fills each record from the reply, broadcasts "stock", and fetches signals
 * once SignalTimeout seconds have passed. Static helpers turn prices, percentages, volumes, times
 * and dates into fixed-width strings, and getHS300 caches a close series for code 10000300.
 */
package dalnetro.risk.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.tools.Util;

import org.json.JSONArray;

public class StockData {
	public String Code = "";
	public String Name = "";
	public int Day = 0;
	public int Time = 0;
	public float Price = 0;
	public float Open = 0;
	public float Close = 0;
	public float High = 0;
	public float Low = 0;
	public int Amount = 0;
	public double Money = 0;
	/**
	 * Ten entries each, filled from the price reply only for codes whose second character is not
	 * '0'.
	 */
	public float[] Buy = new float[10];
	public float[] Sell = new float[10];
	public ArrayList<DayItem> DayLine = new ArrayList<DayItem>();
	public ArrayList<DayItem> DayTick = new ArrayList<DayItem>();
	public ArrayList<KItem> KdLine = new ArrayList<KItem>();
	/**
	 * Set to null, together with the K and day lists, when the price reply reports a new Day.
	 */
	public SigItem[] SigLine = null;
	public int SigLineTime = 0;
	/**
	 * Number of decimals used for this record's prices, from dotPrice.
	 */
	public int Dot = 2;
	public static int PriceLen = 6;
	public int Signal = 0;

	/**
	 * Every access goes through synchronized on this list itself.
	 */
	private static ArrayList<StockData> StockList = new ArrayList<StockData>();
	/**
	 * Can point to a record that is not in StockList; loadPrice still includes and updates it.
	 */
	static StockData StockCur = null;
	static int MaxLoadTimeout = 30;
	static int MinLoadTimeout = 5;
	static int LazyLoadTimeout = 300;
	/**
	 * Seconds between price polls: it starts at MinLoadTimeout and grows by it after each
	 * unchanged reply, up to MaxLoadTimeout, or LazyLoadTimeout once PriceTime passes 145900.
	 */
	static int LoadTimeout = MinLoadTimeout;
	static boolean Loading = false;
	static int PriceTime = 0;
	/**
	 * Epoch seconds of the last price reply. A value of -1 marks a list change: the reply in
	 * flight is discarded and the next call polls at once.
	 */
	static int LoadTimestamp = 0;
	static int SignalTimeout = 3600;
	static int SignalTimestamp = 0;
	/**
	 * Closes in order, with the day of the final entry (six digits) in the last slot.
	 */
	public static float[] HS300Data = null;
	public static boolean HS300Dirty = false;
	private static boolean HS300Doing = false;
	private static long HS300Time = 0;

	public static class DayItem {
		public int time = 0;
		public float price = 0;
		public int amount = 0;
	};

	public static class KItem implements Cloneable {
		public int day = 0;
		public float close = 0;
		public float open = 0;
		public float high = 0;
		public float low = 0;
		public int amount = 0;
		public float last = 0;

		@Override
		public KItem clone() {
			KItem item = null;
			try {
				item = (KItem) super.clone();
			} catch (Exception e) {
				item = new KItem();
			}
			return (item);
		}
	}

	public static class SigItem {
		public int day = 0;
		public int signal = 0;
		public float close = 0;
		public float last = 0;
	}

	public StockData(String code, String name) {
		this.Code = code;
		this.Name = name;
		this.Dot = dotPrice(code);
	}

	/**
	 * Skips the first two characters and returns 3 when the rest starts with any listed prefix,
	 * otherwise 2. For example, "20150001" leaves "150001", which starts with "15", so the result
	 * is 3. A code shorter than two characters throws.
	 */
	public static int dotPrice(String code) {
		int dot = 2;
		String ssc = code.substring(2);
		String[] dotssc = { "204", "301", "15", "16", "18", "5", "900" };
		for (int i = 0; i < dotssc.length; i++) {
			if (ssc.indexOf(dotssc[i]) == 0) {
				dot = 3;
				break;
			}
		}
		return dot;
	}

	/**
	 * Rounds to dot decimals, pads with zeros, then right-aligns to len characters. For example,
	 * 3.14159 with dot 2 and len 6 rounds to 3.14 and becomes "  3.14"; 7 becomes "7.0" and then
	 * "7.00".
	 */
	public static String formatPrice(float f, int dot, int len) {
		int sc = 1;
		String s = "";
		int pos = 0;
		for (int i = 0; i < dot; i++)
			sc *= 10;
		f = (float) (Math.round((double) f * sc) / (double) sc);
		s = new DecimalFormat("############.####").format(f);
		pos = s.indexOf(".");
		// The pattern has no required integer digit, so 0.5 formats as ".5"; a leading zero is
		// added here.
		if (pos == 0) {
			s = '0' + s;
			pos = 1;
		} else if (pos < 0 && dot > 0) {
			s += ".0";
			pos = s.length() - 2;
		}
		sc = s.length() - pos - 1;
		for (int i = sc; i < dot; i++) {
			s += "0";
		}
		if (dot > 0) {
			s = s.substring(0, pos + 1 + dot);
		} else if (pos >= 0) {
			s = s.substring(0, pos);
		}
		if (s.length() < len) {
			for (int i = len - s.length(); i > 0; i--) {
				s = " " + s;
			}
		}
		// Longer strings are cut on the right to len. A trailing point left by the cut is replaced
		// by a leading space.
		if (len > 0) {
			s = s.substring(0, len);
			if (s.charAt(len - 1) == '.') {
				s = " " + s.substring(0, len - 1);
			}
		}
		return (s);
	}

	/**
	 * Absolute percent change of f1 against base f2 with two decimals in len-1 characters plus
	 * '%'. For example, 11 against 10 with len 7 gives " 10.00%". A base below 0.001, including
	 * zero or negative, gives an empty string.
	 */
	public static String formatRate(float f1, float f2, int len) {
		String s = "";
		float f = 0;
		if (f2 < 0.001) {
			;
		} else {
			f = (float) Math.abs((f1 - f2) * 100 / f2);
			s = formatPrice(f, 2, len - 1);
			s += '%';
		}
		return (s);
	}

	/**
	 * Same as formatRate but keeps the sign, so 9 against 10 gives a negative percentage.
	 */
	public static String formatRateEx(float f1, float f2, int len) {
		String s = "";
		float f = 0;
		if (f2 < 0.001) {
			;
		} else {
			f = (float) ((f1 - f2) * 100 / f2);
			s = formatPrice(f, 2, len - 1);
			s += '%';
		}
		return (s);
	}

	/**
	 * Values under a million are padded to six characters. Larger ones are scaled to units of
	 * 10,000 (万) or 100,000,000 (亿), cut to four characters, and the fraction is dropped when the
	 * point falls at index 3. For example, 12,345,678 gives "1234万", and 2,500,000 gives "250."
	 * and then " 250万".
	 */
	public static String formatAmount(long l) {
		String s = "";
		if (l < 1000000) {
			s = "" + l;
			for (int i = s.length(); i < 6; i++)
				s = " " + s;
		} else if (l < 100000000) {
			s = formatPrice((float) (l / 10000.0), 2, 8).trim();
			s = s.substring(0, 4);
			int i = s.indexOf('.');
			if (i >= 3) {
				s = s.substring(0, 3);
			}
			for (i = s.length(); i < 4; i++)
				s = " " + s;
			s += '\u4E07';
		} else {
			s = formatPrice((float) (l / 10000.0 / 10000.0), 2, 8).trim();
			s = s.substring(0, 4);
			int i = s.indexOf('.');
			if (i >= 3) {
				s = s.substring(0, 3);
			}
			for (i = s.length(); i < 4; i++)
				s = " " + s;
			s += '\u4EBF';
		}
		return (s);
	}

	public static boolean notZero(float f) {
		return (f >= 0.0001 || f <= -0.0001);
	}

	/**
	 * Reads an HHMMSS integer; 93005 gives "09:30:05".
	 */
	public static String formatTime(int n) {
		String s = "";
		int i = n / 10000;
		s += (i >= 10) ? "" : "0";
		s += i + ":";
		i = (n % 10000) / 100;
		s += (i >= 10) ? "" : "0";
		s += i + ":";
		i = n % 100;
		s += (i >= 10) ? "" : "0";
		s += i;
		return (s);
	}

	/**
	 * Keeps the last six digits of a YYYYMMDD integer and prints them as YY-MM-DD.
	 */
	public static String formatDate(int n) {
		String s = "";
		int i = n % 1000000;
		int j = i / 10000;
		s += (j >= 10) ? "" : "0";
		s += j + "-";
		j = (i % 10000) / 100;
		s += (j >= 10) ? "" : "0";
		s += j + "-";
		j = i % 100;
		s += (j >= 10) ? "" : "0";
		s += j;
		return (s);
	}

	/**
	 * Each stored entry is [code, name, day, time, price, close, signal]. A parse error keeps the
	 * entries read so far. An empty result is replaced by two default indices.
	 */
	public static void loadData(Context context) {
		String s = context.getSharedPreferences(context.getPackageName(), 0).getString("StockData", "[]");

		synchronized (StockList) {
			StockList.clear();
			JSONArray ja;
			try {
				ja = new JSONArray(s);
				for (int i = 0; i < ja.length(); i++) {
					JSONArray jarr = ja.getJSONArray(i);
					StockData sd = new StockData(jarr.getString(0), jarr.getString(1));
					sd.Day = jarr.getInt(2);
					sd.Time = jarr.getInt(3);
					sd.Price = (float) jarr.getDouble(4);
					sd.Close = (float) jarr.getDouble(5);
					sd.Signal = jarr.getInt(6);
					StockList.add(sd);
				}
			} catch (Exception e) {
			}

			if (StockList.size() == 0) {
				StockList.add(new StockData("10000001", "上证指数"));
				StockList.add(new StockData("20399001", "深证成指"));
			}
		}

		// Clearing the timestamps makes the next loadPrice and signal fetch run at once.
		LoadTimeout = MinLoadTimeout;
		Loading = false;
		PriceTime = 0;
		LoadTimestamp = 0;
		SignalTimestamp = 0;
	}

	/**
	 * Writes entries in the same field order that loadData reads; commit writes synchronously.
	 */
	public static void saveData(Context context) {
		String s = "[";
		synchronized (StockList) {
			for (int i = 0; i < StockList.size(); i++) {
				StockData sd = StockList.get(i);
				s += (i == 0) ? "" : ",";
				s += "[\"" + sd.Code + "\",\"" + sd.Name + "\"";
				s += "," + sd.Day + "," + sd.Time;
				s += "," + sd.Price + "," + sd.Close + "," + sd.Signal + "]";
			}
		}
		s += "]";

		SharedPreferences.Editor Pref = context.getSharedPreferences(context.getPackageName(), 0).edit();
		Pref.putString("StockData", s);
		Pref.commit();
	}

	/**
	 * A null code clears the current record. An unknown code gets a fresh record that is not added
	 * to the list, and the timestamps are set to -1 so its prices load on the next poll.
	 */
	public static StockData setStockCur(String code, String name) {
		StockData sd = null;
		synchronized (StockList) {
			if (code == null) {
				StockCur = null;
				return (null);
			}
			for (int i = 0; i < StockList.size(); i++) {
				StockData sd1 = StockList.get(i);
				if (sd1.Code.equals(code)) {
					sd = sd1;
					break;
				}
			}
			if (sd == null) {
				sd = new StockData(code, name);
				LoadTimestamp = -1;
				SignalTimestamp = -1;
			}
			StockCur = sd;
		}
		return (sd);
	}

	public static StockData getStockCur() {
		return (StockCur);
	}

	public static StockData getStock(int n) {
		StockData sd = null;
		synchronized (StockList) {
			if (n >= StockList.size())
				sd = null;
			else
				sd = StockList.get(n);
		}
		return (sd);
	}

	public static StockData getStock(String code) {
		StockData sd = null;
		synchronized (StockList) {
			for (int i = 0; i < StockList.size(); i++) {
				sd = StockList.get(i);
				if (sd.Code.equals(code))
					return (sd);
			}
			sd = null;
		}
		return (sd);
	}

	/**
	 * StockData does not override equals, so remove matches this exact instance only.
	 */
	public static void delStock(Context context, StockData sd) {
		boolean chg = false;
		synchronized (StockList) {
			chg = StockList.remove(sd);
		}
		if (chg) {
			saveData(context);
			updateMyStock();
		}
	}

	/**
	 * New records go to the front. A record that is already present changes nothing and triggers
	 * no save or upload.
	 */
	public static void addStock(Context context, StockData sd) {
		boolean chg = false;
		synchronized (StockList) {
			if (!StockList.contains(sd)) {
				StockList.add(0, sd);
				chg = true;
				LoadTimestamp = -1;
				SignalTimestamp = -1;
			}
		}
		if (chg) {
			saveData(context);
			updateMyStock();
		}
	}

	/**
	 * Rebuilds the list in the order of a comma-separated code string. Existing records are reused
	 * with their data. Unknown codes of exactly eight characters become new records with an empty
	 * name, and other codes are dropped. If nothing is left, the two default indices are restored.
	 * Only saves; does not upload.
	 */
	public static void resetStockList(Context context, String stock) {
		String[] stocks = null;
		ArrayList<StockData> stks = new ArrayList<StockData>();

		synchronized (StockList) {
			stocks = stock.split(",");
			for (int i = 0; i < stocks.length; i++) {
				String code = stocks[i].trim();
				for (int j = 0; j < StockList.size(); j++) {
					StockData sd = StockList.get(j);
					if (code.equals(sd.Code)) {
						code = null;
						stks.add(sd);
						break;
					}
				}
				if (code != null && code.length() == 8) {
					stks.add(new StockData(code, ""));
					LoadTimestamp = -1;
					SignalTimestamp = -1;
				}
			}
			StockList.clear();
			for (int i = 0; i < stks.size(); i++) {
				StockList.add(stks.get(i));
			}

			if (StockList.size() == 0) {
				StockList.add(new StockData("10000001", "上证指数"));
				StockList.add(new StockData("20399001", "深证成指"));
			}
		}

		saveData(context);
	}

	public static int countStock() {
		int l = 0;
		synchronized (StockList) {
			l = StockList.size();
		}
		return (l);
	}

	/**
	 * Joins the list codes with commas. With cur set, the current record's code is appended when
	 * it does not already occur in that string.
	 */
	public static String getMyStocks(boolean cur) {
		synchronized (StockList) {
			String code = "";
			for (int i = 0; i < StockList.size(); i++) {
				StockData sd = StockList.get(i);
				code += ((i == 0) ? "" : ",") + sd.Code;
			}
			if (cur && StockCur != null && code.indexOf(StockCur.Code) < 0) {
				code += ((code.length() == 0) ? "" : ",") + StockCur.Code;
			}
			return (code);
		}
	}

	/**
	 * Sends the current list to the profile endpoint with the session; no callback handles the
	 * reply.
	 */
	private static void updateMyStock() {
		String stks = getMyStocks(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "setStock");
		params.put("session", G.UserSession);
		params.put("stock", stks);
		DataRequest.callHttp("http://www.stockserver.example/stockrisk/profile.jsp", params, null);
	}

	/**
	 * Skips the call while a request is in flight or before LoadTimeout seconds have passed. In
	 * lazy mode, outside the 9:00 to 15:30 window, it also waits 3600 seconds.
	 */
	public static void loadPrice(final Context context) {
		if (Loading)
			return;
		long t = System.currentTimeMillis();
		if (t / 1000 - LoadTimestamp < LoadTimeout) {
			return;
		}
		if (LoadTimeout == LazyLoadTimeout) {
			long t1530 = Util.getTimestamp(15, 30);
			long t9 = Util.getTimestamp(9, 0);
			if (t > t1530 || t < t9) {
				if (t / 1000 - LoadTimestamp < 3600)
					return;
			}
		}

		String stocks = getMyStocks(true);
		// Turns the -1 marker into 0 before the request. A change made during the request sets it
		// back to -1, which the callback then detects.
		if (LoadTimestamp < 0)
			LoadTimestamp = 0;
		Loading = true;
		DataRequest.callHQ("getPriceListEx", new Object[] { stocks, 1 },
				new Util.Callback() {
					@Override
					public Object onCallback(Object data) {
						Loading = false;
						if (LoadTimestamp < 0) {
							LoadTimestamp = 0;
							return (null);
						}
						else
							LoadTimestamp = (int) (System.currentTimeMillis() / 1000);
						int time = 0;

						try {
							String s = (String) data;
							JSONArray ja = new JSONArray(s);
							for (int i = 0; i < ja.length(); i++) {
								JSONArray jarr = ja.getJSONArray(i);
								String code = jarr.getString(0);
								StockData sd = getStock(code);
								if (sd == null) {
									if (StockCur != null
											&& StockCur.Code.equals(code))
										sd = StockCur;
									else
										continue;
								}
								// Reply columns: 0 code, 1 close, 2 open, 3 price, 4 high, 5 low,
								// 6 and 7 bid/ask arrays, 8 amount, 9 money, 13 name, 14 day, 15
								// time. A new day makes the intraday and K data stale.
								if (sd.Day != jarr.getInt(14)) {
									synchronized (sd.DayLine) {
										sd.DayLine.clear();
										sd.DayTick.clear();
									}
									synchronized (sd.KdLine) {
										sd.KdLine.clear();
										sd.SigLine = null;
									}
								}
								sd.Price = (float) jarr.getDouble(3);
								sd.Close = (float) jarr.getDouble(1);
								sd.Time = jarr.getInt(15);
								sd.Day = jarr.getInt(14);
								sd.Open = (float) jarr.getDouble(2);
								sd.High = (float) jarr.getDouble(4);
								sd.Low = (float) jarr.getDouble(5);
								sd.Amount = jarr.getInt(8);
								sd.Money = jarr.getDouble(9);
								String name = jarr.getString(13);
								sd.Name = name;
								if (sd.Code.charAt(1) != '0') {
									JSONArray buy = jarr.getJSONArray(6);
									for (int j = 0; j < buy.length()
											&& j < sd.Buy.length; j++)
										sd.Buy[j] = (float) buy.getDouble(j);
									JSONArray sell = jarr.getJSONArray(7);
									for (int j = 0; j < sell.length()
											&& j < sd.Sell.length; j++)
										sd.Sell[j] = (float) sell.getDouble(j);
								}
								if (sd.Time > time) {
									time = sd.Time;
								}
							}
						} catch (Exception e) {
							// A malformed reply resets the interval and skips both the broadcast
							// and the signal fetch.
							LoadTimeout = MinLoadTimeout;
							return (null);
						}
						// Backoff: while the newest time stays unchanged, the interval goes 5, 10,
						// 15 and so on up to 30 seconds, or up to 300 after 14:59:00. Any new time
						// resets it to 5 and notifies listeners.
						if (time != PriceTime) {
							PriceTime = time;
							LoadTimeout = MinLoadTimeout;
							G.sendBroadcast(context, "stock");
						} else {
							LoadTimeout += MinLoadTimeout;
							int timeout = (PriceTime > 145900) ? LazyLoadTimeout
									: MaxLoadTimeout;
							if (LoadTimeout > timeout)
								LoadTimeout = timeout;
						}
						if (System.currentTimeMillis() / 1000 - SignalTimestamp >= SignalTimeout) {
							if (SignalTimestamp < 0)
								SignalTimestamp = 0;
							DataRequest.getStocksSignal(stocks,
									new Util.Callback() {
										@Override
										public Object onCallback(Object data) {
											if (SignalTimestamp < 0)
												SignalTimestamp = 0;
											else
												SignalTimestamp = (int) (System
														.currentTimeMillis() / 1000);
											// A null reply still updates SignalTimestamp but sends
											// no broadcast.
											if (data != null) {
												try {
													String s = (String) data;
													JSONArray ja = new JSONArray(
															s);
													for (int i = 0; i < ja
															.length(); i++) {
														JSONArray jarr = ja
																.getJSONArray(i);
														String code = jarr
																.getString(0);
														StockData sd = getStock(code);
														if (sd == null) {
															if (StockCur != null
																	&& StockCur.Code
																			.equals(code))
																sd = StockCur;
															else
																continue;
														}
														sd.Signal = jarr
																.getInt(1);
													}
												} catch (Exception e) {
												}
												G.sendBroadcast(
														context, "stock");
											}
											return (null);
										}
									});
						}
						return (null);
					}
				});
	}
	
	/**
	 * Skips while a request is in flight, while cached data is not marked dirty, or within five
	 * seconds of the last attempt. Requests data starting about 40 days back.
	 */
	public static void getHS300() {
		if(HS300Doing)
			return;
		if(HS300Data != null && !HS300Dirty)
			return;
		long t = System.currentTimeMillis();
		if(t - HS300Time < MinLoadTimeout*1000)
			return;
		
		HS300Doing = true;
		int day = 20000000 + Util.getYMD(t - 40*24*3600*1000L);
		DataRequest.callHQ("getKSerial", new Object[] {0, "10000300", day}, new Util.Callback() {
			@Override
			public Object onCallback(Object data) {
				try {
					JSONArray ja = new JSONArray((String) data);
					// The reply is a flat list of day and close pairs. For example, six values
					// give four slots: closes from indexes 1, 3 and 5, and the day from index 4. A
					// one-element reply throws on a negative index, which leaves the cache
					// unchanged.
					float[] hs300 = new float[ja.length()/2 + 1];
					for(int i = 0; i < hs300.length - 1; i++)
						hs300[i] = (float) ja.getDouble(i*2 + 1);
					// last slot keeps the date of the final entry
					hs300[hs300.length - 1] = ja.getInt((hs300.length - 2) * 2) % 1000000;
					HS300Data = hs300;
					HS300Dirty = false;
				} catch (Exception e) {}
				
				// Stamped even after a failure, so the next try waits five seconds.
				HS300Time = System.currentTimeMillis();
				HS300Doing = false;
				return(null);
			}
		});
	}
}
