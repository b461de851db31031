/*
 * Draws an intraday minute chart for one stock: a price area above a volume area, time labels
 * below, and percentage and volume labels on the right. onDraw runs the steps in a fixed order.
 * drawGrid computes the layout fields and the ScaleX/ScaleY counts that every later step reads.
 * drawPrice then rebuilds MinList and MaxAmount from the stock's tick data, and drawAmount draws
 * bars from that list. _Stock is read without a null check, so it must be assigned before the view
 * draws.
 */
package dalnetro.risk.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import dalnetro.risk.G;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;

public class TodayView extends View
{
	/**
	 * Pixel bounds recomputed by drawGrid on every draw. The price area runs from GridTop to
	 * GridBottom, with GridMid at the Close level. The volume area runs from AmountTop to
	 * AmountBottom.
	 */
	private float GridLeft = 0, GridTop = 0, GridRight = 0, GridBottom = 0, AmountTop = 0, AmountBottom = 0, GridMid = 0;
	private int ScaleX = 0, ScaleY = 0;
	private int TimeLen = 5;
	/**
	 * Times are minutes since midnight; TotalMin is 9:30–11:30 plus 13:00–15:00, i.e. 120 + 120.
	 */
	private int TotalMin = 240, StartMin = 9*60+30, EndMin = 15*60, MidMin1 = 11*60+30, MidMin2 = 13*60;
	/**
	 * One entry per trading minute, filled by drawPrice and read by drawAmount.
	 */
	private ArrayList<MinItem> MinList = new ArrayList<MinItem>();
	private int MaxAmount = 0;
	
    public TodayView(Context context) { super(context); }
    public TodayView(Context context, AttributeSet attrs) { super(context, attrs); }
    public TodayView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    
    @Override
    public void onDraw(Canvas canvas)
    {
		Paint paint = new Paint();
        paint.setTextSize(G.TextSize);// 字体大小 
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.STROKE);
		paint.clearShadowLayer();
		
