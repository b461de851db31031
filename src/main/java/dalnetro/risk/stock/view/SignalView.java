/*
 * Custom view that plots the closing prices of the current stock's signal series as a filled area
 * chart, with month ticks and labels in a strip below. onDraw sets the grid bounds and the price
 * range, then drawTime and drawPrice map items to pixels through getX and getY. _Stock must be
 * assigned before the first draw, since onDraw reads its SigLine without a null check. Runs of
 * negative signals are overlaid with a red-to-grey gradient on top of the grey fill.
 */
package dalnetro.risk.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import dalnetro.risk.G;
import dalnetro.risk.models.Constans;
import dalnetro.risk.models.StockData;

public class SignalView extends View {

    /**
     * Grey used to fill the whole area under the price line, and the end colour of a gradient run.
     */
    public static int Risk0Color = 0xffc0c0c0;
    /**
     * Red that each negative-signal run starts from.
     */
    public static int Risk1Color = 0xfff00000;

    public StockData _Stock = null;

    private StockData.SigItem[] SigData = null;
    private float PriceMax = 0;
    private float PriceMin = 0;

    private float GridTop = 0;
    private float GridLeft = 0;
    private float GridRight = 0;
    private float GridBottom = 0;

    public SignalView(Context context) {
        super(context);
    }

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(Constans.TextSize);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.clearShadowLayer();

        GridRight = getWidth() - 1;
        // Keeps a strip of TextHeight pixels under the grid for the month labels drawn by
        // drawTime.
        GridBottom = getHeight() - Constans.TextHeight - 1;
        paint.setColor(G.GridColor);
        canvas.drawRect(GridLeft, GridTop, GridRight, GridBottom, paint);

        SigData = _Stock.SigLine;
        // With no signal data only the empty grid frame is drawn.
        if (SigData == null || SigData.length == 0) return;

        // Seeds the range from the last item and scans back to the first for the highest and
        // lowest close, which getY uses for scaling.
        PriceMax = SigData[SigData.length - 1].close;
        PriceMin = PriceMax;
        for (int i = SigData.length - 2; i >= 0; i--) {
            if (SigData[i].close > PriceMax) PriceMax = SigData[i].close;
            if (SigData[i].close < PriceMin) PriceMin = SigData[i].close;
        }

        drawTime(canvas, paint);
        drawPrice(canvas, paint);
    }

    private void drawPrice(Canvas c, Paint p) {
        Path pth = new Path();
        p.setColor(Risk0Color);
        p.setStyle(Paint.Style.FILL);
        // Closes the price line down to the grid bottom so the whole area under it is filled grey.
        pth.moveTo(getX(0), getY(0));
        for (int i = 1; i < SigData.length; i++) pth.lineTo(getX(i), getY(i));
        pth.lineTo(getX(SigData.length - 1), GridBottom);
        pth.lineTo(getX(0), GridBottom);
        pth.lineTo(getX(0), getY(0));
        c.drawPath(pth, p);

        // fill each run of negative signals with a gradient
        p.setColor(Risk0Color);
        LinearGradient lg;
        // tx holds the index where the current negative run started, or -1 when no run is open.
        int tx = -1;
        for (int i = 0; i < SigData.length; i++) {
            if (tx < 0) {
                if (SigData[i].signal < 0) tx = i;
            } else if (SigData[i].signal >= 0 || i == SigData.length - 1) {
                // If the run still ends negative, the gradient goes from Risk1Color to the same
                // RGB with alpha 0x0f (almost transparent); otherwise it fades from red to grey.
                if (SigData[i].signal < 0) lg = new LinearGradient(getX(tx), GridBottom, getX(i), GridBottom, Risk1Color, ((Risk1Color & 0xffffff) + 0x0f000000), Shader.TileMode.MIRROR);
                else lg = new LinearGradient(getX(tx), GridBottom, getX(i), GridBottom, Risk1Color, Risk0Color, Shader.TileMode.MIRROR);
                p.setShader(lg);

                pth.reset();
                pth.moveTo(getX(tx), getY(tx));
                for (int j = tx; j <= i; j++) pth.lineTo(getX(j), getY(j));
                pth.lineTo(getX(i), GridBottom);
                pth.lineTo(getX(tx), GridBottom);
                pth.lineTo(getX(tx), getY(tx));
                c.drawPath(pth, p);

                tx = -1;
            }
        }
        // Clears the gradient so the outline below is stroked in a plain colour.
        p.setShader(null);

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setColor(G.BaseColor);
        pth.reset();
        pth.moveTo(getX(0), getY(0));
        for (int i = 1; i < SigData.length; i++) pth.lineTo(getX(i), getY(i));
        c.drawPath(pth, p);
    }

    private void drawTime(Canvas c, Paint p) {
        float x, y;

        y = GridBottom + Constans.TextBaseY;
        // tx is the leftmost x where the next label may start, so labels never overlap.
        float tx = GridLeft + Constans.Blank + 1 + Constans.TextWidth * 2;
        p.setColor(G.GridColor);
        c.drawLine(GridLeft, GridBottom, GridLeft, GridBottom + 5, p);
        p.setColor(G.BaseColor);
        p.setAntiAlias(true);
        // The first label is characters 2 to 3 of the first day number, which is the two-digit
        // year for a yyyyMMdd value.
        c.drawText(("" + SigData[0].day).substring(2, 4), GridLeft + Constans.Blank + 1, y, p);
        p.setAntiAlias(false);
        int tm = SigData[0].day % 10000 / 100;
        for (int i = 1; i < SigData.length; i++) {
            int m = SigData[i].day % 10000 / 100;
            // A tick is drawn only where the month changes from the previous item.
            if (m == tm) continue;
            tm = m;
            x = getX(i);
            p.setColor(G.GridColor);
            c.drawLine(x, GridBottom, x, GridBottom + 5, p);
            // The tick stays, but the label is skipped when it would overlap the previous label or
            // run past the right edge.
            if (x < tx || x + Constans.Blank + 1 + Constans.TextWidth * 2 > GridRight) continue;
            p.setColor(G.BaseColor);
            p.setAntiAlias(true);
            // substring(4, 6) of a yyyyMMdd value gives the two-digit month.
            c.drawText(("" + SigData[i].day).substring(4, 6), x + Constans.Blank + 1, y, p);
            p.setAntiAlias(false);
            tx = x + Constans.Blank + 1 + Constans.TextWidth * 2;
        }
    }

    private float getX(int i) {
        // Spaces items evenly over the inner width; with GridLeft 0, GridRight 101 and 11 items
        // the step is 100 / 10 = 10, so item 3 is at x = 31.
        return GridLeft + 1 + i * (GridRight - GridLeft - 1) / (SigData.length - 1);
    }

    private float getY(int i) {
        float top = GridTop + Constans.Blank * 2 + 1;
        float bottom = GridBottom - Constans.Blank * 2 - 1;
        // Maps PriceMax to the top and PriceMin to the bottom of the inner area, each inset by
        // Blank * 2 + 1 pixels, so higher closes draw higher.
        return (PriceMax - SigData[i].close) * (bottom - top) / (PriceMax - PriceMin) + top;
    }
}
