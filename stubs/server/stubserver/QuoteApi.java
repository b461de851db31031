// Backend stand-in (stubs/server): the quote service under hq (/ubsiServlet). The request is
// j=<ubsi service="rewin.ecsn.stock.HQData" method="M"><array>args</array></ubsi>; the reply a bare JSON array,
// computed from the quote table (Quotes).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class QuoteApi {
    static final String PATH = "/ubsiServlet";

    private QuoteApi() {
    }

    static void install(StubServer s) {
        s.route(PATH, q -> {
            String xml = q.p("j");
            int m = xml.indexOf("method=\"");
            if (m < 0) return "[]";
            String method = xml.substring(m + 8, xml.indexOf('"', m + 8));
            int a = xml.indexOf('>', m) + 1;
            Object parsed = new Parser(xml, a).value();
            List<?> args = parsed instanceof List ? (List<?>) parsed : new ArrayList<>();
            if (xml.contains("service=\"ant.pms.TransSignalService\"")) return OldStockApi.signal(method, args);
            List<Object> out = answer(method, args);
            // A search that matches nothing answers with no body at all.
            return out.isEmpty() && method.equals("queryStock") ? "" : Json.write(out);
        });
        s.route("/h5/f10/home.html", q -> f10(q.p("stk")));
        s.route("/gusou.jsp", q -> gusou(q.p("code")));
    }

    /** The F10 page (F10Activity, stk = 6-digit code): the stock's figures of the day. */
    static String f10(String code) {
        Quotes.Quote qt = find(code);
        if (qt == null) return "<html><body>查无此股票</body></html>";
        return "<html><head><meta charset=\"utf-8\"><title>" + qt.name + " F10</title></head><body><h3>" + qt.name + " "
                + code + "</h3><table><tr><td>昨收</td><td>" + qt.close + "</td></tr><tr><td>今开</td><td>" + qt.open
                + "</td></tr><tr><td>现价</td><td>" + qt.price + "</td></tr><tr><td>最高</td><td>" + qt.high
                + "</td></tr><tr><td>最低</td><td>" + qt.low + "</td></tr><tr><td>成交量</td><td>" + qt.amount
                + "</td></tr><tr><td>成交额</td><td>" + qt.money + "</td></tr></table></body></html>";
    }

    /** The 股搜 page (GuSouActivity, code = 6-digit code): the closes of the last five days. */
    static String gusou(String code) {
        Quotes.Quote qt = find(code);
        if (qt == null) return "<html><body>查无此股票</body></html>";
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + qt.name + " 近五日</h3><ul>");
        for (Quotes.Bar b : Quotes.history(qt.code, 5)) {
            sb.append("<li>").append(b.day).append(" 收").append(b.close).append(String.format(" %+.2f%%", (b.close - b.last) * 100 / b.last)).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    static List<Object> answer(String method, List<?> args) {
        List<Object> out = new ArrayList<>();
        switch (method) {
            case "getPriceListEx":
                for (String code : str(args, 0).split(",")) {
                    Quotes.Quote qt = find(code.trim());
                    if (qt != null) out.add(priceRow(qt));
                }
                break;
            case "getPriceListPage": {
                boolean asc = Boolean.TRUE.equals(arg(args, 2));
                int start = num(args, 3), count = num(args, 4);
                List<Quotes.Quote> list = new ArrayList<>();
                for (Quotes.Quote qt : Quotes.all()) {
                    if (!qt.index()) list.add(qt);
                }
                Comparator<Quotes.Quote> byRate = Comparator.comparingDouble(Quotes.Quote::rate);
                list.sort(asc ? byRate : byRate.reversed());
                for (int i = Math.max(start, 0); i < list.size() && i < start + count; i++) {
                    Quotes.Quote qt = list.get(i);
                    out.add(list(qt.code, qt.close, qt.open, qt.price, qt.high, qt.low, bid(qt, 0), ask(qt, 0),
                            qt.amount, qt.money));
                }
                break;
            }
            case "getStockName":
                for (String code : str(args, 0).split(",")) {
                    if (code.trim().isEmpty()) continue;
                    Quotes.Quote qt = Quotes.get(code.trim());
                    out.add(qt == null ? "--" : qt.name);
                }
                break;
            case "queryStock":
                for (Quotes.Quote qt : Quotes.search(str(args, 0).trim(), args.size() > 1 ? num(args, 1) : 15)) {
                    out.add(qt.code);
                    out.add(qt.name);
                }
                break;
            case "getToday": {
                Quotes.Quote qt = Quotes.get(str(args, 1));
                if (qt == null) break;
                int from = num(args, 3);
                List<Integer> minutes = Quotes.minutes();
                double[] ticks = Quotes.ticks(qt);
                for (int i = 0; i < minutes.size(); i++) {
                    if (minutes.get(i) <= from) continue;
                    out.add(minutes.get(i));
                    out.add(ticks[i]);
                    out.add((int) ((long) qt.amount * (i + 1) / minutes.size()));
                }
                break;
            }
            case "getHistory":
                for (Quotes.Bar b : Quotes.history(str(args, 1), Math.abs(num(args, 4)))) {
                    out.add(b.day);
                    out.add(b.close);
                    out.add(b.open);
                    out.add(b.high);
                    out.add(b.low);
                    out.add(b.amount);
                    out.add(b.money);
                    out.add(b.last);
                }
                break;
            case "getKSerial":
                for (Quotes.Bar b : Quotes.since(str(args, 1), num(args, 2))) {
                    out.add(b.day);
                    out.add(b.close);
                }
                break;
            default:
                break;
        }
        return out;
    }

    /** The row of an 8-character code, or of a 6-digit code without its market digits (the search screen sends those). */
    static Quotes.Quote find(String code) {
        if (code.length() != 6) return Quotes.get(code);
        for (Quotes.Quote qt : Quotes.all()) {
            if (!qt.index() && qt.code.endsWith(code)) return qt;
        }
        return null;
    }

    /** A getPriceListEx row: 0 code .. 5 low, 6 buys, 7 sells (price, volume interleaved), 8 amount, 9 money, 13 name, 14 day, 15 time. */
    static List<Object> priceRow(Quotes.Quote qt) {
        List<Object> buy = new ArrayList<>(), sell = new ArrayList<>();
        if (!qt.index()) {
            for (int i = 0; i < 5; i++) {
                buy.add(bid(qt, i));
                buy.add(volume(qt, i));
                sell.add(ask(qt, i));
                sell.add(volume(qt, i + 5));
            }
        }
        return list(qt.code, qt.close, qt.open, qt.price, qt.high, qt.low, buy, sell, qt.amount, qt.money, 0, 0, 0,
                qt.name, Quotes.today(), Quotes.time());
    }

    /** The i-th buy price (the first is the price) and sell price (a tick above it). */
    static double bid(Quotes.Quote qt, int i) {
        return Quotes.round(qt.price - 0.01 * i, 100);
    }

    static double ask(Quotes.Quote qt, int i) {
        return Quotes.round(qt.price + 0.01 * (i + 1), 100);
    }

    private static int volume(Quotes.Quote qt, int i) {
        return 100 * (1 + Math.abs(qt.code.hashCode() / (i + 3)) % 97);
    }

    private static List<Object> list(Object... o) {
        List<Object> l = new ArrayList<>();
        for (Object x : o) l.add(x);
        return l;
    }

    private static Object arg(List<?> args, int i) {
        return i < args.size() ? args.get(i) : null;
    }

    private static String str(List<?> args, int i) {
        Object o = arg(args, i);
        return o == null ? "" : o.toString();
    }

    private static int num(List<?> args, int i) {
        Object o = arg(args, i);
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : (int) Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads the encodeObject XML: array, string, int, long, double, float, bool, date, null, map. */
    static final class Parser {
        private final String s;
        private int i;

        Parser(String s, int i) {
            this.s = s;
            this.i = i;
        }

        Object value() {
            while (i < s.length() && s.charAt(i) != '<') i++;
            if (i >= s.length()) return null;
            int e = s.indexOf('>', i);
            String tag = s.substring(i + 1, e).trim();
            i = e + 1;
            if (tag.endsWith("/")) return null;                    // <null />
            if (tag.equals("array") || tag.equals("map")) {
                List<Object> l = new ArrayList<>();
                while (true) {
                    while (i < s.length() && s.charAt(i) != '<') i++;
                    if (s.startsWith("</", i)) {
                        i = s.indexOf('>', i) + 1;
                        return l;
                    }
                    l.add(value());
                }
            }
            int end = s.indexOf("</" + tag + ">", i);
            String text = s.substring(i, end);
            i = end + tag.length() + 3;
            switch (tag) {
                case "string":
                    return text.replace("&lt;", "<").replace("&amp;", "&");
                case "int":
                    return Integer.parseInt(text.trim());
                case "long":
                case "date":
                    return Long.parseLong(text.trim());
                case "double":
                case "float":
                    return Double.parseDouble(text.trim());
                case "bool":
                    return Boolean.parseBoolean(text.trim());
                default:
                    return text;
            }
        }
    }
}
