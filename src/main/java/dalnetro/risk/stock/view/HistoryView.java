/*
 * Draws a daily candlestick chart with price moving averages on top and a lower pane that shows
 * amount bars, MACD, KDJ or RSI, chosen by G.Analyse. Each onDraw first lays out the grid, then
 * prepareData merges the live quote for _Stock.Day into the shared KdLine list under its lock and
 * snapshots the list into kLine. prepareData then optionally applies the ex-right adjustment,
 * builds maLine, and fits the price range so grid lines fall on whole rows. The draw methods and
 * the public getGrid and getData read the layout fields, KStart, kLine and maLine from the last
 * draw, so they assume onDraw has run at least once.
 */
package dalnetro.risk.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import dalnetro.risk.G;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;

public class HistoryView extends View {
	/**
	 * Layout fields are rewritten by drawGrid on every draw; GridBottom ends the price pane, while
	 * AmountTop and AmountBottom bound the lower pane.
	 */
	private float GridLeft = 0;
	private float GridTop = 0;
	private float GridRight = 0;
	private float GridBottom = 0;
	private float AmountTop = 0;
	private float AmountBottom = 0;
	/**
	 * Number of dotted lines inside the price pane, which splits it into GridScale + 1 equal
	 * bands.
	 */
	private int GridScale = 0;
	/**
	 * Index in kLine of the leftmost visible bar; bars before it are still used to warm up the
	 * averages and indicators.
	 */
	private int KStart = 0;
	
	private float PriceHigh = 0;
	private float PriceLow = 0;
	/**
	 * After prepareData this holds the band index of the horizontal line that the first visible
	 * bar's open is snapped to.
	 */
	private float PriceZero = 0;
	private int AmountHigh = 0;
	
	/**
	 * Starts empty, so getData returns -1 until a draw has filled it.
	 */
	private StockData.KItem[] kLine = new StockData.KItem[0];
	/**
	 * Parallel to kLine: maLine[i] holds the averages ending at bar i.
	 */
	private MAItem[] maLine = null;
	
	StockData _Stock = null;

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
	public void onDraw(Canvas canvas) {
		// A stroke width of 0 draws hairlines, and the STROKE style is why candle bodies are
		// filled column by column further down.
		Paint p = new Paint();
		p.setTextSize(G.TextSize);
		p.setStrokeWidth(0);
		p.setStyle(Paint.Style.STROKE);
		p.clearShadowLayer();
		
		// The grid must come first, because prepareData uses GridLeft, GridRight and GridScale to
		// choose KStart and to snap the price range.
		this.drawGrid(canvas, p);
		if(this.prepareData()) {
			this.drawTime(canvas, p);
			this.drawScale(canvas, p);
			this.drawPrice(canvas, p);
			// Any other value of G.Analyse leaves the lower pane with only its grid.
			switch(G.Analyse) {
			case 0: this.drawAmount(canvas, p); break;
			case 1: this.drawMacd(canvas, p); break;
			case 2: this.drawKdj(canvas, p); break;
			case 3: this.drawRsi(canvas, p); break;
			}
		}
	}
	
	private void drawGrid(Canvas c, Paint p) {
		GridLeft = 0;
		// Space for StockData.PriceLen characters of price labels plus a gap is kept to the right
		// of the grid.
		GridRight = getWidth() - G.TextWidth * StockData.PriceLen - G.Blank;
		GridTop = G.Blank + G.TextHeight / 2f;		
		AmountBottom = getHeight() - G.Blank - G.TextHeight;		
		// The price pane takes two thirds of the span from GridTop to AmountBottom. For example,
		// with GridTop 10 and AmountBottom 310: 301 * 2 / 3 = 200.67, so GridBottom = 209.67, and
		// the amount pane starts G.Blank below it.
		GridBottom = GridTop + (AmountBottom - GridTop + 1f) * 2f / 3f - 1f;
		AmountTop = GridBottom + G.Blank;

		// Counts how many label rows fit, minus one, then drops one line for every three after the
		// first. For example, a 200 px pane with 20 px rows gives 10 - 1 = 9, then 9 - (8 / 3 = 2)
		// = 7 lines, which makes 8 bands.
		GridScale = (int)Math.floor((GridBottom - GridTop) / (G.TextHeight + G.Blank)) - 1;
		GridScale = (int)(GridScale - Math.floor((GridScale - 1) / 3));
		
		p.setColor(G.GridColor);		
		// The outer frame encloses both panes, and the solid line drawn below separates them.
		c.drawRect(GridLeft, GridTop, GridRight, AmountBottom, p);

		for(int i = 0; i < (GridScale); i++) {
			Util.lineDotX(c, GridLeft, GridRight, GridTop + (GridBottom - GridTop) * (i + 1) / (GridScale + 1), p);
		}
		c.drawLine(GridLeft, GridBottom, GridRight, GridBottom, p);
	}
	
