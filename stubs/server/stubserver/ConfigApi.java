// Backend stand-in (stubs/server): the config request (ApiUtils code 24583) and the static pages it points at.
package stubserver;

import java.util.ArrayList;

final class ConfigApi {
    /** The path of the given config URL; risk.config.url points the app here. */
    static final String PATH = "/v2/start.jsp";

    private ConfigApi() {
    }

    static void install(StubServer s) {
        s.route(PATH, q -> {
            synchronized (s) {
                if (s.configFailures > 0) {
                    s.configFailures--;
                    return StubServer.FAIL;
                }
                if (s.configRefusal != null) {
                    String msg = s.configRefusal;
                    s.configRefusal = null;
                    return Json.write(Json.obj("res", -1, "msg", msg));
                }
            }
            // The current version is the one the client runs (v), so no upgrade is offered.
            String v = q.p("v").isEmpty() ? "AP.5.0618" : q.p("v");
            // Unless a test offers a newer version (StubServer.offerVersion), downloadable at /app.apk.
            String offered = s.offeredVersion;
            if (offered != null) v = offered;
            return Json.write(Json.obj("res", 0, "msg", "",
                    "base_url", s.url(),
                    "hq", s.url() + QuoteApi.PATH,
                    "payment_url", s.url() + "/payment",
                    "base_msg", s.msgAddress(),
                    "ver", Json.obj("cur", v, "low", "AP.0", "url", offered == null ? "" : s.url() + "/app.apk",
                            "tip", offered == null ? "" : "新版本" + offered),
                    "ad", new ArrayList<>(s.ads)));
        });
        s.route("/ad.png", q -> StubServer.PNG);
        s.route("/app.apk", q -> "PK-apk-of-the-offered-version".getBytes("UTF-8"));
    }
}
