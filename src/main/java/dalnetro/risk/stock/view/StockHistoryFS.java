/*
 * Full-screen history chart for the stock returned by StockData.getStockCur. onCreate wires the
 * name, quote, analysis, zoom and ex-right controls to shared Constans display settings, and each
 * control redraws mHistoryView and resets mHistoryMotion. Quotes refresh when a broadcast whose
 * action is the package name carries event "stock". getHistory loads daily K items into the
 * stock's KdLine only when it holds fewer than the screen needs. The Constans values in force when
 * the activity is built are copied into fields and written back in onDestroy, so changes made here
 * last only while it is open.
 */
package dalnetro.risk.stock.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.models.Constans;
import dalnetro.risk.views.HistoryMotion;
import dalnetro.risk.views.HistoryView;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;

public class StockHistoryFS extends Activity {
	WaitDialog mWaitDialog = null;
	HistoryView mHistoryView = null;
	HistoryMotion mHistoryMotion = null; 
	BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * These are captured at construction, before any click changes Constans, so onDestroy can
	 * restore them.
	 */
	int mKScale = Constans.KScale;
	int mAnalyse = Constans.Analyse;
	boolean mExRight = Constans.ExRight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockhistory);
		
		StockData sd = StockData.getStockCur();
		// Without a current stock there is nothing to draw, so the activity closes before any view
		// or receiver is set up, and mBroadcastReceiver stays null for onDestroy.
		if (sd == null) {
			finish();
			return;
		}
		
		mWaitDialog = new WaitDialog(this);
		
		mHistoryView = (HistoryView)findViewById(R.id.stock_history_view);
		mHistoryView._Stock = sd; 		
		mHistoryMotion = new HistoryMotion(findViewById(R.id.stock_history_motion), mHistoryView, findViewById(R.id.stock_history_line), findViewById(R.id.stock_history_tip));
		
		TextView tv = (TextView)findViewById(R.id.stock_name);
		// The label drops the first two characters of the code and also works as a close button.
		tv.setText("Ｘ " + sd.Name + " " + sd.Code.substring(2));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
	
		showQuotes();
		
		findViewById(R.id.stock_history_analyse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The value cycles 0, 1, 2, 3 and back to 0, which is exactly the index range
			    // showAnalyseText uses for its four labels.
			    Constans.Analyse += 1;
			    if (Constans.Analyse > 3) {
			    	Constans.Analyse = 0;
			    }
			    
			    mHistoryView.postInvalidate();
			    mHistoryMotion.show(false);
			    
			    showAnalyseText();
			}
		});
		
		showAnalyseText();
		
		findViewById(R.id.stock_history_zoom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // From 6 the value steps through 10 and 14; from 14 the next value, 18, exceeds
			    // the limit and wraps to 6.
			    Constans.KScale += 4;
			    if (Constans.KScale > 14) {
			    	Constans.KScale = 6;
			    }
			    
			    mHistoryView.postInvalidate();
			    mHistoryMotion.show(false);
			}
		});

		// Codes whose second character is '0' get no ex-right toggle, so the button is hidden
		// instead.
		if (mHistoryView._Stock.Code.charAt(1) != '0') {
			findViewById(R.id.stock_history_exright).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    Constans.ExRight = !Constans.ExRight;
				    mHistoryView.postInvalidate();
				    mHistoryMotion.show(false);
				    
				    showExRightText();
				}
			});
			
			showExRightText();
		}
		else {
			findViewById(R.id.stock_history_exright).setVisibility(View.GONE);
		}
		
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
                if ("stock".equals(intent.getStringExtra("event"))) {
    	            showQuotes();
    	            mHistoryView.postInvalidate();
                }
			}
		};
		
		IntentFilter filter = new IntentFilter();
		// Only broadcasts whose action equals the package name reach this receiver.
		filter.addAction(getPackageName());
		registerReceiver(mBroadcastReceiver, filter);
		
		getHistory();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		
		Constans.KScale = mKScale;
		Constans.Analyse = mAnalyse;
		Constans.ExRight = mExRight;
	}
	
    void showAnalyseText() {
		String[] ana = new String[]{" 成交量 ", "  MACD  ", "　KDJ　", "　RSI　" };
		TextView tv = (TextView)findViewById(R.id.stock_history_analyse);
		tv.setText(ana[Constans.Analyse]);		
    }
    
    void showExRightText() {
		TextView tv = (TextView)findViewById(R.id.stock_history_exright);
		tv.setText(Constans.ExRight ? " 除权 " : " 复权 ");		
    }    
    
    void showQuotes() {
		View view = findViewById(R.id.stock_history_fs);
    	StockView.showPrice(R.id.stock_price, mHistoryView._Stock.Price, mHistoryView._Stock.Close, mHistoryView._Stock.Dot, view);
    	StockView.showRateEx(R.id.stock_rate, mHistoryView._Stock.Price, mHistoryView._Stock.Close, view);
    }
    
    void getHistory() {
		// This is the number of days to hold. For example, a height of 1000 with 200 taken by the
		// price text gives 800 / 4 + 20 = 220.
		int count = (int)(G.ScreenHeight - Constans.TextWidth * StockData.PriceLen) / 4 + 20;
		if (mHistoryView._Stock.KdLine.size() < count) {
			mWaitDialog.show("");
			
			// The day count is sent negated, as the last parameter.
			Object[] params = new Object[]{0, mHistoryView._Stock.Code, 0, -1, count * -1};
			DataRequest.callHQ("getHistory", params, new Util.Callback() {
				@Override
				public Object onCallback(Object args) {				
					try {
						JSONArray ja = new JSONArray((String)args);
						// An empty reply leaves the existing data.
						if (ja.length() != 0) {
							// The lock is on the list itself, so code that also synchronizes on
							// KdLine never sees it half rebuilt.
							synchronized (mHistoryView._Stock.KdLine) {					
								mHistoryView._Stock.KdLine.clear();
								
								// flat array, 8 values per day
								for (int n = 0; n < ja.length(); n += 8) {
									StockData.KItem item = new StockData.KItem();
					               	item.day = ja.getInt(n+0);
				                	item.close = (float)ja.getDouble(n+1);
				                	item.open = (float)ja.getDouble(n+2);
				                	item.high = (float)ja.getDouble(n+3);
				                	item.low = (float)ja.getDouble(n+4);
				                	item.amount = (int)ja.getInt(n+5);
				    				
				                	// The value at offset 6 of each group is not read.
				                	item.last = (float)ja.getDouble(n+7);
				                	
				                	mHistoryView._Stock.KdLine.add(item);
								}
							}
							
							mHistoryView.postInvalidate();
						}
						mWaitDialog.close();
					}
					catch (Exception e) {
		             	// Any parse or format error closes the wait dialog with a failure message,
		             	// and the chart is not redrawn.
		             	mWaitDialog.close("加载数据失败!", true);  
					}
					
					return null;
				}
			});
		}
    }
}
