package dalnetro.risk.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import dalnetro.risk.utils.DebugLog;

public class MessageDAO {
	
	public static class MessageItem implements Serializable {
		public long Time = 0;
		public int Send = 0;
		public int Type = 0;
		public String Body = "";
		@Override
		public String toString() {
			return "MessageItem{" +
					"Time=" + Time +
					", Send=" + Send +
					", Type=" + Type +
					", Body='" + Body + '\'' +
					'}';
		}
	}
	
	public static class MessageUser implements Serializable {
		public String User = null;
		public String Name = null;
		public int Top = 0;
		public long Time = 0;
		public int Unread = 0;
		public ArrayList<MessageItem> List = new ArrayList<MessageItem>();
		@Override
		public String toString() {
			return "MessageUser{" +
					"User='" + User + '\'' +
					", Name='" + Name + '\'' +
					", Top=" + Top +
					", Time=" + Time +
					", Unread=" + Unread +
					", List=" + List +
					'}';
		}
	}
	
	public class MyDBHelper extends SQLiteOpenHelper {
		public MyDBHelper(Context context) {
			// The database file is named after the package at schema version 2. onUpgrade is
			// empty, so an older schema is left as it is.
			super(context, context.getPackageName() + ".db", null, 2);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "create table MessageUser(Owner text, User text, Name text, Top integer, Time integer)";
			db.execSQL(sql);
			sql = "create table MessageItem(Owner text, User text, Time integer, Send integer, Type integer, Body text)";
			db.execSQL(sql);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}
	
	public static  long TimeMessage = 0; 
	public static ArrayList<MessageUser> MessageList = new ArrayList<MessageUser>();
	static final int MESSAGE_LEAVE= 10;

	static String UserID = null;
	
	public MessageDAO() { }
	
	/**
	 * Ordering puts the Top users first, then the newest first item (index 0), with empty lists
	 * last. Ties never return 0, so compare(a,a) is not 0.
	 */
	Comparator<MessageUser> SortUserFunc = new Comparator<MessageUser>() {
		public int compare(MessageUser a, MessageUser b) {
			int res = -1;
			if (a.Top == b.Top) {
				if (a.List.size() > 0 && b.List.size() > 0) {
					MessageItem ma = a.List.get(0);
					MessageItem mb = b.List.get(0);
					if (ma.Time <= mb.Time) res = 1;
				} else if (a.List.size() <= 0) {
					res = 1;
				}
			} else {
				if (a.Top <= 0) res = 1;
			}
			return res;
		}   
    };
    
	/**
	 * The newest item sorts first. Equal times return 1 both ways, so equal items are never
	 * reported as equal.
	 */
	Comparator<MessageItem> SortItemFunc = new Comparator<MessageItem>() {
		public int compare(MessageItem a, MessageItem b) {
			int res = 1;
			if (a.Time > b.Time) res = -1;
			return res;
		}   
    };
	