	private boolean prepareData() {
		// The merge and the copy both run while holding the list's monitor, so the snapshot never
		// sees a half-replaced last bar. The heavier math below runs after the lock is released.
		synchronized(_Stock.KdLine) {
			if(_Stock.Day > 0) {
				// Today's bar is dropped before it is rebuilt, so repeated draws replace it
				// instead of appending duplicates.
				if(0 < _Stock.KdLine.size() && _Stock.KdLine.get(_Stock.KdLine.size() - 1).day == _Stock.Day) {
					_Stock.KdLine.remove(_Stock.KdLine.size() - 1);
				}
				
				StockData.KItem item = new StockData.KItem();
				item.day = _Stock.Day;
				// The full live quote is used only when price, open, high and low are all
				// non-zero. Otherwise a flat bar at the previous close with zero amount stands in,
				// and a bar is appended only if its close ends up non-zero.
				if(StockData.notZero(_Stock.Price) && StockData.notZero(_Stock.Open) && StockData.notZero(_Stock.High) && StockData.notZero(_Stock.Low)) {
					item.close = _Stock.Price;
					item.open = _Stock.Open;
					item.high = _Stock.High;
					item.low = _Stock.Low;
					item.amount = _Stock.Amount;
					// last carries the previous close, which the ex-right adjustment compares
					// against each earlier bar's close.
					item.last = _Stock.Close;
				} else if(StockData.notZero(_Stock.Close)) { 
					item.close = _Stock.Close;
					item.open = _Stock.Close;
					item.high = _Stock.Close;
					item.low = _Stock.Close;
					item.amount = 0;
					item.last = _Stock.Close;
				}
				if(StockData.notZero(item.close)) {
					_Stock.KdLine.add(item);
				}
			}
			
			// The array is rebuilt from the list on every draw, and later steps scale kLine
			// entries in place.
			kLine = new StockData.KItem[_Stock.KdLine.size()];
			for(int i = 0; i < kLine.length; i++)
				kLine[i] = _Stock.KdLine.get(i).clone();
		}

		
		// Shows only the newest bars that fit the width. For example, 300 bars, a 480 px grid and
		// KScale 6 give 80 slots, so KStart = 220. With fewer bars than slots, it is clamped to 0.
		KStart = kLine.length - (int)Math.floor((GridRight - GridLeft) / G.KScale);
		if(KStart < 0)
			KStart = 0;
		
		// Returning false here means onDraw draws only the grid, and it guarantees that kLine[0]
		// and kLine[KStart] exist for every step below.
		if(kLine.length == 0)
			return false;
		
		// 计算复权价格
		if(G.ExRight) {
			// Walks from the newest bar back. Wherever the next bar's last differs from this bar's
			// unscaled close, the running factor is multiplied by last / close, and every earlier
			// bar is scaled by that product. For example, a close of 20 followed by a last of 10
			// halves that bar and all before it. The newest bar is never scaled.
			double sum = 1;
			for(int i = kLine.length - 2; i >= 0; i--) {
				if(StockData.notZero(kLine[i + 1].last) && StockData.notZero(kLine[i].close - kLine[i + 1].last))					
					sum = sum * kLine[i + 1].last / kLine[i].close;
				
				kLine[i].close *= sum;
				kLine[i].open *= sum;
				kLine[i].high *= sum;
				kLine[i].low *= sum;			
			}
			
			// After scaling, each last is reset to the previous bar's adjusted close, so daily
			// changes match the adjusted series. The first bar is scaled by the final product
			// instead.
			kLine[0].last *= sum;
			for(int i = 1; i  < kLine.length; i++)
				kLine[i].last = kLine[i - 1].close;
		}
		
		// 计算移动平均
		maLine = new MAItem[kLine.length];
		// The price averages are weighted by amount, and the amount averages are plain means over
		// 5, 10 or 20 bars. Bars before a full window stay at 0, and zero values are later skipped
		// as chart points and as low bounds. A window whose total amount is 0 keeps the previous
		// value.
		for(int i = 0; i < kLine.length; i++) {
			maLine[i] = new MAItem();
			if(i >= 4) {
				float tp = 0;
				float ta = 0;
				for(int j = i - 4; j <= i; j++) {
					tp += kLine[j].close * kLine[j].amount;
					ta += kLine[j].amount;
				}
				// Worked example: closes 10 to 14 with amounts 1, 1, 1, 1, 6 give tp = 130 and ta
				// = 10, so pma5 = 13.0 and ama5 = round(10 / 5) = 2.
				maLine[i].pma5 = ta > 0 ? tp / ta : maLine[i - 1].pma5;
				maLine[i].ama5 = Math.round(ta / 5f);
				
				if(i >= 9) {
					tp = 0;
					ta = 0;
					for(int j = i - 9; j <= i; j++) {
						tp += kLine[j].close * kLine[j].amount;
						ta += kLine[j].amount;
					}
					maLine[i].pma10 = ta > 0 ? tp / ta : maLine[i - 1].pma10;
					maLine[i].ama10 = Math.round(ta / 10f);

					if(i >= 19) {
						tp = 0;
						ta = 0;
						for(int j = i - 19; j <= i; j++) {
							tp += kLine[j].close * kLine[j].amount;
							ta += kLine[j].amount;
						}
						maLine[i].pma20 = ta > 0 ? tp / ta : maLine[i - 1].pma20;
						maLine[i].ama20 = Math.round(ta / 20f);
					}
				}
			}
		}
		
		// 计算最大最小值
		PriceHigh = 0;
		// A large starting value lets the first visible low replace it. Zero averages are excluded
		// from the low but cannot raise the high, so the high needs no such check.
		PriceLow = 999999f;
		AmountHigh = 0;
		for(int i = KStart; i < kLine.length; i++) {
			PriceHigh = Math.max(PriceHigh, kLine[i].high);
			PriceHigh = Math.max(PriceHigh, maLine[i].pma5);
			PriceHigh = Math.max(PriceHigh, maLine[i].pma10);
			PriceHigh = Math.max(PriceHigh, maLine[i].pma20);
			
			AmountHigh = Math.max(AmountHigh, kLine[i].amount);
			AmountHigh = Math.max(AmountHigh, maLine[i].ama5);
			AmountHigh = Math.max(AmountHigh, maLine[i].ama10);
			AmountHigh = Math.max(AmountHigh, maLine[i].ama20);
			
			PriceLow = Math.min(PriceLow, kLine[i].low);
			if(maLine[i].pma5 > 0)
				PriceLow = Math.min(PriceLow, maLine[i].pma5);
			if(maLine[i].pma10 > 0)
				PriceLow = Math.min(PriceLow, maLine[i].pma10);
			if(maLine[i].pma20 > 0)
				PriceLow = Math.min(PriceLow, maLine[i].pma20);
		}

		// 调整最高最低值，使－基线为正好整格数
		PriceZero = (PriceHigh - kLine[KStart].open) * (GridScale + 1) / (PriceHigh - PriceLow);
		int zeroGrid = Math.round(PriceZero);
		// A rounding to the top or bottom edge is pulled one line inward unless the open really
		// sits on that edge. This keeps the divisors zeroGrid and GridScale + 1 - zeroGrid
		// non-zero below.
		if(zeroGrid == 0) {
			if(kLine[KStart].open != PriceHigh)
				zeroGrid = 1;
		} else if(zeroGrid == GridScale + 1) {
			if(kLine[KStart].open != PriceLow)
				zeroGrid = GridScale;
		}
		// The range only ever widens, so every bar stays inside. Continuing the example, PriceZero
		// 3.6 < 4 raises the high: 8 + 2.2 * 8 / 4 = 12.4, and then (12.4 - 10.2) * 8 / 4.4 = 4
		// exactly.
		if(zeroGrid != 0 && zeroGrid != (GridScale + 1)) {
			if(PriceZero > zeroGrid)
				PriceLow = PriceHigh - (PriceHigh - kLine[KStart].open) * (GridScale + 1) / zeroGrid;
			else
				PriceHigh = PriceLow + (kLine[KStart].open - PriceLow) * (GridScale + 1) / (GridScale + 1 - zeroGrid);
		}
		PriceZero = zeroGrid;
		
		return true;
	}

