/*
 * Shows one page of a market ranking for the chosen category, fetched from a quote service, with
 * stock names and risk signals filled in by two follow-up requests. refresh sends the ranking
 * request; its callback builds ResultListTemp and posts message 0 (or -1 on failure) to the
 * handler, then asks for names and signals, which post messages 1 and 2. The handler merges
 * ResultListTemp into view as ResultList and redraws the list. The adapter adds one footer row: a
 * waiting row during a request, a page bar otherwise. popupSelect changes category or sort order
 * and forces a cleared refresh.
 */
package dalnetro.risk.stock;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.SoftReference;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;

import org.json.JSONArray;

public class Market extends Fragment {
	private ListView mListView = null;
	private LayoutInflater mInflater = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment; request callbacks only post
	 * messages here, and every swap of ResultList into view happens in handleMessage.
	 */
	private Handler mHandler = new HandlerClass(this);
	/**
	 * Moves StartNo by whole pages and always forces a refresh; page_refresh has no case, so it
	 * only reloads the current page. page_pre never takes StartNo below zero: from 20 with
	 * PageCount 20 it goes to 0, from 0 it stays at 0.
	 */
	private OnClickListener mPageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.page_head:
				StartNo = 0;
				break;
			case R.id.page_pre:
				if (StartNo >= PageCount) StartNo -= PageCount;
				break;
			case R.id.page_next:
				StartNo += PageCount;
				break;
			}
			refresh(false, true);
		}
	};

	// cat & sort index & list
	private int CatIndex = 0;
	/**
	 * CatView, CatList and CatListID are parallel arrays indexed by CatIndex; CatListID[CatIndex]
	 * is sent to the ranking request. The CatList array object is also the lock guarding
	 * ResultList, ResultListTemp and HttpDoing.
	 */
	private int[] CatView = {R.id.sel_ag, R.id.sel_jj, R.id.sel_zq, R.id.sel_zx, R.id.sel_cy, R.id.sel_fx, R.id.sel_zs, R.id.sel_bg, R.id.sel_ts};
	private String[] CatList = {"A股", "基金", "债券", "中小", "创业", "风险", "指数", "B股", "退市"};
	private String[] CatListID = {".A", ".JJ", ".ZQ", ".ZX", ".CY", ".FX", ".ZS", ".B", ".TS"};
	private boolean SortUp = false;
	/**
	 * SortView[0] is highlighted while SortUp is false and SortView[1] while it is true; see
	 * popupSelect.
	 */
	private int[] SortView = {R.id.sort_asc, R.id.sort_desc};

	// page start&count
	private int StartNo = 0;
	/**
	 * StartNo only resets to 0 or moves by PageCount, so it stays a multiple of PageCount and the
	 * page shown is StartNo/PageCount+1.
	 */
	private int PageCount = 20;

	// cat & sort result lists
	private StockRow[] ResultList = new StockRow[0];
	/**
	 * ResultList is what the adapter draws; ResultListTemp is filled by request callbacks and
	 * becomes ResultList in the handler.
	 */
	private StockRow[] ResultListTemp = new StockRow[0];

	// http refresh control
	private boolean HttpDoing = false;
	/**
	 * Milliseconds; a non-forced refresh runs only when this much time has passed since the last
	 * one started.
	 */
	private long RefreshTimeout = 30 * 1000;
	private long RefreshTimestamp = 0;

	// popup stocksort window
	private PopupWindow SelectWin = null;
	private View SelectView = null;

	public Market() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.common_listview, container, false);
		mListView = (ListView)view.findViewById(R.id.listview);
		mListView.setAdapter(new MarketAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
				final StockRow s;
				synchronized (CatList) {
					// Rejects the footer row (position equal to the length) and clicks on a list
					// that shrank since it was drawn.
					if (position >= ResultList.length) return;
					s = ResultList[position];
				}
				StockList.openStock(mListView.getContext(), s.Code, s.Name);
			}
		});
		mListView.setLongClickable(true);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignored while a request runs. The add-to-watch-list choice appears only when
				// StockData does not already hold the code.
				if (!HttpDoing && position < ResultList.length) {
					final StockRow s = ResultList[position];
					String[] tips = new String[]{"查看"};
					if (StockData.getStock(s.Code) == null) tips = new String[]{"查看", "加入自选"};
					String name = s.Name + " " + s.Code.substring(2);
					Util.select(mListView.getContext(), tips, name, new Util.Callback() {
						@Override
						public Object onCallback(Object args) {
							// Choice 0 opens the stock; any other choice adds it to the watch
							// list.
							if ((Integer)args == 0) StockList.openStock(mListView.getContext(), s.Code, s.Name);
							else StockData.addStock(mListView.getContext(), new StockData(s.Code, s.Name));
							return null;
						}
					});
				}
				return true;
			}
		});
		return view;
	}

	// refresh cat&sort list + stock name + stock signal
	public void refresh(boolean clear, boolean must) {
		// Example: a non-forced call 10 seconds after the last start is skipped, while one 30
		// seconds or more after it proceeds. HttpDoing keeps two ranking requests from
		// overlapping.
		if (mListView != null && !HttpDoing && (must || (System.currentTimeMillis() - RefreshTimestamp) >= RefreshTimeout)) {
			HttpDoing = true;
			RefreshTimestamp = System.currentTimeMillis();
			// A cleared list leaves only the footer, which shows as the waiting row until the new
			// page arrives.
			if (clear) synchronized (CatList) {ResultList = new StockRow[0];}
			// http get cat&sort list
			DataRequest.callHQ("getPriceListPage", new Object[]{CatListID[CatIndex], "rate", SortUp, StartNo, PageCount}, new Util.Callback() {
				@Override
				public Object onCallback(Object args) {
					// Collects the row codes joined by commas, for example "A,B" for two rows; the
					// name and signal requests both take this string.
					String codes = "";
					try {
						// A null response goes down the failure path: no follow-up requests, an
						// empty row list, and message -1 shows a toast.
						if (args == null) throw new Exception();
						JSONArray ja = new JSONArray((String)args);
						synchronized (CatList) {
							// get stock code & price & close
							ResultListTemp = new StockRow[ja.length()];
							for (int i = 0; i < ResultListTemp.length; ++i) {
								JSONArray arr = ja.getJSONArray(i);
								ResultListTemp[i] = new StockRow();
								// Each ranking entry is an array whose index 0 is the code, index
								// 1 the close and index 3 the price.
								ResultListTemp[i].Code = arr.getString(0);
								ResultListTemp[i].Close = (float)arr.getDouble(1);
								ResultListTemp[i].Price = (float)arr.getDouble(3);
								codes += (i == 0?"":",") + ResultListTemp[i].Code;
							}
						}
						// With message 0 the handler carries over names and signals from rows
						// already shown, so they don't go blank until the follow-ups answer.
						mHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						codes = "";
						ResultListTemp = new StockRow[0];
						mHandler.sendEmptyMessage(-1);
					}
					// Cleared once the ranking is parsed, before names and signals return, so the
					// footer turns back into the page bar and another refresh may start meanwhile.
					synchronized (CatList) {HttpDoing = false;}
					if (codes.length() != 0) {
						// The name response is read by index: entry j is taken as the name of
						// fcodes[j], which keeps the ranking's row order.
						final String[] fcodes = codes.split(",");
						// http get stock name
						DataRequest.callHQ("getStockName", new Object[]{codes}, new Util.Callback() {
							@Override
							public Object onCallback(Object args) {
								// A missing or unparsable name response is ignored, and the rows
								// keep their carried-over names.
								if (args != null) {try {
									JSONArray ja = new JSONArray((String)args);
									synchronized (CatList) {
										for (int i = 0; i < ResultListTemp.length; ++i)
											for (int j = 0; j < fcodes.length; ++j) {
												if (ResultListTemp[i].Code.equals(fcodes[j])) {
													ResultListTemp[i].Name = ja.getString(j);
													break;
												}
											}
									}
									mHandler.sendEmptyMessage(1);
								} catch (Exception e) {}}
								return null;
							}
						});
						// http get stock signal
						DataRequest.getStocksSignal(codes, new Util.Callback() {
							@Override
							public Object onCallback(Object args) {
								if (args != null) {try {
									JSONArray ja = new JSONArray((String)args);
									synchronized (CatList) {
										// Each signal entry is [code, signal], matched by code, so
										// the order does not matter and unknown codes are skipped.
										for (int i = 0; i < ja.length(); ++i) {
											JSONArray arr = ja.getJSONArray(i);
											String code = arr.getString(0);
											for (int j = 0; j < ResultListTemp.length; ++j) {
												if (ResultListTemp[j].Code.equals(code)) {
													ResultListTemp[j].Signal = arr.getInt(1);
													break;
												}
											}
										}
									}
									mHandler.sendEmptyMessage(2);
								} catch (Exception e) {}}
								return null;
							}
						});
					}
					return null;
				}
			});
			((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
		}
	}

	// popup stocksort window to select cat & sort
	public void popupSelect() {
		// Does nothing while a request runs. The popup view and listeners are rebuilt on each
		// call.
		if (!HttpDoing) {
			SelectView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.popup_stocksort, null);
			OnClickListener catListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					// Tapping the current category does nothing. Another category is selected and
					// reloaded from a cleared list, while StartNo is kept, so it opens at the same
					// page offset.
					if (CatView[CatIndex] != id) {
						for (int i = 0; i < CatView.length; ++i)
							if (CatView[i] == id) {
								CatIndex = i;
								break;
							}
						SelectWin.dismiss();
						refresh(true, true);
					}
				}
			};
			for (int i = 0; i < CatView.length; ++i)
			{
				TextView tv = (TextView)SelectView.findViewById(CatView[i]);
				tv.setOnClickListener(catListener);
				if (CatIndex == i) tv.setTextColor(G.AmountColor);
			}
			OnClickListener sortListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a tap on the view that is not highlighted toggles SortUp and reloads.
					if (SortView[SortUp?1:0] != v.getId()) {
						SortUp = !SortUp;
						SelectWin.dismiss();
						refresh(true, true);
					}
				}
			};
			for (int i = 0; i < SortView.length; ++i)
			{
				TextView tv = (TextView)SelectView.findViewById(SortView[i]);
				tv.setOnClickListener(sortListener);
				if (i == (SortUp?1:0)) tv.setTextColor(G.AmountColor);
			}
			// A focusable popup sized to its content, placed at a fixed offset from the root
			// view's top left.
			SelectWin = new PopupWindow(SelectView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			SelectWin.setOutsideTouchable(true);
			SelectWin.setBackgroundDrawable(new BitmapDrawable());
			SelectWin.showAtLocation(mListView.getRootView(), Gravity.NO_GRAVITY, G.ScreenWidth-120, G.ActionBarHeight);
		}
	}

	/**
	 * Name stays empty until the name request fills it; a negative Signal marks the row with the
	 * risk icon.
	 */
	private static class StockRow {
		String Code = "";
		String Name = "";
		float Close = 0.0f;
		float Price = 0.0f;
		int Signal = 0;
	}

	/**
	 * Holds the fragment through a SoftReference so queued messages don't keep it strongly
	 * reachable.
	 */
	private static class HandlerClass extends Handler {
		SoftReference<Market> mMarket;

		public HandlerClass(Market mkt) {
			mMarket = new SoftReference<Market>(mkt);
		}

		@Override
		public void handleMessage(Message msg) {
			Market mkt = mMarket.get();
			// copy code&name&signal between ResultList & ResultListTemp
			synchronized (mkt.CatList) {
			// For message 0, rows whose code matches a row already shown take that row's Name and
			// Signal. Message 1 takes only Signal, and message 2 copies nothing and just swaps.
			// For -1 the temp array is empty, so the list becomes empty.
			if (msg.what < 2) for (int i = 0; i < mkt.ResultListTemp.length; ++i)
				for (int j = 0; j < mkt.ResultList.length; ++j)
				{
					if (mkt.ResultListTemp[i].Code.equals(mkt.ResultList[j].Code))
					{
						if (msg.what < 1) {
							mkt.ResultListTemp[i].Name = mkt.ResultList[j].Name;
						}
						mkt.ResultListTemp[i].Signal = mkt.ResultList[j].Signal;
					}
				}
			// refresh list view
			mkt.ResultList = mkt.ResultListTemp;
			}
			((BaseAdapter)mkt.mListView.getAdapter()).notifyDataSetChanged();
			// Only the failure message (-1) shows a toast.
			if (msg.what < 0) {
				Toast.makeText(mkt.mListView.getContext(), "获取市场排行数据失败!", Toast.LENGTH_LONG).show();
			}
		}
	}

	private class MarketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row for the footer.
			synchronized (CatList) {return ResultList.length + 1;}
		}

		@Override
		public Object getItem(int position) {
			// No item objects; the click handlers read ResultList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			synchronized (CatList) {
				// The layout resource id is stored as the view id to tell which layout a recycled
				// view holds. A new page bar is left without an id so its buttons get bound below.
				if (convertView == null) {
					int i;
					if (position < ResultList.length) i = R.layout.item_stocklist;
					else if (HttpDoing) i = R.layout.item_waiting;
					else i = R.layout.item_pagebar;
					convertView = mInflater.inflate(i, null);
					if (i != R.layout.item_pagebar) convertView.setId(i);
				}
				else if (position == ResultList.length && HttpDoing && convertView.getId() != R.layout.item_waiting) {
					convertView = mInflater.inflate(R.layout.item_waiting, null);
					convertView.setId(R.layout.item_waiting);
				} else if (position < ResultList.length && convertView.getId() != R.layout.item_stocklist) {
					convertView = mInflater.inflate(R.layout.item_stocklist, null);
					convertView.setId(R.layout.item_stocklist);
				} else if (!HttpDoing && position == ResultList.length && convertView.getId() != R.layout.item_pagebar) {
					convertView = mInflater.inflate(R.layout.item_pagebar, null);
				}
				// A waiting row has nothing to bind.
				if (!HttpDoing || position != ResultList.length) {
					if (position == ResultList.length) {
						// a freshly inflated page bar has no id yet: bind its buttons once
						if (convertView.getId() == -1) {
							convertView.setId(R.layout.item_pagebar);
							convertView.findViewById(R.id.page_head).setOnClickListener(mPageListener);
							convertView.findViewById(R.id.page_pre).setOnClickListener(mPageListener);
							convertView.findViewById(R.id.page_next).setOnClickListener(mPageListener);
							convertView.findViewById(R.id.page_refresh).setOnClickListener(mPageListener);
						}
						TextView tv = (TextView)convertView.findViewById(R.id.page_cur);
						// Example: StartNo 40 with PageCount 20 shows page 3.
						tv.setText("第 " + (StartNo/PageCount+1) + " 页");
						convertView.findViewById(R.id.page_head).setVisibility((StartNo == 0)?View.INVISIBLE:View.VISIBLE);
						convertView.findViewById(R.id.page_pre).setVisibility((StartNo == 0)?View.INVISIBLE:View.VISIBLE);
						// Head and previous are hidden on the first page. Next is hidden when
						// fewer than PageCount rows came back, which is taken as the last page.
						convertView.findViewById(R.id.page_next).setVisibility((ResultList.length < PageCount)?View.INVISIBLE:View.VISIBLE);
					} else {
						StockRow s = ResultList[position];
						ImageView img = (ImageView)convertView.findViewById(R.id.risk);
						img.setImageResource((s.Signal < 0)?R.drawable.risk:R.drawable.blank);
						TextView tv = (TextView)convertView.findViewById(R.id.name);
						tv.setText(s.Name);
						TextView tv1 = (TextView)convertView.findViewById(R.id.code);
						// The first two characters of the code are not shown.
						tv1.setText(s.Code.substring(2));
						TextView tp = (TextView)convertView.findViewById(R.id.price);
						TextView tu = (TextView)convertView.findViewById(R.id.updown);
						TextView tr = (TextView)convertView.findViewById(R.id.rate);
						int color = G.TextColor;
						// Prices are shown only when both price and close are nonzero. The color
						// compares price with close, and the decimal places come from the code.
						if (StockData.notZero(s.Price) && StockData.notZero(s.Close)) {
							if (s.Price > s.Close) color = G.UpColor;
							else if (s.Price < s.Close) color = G.DownColor;
							tp.setText(StockData.formatPrice(s.Price, StockData.dotPrice(s.Code), 8));
							tu.setText(StockData.formatPrice(s.Price-s.Close, StockData.dotPrice(s.Code), 7));
							tr.setText(StockData.formatRateEx(s.Price, s.Close, 6));
						} else {
							tp.setText("--.--");
							tu.setText("-.--");
							tr.setText("-.--%");
						}
						tp.setTextColor(color);
						tu.setTextColor(color);
						tr.setTextColor(color);
					}
				}
			}
			return convertView;
		}
	}
}