	/**
	 * Cached state is static and keyed by UserID, so calling again with the same id only trims and
	 * keeps the lists. A new id clears everything, and a null strid throws.
	 */
	public void setUser(Context context, String strid) {
		if (strid.equals(UserID)) {
			trimMessage(context);
			return;
		}
		
		UserID = strid;
		TimeMessage = 0;
		MessageList.clear();

		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "delete from MessageItem where Time<?";
		// Items older than 90 days are purged on every account switch: 3600*24*90*1000 =
		// 7,776,000,000 ms. The L suffix keeps this product from overflowing int.
		db.execSQL(sql, new Object[]{System.currentTimeMillis() - 3600L * 24 * 90 * 1000});
		
		Cursor cs = db.rawQuery("select User, Name, Top, Time from MessageUser where Owner=?", new String[]{UserID});
		cs.moveToFirst();
		synchronized(MessageList) {
			while (!cs.isAfterLast()) {
				MessageUser mu = new MessageUser();
				mu.User = cs.getString(0);
				mu.Name = cs.getString(1);
				mu.Top = cs.getInt(2);
				mu.Time = cs.getLong(3);
				MessageList.add(mu);
				cs.moveToNext();
			}
		}
		cs.close();

		cs = db.rawQuery("select User, Time, Send, Type, Body from MessageItem where Owner=? order by Time desc", new String[]{UserID});
		cs.moveToFirst();
		synchronized(MessageList) {
			while (!cs.isAfterLast()) {
				String user = cs.getString(0);
				MessageItem msg = new MessageItem();
				msg.Time = cs.getLong(1);
				msg.Send = cs.getInt(2);
				msg.Type = cs.getInt(3);
				msg.Body = cs.getString(4);
				if (msg.Time > TimeMessage && msg.Send == 0) TimeMessage = msg.Time;
				DebugLog.e("setUser:" + TimeMessage);
				
				// An item whose User has no MessageUser row creates one with an empty name and
				// inserts it into the database.
				MessageUser mu = getUser(user, db, "");
				// The rows come newest first, so each list is filled in descending time. Older
				// items are kept only while they are unread (newer than mu.Time) or until
				// MESSAGE_LEAVE (10) items are held.
				if (msg.Time > mu.Time || mu.List.size() < MESSAGE_LEAVE) {
					synchronized(mu.List) {
						mu.List.add(msg);
					}
				}
				cs.moveToNext();
			}
		}
		cs.close();
		db.close();
		trimMessage(context);
		
		synchronized(MessageList) {
			for (int i = 0; i < MessageList.size(); i++) {
				MessageUser mu = MessageList.get(i);
				synchronized (mu.List) {
					for (int j = 0; j < mu.List.size(); j++) {
						MessageItem msg = mu.List.get(j);
						// Unread counts received items from the newest down, and it stops at the
						// first sent item or at the first item at or before the read time.
						if (msg.Send != 0 || msg.Time <= mu.Time) break;
						mu.Unread++;
					}
				}
			}
			Collections.sort(MessageList, SortUserFunc);
		}
	}
	
	/**
	 * The caller must hold the MessageList lock. A user not found is appended and persisted with
	 * Top=0 and Time=0, and because that read time is 0 every item counts as unread.
	 */
	MessageUser getUser(String user, SQLiteDatabase db, String name) {
		for (int i = 0; i < MessageList.size(); i++) {
			MessageUser m = MessageList.get(i);
			if (user.equals(m.User)) {
				return m;
			}
		}
		
		MessageUser mu = new MessageUser();
		mu.User = user;
		mu.Name = name;
		MessageList.add(mu);
		String sql = "insert into MessageUser(Owner,User,Name,Top,Time) values(?,?,?,?,?)";
		db.execSQL(sql, new Object[]{UserID, user,name,0,0});
		return mu;
	}
	
	public MessageUser getUser(Context context, String user, String name) {
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		MessageUser mu = null;
		synchronized(MessageList) {
			mu = getUser(user, db, name);
		}
		db.close();
		return mu;
	}
	
	/**
	 * Each list is trimmed from the tail toward MESSAGE_LEAVE, and only read items (time at or
	 * before mu.Time) are removed. Users whose list is empty are dropped from memory and from both
	 * tables. The loop runs backward so that removal by index stays valid.
	 */
	void trimMessage(Context context) {
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		synchronized(MessageList) {
			for (int i = MessageList.size() - 1; i >= 0; i--) {
				MessageUser mu = MessageList.get(i);
				if (mu.List != null && mu.List.size() != 0) {
					synchronized (mu.List) {
						for (int j = mu.List.size() - 1; j >= MESSAGE_LEAVE; j--) {
							MessageItem msg = mu.List.get(j);
							if ((msg.Send == 0 || msg.Send == 1) && msg.Time <= mu.Time) {
								mu.List.remove(j);
							} else {
								break;
							}
						}
					}
				} else {
					MessageList.remove(i);
					removeUser(mu.User, db);
				}
			}
		}
		db.close();
	}
	
