/*
 * Shows a stock search popup with two on-screen keypads, one for digits and one for letters, plus
 * voice input. It lists matches, which the user can open or add to their own stocks. Key taps go
 * through clickText, which edits QueryInput and the keypad state QueryStatus, and every change
 * ends in resetQuery, which redraws the text, keypads and clear button and empties the results
 * when the text changes. doQuery sets QueryDoing, hides the keypads and sends the remote
 * queryStock request; its callback stores the parsed pairs, and HandlerClass then clears
 * QueryDoing and redraws the list. While QueryDoing is set, the list shows one waiting row and
 * taps on results, the clear key and the text box are ignored.
 */
package dalnetro.risk.stock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.VoiceText;

import org.json.JSONArray;

/**
 * 查询股票类
 */
public class StockQuery {

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private Util.Callback mCallback = null;
	private Handler mHandler = null;

	private PopupWindow QueryWin = null;
	private View QueryView = null;

	/**
	 * QueryInputOld holds the text the current results belong to. resetQuery compares it with
	 * QueryInput to decide when to discard the results.
	 */
	private String QueryInput = "";
	private String QueryInputOld = "";
	private int QueryStatus = 1; // 1:123 2:ABC 0:Hidden
	/**
	 * This is the keypad (1 or 2) to restore when state 0 is left by tapping the text box or the
	 * clear key.
	 */
	private int QueryStatusOld = 0;
	/**
	 * This is true from doQuery until the handler message arrives.
	 */
	private boolean QueryDoing = false;
	/**
	 * Each row is {code, name}. The list display and StockShake drop the first two characters of a
	 * code with substring(2).
	 */
	private String QueryResult[][] = new String[0][0];

	private VoiceText mVoiceText = null;

	/**
	 * 构造函数
	 * @param activity 父窗口
	 * @param callback 回调函数
	 */
	public StockQuery(Activity activity, Util.Callback callback) {
		mActivity = activity;
		mInflater = activity.getLayoutInflater();
		mCallback = callback;
		// The no-argument Handler binds to the constructing thread's looper, so the query callback
		// can pass UI updates back to that thread.
		mHandler = new HandlerClass(this);
	}

