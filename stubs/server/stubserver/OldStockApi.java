// Backend stand-in (stubs/server): what the older stock, tutor and weibo screens ask that the new API has no call for.
// The risk-signal service (ubsiServlet, service ant.pms.TransSignalService: getSignal, getSignalDays, getStockBySignal,
// getStockByDetect, recommendStock, testStock; dispatched from QuoteApi), computed from the quote table's history;
// tutor.jsp listTutor/listTop/follow, profile.jsp getUser and weibo.jsp getWeibo (dispatched from OldHomeApi), served
// from the new API's state (Store users, the trade accounts of TradeApi, the follows of ExpertsApi, WeiboApi's posts).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OldStockApi {
    private OldStockApi() {
    }

    /** The days of the moving average the signal compares the close with. */
    static final int MA = 10;
    /** A change of the next close beyond this is not detected (StockRisk's "+/-10%" text). */
    static final double DETECT = 0.10;

    // ---- the risk signal: 1 (low risk) while the close is at or above its MA-day average, else -1 (high risk)

    /** The signal of each of the last n days of the code, oldest first: [day, signal, close, last]. */
    public static List<double[]> signals(String code, int n) {
        List<Quotes.Bar> bars = Quotes.history(code, n + MA - 1);
        List<double[]> out = new ArrayList<>();
        for (int i = MA - 1; i < bars.size(); i++) {
            double sum = 0;
            for (int j = i - MA + 1; j <= i; j++) sum += bars.get(j).close;
            Quotes.Bar b = bars.get(i);
            out.add(new double[]{b.day, b.close * MA >= sum - 1e-9 ? 1 : -1, b.close, b.last});
        }
        return out;
    }

    /** How many days the last signal has lasted. */
    public static int run(List<double[]> sig) {
        int n = 1;
        double last = sig.get(sig.size() - 1)[1];
        for (int i = sig.size() - 2; i >= 0 && sig.get(i)[1] == last; i--) n++;
        return n;
    }

    /**
     * The next close that turns the signal: the close c with c * MA = c + (the last MA-1 closes), i.e. their mean; as
     * [base day, base price, the signal it turns to, the change of the base price it needs], or null beyond DETECT.
     */
    public static double[] detect(String code) {
        List<Quotes.Bar> bars = Quotes.history(code, MA - 1);
        if (bars.size() < MA - 1) return null;
        double sum = 0;
        for (Quotes.Bar b : bars) sum += b.close;
        Quotes.Bar base = bars.get(bars.size() - 1);
        List<double[]> sig = signals(code, 1);
        double rate = sum / (MA - 1) / base.close - 1;
        if (Math.abs(rate) > DETECT) return null;
        return new double[]{base.day, base.close, -sig.get(0)[1], Quotes.round(rate, 10000)};
    }

    /**
     * The back test of the last n days: held from the close of a day turning to low risk to the close of a day turning
     * to high risk. [start, end, n, days held, the return held, times bought, the return of the price].
     */
    static List<Object> backTest(String code, int n) {
        List<double[]> sig = signals(code, n);
        double value = 1;
        int days = 0, times = 0;
        for (int i = 1; i < sig.size(); i++) {
            if (sig.get(i - 1)[1] > 0) {
                value *= sig.get(i)[2] / sig.get(i - 1)[2];
                days++;
            } else if (sig.get(i)[1] > 0) {
                times++;
            }
        }
        double[] first = sig.get(0), last = sig.get(sig.size() - 1);
        return list((int) first[0], (int) last[0], n, days, Quotes.round(value - 1, 10000), times,
                Quotes.round(last[2] / first[2] - 1, 10000));
    }

    static String signal(String method, List<?> args) {
        List<Object> out = new ArrayList<>();
        switch (method) {
            case "getSignal":
                for (String code : QuoteApiArgs.str(args, 0).split(",")) {
                    if (Quotes.get(code.trim()) == null) continue;
                    List<double[]> sig = signals(code.trim(), 1);
                    out.add(list(code.trim(), (int) sig.get(0)[1]));
                }
                break;
            case "getSignalDays": {
                String code = QuoteApiArgs.str(args, 0);
                if (Quotes.get(code) == null) break;
                int n = Math.max(1, QuoteApiArgs.num(args, 1));
                out.add(list(code, n));
                for (double[] d : signals(code, n)) out.add(list((int) d[0], (int) d[1], d[2], d[3]));
                break;
            }
            case "getStockBySignal":
                // low risk since the shortest time first
                out.addAll(pick(QuoteApiArgs.str(args, 0), QuoteApiArgs.num(args, 1), 1, false));
                break;
            case "getStockByDetect": {
                // the stocks whose next close may turn the signal to the asked one (1 low), the smallest change first
                int to = QuoteApiArgs.num(args, 1) > 0 ? 1 : -1;
                List<Object[]> rows = new ArrayList<>();
                for (Quotes.Quote q : stocks(QuoteApiArgs.str(args, 0))) {
                    double[] d = detect(q.code);
                    if (d != null && d[2] == to) rows.add(new Object[]{q, Math.abs(d[3])});
                }
                rows.sort(Comparator.comparingDouble(r -> (Double) r[1]));
                for (Object[] r : rows) {
                    if (out.size() >= QuoteApiArgs.num(args, 2)) break;
                    out.add(list(((Quotes.Quote) r[0]).code, ((Quotes.Quote) r[0]).name));
                }
                break;
            }
            case "recommendStock":
                // low risk, the longest run first
                out.addAll(pick("", QuoteApiArgs.num(args, 3), 1, true));
                break;
            case "testStock": {
                String code = QuoteApiArgs.str(args, 0);
                if (Quotes.get(code) == null) break;
                out.add(backTest(code, 120));
                double[] d = detect(code);
                if (d != null) out.add(list((int) d[0], d[1], (int) d[2], d[3]));
                break;
            }
            default:
                break;
        }
        return Json.write(out);
    }

    /** [code, name] of the stocks (of the markets given by code prefixes, csv; all when empty) with the signal, by run. */
    static List<Object> pick(String prefixes, int count, int signal, boolean longest) {
        List<Object[]> rows = new ArrayList<>();
        for (Quotes.Quote q : stocks(prefixes)) {
            List<double[]> sig = signals(q.code, 60);
            if (sig.get(sig.size() - 1)[1] == signal) rows.add(new Object[]{q, run(sig)});
        }
        Comparator<Object[]> byRun = Comparator.comparingInt(r -> (Integer) r[1]);
        rows.sort(longest ? byRun.reversed() : byRun);
        List<Object> out = new ArrayList<>();
        for (Object[] r : rows) {
            if (out.size() >= count) break;
            out.add(list(((Quotes.Quote) r[0]).code, ((Quotes.Quote) r[0]).name));
        }
        return out;
    }

    static List<Quotes.Quote> stocks(String prefixes) {
        List<Quotes.Quote> out = new ArrayList<>();
        for (Quotes.Quote q : Quotes.all()) {
            if (q.index()) continue;
            boolean in = prefixes.trim().isEmpty();
            for (String p : prefixes.split(",")) in |= !p.trim().isEmpty() && q.code.startsWith(p.trim());
            if (in) out.add(q);
        }
        return out;
    }

    // ---- tutor.jsp listTutor / listTop (no session), follow

    /** A tutor row as TutorData reads it; null when the user can't be followed. */
    static Map<String, Object> tutor(StubServer s, Store.User u) {
        if (ExpertsApi.tier(s, u) < 0) return null;
        Accounts all = TradeApi.of(s);
        Accounts.Account a = all.get(u.tradeId);
        Map<String, Object> m = OldHomeApi.tutorRow(s, u);
        double rate = all.rate(a), pos = all.pos(a);
        int followers = (Integer) m.get("type");
        m.put("type", stars(rate) * 10000 + followers);
        m.put("style", style(a));
        for (int n : new int[]{5, 20, 60}) {
            double r = rateOver(a, n);
            if (!Double.isNaN(r)) m.put("rate" + n, r);
        }
        int g = 0, l = 0;
        double sum = 0;
        for (double r : closed(a)) {
            if (r > 0) g++;
            else l++;
            sum += r;
        }
        m.put("attr", Json.obj("risk", pos > 0.5 ? 3 : 1, "gcount", g, "lcount", l, "grate", g + l == 0 ? 0 : sum / (g + l),
                "max", ExpertsApi.MAX_FOLLOWERS));
        return m;
    }

    /** A tutor (one may follow him) has ★, and one more for each 10% of total return, at most 3. */
    static int stars(double rate) {
        return rate <= 0 ? 1 : Math.min(3, 1 + (int) (rate / 0.1));
    }

    /** 1 短线 when the account sold within 5 trading days of a buy of the same stock, else 0 中线. */
    static int style(Accounts.Account a) {
        Map<String, Integer> bought = new LinkedHashMap<>();
        for (Accounts.Fill f : a.fills) {
            if (f.dir == 1) bought.put(f.code, f.day);
            else if (bought.containsKey(f.code) && days(bought.get(f.code), f.day) <= 5) return 1;
        }
        return 0;
    }

    static int days(int d1, int d2) {
        java.time.LocalDate a = java.time.LocalDate.of(d1 / 10000, d1 / 100 % 100, d1 % 100);
        java.time.LocalDate b = java.time.LocalDate.of(d2 / 10000, d2 / 100 % 100, d2 % 100);
        return (int) java.time.temporal.ChronoUnit.DAYS.between(a, b);
    }

    /** The return of each closed trade (a sell against the last buy price of the stock). */
    static List<Double> closed(Accounts.Account a) {
        Map<String, Double> cost = new LinkedHashMap<>();
        List<Double> out = new ArrayList<>();
        for (Accounts.Fill f : a.fills) {
            if (f.dir == 1) cost.put(f.code, f.price2);
            else if (cost.containsKey(f.code)) out.add(f.price2 / cost.get(f.code) - 1);
        }
        return out;
    }

    /** The return over the last n kept days (equity against the one n days before); NaN when fewer are kept. */
    static double rateOver(Accounts.Account a, int n) {
        List<Double> e = new ArrayList<>(a.equity.values());
        if (e.size() <= n) return Double.NaN;
        return e.get(e.size() - 1) / e.get(e.size() - 1 - n) - 1;
    }

    /** listTutor (style 1 short / 0 middle, risk 2 = low only; sort 1 total return, 0 month) and listTop (type 0 certified, 1 others). */
    static String tutorList(StubServer s, StubServer.Req q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User u : s.store.all()) {
            Map<String, Object> m = tutor(s, u);
            if (m == null) continue;
            if (q.has("style") && !q.p("style").equals(String.valueOf(m.get("style")))) continue;
            if ("2".equals(q.p("risk")) && (Integer) ((Map<?, ?>) m.get("attr")).get("risk") > 2) continue;
            // listTop type 0: the certified (★★ and up: 10% and more), 1: the others
            if ("listTop".equals(q.p("action")) && ("1".equals(q.p("type")) == (Integer) m.get("type") >= 20000)) continue;
            m.put("month", TradeApi.of(s).mrate(TradeApi.of(s).get(u.tradeId)));
            rows.add(m);
        }
        String key = "listTop".equals(q.p("action")) ? new String[]{"month", "rate5", "rate20", "rate60"}[Math.max(0,
                Math.min(3, ExpertsApi.num(q.p("sort"), 0)))] : "1".equals(q.p("sort")) ? "arm" : "month";
        rows.sort(Comparator.comparingDouble((Map<String, Object> m) -> m.containsKey(key) ? ((Number) m.get(key)).doubleValue() : -1).reversed());
        // listTutor pages from 0 (the recommendation) or 1 (the lists): both mean the first row
        String start = String.valueOf(Math.max(1, ExpertsApi.num(q.p("start"), 1)));
        return Json.write(ExpertsApi.page(rows, start, q.p("count")));
    }

    /** follow: volume months of the tutor's offer of coin a month, capital in 万; result "0" when the follow account is opened. */
    static String follow(StubServer s, Store.User me, StubServer.Req q) {
        Store.User tutor = s.store.byId(q.p("tutor"));
        if (tutor == null) return OldHomeApi.result("高手不存在");
        int months = Math.max(1, ExpertsApi.num(q.p("volume"), 1)), coin = ExpertsApi.num(q.p("coin"), 0);
        int tier = ExpertsApi.tier(s, tutor);
        if (tier < 0) return OldHomeApi.result("该高手暂不可跟随");
        double target = Double.NaN;
        for (double[] o : ExpertsApi.TIERS[tier]) if ((int) o[1] == coin) target = o[0];
        if (Double.isNaN(target)) return OldHomeApi.result("跟随价格已变更，请重新选择");
        if (me.coins < coin * months) return OldHomeApi.result("金币不足，请先充值");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("cmd", "add");
        p.put("ss", q.p("session"));
        p.put("uid", tutor.id);
        p.put("money", q.p("capital"));
        p.put("rate", String.valueOf(target));
        p.put("price", String.valueOf(coin));
        String res = ExpertsApi.add(s, ExpertsApi.of(s), me, new StubServer.Req("GET", "/biz/follow.jsp", p));
        if (!res.contains("\"res\":0")) return OldHomeApi.result(res.replaceAll(".*\"msg\":\"([^\"]*)\".*", "$1"));
        ExpertsApi.Follow f = ExpertsApi.active(ExpertsApi.of(s), me.id, tutor.id);
        if (months > 1 && s.store.addCoins(me, -coin * (months - 1), "跟随" + tutor.name + "续" + (months - 1) + "月")) {
            f.coin += coin * (months - 1);
        }
        return OldHomeApi.result("0", "order", f.account);
    }

    // ---- profile.jsp getUser: the user, and as a tutor the follow offers and figures

    static String getUser(StubServer s, StubServer.Req q) {
        Store.User u = s.store.byId(q.p("user"));
        if (u == null) return OldHomeApi.result("用户不存在");
        Accounts all = TradeApi.of(s);
        Accounts.Account a = all.get(u.tradeId);
        Map<String, Object> m = tutor(s, u);
        if (m == null) {
            m = OldHomeApi.tutorRow(s, u);
            m.put("type", u.guest ? -1 : 0);
            m.put("style", style(a));
        }
        int[] sa = OldHomeApi.of(s).sexAge.getOrDefault(u.id, new int[2]);
        m.put("sex", sa[0]);
        m.put("age", sa[1]);
        m.put("tip", u.tip);
        m.put("stock", u.stock);
        m.put("date", Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(a.time))));
        m.put("rate", all.rate(a));
        m.put("arm", all.mrate(a));
        m.put("account0", "@" + u.id);
        m.put("capital0", a.init);
        m.put("rate0", all.rate(a));
        List<Object> follow = new ArrayList<>();
        for (ExpertsApi.Follow f : ExpertsApi.of(s).follows) {
            if (!f.active || !f.follower.equals(u.id)) continue;
            Accounts.Account fa = all.get(f.account);
            follow.add(Json.obj("id", f.trader, "name", s.store.byId(f.trader).name, "account", f.account,
                    "capital", fa.init, "rate", all.rate(fa)));
        }
        m.put("follow", follow);
        int tier = ExpertsApi.tier(s, u);
        if (tier >= 0) {
            List<Object> price = new ArrayList<>();
            for (double[] o : ExpertsApi.TIERS[tier]) price.add(Json.obj("coin", (int) o[1]));
            m.put("price", price);
            int reward = 0, satisfy = 0;
            for (ExpertsApi.Follow f : ExpertsApi.of(s).follows) {
                if (!f.trader.equals(u.id)) continue;
                reward += OldHomeApi.of(s).reward.getOrDefault(f.account, 0);
                satisfy += OldHomeApi.of(s).satisfy.getOrDefault(f.account, 0);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> attr = (Map<String, Object>) m.get("attr");
            attr.put("reward", reward);
            attr.put("satisfy", satisfy);
        }
        return Json.write(m);
    }

    // ---- weibo.jsp getWeibo: type sina (all posts) or user (ref = the uid); after the post wid; count

    static String getWeibo(StubServer s, StubServer.Req q) {
        List<Map<String, Object>> posts = WeiboApi.of(s).posts;
        List<Object> out = new ArrayList<>();
        int count = ExpertsApi.num(q.p("count"), 15);
        synchronized (posts) {
            boolean after = q.p("wid").isEmpty();
            for (Map<String, Object> p : posts) {
                if (out.size() >= count) break;
                if (!after) {
                    after = p.get("id").equals(q.p("wid"));
                    continue;
                }
                if ("user".equals(q.p("type")) && !q.p("ref").equals(p.get("uid"))) continue;
                List<Object> row = post(p);
                Map<String, Object> ref = null;
                for (Map<String, Object> r : posts) if (p.containsKey("ref") && r.get("id").equals(p.get("ref"))) ref = r;
                row.add(ref == null ? null : post(ref));
                out.add(row);
            }
        }
        return Json.write(out);
    }

    static List<Object> post(Map<String, Object> p) {
        String stock = (String) p.get("stock");
        return list(p.get("id"), p.get("uid"), p.get("uname"), p.get("time"), p.get("text"), null, null, p.get("forward"),
                p.get("reply"), stock == null || stock.isEmpty() ? null : stock, p.get("uid") + ":" + p.get("uname"));
    }

    static List<Object> list(Object... o) {
        List<Object> l = new ArrayList<>();
        for (Object x : o) l.add(x);
        return l;
    }

    /** The argument readers of QuoteApi's requests. */
    static final class QuoteApiArgs {
        static String str(List<?> args, int i) {
            Object o = i < args.size() ? args.get(i) : null;
            return o == null ? "" : o.toString();
        }

        static int num(List<?> args, int i) {
            Object o = i < args.size() ? args.get(i) : null;
            if (o instanceof Number) return ((Number) o).intValue();
            try {
                return o == null ? 0 : (int) Double.parseDouble(o.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