	/**
	 * The param layout is [1]=time, [2]=user, [3]=name, [4]=type, [5]=body. A non-numeric time or
	 * type throws NumberFormatException before any state changes.
	 */
	public boolean recvMessage(Context context, String[] param) {
		String user = param[2];
		
		MessageItem item = new MessageItem();
		item.Time = Long.parseLong(param[1]);
		DebugLog.e("item.Time:" + item.Time + param[5]);
		item.Type = Integer.parseInt(param[4]);
		item.Body = param[5];
		if (item.Time > TimeMessage) TimeMessage = item.Time;
		
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		synchronized(MessageList) {
			MessageUser mu = getUser(user, db, param[3]);
			synchronized (mu.List) {
				// This finds the first item older than the new one so the list stays newest first.
				// A duplicate time is placed after the existing equal items.
				int p = 0;
				for (; p < mu.List.size(); p++) {
					MessageItem m = mu.List.get(p);
					if (item.Time > m.Time) break;
				}
				mu.List.add(p, item);
				if (item.Time > mu.Time) mu.Unread++;
			}
			Collections.sort(MessageList, SortUserFunc);
		}
		String sql = "insert into MessageItem(Owner,User,Time,Send,Type,Body) values(?,?,?,?,?,?)";
		db.execSQL(sql, new Object[]{UserID,user,item.Time,item.Send,item.Type,item.Body});
		db.close();
		return true;
	}
	
	/**
	 * Sent messages echoed back are added only when they are newer than the current head.
	 * Otherwise nothing is stored, which avoids a double insert of a message already added by
	 * sendMessage.
	 */
	public void recvSendMessage(Context context, String[] param) {
		String user = param[2];
		
		MessageItem item = new MessageItem();
		item.Time = Long.parseLong(param[1]);
		item.Send = 1;
		item.Type = Integer.parseInt(param[4]);
		item.Body = param[5];
		
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		boolean discard = false;
		synchronized(MessageList) {
			MessageUser mu = getUser(user, db, param[3]);
			synchronized(mu.List) {
				if (mu.List.size() > 0) {
					MessageItem m = mu.List.get(0);
					if (item.Time <= m.Time) {
						discard = true;
					}
				}
				if (!discard) mu.List.add(0, item);
			}
			
			if (!discard) Collections.sort(MessageList, SortUserFunc);
		}
		
		if (!discard) {
			String sql = "insert into MessageItem(Owner,User,Time,Send,Type,Body) values(?,?,?,?,?,?)";
			db.execSQL(sql, new Object[]{UserID,user,item.Time,item.Send,item.Type,item.Body});
		}
		db.close();
	}
	
	/**
	 * This assumes the item is the newest, so it is prepended without a position search.
	 */
	public void sendMessage(Context context, MessageUser mu, MessageItem item) {
		synchronized(MessageList) {
			synchronized(mu.List) {
				mu.List.add(0, item);
			}
			Collections.sort(MessageList, SortUserFunc);
		}
		
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "insert into MessageItem(Owner,User,Time,Send,Type,Body) values(?,?,?,?,?,?)";
		db.execSQL(sql, new Object[]{UserID,mu.User,item.Time,item.Send,item.Type,item.Body});
		db.close();
		
	}
	
	public void removeMessage(Context context, MessageUser mu, MessageItem item) {
		synchronized(MessageList) {
			synchronized(mu.List) {
				mu.List.remove(item);
			}
			Collections.sort(MessageList, SortUserFunc);
		}
		
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Rows are matched by owner, user and time, so every stored item sharing that timestamp is
		// deleted.
		String sql = "delete from MessageItem where Owner=? and User=? and Time=?";
		db.execSQL(sql, new Object[]{UserID,mu.User,item.Time});
		db.close();
	}
	
	/**
	 * The item must already hold its new time. oldtime finds the row, and the list is re-sorted
	 * because the time may have moved.
	 */
	public void updateMessage(Context context, MessageUser mu, MessageItem item, long oldtime) {
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "update MessageItem set Send=?, Time=? where Owner=? and User=? and Time=?";
		db.execSQL(sql, new Object[]{item.Send,item.Time,UserID,mu.User,oldtime});
		db.close();
		
		synchronized(MessageList) {
			synchronized(mu.List) {
				Collections.sort(mu.List, SortItemFunc);
			}
			Collections.sort(MessageList, SortUserFunc);
		}
		
	}
	
