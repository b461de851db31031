// Backend stand-in (stubs/server): the message server (base_msg "ip:port"). TCP; each frame is UTF-8 tokens split by
// single spaces and ended by one NUL byte; a token with a space or a quote is wrapped in quotes, an inner quote
// written \" and an empty token as "". The client starts with `start <uid> <session> <time> <1|0>`, is answered
// `start 0` (or `start -2` for a session the store doesn't know), then gets its backlog newer than <time>, oldest
// first (`message` for what others sent it, `sendto` for what it sent), then each new message as it comes. An empty
// frame (the heartbeat) is answered with an empty frame.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageServer {

    /** One message kept for its recipient (and its sender's backlog). Times are ms, unique and rising. */
    public static final class Msg {
        public final long time;
        public final String from, fromName, to, toName, body;
        public final int type;

        Msg(long time, String from, String fromName, String to, String toName, int type, String body) {
            this.time = time;
            this.from = from;
            this.fromName = fromName;
            this.to = to;
            this.toName = toName;
            this.type = type;
            this.body = body;
        }
    }

    private final class Conn {
        final Socket socket;
        volatile String uid;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void write(String... tokens) {
            try {
                OutputStream os = socket.getOutputStream();
                synchronized (this) {
                    os.write(encode(tokens));
                    os.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private final Store store;
    private final ServerSocket server;
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Conn> conns = Collections.synchronizedList(new ArrayList<Conn>());
    private long lastTime;
    /** "uid command args..." of each command frame received (the heartbeat is not logged). */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private MessageServer(Store store, ServerSocket server) {
        this.store = store;
        this.server = server;
    }

    static MessageServer start(Store store, InetAddress at) throws IOException {
        MessageServer m = new MessageServer(store, new ServerSocket(0, 50, at));
        daemon(() -> {
            while (!m.server.isClosed()) {
                try {
                    Conn c = m.new Conn(m.server.accept());
                    m.conns.add(c);
                    daemon(() -> m.serve(c), "stubserver-msg-conn");
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stubserver-msg");
        return m;
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closed
        }
        for (Conn c : new ArrayList<>(conns)) c.close();
    }

    /** Keeps a message for `to` and pushes it to each of to's connections. */
    public synchronized Msg send(String from, String fromName, String to, String toName, int type, String body) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        Msg m = new Msg(lastTime, from, fromName, to, toName, type, body);
        msgs.add(m);
        for (Conn c : connsOf(to)) c.write(frame("message", m));
        return m;
    }

    /** Every message kept for uid, oldest first. */
    public synchronized List<Msg> inbox(String uid) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : msgs) if (m.to.equals(uid)) out.add(m);
        return out;
    }

    /** How many connections have started as uid and are open. */
    public int connections(String uid) {
        return connsOf(uid).size();
    }

    /** Writes these bytes to uid's connections in parts, pausing between them (as a slow network would). */
    public void writeInParts(String uid, long pauseMs, byte[]... parts) throws Exception {
        for (byte[] part : parts) {
            for (Conn c : connsOf(uid)) {
                synchronized (c) {
                    c.socket.getOutputStream().write(part);
                    c.socket.getOutputStream().flush();
                }
            }
            Thread.sleep(pauseMs);
        }
    }

    private List<Conn> connsOf(String uid) {
        List<Conn> out = new ArrayList<>();
        synchronized (conns) {
            for (Conn c : conns) if (uid.equals(c.uid)) out.add(c);
        }
        return out;
    }

    private static String[] frame(String cmd, Msg m) {
        boolean in = cmd.equals("message");
        return new String[]{cmd, String.valueOf(m.time), in ? m.from : m.to, in ? m.fromName : m.toName,
                String.valueOf(m.type), m.body};
    }

    private void serve(Conn c) {
        try {
            InputStream in = c.socket.getInputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                if (b != 0) {
                    frame.write(b);
                    continue;
                }
                String[] cmd = decode(frame.toByteArray());
                frame.reset();
                if (cmd.length == 0) {
                    c.write();
                    continue;
                }
                log.add((c.uid == null ? "-" : c.uid) + " " + String.join(" ", cmd));
                if (cmd[0].equals("start")) start(c, cmd);
            }
        } catch (Exception e) {
            // the peer closed or sent a frame that doesn't parse
        }
        c.close();
    }

    private void start(Conn c, String[] cmd) {
        Store.User u = cmd.length >= 3 ? store.bySession(cmd[2]) : null;
        if (u == null || !u.id.equals(cmd[1])) {
            c.write("start", "-2");
            return;
        }
        long since = 0;
        try {
            since = cmd.length >= 4 ? Long.parseLong(cmd[3]) : 0;
        } catch (NumberFormatException e) {
            // no time: the whole backlog
        }
        synchronized (this) {
            c.write("start", "0");
            for (Msg m : msgs) {
                if (m.time <= since) continue;
                if (m.to.equals(u.id)) c.write(frame("message", m));
                else if (m.from.equals(u.id)) c.write(frame("sendto", m));
            }
            c.uid = u.id;
        }
    }

    /** A frame (with its closing NUL) of these tokens. */
    public static byte[] encode(String... tokens) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            String t = tokens[i];
            if (i > 0) sb.append(' ');
            if (t == null || t.isEmpty()) sb.append("\"\"");
            else if (t.indexOf(' ') >= 0 || t.indexOf('"') >= 0) sb.append('"').append(t.replace("\"", "\\\"")).append('"');
            else sb.append(t);
        }
        byte[] text = sb.toString().getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[text.length + 1];
        System.arraycopy(text, 0, out, 0, text.length);
        return out;
    }

    /** The tokens of a frame (without its NUL); throws on a quote left open or not followed by a space. */
    public static String[] decode(byte[] frame) {
        String s = new String(frame, StandardCharsets.UTF_8);
        List<String> out = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            if (s.charAt(i) == ' ') {
                i++;
                continue;
            }
            StringBuilder t = new StringBuilder();
            if (s.charAt(i) == '"') {
                i++;
                while (true) {
                    if (i >= n) throw new IllegalArgumentException("open quote");
                    char ch = s.charAt(i);
                    if (ch == '\\' && i + 1 < n && s.charAt(i + 1) == '"') {
                        t.append('"');
                        i += 2;
                    } else if (ch == '"') {
                        i++;
                        break;
                    } else {
                        t.append(ch);
                        i++;
                    }
                }
                if (i < n && s.charAt(i) != ' ') throw new IllegalArgumentException("no space after quote");
            } else {
                while (i < n && s.charAt(i) != ' ') t.append(s.charAt(i++));
            }
            out.add(t.toString());
        }
        return out.toArray(new String[0]);
    }
}
