// Backend stand-in (stubs/server): the quote table. About twenty A-share stocks and the indices the app names, with
// plausible prices of one trading day; the daily history and the intraday ticks are derived from the table
// deterministically (a walk seeded by the code), so every figure the app shows is computed from these rows.
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Quotes {
    private Quotes() {
    }

    /** One row: code as the app uses it (market digits + 6-digit code), close = the previous close. */
    public static final class Quote {
        public final String code, name;
        public final double close, open, price, high, low;
        /** Volume in shares, and turnover in yuan. */
        public final int amount;
        public final double money;

        Quote(String code, String name, double close, double open, double price, double high, double low, int amount) {
            this.code = code;
            this.name = name;
            this.close = close;
            this.open = open;
            this.price = price;
            this.high = high;
            this.low = low;
            this.amount = amount;
            this.money = Math.round(amount * (open + price + high + low) / 4);
        }

        /** (price - close) / close. */
        public double rate() {
            return (price - close) / close;
        }

        /** An index ("10000001", "20399001"...): the second digit is 0. */
        public boolean index() {
            return code.charAt(1) == '0';
        }
    }

    /** One daily bar; last = the previous day's close. */
    public static final class Bar {
        public final int day;
        public final double close, open, high, low, last;
        public final int amount;
        public final double money;

        Bar(int day, double close, double open, double high, double low, double last, int amount) {
            this.day = day;
            this.close = close;
            this.open = open;
            this.high = high;
            this.low = low;
            this.last = last;
            this.amount = amount;
            this.money = Math.round(amount * (open + close + high + low) / 4);
        }
    }

    private static final Map<String, Quote> TABLE = new LinkedHashMap<>();

    private static void row(String code, String name, double close, double open, double price, double high, double low,
                            int amount) {
        TABLE.put(code, new Quote(code, name, close, open, price, high, low, amount));
    }

    static {
        //  code        name        prev close  open      price     high      low       volume (shares)
        row("10000001", "上证指数", 3050.12, 3052.40, 3068.55, 3075.20, 3045.18, 312456789);
        row("20399001", "深证成指", 9802.45, 9810.30, 9755.62, 9830.11, 9741.05, 402345678);
        row("10000300", "沪深300", 3580.30, 3583.10, 3601.72, 3608.90, 3575.44, 145678901);
        row("10000016", "上证50", 2450.66, 2452.00, 2463.18, 2468.31, 2447.25, 54321098);
        row("20399006", "创业板指", 1902.20, 1899.85, 1886.47, 1906.73, 1880.12, 98765432);
        row("11600000", "浦发银行", 7.86, 7.88, 7.95, 7.98, 7.84, 32145600);
        row("11600004", "白云机场", 10.25, 10.22, 10.08, 10.27, 10.05, 8456300);
        row("11600009", "上海机场", 35.40, 35.52, 36.12, 36.30, 35.38, 6543200);
        row("11600030", "中信证券", 20.15, 20.20, 20.98, 21.05, 20.11, 98765400);
        row("11600036", "招商银行", 33.50, 33.58, 33.71, 33.90, 33.42, 45678900);
        row("11600276", "恒瑞医药", 44.80, 44.60, 43.55, 44.85, 43.40, 21456700);
        row("11600519", "贵州茅台", 1688.00, 1690.50, 1702.35, 1710.00, 1685.20, 2345600);
        row("11600887", "伊利股份", 28.30, 28.28, 28.12, 28.45, 28.05, 18765400);
        row("11601318", "中国平安", 45.20, 45.35, 46.02, 46.18, 45.10, 56789000);
        row("11601398", "工商银行", 5.12, 5.12, 5.14, 5.15, 5.11, 156789000);
        row("21000001", "平安银行", 10.85, 10.88, 10.97, 11.02, 10.83, 67890100);
        row("21000002", "万科A", 9.12, 9.08, 8.76, 9.10, 8.72, 123456700);
        row("21000333", "美的集团", 60.10, 60.25, 61.38, 61.55, 60.02, 23456700);
        row("21000651", "格力电器", 38.60, 38.55, 38.21, 38.70, 38.12, 34567800);
        row("21000858", "五粮液", 152.30, 152.80, 155.64, 156.20, 152.15, 12345600);
        row("21002415", "海康威视", 32.70, 32.65, 32.33, 32.80, 32.20, 28765400);
        row("21002594", "比亚迪", 230.00, 231.20, 236.85, 238.00, 229.50, 15678900);
        row("21300015", "爱尔眼科", 16.20, 16.18, 15.47, 16.22, 15.40, 43210900);
        row("21300059", "东方财富", 14.60, 14.65, 15.29, 15.38, 14.58, 234567800);
        row("21300750", "宁德时代", 188.50, 189.00, 192.41, 193.50, 188.10, 19876500);
    }

    /** The row of the code, or null. */
    public static Quote get(String code) {
        return code == null ? null : TABLE.get(code);
    }

    /** Every row, in table order. */
    public static List<Quote> all() {
        return Collections.unmodifiableList(new ArrayList<>(TABLE.values()));
    }

    /** Rows whose 6-digit code starts with the keyword or whose name contains it, at most count. */
    public static List<Quote> search(String keyword, int count) {
        List<Quote> out = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) return out;
        for (Quote q : TABLE.values()) {
            if (out.size() >= count) break;
            if (q.code.substring(2).startsWith(keyword) || q.code.startsWith(keyword) || q.name.contains(keyword)) {
                out.add(q);
            }
        }
        return out;
    }

    /** The trading day of the table (yyyymmdd): today, or the last weekday before it. */
    public static int today() {
        Calendar c = Calendar.getInstance();
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return ymd(c);
    }

    /** The time of the table's prices (hhmmss): the close. */
    public static int time() {
        return 150000;
    }

    private static int ymd(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The last n daily bars of the code, oldest first; the last one is the table's day. Empty for an unknown code. */
    public static List<Bar> history(String code, int n) {
        Quote q = get(code);
        List<Bar> out = new ArrayList<>();
        if (q == null || n <= 0) return out;
        int dot = 100;
        // Walk back from the table's day: each earlier close follows from a change of at most 3%, seeded by the code.
        java.util.Random r = new java.util.Random(code.hashCode());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        int today = today();
        c.set(today / 10000, today / 100 % 100 - 1, today % 100);
        double close = q.price, last = q.close;
        out.add(new Bar(today, q.price, q.open, q.high, q.low, q.close, q.amount));
        for (int i = 1; i < n; i++) {
            do {
                c.add(Calendar.DAY_OF_MONTH, -1);
            } while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
            close = last;
            double change = (r.nextInt(601) - 300) / 10000.0;      // -3% .. +3%
            last = round(close / (1 + change), dot);
            double open = round(last * (1 + (r.nextInt(201) - 100) / 10000.0), dot);
            double high = round(Math.max(open, close) * (1 + r.nextInt(100) / 10000.0), dot);
            double low = round(Math.min(open, close) * (1 - r.nextInt(100) / 10000.0), dot);
            int amount = (int) (q.amount * (0.6 + r.nextInt(80) / 100.0));
            out.add(new Bar(ymd(c), close, open, high, low, last, amount));
        }
        Collections.reverse(out);
        return out;
    }

    /** The daily bars from the day startDay (yyyymmdd) on, oldest first (at most a year). */
    public static List<Bar> since(String code, int startDay) {
        List<Bar> out = new ArrayList<>();
        for (Bar b : history(code, 260)) {
            if (b.day >= startDay) out.add(b);
        }
        return out;
    }

    /** The minutes of the trading day (hhmmss): 09:30..11:30 and 13:00..15:00. */
    public static List<Integer> minutes() {
        List<Integer> out = new ArrayList<>();
        for (int m = 9 * 60 + 30; m <= 15 * 60; m++) {
            if (m > 11 * 60 + 30 && m < 13 * 60) continue;
            out.add((m / 60) * 10000 + (m % 60) * 100);
        }
        return out;
    }

    /**
     * The intraday price at each minute of minutes(): from the open to the price, touching the high a third of the
     * way in and the low two thirds of the way in (open first, price last).
     */
    public static double[] ticks(Quote q) {
        int n = minutes().size();
        double[] out = new double[n];
        int a = n / 3, b = 2 * n / 3;
        boolean highFirst = q.price >= q.open;
        double p1 = highFirst ? q.low : q.high, p2 = highFirst ? q.high : q.low;
        for (int i = 0; i < n; i++) {
            double v;
            if (i <= a) v = q.open + (p1 - q.open) * i / a;
            else if (i <= b) v = p1 + (p2 - p1) * (i - a) / (b - a);
            else v = p2 + (q.price - p2) * (i - b) / (n - 1 - b);
            out[i] = round(v, 100);
        }
        return out;
    }

    static double round(double v, int scale) {
        return Math.round(v * scale) / (double) scale;
    }
}
