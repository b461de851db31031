/*
 * Keeps a logged-in session with a message server: login posts device and account details over
 * HTTP, stores the returned profile, friends, version info and session in the shared G fields, and
 * then a TCP socket carries space-separated text commands, each ended by a zero byte. pooling is
 * meant to be called again and again; each call uses the timestamps held in the fields to decide
 * whether to log in again, reconnect, close an idle socket or send a heartbeat, and then drains
 * received commands into MessageDAO. connect sends the start command, send and encodeString frame
 * outgoing lines, and recv and parseString split incoming bytes into frames and tokens. Socket
 * failures end in close, which empties the buffer and restarts the reconnect wait.
 */
package dalnetro.risk.service;

import android.app.Application;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.tools.HTTP;
import dalnetro.risk.tools.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageClient
{
    /**
     * All values are milliseconds: 5 s to connect, 20 s for the heartbeat and request intervals,
     * 21600000 ms (6 hours) for how long a session is kept without activity, and 100 ms for each
     * socket read, so a read returns quickly when there is no data.
     */
    static final int TimeoutConnect = 5000;
    static final int TimeoutData = 20000;
    static final int TimeoutLogin = 21600000;
    static final int TimeoutRead = 100;

    /**
     * Non-null only while a login request is pending, which keeps a second login from starting at
     * the same time.
     */
    HTTP LoginHttp = null;
    /**
     * TimeLogin marks when the last login request was sent, so pooling retries only after
     * TimeoutData; TimeLoginOK marks the last successful login, which close uses to expire the
     * session.
     */
    long TimeLogin = 0;
    long TimeLoginOK = 0;

    Socket MySocket = null;
    boolean AutoMode = true;
    boolean HasActivity = false;
    long TimeActivity = 0;
    /**
     * TimeConnected is set both on connect and on close, so pooling measures the wait before
     * reconnecting from it; setHasActivity sets it to zero to force an immediate reconnect.
     */
    long TimeConnected = 0;
    long TimeDataReceive = 0;
    long TimeDataSend = 0;

    /**
     * Received bytes not yet consumed, held from index 0 up to DataBufPtr; one command plus its
     * zero byte must fit in 16384 bytes.
     */
    byte[] DataBuffer = new byte[16384];
    int DataBufPtr = 0;

    // 系统
    public Application MyApp = null;

    // 消息
    public MessageDAO MyMessage = null;

    public MessageClient(Application app)
    {
        MyApp = app;
        MyMessage = new MessageDAO();
    }

    public void login(final Util.Callback callback)
    {
        // A call made while a request is pending reports busy at once instead of queuing.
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
                        // The callback gets null on success, otherwise the server's result text or
                        // a short error text.
                        JSONObject jo = new JSONObject((String)result);
                        String res = jo.getString("result");
                        if (res.equalsIgnoreCase("ok")) {
                            JSONObject o = jo.optJSONObject("version");
                            if (o != null) {
                                G.NewVersion = o.getString("cur");
                                G.LowVersion = o.getString("low");
                                G.DownloadUrl = o.getString("url");
                                G.DownloadTip = o.getString("tip");
                            }

                            JSONArray ja = jo.optJSONArray("hqserver");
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
                                StockData.resetStockList(MyApp, jo.getString("stock"));

                            // Each list is cleared even when its key is missing, so entries from a
                            // previous login never remain.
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

                            // The session is stored only after the user data and the MessageDAO
                            // user are set, because pooling treats a non-empty session as logged
                            // in and connects with G.UserID.
                            res = jo.getString("session");
                            MyMessage.setUser(MyApp, G.UserID);
                            G.UserSession = res;
                            TimeLoginOK = System.currentTimeMillis();
                            // Setting res to null is what tells the callback that login succeeded.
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
                        // Cleared whether parsing succeeded or failed, so the next login can
                        // start.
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
            // Credentials are sent only when both account and password are non-empty; otherwise
            // the request carries only version and device data.
            if (G.UserAccount.length() > 0 && G.UserPassword.length() > 0) {
                params.put("account", G.UserAccount);
                params.put("password", G.UserPassword);
            }
            LoginHttp.call(params, null);
            // Stamped after the request is issued, so pooling waits TimeoutData before trying
            // again.
            TimeLogin = System.currentTimeMillis();
        }
    }

    public void close() 
    {
        synchronized(this) {
            if (MySocket != null) {
                if (MySocket.isConnected())
                    try {
                        MySocket.close();
                    }
                    catch(Exception e) {}
                MySocket = null;
            }
            DataBufPtr = 0;
            // Setting this to now makes pooling wait the full reconnect interval before the next
            // connect.
            TimeConnected = System.currentTimeMillis();
            // 无活动且登录已久时，清除session
            if (G.UserSession.length() > 0 && HasActivity == false)
                if (System.currentTimeMillis() - TimeLoginOK > TimeoutLogin)
                    G.UserSession = "";
        }
    }

    public void setAutoMode(boolean auto) 
    {
        synchronized(this) {
            AutoMode = auto;
            // Leaving auto mode also cancels a pending login; the socket is then closed after the
            // lock is released.
            if (auto == false && LoginHttp != null)
                LoginHttp.cancel();
        }
        if (auto == false)
            close();
    }

    public void setHasActivity(boolean has) 
    {
        synchronized(this) {
            if (HasActivity != has) {
                HasActivity = has;
                // Setting a timestamp to zero makes pooling's elapsed-time check pass on its next
                // call.
                if (has) { // 有活动时
                    if (G.UserSession.length() == 0)
                        TimeLogin = 0; // 尽快重新登录
                    else if (MySocket == null)
                        TimeConnected = 0; // 尽快重新连接
                }
                // pooling closes the socket once activity has been off for TimeoutData, counted
                // from this time.
                TimeActivity = System.currentTimeMillis();
            }
        }
    }

    public boolean hasActivity()
    {   return HasActivity;   }

    public void pooling() { 
        try {
            long t = System.currentTimeMillis();
            synchronized (this) {
                if (AutoMode == false) // 手工模式
                    return;
                if (G.UserSession.length() == 0) { // 尚未登录
                    if (t - TimeLogin > TimeoutData) // login请求超时
                        login(null);
                    return;
                }
                if (MySocket == null || MySocket.isClosed()) {
                    // Reconnect interval: 5000 ms with activity, 20000 ms without activity when an
                    // account is set, and 15 * 20000 = 300000 ms without either.
                    int lmt = HasActivity ? TimeoutConnect : (G.UserAccount.length() > 0 ? 1 : 15) * TimeoutData;
                    if (t - TimeConnected > lmt) // 超过间隔后重新连接
                        connect(); // 已有session，不需要再调login
                    return;
                }
                else {
                    // An idle socket is closed only if activity has been off for 20 s and nothing
                    // arrived in the last 10 s; the thrown exception reaches the catch, which
                    // closes.
                    if (HasActivity == false && t - TimeActivity > TimeoutData) // 无活动超时后关闭socket
                        if (t - TimeDataReceive > TimeoutData / 2) // 近期收到数据则不关闭
                            throw new Exception("关闭空闲socket");
                }
            }

            // send(null) writes only the zero terminator, serving as a heartbeat.
            if (t - TimeDataSend > TimeoutData) // 发送心跳包
                send(null);
            // recv returns null when no complete command is buffered and no read error occurred,
            // which ends this loop.
            while (true) {
                String[] cmd = recv();
                if (cmd == null || cmd.length == 0)
                    break;
                // A start reply ends the loop; any result other than "0" closes the socket, and
                // "-2" also clears the session so the next call logs in again.
                if ("start".equals(cmd[0])) { // 收到start命令
                    if ("0".equals(cmd[1]) == false) {
                        if ("-2".equals(cmd[1])) // session无效登出
                            G.UserSession = "";
                        throw new Exception("start命令失败");
                    }
                    break;
                }
                if ("message".equals(cmd[0])) {
                    // A notification and broadcast are raised only when MessageDAO accepts the
                    // message.
                    if (MyMessage.recvMessage(MyApp, cmd)) {
                        MessageNotify.showMessageNotify(MyApp, cmd);
                        G.sendBroadcast(MyApp, "message");
                    }
                }
                else if ("sendto".equals(cmd[0])) {
                    MyMessage.recvSendMessage(MyApp, cmd);
                }
            }
        }
        catch(Exception e) {
            close();
        }
    }

    // CMD: start $userid $session $ts $activity
    // RES: start $result[-2=登录无效 0=成功]
    // RES: sendto
    // NTF: message
    void connect() throws Exception
    {
        // A socket is created only when needed; each option is set separately so one failing
        // option does not stop the others.
        if (MySocket == null || MySocket.isClosed()) {
            MySocket = new Socket();
            try {
                MySocket.setKeepAlive(true);
            } catch (Exception e) {}
            try {
                MySocket.setTcpNoDelay(true);
            } catch (Exception e) {}
            try {
                MySocket.setSoTimeout(TimeoutRead);
            } catch (Exception e) {}
            try {
                MySocket.setReuseAddress(true);
            } catch (Exception e) {} 
        }
        // Blocks for up to TimeoutConnect; a failure throws back to pooling, whose catch closes
        // the socket.
        MySocket.connect(new InetSocketAddress("www.stockservice.example", 86), TimeoutConnect);

        // The start command carries user id, session, MyMessage.TimeMessage as decimal text, and
        // "1" or "0" for the activity flag.
        String[] cmd = new String[] { "start", G.UserID, G.UserSession, "" + MyMessage.TimeMessage, HasActivity ? "1" : "0" };
        send(cmd);

        // All three timestamps start from now, so heartbeat and receive timeouts count from the
        // connection.
        TimeConnected = System.currentTimeMillis();
        TimeDataSend = TimeConnected;
        TimeDataReceive = TimeConnected;
    }

    /**
     * Tokens are joined with single spaces after encodeString, written as UTF-8, and followed by
     * one zero byte; a null array sends the zero byte alone.
     */
    void send(String[] str) throws Exception
    {
        OutputStream os = MySocket.getOutputStream();
        if (str != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < str.length ; i ++)
                sb.append((i == 0 ? "" : " ") + encodeString(str[i]));
            String s = sb.toString();
            if (s.length() > 0)
                os.write(s.getBytes("UTF-8"));
        }
        os.write(0); // 写0x00
        os.flush();
        TimeDataSend = System.currentTimeMillis();
    }

    String encodeString(String str)
    {
        if (str == null || str.length() == 0)
            str = "\"\"";
        else {
            boolean blank = false;
            // Characters 32 and 34 are space and double quote; only such tokens are wrapped in
            // quotes, with each inner quote preceded by a backslash, so a " b becomes "a \"b", and
            // an empty token becomes a pair of quotes.
            if (str.indexOf(32) >= 0 || str.indexOf(34) >= 0)
                blank = true;
            if (blank)
                str = "\"" + str.replaceAll("\"", "\\\\\"") + "\"";
        }
        return str;
    }

    /**
     * Returns at most one command per call and reads from the socket only when no complete frame
     * is already buffered.
     */
    String[] recv()
    {
        try {
            if (DataBufPtr > 0) {
                int n = 0;
                while (n < DataBufPtr && DataBuffer[n] != 0)
                    n ++;
                // n reaches the buffer length only when the buffer is full with no zero byte, so
                // such a command can never complete.
                if (n >= DataBuffer.length)
                    throw new Exception("命令非法");
                if (n < DataBufPtr) {
                    String[] ss = parseString(DataBuffer, 0, n);
                    // The bytes after the terminator move to the front: with DataBufPtr 10 and a
                    // zero at 4, bytes 5 to 9 move to 0 to 4 and DataBufPtr becomes 5.
                    for (int i = n + 1; i < DataBufPtr; i ++)
                        DataBuffer[i - n -1] = DataBuffer[i];
                    DataBufPtr = DataBufPtr - n - 1;
                    return ss;
                }
            }

            InputStream is = MySocket.getInputStream();
            int n = 0;
            try {
                // A read timeout after 100 ms throws InterruptedIOException, which is ignored and
                // leaves n at 0.
                n = is.read(DataBuffer, DataBufPtr, DataBuffer.length - DataBufPtr);
            }
            catch(InterruptedIOException e) {
            }
            catch(Exception e) {
                throw new Exception("读数据失败");
            }
            long t = System.currentTimeMillis();
            if (n < 0)
                throw new Exception("socket已关闭");
            // With no bytes received for three data intervals (60 s), the connection counts as
            // dead.
            if (n == 0 && t - TimeDataReceive > TimeoutData * 3)
                throw new Exception("心跳超时");
            if (n > 0)
                TimeDataReceive = t;
            DataBufPtr += n;
        }
        catch(Exception e) {
            // Any error closes the socket and returns null, so pooling's loop ends and a later
            // call reconnects.
            close();
        }
        return null;
    }

    /**
     * Splits bytes from b up to e into tokens; quoted tokens may hold spaces, and each escaping
     * backslash is removed by shifting the later bytes left in arr and shrinking e, so "a \"b" c
     * yields a "b and c.
     */
    String[] parseString(byte[] arr, int b, int e) throws Exception
    {
        ArrayList<String> res = new ArrayList<String>();
        while (b < e) {
            while (arr[b] == ' ' && b < e) // skip space
                b ++;
            if (b >= e)
                break;

            int i;
            if (arr[b] == '\"') { // string with '"'
                i = ++ b;
                boolean find = false;
                while (b < e) {
                    if (arr[b] == '\"') {
                        if (arr[b - 1] != '\\') {
                            find = true;
                            break;
                        }
                        // 去掉转义用的'\'
                        for (int n = b; n < e ; n++)
                            arr[n - 1] = arr[n];
                        b --;
                        e --;
                    }
                    b ++;
                }
                // An opening quote without a closing one rejects the whole command.
                if (find == false)
                    throw new Exception();
                // A closing quote must be followed by a space or the end of the command.
                if (b < e - 1 && arr[b + 1] != ' ') // "aa" aa
                    throw new Exception();
            }
            else {
                i = b;
                while (b < e && arr[b] != ' ')
                    b ++;
            }
            // For a quoted token, i is just past the opening quote and b at the closing one, so
            // the quotes are left out; the increment below steps over the closing quote or the
            // separating space.
            res.add(new String(arr, i, b - i, "utf-8"));
            b ++;
        }
        return res.toArray(new String[0]);
    }
}
