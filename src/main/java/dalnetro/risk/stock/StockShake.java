/*
 * Drives the shake-to-pick feature. show stores the category and opens a ShakeDialog, passing it
 * mSearchStock to run the search and mClickResult for a tap on the result. mSearchStock sends one
 * of three remote requests chosen by category, and all three are answered by mSearchResult.
 * mSearchResult picks one stock at random and gives it to the dialog; tapping it opens that
 * stock's detail screen.
 */
package dalnetro.risk.stock;

import android.content.Context;

import java.util.Date;

import dalnetro.risk.G;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.ShakeDialog;
import dalnetro.risk.tools.Util;

import org.json.JSONArray;

/**
 * 摇一摇功能类
 */
public class StockShake {
	Context mContext = null;
	int mType = 0; // 0:今日关注股, 1:刚刚低风险, 2:风险高变低
	ShakeDialog mShakeDialog = null;

	/**
	 * 构造函数
	 * @param context 父Activity
	 */
	public StockShake(Context context) {
		mContext = context;
	}

	/**
	 * 显示函数
	 * @param type 0:今日关注股, 1:刚刚低风险, 2:风险高变低
	 */
	public void show(int type) {
		// mType must be set before the dialog is built, because the search and result callbacks
		// passed to it read this field.
		mType = type;
		mShakeDialog = new ShakeDialog(mContext,
				"摇一摇，看" + G.AppName + "为您筛选了一只什么股票吧",
				mSearchStock, mClickResult);
	}

	/**
	 * 点击回调函数
	 */
	Util.Callback mClickResult = new Util.Callback() {
		@Override
		public Object onCallback(Object args) {
			// The dialog returns the {code, name} array that mSearchResult set.
			Object value = mShakeDialog.getResult();
			StockList.openStock(mContext, ((String[])value)[0], ((String[])value)[1]);
			return null;
		}
	};

	/**
	 * 搜索股票
	 */
	Util.Callback mSearchStock = new Util.Callback() {
		@Override
		public Object onCallback(Object args) {
			if ( mType==1 ) {
				DataRequest.callUbsi("ant.pms.TransSignalService", "getStockBySignal", new Object[] { "1160,2100,2130", 20 }, mSearchResult);
			} else if ( mType==2 ) {				
				DataRequest.callUbsi("ant.pms.TransSignalService", "getStockByDetect", new Object[] { "1160,2100,2130", 1, 20 }, mSearchResult);
			} else {
				// For the default category, morn becomes 1 only when the newest Day among the
				// saved stocks matches today and the current time is after 12:00 and before 16:00.
				// The scan covers at most ten stocks and stops at the first null.
				int morn = 0;
				int lastday = 0;
				for ( int i=0; i<10; i++ ) {
					StockData sd = StockData.getStock(i);
					if ( sd == null ) break;
					if ( sd.Day > lastday ) lastday = sd.Day;
				}
				if ( lastday != 0 ) {
					int today = Util.getYMD(new Date().getTime());
					// Only Day modulo 1000000 is compared with today's value from Util.getYMD.
					if ( lastday % 1000000 == today ) {
						long nowtime = System.currentTimeMillis();
						long maxtime = Util.getTimestamp(12, 0);
						long mintime = Util.getTimestamp(16, 0);
						if ( nowtime>maxtime && nowtime<mintime ) morn = 1;
					}
				}
				DataRequest.callUbsi("ant.pms.TransSignalService", "recommendStock", new Object[] { 0, 0, morn, 20 }, mSearchResult);
			}
			return null;
		}
	};

	/**
	 * 搜索结果回调函数
	 */
	Util.Callback mSearchResult = new Util.Callback() {
		@Override
		public Object onCallback(Object args) {
			String[] infos = new String[] { "近期值得关注", "近期风险较低", "可能变为低风险" };
			// The messages are indexed by mType, so it must stay 0, 1 or 2.
			String info = infos[mType];
			try {
				// The reply is a JSON array of [code, name] arrays. Any parse or cast failure
				// shows the failure text in the dialog instead, and an empty array also ends there
				// because indexing an empty result throws.
				JSONArray ja = new JSONArray((String)args);
				Object[][] res = new Object[ja.length()][2];
				for ( int i=0; i<res.length; i++ ) {
					JSONArray arr = ja.getJSONArray(i);
					res[i][0] = arr.getString(0);
					res[i][1] = arr.getString(1);
				}
				// Math.random() is below 1, so the index stays between 0 and length-1; for
				// example, 20 rows and 0.37 give index 7.
				int index = (int)(Math.random() * res.length);
				String[] value = new String[] {
						(String)res[index][0],
						(String)res[index][1]
				};
				// The tip shows the code without its first two characters, then the name and the
				// category message.
				String tip = value[0].substring(2) + " " + value[1] + "\n\n" + info + "，请点击查看...";
				mShakeDialog.setResult(value, tip);
			} catch ( Exception e ) {
				mShakeDialog.setResult(null, "抱歉，搜索股票失败!");
			}
			return null;
		}
	};
}
