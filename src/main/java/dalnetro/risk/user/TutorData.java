/*
 * Fetches tutor records from the tutor service over HTTP, parses them into TutorData objects and
 * keeps the user's recommendation preference (style and risk) in SharedPreferences under a key per
 * user. loadTutors fills the shared static Tutors vector with at most five randomly picked
 * entries. DataTime records the load state: -1 while a load is running, 0 when nothing is loaded
 * or the last load failed, otherwise the time of the last successful load. loadList and loadList1
 * page results into a list the caller owns. Every load passes the raw response through the
 * WaitDialog before parsing, and the caller's callback then runs whether or not parsing succeeded.
 */
package dalnetro.risk.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import dalnetro.risk.G;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.tools.Util;
import dalnetro.risk.tools.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorData {
	public static Vector<TutorData> Tutors = new Vector<TutorData>();
	public static long DataTime = 0;
	public static String UserID = "";
	
	//登录用户的投资建议设置
	public static JSONObject getRecommendConfig(Context context){
		// Defaults are style 1 and risk 2. A stored config replaces them only when the user is
		// logged in. If the stored JSON fails to parse, the assignment never happens, so the
		// defaults are returned.
		JSONObject jo = new JSONObject();
		try{
			jo.put("style", 1);
			jo.put("risk", 2);
			if(G.UserID != null && G.UserID.length() > 0){
				SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
				String config = mPref.getString("Recommend" + G.UserID, "");
				if(config != null && config.length() > 0){
					jo = new JSONObject(config);
				}
			}
		}catch(Exception ex){
		}
		return jo;
	}
	
	public static void setRecommendConfig(Context context, JSONObject jo){
		if(G.UserID != null && G.UserID.length() != 0){
			try{
				SharedPreferences.Editor mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
				// A null config is stored as an empty string, which getRecommendConfig treats as
				// absent, so later reads fall back to the defaults.
				mPref.putString("Recommend" + G.UserID, jo == null ? "" : jo.toString());
				mPref.commit();
			}catch(Exception ex){}
		}
	}
	
	public static TutorData getTutorData(JSONObject jo)throws Exception{
		TutorData tutor = new TutorData();
		tutor.ID = jo.getString("id");
		tutor.Name = jo.getString("name");
		tutor.Type = jo.getInt("type");
		// The optional rates default to -1 when missing. setTutorItem treats any value not above
		// -1 as absent and shows a placeholder.
		tutor.Rate = (float)jo.optDouble("arm", -1);
		tutor.Rate5 = (float)jo.optDouble("rate5", -1);
		tutor.Rate20 = (float)jo.optDouble("rate20", -1);
		tutor.Rate60 = (float)jo.optDouble("rate60", -1);
		tutor.Position = (float)jo.getDouble("position");
		tutor.Rates = MnjyData.getRates(jo);
		tutor.RDay = jo.optInt("rday");
		tutor.Style = jo.optInt("style", -1);
		if(jo.has("attr")){
			JSONObject jsonObject = jo.getJSONObject("attr");
			tutor.Risk = jsonObject.optInt("risk", 0);
			int gcount = jsonObject.optInt("gcount", 0);
			int lcount = jsonObject.optInt("lcount", 0);
			// This is the share of gcount among gcount plus lcount, for example 3 and 1 give 0.75.
			// A zero total gives 0 rather than dividing by zero.
			tutor.GRatio = gcount + lcount > 0 ? (float)gcount / (gcount + lcount) : 0;
			tutor.GRate = (float)jsonObject.optDouble("grate", 0);	
		}
		return tutor;
	}
	
	//加载默认的导师列表
	public static void loadTutors(final WaitDialog wd, final Util.Callback callback, boolean force, JSONObject recommend){
		// A negative DataTime means a load is already in flight, so the caller is answered at once
		// instead of starting a second request.
		if(DataTime < 0){
			wd.callback(callback, null);
			return;
		}
		//判断是否需要加载导师数据
		if(!force && DataTime > 0){
			long t = System.currentTimeMillis();
			long t1530 = Util.getTimestamp(15, 30);
			boolean todo = false;
			// After the cutoff, data older than the cutoff is stale. Before it, only data older
			// than one day (86,400,000 ms) before the cutoff is stale. A successful load between
			// those two points is therefore reused.
			if(t >= t1530){//判断是否有1530之后的数据
				if(DataTime < t1530)
					todo = true;
			}
			else 
				if(DataTime < t1530 - 24 * 60 * 60 * 1000)
				todo = true;
			
			if(!todo){
				wd.callback(callback, null);
				return;	
			}
		}
		if(recommend == null)
			recommend = getRecommendConfig(wd.getActivity());
		UserID = G.UserID;
		
		// This is set before the request so that concurrent calls take the early return above.
		DataTime = -1;//加载中
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "listTutor");
		try{
			if(recommend.has("style"))
				params.put("style", recommend.get("style").toString());//交易风格
			if(recommend.has("risk"))
				params.put("risk", recommend.get("risk").toString());//风险级别
		}catch(Exception ex){}
		params.put("sort", "1");
		params.put("start", "0");
		params.put("count", "20");
		DataRequest.callHttp("http://www.tutorservice.example/stockrisk/tutor.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				wd.callback(new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						try{
							JSONArray ja = new JSONArray((String)args);
							int count = 5;//最多取5条数据
							if(ja.length() <= 5)
								count = ja.length();
							if(count == 0)
								throw new Exception();
							//随机取高手
							int [] which = new int[count];
							// Draws random indices and rejects any already chosen until count
							// distinct ones exist. The loop ends because count never exceeds
							// ja.length().
							for(int i = 0; i < count;){
								int x = (int)(Math.random() * ja.length());
								for(int j = 0; j < i; ++j)
									if(which[j] == x){
										x = -1;
										break;
									}
								if(x < 0)
									continue;
								which[i++] = x;
							}
							//排序
							Arrays.sort(which);
							
							Tutors.clear();
							for(int i = 0; i < which.length; ++i)
								Tutors.add(getTutorData(ja.getJSONObject(which[i])));
							// An empty response throws before Tutors is cleared, so DataTime drops
							// back to 0 and the previous tutors stay in place.
							DataTime = System.currentTimeMillis();
						}catch(Exception ex){
							DataTime = 0;
						}
						callback.onCallback(null);
						return null;
					}
				}, args);		
				return null;
			}
		});
	}
	
	//加载高手列表, style为交易风格，小于0忽略
	public static void loadList(final WaitDialog wd, final Util.Callback callback, final ArrayList<TutorData> list,
			final boolean more, int style, int sort){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "listTutor");
		if(style >= 0)
			params.put("style", "" + style);
		params.put("sort", "" + sort);
		// When appending, the start offset follows the current size. With 10 items loaded, the
		// next page starts at 11.
		params.put("start", more ? "" + (list.size() + 1) : "1");
		params.put("count", "10");
		DataRequest.callHttp("http://www.tutorservice.example/stockrisk/tutor.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				wd.callback(new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						try{
							JSONArray ja = new JSONArray((String)args);
							if(!more)
								list.clear();
							for(int i = 0; i < ja.length(); ++i)
								list.add(getTutorData(ja.getJSONObject(i)));
						}catch(Exception ex){}
						callback.onCallback(null);
						return null;
					}
				}, args);		
				return null;
			}
		});
	}
	
	//加载高手榜, type为榜单
	public static void loadList1(final WaitDialog wd, final Util.Callback callback, final ArrayList<TutorData> list,
			final boolean more, int type, int sort){
		HashMap<String, String> params = new HashMap<String, String>();
		// The request matches loadList except that it asks for the listTop action keyed by type
		// instead of an optional style.
		params.put("action", "listTop");
		params.put("type", "" + type);
		params.put("sort", "" + sort);
		params.put("start", more ? "" + (list.size() + 1) : "1");
		params.put("count", "10");
		DataRequest.callHttp("http://www.tutorservice.example/stockrisk/tutor.jsp", params, new Util.Callback() {
			@Override
			public Object onCallback(Object args) {
				wd.callback(new Util.Callback() {
					@Override
					public Object onCallback(Object args) {
						try{
							JSONArray ja = new JSONArray((String)args);
							if(!more)
								list.clear();
							for(int i = 0; i < ja.length(); ++i)
								list.add(getTutorData(ja.getJSONObject(i)));
						}catch(Exception ex){}
						callback.onCallback(null);
						return null;
					}
				}, args);		
				return null;
			}
		});
	}

	public String ID = "", Name = "";
	public int Type = 0;
	//导师价值
	public float Rate = 0, Rate5 = 0, Rate20 = 0, Rate60 = 0, Position = 0;
	public float Rates[] = null;
	public int RDay = 0;
	public int Style = 0;//交易风格，0 - 中线，1 - 短线
	public int Risk = 0;
	//导师绩效
	public float GRatio = 0;
	public float GRate = 0;
}
