// Backend stand-in (stubs/server): questions and answers, /biz/view.jsp: the list (24585), a new post (24616),
// replies (24593, 24594) and likes (24617). Posts and replies are kept as users send them.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class QaApi {

    /** A post: 0 opinion, 1 question, 2 answer (to the question ref); a comment on an opinion or answer is a Post too. */
    public static final class Post {
        public String id, user, text, stock, sname;
        public int type;
        public long time;
        public double price1;
        /** The answered question (type 2). */
        public Post ref;
        /** The user a question is put to (type 1), or null. */
        public Store.User to;
        public final Set<String> likers = new HashSet<>();
        /** Answers of a question, comments of an opinion or answer; oldest first. */
        public final List<Post> replies = new ArrayList<>();
    }

    /** All posts (not comments), oldest first. */
    public final List<Post> posts = new ArrayList<>();
    private int nextId = 3000001;
    private long lastTime;

    static void install(StubServer s) {
        QaApi qa = s.qa;
        s.route("/biz/view.jsp", q -> {
            synchronized (qa) {
                switch (q.p("cmd")) {
                    case "list":
                        return qa.list(s, q);
                    case "new":
                        return qa.post(s, q);
                    case "getReply":
                        return qa.replies(s, q);
                    case "reply":
                        return qa.reply(s, q);
                    case "up":
                        return qa.up(s, q);
                    default:
                        return null;
                }
            }
        });
    }

    /** 24585: newest first, only types in "type", older than the time cursor "from", by or put to "user", on "stock". */
    String list(StubServer s, StubServer.Req q) {
        long from = q.p("from").isEmpty() ? 0 : Long.parseLong(q.p("from"));
        int count = q.p("count").isEmpty() ? 10 : Integer.parseInt(q.p("count"));
        String types = q.has("type") ? q.p("type") : "012";
        List<Object> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && out.size() < count; i--) {
            Post p = posts.get(i);
            if (types.indexOf((char) ('0' + p.type)) < 0) continue;
            if (from > 0 && p.time >= from) continue;
            if (q.has("user") && !p.user.equals(q.p("user")) && (p.to == null || !p.to.id.equals(q.p("user")))) continue;
            if (q.has("stock") && !q.p("stock").equals(p.stock)) continue;
            out.add(json(s, p));
        }
        return Json.write(out);
    }

    /** 24616: no ref is an opinion, ref "" a question, ref uid a question put to that user. */
    String post(StubServer s, StubServer.Req q) {
        Store.User u = s.store.bySession(q.p("ss"));
        if (u == null || u.guest) return UserApi.error("请先登录");
        if (q.p("text").trim().isEmpty()) return UserApi.error("内容不允许为空");
        Post p = new Post();
        p.type = q.has("ref") ? 1 : 0;
        if (!q.p("ref").isEmpty()) {
            p.to = s.store.byId(q.p("ref"));
            if (p.to == null) return UserApi.error("用户不存在");
        }
        if (!q.p("stock").isEmpty()) {
            Quotes.Quote quote = Quotes.get(q.p("stock"));
            if (quote == null) return UserApi.error("股票不存在");
            p.stock = quote.code;
            p.sname = quote.name;
            p.price1 = quote.price;
        }
        add(u, p, q.p("text"));
        posts.add(p);
        return UserApi.ok();
    }

    /** 24593: the replies of post id, newest first, from the 1-based row "from". */
    String replies(StubServer s, StubServer.Req q) {
        Post p = find(q.p("id"));
        List<Object> out = new ArrayList<>();
        if (p == null) return Json.write(out);
        int from = Math.max(1, q.p("from").isEmpty() ? 1 : Integer.parseInt(q.p("from")));
        int count = q.p("count").isEmpty() ? 10 : Integer.parseInt(q.p("count"));
        for (int i = p.replies.size() - from; i >= 0 && out.size() < count; i--) {
            Post r = p.replies.get(i);
            String name = s.store.byId(r.user).name;
            out.add(Json.obj("id", r.id, "user", r.user, "name", name, "uname", name, "text", r.text, "time", r.time,
                    "up", r.likers.size()));
        }
        return Json.write(out);
    }

    /** 24594: a reply to a question is an answer (listed too); to an opinion or answer, a comment. */
    String reply(StubServer s, StubServer.Req q) {
        Store.User u = s.store.bySession(q.p("ss"));
        if (u == null || u.guest) return UserApi.error("请先登录");
        if (q.p("text").trim().isEmpty()) return UserApi.error("内容不允许为空");
        Post to = find(q.p("id"));
        if (to == null) return UserApi.error("内容不存在");
        reply(u, to, q.p("text"));
        return UserApi.ok();
    }

    /** u's reply to a post, as 24594 makes it. */
    public synchronized Post reply(Store.User u, Post to, String text) {
        Post r = new Post();
        add(u, r, text);
        to.replies.add(r);
        if (to.type == 1) {
            r.type = 2;
            r.ref = to;
            posts.add(r);
        }
        return r;
    }

    /** 24617: one like per user. */
    String up(StubServer s, StubServer.Req q) {
        Store.User u = s.store.bySession(q.p("ss"));
        if (u == null) return UserApi.error("请先登录");
        Post p = find(q.p("id"));
        if (p == null) return UserApi.error("内容不存在");
        if (!p.likers.add(u.id)) return UserApi.error("您已经赞过了");
        return UserApi.ok();
    }

    /** A question by u, as 24616 with ref "" makes it. */
    public synchronized Post ask(Store.User u, String text) {
        Post p = new Post();
        p.type = 1;
        add(u, p, text);
        posts.add(p);
        return p;
    }

    private void add(Store.User u, Post p, String text) {
        p.id = String.valueOf(nextId++);
        p.user = u.id;
        p.text = text;
        // Distinct times, so that a page ending at a time leaves none of its equals to the next.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        p.time = lastTime;
    }

    /** A post or comment by id. */
    Post find(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) return p;
            for (Post r : p.replies) {
                if (r.id.equals(id)) return r;
            }
        }
        return null;
    }

    private static Map<String, Object> json(StubServer s, Post p) {
        Map<String, Object> m = Json.obj("id", p.id, "type", p.type, "user", p.user, "uname", s.store.byId(p.user).name,
                "time", p.time, "text", p.text, "stock", p.stock, "sname", p.sname, "price1", p.price1,
                "price2", price(p.stock), "up", p.likers.size(), "reply", p.replies.size());
        if (p.ref != null) {
            Post r = p.ref;
            String name = s.store.byId(r.user).name;
            m.put("ref", Json.obj("id", r.id, "type", r.type, "user", r.user, "uname", name, "name", name,
                    "time", r.time, "text", r.text, "stock", r.stock, "sname", r.sname, "price1", r.price1,
                    "reply", r.replies.size()));
        } else if (p.to != null) {
            m.put("ref", Json.obj("user", p.to.id, "name", p.to.name));
        }
        return m;
    }

    private static double price(String stock) {
        Quotes.Quote quote = stock == null ? null : Quotes.get(stock);
        return quote == null ? 0 : quote.price;
    }
}
