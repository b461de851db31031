// Backend stand-in (stubs/server): SMS codes (24609), register and bind (24660), password set and reset
// (24672, 24693), third-party login (24608, refused), the help list (24665) and the static pages the app opens.
// An SMS is logged and kept in Store.sms instead of being sent.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginApi() {
    }

    static void install(StubServer s) {
        s.route("/pcode.jsp", q -> sendCode(s, q.p("phn")));
        s.route("/login/register.jsp", q -> register(s, q));
        s.route("/login/password.jsp", q -> password(s, q));
        s.route("/login/auth2.jsp", q -> UserApi.error("第三方登录不可用"));
        s.route("/help.jsp", q -> help(s));
        s.route("/user.html", q -> page("用户协议", "欢迎使用股票高手。注册即表示您同意遵守本协议。"));
        s.route("/help/account.html", q -> page("账号与登录", "用手机号注册后，用手机号和密码登录。"));
        s.route("/help/password.html", q -> page("找回密码", "在登录页点“忘记密码”，新密码以短信发到绑定的手机。"));
        s.route("/help/coin.html", q -> page("金币", "金币用于购买锦囊和参与操盘手产品。"));
        s.route("/h5/apply_page.html", q -> page("申请投顾认证", "请填写执业资格信息，审核后获得执业投顾认证。"));
    }

    static boolean isPhone(String phn) {
        return phn.matches("1\\d{10}");
    }

    /** The text "sent" to the phone: logged and kept as the phone's last SMS. */
    static void sms(StubServer s, String phn, String text) {
        System.out.println("[stubserver] SMS to " + phn + ": " + text);
        s.store.sms.put(phn, text);
    }

    static String sendCode(StubServer s, String phn) {
        if (!isPhone(phn)) return UserApi.error("手机号码格式不正确");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        synchronized (s.store) {
            s.store.codes.put(phn, code);
        }
        sms(s, phn, "您的验证码是" + code);
        return UserApi.ok();
    }

    /** True (and the code used up) when code is the last one sent to phn. */
    static boolean takeCode(StubServer s, String phn, String code) {
        synchronized (s.store) {
            if (code.isEmpty() || !code.equals(s.store.codes.get(phn))) return false;
            s.store.codes.remove(phn);
            return true;
        }
    }

    /** With a name: a new account for the phone. Without: the phone bound to the session's user as its login. */
    static String register(StubServer s, StubServer.Req q) {
        String phn = q.p("phn");
        if (!isPhone(phn)) return UserApi.error("手机号码格式不正确");
        Store.User me = q.has("name") ? null : s.store.bySession(q.p("ss"));
        if (!q.has("name") && (me == null || me.guest)) return UserApi.error("请先登录");
        Store.User other = s.store.byAct(phn);
        if (other != null && other != me) return UserApi.error("该手机号已注册");
        if (!takeCode(s, phn, q.p("code"))) return UserApi.error("验证码错误");
        if (me == null) {
            if (q.p("pwd").isEmpty()) return UserApi.error("密码不能为空");
            s.store.addAccount(phn, q.p("pwd"), q.p("name"));
        } else {
            me.act = phn;
        }
        return UserApi.ok();
    }

    static String password(StubServer s, StubServer.Req q) {
        if ("set".equals(q.p("cmd"))) {
            Store.User u = s.store.bySession(q.p("ss"));
            if (u == null || u.guest) return UserApi.error("请先登录");
            if (!u.pwd.equals(q.p("old"))) return UserApi.error("原密码错误");
            if (q.p("new").isEmpty()) return UserApi.error("新密码不能为空");
            u.pwd = q.p("new");
            return UserApi.ok();
        }
        if ("reset".equals(q.p("cmd"))) {
            Store.User u = s.store.byAct(q.p("phn"));
            if (u == null) return UserApi.error("该手机号未注册");
            if (!takeCode(s, q.p("phn"), q.p("code"))) return UserApi.error("验证码错误");
            u.pwd = String.valueOf(100000 + RANDOM.nextInt(900000));
            sms(s, q.p("phn"), "您的新密码是" + u.pwd);
            return UserApi.ok();
        }
        return null;
    }

    static String help(StubServer s) {
        List<Object> topics = new ArrayList<>();
        topics.add(Json.obj("title", "账号", "items", items(s, "账号与登录", "/help/account.html", "找回密码", "/help/password.html")));
        topics.add(Json.obj("title", "金币", "items", items(s, "金币", "/help/coin.html")));
        return Json.write(topics);
    }

    private static List<Map<String, Object>> items(StubServer s, String... textPath) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < textPath.length; i += 2) {
            out.add(Json.obj("text", textPath[i], "url", s.url() + textPath[i + 1]));
        }
        return out;
    }

    /** An HTML page (StubServer sends a String that starts with '<' as text/html). */
    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }
}
