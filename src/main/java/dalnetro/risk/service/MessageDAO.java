package dalnetro.risk.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import dalnetro.risk.G;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.user.User;

/**
 * Keeps per-owner chat state in memory and mirrors every change into a local SQLite file;
 * MessageList is the lock for the user list and each List is locked on its own, always after
 * MessageList where both are taken.
 */
public class MessageDAO
{
	/**
	 * Number of newest messages per conversation that are always kept in memory, read or not.
	 */
	static final int MESSAGE_LEAVE = 10;
	
	String UserID = null;
	long   TimeMessage = 0;
	
	/**
	 * Conversation with one peer; Time is the read mark, so messages newer than it count as
	 * unread.
	 */
	public static class MessageUser
	{
		public String User = null;
		public String Name = null;
		public int    Top = 0;
		public long   Time = 0;
		public int    Unread = 0;
		/**
		 * Newest message first; insertions and trimming depend on this order.
		 */
		public ArrayList<MessageItem> List = new ArrayList<MessageItem>();
	}
	
	public static class MessageItem
	{
		public long   Time = 0;
		public int    Send = 0;
		public int    Type = 0;
		public String Body = "";
	}
	
	public ArrayList<MessageUser> MessageList = new ArrayList<MessageUser>();
	/**
	 * Switching to a different user reloads everything; calling again with the same user only
	 * trims. Throws if user is null.
	 */
	public void setUser(Context context, String user)
	{
		if (!user.equals(UserID))
		{
			UserID = user;
			TimeMessage = 0;
			MessageList.clear();
			
			SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
			String sql = "delete from MessageItem where Time<?";
			// Purges messages older than 90 days: 90*24*60*60*1000 = 7,776,000,000 ms, kept long
			// to avoid int overflow.
			db.execSQL(sql, new Object[]{System.currentTimeMillis()-90*24*60*60*1000L});

			Cursor cs = db.rawQuery("select User, Name, Top, Time from MessageUser where Owner=?", new String[]{ UserID });
			synchronized (MessageList)
			{
				for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext())
				{
					MessageUser mu = new MessageUser();
					mu.User = cs.getString(0);
					mu.Name = cs.getString(1);
					mu.Top  = cs.getInt(2);
					mu.Time = cs.getLong(3);
					MessageList.add(mu);
				}
			}
			cs.close();
			// Rows come newest first, so appending keeps each List in descending time order.
			cs = db.rawQuery("select User, Time, Send, Type, Body from MessageItem where Owner=? order by Time desc", new String[]{ UserID });
			synchronized (MessageList)
			{
				for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext())
				{
					String who = cs.getString(0);
					MessageItem msg = new MessageItem();
					msg.Time = cs.getLong(1);
					msg.Send = cs.getInt(2);
					msg.Type = cs.getInt(3);
					msg.Body = cs.getString(4);
					// Tracks the newest received (Send == 0) message time.
					if ((msg.Time > TimeMessage) && (msg.Send == 0))
						TimeMessage = msg.Time;
					// A message whose peer has no MessageUser row creates one, with an empty name,
					// in memory and in the database.
					MessageUser mu = getUser(who, db, "");
					// Loads every unread message plus at least MESSAGE_LEAVE older ones; once ten
					// are loaded and an item is not newer than the read mark, it is skipped.
					if ((msg.Time > mu.Time) || (mu.List.size() < MESSAGE_LEAVE))
					{
						synchronized (mu.List)
						{
							mu.List.add(msg);
						}
					}
				}
			}
			cs.close();
			db.close();
			
			trimMessage(context);

