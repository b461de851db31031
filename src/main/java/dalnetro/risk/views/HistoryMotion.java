/*
 * Shows a vertical line and a price tip over a HistoryView while the user touches it. The
 * constructor installs a touch listener that passes every touch position to moveTo. moveTo hides
 * both overlays and returns early outside the chart grid or where getData finds nothing; otherwise
 * it places the line, fills the tip and sets the tip beside the line. The static helpers color
 * each text by comparing a value with p.last.
 */
package dalnetro.risk.views;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import dalnetro.risk.R;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.DebugLog;

public class HistoryMotion {
	
	View mParent;
	HistoryView mHistoryView;
	View mLine;
	View mTip;
	
	public HistoryMotion(View parent, HistoryView hisview, View line, View tip)
	{
		mParent = parent;
		mHistoryView = hisview;
		mLine = line;
		mTip = tip;
		
		mHistoryView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				moveTo(x, y);
				DebugLog.e("getX()---"+String.valueOf(x)+"getY()---"+String.valueOf(y));
				// Returning true consumes the down event, so the later move events of the gesture
				// keep arriving here.
				return true;
			}});
	}
	
	public void moveTo(float x, float y)
	{
		show(false);
		float[] grid = mHistoryView.getGrid();
		// grid is read as left, top, right, bottom; a point on or outside any edge leaves the
		// overlays hidden.
		if(x<=grid[0] || x>=grid[2] || y<=grid[1] || y>=grid[3])
			return;

		StockData.KItem p = new StockData.KItem();
		int kx = mHistoryView.getData(x, p);
		if(kx<0)
			return;
		show(true);

		//VLine
		{
			// These casts require mLine and mTip to sit in an AbsoluteLayout; the line spans the
			// grid's inner height at x = kx.
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)mLine.getLayoutParams();
			lp.height = Math.round(grid[3] - grid[1] - 1);
			lp.x = kx;
			lp.y = Math.round(grid[1]+1);
			mLine.setLayoutParams(lp);
		}
		
		//日期，价格
		String date = (p.day%10000)/100+"月"+p.day%100+"日";
		TextView t = (TextView)mTip.findViewById(R.id.stock_tip_date);
		t.setText(date);		
		
		showPrice(R.id.stock_tip_open, p.open, p.last, mHistoryView._Stock.Dot, mTip);
		showPrice(R.id.stock_tip_close, p.close, p.last, mHistoryView._Stock.Dot, mTip);
		showPrice(R.id.stock_tip_high, p.high, p.last, mHistoryView._Stock.Dot, mTip);
		showPrice(R.id.stock_tip_low, p.low, p.last, mHistoryView._Stock.Dot, mTip);
		showText(R.id.stock_tip_amount, R.color.AmountColor, p.amount+"", mTip);
		showRateEx(R.id.stock_tip_rate, p.close, p.last, mTip);

		// The tip's measured size is read just below, so this must come after all the tip text is
		// set.
		AppUtil.measureView(mTip);
		
		//mTip Layout
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mTip.getLayoutParams();
		float cx = (grid[2]+grid[0])/2;
		// Left of the grid's center, the tip goes 10 px right of the line; otherwise it goes 10 px
		// left of it.
		if(cx>kx) lp.x = kx+10;
		else      lp.x = kx-10-mTip.getMeasuredWidth();
		lp.y = Math.round((grid[3] + grid[1])/2 - mTip.getMeasuredHeight()/2);
		mTip.setLayoutParams(lp);
	}


	public void show(Boolean b)
	{
		mLine.setVisibility(b?View.VISIBLE:View.INVISIBLE);
		mTip.setVisibility(b?View.VISIBLE:View.INVISIBLE);
	}
	
    public static void showPrice(int id, float v, float last, int dot, View view)
    {
		int color = R.color.TextColor;
        String text = "--.--";
        // A zero value or zero p.last shows the placeholder in the neutral color.
        if(StockData.notZero(v)&&StockData.notZero(last))
        {
            if(v>last)
            	color = R.color.UpColor;
            else if(v<last)
            	color = R.color.DownColor;
            text = StockData.formatPrice(v, dot, 12).trim();
        }
        showText(id, color, text, view);
    }

    public static void showRateEx(int id, float v, float last, View view)
    {
    	int color = R.color.TextColor;
        String text = "-.--%";
        if(StockData.notZero(v)&&StockData.notZero(last))
        {
            if(v>last)
            	color = R.color.UpColor;
            else if(v<last)
            	color = R.color.DownColor;
            text = StockData.formatRateEx(v, last, 12).trim();
        }
        showText(id, color, text, view);
    }
    
    public static void showText(int id, int color, String text, View view)
    {
        TextView t = (TextView)view.findViewById(id);
        t.setTextColor(view.getResources().getColor(color));
        t.setText(text);
    }

}