	void drawTime(Canvas c, Paint p) {
		// Labels sit in the text row below the lower pane. day is read as year digits (day /
		// 10000) and month digits ((day / 100) % 100).
		float y = AmountBottom + G.Blank + G.TextBaseY;
		// Starting five text widths left of the grid lets the first label always pass the spacing
		// test and show the year.
		float px = GridLeft - G.TextWidth * 5f;
		int pm = 0;
		for(int i = KStart; i < kLine.length; i++) {
			int year = kLine[i].day / 10000;
			int mon =  (kLine[i].day / 100) % 100;
			// Only the first bar of each month can get a label. pm starts at 0, so the first
			// visible bar always counts as a new month.
			if(mon != pm) {
				pm = mon;
			} else {
				continue;
			}
			float x = GridLeft + (i - KStart) * G.KScale;
			// A month whose tick would fall within five text widths of the last drawn label is
			// skipped; px advances only when a label is actually drawn.
			if(x - px < G.TextWidth * 5f)
				continue;
			
			p.setColor(G.GridColor);
			
			String t;
			// The first label and each January get a 10 px tick and the year; other months get a 5
			// px tick and a two-digit month.
			if(px < GridLeft || mon == 1) {
				c.drawLine(x, AmountBottom, x, AmountBottom + 10, p);
				t = "" + year;
			} else {
				c.drawLine(x, AmountBottom, x, AmountBottom + 5, p);
				if(mon < 10)
					t = "0" + mon;
				else
					t = "" + mon;
			}
			p.setColor(G.BaseColor);
			p.setAntiAlias(true);
			c.drawText(t, x +1, y +1, p);
			p.setAntiAlias(false);

			px = x;
		}
	}
	
