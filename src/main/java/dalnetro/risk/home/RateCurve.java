/*
 * Custom view that plots the last 20 rate values as a filled area, a line and dots, optionally
 * overlaid with the shared hs300 series on the same scale. setData copies the input into the fixed
 * Rates buffer and requests a redraw. onDraw computes a common value range, and getX and getY map
 * indices and values to pixels. vs300 aligns the hs300 series to RDay and converts it into returns
 * that start on the rate curve at their first shared point.
 */
package dalnetro.risk.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import dalnetro.risk.G;
import dalnetro.risk.models.StockData;

public class RateCurve extends View {

	float[] Rates = new float[20];
	Paint mPaint = new Paint();
	Path mPath = new Path();
	
	static float DotRadius = 1.5f;
	
	public RateCurve(Context context) {
		super(context);
	}
	
	public RateCurve(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RateCurve(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Keeps the newest values right-aligned. With 5 input rates, Rates[15..19] get rates[0..4] and
	 * Rates[0..14] are 0; with more than 20 inputs, only the last 20 are used.
	 */
	public void setData(float[] rates, int rday)
	{
		if( rates == null )
			rates = new float[0];
		
		for( int i = Rates.length-1; i>=0; i-- ){
			int j = rates.length-(Rates.length-i);
			
			Rates[i] = (j>=0) ? rates[j] : 0;
		}
		
		RDay = rday;
		
		postInvalidate();
		
		mPaint.setAntiAlias(true);
	}
	
	int RDay = 0;
	
	public void onDraw(Canvas canvas){
		
		float[] hs300 = vs300();
		
		float vMin = 9999f;
		float vMax = -9999f;
		for( int i=0; i<Rates.length; i++ ){
			if( Rates[i] < vMin )
				vMin = Rates[i];
			if( Rates[i] > vMax )
				vMax = Rates[i];
			
			if( hs300 != null )
			{
				// Overlay values below -1 mark missing days and are kept out of the minimum.
				if( hs300[i] < vMin && hs300[i] > -1 )
					vMin = hs300[i];
				if( hs300[i] > vMax )
					vMax = hs300[i];
			}
		}
		
		// The span grows in 0.1 steps and is anchored at vMax, so it is never below 0.1 and getY
		// never divides by zero. For example, a range of 0.23 gives a span of 0.3, and vMin
		// becomes vMax - 0.3.
		float delta = 0.1f;
		while( vMax-vMin > delta )
			delta += 0.1f;
		vMin = vMax - delta;
		
		mPaint.setColor(0x60ffffff);
		mPaint.setStyle(Paint.Style.FILL);
		
		mPath.reset();
		mPath.moveTo(getX(0), getY(0,vMax,vMin));
		for( int i=1; i<Rates.length; i++ )
		{
			mPath.lineTo(getX(i), getY(i,vMax,vMin));
		}
		// Closes the polygon along the bottom edge so the fill covers the whole area under the
		// curve.
		mPath.lineTo(getX(Rates.length-1), getHeight()-1);
		mPath.lineTo(getX(0), getHeight()-1);
		mPath.close();
		
		canvas.drawPath(mPath, mPaint);
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(0xc0ffffff);
		
		mPath.reset();
		mPath.moveTo(getX(0), getY(0,vMax,vMin));
		for( int i=1; i<Rates.length; i++ )
		{
			mPath.lineTo(getX(i), getY(i,vMax,vMin));
		}
		canvas.drawPath(mPath, mPaint);
		
		mPaint.setStyle(Paint.Style.FILL);
		for( int i=0; i<Rates.length; i++ )
		{
			canvas.drawCircle(getX(i), getY(i,vMax,vMin), DotRadius, mPaint);
		}
		
		// draw vs300
		if( hs300 != null ){
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(G.LinkTextColor);
			
			mPath.reset();
			boolean start = true;
			for( int i=0; i<hs300.length; i++ ){
				// Missing entries are skipped, so the next valid point joins the previous valid
				// one directly.
				if( hs300[i] < -1 )
					continue;
				if( start )
				{
					mPath.moveTo(getX(i), getY(i,vMax,vMin,hs300));
					start = false;
				}
				else
				{
					mPath.lineTo(getX(i), getY(i,vMax,vMin,hs300));
				}
			}
			canvas.drawPath(mPath, mPaint);
		}
	}
	
	/**
	 * Spreads indices 0..19 evenly from 0 to width-1.
	 */
	float getX(int i)
	{
		return (getWidth()-1)*i/(Rates.length-1);
	}
	
	/**
	 * vMax maps to DotRadius at the top and vMin to height-1 at the bottom, so dots at the maximum
	 * are not clipped.
	 */
	float getY(int i, float vMax, float vMin)
	{
		float y = DotRadius + (getHeight()-DotRadius-1)*(vMax-Rates[i])/(vMax-vMin);
		return y;
	}

	float getY(int i, float vMax, float vMin, float[] values)
	{
		float y = DotRadius + (getHeight()-DotRadius-1)*(vMax-values[i])/(vMax-vMin);
		return y;
	}
	
	float[] vs300(){
		
		float[] hs300 = StockData.HS300Data;
		
		if( hs300 == null )
			return null;
		if( hs300.length < 3 )
			return null;
		
		// The last hs300 entry holds a day number; the values come before it.
		int day = Math.round(hs300[hs300.length-1]);
		if( day < RDay )
			StockData.HS300Dirty = true;
		
		float[] arr = new float[Rates.length];
		
		int c = arr.length-1;
		int s = hs300.length-2;
		// When the hs300 day is later than RDay, its newest value is dropped. When it is earlier,
		// the newest slot is marked -2 as missing, so both series end on the same day.
		if( RDay>0 && day>RDay )
			s--;
		if( RDay>0 && day<RDay )
			arr[c--] = -2;
		
		while( c >= 0 )
		{
			arr[c--] = (s >= 0) ? hs300[s--] : -2;
		}
		
		double rate = 0;
		
		// Rebases the overlay onto the curve. At the first valid index, rate = value/(1+Rates[i]),
		// so the overlay starts on the curve; later values become value/rate-1. Example: value
		// 3300 with Rates 0.1 gives rate 3000, and a later 3150 becomes 0.05.
		for( int i=0; i<Rates.length; i++ ){
			if( arr[i]<-1 )
				continue;
			if( rate < 0.0001 ){
				rate = arr[i]/(1+Rates[i]);
				arr[i] = Rates[i];
			}
			else{
				arr[i] = (float)(arr[i]/rate-1);
			}
		}
		
		return arr;
	}
}
