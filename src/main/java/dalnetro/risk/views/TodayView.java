/*
 * Draws an intraday chart of one stock: a price panel in the upper two-thirds, centred on the
 * close, and a per-minute volume panel below, with time labels along the bottom and rate and
 * volume labels on the right. onDraw runs the steps in a fixed order because drawGrid computes the
 * layout fields and scale counts that every later step reads, and drawPrice rebuilds the
 * per-minute list and its peak volume that drawAmount then draws. All values come from the public
 * _Stock field, which must be set before the first draw. Ticks are grouped into clock-minute
 * buckets with a running volume-weighted average, and the price and average lines are scaled so
 * the close sits on the middle line.
 */
package dalnetro.risk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import dalnetro.risk.R;
import dalnetro.risk.models.Constans;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.AppUtil;

public class TodayView extends View {
    /**
     * Layout edges in pixels, recomputed by drawGrid on each draw; GridTop to GridBottom is the
     * price panel and AmountTop to AmountBottom the volume panel.
     */
    private float GridLeft = 0;
    private float GridTop = 0;
    private float GridRight = 0;
    private float GridBottom = 0;
    private float AmountTop = 0;
    private float AmountBottom = 0;
    private float GridMid = 0;
    /**
     * Counts of dotted dividers set by drawGrid; the label code divides spans by each count plus
     * one.
     */
    private int ScaleX = 0;
    private int ScaleY = 0;
    /**
     * Width of a time label in characters, as in "09:30".
     */
    private int TimeLen = 5;

    private int TotalMin = 240;// 股票一天的交易分钟
    /**
     * Times are minutes since midnight; drawPrice multiplies them by 60 to compare with tick times
     * in seconds.
     */
    private int StartMin = 570;// 09:30
    private int EndMin = 900;// 15:00
    private int MidMin1 = 690;// 11:30
    private int MidMin2 = 780;// 13:00

    /**
     * One entry per minute bucket, filled by drawPrice and read by drawAmount; MaxAmount is the
     * largest bucket volume.
     */
    private ArrayList<MinItem> MinList = new ArrayList<MinItem>();
    private int MaxAmount = 0;

    public StockData _Stock = null;

    /**
     * price is the last tick price in the minute, amount the volume traded within it, average the
     * running volume-weighted price since the open.
     */
    private static class MinItem {
        float price;
        int amount;
        float average;

        MinItem() {
            price = 0.0f;
            amount = 0;
            average = 0.0f;
        }
    }

    public TodayView(Context context) {
        super(context);
    }

    public TodayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint painter = new Paint();
        painter.setTextSize(Constans.TextSize);
        painter.setStrokeWidth(0);
        painter.setStyle(Paint.Style.STROKE);
        painter.clearShadowLayer();