	/**
	 * For a named user this returns only that user's count, or 0 when the user is absent. For null
	 * it returns the total over all users.
	 */
	public int getUnreadCount(String user) {
		int res = 0;
		synchronized(MessageList) {
			for (int i = 0; i < MessageList.size(); i++) {
				MessageUser mu = MessageList.get(i);
				if ((user != null) && user.equals(mu.User)) {
					res = mu.Unread;
					return res;
				} else {
					res += mu.Unread;
				}
			}
			if (user != null) res = 0;
		}
		return res;
	}
	
	public String[] getUnreadList() {
		ArrayList<String> res = new ArrayList<String>();
		synchronized(MessageList) {
			for (int i = 0; i < MessageList.size(); i++) {
				MessageUser mu = MessageList.get(i);
				if (mu.Unread > 0) {
					res.add(mu.User);
				}
			}
		}
		return res.toArray(new String[]{});
	}
	
	public void removeUser(Context context, MessageUser mu) {
		synchronized(MessageList) {
			MessageList.remove(mu);
		}
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		removeUser(mu.User, db);
		db.close();
	}
	
	void removeUser(String user, SQLiteDatabase db) {
		String sql = "delete from MessageUser where Owner=? and User=?";
		db.execSQL(sql, new Object[]{UserID,user});
		
		sql = "delete from MessageItem where Owner=? and User=?";
		db.execSQL(sql, new Object[]{UserID,user});
	}
	
	/**
	 * Only the stored read time is written. The caller sets mu.Time and adjusts Unread.
	 */
	public void updateReadTime(Context context, MessageUser mu) {
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "update MessageUser set Time=? where Owner=? and User=?";
		db.execSQL(sql, new Object[]{mu.Time,UserID,mu.User});
		db.close();
	}
	
	/**
	 * This loads up to count items older than the oldest loaded item. With an empty list it loads
	 * from now.
	 */
	public void getEarlyMessage(Context context, MessageUser mu, int count) {
		long t = System.currentTimeMillis();
		if (mu.List.size() > 0) {
			t = mu.List.get(mu.List.size() - 1).Time;
		}
		
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cs = db.rawQuery("select Time, Send, Type, Body from MessageItem where Owner=? and User=? "
				+ "and Time<? order by Time desc limit 0,?", new String[]{UserID, mu.User, t + "", count + ""});
		cs.moveToFirst();
		while (!cs.isAfterLast()) {
			MessageItem msg = new MessageItem();
			msg.Time = cs.getLong(0);
			msg.Send = cs.getInt(1);
			msg.Type = cs.getInt(2);
			msg.Body = cs.getString(3);
			synchronized(mu.List) {
				mu.List.add(msg);
			}
			cs.moveToNext();
		}
		// Items are treated as duplicates when both Time and Type match. After a removal j still
		// advances, so the element shifted into j is not compared.
		if(mu.List.size() > 1){//除去重复数据
			for(int i = 0; i < mu.List.size(); i++){
				for(int j = i + 1; j < mu.List.size(); j++){
					MessageItem mi = mu.List.get(i);
					MessageItem mi2 = mu.List.get(j);
					if(mi.Time == mi2.Time && mi.Type == mi2.Type){
						mu.List.remove(j);
					}
					
				}
			}
		}
		cs.close();
		db.close();
	}
	
	public void updateUserName(Context context, String user, String name) {
		MessageUser mu = null;
		synchronized(MessageList) {
			for (int i = 0; i < MessageList.size(); i++) {
				MessageUser m  = MessageList.get(i);
				if (m.User.equals(user) && !m.Name.equals(name)) {
					mu = m;
					break;
				}
			}
			if (mu == null) return;
		}
		mu.Name = name;
		MyDBHelper helper = new MyDBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// This update matches by User alone, so it renames that user under every owner.
		String sql = "update MessageUser set Name=? where User=?";
		db.execSQL(sql, new Object[]{mu.Name,user});
		db.close();
	}
}
