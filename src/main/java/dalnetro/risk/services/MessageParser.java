/*
 * Turns message type codes and JSON bodies into display text, and formats integer dates and times.
 * The MessageItem form of getText builds full multi-line text, while the type-and-body form builds
 * a short line ending in an ellipsis. Both read the first object of a JSON array for type 1 and a
 * JSON object otherwise, and both return one fixed fallback string for unlisted types or any parse
 * failure.
 */
package dalnetro.risk.services;

import android.util.Log;

import dalnetro.risk.models.MessageDAO;
import dalnetro.risk.models.StockData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser {

	public static String makeStock(String name, String code) {
		return "<a href=\"stock://"+code+"#"+name+"\">"+name+" "+code.substring(2)+"</a>";
	}

	//消息主体解析
	public static String getText(MessageDAO.MessageUser mu, MessageDAO.MessageItem mi) {
		try {
			JSONObject jo = null;
			JSONArray arr = null;
			if (mi.Type==1) {
				arr = new JSONArray(mi.Body);
				jo = arr.getJSONObject(0);
			} else {
				jo = new JSONObject(mi.Body);
			}
			switch (mi.Type) {
				case 0:
					return jo.getString("text");
				case 1:
					String title = jo.getString("title");
					//img和url字段必须存在
					jo.getString("img");
					// A missing img or url throws here, and the catch then turns the message into
					// the fallback text.
					jo.getString("url");
					return title;
				case -14: //委托指令/撤单
					String stock3 = jo.getString("stock");
					String name3 = jo.getString("name");
					int dir3 = jo.getInt("dir");   //0.卖出  1.买入
					float price3 = (float)jo.optDouble("price",0);
					int amount3 = jo.getInt("amount");
					int repeal3 = jo.getInt("repeal");  //指令操作原因 0.挂单 1.撤单
					return "委托"+(repeal3==0?"指令":"撤单")+"\n"+"委托"+
							(dir3==0?"卖出":"买入")+" "+
							name3+" "+stock3.substring(2)+" "+amount3+"股，"+
							(price3<=0?"市价":("委托价"+StockData.formatPrice(price3,2,8).trim()));
				case -13: //委托成交
					String stock4 = jo.getString("stock");
					String name4 = jo.getString("name");
					int dir4 = jo.getInt("dir");   //0.卖出  1.买入
					float price4 = (float)jo.getDouble("price");
					int amount4 = jo.getInt("amount");
					int hold4 = jo.getInt("hold");
					float cost4 = (float)jo.getDouble("cost");
					// The profit or loss total appears only for a sell (dir 0) that leaves hold at
					// 0; a negative cost picks the first label and is printed negated, so -12.5
					// shows as 12.5. Otherwise cost and hold print as the cost price and the
					// holding.
					return "委托成交\n"+
							(dir4==0?"卖出":"买入")+" "+
							name4+" "+stock4.substring(2)+" "+amount4+"股，"+
							"成交价"+StockData.formatPrice(price4,2,8).trim()+
							(dir4==0&&hold4==0?("，共计"+(cost4<0?"盈利":"亏损")+
									StockData.formatPrice(cost4*-1,2,12).trim()+
									"元"):("，成本价"+StockData.formatPrice(cost4,2,8).trim()+"，持仓"+hold4));
				case -12: //预委托
					String stock5 = jo.getString("stock");
					String name5 = jo.getString("name");
					int dir5 = jo.getInt("dir");   //0.卖出  1.买入
					float price5 = (float)jo.optDouble("price",0);
					int amount5 = jo.getInt("amount");
					// reason5 stays null, meaning success, when result is absent; a non-integer
					// result falls back to optInt's -1 and counts as failure.
					String reason5 = null;
					// A "result" other than 0 marks failure; 0 means success.
					if (jo.has("result") && jo.optInt("result",-1)!=0)
						reason5="失败";
					return "预委托"+(reason5==null?"成功":"失败")+"\n"+"委托"+
							(dir5==0?"卖出":"买入")+" "+
							name5+" "+stock5.substring(2)+" "+amount5+"股，"+
							(price5<=0?"市价":("委托价"+StockData.formatPrice(price5,2,8).trim()));
				case -15: //跟随交易
					String stock6 = jo.getString("stock");
					String name6 = jo.getString("name");
					int dir6 = jo.getInt("dir");   //0.卖出  1.买入
					float price6 = (float)jo.getDouble("price");
					int amount6 = jo.getInt("follow");
					int hold6 = jo.getInt("hold");
					float cost6 = (float)jo.getDouble("cost");
					// pos is -1 when absent, which omits the share; a positive pos shows as a
					// truncated percent, so 0.257 gives 25.
					float pos6 = (float)jo.optDouble("pos",-1);
					// Only this case puts makeStock's HTML anchor in its text; the other cases
					// print the name and code as plain text.
					return "跟随交易"+(amount6==0?"失败":"成功")+"\n"+
							(dir6==0?"卖出":"买入")+" "+
							makeStock(name6,stock6)+" "+amount6+"股，"+
							"成交价"+StockData.formatPrice(price6,2,8).trim()+
							(pos6<=0?"":("，约占仓位"+(int)(pos6*100)+"%"))+
							(dir6==0&&hold6==0?("，共计"+(cost6<0?"盈利":"亏损")+
									StockData.formatPrice(cost6*-1,2,12).trim()+
									"元"):("，成本价"+StockData.formatPrice(cost6,2,8).trim()+"，持仓"+hold6));
				case -11: //跟随交易取消
					return "跟随交易已经取消，谢谢您的关注!";
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "不认识的消息类型，您的版本可能太低，请及时升级!";
	}

	public static String getText(int mtype, String mbody) {
		Log.e("message",mtype+"==="+mbody);
		try {
			JSONObject jo = null;
			JSONArray arr = null;
			if (mtype==1) {
				arr = new JSONArray(mbody);
				jo = arr.getJSONObject(0);
			} else {
				jo = new JSONObject(mbody);
			}
			switch (mtype) {
				case 0:
					return jo.getString("text");
				case 1:
					String title = jo.getString("title");
					return title;
				case -14: //委托指令/撤单
					String stock3 = jo.getString("stock");
					String name3 = jo.getString("name");
					int dir3 = jo.getInt("dir");   //0.卖出  1.买入
					int repeal3 = jo.getInt("repeal");  //指令操作原因 0.挂单 1.撤单
					return "委托"+(repeal3==0?"":"撤单，")+
							(dir3==0?"卖出":"买入")+" "+
							name3+" "+stock3.substring(2)+" ...";
				case -13: //委托成交
					String stock4 = jo.getString("stock");
					String name4 = jo.getString("name");
					int dir4 = jo.getInt("dir");   //0.卖出  1.买入
					return "成功"+
							(dir4==0?"卖出":"买入")+" "+
							name4+" "+stock4.substring(2)+" ...";
				case -12: //预委托
					// Unlike the full form, result is required here, so a missing result throws
					// and yields the fallback text.
					int result5 = jo.getInt("result");
					return "预委托"+(result5==0?"成功":"失败")+" ...";
				case -11: //跟随交易取消
					return "跟随交易已经取消，谢谢您的关注!";
				case -15: //跟随交易
					int amount6 = jo.getInt("follow");
					return "跟随交易"+(amount6==0?"失败":"成功")+" "+"...";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "不认识的消息类型，您的版本可能太低，请及时升级!";
	}


	//时间描述
	public static String strTime(int day, int time) {
		// The last four digits of day give month and day, and time is read as the hour followed by
		// two minute and two second digits; time 93005 gives minutes 30 and hour 9, so the result
		// is 9:30.
		String ds = strDay(day);
		String ts = (time%10000)/100+"";
		// Only the minutes are zero-padded, so 90500 gives 9:05 while the hour is never padded.
		if (ts.length() == 1) ts = "0" + ts;
		ts = (time/10000)+":"+ts;
		return "["+ds+" "+ts+"]";
	}

	static String strDay(int day) {
		return (day%10000)/100+"月"+(day%100)+"日";
	}

	//时间描述
	public static String strTime2(int day, int time) {
		// Same as strTime but without the square brackets; strDay3 gives the same text as strDay.
		String ds = strDay3(day);
		String ts = (time%10000)/100+"";
		if (ts.length() == 1) ts = "0" + ts;
		ts = (time/10000)+":"+ts;
		return ds+" "+ts;
	}

	static String strDay2(int day) {
		return (day/10000)+"年"+(day%10000)/100+"月"+(day%100)+"日";
	}

	static String strDay3(int day) {
		return (day%10000)/100+"月"+(day%100)+"日";
	}

}
