// Backend stand-in (stubs/server): the hot posts of the quotes tab (24584 /sina.jsp, id = the last id shown, count).
// The server keeps its posts, newest first; each one comments a stock of the quote table with its figures.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WeiboApi {
    /** The posts, newest first (ids descend). */
    public final List<Map<String, Object>> posts = new ArrayList<>();

    private WeiboApi() {
    }

    private static final Map<StubServer, WeiboApi> ALL =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<StubServer, WeiboApi>());

    /** The posts of this stand-in (the older /stockrisk/weibo.jsp posts here too: OldHomeApi). */
    public static WeiboApi of(StubServer s) {
        return ALL.get(s);
    }

    static void install(StubServer s) {
        WeiboApi w = new WeiboApi();
        ALL.put(s, w);
        String[] who = {"价值投资者", "短线快枪手", "趋势猎人", "老股民"};
        long now = System.currentTimeMillis();
        int id = 5000;
        for (Quotes.Quote q : Quotes.all()) {
            if (q.index()) continue;
            String rate = String.format("%+.2f%%", q.rate() * 100);
            String text = q.name + "(" + q.code.substring(2) + ") 收" + String.format("%.2f", q.price) + "，涨跌" + rate
                    + "，最高" + String.format("%.2f", q.high) + "，最低" + String.format("%.2f", q.low);
            int n = w.posts.size();
            w.posts.add(Json.obj("id", String.valueOf(id - n), "uid", String.valueOf(3000 + n % who.length),
                    "uname", who[n % who.length], "time", now - n * 600000L, "text", text,
                    "forward", n % 5, "reply", n % 7, "stock", q.code, "user", String.valueOf(3000 + n % who.length)));
        }
        s.route("/sina.jsp", q -> {
            int count = q.p("count").isEmpty() ? 15 : Integer.parseInt(q.p("count"));
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (w.posts) {
                boolean after = q.p("id").isEmpty();
                for (Map<String, Object> p : w.posts) {
                    if (out.size() >= count) break;
                    if (after) out.add(p);
                    else if (p.get("id").equals(q.p("id"))) after = true;
                }
            }
            return Json.write(out);
        });
    }
}
