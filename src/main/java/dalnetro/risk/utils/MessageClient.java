/*
 * Keeps a user signed in and holds a long-lived TCP connection to the message server. Two HTTP
 * login paths store the session in Remember and in static fields. pooling() does one pass per
 * call, so its caller must call it again and again: it reloads the account and session from
 * Remember, decides under the object lock whether to connect, sends heartbeats, then drains
 * zero-terminated commands through recv() and parseString() into MessageDAO. close(),
 * setAutoMode() and setHasActivity() share that lock and change when pooling reconnects, or stop
 * it.
 */
package dalnetro.risk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import dalnetro.risk.BaseApp;
import dalnetro.risk.G;
import dalnetro.risk.activitys.MainActivity;
import dalnetro.risk.models.MessageDAO;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.UserLoginModel;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.services.MessageNotify;
import dalnetro.risk.tools.HTTP;
import dalnetro.risk.tools.Util;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;

public class MessageClient {
	final static int TimeoutConnect = 5000;  //网络连接超时时间
	/**
	 * 6*60*60*1000 = 21,600,000 ms; close() clears the session once a login is older than this and
	 * no screen is shown.
	 */
	final static int TimeoutLogin = (6 * 60 * 60 * 1000);  //登录有效期
	/**
	 * 20,000 ms sets the heartbeat interval in pooling, and its half (10 s) is the receive-idle
	 * limit for closing the socket when no screen is shown.
	 */
	final static int TimeoutData = (20 * 1000);  //网络无数据超时时间
	/**
	 * Each socket read blocks at most 100 ms, so recv() returns quickly with nothing read instead
	 * of stalling pooling.
	 */
	final static int TimeoutRead = 100;  //读取超时间
	
	String UserAccount = "";  //登录帐号
	String UserPassword = "";  //登录密码
	String UserID = "";  //会话用户Id
	String UserSession = "";  //会话凭证
	/**
	 * pooling compares the stored session with this value to spot a new one; null differs from
	 * every string, so resetting it forces a reload.
	 */
	String LoadedSession = null;  //最近一次从存储读取的会话凭证
	long TimeLogin = 0;  //login尝试时间
	long TimeLoginOK = 0;  //login成功时间
	
	Socket MySocket = null;  //Socket对象 
	boolean AutoMode = true;  //是否自动登录模式
	boolean HasActivity = false;  //是否有界面状态
	long TimeActivity = 0;  //界面状态产生时间
	
	long TimeConnected = 0;  //连接成功时间
	long TimeDataReceive = 0;  //收取到返回数据时间
	long TimeDataSend = 0;  //发送数据时间
	
	/**
	 * Holds raw bytes from the socket, with DataBufPtr counting how many are buffered; each
	 * command must fit in these 16 KB together with its zero terminator.
	 */
	byte[] DataBuffer = new byte[1024 * 16];
	int DataBufPtr = 0;
	
	public Application MyApp = null;  //应用上下文对象 
	public MessageDAO MyMessage = null; //消息数据对象 
	/**
	 * Non-null while an old-style login request is running; it stops a second request from
	 * starting at the same time.
	 */
	HTTP LoginHttp = null;  //旧版login请求
	
	
	public MessageClient(Application app) {
		MyApp = app;
		MyMessage = new MessageDAO();
	}
	