    	drawGrid(canvas,paint);
    	drawTime(canvas,paint);
    	drawScale(canvas,paint);
    	drawPrice(canvas,paint);
    	drawAmount(canvas,paint);
    }

    StockData _Stock = null;
    
    /**
     * Per-minute summary: last price, volume traded within that minute, and volume-weighted
     * average price since the open.
     */
    private static class MinItem
    {
    	float price = 0.0f;
    	int amount = 0;
    	float average = 0.0f;
    }
    
    private void drawGrid(Canvas c, Paint p)
    {
    	int i;
    	
    	GridLeft = 0;	
    	GridRight = getWidth() - G.TextWidth*StockData.PriceLen - G.Blank;
    	
    	GridTop = G.Blank + G.TextHeight/2;
    	AmountBottom = getHeight() - G.Blank*2 - G.TextHeight - 1;
    	// The price area takes the upper two thirds of the space above AmountBottom; e.g. GridTop
    	// 10 and AmountBottom 310 give GridBottom 10 + 301*2/3 - 1 ≈ 209.7.
    	GridBottom = GridTop + (AmountBottom - GridTop + 1)*2/3 - 1;
    	AmountTop = GridBottom + G.Blank;
    	GridMid = (GridTop + GridBottom)/2;
    	
    	p.setColor(G.GridColor);
        p.setStrokeWidth(0);
	    p.setStyle(Paint.Style.STROKE);
    	c.drawRect(GridLeft, GridTop, GridRight, AmountBottom, p);
    	c.drawLine(GridLeft, GridMid, GridRight, GridMid, p);
    	c.drawLine(GridLeft, GridBottom, GridRight, GridBottom, p);
    	
    	// Dotted lines per half of the price area: one per four text heights, minus one, thinned
    	// when above 5; e.g. 9 becomes 9 - floor(8/4) = 7.
    	ScaleY = (int)Math.floor((GridBottom - GridTop)/G.TextHeight/4) - 1;
    	if( ScaleY > 5 ) ScaleY -= (int)Math.floor((((float)ScaleY-1)/4f));
    	for(i=0; i<ScaleY; i++)
    	{
    		Util.lineDotX(c, GridLeft, GridRight, GridTop + (i+1)*(GridMid - GridTop)/(ScaleY+1), p);
    		Util.lineDotX(c, GridLeft, GridRight, GridBottom - (i+1)*(GridBottom - GridMid)/(ScaleY+1), p);
    	}
    	
    	// Seven lines make eight 30-minute sections, matching the nine long labels. If one section
    	// cannot fit a TimeLen-character label, three lines give hourly sections instead.
    	ScaleX = 7;
    	if( (GridRight - GridLeft)/(ScaleX+1) < G.TextWidth*TimeLen )
    	{
    		ScaleX = 3;
    	}
    	for(i=0; i<ScaleX; i++)
    	{
    		Util.lineDotY(c, GridLeft + (i+1)*(GridRight - GridLeft)/(ScaleX+1), GridTop, AmountBottom, p);
    	}
    	
    	for(i=0; i<ScaleY; i++)
    	{
    		Util.lineDotX(c, GridLeft, GridRight, AmountTop + (i+1)*(AmountBottom - AmountTop)/(ScaleY+1), p);
    	}
    }
    
    private void drawTime(Canvas c, Paint p)
    {
    	float t, w;
    	
	    t = getHeight() - G.TextHeight - G.Blank + G.TextBaseY;
	    
    	p.setColor(G.BaseColor);
    	p.setAntiAlias(true);
    	c.drawText(getScaleTime(0, ScaleX+1),GridLeft,t,p);
    	c.drawText(getScaleTime(ScaleX+1, ScaleX+1),GridRight,t,p);
    	
    	p.setAntiAlias(false);
    	p.setColor(G.GridColor);
    	c.drawLine(GridLeft, AmountBottom, GridLeft, AmountBottom + G.TextHeight/3,p);
    	c.drawLine(GridRight, AmountBottom, GridRight, AmountBottom + G.TextHeight/3,p);
    	
    	w = GridLeft + G.TextWidth*TimeLen;
    	
    	drawTimeMid(w, GridRight, 0, (ScaleX+1)/2, c,p);
    }
    
	/**
	 * Places labels by bisection. It draws label n within the free span x..mx, then recurses on
	 * the spans left and right of it with the index step halved. A span narrower than one label
	 * plus 4 pixels stops that branch. With ScaleX 7, drawTime's call draws index 4, then 2 and 6,
	 * then 1, 3, 5 and 7.
	 */
	private void drawTimeMid(float x, float mx, int i, int n, Canvas c, Paint p)
	{
    	float tx, ty;
   		
    	float w = mx - x;
    	if( w < G.TextWidth*TimeLen + 4 ) return;
    	
   		p.setColor(G.BaseColor);
    	
	    tx = GridLeft + n*(GridRight - GridLeft + 1)/(ScaleX+1);
	    ty = getHeight() - G.TextHeight - G.Blank + G.TextBaseY;
	    p.setAntiAlias(true);
	    c.drawText(getScaleTime(n, ScaleX+1),tx,ty,p);
	    
	    p.setAntiAlias(false);
	    p.setColor(G.GridColor);
	    c.drawLine(tx, AmountBottom, tx, AmountBottom + G.TextHeight/3,p);
	    
	    // m halves the index distance from the left neighbour; below 1 no index remains between
	    // them.
	    int m = (int)Math.floor((float)(n - i)/2);
	    if( m < 1 )
	    {
	    	return;
	    }
		drawTimeMid(x, tx, i, i+m, c,p);
		x = tx + G.TextWidth*TimeLen;
	    drawTimeMid(x, mx, n, n+m, c,p);
	}
    
    private String getScaleTime(int i, int n)
    {
    	String scale7[] = {"09:30","10:00","10:30","11:00","13:00","13:30","14:00","14:30","15:00"};
    	String scale3[] = {"09:30","10:30","13:00","14:00","15:00"};
    	// n is ScaleX+1, so n <= 4 selects the three-line table; the middle index of either table
    	// sits where 11:30 and 13:00 meet.
    	return n <= 4 ? scale3[i] : scale7[i];
    }
    
    private void drawScale(Canvas c, Paint p)
    {
    	if( !StockData.notZero(_Stock.Close) ) return;
    	
    	p.setAntiAlias(true);
    	p.setColor(G.BaseColor);
    	c.drawText("0.00%",GridRight+G.Blank,GridMid+G.TextBaseY/2-G.Blank,p);
    	
    	if( !StockData.notZero(_Stock.High) || !StockData.notZero(_Stock.Low) ) return;
    	
    	float f = getTopPrice();
    	// v is the price step between dotted lines, reused below Close so the range is symmetric
    	// about GridMid.
    	float y, v = (f - _Stock.Close) / (ScaleY + 1);
    	int i;
    	String s;
    	
    	for(i=0; i<ScaleY+1; i++)
    	{
    		y = GridTop + i*(GridMid - GridTop)/(ScaleY+1);
    		p.setColor(G.UpColor);
    		s = StockData.formatRate(f - i*v, _Stock.Close, StockData.PriceLen).trim();
    		c.drawText(s,GridRight+G.Blank,y+G.TextBaseY/2-G.Blank,p);
    	}
    	for(i=1; i<=ScaleY+1; i++)
    	{
    		if( _Stock.Close - i*v < 0.0f ) continue;
    		y = GridBottom - (ScaleY+1-i)*(GridBottom - GridMid)/(ScaleY+1);
    		p.setColor(G.DownColor);
    		s = StockData.formatRate(_Stock.Close - i*v, _Stock.Close, StockData.PriceLen).trim();
    		c.drawText(s,GridRight+G.Blank,y+G.TextBaseY/2-G.Blank,p);
    	}
    	
    	p.setAntiAlias(false);
	}
    
    /**
     * Returns the price drawn at GridTop: Close plus the larger deviation of High or Low. Example:
     * Close 10, High 10.3 and Low 9.5 give f = 0.5, padded by 10% to 0.55. That is inside the
     * 0.1–1.0 clamp, so 10.55 is returned.
     */
    private float getTopPrice()
    {
    	float f = Math.abs(_Stock.High - _Stock.Close);
    	if( f < Math.abs(_Stock.Low - _Stock.Close) )
    	{
    		f = Math.abs(_Stock.Low - _Stock.Close);
    	}
    	if(Math.abs(f - _Stock.Close) < 0.001 ) f = _Stock.Close*0.1f;

    	int d = _Stock.Dot == 3 ? 1000 : 100;
    	if( f*d < ScaleY+1 ) f = (ScaleY+1)/d;
    	
    	if( f < _Stock.Close/10 )
    	{
    		f = f + f/10;
    		if( f > _Stock.Close/10 ) f = _Stock.Close/10;
    		else if( f < _Stock.Close/100) f = _Stock.Close/100;
    	}
    	
    	return _Stock.Close + f;
    }
    
    private void drawPrice(Canvas c, Paint p)
    {
    	// Cleared first so any early return leaves drawAmount with nothing to draw.
    	MinList.clear();
    	
    	if( !StockData.notZero(_Stock.Close) ) return;
    	if( !StockData.notZero(_Stock.High) || !StockData.notZero(_Stock.Low) ) return;
    	if( _Stock.DayLine.size() == 0 ) return;
    	
    	//n: 表示秒时间
    	int n = (StartMin + 1)*60;//开始时间
    	int i = 0;//当前计算位置
    	int m = 0;
    	
    	int t;
    	// item collects the current minute; it starts at Close so minutes before the first trade
    	// plot at GridMid.
    	MinItem item = new MinItem();
    	item.price = _Stock.Close;
		item.amount = 0;
		item.average = _Stock.Close;
		
		int amt = 0;
		float a = 0;
		
		MaxAmount = 0;
    	
    	ArrayList<StockData.DayItem> daylist;
    	// Copies DayLine and appends DayTick while holding DayLine's lock, so the loop below works
    	// on a private list.
    	synchronized(_Stock.DayLine) 
    	{
    		daylist = (ArrayList<StockData.DayItem>) _Stock.DayLine.clone();
    		daylist.addAll(_Stock.DayTick);
    	}
    	if( daylist.size() == 0 ) return;
    		
    	// Each pass closes one minute: ticks timed before n are folded into item, then n advances.
    	// Every pass adds one item, and the loop ends once every tick is consumed.
    	while( i < daylist.size() )
    	{
    		for(m=i; m<daylist.size(); m++)
        	{
        		StockData.DayItem di = daylist.get(m);
        		// di.time is HHMMSS; e.g. 93045 → 9*3600 + 30*60 + 45 = 34245 seconds.
        		t = (int)Math.floor(di.time/10000)*60*60 + ((int)Math.floor(di.time/100)%100)*60 + (di.time%100);
        		
        		if( t >= n ) break;
        	}
        	while( i < m)
        	{
        		StockData.DayItem di = daylist.get(i);
        		i ++;
        		// di.amount is treated as a running total, so the difference from amt is this
        		// tick's volume. a sums price times volume, making average the volume-weighted
        		// price.
        		a += (float)di.price*(di.amount - amt);
        		item.amount += di.amount - amt;
        		amt = di.amount;
        		item.price = di.price;
        	}
        	if( amt != 0 )
        	{
        		item.average = a / amt;
        	}
        	if( item.amount > MaxAmount ) MaxAmount = item.amount;
        	
        	MinList.add(item);
        	
    		// The next minute inherits price and average, so minutes without ticks keep both lines
    		// flat.
    		MinItem next = new MinItem();
        	next.price = item.price;
    		next.amount = 0;
    		next.average = item.average;
    		item = next;
    		
    		n += 60*1;
    		// Inside the midday break n jumps to 13:01:00, so the first afternoon minute directly
    		// follows 11:30; past 15:00 each pass advances 11 minutes.
    		if( n > EndMin*60 ) n += 10*60;
    		else if(n > MidMin1*60 && n < MidMin2*60)
    		{
    			n = (MidMin2+1)*60;
    		}
    	}
    	

    	int j = 1;//竖线间隔
    	if( MinList.size() == 0 ) return;
		float y, lastx, f = getTopPrice();
		float x = Math.round(GridLeft + 1);
		
		Path path = new Path();
		
	    // Price maps linearly: Close to GridMid, top price f to GridTop; with Close 10 and f
	    // 10.55, a price of 10.275 lands halfway.
	    path.moveTo(1 + GridLeft, GridMid + (MinList.get(0).average - _Stock.Close)*(GridTop - GridMid)/(f - _Stock.Close) );
    	lastx = x;
		for(i=1; i<MinList.size(); i++)
		{
			// Minute i sits at i/240 of the grid width. Points less than j pixels right of the
			// last plotted one are skipped, except the final point.
			x = Math.round(GridLeft + 1 + i*(GridRight - GridLeft - 1)/TotalMin);
			if( x < lastx + j && i < MinList.size()-1 ) continue;
			y = GridMid + (MinList.get(i).average - _Stock.Close)*(GridTop - GridMid)/(f - _Stock.Close) ;
		    path.lineTo(x, y);
		    lastx = x;
		}
	    p.setColor(G.AmountColor);
	    c.drawPath(path, p);

	    path.rewind();
	    path.moveTo(1 + GridLeft, GridMid + (MinList.get(0).price - _Stock.Close)*(GridTop - GridMid)/(f - _Stock.Close) );
    	lastx = x = Math.round(GridLeft + 1);
		for(i=1; i<MinList.size(); i++)
		{
			x = Math.round(GridLeft + 1 + i*(GridRight - GridLeft - 1)/TotalMin);
			if( x < lastx + j && i < MinList.size()-1 ) continue;
			y = GridMid + (MinList.get(i).price - _Stock.Close)*(GridTop - GridMid)/(f - _Stock.Close) ;
		    path.lineTo(x, y);
		    lastx = x;
		}
	    p.setColor(G.BaseColor);
	    c.drawPath(path, p);
    }

    private void drawAmount(Canvas c, Paint p)
    {
    	if( MinList.size() == 0 ) return;
    	
    	int i;
    	float x, y, h;
    	String s;
    	
    	p.setColor(G.AmountColor);
    	p.setAntiAlias(true);
    	
    	for(i=1; i<=ScaleY; i++)
    	{
    		y = AmountTop + i*(AmountBottom - AmountTop)/(ScaleY+1) - G.TextHeight/2 + G.TextBaseY;
    		// Integer labels falling from MaxAmount per dotted line; e.g. MaxAmount 1000 and
    		// ScaleY 3 give 750, 500, 250.
    		s = StockData.formatAmount(MaxAmount - MaxAmount*i/(ScaleY+1)).trim();
    		c.drawText(s,GridRight+G.Blank,y,p);
    	}
    	
    	p.setAntiAlias(false);
    	
    	for(i=0; i<MinList.size(); i++)
    	{
    		x = GridLeft + 1 + i*(GridRight - GridLeft - 1)/TotalMin;
    		// Bar height is the minute's share of MaxAmount; a zero-volume minute leaves y at
    		// AmountBottom, so no line is drawn.
    		h = (float)MinList.get(i).amount*(AmountBottom - AmountTop)/MaxAmount;
    		y = AmountBottom - h;
    		if( y < AmountBottom ) c.drawLine(x, AmountBottom, x, y, p);
    	}
    }
}
