// Backend stand-in (stubs/server): sending a chat message (24677, /user/message.jsp cmd=send), delivered through the
// message server (MessageServer) to its recipient, and the customer-service account (1000002) that the app chats with.
package stubserver;

final class MsgApi {
    /** The client's reserved id and name of customer service (MessageDetailActivity, NewsFragment). */
    static final String SERVICE = "1000002", SERVICE_NAME = "股票高手客服★";
    /** Customer service logs in (24600) with act = its id and this password. */
    static final String SERVICE_PWD = "kefu";

    private MsgApi() {
    }

    static void install(StubServer s) {
        s.store.addReserved(SERVICE, SERVICE, SERVICE_PWD, SERVICE_NAME);
        s.route("/user/message.jsp", q -> {
            if (!q.p("cmd").equals("send")) return null;
            Store.User from = s.store.bySession(q.p("ss"));
            if (from == null) return UserApi.error("请先登录");
            Store.User to = s.store.byId(q.p("to"));
            if (to == null) return UserApi.error("用户不存在");
            if (q.p("text").trim().isEmpty()) return UserApi.error("消息不能为空");
            String body = Json.write(Json.obj("text", q.p("text")));
            // The client's receive buffer holds 16 KB: a longer frame would never parse.
            if (body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 8000) return UserApi.error("消息太长");
            MessageServer.Msg m = s.messages.send(from.id, from.name, to.id, to.name, 0, body);
            return Json.write(Json.obj("res", 0, "msg", "", "time", m.time));
        });
    }
}