	/**
	 * 弹窗显示搜索页面
	 * @param root 父布局
	 * @param offset_x 横向偏移量
	 * @param offset_y 纵向偏移量
	 */
	public void popupQuery(View root, int offset_x, int offset_y) {
		// Each call inflates a new view and window and rebuilds both keypads, so QueryView and
		// QueryWin always refer to the latest popup. QueryInput and QueryStatus are not reset
		// here, so the earlier text and keypad mode carry over.
		QueryView = mInflater.inflate(R.layout.popup_stockquery, null);
		// Width is the screen width minus offset_x and height is two thirds of the screen height;
		// for example, a 1080 by 1920 screen with offset_x 48 gives 1032 by 1280.
		QueryWin = new PopupWindow(QueryView, G.ScreenWidth-offset_x, G.ScreenHeight*2/3, true);
		QueryWin.setOutsideTouchable(true);
		// Setting a background drawable lets touches outside the window dismiss it.
		QueryWin.setBackgroundDrawable(new BitmapDrawable());
		QueryWin.showAtLocation(root, Gravity.NO_GRAVITY, offset_x, offset_y);

		// 语音输入事件
		mVoiceText = new VoiceText((TextView)QueryView.findViewById(R.id.query_text), new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				QueryInput = (String)args;
				// Periods, commas and spaces, both ASCII and full-width, are removed from the
				// recognised speech. Unlike typed keys, voice input is not cut to six characters.
				QueryInput = QueryInput.replaceAll("[\\., 。，　]", "");
				// Passing false leaves the keypads as they are and refreshes only the text, the
				// clear key and the results.
				resetQuery(false);
				return null;
			}
		});
		
		// 点击麦克风事件
		QueryView.findViewById(R.id.microphone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVoiceText.getText();
			}
		});

		// 点击查询框事件
		QueryView.findViewById(R.id.query_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box while the keypads are hidden brings back the keypad that was
				// showing before.
				if ( !QueryDoing && QueryStatus==0 ) {
					QueryStatus = QueryStatusOld;
					resetQuery(true);
				}
			}
		});

		// 点击清除事件
		QueryView.findViewById(R.id.query_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing also reopens a hidden keypad. Otherwise it only empties the text, which
				// discards the results if there was text before.
				if ( !QueryDoing ) {
					QueryInput = "";
					if ( QueryStatus == 0 ) {
						QueryStatus = QueryStatusOld;
						resetQuery(true);
					} else
						resetQuery(false);
				}
			}
		});

		// 点击确定事件
		QueryView.findViewById(R.id.query_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doQuery();
			}
		});

		// 绑定搜索结果
		ListView res = (ListView)QueryView.findViewById(R.id.query_result);
		res.setAdapter(new QueryResultAdapter());
		res.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ( !QueryDoing ) {
					// Taps are ignored while a query runs, when the list holds only the waiting
					// row. Opening a stock also closes the popup.
					StockList.openStock(mActivity, QueryResult[position][0], QueryResult[position][1]);
					QueryWin.dismiss();
				}
			}
		});

		// 设置输入样式
		TableLayout.LayoutParams trlayout = new TableLayout.LayoutParams();
		trlayout.setMargins(0, 0, 1, 0);
		TableRow.LayoutParams tdlayout = new TableRow.LayoutParams();
		tdlayout.setMargins(1, 1, 0, 0);

		// 设置数字输入内容
		String text123[][] = new String[][] {
				{ "600", "1", "2", "3" },
				{ "601", "4", "5", "6" },
				{ "000", "7", "8", "9" },
				{ "002", "00", "0", "退格" },
				{ "300", "拼音", "隐藏", "确定" },
		};
		TableLayout tab123 = (TableLayout)QueryView.findViewById(R.id.query_table_123);
		for ( int i=0; i<text123.length; i++ ) {
			TableRow row = new TableRow(mActivity);
			for ( int j=0; j<text123[i].length; j++ ) {
				InputTextView t = new InputTextView(mActivity);
				t.setText(text123[i][j]);
				row.addView(t, tdlayout);
			}
			tab123.addView(row, trlayout);
		}

		// 设置字母输入内容
		String textabc[][] = new String[][] {
				{ " a ", "b", "c", "d", "e" },
				{ " f ", "g", "h", "i", "j" },
				{ " k ", "l", "m", "n", "o" },
				{ " p ", "q", "r", "s", "t" },
				{ " u ", "v", "w", "x", "y" },
				{ " z ", "代码", "退格", "隐藏", "确定" },
		};
		TableLayout tababc = (TableLayout)QueryView.findViewById(R.id.query_table_abc);
		for ( int i=0; i<textabc.length; i++ ) {
			TableRow row = new TableRow(mActivity);
			for ( int j=0; j<textabc[i].length; j++ ) {
				InputTextView t = new InputTextView(mActivity);
				t.setText(textabc[i][j]);
				row.addView(t, tdlayout);
			}
			tababc.addView(row, trlayout);
		}

		// 初始化页面
		resetQuery(true);
	}

	/**
	 * 点击键盘输入事件
	 * @param text 键盘名字
	 */
	private void clickText(String text) {
		boolean status = false;
		if ( text.equals("拼音") || text.equals("代码") ) {
			// Switching between the digit and letter pads toggles between states 1 and 2 and
			// clears the text.
			QueryStatus = (QueryStatus==1) ? 2 : 1;
			QueryInput = "";
			status = true;
		} else if ( text.equals("退格") ) {
			if ( QueryInput.length() > 0 )
				QueryInput = QueryInput.substring(0, QueryInput.length()-1);
		} else if ( text.equals("隐藏") ) {
			// Hiding remembers the current pad so that the text box or the clear key can restore
			// it.
			QueryStatusOld = QueryStatus;
			QueryStatus = 0;
			status = true;
		} else if ( text.equals("确定") )
			doQuery();
		else {
			// Other keys append their label, and the text is then cut to six characters; for
			// example, "600" followed by "1", "2", "3" and "4" gives "6001234", which is cut to
			// "600123".
			QueryInput += text;
			if ( QueryInput.length() > 6 )
				QueryInput = QueryInput.substring(0, 6);
		}
		// Keypad visibility is redrawn only on a mode change.
		resetQuery(status);
	}

	/**
	 * 重设输入窗口
	 * @param status 是否要重设输入键盘状态
	 */
	private void resetQuery(boolean status) {
		// 输入键盘
		if ( status ) {
			View v123 = QueryView.findViewById(R.id.query_input_123);
			View vabc = QueryView.findViewById(R.id.query_input_abc);
			// Each pad is visible only when QueryStatus matches it, so in state 0 both pads are
			// invisible.
			v123.setVisibility(QueryStatus==1 ? View.VISIBLE : View.INVISIBLE);
			vabc.setVisibility(QueryStatus==2 ? View.VISIBLE : View.INVISIBLE);
		}
		// 搜索框
		TextView tv = (TextView)QueryView.findViewById(R.id.query_text);
		tv.setText(QueryInput);
		// 清除键
		View clear = QueryView.findViewById(R.id.query_clear);
		clear.setVisibility(QueryInput.length()==0 ? View.INVISIBLE : View.VISIBLE);
		// 结果列表
		if ( !QueryInput.equals(QueryInputOld) ) {
			QueryResult = new String[0][0];
			BaseAdapter adp = (BaseAdapter)((ListView)QueryView.findViewById(R.id.query_result)).getAdapter();
			adp.notifyDataSetChanged();
			QueryInputOld = QueryInput;
		}
	}

	/**
	 * 点击查询
	 */
	private void doQuery() {
		// Nothing happens while a query is running or when there is no input.
		if ( QueryDoing || QueryInput.length()==0 )
			return;

		QueryDoing = true;
		// The visible pad is remembered unless the pads are already hidden, and then both pads are
		// hidden to make room for the results.
		if ( QueryStatus != 0 ) QueryStatusOld = QueryStatus;
		QueryStatus = 0;
		resetQuery(true);

		// The request sends the trimmed text and 20. The reply is a flat JSON array alternating
		// code and name; for example, five items give 5/2 = 2 rows and the odd last item is
		// dropped. A null reply or a parse failure leaves QueryResult unchanged.
		DataRequest.callHQ("queryStock", new Object[] { QueryInput.trim(), 20 }, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				if ( args != null ) {
					try {
						JSONArray ja = new JSONArray((String)args);
						String[][] res = new String[ja.length()/2][2];
						for ( int i=0; i<res.length; i++ ) {
							res[i][0] = ja.getString(i*2);
							res[i][1] = ja.getString(i*2+1);
						}
						QueryResult = res;
					} catch ( Exception e ) { }
				}
				// The handler clears QueryDoing and redraws the list 100 ms later, so that work
				// runs on the handler's thread, whichever thread delivers this callback.
				mHandler.sendEmptyMessageDelayed(0, 100);
				return null;
			}
		});

		// Redrawing now switches the list to the single waiting row.
		BaseAdapter adp = (BaseAdapter)((ListView)QueryView.findViewById(R.id.query_result)).getAdapter();
		adp.notifyDataSetChanged();
	}

	/**
	 * 更新消息队列处理类
	 */
	private static class HandlerClass extends Handler {
		SoftReference<StockQuery> mStockQuery;
		public HandlerClass(StockQuery sq) {
			mStockQuery = new SoftReference<StockQuery>(sq);
		}
		@Override
		public void handleMessage(Message msg) {
			StockQuery sq = mStockQuery.get();
			sq.QueryDoing = false;
			BaseAdapter adp = (BaseAdapter)((ListView)sq.QueryView.findViewById(R.id.query_result)).getAdapter();
			adp.notifyDataSetChanged();
		}
	}

	/**
	 * ListView数据适配器
	 */
	private class QueryResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// While a query runs, the list has exactly one row, and getItem returns null for it.
			return QueryDoing ? 1 : QueryResult.length;
		}
		@Override
		public Object getItem(int arg0) {
			return QueryDoing ? null : QueryResult[arg0];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String[] item;

			// 复用View
			if ( convertView == null )
				convertView = mInflater.inflate(QueryDoing ? R.layout.item_waiting : R.layout.item_stockquery, null);
			// A recycled row may come from either layout. A waiting row has no R.id.code view, so
			// tv being null identifies it.
			TextView tv = (TextView)convertView.findViewById(R.id.code);

			// 绘制View
			if ( QueryDoing ) {
				// A recycled result row cannot show the waiting state, so a waiting row is
				// inflated in its place.
				convertView = tv==null ? convertView : mInflater.inflate(R.layout.item_waiting, null);
			} else {
				if ( tv == null ) {
					// A recycled waiting row cannot show a result, so a result row is inflated
					// instead.
					convertView = mInflater.inflate(R.layout.item_stockquery, null);
					tv = (TextView)convertView.findViewById(R.id.code);
				}
				item = QueryResult[position];
				// The first two characters of the code are dropped for display; for example, an
				// eight-character code shows its last six.
				tv.setText(item[0].substring(2));

				TextView tv1 = (TextView)convertView.findViewById(R.id.name);
				tv1.setText(item[1]);

				TextView tv2 = (TextView)convertView.findViewById(R.id.add);
				// The add button is hidden for stocks that StockData already holds.
				if ( StockData.getStock(item[0]) != null ) {
					tv2.setVisibility(View.INVISIBLE);
				} else {
					tv2.setVisibility(View.VISIBLE);
					// The click listener is attached once per view, the first time the tag is
					// empty. Later binds only replace the tag, so the listener always reads the
					// row currently bound to this view.
					if ( tv2.getTag() == null ) {
						tv2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String[] cn = (String[])v.getTag();
								if ( cn != null ) {
									// Adding a stock redraws the list, which hides this row's add
									// button, and runs the constructor callback, which StockList
									// uses to refresh its watch list.
									StockData.addStock(mActivity, new StockData(cn[0], cn[1]));
									BaseAdapter adp = (BaseAdapter)((ListView)QueryView.findViewById(R.id.query_result)).getAdapter();
									adp.notifyDataSetChanged();
									mCallback.onCallback(null);
								}
							}
						});
					}
					tv2.setTag(item);
				}
			}
			return convertView;
		}
	}

	/**
	 * 输入键盘定义
	 */
	private class InputTextView extends TextView {
		/**
		 * A key shows TouchBackground while pressed and returns to NormalBackground on release or
		 * an outside touch.
		 */
		private int NormalBackground = G.BGColor;
		private int TouchBackground = G.PopupBGColor;

		public InputTextView(Context context) {
			super(context);

			setBackgroundColor(NormalBackground);
			setTextColor(Color.WHITE);
			setTextSize(16);
			setGravity(Gravity.CENTER);
			setPadding(0, 8, 0, 8);
			setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int act = event.getAction();
					if ( act == MotionEvent.ACTION_DOWN )
						v.setBackgroundColor(TouchBackground);
					else if ( act==MotionEvent.ACTION_OUTSIDE || act==MotionEvent.ACTION_UP )
						v.setBackgroundColor(NormalBackground);
					// A key fires on release with its trimmed label. Returning true consumes the
					// touch, so the view's own click handling does not run.
					if ( act == MotionEvent.ACTION_UP ) {
						String val = (String)((TextView)v).getText();
						clickText(val.trim());
					}
					return true;
				}
			});
		}
	};
}
