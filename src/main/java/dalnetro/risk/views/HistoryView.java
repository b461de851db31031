/*
 * Draws a stock's daily candlestick chart on an Android view. The upper price panel has candles
 * and three moving-average lines over a dotted grid, with a month/year axis underneath. The lower
 * panel, chosen by Constans.Analyse, shows volume, MACD, KDJ or RSI. On each draw, drawGrid lays
 * out the panels, then prepareData merges the live quote into the shared day list, copies it into
 * kLine, and computes averages and the visible price and volume ranges. Every later draw method
 * reads those fields, so they must run in that order; getGrid and getData expose the layout of the
 * last draw to callers mapping a touch x to a bar.
 */
package dalnetro.risk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import dalnetro.risk.R;
import dalnetro.risk.models.Constans;
import dalnetro.risk.models.StockData;
import dalnetro.risk.models.StockData.KItem;
import dalnetro.risk.utils.AppUtil;

public class HistoryView extends View {
    /**
     * Pixel bounds set by drawGrid: the price panel spans GridTop to GridBottom and the lower
     * panel AmountTop to AmountBottom, both between GridLeft and GridRight.
     */
    private float GridLeft = 0, GridTop = 0, GridRight = 0, GridBottom = 0, AmountTop = 0, AmountBottom = 0;

    /**
     * GridScale is the number of dotted lines inside the price panel, splitting it into GridScale
     * + 1 bands; KStart is the index of the first bar that fits on screen.
     */
    private int GridScale = 0, KStart = 0;
    /**
     * Vertical price range of the price panel after alignment; PriceZero ends up holding the band
     * index on which the first visible open lies.
     */
    private float PriceHigh = 0, PriceLow = 0, PriceZero = 0;
    /**
     * Largest visible volume or volume average; volume bars in the lower panel are scaled against
     * it.
     */
    private int AmountHigh = 0;

    /**
     * Starts empty, so getData returns -1 before the first successful draw.
     */
    private KItem[] kLine = new KItem[0];

    /**
     * One entry per kLine bar at the same index, filled by prepareData.
     */
    private MAItem[] maLine = null;
    /**
     * Must be assigned before the view is first drawn, since prepareData reads it and locks its
     * KdLine without a null check.
     */
    public StockData _Stock = null;

