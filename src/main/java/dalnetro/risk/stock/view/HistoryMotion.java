/*
 * Attaches a touch listener to a HistoryView so that each touch moves a vertical marker line and a
 * tip panel onto the touched item. The panel shows that item's date, prices, amount and rate. The
 * tip and line views are shared with the surrounding layout. This class only sets their visibility
 * and AbsoluteLayout position, so both must sit in an AbsoluteLayout. The grid array read from the
 * history view is treated as left, top, right, bottom, matching the bounds test in moveTo.
 */
package dalnetro.risk.stock.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;

public class HistoryMotion {

    View mParent = null;
    HistoryView mHistoryView = null;
    View mLine = null;
    View mTip = null;

    public HistoryMotion(View parent, HistoryView history, View line, View tip) {
        mParent = parent;
        mHistoryView = history;
        mLine = line;
        mTip = tip;

        mHistoryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                moveTo(event.getX(), event.getY());
                // Returning true consumes the event, so this listener also receives the later move
                // events and the marker follows the finger.
                return true;
            }
        });
    }

    void moveTo(float x, float y) {
        // Hiding first means a touch outside the grid, or on a spot with no item, leaves both the
        // line and the tip hidden.
        show(false);

        float[] grid = mHistoryView.getGrid();
        if (x <= grid[0] || x >= grid[2] || y <= grid[1] || y >= grid[3]) return;

        StockData.KItem k = new StockData.KItem();
        // getData fills k with the item under x and returns the pixel x for the line; a negative
        // value means there is no item there.
        int lx = mHistoryView.getData(x, k);
        if (lx < 0) return;

        show(true);

        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)mLine.getLayoutParams();
        lp.height = Math.round(grid[3] - grid[1] - 1);
        lp.x = lx;
        lp.y = Math.round(grid[1] + 1);
        mLine.setLayoutParams(lp);

        // Splits a yyyyMMdd-style day number: last four digits 0315 give 315 / 100 = 3 for the
        // month and 15 for the day.
        String s = (k.day % 10000 / 100) + "月" + (k.day % 100) + "日";
        ((TextView)mTip.findViewById(R.id.stock_tip_date)).setText(s);
        StockView.showPrice(R.id.stock_tip_open, k.open, k.last, mHistoryView._Stock.Dot, mTip);
        StockView.showPrice(R.id.stock_tip_close, k.close, k.last, mHistoryView._Stock.Dot, mTip);
        StockView.showPrice(R.id.stock_tip_high, k.high, k.last, mHistoryView._Stock.Dot, mTip);
        StockView.showPrice(R.id.stock_tip_low, k.low, k.last, mHistoryView._Stock.Dot, mTip);
        StockView.showText(R.id.stock_tip_amount, G.AmountColor, "" + k.amount, mTip);
        StockView.showRateEx(R.id.stock_tip_rate, k.close, k.last, mTip);
        // The tip must be measured here because its measured width and height are read below to
        // place it.
        Util.measureView(mTip);

        // place the tip on the side of the line facing the grid centre
        lp = (AbsoluteLayout.LayoutParams)mTip.getLayoutParams();
        // If the grid centre lies right of the line, the tip goes 10 px to its right; otherwise
        // its right edge ends 10 px left of the line.
        if ((grid[2] + grid[0]) / 2 > lx) lp.x = lx + 10;
        else lp.x = lx - 10 - mTip.getMeasuredWidth();
        lp.y = Math.round((grid[3] + grid[1]) / 2 - mTip.getMeasuredHeight() / 2);
        mTip.setLayoutParams(lp);
    }

    public void show(boolean v) {
        mLine.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
        mTip.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
    }
}
