// Backend stand-in (stubs/server): /biz/top.jsp, the rankings (24595, 24689), computed in ExpertsApi.
package stubserver;

final class BizApi {
    private BizApi() {
    }

    static void install(StubServer s) {
        s.route("/biz/top.jsp", q -> ExpertsApi.top(s, q));
    }
}