        drawGrid(canvas, painter);
        drawTime(canvas, painter);
        drawScale(canvas, painter);
        drawPrice(canvas, painter);
        drawAmount(canvas, painter);
    }

    private void drawGrid(Canvas c, Paint p) {
        GridLeft = 5;
        // The right edge leaves room for a price-width label column plus a gap.
        GridRight = getWidth() - Constans.TextWidth * StockData.PriceLen - Constans.Blank;
        GridTop = Constans.Blank + Constans.TextHeight / 2.0f;
        AmountBottom = getHeight() - Constans.Blank * 2 - Constans.TextHeight - 1;
        // The price panel takes two-thirds of the height from GridTop to AmountBottom, and the
        // volume panel starts Blank below it.
        GridBottom = GridTop + (AmountBottom - GridTop + 1) * 2 / 3 - 1;
        AmountTop = GridBottom + Constans.Blank;
        GridMid = (GridTop + GridBottom) / 2;

        p.setColor(getResources().getColor(R.color.GridColor));
        p.setStrokeWidth(0);
        p.setStyle(Paint.Style.STROKE);
        c.drawRect(GridLeft, GridTop, GridRight, AmountBottom, p);

        c.drawLine(GridLeft, GridMid, GridRight, GridMid, p);
        c.drawLine(GridLeft, GridBottom, GridRight, GridBottom, p);

        // Two dotted lines per half-panel split each into thirds, matching the labels placed by
        // drawScale and drawAmount.
        ScaleY = 2;
        for (int i = 0; i < ScaleY; i++) {
            AppUtil.lineDotX(c, GridLeft, GridRight, GridTop + (i + 1) * (GridMid - GridTop) / (ScaleY + 1), p);
            AppUtil.lineDotX(c, GridLeft, GridRight, GridBottom - (i + 1) * (GridBottom - GridMid) / (ScaleY + 1), p);
        }

        // Seven vertical lines give half-hour columns; if a column is narrower than one time
        // label, three hourly columns are used instead, and getScaleTime picks the matching
        // labels.
        ScaleX = 7;
        if ((GridRight - GridLeft) / (ScaleX + 1) < Constans.TextWidth * TimeLen)
            ScaleX = 3;
        for (int i = 0; i < ScaleX; i++) {
            AppUtil.lineDotY(c, GridLeft + (i + 1) * (GridRight - GridLeft) / (ScaleX + 1), GridTop, AmountBottom, p);
        }

        for (int i = 0; i < ScaleY; i++) {
            AppUtil.lineDotX(c, GridLeft, GridRight, AmountTop + (i + 1) * (AmountBottom - AmountTop) / (ScaleY + 1), p);
        }
    }

    private void drawTime(Canvas c, Paint p) {
        float y = getHeight() - Constans.TextHeight - Constans.Blank + Constans.TextBaseY;

        p.setColor(getResources().getColor(R.color.dark_grey));
        p.setAntiAlias(true);
        c.drawText(getScaleTime(0, ScaleX + 1), GridLeft, y, p);
        c.drawText(getScaleTime(ScaleX + 1, ScaleX + 1), GridRight, y, p);
        p.setAntiAlias(false);
        p.setColor(getResources().getColor(R.color.GridColor));
        c.drawLine(GridLeft, AmountBottom, GridLeft, AmountBottom + Constans.TextHeight / 3.0f, p);
        c.drawLine(GridRight, AmountBottom, GridRight, AmountBottom + Constans.TextHeight / 3.0f, p);

        // Labels between the two ends are placed by halving, starting from the middle index
        // (ScaleX + 1) / 2.
        drawTimeMid(GridLeft + Constans.TextWidth * TimeLen, GridRight, 0, (ScaleX + 1) / 2, c, p);
    }

    /**
     * n is the column count, 4 or 8, and each array has n + 1 entries, so i runs from 0 to n.
     */
    private String getScaleTime(int i, int n) {
        String[] scale7 = {"09:30", "10:00", "10:30", "11:00", "13:00", "13:30", "14:00", "14:30", "15:00"};
        String[] scale3 = {"09:30", "10:30", "13:00", "14:00", "15:00"};

        if (n <= 4) return scale3[i];
        else return scale7[i];
    }

    /**
     * Draws label n, then recurses on the left and right halves, stopping once the space between x
     * and mx cannot hold a label plus 4 pixels. With ScaleX = 7 the order is index 4 (13:00), then
     * 2, 1, 3 on the left and 6, 5, 7 on the right.
     */
    private void drawTimeMid(float x, float mx, int i, int n, Canvas c, Paint p) {
        if (mx - x < Constans.TextWidth * TimeLen + 4) return;

        p.setColor(getResources().getColor(R.color.dark_grey));
        float tx = GridLeft + n * (GridRight - GridLeft + 1) / (ScaleX + 1);
        float ty = getHeight() - Constans.TextHeight - Constans.Blank + Constans.TextBaseY;
        p.setAntiAlias(true);
        c.drawText(getScaleTime(n, ScaleX + 1), tx, ty, p);
        p.setAntiAlias(false);
        p.setColor(getResources().getColor(R.color.GridColor));
        c.drawLine(tx, AmountBottom, tx, AmountBottom + Constans.TextHeight / 3.0f, p);

        int m = (int) Math.floor((n - i) / 2);
        if (m < 1) return;
        drawTimeMid(x, tx, i, i + m, c, p);
        // The right half starts after this label's width so labels cannot overlap.
        drawTimeMid(tx + Constans.TextWidth * TimeLen, mx, n, n + m, c, p);
    }

    private void drawScale(Canvas c, Paint p) {
        if (!StockData.notZero(_Stock.Close))
            return;

        p.setAntiAlias(true);
        p.setStrokeWidth(0);
        p.setColor(getResources().getColor(R.color.BaseColor));
        // The close is labelled 0.00% on the middle line; the other labels also need High and Low
        // to size the range.
        c.drawText("0.00%", GridRight + Constans.Blank, GridMid + Constans.TextBaseY / 2.0f - Constans.Blank, p);

        if (!StockData.notZero(_Stock.High) || !StockData.notZero(_Stock.Low))
            return;

        float top = getTopPrice();
        // sep is a third of the distance from close to top; close 10 and top 10.3 give 0.1,
        // labelling 10.3, 10.2, 10.1 above and 9.9, 9.8, 9.7 below, each as a rate against the
        // close.
        float sep = (top - _Stock.Close) / (ScaleY + 1);

        // Upper labels run from GridTop down to one third above the middle line, which already has
        // its label.
        for (int i = 0; i < ScaleY + 1; i++) {
            float y = GridTop + i * (GridMid - GridTop) / (ScaleY + 1);
            p.setColor(getResources().getColor(R.color.UpColor));
            p.setStrokeWidth(0);

            c.drawText(StockData.formatRate(top - i * sep, _Stock.Close, StockData.PriceLen).trim(),
                    GridRight + Constans.Blank, y + Constans.TextBaseY / 2.0f - Constans.Blank, p);
        }

        for (int i = 1; i <= ScaleY + 1; i++) {
            // A mirrored price below zero gets no label.
            if (_Stock.Close - i * sep < 0)
                continue;

            // i = 1 lands one third below the middle and i = ScaleY + 1 on GridBottom.
            float y = GridBottom - (ScaleY + 1 - i) * (GridBottom - GridMid) / (ScaleY + 1);
            p.setColor(getResources().getColor(R.color.DownColor));
            p.setStrokeWidth(0);

            c.drawText(StockData.formatRate(_Stock.Close - i * sep, _Stock.Close, StockData.PriceLen).trim(),
                    GridRight + Constans.Blank, y + Constans.TextBaseY / 2.0f - Constans.Blank, p);
        }

        p.setAntiAlias(false);
    }

    /**
     * Returns the price drawn at GridTop: close plus the larger distance of High or Low from
     * close, so the panel is symmetric around the close and both extremes fit.
     */
    private float getTopPrice() {
        float top = Math.abs(_Stock.High - _Stock.Close);
        if (top < Math.abs(_Stock.Low - _Stock.Close)) top = Math.abs(_Stock.Low - _Stock.Close);
        if (Math.abs(top - _Stock.Close) < 0.001) top = 0.1f * _Stock.Close;

        // Mul measures the range in units of 1/1000 when Dot is 3, else 1/100.
        int Mul = (_Stock.Dot == 3)? 1000 : 100;
        if (top * Mul < ScaleY + 1) top = (ScaleY + 1) / Mul;
        // A range under 10% of close is padded by a tenth and clamped to between 1% and 10% of
        // close; close 10 with range 0.5 gives 10.55, with range 0.05 gives 10.1.
        if (top < _Stock.Close / 10) {
            top = top + top / 10;
            if (top > _Stock.Close / 10) {
                top = _Stock.Close / 10;
            } else if (top < _Stock.Close / 100) {
                top = _Stock.Close / 100;
            }
        }

        return _Stock.Close + top;
    }

    private void drawPrice(Canvas c, Paint p) {
        MinList.clear();
        if (!StockData.notZero(_Stock.Close) || !StockData.notZero(_Stock.High) || !StockData.notZero(_Stock.Low))
            return;

        ArrayList<StockData.DayItem> DayPrice = null;
        if (_Stock.DayLine.size() == 0) return;
        // Ticks are copied under a lock on DayLine so the loop below works on its own list, with
        // DayTick entries appended after them.
        synchronized (_Stock.DayLine) {
            DayPrice = (ArrayList<StockData.DayItem>) _Stock.DayLine.clone();
            DayPrice.addAll(_Stock.DayTick);
        }
        if (DayPrice.size() == 0)
            return;

        // n is the exclusive end of the current bucket in seconds since midnight, starting at
        // 09:31:00.
        int n = (StartMin + 1) * 60;
        int i = 0, j = 0, time = 0;
        MinItem day = new MinItem();
        day.price = _Stock.Close;
        day.amount = 0;
        day.average = _Stock.Close;
        int amount = 0;
        float price = 0.0f;
        MaxAmount = 0;

        while (i < DayPrice.size()) {
            for (j = i; j < DayPrice.size(); j++) {
                StockData.DayItem d = DayPrice.get(j);
                // Tick times are HHMMSS integers; 93045 becomes 9*3600 + 30*60 + 45 = 34245, below
                // 34260, so it falls in the first bucket.
                time = (int) Math.floor(d.time / 10000) * 60 * 60 +
                        (int) Math.floor(d.time / 100) % 100 * 60 + d.time % 100;
                if (time >= n) break;
            }

            for (; i < j; i++) {
                StockData.DayItem d = DayPrice.get(i);
                // d.amount is cumulative volume, so each tick adds its difference from the
                // previous tick; price sums price times that difference, making price / amount the
                // volume-weighted average.
                price = price + d.price * (d.amount - amount);
                day.amount = day.amount + (d.amount - amount);
                amount = d.amount;
                day.price = d.price;
            }

            if (amount != 0) day.average = price / amount;
            if (day.amount > MaxAmount) MaxAmount = day.amount;
            // A minute with no ticks is still added with zero volume, so every elapsed minute
            // keeps its own x position.
            MinList.add(day);

            // the next minute starts from the last price and average
            MinItem next = new MinItem();
            next.price = day.price;
            next.amount = 0;
            next.average = day.average;
            day = next;
            n = n + 60;
            // After 15:00 each step adds a further 600 seconds. After the 11:30 bucket, n passes
            // 11:30 and is moved to 13:01, so ticks from 11:30:00 to 13:00:59 share one bucket.
            if (n > EndMin * 60) {
                n = n + 600;
            } else {
                if (n > MidMin1 * 60 && n < MidMin2 * 60) {
                    n = (MidMin2 + 1) * 60;
                }
            }
        }

        if (MinList.size() == 0) return;

        // Points less than lineSep pixels right of the previous plotted point are skipped, except
        // the last, so the line still ends on the final value.
        int lineSep = 1;
        float top = getTopPrice();
        float px = Math.round(GridLeft + 1);
        Path path = new Path();
        float x = 1 + GridLeft;
        // Prices map linearly, with the close on GridMid, top on GridTop and lower prices below
        // the middle.
        float y = GridMid + (MinList.get(0).average - _Stock.Close) * (GridTop - GridMid) / (top - _Stock.Close);
        path.moveTo(x, y);
        for (i = 1; i < MinList.size(); i++) {
            // x spreads TotalMin minutes across the grid width.
            x = Math.round(GridLeft + 1 + i * (GridRight - GridLeft - 1) / TotalMin);
            if (x < lineSep + px && i < MinList.size() - 1) continue;
            y = GridMid + (MinList.get(i).average - _Stock.Close) * (GridTop - GridMid) / (top - _Stock.Close);
            path.lineTo(x, y);
            px = x;
        }
        // The average line is drawn first; the price line reuses the path and stroke width and is
        // drawn over it.
        p.setStrokeWidth(2);
        p.setColor(getResources().getColor(R.color.AmountColor));
        c.drawPath(path, p);

        path.rewind();
        x = 1 + GridLeft;
        y = GridMid + (MinList.get(0).price - _Stock.Close) * (GridTop - GridMid) / (top - _Stock.Close);
        path.moveTo(x, y);
        px = Math.round(GridLeft + 1);
        for (i = 1; i < MinList.size(); i++) {
            x = Math.round(GridLeft + 1 + i * (GridRight - GridLeft - 1) / TotalMin);
            if (x < lineSep + px && i < MinList.size() - 1) continue;
            y = GridMid + (MinList.get(i).price - _Stock.Close) * (GridTop - GridMid) / (top - _Stock.Close);
            path.lineTo(x, y);
            px = x;
        }
        p.setColor(getResources().getColor(R.color.BaseColor));
        c.drawPath(path, p);
    }

    private void drawAmount(Canvas c, Paint p) {
        if (MinList.size() == 0) return;
        p.setColor(getResources().getColor(R.color.AmountColor));

        p.setAntiAlias(true);
        // Labels at the two dotted lines show two-thirds and one-third of MaxAmount, so 900 gives
        // 600 and 300.
        for (int i = 1; i <= ScaleY; i++) {
            float y = AmountTop + i * (AmountBottom - AmountTop) / (ScaleY + 1) - Constans.TextHeight / 2.0f + Constans.TextBaseY;
            p.setStrokeWidth(0);
            c.drawText(StockData.formatAmount(MaxAmount - MaxAmount * i / (ScaleY + 1)).trim(),
                    GridRight + Constans.Blank, y, p);
        }
        p.setAntiAlias(false);

        for (int i = 0; i < MinList.size(); i++) {
            float x = GridLeft + 1 + i * (GridRight - GridLeft - 1) / TotalMin;
            // Bars scale so that MaxAmount reaches AmountTop; a minute with zero volume stays at
            // AmountBottom and is not drawn.
            float y = AmountBottom - MinList.get(i).amount * (AmountBottom - AmountTop) / MaxAmount;
            if (y < AmountBottom) {
                p.setStrokeWidth(2);
                c.drawLine(x, AmountBottom, x, y, p);
            }
        }
    }
}