			synchronized (MessageList)
			{
				for (int i = 0; i < MessageList.size(); i++)
				{
					MessageUser mu = MessageList.get(i);
					synchronized (mu.List)
					{
						for (int j = 0; j < mu.List.size(); j++)
						{
							MessageItem msg = mu.List.get(j);
							// Counts the leading run of newer received messages; the first sent or
							// already read one stops the count.
							if ((msg.Send == 0) && (msg.Time > mu.Time))
								mu.Unread++;
							else
								break;
						}
					}
				}
				Collections.sort(MessageList, SortUserFunc);
			}
		}
		else
		{
			trimMessage(context);
		}
	}
	
	/**
	 * Finds or creates a conversation; callers must hold the MessageList lock, and the same db is
	 * used for the insert.
	 */
	MessageUser getUser(String user, SQLiteDatabase db, String name)
	{
		for (int i = 0; i < MessageList.size(); i++)
		{
			MessageUser mu = MessageList.get(i);
			if (user.equals(mu.User))
				return mu;
		}
		MessageUser mu = new MessageUser();
		mu.User = user;
		mu.Name = name;
		MessageList.add(mu);
		String sql = "insert into MessageUser(Owner,User,Name,Top,Time) values(?,?,?,?,?)";
		db.execSQL(sql, new Object[]{ UserID, user, name, 0, 0 });			
		return mu;
	}
	
	public MessageUser getUser(Context context, String user, String name)
	{
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		MessageUser mu = null;
		synchronized (MessageList)
		{
			mu = getUser(user, db, name);
		}
		db.close();
		return mu;
	}
		
	/**
	 * Drops conversations with no messages, from the database too, and cuts older read messages
	 * beyond the first MESSAGE_LEAVE; it walks backwards so removals don't shift unvisited
	 * indexes.
	 */
	void trimMessage(Context context)
	{
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		synchronized (MessageList)
		{
			for (int i = MessageList.size() - 1; i >= 0; i--)
			{
				MessageUser mu = MessageList.get(i);
				if ((mu.List == null) || (mu.List.size() == 0))
				{
					MessageList.remove(i);
					removeUser(mu.User, db);
					continue;
				}
				synchronized (mu.List)
				{
					for (int j = mu.List.size() - 1; j >= MESSAGE_LEAVE; j--)
					{
						MessageItem msg = mu.List.get(j);
						// Only plain sent or received items at or before the read mark are cut;
						// the first other item stops trimming that list.
						if (((msg.Send == 0) || (msg.Send == 1)) && (msg.Time <= mu.Time))
							mu.List.remove(j);
						else
							break;
					}
				}
			}
		}
		db.close();
	}
	
	/**
	 * Pinned (Top > 0) conversations first, then by newest message, then empty ones last. Never
	 * returns 0, even for equal entries.
	 */
	Comparator<MessageUser> SortUserFunc = new Comparator<MessageUser>()
	{
		@Override
		public int compare(MessageUser a, MessageUser b)
		{
			if (a.Top == b.Top)
			{
				if ((a.List.size() > 0) && (b.List.size() > 0))
				{
					MessageItem ma = a.List.get(0);
					MessageItem mb = b.List.get(0);
					return ma.Time > mb.Time ? -1 : 1;
				}
				return a.List.size() > 0 ? -1 : 1;
			}
			else
			{
				return (a.Top > 0) ? -1 : 1;
			}
		}
	};
	
	Comparator<MessageItem> SortItemFunc = new Comparator<MessageItem>()
	{
		@Override
		public int compare(MessageItem a, MessageItem b)
		{
			return a.Time > b.Time ? -1 : 1;
		}
	};
	
	public class MyDBHelper extends SQLiteOpenHelper
	{
		public MyDBHelper(Context context)
		{
			// Database file is named after the package, schema version 1.
			super(context, context.getPackageName() + ".db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			String sql = "create table MessageUser(Owner text, User text, Name text, Top integer, Time integer)";
			db.execSQL(sql);
			sql = "create table MessageItem(Owner text, User text, Time integer, Send integer, Type integer, Body text)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}		
	};
	
	/**
	 * msg holds: [1] time, [2] peer id, [3] peer name, [4] type, [5] body. Returns false when a
	 * friend request (type -1) comes from someone already a friend or applicant, and nothing is
	 * stored.
	 */
	public boolean recvMessage(Context context, String[] msg)
	{
		String user = msg[2];
		MessageItem item = new MessageItem();
		item.Time = Long.parseLong(msg[1]);
		item.Type = Integer.parseInt(msg[4]);
		item.Body = msg[5];
		
		if (item.Time > TimeMessage)
			TimeMessage = item.Time;
		
		if (item.Type == -1)
		{
			if (User.isFriend(user) != null)
				return false;
			if (User.isApply(user) != null)
				return false;
			
			G.UserBrief ub = new G.UserBrief();
			ub.ID = user;
			ub.Name = msg[3];
			ub.Tip = "";
			G.UserApply.add(ub);
			Collections.sort(G.UserApply, G.UserComp);
			G.sendBroadcast(context, "friend");
		}
		
		// These types reset MnjyData.DataTimestamp to 0.
		if ((item.Type == -12) || (item.Type == -13) || (item.Type == -15) || (item.Type == -22) || (item.Type == -23))
			MnjyData.DataTimestamp = 0;

		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		synchronized (MessageList)
		{
			MessageUser mu = getUser(user, db, msg[3]);
			synchronized (mu.List)
			{
				int index = 0;
				// Finds the first older item so the list stays newest first.
				for (; index < mu.List.size(); index++)
				{
					MessageItem mi = mu.List.get(index);
					if (item.Time > mi.Time)
						break;
				}
				mu.List.add(index, item);
				if (item.Time > mu.Time)
					mu.Unread++;
			}
			Collections.sort(MessageList, SortUserFunc);
		}
		String sql = "insert into MessageItem(Owner,User,Time,Send,Type,Body) values(?,?,?,?,?,?)";
		db.execSQL(sql, new Object[]{ UserID, user, item.Time, item.Send, item.Type, item.Body });
		db.close();
		return true;
	}

	/**
	 * Echo of a message this account sent; it is dropped when it is not newer than the newest item
	 * already shown.
	 */
	public void recvSendMessage(Context context, String[] msg)
	{
		String user = msg[2];
		MessageItem item = new MessageItem();
		item.Time = Long.parseLong(msg[1]);
		item.Send = 1;
		item.Type = Integer.parseInt(msg[4]);
		item.Body = msg[5];
		
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		boolean discard = false;
		synchronized (MessageList)
		{
			MessageUser mu = getUser(user, db, msg[3]);
			synchronized (mu.List)
			{
				if (mu.List.size() > 0)
				{
					MessageItem first = mu.List.get(0);
					if (item.Time <= first.Time)
						discard = true;
				}
				if (!discard)
					mu.List.add(0, item);
			}
			if (!discard)
				Collections.sort(MessageList, SortUserFunc);
		}
		if (!discard)
		{
			String sql = "insert into MessageItem(Owner,User,Time,Send,Type,Body) values(?,?,?,?,?,?)";
			db.execSQL(sql, new Object[]{ UserID, user, item.Time, item.Send, item.Type, item.Body });
		}
		db.close();
	}

	public void sendMessage(Context context, MessageUser user, MessageItem item)
	{
		synchronized (MessageList)
		{
			synchronized (user.List)
			{
				user.List.add(0, item);
			}
			Collections.sort(MessageList, SortUserFunc);
		}
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		String sql = "insert into MessageItem(Owner,User,Time,Send,Type,Body) values(?,?,?,?,?,?)";
		db.execSQL(sql, new Object[]{ UserID, user.User, item.Time, item.Send, item.Type, item.Body });
		db.close();
	}
	
	public void removeMessage(Context context, MessageUser user, MessageItem item)
	{
		synchronized (MessageList)
		{
			synchronized (user.List)
			{
				user.List.remove(item);
			}
			Collections.sort(MessageList, SortUserFunc);
		}
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		// Rows are keyed by owner, peer and time, so any other message in the same millisecond is
		// deleted too.
		String sql = "delete from MessageItem where Owner=? and User=? and Time=?";
		db.execSQL(sql, new Object[]{ UserID, user.User, item.Time });
		db.close();
	}
	
	/**
	 * oldtime locates the stored row; the in-memory list is re-sorted because item.Time may have
	 * changed.
	 */
	public void updateMessage(Context context, MessageUser user, MessageItem item, long oldtime)
	{
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		String sql = "update MessageItem set Send=?, Time=? where Owner=? and User=? and Time=?";
		db.execSQL(sql, new Object[]{ item.Send, item.Time, UserID, user.User, oldtime });
		db.close();
		
		synchronized (MessageList)
		{
			synchronized (user.List)
			{
				Collections.sort(user.List, SortItemFunc);
			}
			Collections.sort(MessageList, SortUserFunc);
		}
	}
	
	/**
	 * With a uid, returns only that peer's count, or 0 if unknown; with null, returns the total
	 * over all peers.
	 */
	public int getUnreadCount(String uid)
	{
		int count = 0;
		synchronized (MessageList)
		{
			for (int i = 0; i < MessageList.size(); i++)
			{
				MessageUser mu = MessageList.get(i);
				if ((uid != null) && (uid.equals(mu.User)))
				{
					count = mu.Unread;
					return count;
				}
				count += mu.Unread;
			}
			if (uid != null)
				count = 0;
		}
		return count;
	}

	public String[] getUnreadList()
	{
		ArrayList<String> res = new ArrayList<String>();
		synchronized (MessageList)
		{
			for (int i = 0; i < MessageList.size(); i++)
			{
				MessageUser mu = MessageList.get(i);
				if (mu.Unread > 0)
					res.add(mu.User);
			}
		}
		return res.toArray(new String[0]);
	}
	
	public void removeUser(Context context, MessageUser mu)
	{
		synchronized (MessageList)
		{
			MessageList.remove(mu);
		}
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		removeUser(mu.User, db);
		db.close();
	}
	
	void removeUser(String user, SQLiteDatabase db)
	{
		String sql = "delete from MessageUser where Owner=? and User=?";
		db.execSQL(sql, new Object[]{ UserID, user });
		sql = "delete from MessageItem where Owner=? and User=?";
		db.execSQL(sql, new Object[]{ UserID, user });
	}
	
	public void updateReadTime(Context context, MessageUser mu)
	{
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		String sql = "update MessageUser set Time=? where Owner=? and User=?";
		db.execSQL(sql, new Object[]{ mu.Time, UserID, mu.User });
		db.close();
	}
	
	/**
	 * Appends up to count stored messages older than the oldest one loaded, or older than now when
	 * the list is empty.
	 */
	public void getEarlyMessage(Context context, MessageUser mu, int count)
	{
		long t = System.currentTimeMillis();
		if (mu.List.size() > 0)
			t = mu.List.get(mu.List.size() - 1).Time;
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		Cursor cs = db.rawQuery("select Time, Send, Type, Body from MessageItem where Owner=? and User=? and Time<? order by Time desc limit 0,?", new String[]{ UserID, mu.User, "" + t, "" + count });
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext())
		{
			MessageItem msg = new MessageItem();
			msg.Time = cs.getLong(0);
			msg.Send = cs.getInt(1);
			msg.Type = cs.getInt(2);
			msg.Body = cs.getString(3);
			synchronized (mu.List)
			{
				mu.List.add(msg);
			}
		}
		cs.close();
		db.close();
	}
	
	/**
	 * Writes only when the name actually changes; the update is not restricted by Owner.
	 */
	public void updateUserName(Context context, String uid, String name)
	{
		synchronized (MessageList)
		{
			MessageUser mu = null;
			for (int i = 0; i < MessageList.size(); i++)
			{
				mu = MessageList.get(i);
				if (mu.User.equals(uid) && !mu.Name.equals(name))
					break;
				mu = null;
			}
			if (mu == null)
				return;
			mu.Name = name;
		}
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		// Changes this peer's name in rows for every owner.
		String sql = "update MessageUser set Name=? where User=?";
		db.execSQL(sql, new Object[]{ name, uid });
		db.close();
	}
}
