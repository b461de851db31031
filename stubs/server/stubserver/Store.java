// Backend stand-in (stubs/server): the in-memory state of the stand-in server (accounts, sessions).
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    public static final class User {
        public String id, act, pwd, imei, name, tip = "", stock = "", tradeId;
        public boolean guest;
        public long time = System.currentTimeMillis();
        /** Coin balance; moved only through addCoins, which records each move in flows. */
        public int coins;
        /** The avatar PNG set with 24675 icon, or null for the default. */
        public byte[] icon;
    }

    /** One move of a user's coins (the coin flow). */
    public static final class Flow {
        public String uid, note;
        public int coin;
        public long time = System.currentTimeMillis();
    }

    public final List<Flow> flows = new ArrayList<>();
    /** The last SMS code sent to each phone (LoginApi), and the last SMS text each phone got (logged, not sent). */
    public final Map<String, String> codes = new LinkedHashMap<>();
    public final Map<String, String> sms = java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    // 1000001 and 1000002 are the client's reserved senders, so user ids start above them.
    private int nextUser = 1000100;
    private int nextAccount = 2000001;

    /** A registered account (act is the phone number the client logs in with). */
    public synchronized User addAccount(String act, String pwd, String name) {
        User u = newUser(name);
        u.act = act;
        u.pwd = pwd;
        return u;
    }

    /** An account under one of the client's reserved ids (1000002, customer service). */
    public synchronized User addReserved(String id, String act, String pwd, String name) {
        User u = new User();
        u.id = id;
        u.act = act;
        u.pwd = pwd;
        u.name = name;
        u.tradeId = "";
        users.put(u.id, u);
        return u;
    }

    /** The guest of this device, made on its first login. */
    public synchronized User guest(String imei) {
        for (User u : users.values()) {
            if (u.guest && u.imei.equals(imei)) return u;
        }
        User u = newUser(null);
        u.guest = true;
        u.imei = imei;
        u.name = "游客" + u.id.substring(u.id.length() - 4);
        return u;
    }

    public synchronized User byAct(String act) {
        for (User u : users.values()) {
            if (!u.guest && act.equals(u.act)) return u;
        }
        return null;
    }

    /** Every user, in the order made. */
    public synchronized List<User> all() {
        return new ArrayList<>(users.values());
    }

    public synchronized User byId(String id) {
        return id == null ? null : users.get(id);
    }

    /** The user whose main trade account is id, or null. */
    public synchronized User byTradeId(String id) {
        for (User u : users.values()) {
            if (u.tradeId.equals(id)) return u;
        }
        return null;
    }

    public synchronized String newSession(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, u.id);
        return token;
    }

    /** The user of a session token, or null. */
    public synchronized User bySession(String token) {
        return token == null ? null : byId(sessions.get(token));
    }

    /** Moves u's coins by delta and records it; refuses (false, nothing moved) when the balance would drop below 0. */
    public synchronized boolean addCoins(User u, int delta, String note) {
        if (u.coins + delta < 0) return false;
        u.coins += delta;
        Flow f = new Flow();
        f.uid = u.id;
        f.coin = delta;
        f.note = note;
        flows.add(f);
        return true;
    }

    private User newUser(String name) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.name = name;
        u.tradeId = String.valueOf(nextAccount++);
        users.put(u.id, u);
        return u;
    }
}