	//登录帐号，成功后保存会话信息并按来源页面跳转
	public void login(final Context mContext, final String loginName, final String PhoneNumber, final String from){
		String act = loginName;
		String pwd = PhoneNumber;
		// Stored credentials are used only when both arguments are empty and both stored values
		// are set; otherwise the arguments are used, even if one of them is empty.
		if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(PhoneNumber) && !TextUtils.isEmpty(Remember.getString("act", "")) &&
				!TextUtils.isEmpty(Remember.getString("pwd", ""))) {
			act = Remember.getString("act", "");
			pwd = Remember.getString("pwd", "");
			BaseApp.UserAccount = Remember.getString("act", "");
			BaseApp.UserPassword = Remember.getString("pwd", "");
		}else {
			BaseApp.UserAccount = loginName;
			BaseApp.UserPassword = PhoneNumber;
		}

		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String str = new String(responseBody, "utf-8");		//服务器返回的数据
					UserLoginModel userLoginModel = ApiUtils.parserJsontoT(UserLoginModel.class, str);
					// Only res 0 counts as success; any other result stores nothing and leaves the
					// screen as it is.
					if (userLoginModel.getRes() == 0) {
						Remember.putString("userId", userLoginModel.getId());
						Remember.putString("userName", userLoginModel.getName());
						Remember.putString("sessionId", userLoginModel.getSession());
						if (userLoginModel.getStock() != null) {
							Remember.putString("stock", userLoginModel.getStock());
							StockData.loadData(MyApp);
						}
						String userLoginString = ApiUtils.Object2Json(userLoginModel);
						Remember.putString("userlogin", userLoginString);
						BaseApp.UserID = userLoginModel.getId();
						BaseApp.UserSession = userLoginModel.getSession();
						// from picks what happens next: LoginActivity and SettingActivity post the
						// same three events and finish, SplashActivity opens MainActivity first,
						// and any other value only saves the session.
						if (TextUtils.equals(from, "LoginActivity")) {
							Remember.putBoolean("isUser", true);
							EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
							EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_USER_LOGIN_SUCCESS, null, "UPDATE");
							EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_SWITCH_USER, null, "");
							((Activity)mContext).finish();
						} else if (TextUtils.equals(from, "SplashActivity")) {
							Intent intent = new Intent(mContext ,MainActivity.class);
							mContext.startActivity(intent);
							((Activity)mContext).finish();
						} else if (TextUtils.equals(from, "SettingActivity")) {
							EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_GET_USER_INFO, null, "UPDATE");
							EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_USER_LOGIN_SUCCESS, null, "UPDATE");
							EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_SWITCH_USER, null, "");
							((Activity)mContext).finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		};
		// The request runs asynchronously, and its reply reaches the handler above.
		ApiUtils.getInstance().send(MyApp, 24600, asyncHttpResponseHandler, null, act, pwd);
	}

    // 旧版登录（/stockrisk/login.jsp，G.UserAccount/G.UserPassword），回调参数为null表示成功，否则为错误信息
    public void login(final Util.Callback callback)
    {
        // A second call while a request is running reports "正在登录" to the callback and sends
        // nothing.
        if (LoginHttp != null) {
            if (callback != null)
                callback.onCallback("正在登录");
        }
        else {
            LoginHttp = new HTTP("https://www.stockservice.example/stockrisk/login.jsp", new HTTP.Callback() {
                @Override
                public void httpOK(Object result, Object extra)
                {
                    try {
                        JSONObject jo = new JSONObject((String)result);
                        String res = jo.getString("result");
                        // Any result other than ok is passed unchanged to the callback as the
                        // error text; on ok, res is set to null at the end to signal success.
                        if (res.equalsIgnoreCase("ok")) {
                            JSONObject o = jo.optJSONObject("version");
                            if (o != null) {
                                G.NewVersion = o.getString("cur");
                                G.LowVersion = o.getString("low");
                                G.DownloadUrl = o.getString("url");
                                G.DownloadTip = o.getString("tip");
                            }

                            // hqserver is required: getJSONArray throws when it is absent, and the
                            // catch then reports "数据异常".
                            JSONArray ja = jo.getJSONArray("hqserver");
                            if (ja != null && ja.length() > 0) {
                                DataRequest.HQServer[] list = new DataRequest.HQServer[ja.length()];
                                for (int i = 0; i < ja.length() ; i ++) {
                                    o = ja.getJSONObject(i);
                                    String url = o.getString("url");
                                    int weight = o.getInt("weight");
                                    list[i] = new DataRequest.HQServer(url, weight);
                                }
                                DataRequest.setServer(list);
                            }

                            G.UserID = jo.getString("id");
                            G.UserName = jo.getString("name");
                            G.UserSex = jo.getInt("sex");
                            G.UserAge = jo.getInt("age");
                            G.UserTip = jo.optString("tip");
                            if (jo.has("stock"))
                                { Remember.putString("stock", jo.getString("stock")); StockData.loadData(MyApp); }

                            // Each list is cleared before it is refilled, so a reply without that
                            // key leaves the list empty rather than stale.
                            G.UserFriend.clear();
                            if (jo.has("friend")) {
                                ja = jo.getJSONArray("friend");
                                for (int i = 0; i < ja.length() ; i ++) {
                                    o = ja.getJSONObject(i);
                                    G.UserBrief u = new G.UserBrief();
                                    u.ID = o.getString("id");
                                    u.Name = o.getString("name");
                                    u.Tip = o.optString("tip");
                                    G.UserFriend.add(u);
                                }
                                Collections.sort(G.UserFriend, G.UserComp);
                            }

                            G.UserApply.clear();
                            if (jo.has("apply")) {
                                ja = jo.getJSONArray("apply");
                                for (int i = 0; i < ja.length() ; i ++) {
                                    o = ja.getJSONObject(i);
                                    G.UserBrief u = new G.UserBrief();
                                    u.ID = o.getString("id");
                                    u.Name = o.getString("name");
                                    u.Tip = o.optString("tip");
                                    G.UserApply.add(u);
                                }
                                Collections.sort(G.UserApply, G.UserComp);
                            }

                            G.UserAttention.clear();
                            if (jo.has("attention")) {
                                ja = jo.getJSONArray("attention");
                                for (int i = 0; i < ja.length(); i++) {
                                    String s = ja.getString(i);
                                    G.UserAttention.add(s);
                                }
                            }

                            // res is reused here to hold the session before it becomes the success
                            // signal.
                            res = jo.getString("session");
                            MyMessage.setUser(MyApp, G.UserID);
                            G.UserSession = res;
                            // 新版页面从Remember读登录状态（G.sync反向同步）
                            Remember.putString("sessionId", res);
                            Remember.putString("userId", G.UserID);
                            Remember.putString("userName", G.UserName);
                            Remember.putString("act", G.UserAccount);
                            Remember.putString("pwd", G.UserPassword);
                            // isUser is true only when an account name is present.
                            Remember.putBoolean("isUser", G.UserAccount.length() > 0);
                            TimeLoginOK = System.currentTimeMillis();
                            res = null;
                        }
                        if (callback != null)
                            callback.onCallback(res);
                    }
                    catch(Exception e) {
                        if (callback != null)
                            callback.onCallback("数据异常");
                    }
                    finally {
                        // Cleared after both success and parse failure, so the next login call can
                        // start a new request.
                        LoginHttp = null;
                    }
                }

                @Override
                public void httpError(int reason, Object extra, String msg) {
                    if (callback != null)
                        callback.onCallback("网络故障");
                    LoginHttp = null;
                }
            });

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ver", G.AppVersion);
            params.put("imei", G.PhoneIMEI);
            params.put("pkg", "1.wandoujia");
            // Credentials go out only when both are non-empty; otherwise the request carries just
            // the version and device fields.
            if (G.UserAccount.length() > 0 && G.UserPassword.length() > 0) {
                params.put("account", G.UserAccount);
                params.put("password", G.UserPassword);
            }
            LoginHttp.call(params, null);
            TimeLogin = System.currentTimeMillis();
        }
    }

    public void setAutoMode(boolean auto) 
    {
        // The lock is shared with pooling, close and setHasActivity; switching auto mode off also
        // cancels a login in flight.
        synchronized(this) {
            AutoMode = auto;
            if (auto == false && LoginHttp != null)
                LoginHttp.cancel();
        }
        if (auto == false)
            close();
    }

	//消息客户端服务例程
	public void pooling() {
		
		//持续读取消息数据，直到socket关闭或没有数据时返回
		UserAccount = Remember.getString("act", "");
		UserPassword = Remember.getString("pwd", "");
		UserID = Remember.getString("userId", "");
		String session = Remember.getString("sessionId", "");
		// Only a changed stored session restarts the six-hour clock in TimeLoginOK; rereading the
		// same session leaves it alone.
		if (!session.equals(LoadedSession)) {
			LoadedSession = session;
			UserSession = session;
			TimeLoginOK = System.currentTimeMillis();
		}
		DebugLog.e("pooling");
 		try {
			//检查是否连接
			long t = System.currentTimeMillis();
			synchronized(this) {
				if (!AutoMode) return;
				
				//检查是否已登录
				if (TextUtils.isEmpty(UserSession))  return;
				
				//检查是否已连接
				if (MySocket == null || MySocket.isClosed()) {
					//无界面状态时，按较长间隔重新连接
					if (t - TimeConnected > (HasActivity ? TimeoutConnect : ((UserAccount.length() > 0 ? 1 : 15) * 20000))) {
						// If connect throws, the outer catch calls close(), which also restarts
						// the retry interval.
						connect();
					}
					return;
				}
				//如果是无界面状态且空闲无数据，则关闭socket
				if (!HasActivity && (t - TimeActivity > TimeoutData) && (t - TimeDataReceive > TimeoutData / 2))
					throw new Exception("关闭空闲socket");
			}
			
			//检查是否发送心跳数据
			if (t - TimeDataSend > TimeoutData) send(null);
			
			// Reads commands until recv() has no complete one (null) or an empty one arrives.
			for (;;) {
				String[] cmd = recv();
				if (cmd == null) break;
				if (cmd.length == 0) break;
				if ("start".equals(cmd[0])) {
					// A start reply of "0" ends this pass. "-2" clears the session, so later
					// passes return early until a different session is stored or setHasActivity
					// resets LoadedSession.
					if ("0".equals(cmd[1])) break;  //登录成功
					if ("-2".equals(cmd[1])) {
						UserSession = "";
					}
					throw new Exception("start命令失败");
				}
				else if ("message".equals(cmd[0])) {
					//收到单条消息
					if (MyMessage.recvMessage(MyApp, cmd)) {
						MessageNotify.showMessageNotify(MyApp, cmd);
						BaseApp.sendBroadcast(MyApp,"message");
					}
				}
				else if ("sendto".equals(cmd[0])) {
					//收到发出消息在服务器的Id通知
					MyMessage.recvSendMessage(MyApp, cmd);
				}
			}
		} catch (Exception e) {
			close();
		}
	}
	
	//连接消息服务器并发送start命令
	private void connect() throws Exception {
		// close() always nulls MySocket, so every reconnect builds a fresh socket; each option
		// failure is ignored on its own.
		if (MySocket == null || MySocket.isClosed()) {
			MySocket = new Socket();
			try { MySocket.setKeepAlive(true); } catch (Exception e) {};  //设置Keep模式
			try { MySocket.setTcpNoDelay(true); } catch (Exception e) {};  //设置TCP_NODELAY属性
			try { MySocket.setSoTimeout(TimeoutRead); } catch (Exception e) {};  //设置超时
			try { MySocket.setReuseAddress(true); } catch (Exception e) {};  //设置ReuseAddress属性       
		}
		InetSocketAddress addr = new InetSocketAddress(BaseApp.MessageServerIP, BaseApp.MessageServerPort);
		// Blocks for up to 5,000 ms and throws on failure, which pooling turns into close().
		MySocket.connect(addr, TimeoutConnect);
		
		//连接成功后，发送start命令
		String[] cmd = new String[5];
		cmd[0] = "start";
		cmd[1] = UserID;
    	cmd[2] = UserSession;
    	cmd[3] = "" + MessageDAO.TimeMessage;
    	cmd[4] = (HasActivity ? "1" : "0");
		DebugLog.e("TimeMessage:" + MessageDAO.TimeMessage);
    	send(cmd);
    	
    	// All three times restart here, so the heartbeat and idle checks count from the connect.
    	TimeConnected = System.currentTimeMillis();
    	TimeDataReceive = TimeConnected;
    	TimeDataSend = TimeConnected;
 	}
	
	//发送命令
	private void send(String[] str) throws Exception {
		OutputStream os = MySocket.getOutputStream();
		if (str != null) {
			StringBuffer sb = new StringBuffer();
			// Fields are joined by single spaces and the command ends with one zero byte, the same
			// framing recv() splits on.
			for (int i = 0; i < str.length; i++)
				sb.append((i == 0 ? "" : " ") + encodeString(str[i]));
			String s = sb.toString();
			if (s.length() > 0) {
				os.write(s.getBytes("UTF-8"));
    		}
		}
		os.write((byte)(0));
		os.flush();
    	TimeDataSend = System.currentTimeMillis();
	}
	
	public boolean hasActivity() {
		return HasActivity;
	}	

	//编码字符串
	String encodeString(String str) {
		// An empty or null field becomes two quotes so it still takes up a position; parseString
		// reads it back as an empty string.
		if (str == null || str.length() == 0) return "\"\"";
		boolean blank = false;
		// Only spaces or quotes trigger quoting, with quotes escaped by a backslash. Example: say
		// "hi" becomes "say \"hi\"".
		if (str.indexOf(' ') >= 0 || str.indexOf('\"') >= 0) blank = true;
		if (blank) {
			str = str.replaceAll("\"", "\\\\\"");
			str = "\"" + str + "\"";
		}
		return str;
	}
	
	//收取返回的内容
	private String[] recv() {
		
		String[] ss = null;
		try {
			//检查缓冲区
			if (DataBufPtr > 0) {
				int n = 0;
				for (n = 0; n < DataBufPtr; n++)
					if (DataBuffer[n] == 0) break;
				// Reached only when the buffer is full with no terminator; the command can never
				// complete, so the connection is closed.
				if (n >= DataBuffer.length) throw new Exception("命令非法");
				if (n < DataBufPtr) {
					ss = parseString(DataBuffer, 0, n);
					String s = new String(DataBuffer, "utf-8");
					for (int i = n + 1; i < DataBufPtr; i++)
						DataBuffer[i - n - 1] = DataBuffer[i];
					DataBufPtr -= n + 1;
					return ss;
				}
			}
		
			InputStream is = MySocket.getInputStream();
			int n = 0;
			try {
				// Reads into the free space after the buffered bytes. A 100 ms read timeout raises
				// InterruptedIOException, which is ignored and leaves n at 0.
				n = is.read(DataBuffer, DataBufPtr, DataBuffer.length - DataBufPtr);
			} catch (InterruptedIOException e) {
			} catch (Exception e) {
				throw new Exception("读数据失败");
			}
			long t = System.currentTimeMillis();
			// read returns -1 when the peer has closed the stream.
			if (n < 0) throw new Exception("socket已关闭");
			if (n == 0) {
				//判断超时
				if (t - TimeDataReceive > 60000L) 
					throw new Exception("心跳超时");
			}
			else {
				//收到数据
				TimeDataReceive = t;
			}
			// Newly read bytes are parsed only on the next call, so this path returns null.
			DataBufPtr += n;
			
		} catch (Exception e) {
			// Any failure closes the connection and returns null, which ends pooling's loop.
			close();
		}
		return ss;
	}
	
	//解析字符串
    private String[] parseString(byte[] arr, int b, int e) throws Exception {
        // Splits bytes b..e on spaces; a quoted token ends at the first quote not preceded by a
        // backslash.
        ArrayList<String> res = new ArrayList<String>();
        int i;
        boolean find;
        for (;b < e; b++) {
            for (;arr[b] == ' ' && b < e; b++) {}
            if (b >= e) break;
            if (arr[b] == '\"') {
                find = false;
                for (i = b + 1, b++; b < e; b++) {
                    if (arr[b] == '\"') {
                        if (arr[b - 1] != '\\') {
                            find = true;
                            break;
                        }
                        // Removes the backslash by shifting the rest of the range left inside arr
                        // and shrinking e; for example "a\"b" yields a"b.
                        for (int n = b; n < e; n++) arr[n - 1] = arr[n];
                        b--;
                        e--;
                    }
                }
                // An unclosed quote, or a closing quote followed by anything but a space or the
                // end, rejects the whole command.
                if (!find) throw new Exception();
                if (b < e - 1 && arr[b + 1] != ' ') throw new Exception();
            }
            else {
                for (i = b; b < e; b++) {
                    if (arr[b] == ' ') break;
                }
            }
            res.add(new String(arr, i, b - i, "utf-8"));
        }
        return res.toArray(new String[0]);
    }
	 	
	public void close() {
		synchronized (this) {
			if (MySocket != null) {
				// The socket is closed only if it connected, but it is always dropped, so
				// connect() builds a new one.
				if (MySocket.isConnected()) {
					try { MySocket.close(); } catch (Exception e) {}
				}
				MySocket = null;
			}
			
			// Partly received bytes are discarded, because a new connection starts a new stream.
			DataBufPtr = 0;
			// Setting this to now makes pooling's reconnect interval count from the close.
			TimeConnected = System.currentTimeMillis();
			
			//如果当前无Activity，且已经登录超过6小时，则自动注销
			if (UserSession.length() > 0 && !HasActivity && (System.currentTimeMillis() - TimeLoginOK) > TimeoutLogin) {
				UserSession = "";
			}
		}
	}

	public void setHasActivity(boolean has) {
		synchronized (this) {
			// Acts only on a real change, so repeated calls with the same value do not reset the
			// timers.
			if (HasActivity != has) {
				HasActivity = has;
				if (has) {
					//如果是进入有界面状态，则立即尝试登录或socket
					if (UserSession.length() == 0) {
						TimeLogin = 0;
						LoadedSession = null;  //重新读取存储的会话凭证
					}
					else if (MySocket == null) {
						TimeConnected = 0;
					}
				}
				// pooling's idle check measures time since this switch, so leaving the screen
				// still allows 20 s before an idle socket is closed.
				TimeActivity = System.currentTimeMillis();
			}
		}
	}	
}
