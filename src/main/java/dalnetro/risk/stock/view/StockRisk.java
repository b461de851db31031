/*
 * Shows a pop-up with a stock's current risk signal and, once fetched, its back-test and
 * signal-change detection. show builds the dialog, fills the signal section from the stock's
 * SigLine, shows it, then calls getRisk. getRisk either reuses a back-test this instance already
 * holds or requests one from the remote TransSignalService. Results are kept in mBackTest and
 * mDetect and drawn by reportBackTest and reportDetect, both of which need mDialog to exist
 * already.
 */
package dalnetro.risk.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;

public class StockRisk {
	StockData mStock = null;
	Dialog mDialog = null;
	WaitDialog mWaitDialog = null;
	
	BackTest mBackTest = null;
	Detect mDetect = null;
	
    public void show(Context context, StockData sd, WaitDialog wd) {
	    // reportSignal reads the last element, so a null or empty signal line ends here before any
	    // dialog is created.
	    if (sd.SigLine == null || sd.SigLine.length == 0) {
		    return;
	    }

	    mStock = sd;
	    mWaitDialog = wd;
	    
	    mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(R.layout.popup_stockrisk);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().getAttributes().width = (int) (G.ScreenWidth * 0.9);

		reportSignal();
		mDialog.show();
		
		getRisk();
	
		mDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				mDialog.dismiss();
			}
		});
    }

	/**
	 * Finds the trailing run of equal signals and reports its length, its first and last dates,
	 * and its extreme close relative to the run's first close. A positive signal is labelled low
	 * risk with the largest rise (max); any other value is labelled high risk with the largest
	 * drop (min).
	 */
	private void reportSignal() {
    	StockData.SigItem[] sigs = mStock.SigLine;
    	int sig = sigs[sigs.length - 1].signal;

    	// Max and min both start at the last close and widen only over closes inside the run.
    	float max = sigs[sigs.length - 1].close;
    	float min = max;
    	int start = 0;
    	
    	// The loop walks backwards while the signal matches the last one. For signals [1, -1, -1,
    	// -1] it stops at index 0, and the increment below gives start 1 and a run of 3 days. If
    	// every signal matches, the loop ends at -1 and start becomes 0.
    	for (start = sigs.length-2; start >= 0; start--) {
    		if (sigs[start].signal != sig) {
    			break;
    		}
    		
    		max = Math.max(max, sigs[start].close);
    		min = Math.min(min, sigs[start].close);
    	}
    	
    	// This moves start from the first non-matching index (or -1) to the first index of the
    	// run.
    	start++;
    	
    	((TextView)mDialog.findViewById(R.id.stock_risk_signal)).setText(sig > 0 ? "低" : "高");
    	((TextView)mDialog.findViewById(R.id.stock_risk_days)).setText((sigs.length - start) + "");
    	((TextView)mDialog.findViewById(R.id.stock_risk_day)).setText(StockData.formatDate(sigs[start].day) + "，" + StockData.formatDate(sigs[sigs.length - 1].day));
    	
    	((TextView)mDialog.findViewById(R.id.stock_risk_max_text)).setText(
    		sig > 0 ? "最大涨幅：" : "最大跌幅：");
    	
    	((TextView)mDialog.findViewById(R.id.stock_risk_max_value)).setText(
    		StockData.formatRateEx(sig > 0 ? max : min, sigs[start].close, 7).trim());
    	
    	((TextView)mDialog.findViewById(R.id.stock_risk_price)).setText(
    		StockData.formatRateEx(sigs[sigs.length - 1].close, sigs[start].close, 7).trim());
    }
    
    private void getRisk() {
    	// A back-test kept from an earlier show on this instance is drawn without another request.
    	if (mBackTest != null) {
    		reportBackTest();
        	reportDetect();
    	}
    	else {
	    	// The reply's first element holds the back-test, with index 2 left unread; the second
	    	// element, holding detection, is optional.
	    	DataRequest.callUbsi("ant.pms.TransSignalService", "testStock", new Object[]{mStock.Code}, new Util.Callback() {
				@Override
				public Object onCallback(Object args) {
					try {
						JSONArray ja = new JSONArray((String) args);
						
						JSONArray arr = ja.getJSONArray(0);
					
						BackTest backtest = new BackTest();
						
						backtest.StartDay = arr.getInt(0);
						backtest.EndDay = arr.getInt(1);
						
						backtest.TransDays = arr.getInt(3);
						backtest.TransRate = (float) arr.getDouble(4);
						backtest.TransTimes = arr.getInt(5);
						backtest.PriceRate = (float) arr.getDouble(6);
						
						mBackTest = backtest;					
				        
				        // Detection is parsed in its own try, so a malformed second element still
				        // keeps the back-test.
				        try {
							arr = ja.optJSONArray(1);
							if (arr != null) {
						        Detect detect = new Detect();
						        
						        detect.BaseDay = arr.getInt(0);
						        detect.BasePrice = (float) arr.getDouble(1);
						        detect.Signal = arr.getInt(2);
						        detect.PriceRate = (float) arr.getDouble(3);	
						        
						        mDetect = detect;
							}
				        }
				        catch (Exception ignored) {}
				        
				        // Drawing is passed to the wait dialog's callback instead of being done
				        // directly in this reply handler.
				        mWaitDialog.callback(new Util.Callback() {			 
						    @Override
						    public Object onCallback(Object args) {
						    	reportBackTest();
						    	reportDetect();
						        return null;
						    }
						}, null);
				        
				        return null;
					}
					catch (Exception ignored) {
						return null;
					}
				}
	    	});
    	}
    }
    
    private void reportBackTest() {
    	if (mBackTest != null) {
        	((TextView)mDialog.findViewById(R.id.stock_backtest_day)).setText(StockData.formatDate(mBackTest.StartDay) + "，" + StockData.formatDate(mBackTest.EndDay));
        	((TextView)mDialog.findViewById(R.id.stock_backtest_days)).setText(mBackTest.TransDays + "");
        	((TextView)mDialog.findViewById(R.id.stock_backtest_return)).setText(
        		StockData.formatRateEx(1+mBackTest.TransRate, 1, 7).trim());
    	}
    }
    
    private void reportDetect() {
    	// The guard checks mBackTest, not mDetect. With no detection result, the default text says
    	// that no change can be detected within ±10%.
    	if (mBackTest != null) {
    		TextView tv = (TextView)mDialog.findViewById(R.id.stock_detect_result);
    		
    		String text = "以最近一个交易日的收盘价为基础，下个交易日内的股价变化在 <a href=\"#\">+/-10%</a> 以内，无法探测到风险信号发生变化的可能性。";
    		if (mDetect == null) {
    			tv.setText("无变化");
    		}
    		else {
    			// This is the threshold price: a base of 10.00 with a rate of 0.05 gives 10.5. It
    			// is shown with the stock's decimal places, and also as rate 1.05 over 1.
    			float p = mDetect.BasePrice * (1 + mDetect.PriceRate);
    			
    			tv.setText((mDetect.Signal > 0 ? "> " : "< ") + StockData.formatPrice(p, mStock.Dot, 8).trim() + "，" + (mDetect.Signal > 0 ? "高到低" : "低到高"));
    			
    			String h = mDetect.Signal > 0 ? "高" : "低";
    			String l = mDetect.Signal > 0 ? "低" : "高";
    			
    			text = "以最近一个交易日 <a href=\"#\">" + StockData.formatDate(mDetect.BaseDay).substring(3) + "</a> 的收盘价 <a href=\"#\">" + 
    				StockData.formatPrice(mDetect.BasePrice, mStock.Dot, 8).trim() + "</a> 为基础，下个交易日内如果最" + l + "价" + h + "于  <a href=\"#\">" + 
    				StockData.formatPrice(p, mStock.Dot, 8).trim() + " / " + StockData.formatRateEx(1+mDetect.PriceRate, 1, 7).trim() + 
    				"</a> ，则风险信号将有可能从" + h + "风险变成" + l + "风险！";
    		}
    		
    		Util.showHtml((TextView)mDialog.findViewById(R.id.stock_detect_text), text, false);
    	}
    }
    
    /**
     * Back-test summary parsed from the reply's first array; only the day range, TransDays and
     * TransRate are displayed.
     */
    static class BackTest {
    	public int StartDay = 0;
    	public int EndDay = 0;
    	
    	public int TransDays = 0;
    	public float TransRate = 0;
    	public int TransTimes = 0;
    	public float PriceRate = 0;
    }
    
    /**
     * Detection result: the base day and close, the signal direction, and the relative move from
     * BasePrice that could flip the signal.
     */
    static class Detect {
    	public int BaseDay = 0;
        public float BasePrice = 0;
        public int Signal = 0;
        public float PriceRate = 0;        
    }
}