    public HistoryView(Context context) {
        super(context);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas c) {
        // A new Paint each draw; the draw methods change its color, style, stroke and
        // anti-aliasing as they go, and each later method inherits what the previous one left.
        Paint p = new Paint();
        p.setTextSize(Constans.TextSize);
        p.setStrokeWidth(0);
        p.setStyle(Paint.Style.STROKE);
        p.clearShadowLayer();

        // Runs before the data check, so the grid shows even with no bars, and it computes the
        // panel bounds every later step uses.
        drawGrid(c, p);
        if (prepareData()) {
            drawTime(c, p);
            drawScale(c, p);
            drawPrice(c, p);

            // Only one indicator occupies the lower panel; a value outside 0 to 3 leaves it with
            // just the outline and separator.
            switch (Constans.Analyse) {
                case 0:
                    drawAmount(c, p);
                    break;
                case 1:
                    drawMacd(c, p);
                    break;
                case 2:
                    drawKdj(c, p);
                    break;
                case 3:
                    drawRsi(c, p);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawGrid(Canvas c, Paint p) {
        GridLeft = 5;
        // Leaves room on the right for price labels PriceLen characters wide plus a gap.
        GridRight = this.getWidth() - Constans.TextWidth * StockData.PriceLen - Constans.Blank;

        GridTop = Constans.Blank + Constans.TextHeight / 2.0F;
        AmountBottom = this.getHeight() - Constans.Blank - Constans.TextHeight;

        // The price panel takes two thirds of the space between GridTop and AmountBottom; e.g.
        // GridTop 10 and AmountBottom 310 give GridBottom 10 + 301 * 2 / 3 - 1 ≈ 209.7, and the
        // lower panel starts a Blank below it.
        GridBottom = GridTop + (AmountBottom - GridTop + 1) * 2 / 3 - 1;
        AmountTop = GridBottom + Constans.Blank;

        GridScale = 8;

        p.setColor(getResources().getColor(R.color.GridColor));
        // One outline box covers both panels; the line drawn at GridBottom then separates them.
        c.drawRect(GridLeft, GridTop, GridRight, AmountBottom, p);

        for (int i = 0; i < GridScale; i++) {
            // Lines sit at GridTop plus k/9 of the panel height for k from 1 to 8, so with GridTop
            // 10 and GridBottom 190 they are 20 pixels apart.
            AppUtil.lineDotX(c, GridLeft, GridRight, GridTop + (i + 1) * (GridBottom - GridTop) / (GridScale + 1), p);
        }

        c.drawLine(GridLeft, GridBottom, GridRight, GridBottom, p);
    }

    private boolean prepareData() {
        // Locked so the live-bar merge and the copy into kLine see one consistent list.
        synchronized (_Stock.KdLine) {
            if (_Stock.Day > 0) {
                // Removing an entry for the current day first keeps repeated draws from appending
                // one bar per frame; the entry is rebuilt from the latest quote below.
                if (_Stock.KdLine.size() > 0 && _Stock.KdLine.get(_Stock.KdLine.size() - 1).day == _Stock.Day) {
                    _Stock.KdLine.remove(_Stock.KdLine.size() - 1);
                }

                KItem s = new KItem();
                s.day = _Stock.Day;
                // With a full live quote the bar uses it; with only a previous close, a flat
                // zero-volume bar is made at that close. A bar is appended only if its close ends
                // up non-zero.
                if (StockData.notZero(_Stock.Price) && StockData.notZero(_Stock.Open) &&
                        StockData.notZero(_Stock.High) && StockData.notZero(_Stock.Low)) {
                    s.close = _Stock.Price;
                    s.open = _Stock.Open;
                    s.high = _Stock.High;
                    s.low = _Stock.Low;
                    s.amount = _Stock.Amount;
                    s.last = _Stock.Close;
                } else if (StockData.notZero(_Stock.Close)) {
                    s.close = _Stock.Close;
                    s.open = _Stock.Close;
                    s.high = _Stock.Close;
                    s.low = _Stock.Close;
                    s.amount = 0;
                    s.last = _Stock.Close;
                }

                if (StockData.notZero(s.close)) {
                    _Stock.KdLine.add(s);
                }
            }

            // kLine is filled from clones taken inside the lock; all later work, including the
            // ex-right scaling, reads and writes kLine's items.
            kLine = new KItem[_Stock.KdLine.size()];
            for (int i = 0; i < kLine.length; i++) {
                kLine[i] = _Stock.KdLine.get(i).clone();
            }
        }

        // Keeps only as many trailing bars as fit across the grid; e.g. 300 bars, a 600-pixel grid
        // and KScale 6 allow 100 bars, so KStart is 200. It is clamped to 0 when every bar fits.
        KStart = kLine.length - (int) Math.floor((GridRight - GridLeft) / Constans.KScale);
        if (KStart < 0) {
            KStart = 0;
        }

        if (kLine.length == 0) {
            return false;
        }

        if (Constans.ExRight) {
            // scale earlier prices by the accumulated ratio between a day's last close and the previous close
            double j = 1.0;
            for (int i = kLine.length - 2; i >= 0; i--) {
                // A gap shows when a day's recorded previous close differs from the prior day's
                // close; e.g. a close of 10 followed by a last of 9 multiplies j by 0.9, so that
                // day and every earlier day are scaled by 0.9, compounding with any older gaps.
                if (StockData.notZero(kLine[i + 1].last) && StockData.notZero(kLine[i].close - kLine[i + 1].last)) {
                    j = j * kLine[i + 1].last / kLine[i].close;
                }

                kLine[i].close *= j;
                kLine[i].open *= j;
                kLine[i].high *= j;
                kLine[i].low *= j;
            }

            // After scaling, each bar's previous close is rebuilt from the adjusted close before
            // it, and the first bar's stored previous close takes the full accumulated ratio.
            kLine[0].last *= j;
            for (int i = 1; i < kLine.length; i++) {
                kLine[i].last = kLine[i - 1].close;
            }
        }

        // Averages run over all bars, not just visible ones, so the first visible bars still get
        // values from earlier history.
        maLine = new MAItem[kLine.length];
        for (int i = 0; i < kLine.length; i++) {
            maLine[i] = new MAItem();

            // Entries before index 4, 9 and 19 keep 0 for the 5-, 10- and 20-day values; later
            // code treats 0 as no value.
            if (i >= 4) {
                float tp = 0, ta = 0;
                for (int j = i - 4; j <= i; j++) {
                    // The price average is weighted by volume, sum(close * amount) / sum(amount);
                    // if only two days in the window traded, closes 10 and 12 with amounts 100 and
                    // 300 give (1000 + 3600) / 400 = 11.5.
                    tp += kLine[j].close * kLine[j].amount;
                    ta += kLine[j].amount;
                }

                // If every amount in the window is 0 (a suspension), the previous average is kept.
                maLine[i].pma5 = ta > 0 ? tp / ta : maLine[i - 1].pma5;
                // The volume average is the plain mean over the window, rounded to an int.
                maLine[i].ama5 = Math.round(ta / 5);

                if (i >= 9) {
                    tp = 0;
                    ta = 0;
                    for (int j = i - 9; j <= i; j++) {
                        tp += kLine[j].close * kLine[j].amount;
                        ta += kLine[j].amount;
                    }

                    maLine[i].pma10 = ta > 0 ? tp / ta : maLine[i - 1].pma10;
                    maLine[i].ama10 = Math.round(ta / 10);

                    if (i >= 19) {
                        tp = 0;
                        ta = 0;
                        for (int j = i - 19; j <= i; j++) {
                            tp += kLine[j].close * kLine[j].amount;
                            ta += kLine[j].amount;
                        }

                        maLine[i].pma20 = ta > 0 ? tp / ta : maLine[i - 1].pma20;
                        maLine[i].ama20 = Math.round(ta / 20);
                    }
                }
            }
        }

        // PriceLow starts from a large value so the first visible low replaces it; averages of 0
        // are skipped for the low, and cannot raise the high.
        PriceHigh = 0;
        PriceLow = 999999;
        AmountHigh = 0;

        for (int i = KStart; i < kLine.length; i++) {
            PriceHigh = Math.max(PriceHigh, kLine[i].high);
            PriceHigh = Math.max(PriceHigh, maLine[i].pma5);
            PriceHigh = Math.max(PriceHigh, maLine[i].pma10);
            PriceHigh = Math.max(PriceHigh, maLine[i].pma20);

            AmountHigh = Math.max(AmountHigh, kLine[i].amount);
            AmountHigh = Math.max(AmountHigh, maLine[i].ama5);
            AmountHigh = Math.max(AmountHigh, maLine[i].ama10);
            AmountHigh = Math.max(AmountHigh, maLine[i].ama20);

            PriceLow = Math.min(PriceLow, kLine[i].low);
            if (maLine[i].pma5 > 0) {
                PriceLow = Math.min(PriceLow, maLine[i].pma5);
            }
            if (maLine[i].pma10 > 0) {
                PriceLow = Math.min(PriceLow, maLine[i].pma10);
            }
            if (maLine[i].pma20 > 0) {
                PriceLow = Math.min(PriceLow, maLine[i].pma20);
            }
        }

        // stretch the price range so the first visible open price falls on a grid line
        PriceZero = (PriceHigh - kLine[KStart].open) * (GridScale + 1) / (PriceHigh - PriceLow);
        // E.g. PriceHigh 20, PriceLow 10 and a first open of 14 give PriceZero 6 * 9 / 10 = 5.4
        // and a = 5; since 5.4 > 5, PriceLow becomes 20 - 6 * 9 / 5 = 9.2, which puts the open
        // exactly 5 bands below the top.
        int a = Math.round(PriceZero);
        // An open that rounds onto the top or bottom edge without being that extreme is moved to
        // the nearest inner line, so the stretch below still applies; an open equal to PriceHigh
        // or PriceLow keeps a at 0 or GridScale + 1 and no stretch happens.
        if (a == 0) {
            if (kLine[KStart].open != PriceHigh) {
                a = 1;
            }
        } else if (a == GridScale + 1) {
            if (kLine[KStart].open != PriceLow) {
                a = GridScale;
            }
        }

        if (a != 0 && a != GridScale + 1) {
            if (PriceZero > a) {
                PriceLow = PriceHigh - (PriceHigh - kLine[KStart].open) * (GridScale + 1) / a;
            } else {
                // When the open sits at or above its line, PriceHigh is raised instead; e.g. an
                // open of 16 in 10..20 gives 3.6, a = 4, and PriceHigh 10 + 6 * 9 / 5 = 20.8.
                PriceHigh = PriceLow + (kLine[KStart].open - PriceLow) * (GridScale + 1) / (GridScale + 1 - a);
            }
        }

        // From here PriceZero holds the whole band index rather than the fractional position.
        PriceZero = a;

        return true;
    }

    void drawTime(Canvas c, Paint p) {
        float y = AmountBottom + Constans.Blank + Constans.TextBaseY;
        // px starts five text widths left of the grid so the first label always has room.
        float px = GridLeft - Constans.TextWidth * 5;
        int pm = 0;
        for (int i = KStart; i < kLine.length; i++) {
            // day is read as year * 10000 + month * 100 + day of month, so dividing by 10000 gives
            // the year and dividing by 100 then taking modulo 100 gives the month.
            int year = kLine[i].day / 10000;
            int mon = kLine[i].day / 100 % 100;

            // pm starts at 0, which matches no month, so the first visible bar always starts a
            // label attempt; a month whose label is dropped for lack of room still updates pm and
            // gets no later label.
            if (mon != pm) {
                pm = mon;

                float x = GridLeft + (i - KStart) * Constans.KScale;
                // Labels closer than five text widths to the previous one are dropped.
                if (x - px < Constans.TextWidth * 5) {
                    continue;
                }

                p.setColor(getResources().getColor(R.color.GridColor));
                String t;
                // The first label drawn and every January show the year with a 10-pixel tick;
                // other months show a two-digit month with a 5-pixel tick.
                if ((px < GridLeft) || (mon == 1)) {
                    c.drawLine(x, AmountBottom, x, AmountBottom + 10, p);
                    t = year + "";
                } else {
                    c.drawLine(x, AmountBottom, x, AmountBottom + 5, p);
                    if (mon < 10) {
                        t = "0" + mon;
                    } else {
                        t = mon + "";
                    }
                }

                p.setColor(getResources().getColor(R.color.dark_grey));
                p.setAntiAlias(true);
                c.drawText(t, 1 + x, 1 + y, p);
                p.setAntiAlias(false);
                px = x;
            }
        }
    }

    void drawScale(Canvas c, Paint p) {
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.BaseColor));

        // Ten labels run from PriceHigh down to PriceLow, one per grid line including both edges;
        // values below 0, which the stretching in prepareData can produce, are not drawn.
        for (int i = 0; i <= GridScale + 1; i++) {
            float a = PriceHigh - (PriceHigh - PriceLow) * i / (GridScale + 1);
            if (a < 0) {
                continue;
            }

            String t = StockData.formatPrice(a, _Stock.Dot, StockData.PriceLen);
            t = t.trim();

            // Subtracting half the text height and adding the baseline offset centers each label
            // on its line.
            c.drawText(t, GridRight + Constans.Blank, GridTop + i * (GridBottom - GridTop) / (GridScale + 1) - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
        }

        p.setAntiAlias(false);
    }

    void drawPrice(Canvas c, Paint p) {
        int i, j, xx;
        for (i = KStart; i < kLine.length; i++) {
            // Bar center x: the bar at KStart starts at GridLeft and each bar takes KScale pixels.
            // With KScale 7, the integer (KScale - 2) / 2 is 2, so the center is 3 pixels into the
            // slot and the body spans 5 columns. The indicator methods reuse this formula and
            // getData inverts it.
            xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
            // Prices map linearly, so PriceHigh lands on GridTop and PriceLow on GridBottom.
            int openY = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - kLine[i].open));
            int closeY = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - kLine[i].close));
            int highY = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - kLine[i].high));
            int lowY = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - kLine[i].low));

            int cr = getResources().getColor(R.color.BaseColor);
            // Down color when the close is below the open, up color when above, base color when
            // equal.
            if (kLine[i].open > kLine[i].close) {
                cr = getResources().getColor(R.color.DownColor);
            } else if (kLine[i].open < kLine[i].close) {
                cr = getResources().getColor(R.color.UpColor);
            }

            p.setColor(cr);
            // cr is reused as the body's half-width in pixels.
            cr = (Constans.KScale - 2) / 2;
            // Open and close on the same row draw as one horizontal tick; otherwise the body is
            // filled one vertical line per column.
            if (openY == closeY) {
                c.drawLine(xx - cr, openY, xx + cr, closeY, p);
            } else {
                for (j = xx - cr; j <= xx + cr; j++) {
                    c.drawLine(j, openY, j, closeY, p);
                }
            }

            // The wick runs through the center from high to low, over the body.
            c.drawLine(xx, highY, xx, lowY, p);
        }

        p.setColor(getResources().getColor(R.color.Ma5Color2));
        // Each average line starts at its first visible non-zero value and joins consecutive bars
        // from there.
        for (i = KStart; i < kLine.length; i++) {
            if (StockData.notZero(maLine[i].pma5)) {
                break;
            }
        }
        if (i < kLine.length) {
            int x = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1), y = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma5));
            for (i++; i < kLine.length; i++) {
                xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                int yy = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma5));
                // Style and stroke width set here stay on the Paint for the draw methods called
                // after this one.
                p.setStyle(Paint.Style.FILL);
                p.setStrokeWidth(2.5f);
                c.drawLine(x, y, xx, yy, p);
                x = xx;
                y = yy;
            }

            // The 10- and 20-day lines are reached only inside the block entered when a 5-day
            // value was found.
            p.setColor(getResources().getColor(R.color.Ma10Color2));
            for (i = KStart; i < kLine.length; i++) {
                if (StockData.notZero(maLine[i].pma10)) {
                    break;
                }
            }
            if (i < kLine.length) {
                x = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                y = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma10));
                for (i++; i < kLine.length; i++) {
                    xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                    int yy = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma10));
                    p.setStyle(Paint.Style.FILL);
                    p.setStrokeWidth(2.5f);
                    c.drawLine(x, y, xx, yy, p);
                    x = xx;
                    y = yy;
                }

                p.setColor(getResources().getColor(R.color.Ma20Color));
                for (i = KStart; i < kLine.length; i++) {
                    if (StockData.notZero(maLine[i].pma20)) {
                        break;
                    }
                }
                if (i < kLine.length) {
                    x = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                    y = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma20));
                    for (i++; i < kLine.length; i++) {
                        xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                        int yy = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma20));
                        p.setStyle(Paint.Style.FILL);
                        p.setStrokeWidth(2.5f);
                        c.drawLine(x, y, xx, yy, p);
                        x = xx;
                        y = yy;
                    }
                }
            }
        }
    }

    void drawAmount(Canvas c, Paint p) {
        // The volume panel is split into quarters by three dotted lines; the bottom edge stands
        // for zero and the top edge for AmountHigh.
        int GridScaleA=3;
        p.setColor(getResources().getColor(R.color.GridColor));
        p.setStrokeWidth(1);
        for (int i = 0; i <GridScaleA; i++) {
            AppUtil.lineDotX(c, GridLeft, GridRight, AmountBottom - (i + 1) * (AmountBottom - AmountTop) / 4, p);
        }

        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.AmountColor));
        for (int i = 0; i < GridScaleA; i++) {
            // Labels show a quarter, half and three quarters of AmountHigh; e.g. an AmountHigh of
            // 4000 gives 1000, 2000 and 3000.
            int amount= AmountHigh * (i + 1) / 4;
            System.out.println(amount + "==");
            if(amount<0){
                amount*=-1;
            }
            String t = StockData.formatAmount(amount);
            t = t.trim();
            c.drawText(t, GridRight + Constans.Blank, AmountBottom - (i + 1) * (AmountBottom - AmountTop) / 4 - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
        }
        p.setAntiAlias(false);

        int i, j, xx;
        for (i = KStart; i < kLine.length; i++) {
            xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
            // A volume equal to AmountHigh reaches AmountTop and zero stays at AmountBottom; each
            // bar is filled down to AmountBottom column by column.
            int highY = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - kLine[i].amount));
            int cr = getResources().getColor(R.color.BaseColor);
            if (kLine[i].open > kLine[i].close) {
                cr = getResources().getColor(R.color.DownColor);
            } else if (kLine[i].open < kLine[i].close) {
                cr = getResources().getColor(R.color.UpColor);
            }
            p.setColor(cr);
            cr = (Constans.KScale - 2) / 2;
            for (j = xx - cr; j <= xx + cr; j++) {
                c.drawLine(j, highY, j, AmountBottom, p);
            }
        }

        // Only the 5- and 10-day volume averages are drawn, and the 10-day line only inside the
        // block entered when a 5-day value was found.
        p.setColor(getResources().getColor(R.color.Ma5Color));
        for (i = KStart; i < kLine.length; i++) {
            if (StockData.notZero(maLine[i].ama5)) {
                break;
            }
        }
        if (i < kLine.length) {
            int x = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1), y = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - maLine[i].ama5));
            for (i++; i < kLine.length; i++) {
                xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                int yy = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - maLine[i].ama5));
                p.setStyle(Paint.Style.FILL);
                p.setStrokeWidth(2);
                c.drawLine(x, y, xx, yy, p);
                x = xx;
                y = yy;
            }

            p.setColor(getResources().getColor(R.color.Ma10Color));
            for (i = KStart; i < kLine.length; i++) {
                if (StockData.notZero(maLine[i].ama10)) {
                    break;
                }
            }
            if (i < kLine.length) {
                x = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                y = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - maLine[i].ama10));
                for (i++; i < kLine.length; i++) {
                    xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                    int yy = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - maLine[i].ama10));
                    p.setStyle(Paint.Style.FILL);
                    p.setStrokeWidth(2);
                    c.drawLine(x, y, xx, yy, p);
                    x = xx;
                    y = yy;
                }
            }
        }

    }

    void drawMacd(Canvas c, Paint p) {
        float high = AmountBottom - AmountTop;
        // The zero line sits in the middle of the panel, with positive values above it.
        float baseY = AmountTop + high / 2;

        p.setColor(getResources().getColor(R.color.GridColor));
        AppUtil.lineDotX(c, GridLeft, GridRight, baseY, p);
        // The quarter lines and their labels appear only when a third of the panel is taller than
        // 1.2 text heights.
        if (high / 3 > Constans.TextHeight * 1.2) {
            AppUtil.lineDotX(c, GridLeft, GridRight, AmountTop + high / 4, p);
            AppUtil.lineDotX(c, GridLeft, GridRight, AmountBottom - high / 4, p);
        }

        // Computed from the first bar over all bars so values at KStart are already smoothed;
        // index 0 is safe because prepareData returned true only with at least one bar.
        MACD[] ana = new MACD[kLine.length];
        ana[0] = new MACD();
        ana[0].ema12 = kLine[0].close;
        ana[0].ema26 = kLine[0].close;

        for (int i = 1; i < kLine.length; i++) {
            ana[i] = new MACD();
            // The 12-day EMA weights the new close by 2/13 and the 26-day one by 2/27, both seeded
            // with the first close; DEA smooths diff with weight 2/10 from a seed of 0, and the
            // histogram is twice diff minus DEA.
            ana[i].ema12 = ana[i - 1].ema12 * 11 / 13 + kLine[i].close * 2 / 13;
            ana[i].ema26 = ana[i - 1].ema26 * 25 / 27 + kLine[i].close * 2 / 27;

            ana[i].diff = ana[i].ema12 - ana[i].ema26;
            ana[i].dea = ana[i - 1].dea * 8 / 10 + ana[i].diff * 2 / 10;
            ana[i].macd = 2 * (ana[i].diff - ana[i].dea);
        }

        float maxY = -99999;
        int xx;

        // maxY is the largest magnitude among visible diff, DEA and histogram values, so the
        // tallest one reaches half the panel height.
        for (int i = KStart; i < kLine.length; i++) {
            maxY = Math.max(Math.abs(ana[i].diff), maxY);
            maxY = Math.max(Math.abs(ana[i].dea), maxY);
            maxY = Math.max(Math.abs(ana[i].macd), maxY);
        }

        // When every visible value is zero there is no scale, and no MACD bars, lines or labels
        // are drawn.
        if (StockData.notZero(maxY)) {
            for (int i = KStart; i < kLine.length; i++) {
                xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
                p.setColor(ana[i].macd > 0 ? getResources().getColor(R.color.UpColor) : getResources().getColor(R.color.DownColor));
                // Histogram bars rise above the zero line for positive values and hang below it
                // for negative ones.
                c.drawLine(xx, baseY, xx, baseY - ana[i].macd * high / 2 / maxY, p);
                // Lines join each bar to the previous one, KScale pixels to the left, so the first
                // visible bar gets only its histogram bar.
                if (i > KStart) {
                    p.setStyle(Paint.Style.FILL);
                    p.setStrokeWidth(2);

                    p.setColor(getResources().getColor(R.color.Ma5Color));
                    c.drawLine(xx - Constans.KScale, baseY - ana[i - 1].diff * high / 2 / maxY, xx, baseY - ana[i].diff * high / 2 / maxY, p);

                    p.setColor(getResources().getColor(R.color.Ma10Color));
                    c.drawLine(xx - Constans.KScale, baseY - ana[i - 1].dea * high / 2 / maxY, xx, baseY - ana[i].dea * high / 2 / maxY, p);
                }
            }

            p.setAntiAlias(true);
            p.setColor(getResources().getColor(R.color.AmountColor));
            c.drawText(" 0.00", GridRight + Constans.Blank, baseY - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
            if (high / 3 > Constans.TextHeight * 1.2) {
                // The quarter lines stand for plus and minus half of maxY, since the half-panel
                // distance stands for maxY.
                String a = " " + StockData.formatPrice(maxY / 2, 2, StockData.PriceLen).trim();
                c.drawText(a, GridRight + Constans.Blank, AmountTop + high / 4 - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
                a = "-" + a.trim();
                c.drawText(a, GridRight + Constans.Blank, AmountBottom - high / 4 - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
            }

            p.setAntiAlias(false);
        }
    }

    void drawKdj(Canvas c, Paint p) {
        KDJ[] ana = new KDJ[kLine.length];
        for (int i = 0; i < kLine.length; i++) {
            // RSV uses a 9-day window (i-8 to i). K and D are 1/3-weighted smoothings seeded with
            // the first RSV, and J = 3K - 2D. A flat window where high equals low gives an RSV of
            // 50.
            int sn = 8;
            float high = 0, low = 99999;
            // Near the start the window is shorter: bar 3 uses bars 0 to 3.
            for (int j = (sn <= i) ? (i - sn) : 0; j <= i; j++) {
                if (kLine[j].high > high) {
                    high = kLine[j].high;
                }
                if (kLine[j].low < low) {
                    low = kLine[j].low;
                }
            }

            float rsv = (high > low) ? (kLine[i].close - low) / (high - low) * 100 : 50;
            ana[i] = new KDJ();
            ana[i].k = (i == 0) ? rsv : (ana[i - 1].k * 2 / 3 + rsv / 3);
            ana[i].d = (i == 0) ? rsv : (ana[i - 1].d * 2 / 3 + ana[i].k / 3);
            ana[i].j = ana[i].k * 3 - ana[i].d * 2;
        }

        float minY = 99999;
        float maxY = -99999;

        // The panel is scaled to the visible min and max of K, D and J together, since J can leave
        // the 0 to 100 range.
        for (int i = KStart; i < kLine.length; i++) {
            minY = Math.min(ana[i].k, minY);
            minY = Math.min(ana[i].d, minY);
            minY = Math.min(ana[i].j, minY);

            maxY = Math.max(ana[i].k, maxY);
            maxY = Math.max(ana[i].d, maxY);
            maxY = Math.max(ana[i].j, maxY);
        }

        // A flat range would divide by zero, so nothing is drawn then.
        if (StockData.notZero(maxY - minY)) {
            float high = AmountBottom - AmountTop;
            int xx;
            for (int i = KStart + 1; i < kLine.length; i++) {
                p.setStyle(Paint.Style.FILL);
                p.setStrokeWidth(2);
                xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);

                p.setColor(getResources().getColor(R.color.Ma5Color));
                c.drawLine(xx - Constans.KScale, AmountTop + (maxY - ana[i - 1].k) * high / (maxY - minY), xx, AmountTop + (maxY - ana[i].k) * high / (maxY - minY), p);

                p.setColor(getResources().getColor(R.color.Ma10Color));
                c.drawLine(xx - Constans.KScale, AmountTop + (maxY - ana[i - 1].d) * high / (maxY - minY), xx, AmountTop + (maxY - ana[i].d) * high / (maxY - minY), p);

                p.setColor(getResources().getColor(R.color.Ma20Color));
                c.drawLine(xx - Constans.KScale, AmountTop + (maxY - ana[i - 1].j) * high / (maxY - minY), xx, AmountTop + (maxY - ana[i].j) * high / (maxY - minY), p);
            }

            p.setAntiAlias(true);
            p.setColor(getResources().getColor(R.color.GridColor));
            // Row for value 0; with maxY 100 and minY -20 it lies five sixths of the way down the
            // panel.
            float yy = AmountTop + maxY * high / (maxY - minY);
            AppUtil.lineDotX(c, GridLeft, GridRight, yy, p);

            p.setColor(getResources().getColor(R.color.AmountColor));
            c.drawText(" 0", GridRight + Constans.Blank, yy - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);

            // label step chosen so labels are at least 1.2 text heights apart, rounded to tens
            int sepY = Math.max(10, (int) Math.round((4 + Constans.TextHeight * 1.2 * (maxY - minY) / high) / 10) * 10);
            // E.g. with TextHeight 20, a value range of 100 and a panel 100 pixels high, (4 + 24)
            // / 10 = 2.8 rounds to 3, so labels step by 30; this loop goes upward until a label
            // would come within half a text height of AmountTop.
            for (int i = sepY; (yy = AmountTop + (maxY - i) * high / (maxY - minY)) >= AmountTop + Constans.TextHeight / 2.0F; i += sepY) {
                p.setColor(getResources().getColor(R.color.GridColor));
                AppUtil.lineDotX(c, GridLeft, GridRight, yy, p);

                p.setColor(getResources().getColor(R.color.AmountColor));
                c.drawText(i + "", GridRight + Constans.Blank, yy - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
            }

            // Negative labels go downward by the same step until one would come within half a text
            // height of AmountBottom.
            for (int i = sepY * -1; (yy = AmountTop + (maxY - i) * high / (maxY - minY)) <= AmountBottom - Constans.TextHeight / 2.0F; i -= sepY) {
                p.setColor(getResources().getColor(R.color.GridColor));
                AppUtil.lineDotX(c, GridLeft, GridRight, yy, p);

                p.setColor(getResources().getColor(R.color.AmountColor));
                c.drawText(i + "", GridRight + Constans.Blank, yy - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
            }

            p.setAntiAlias(false);
        }
    }

    void drawRsi(Canvas c, Paint p) {
        // ana[0] stays all zero. Each later bar adds the day's rise (or 0) and its absolute change
        // to sums decayed by 5/6, 11/12 and 23/24. Both sums share the decay, so up / all * 100 is
        // the share of upward movement; e.g. a rise of 1 then a fall of 1 give up6 = 5/6 and all6
        // = 11/6, an RSI6 near 45.5.
        RSI[] ana = new RSI[kLine.length];
        ana[0] = new RSI();

        for (int i = 1; i < kLine.length; i++) {
            ana[i] = new RSI();
            ana[i].up6 = ana[i - 1].up6 * 5 / 6 + Math.max(kLine[i].close - kLine[i - 1].close, 0);
            ana[i].all6 = ana[i - 1].all6 * 5 / 6 + Math.abs(kLine[i].close - kLine[i - 1].close);
            ana[i].rsi6 = ana[i].up6 / ana[i].all6 * 100;
            ana[i].up12 = ana[i - 1].up12 * 11 / 12 + Math.max(kLine[i].close - kLine[i - 1].close, 0);
            ana[i].all12 = ana[i - 1].all12 * 11 / 12 + Math.abs(kLine[i].close - kLine[i - 1].close);
            ana[i].rsi12 = ana[i].up12 / ana[i].all12 * 100;
            ana[i].up24 = ana[i - 1].up24 * 23 / 24 + Math.max(kLine[i].close - kLine[i - 1].close, 0);
            ana[i].all24 = ana[i - 1].all24 * 23 / 24 + Math.abs(kLine[i].close - kLine[i - 1].close);
            ana[i].rsi24 = ana[i].up24 / ana[i].all24 * 100;
        }

        float high = AmountBottom - AmountTop;
        p.setColor(getResources().getColor(R.color.GridColor));
        // A value v sits at AmountTop + (100 - v) * high / 100, so 50 is midway, 80 a fifth down
        // and 20 four fifths down.
        AppUtil.lineDotX(c, GridLeft, GridRight, AmountTop + high / 2, p);
        AppUtil.lineDotX(c, GridLeft, GridRight, AmountTop + high / 5, p);
        AppUtil.lineDotX(c, GridLeft, GridRight, AmountTop + 4 * high / 5, p);
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.AmountColor));
        c.drawText("50", GridRight + Constans.Blank, AmountTop + high / 2 - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
        c.drawText("80", GridRight + Constans.Blank, AmountTop + high / 5 - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
        c.drawText("20", GridRight + Constans.Blank, AmountTop + 4 * high / 5 - Constans.TextHeight / 2.0F + Constans.TextBaseY, p);
        p.setAntiAlias(false);

        int xx;
        // Starting at 2 when KStart is 0 skips the segment from bar 0, whose RSI values are the
        // zeros it was created with.
        for (int i = (KStart == 0) ? 2 : (KStart + 1); i < kLine.length; i++) {
            p.setStyle(Paint.Style.FILL);
            p.setStrokeWidth(2);
            xx = Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
            p.setColor(getResources().getColor(R.color.Ma5Color));
            c.drawLine(xx - Constans.KScale, AmountTop + (100 - ana[i - 1].rsi6) * high / 100, xx, AmountTop + (100 - ana[i].rsi6) * high / 100, p);
            p.setColor(getResources().getColor(R.color.Ma10Color));
            c.drawLine(xx - Constans.KScale, AmountTop + (100 - ana[i - 1].rsi12) * high / 100, xx, AmountTop + (100 - ana[i].rsi12) * high / 100, p);
            p.setColor(getResources().getColor(R.color.Ma20Color));
            c.drawLine(xx - Constans.KScale, AmountTop + (100 - ana[i - 1].rsi24) * high / 100, xx, AmountTop + (100 - ana[i].rsi24) * high / 100, p);
        }
    }

    /**
     * Bounds of the whole chart, both panels, as set by the last drawGrid; all zero before the
     * first draw.
     */
    public float[] getGrid() {
        return new float[]{GridLeft, GridTop, GridRight, AmountBottom};
    }

    /**
     * Maps a touch x to the nearest bar by inverting the center formula, copies that bar into k
     * and returns its center x. For example, with GridLeft 5, KScale 7 and KStart 200, x = 40
     * gives round(32 / 7) = 5, which is bar 205 with center 43. An x past the last bar picks the
     * last bar.
     */
    public int getData(float x, KItem k) {
        if (kLine.length == 0) {
            return -1;
        }

        int i = Math.round((x - 1 - (Constans.KScale - 2) / 2 - GridLeft) / Constans.KScale) + KStart;
        if (i >= kLine.length) {
            i = kLine.length - 1;
        }

        k.day = kLine[i].day;
        k.open = kLine[i].open;
        k.close = kLine[i].close;
        k.high = kLine[i].high;
        k.low = kLine[i].low;
        k.last = kLine[i].last;
        k.amount = kLine[i].amount;

        return Math.round(GridLeft + (i - KStart) * Constans.KScale + (Constans.KScale - 2) / 2 + 1);
    }

    /**
     * Per-bar MACD values for drawMacd; index 0 keeps diff, dea and macd at 0.
     */
    private static class MACD {
        float ema12 = 0;
        float ema26 = 0;
        float diff = 0;
        float dea = 0;
        float macd = 0;
    }

    /**
     * Per-bar K, D and J values for drawKdj.
     */
    private static class KDJ {
        float k = 0;
        float d = 0;
        float j = 0;
    }

    /**
     * Per-bar running sums and RSI for the 6-, 12- and 24-day periods; bar 0 keeps all zeros.
     */
    private static class RSI {
        float up6 = 0;
        float all6 = 0;
        float rsi6 = 0;
        float up12 = 0;
        float all12 = 0;
        float rsi12 = 0;
        float up24 = 0;
        float all24 = 0;
        float rsi24 = 0;
    }

    /**
     * Per-bar 5-, 10- and 20-day averages of price (volume-weighted) and volume; 0 means too few
     * bars so far.
     */
    private static class MAItem {
        public float pma5 = 0;
        public int ama5 = 0;

        public float pma10 = 0;
        public int ama10 = 0;

        public float pma20 = 0;
        public int ama20 = 0;
    }
}
