// Backend stand-in (stubs/server): /biz/* lists. Nothing is posted, traded or ranked yet, so they are empty.
package stubserver;

import java.util.ArrayList;

final class BizApi {
    private BizApi() {
    }

    static void install(StubServer s) {
        // 24689 (find page) is an object of three rankings; the other top.jsp cmds are lists.
        s.route("/biz/top.jsp", q -> "all".equals(q.p("cmd"))
                ? Json.write(Json.obj("res", 0, "plan", new ArrayList<>(), "trade", new ArrayList<>(), "fund", new ArrayList<>()))
                : "[]");
        // 24585 Q&A list.
        s.route("/biz/view.jsp", q -> "list".equals(q.p("cmd")) ? "[]" : null);
    }
}