	void drawScale(Canvas c, Paint p) {
		p.setAntiAlias(true);
		p.setColor(G.BaseColor);
		// Labels all GridScale + 2 lines, including the top and bottom edges, and centers each
		// text on its line. Negative values, which the range widening can produce near the bottom,
		// are skipped.
		for(int i = 0; i <= GridScale + 1; i++) {
			float price = PriceHigh - (PriceHigh - PriceLow) * i / (GridScale + 1);
			if(price < 0)
				continue;
			String text = StockData.formatPrice(price, _Stock.Dot, StockData.PriceLen).trim(); 
			c.drawText(text, GridRight + G.Blank,
					GridTop + i * (GridBottom - GridTop) / (GridScale + 1) - G.TextHeight / 2f + G.TextBaseY,
					p);
		}
		p.setAntiAlias(false);

	}

	void drawPrice(Canvas c, Paint p) {
		for(int i = KStart; i < kLine.length; i++) {
			// Bar center: each slot is KScale px wide, and the body spans 2 * half + 1 px. For
			// KScale 6, half = 2, so the body covers 5 px around left + slot * 6 + 3, leaving a 1
			// px gap.
			int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
			// Prices map linearly, with PriceHigh at GridTop and PriceLow at GridBottom.
			int openY = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - kLine[i].open));
			int closeY = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - kLine[i].close));
			int highY = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - kLine[i].high));
			int lowY = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - kLine[i].low));
			int cr = G.BaseColor;
			if(kLine[i].open > kLine[i].close)
				cr = G.DownColor;
			else if(kLine[i].open < kLine[i].close)
				cr = G.UpColor;

			p.setColor(cr);
			int half = (G.KScale - 2) / 2;
			// A bar with equal open and close gets a horizontal dash; otherwise the body is filled
			// with one vertical line per pixel column.
			if(openY == closeY)
				c.drawLine(xx - half, openY, xx + half, closeY, p);
			else
				for(int j = xx - half; j <= xx + half; j++) {
					c.drawLine(j, openY, j, closeY, p);
				}
			c.drawLine(xx, highY, xx, lowY, p);
		}
		
		p.setColor(G.Ma5Color);
		// Each average line starts at its first non-zero visible value, skipping bars before a
		// full window, then joins consecutive bars. The 10- and 20-bar lines are tried only after
		// the shorter line found a start.
		int i = KStart;
		for(; i < kLine.length; i++)
			if(StockData.notZero(maLine[i].pma5))
				break;
		if(i < kLine.length) {
			int x = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
			int y = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma5));
			i++;
			for(; i < kLine.length; i++) {
				int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
				int yy = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma5));
				c.drawLine(x, y, xx, yy, p);
				x = xx;
				y = yy;
			}

			p.setColor(G.Ma10Color);		
			for(i = KStart; i < kLine.length; i++)
				if(StockData.notZero(maLine[i].pma10))
					break;
			if(i < kLine.length) {
				x = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
				y = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma10));
				i++;
				for(; i < kLine.length; i++) {
					int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
					int yy = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma10));
					c.drawLine(x, y, xx, yy, p);
					x = xx;
					y = yy;
				}
			
				p.setColor(G.Ma20Color);		
				for(i = KStart; i < kLine.length; i++)
					if(StockData.notZero(maLine[i].pma20))
						break;
				if(i < kLine.length) {
					x = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
					y = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma20));
					i++;
					for(; i < kLine.length; i++) {
						int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
						int yy = Math.round(GridTop + (GridBottom - GridTop) / (PriceHigh - PriceLow) * (PriceHigh - maLine[i].pma20));
						c.drawLine(x, y, xx, yy, p);
						x = xx;
						y = yy;
					}
				}
			}
		}
	}
	
	void drawAmount(Canvas c, Paint p) {
		// Adjust Grid Scale
		int GridScaleA = (int)Math.floor((AmountBottom - AmountTop) / (G.TextHeight + G.Blank)) - 1;
		// Uses the same row-fitting rule as drawGrid, applied to the lower pane's height.
		GridScaleA = (int)(GridScaleA - Math.floor((GridScaleA - 1) / 3));
		
		p.setColor(G.GridColor);
		for(int i = 0; i < GridScaleA; i++) {
			Util.lineDotX(c, GridLeft, GridRight, AmountBottom - (AmountBottom - AmountTop) * (i + 1) / (GridScaleA + 1), p);
		}
		
		p.setAntiAlias(true);
		p.setColor(G.AmountColor);
		for(int i = 0; i < GridScaleA; i++) {
			// Labels divide AmountHigh evenly; integer arithmetic truncates each value.
			int amount = AmountHigh * (i + 1) / (GridScaleA + 1);
			String text = StockData.formatAmount(amount).trim();
			c.drawText(text, GridRight + G.Blank,
					AmountBottom - (AmountBottom - AmountTop) * (i + 1) / (GridScaleA + 1) - G.TextHeight / 2f + G.TextBaseY,
					p);
		}
		p.setAntiAlias(false);

		for(int i = KStart; i < kLine.length; i++) {
			int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
			// Amounts map linearly, with AmountHigh at AmountTop and zero at AmountBottom. Each
			// bar is filled down to the bottom using the candle's color.
			int highY = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - kLine[i].amount));
			int cr = G.BaseColor;			
			if(kLine[i].open > kLine[i].close)
				cr = G.DownColor;
			else if(kLine[i].open < kLine[i].close)
				cr = G.UpColor;
			
			p.setColor(cr);
			int half = (G.KScale - 2) / 2;
			for(int j = xx - half; j <= xx + half; j++) {
				c.drawLine(j, highY, j, AmountBottom, p);
			}
		}

		p.setColor(G.Ma5Color);
		// Same start-at-first-non-zero joining as the price averages, here for the 5- and 10-bar
		// amount averages.
		int i = KStart;
		for(; i < kLine.length; i++)
			if(StockData.notZero(maLine[i].ama5))
				break;
		if(i < kLine.length) {
			int x = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
			int y = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - maLine[i].ama5));
			i++;
			for(; i < kLine.length; i++) {
				int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);				
				int yy = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - maLine[i].ama5));
				c.drawLine(x, y, xx, yy, p);
				x = xx;
				y = yy;
			}
			

			p.setColor(G.Ma10Color);		
			for(i = KStart; i < kLine.length; i++)
				if(StockData.notZero(maLine[i].ama10))
					break;
			if(i < kLine.length) {
				x = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
				y = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - maLine[i].ama10));
				i++;
				for(; i < kLine.length; i++) {
					int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
					int yy = Math.round(AmountTop + (AmountBottom - AmountTop) / AmountHigh * (AmountHigh - maLine[i].ama10));
					c.drawLine(x, y, xx, yy, p);
					x = xx;
					y = yy;
				}
			}
		}
	}
	
	void drawMacd(Canvas c, Paint p) {
		float high = AmountBottom - AmountTop;
		float baseY = AmountTop + high / 2f;
		
		p.setColor(G.GridColor);
		Util.lineDotX(c, GridLeft, GridRight, baseY, p);
		// The quarter lines and their labels appear only when a third of the pane exceeds 1.2 text
		// heights.
		if((high / 3f) > (G.TextHeight * 1.2)) {
			Util.lineDotX(c, GridLeft, GridRight, AmountTop + high / 4f, p);
			Util.lineDotX(c, GridLeft, GridRight, AmountBottom - high / 4f, p);
		}
		
		MACD []ana = new MACD[kLine.length];
		// Both EMAs are seeded with the first close and computed over the full history, so visible
		// values include the warm-up. The smoothing weights are 2/13, 2/27 and 2/10 for the signal
		// line, and the histogram is twice diff minus dea.
		ana[0] = new MACD();
		ana[0].ema12 = kLine[0].close;
		ana[0].ema26 = kLine[0].close;
		int i;
		for(i = 1; i < kLine.length; i++) {
			ana[i] = new MACD();
			ana[i].ema12 = ana[i - 1].ema12 * 11f / 13f + kLine[i].close * 2f / 13f;
			ana[i].ema26 = ana[i - 1].ema26 * 25f / 27f + kLine[i].close * 2f / 27f;
			ana[i].diff = ana[i].ema12 - ana[i].ema26;
			ana[i].dea = ana[i - 1].dea * 8f / 10f + ana[i].diff * 2f / 10f;
			ana[i].macd = 2f * (ana[i].diff - ana[i].dea);
		}
		
		// The largest absolute value among the visible diff, dea and macd maps to half the pane
		// height on either side of baseY.
		float maxY = -99999f;
		for(i = KStart; i < kLine.length; i++)
			maxY = Math.max(Math.max(Math.abs(ana[i].diff), Math.abs(ana[i].dea)),
					Math.max(Math.abs(ana[i].macd), maxY));
		
		if(StockData.notZero(maxY)) {
			for(i = KStart; i < kLine.length; i++) {
				int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
				p.setColor(ana[i].macd > 0 ? G.UpColor : G.DownColor);
				c.drawLine(xx, baseY, xx, baseY - ana[i].macd * high / 2f / maxY, p);
				if(i > KStart) {
					p.setColor(G.Ma5Color);
					// Each segment joins the previous slot's value to this one, so drawing starts
					// one bar after KStart.
					c.drawLine(xx - G.KScale, baseY - ana[i - 1].diff * high / 2f / maxY,
							xx, baseY - ana[i].diff * high / 2f / maxY, p);
					p.setColor(G.Ma10Color);
					c.drawLine(xx - G.KScale, baseY - ana[i - 1].dea * high / 2f / maxY,
							xx, baseY - ana[i].dea * high / 2f / maxY, p);
				}
			}
			
			p.setAntiAlias(true);
			p.setColor(G.AmountColor);
			c.drawText(" 0.00", GridRight + G.Blank,
					baseY - G.TextHeight / 2f + G.TextBaseY, p);
			
			if((high / 3f) > (G.TextHeight * 1.2)) {
				// The quarter lines sit halfway from the center to the edge, so their labels are
				// plus and minus maxY / 2 with two decimals.
				String text = " " + StockData.formatPrice(maxY / 2, 2, StockData.PriceLen).trim();
				c.drawText(text, GridRight + G.Blank,
						AmountTop + high / 4f - G.TextHeight / 2f + G.TextBaseY, p);
				text = "-" + text.trim();
				c.drawText(text, GridRight + G.Blank,
						AmountBottom - high / 4f - G.TextHeight / 2f + G.TextBaseY, p);
			}

			p.setAntiAlias(false);
		}
	}
	
	void drawKdj(Canvas c, Paint p) {
		KDJ []ana = new KDJ[kLine.length];
		int i, j;
		for(i = 0; i < kLine.length; i++) {
			float high = 0f, low = 99999f;
			// The RSV window covers the last 9 bars, or fewer near the start. A window where high
			// equals low holds the previous K, or 50 at the first bar.
			for(j = ((i < 8) ? 0 : i - 8); j <= i; j++) {
				if(kLine[j].high > high)
					high = kLine[j].high;
				if(kLine[j].low < low)
					low = kLine[j].low;
			}
			
			float rsv = (high > low) ? (kLine[i].close - low) / (high - low) * 100f : (i == 0 ? 50f : ana[i - 1].k);
			ana[i] = new KDJ();
			// K and D each keep two thirds of the previous value, and J = 3K - 2D. For example, a
			// previous K of 50 with RSV 80 gives K = 60; a previous D of 50 then gives D = 53.33
			// and J = 73.33.
			ana[i].k = (i == 0 ? rsv : (ana[i - 1].k * 2f / 3f + rsv / 3f));
			ana[i].d = (i == 0 ? ana[i].k : (ana[i - 1].d * 2f / 3f + ana[i].k / 3f));
			ana[i].j = ana[i].k * 3f - ana[i].d * 2f;
		}
		
		// The pane is scaled to the visible minimum and maximum of K, D and J, with maxY at
		// AmountTop.
		float minY = 99999f, maxY = -99999f;
		for(i = KStart; i < kLine.length; i++) {
			minY = Math.min(Math.min(ana[i].k, ana[i].d), Math.min(ana[i].j, minY));
			maxY = Math.max(Math.max(ana[i].k, ana[i].d), Math.max(ana[i].j, maxY));
		}
		if(StockData.notZero(maxY - minY)) {
			float high = AmountBottom - AmountTop;
			float yy;
			for(i = KStart + 1; i < kLine.length; i++) {
				int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
				
				p.setColor(G.Ma5Color);
				c.drawLine(xx - G.KScale, AmountTop + (maxY - ana[i - 1].k) * high / (maxY - minY),
						xx, AmountTop + (maxY - ana[i].k) * high / (maxY - minY), p);
				
				p.setColor(G.Ma10Color);
				c.drawLine(xx - G.KScale, AmountTop + (maxY - ana[i - 1].d) * high / (maxY - minY),
						xx, AmountTop + (maxY - ana[i].d) * high / (maxY - minY), p);

				p.setColor(G.Ma20Color);
				c.drawLine(xx - G.KScale, AmountTop + (maxY - ana[i - 1].j) * high / (maxY - minY),
						xx, AmountTop + (maxY - ana[i].j) * high / (maxY - minY), p);
			}
			
			p.setAntiAlias(true);
			p.setColor(G.GridColor);
			yy = AmountTop + (maxY - 0) * high / (maxY - minY);
			Util.lineDotX(c, GridLeft, GridRight, yy, p);
			
			p.setColor(G.AmountColor);
			c.drawText(" 0", GridRight + G.Blank,
					yy - G.TextHeight / 2f + G.TextBaseY, p);
				
			// Picks a label step in whole tens so that labels lie about 1.2 text heights apart.
			// For example, text height 20, range 120 and pane 100 give (28.8 + 4) / 10 = 3.28,
			// which rounds to 3, so the step is 30.
			int sepY = (int)Math.round((G.TextHeight * 1.2 * (maxY - minY) / high + 4) / 10f) * 10;
			
			// a zero step would never leave the scale loops
			if(sepY > 0) {
				// Labels step up from the zero line until half a text row from the top, then step
				// down from it until half a row from the bottom.
				for(i = sepY; true; i += sepY) {
					yy = AmountTop + (maxY - i) * high / (maxY - minY);
					if(yy < (AmountTop + G.TextHeight / 2f)) {
						break;
					} else {
						p.setColor(G.GridColor);
						Util.lineDotX(c, GridLeft, GridRight, yy, p);
						
						p.setColor(G.AmountColor);
						c.drawText(i + "", GridRight + G.Blank,
								yy - G.TextHeight / 2f + G.TextBaseY, p);
					}
				}
				for(i = sepY * -1; true; i -= sepY) {
					yy = AmountTop + (maxY - i) * high / (maxY - minY);
					if(yy > (AmountBottom - G.TextHeight / 2f)) {
						break;
					} else {					
						p.setColor(G.GridColor);
						Util.lineDotX(c, GridLeft, GridRight, yy, p);
						
						p.setColor(G.AmountColor);
						c.drawText(i + "", GridRight + G.Blank,
								yy - G.TextHeight / 2f + G.TextBaseY, p);
					}
				}
			}
			
			p.setAntiAlias(false);
		}
	}
	
	void drawRsi(Canvas c, Paint p) {
		RSI []ana = new RSI[kLine.length];
		int i;
		// The first bar keeps all sums at zero. The up and total sums decay by 5/6, 11/12 and
		// 23/24; both are scaled alike, so the ratio gives the RSI in percent.
		ana[0] = new RSI();
		for(i = 1; i < kLine.length; i++) {
			ana[i] = new RSI();

			ana[i].up6 = ana[i - 1].up6 * 5f / 6f + Math.max(kLine[i].close - kLine[i - 1].close, 0);
			ana[i].all6 = ana[i - 1].all6 * 5f / 6f + Math.abs(kLine[i].close - kLine[i - 1].close);
			ana[i].rsi6 = ana[i].up6 / ana[i].all6 * 100f;

			ana[i].up12 = ana[i - 1].up12 * 11f / 12f + Math.max(kLine[i].close - kLine[i - 1].close, 0);
			ana[i].all12 = ana[i - 1].all12 * 11f / 12f + Math.abs(kLine[i].close - kLine[i - 1].close);
			ana[i].rsi12 = ana[i].up12 / ana[i].all12 * 100f;
			
			ana[i].up24 = ana[i - 1].up24 * 23f / 24f + Math.max(kLine[i].close - kLine[i - 1].close, 0);
			ana[i].all24 = ana[i - 1].all24 * 23f / 24f + Math.abs(kLine[i].close - kLine[i - 1].close);
			ana[i].rsi24 = ana[i].up24 / ana[i].all24 * 100f;			
		}
		
		// RSI uses a fixed 0 to 100 scale with 100 at AmountTop, so the 80 and 20 lines sit one
		// fifth in from each edge.
		float high		= AmountBottom - AmountTop;
		p.setColor(G.GridColor);
		Util.lineDotX(c, GridLeft, GridRight, AmountTop + high / 2f, p);
		Util.lineDotX(c, GridLeft, GridRight, AmountTop + high / 5f, p);
		Util.lineDotX(c, GridLeft, GridRight, AmountTop + high * 4f / 5f, p);

		p.setAntiAlias(true);
		p.setColor(G.AmountColor);
		c.drawText("50", GridRight + G.Blank,
				AmountTop + high / 2f - G.TextHeight / 2f + G.TextBaseY, p);
		c.drawText("80", GridRight + G.Blank,
				AmountTop + high / 5f - G.TextHeight / 2f + G.TextBaseY, p);
		c.drawText("20", GridRight + G.Blank,
				AmountTop + high * 4f / 5f - G.TextHeight / 2f + G.TextBaseY, p);
		p.setAntiAlias(false);
		
		// When bar 0 is visible, drawing starts at bar 2, because bar 0 carries no RSI and only
		// bars 1 onward are joined.
		for(i = ((KStart == 0) ? 2 :(KStart + 1)); i < kLine.length; i++) {
			int xx = Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
			
			p.setColor(G.Ma5Color);
			c.drawLine(xx - G.KScale, AmountTop + (100 - ana[i - 1].rsi6) * high / 100,
					xx, AmountTop + (100 - ana[i].rsi6) * high / 100, p);
			
			p.setColor(G.Ma10Color);
			c.drawLine(xx - G.KScale, AmountTop + (100 - ana[i - 1].rsi12) * high / 100,
					xx, AmountTop + (100 - ana[i].rsi12) * high / 100, p);

			p.setColor(G.Ma20Color);
			c.drawLine(xx - G.KScale, AmountTop + (100 - ana[i - 1].rsi24) * high / 100,
					xx, AmountTop + (100 - ana[i].rsi24) * high / 100, p);
		}
	}
	
	public float[] getGrid() {
		// Returns the frame of both panes from the last layout, as left, top, right and bottom.
		return new float[] {GridLeft, GridTop, GridRight, AmountBottom};
		
	}
	
	public int getData(float x, StockData.KItem k) {
		if(kLine.length == 0)
			return -1;
		
		// Inverts the bar-center formula and clamps to the last bar. For example, with KScale 6,
		// GridLeft 0 and KStart 220, x = 40 gives round(37 / 6) = 6, which is bar 226. The method
		// copies that bar's fields into k and returns its snapped center, 39.
		int i = Math.round(((x - 1) - (G.KScale - 2) / 2 - GridLeft) / G.KScale) + KStart;
		if(i >= kLine.length)
			i = kLine.length - 1;
		k.day = kLine[i].day;
		k.open = kLine[i].open;
		k.close = kLine[i].close;
		k.high = kLine[i].high;
		k.low = kLine[i].low;
		k.last = kLine[i].last;
		k.amount = kLine[i].amount;
		return Math.round(GridLeft + (i - KStart) * G.KScale + (G.KScale - 2) / 2 + 1f);
	}
	
    /**
     * Price averages are weighted by amount and amount averages are plain means; each field stays
     * 0 until its window is full.
     */
    private static class MAItem {
    	public float pma5 = 0;
    	public int ama5 = 0;
    	public float pma10 = 0;
    	public int ama10 = 0;
    	public float pma20 = 0;
    	public int ama20 = 0;
    }

    /**
     * Per-bar MACD state; each entry is built from the previous one.
     */
    private static class MACD {
    	float ema12 = 0;
    	float ema26 = 0;
    	float diff = 0;
    	float dea = 0;
    	float macd = 0;
    }
    
    private static class KDJ {
    	float k = 0;
    	float d = 0;
    	float j = 0;
    }
    
    /**
     * Smoothed sums of gains (up) and absolute moves (all) for the 6-, 12- and 24-bar RSI, plus
     * the resulting percentages.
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
}
